/*
 * Each time its view is made, it reads the subject name from preferences and sends one schedule
 * request for the current subject. LiveInfoHandler, built with this fragment, receives the reply
 * and fills todayView and recentView. The fields are package-private so that the handler can reach
 * them.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.LiveListView;

/**
 * The live schedule of the subject picked: today's lives and the coming ones.
 */
public class LiveFragment extends Fragment {
    LiveListView todayView;
    LiveListView recentView;
    /** The subject the lives are of, named in the headings. */
    String liveSource;
    private final LiveInfoHandler handler = new LiveInfoHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        todayView = (LiveListView) view.findViewById(R.id.live_today);
        recentView = (LiveListView) view.findViewById(R.id.live_recent);
        // Falls back to empty text when no subject name is saved.
        liveSource = (String) SpUtil.get(AppUtils.getContext(), "subjectName", "");
        new HttpTask(AppUtils.getContext(), handler, "http://api.exam-service.example/app/live.ashx?t=schedule&subjectId="
                + AppUtils.getSubjectId() + "&key=" + AppUtils.getKey(), 1).execute();
        return view;
    }
}

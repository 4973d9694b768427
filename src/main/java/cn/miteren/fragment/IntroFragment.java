/*
 * The handout is either set directly through showIntro or fetched by loadIntro, whose reply the
 * handler passes to showIntro. The html field keeps the latest text, so onCreateView can draw it
 * when the view is made after the data arrives.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * The intro page of ZhangJieDetailActivity: the lesson's handout.
 */
public class IntroFragment extends Fragment {
    private TextView introView;
    private String html;

    /**
     * Uses the first element of the reply's Data. An empty list or bad JSON throws inside the try,
     * only prints the trace, and leaves the old handout in place.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("讲义:" + msg.obj);
            try {
                VideoPlayBean bean = new Gson().fromJson((String) msg.obj, VideoPlayBean.class);
                if (bean.State == 1) {
                    showIntro(bean.Data.get(0).JiangyiHtml);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhangjie_intro, container, false);
        introView = (TextView) view.findViewById(R.id.intro_text);
        showIntro(html);
        return view;
    }

    public void showIntro(String html) {
        this.html = html;
        // Before onCreateView, only the html field is stored.
        if (introView != null) {
            // Null shows as empty text instead of being passed to Html.fromHtml.
            introView.setText(html == null ? "" : Html.fromHtml(html));
        }
    }

    public void loadIntro(String classHoursId) {
        new HttpTask(AppUtils.getContext(), handler, "http://api.exam-service.example/app/video.ashx?t=play&id="
                + classHoursId + "&username=" + AppUtils.getUsername() + "&token=" + AppUtils.getLoginToken()
                + "&key=" + AppUtils.getKey(), 1).execute();
    }
}

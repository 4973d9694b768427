/*
 * Built through newInstance, which puts the day text in the arguments; the day's questions arrive
 * later through setDayInfo. The data and the view may come in either order, so onCreateView and
 * setDayInfo both call show(), which draws only once both exist. The start button hands the
 * questions to StartTestAllActivity as a new test.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.StartTestAllActivity;
import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

/**
 * One day of the daily practice: its date, its questions and the button that practises them.
 */
public class DayInfoFragment extends Fragment implements View.OnClickListener {
    private GetEveryDayInfo dayInfo;
    private View view;

    public static DayInfoFragment newInstance(String day) {
        Bundle args = new Bundle();
        args.putString("day", day);
        DayInfoFragment fragment = new DayInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_day_info, container, false);
        ((TextView) view.findViewById(R.id.day_info_date)).setText(getArguments().getString("day"));
        view.findViewById(R.id.day_info_start).setOnClickListener(this);
        show();
        return view;
    }

    public void setDayInfo(GetEveryDayInfo dayInfo) {
        this.dayInfo = dayInfo;
        show();
    }

    private void show() {
        if (view == null || dayInfo == null) {
            return;
        }
        LinearLayout list = (LinearLayout) view.findViewById(R.id.day_info_list);
        // Cleared first so that a second setDayInfo replaces the rows rather than adding to them.
        list.removeAllViews();
        for (int i = 0; i < dayInfo.Data.size(); i++) {
            TextView row = (TextView) AppUtils.inflate(R.layout.item_execise_result_chapter);
            // Numbered from 1 and parsed as HTML. For example, the third question's Content
            // becomes "3. " followed by its rendered text.
            row.setText(Html.fromHtml((i + 1) + ". " + dayInfo.Data.get(i).Content));
            list.addView(row);
        }
        // Made visible only here, after the rows are drawn; onClick reads dayInfo.Data.
        view.findViewById(R.id.day_info_start).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        GetExeciseAllTest test = new GetExeciseAllTest();
        // The new test takes the same list object, not a copy.
        test.Data = dayInfo.Data;
        Intent intent = new Intent(getActivity(), StartTestAllActivity.class);
        intent.putExtra("test", test);
        intent.putExtra("type", "1");
        // The title joins the fixed label with the day from the arguments.
        intent.putExtra("title", "每日一练 " + getArguments().getString("day"));
        startActivity(intent);
    }
}

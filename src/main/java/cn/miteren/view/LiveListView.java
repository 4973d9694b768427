/*
 * setLiveData clears the block and rebuilds it as plain text rows: a heading, then either one
 * start-time-and-title row per live or a single placeholder row. Calling it again replaces the
 * rows instead of adding to them.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.LiveNewBean;
import cn.miteren.utils.AppUtils;

import java.util.List;

/**
 * A block of the live schedule: its heading (today's or the coming lives, of the subject named by
 * the source) over one line per live.
 */
public class LiveListView extends LinearLayout {

    public LiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLiveData(boolean today, List<LiveNewBean.LiveInfo> lives, String liveSource) {
        removeAllViews();
        // The source is added after a dot only when it is non-empty; for example, today with
        // source "X" gives the today heading followed by " · X".
        addLine((today ? "今日直播" : "近期直播") + (liveSource == null || liveSource.isEmpty() ? "" : " · " + liveSource));
        if (lives == null || lives.isEmpty()) {
            addLine("暂无直播");
            return;
        }
        for (LiveNewBean.LiveInfo live : lives) {
            addLine(live.StartTime + "  " + live.Title);
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setPadding(AppUtils.dip2px(12), AppUtils.dip2px(6), AppUtils.dip2px(12), AppUtils.dip2px(6));
        line.setText(text);
        addView(line);
    }
}

/*
 * Looks up the text analysis tab's views once from an inflated layout, so callers read fields
 * instead of repeating findViewById. The view passed in must contain every id. A missing id leaves
 * its field null, and the casts expect a ListView and two TextViews.
 */
package cn.miteren.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;

/**
 * The views of the text analysis tab: the official analysis and its score, the hot, all and
 * offer-your-own parts, and the list of all users' analyses.
 */
public class AnalysisViewHolder {
    public ListView hotList;
    public View officialLayout, hotLayout, allLayout, userLayout;
    public TextView analysisView, scoreView;

    public AnalysisViewHolder(View view) {
        hotList = (ListView) view.findViewById(R.id.all_analy_lvm);
        officialLayout = view.findViewById(R.id.official_analy_ll);
        hotLayout = view.findViewById(R.id.hot_analy_ll);
        allLayout = view.findViewById(R.id.all_analy_text_ll);
        userLayout = view.findViewById(R.id.user_offer_analy);
        analysisView = (TextView) view.findViewById(R.id.official_analy_tv);
        scoreView = (TextView) view.findViewById(R.id.official_analy_score);
    }
}

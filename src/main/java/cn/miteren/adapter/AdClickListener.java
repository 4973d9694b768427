/*
 * Handles a click on one banner page: it finishes the hosting activity first, appends the
 * adapter's id to a stored comma list chosen by type, then opens the ad at its position.
 */
package cn.miteren.adapter;

import android.view.View;

import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

class AdClickListener implements View.OnClickListener {
    final AdBannerAdapter adapter;
    final int position;

    AdClickListener(AdBannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtils.log("选择：" + position);

        adapter.activity.finish();
        if (adapter.type.equals("study")) {
            adapter.flag = (String) SpUtil.get(AppUtils.getContext(), "mainFlag", "");
            // The stored value grows by one entry per click, e.g. ",5" with id 12 becomes ",5,12";
            // other types record nothing.
            SpUtil.put(AppUtils.getContext(), "mainFlag", adapter.flag + "," + adapter.id);
        } else if (adapter.type.equals("course")) {
            adapter.flag = (String) SpUtil.get(AppUtils.getContext(), "kechengFlag", "");
            SpUtil.put(AppUtils.getContext(), "kechengFlag", adapter.flag + "," + adapter.id);
        }
        if (adapter.ads != null && adapter.ads.get(position) != null) {
            AdUtil.openAd(adapter.ads.get(position));
        }
    }
}

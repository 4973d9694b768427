/*
 * Handles two course list replies for the premium course screen: code 1 fills adapter and code 2
 * fills myCourseAdapter. Both parse a PPliveVipInfo with Gson and store it in the activity's
 * vipInfo. Each case shows emptyView when the list is null or empty and hides it once data is
 * loaded.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

//精品课消息处理器
class PPLiveVIPHandler extends Handler {
    final PPLiveVIPActivity activity;

    PPLiveVIPHandler(PPLiveVIPActivity pPLiveVIPActivity) {
        this.activity = pPLiveVIPActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String result = (String) msg.obj;
                LogUtils.log("PPLiveVipActivity obj:" + result);
                try {
                    this.activity.vipInfo = new Gson().fromJson(result, PPliveVipInfo.class);
                    // On an empty list the adapter is not reset, so it keeps whatever it was last
                    // given, with emptyView shown.
                    if (this.activity.vipInfo.Data == null || this.activity.vipInfo.Data.size() <= 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.activity.emptyView.setVisibility(View.GONE);
                    this.activity.adapter.reset(this.activity.vipInfo);
                    this.activity.adapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    // If fromJson throws, vipInfo keeps its previous value, and that earlier
                    // object is what the adapter is reset with.
                    this.activity.messageHelper.show("请检查网络设置");
                    this.activity.adapter.reset(this.activity.vipInfo);
                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    return;
                }
            case 2:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String mycourse = (String) msg.obj;
                LogUtils.log("PPLiveVIPActivity mycourse:" + mycourse);
                AppUtils.dismissDialog(this.activity.loadingDialog);
                try {
                    this.activity.vipInfo = new Gson().fromJson(mycourse, PPliveVipInfo.class);
                    if (this.activity.vipInfo.Data == null || this.activity.vipInfo.Data.size() <= 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.activity.emptyView.setVisibility(View.GONE);
                    // This case writes the same vipInfo field as case 1, so whichever reply
                    // arrives last is the one the activity holds.
                    this.activity.myCourseAdapter.reset(this.activity.vipInfo);
                    this.activity.myCourseAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    this.activity.messageHelper.show("请检查网络设置");
                    this.activity.myCourseAdapter.reset(this.activity.vipInfo);
                    // On failure the same steps as case 1 run, but against myCourseAdapter, with
                    // emptyView shown before the redraw instead of after.
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    this.activity.myCourseAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}

/*
 * Handles the series course detail screen's messages. Code 1 loads the lesson list into the
 * adapter, 2 handles a CartMessBean reply by opening Activity_buy_list for a result, and 955 puts
 * the intro text built by PPLiveVIPDetailHtmlRunnable into introView.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

//系列课详情消息处理器
class PPLiveVIPDetailHandler extends Handler {
    final PPLiveVIPDetailActivity activity;

    PPLiveVIPDetailHandler(PPLiveVIPDetailActivity pPLiveVIPDetailActivity) {
        this.activity = pPLiveVIPDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String result = (String) msg.obj;
                LogUtils.log("PPLiveVIPDEtailActivity obj:" + result);
                try {
                    PPLiveHomePageInfo homePageinfo = new Gson().fromJson(result, PPLiveHomePageInfo.class);
                    // A null or empty list clears the adapter and shows the no-data message; in
                    // both branches dataView becomes visible unless parsing threw.
                    if (homePageinfo.Data == null || homePageinfo.Data.size() <= 0) {
                        this.activity.adapter.reset(new ArrayList());
                        this.activity.adapter.notifyDataSetChanged();
                        this.activity.messageHelper.show("暂无数据");
                    } else {
                        this.activity.adapter.reset(homePageinfo.Data);
                        this.activity.adapter.notifyDataSetChanged();
                    }
                    this.activity.dataView.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.messageHelper.show("暂无数据");
                    return;
                }
            case 2:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String mess = (String) msg.obj;
                try {
                    CartMessBean cartMessBean = new Gson().fromJson(mess, CartMessBean.class);
                    // Request code 100 is what the activity gets back in its result callback; if
                    // the reply fails to parse, the buy list is not opened.
                    this.activity.startActivityForResult(new Intent(AppUtils.getContext(), Activity_buy_list.class), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.log("PPLiveVIPDEtailActivity mess:" + mess);
                return;
            case 955:
                // PPLiveVIPDetailHtmlRunnable sets intro before it sends 955, so the text is ready
                // when this runs, and the view is updated on this handler's thread.
                this.activity.introView.setText(this.activity.intro);

                return;
            default:
        }
    }
}

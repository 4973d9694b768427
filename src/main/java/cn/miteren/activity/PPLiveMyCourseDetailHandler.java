/*
 * Handles the course list reply for the my-course detail screen. Code 1 parses msg.obj with Gson,
 * sets the status label and icon from the first entry's LiveStatus, and loads the whole list into
 * the adapter; other codes are ignored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

    //我的课程消息处理器
    class PPLiveMyCourseDetailHandler extends Handler {
        final PPLiveMyCourseDetailActivity activity;

        PPLiveMyCourseDetailHandler(PPLiveMyCourseDetailActivity pPLiveMyCourseDetailActivity) {
            this.activity = pPLiveMyCourseDetailActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(this.activity.loadingDialog);
                    String result = (String) msg.obj;
                    LogUtils.log("PPLIveMycourseActivity objMy:" + result);
                    try {
                        PPLiveHomePageInfo homePageinfo = new Gson().fromJson(result, PPLiveHomePageInfo.class);
                        if (homePageinfo.Data != null && homePageinfo.Data.size() > 0) {
                            // Only the first entry decides the label: LiveStatus 0 shows the
                            // live-now label with the live icon, and any other value, such as 1,
                            // shows the stay-tuned label with the unappointed icon.
                            if (homePageinfo.Data.get(0).LiveStatus != 0) {
                                this.activity.statusView.setText("敬请期待");
                                this.activity.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, AppUtils.getDrawable(R.mipmap.pplive_homepage_unappoint));
                            } else {
                                this.activity.statusView.setText("直播中");
                                this.activity.statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, AppUtils.getDrawable(R.mipmap.pplive_homepage_ing));
                            }
                            this.activity.adapter.reset(homePageinfo.Data);
                            this.activity.adapter.notifyDataSetChanged();
                            return;
                        }
                        // A null or empty list clears the adapter with a new empty list and shows
                        // the no-data message, so stale rows are not left on screen.
                        this.activity.adapter.reset(new ArrayList());
                        this.activity.adapter.notifyDataSetChanged();
                        this.activity.messageHelper.show("暂无数据");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure only the no-data message is shown; the adapter and
                        // statusView keep whatever they held.
                        this.activity.messageHelper.show("暂无数据");
                        return;
                    }
                default:
                    return;
            }
        }
    }

/*
 * Handles share outcomes for SelfExamShareFragment. what 16 asks the host
 * SelfExamCourseDetailActivity to show its login dialog. what 20 carries the share reply as JSON:
 * with ResultCode 0 it reloads the detail page when hosted by that activity and clears
 * ShareState.shareResult. Any other result or a parse error changes nothing.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareState;

import com.google.gson.Gson;

class SelfExamShareHandler extends Handler {
    final SelfExamShareFragment fragment;

    SelfExamShareHandler(SelfExamShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 16:
                ((SelfExamCourseDetailActivity) this.fragment.getActivity()).showLoginDialog();
                return;
            case 20:
                String json = (String) message.obj;
                LogUtils.log("分享结果：" + json);
                try {
                    if (new Gson().fromJson(json, AppointmentInfo.class).ResultCode == 0) {
                        if (this.fragment.getActivity() instanceof SelfExamCourseDetailActivity) {
                            ((SelfExamCourseDetailActivity) this.fragment.getActivity()).loadDetail();
                        }
                        ShareState.shareResult = "";
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}

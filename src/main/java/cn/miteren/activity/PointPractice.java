/*
 * A Handler that both sends and answers one request. start shows the loading dialog, builds a
 * TestPointDetailBean for the given point and the current user, and posts it as JSON with this
 * handler and code 3. handleMessage closes the dialog and parses the reply as GetExeciseAllTest.
 * When the reply holds questions, it opens StartTestAllActivity from the stored activity; every
 * other outcome ends in one toast.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.TestPointDetailBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ToastUtil;

import com.google.gson.Gson;

/**
 * 考点练习 of one exam point (a section or chapter id) of a bought product: asks
 * GetsRandomByChapterOrSection with a TestPointDetailBean, as SelfExamSectionDetailActivity does,
 * and opens the questions in StartTestAllActivity ("type" 9).
 */
class PointPractice extends Handler {
    private final Activity activity;
    private final LoadingDialog loadingDialog;
    private final ToastUtil toast;

    PointPractice(Activity activity) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        toast = new ToastUtil(activity);
    }

    void start(String pointId) {
        loadingDialog.show(R.string.msg_load_ing);
        TestPointDetailBean.TestPointDetailData data = new TestPointDetailBean.TestPointDetailData();
        // A fixed count sent with every request; the point id goes into SectionID whether it is a
        // section or a chapter.
        data.QuestionCount = 1000;
        data.SectionID = pointId;
        data.Username = AppUtils.getUsername();
        String json = new Gson().toJson(new TestPointDetailBean(data));
        LogUtils.log("TestPointDetailActivity json:" + json);
        // HttpTask gets the application context, while replies still come to this handler.
        // handleMessage never checks the code 3.
        new HttpTask(AppUtils.getContext(), this,
                "http://tikuapi.examcenter.example/api/Question/GetsRandomByChapterOrSection", json, 3).execute();
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed first, so the dialog closes on every reply, good or bad.
        AppUtils.dismissDialog(loadingDialog);
        try {
            GetExeciseAllTest bean = new Gson().fromJson((String) msg.obj, GetExeciseAllTest.class);
            // ResultCode 0 alone is not enough: a null or empty Data list also falls through to
            // the toast.
            if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                Intent intent = new Intent(AppUtils.getContext(), StartTestAllActivity.class);
                intent.putExtra("test", bean);
                // The whole parsed bean travels as "test", and "type" is the string "9", not an
                // int.
                intent.putExtra("type", "9");
                intent.putExtra("title", "试题测试");
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            // A reply that is not a string or not valid JSON is logged, then handled like an empty
            // one.
            LogUtils.log("考点练习: " + e);
        }
        // Reached on every path except the return after startActivity.
        toast.show("没有记录");
    }
}

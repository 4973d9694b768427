package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.GetSectionAndChapter;

import com.google.gson.Gson;

/**
 * Handler for all async callbacks from ExeciseResultActivity.
 */
class ExerciseResultHandler extends Handler {

    private final ExeciseResultActivity activity;

    ExerciseResultHandler(ExeciseResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Chapters are shown only when Message equals the literal success text and ResultCode
            // is 0. There is no try block, so a JSON error is thrown out of handleMessage.
            case 1:
                String chapterStr = (String) msg.obj;
                GetSectionAndChapter sectionAndChapter = new Gson().fromJson(chapterStr, GetSectionAndChapter.class);
                if (sectionAndChapter.Message.equals("成功") && sectionAndChapter.ResultCode == 0) {
                    activity.showChapter(sectionAndChapter);
                }
                break;
        }
    }
}

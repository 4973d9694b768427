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
            // is 0. A reply that does not parse shows no chapters, as a failed one does.
            case 1:
                String chapterStr = (String) msg.obj;
                try {
                    GetSectionAndChapter sectionAndChapter = new Gson().fromJson(chapterStr, GetSectionAndChapter.class);
                    if ("成功".equals(sectionAndChapter.Message) && sectionAndChapter.ResultCode == 0) {
                        activity.showChapter(sectionAndChapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

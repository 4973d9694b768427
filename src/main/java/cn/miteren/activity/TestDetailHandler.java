/*
 * Turns the paper detail screen's network replies into view updates and next steps. msg.what names
 * the request being answered and msg.obj holds its reply text. Reply 1 fills the paper header and
 * rules. Reply 4 either offers to continue an unfinished attempt or asks for the questions, and
 * reply 2 then puts them into the activity's start intent and launches it. All state is shared
 * through TestDetailActivity's package-visible fields, such as loadedPaper, lastDetail and
 * hasContent.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.TestPaper;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Answers for the paper detail screen: 1 the paper and its rules, 2 its questions, 3 the visit
 * count, 4 the user's unfinished record of it.
 */
class TestDetailHandler extends Handler {
    /**
     * The screen whose dialog, toast helper, views and fields every reply writes to.
     */
    private final TestDetailActivity activity;

    TestDetailHandler(TestDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String json = (String) msg.obj;
        LogUtils.log("TestDetailHandler " + msg.what + ": " + json);
        // Reply 3 is only logged: it returns before the error check, so even an "error" text for
        // it shows no toast.
        if (msg.what == 3) {
            return;
        }
        // The literal "error" marks a failed request; the loading dialog is closed so the screen
        // is not left blocked.
        if ("error".equals(json)) {
            AppUtils.dismissDialog(activity.loadingDialog);
            activity.toastHelper.show("请检查网络");
            return;
        }
        Gson gson = new Gson();
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(activity.loadingDialog);
                GetPaperRuleQuestionsInfo rules = gson.fromJson(json, GetPaperRuleQuestionsInfo.class);
                // A nonzero ResultCode or a missing Data ends here with the server's Message; the
                // "" + turns a null Message into the text "null".
                if (rules.ResultCode != 0 || rules.Data == null) {
                    activity.toastHelper.show("" + rules.Message);
                    return;
                }
                // The reply is parsed a second time as a JSON tree so the TestPaper object under
                // Data is read as its own class; the typed bean supplies the rule list.
                TestPaper paper = gson.fromJson(JsonParser.parseString(json).getAsJsonObject()
                        .getAsJsonObject("Data").get("TestPaper"), TestPaper.class);
                activity.loadedPaper = paper;
                activity.titleView.setText(paper.Title);
                activity.yearView.setText(paper.Year + "年");
                activity.scoreView.setText("总分：" + paper.TotalScore + "分");
                activity.totalTimeView.setText("时长：" + paper.TestMinutes + "分钟");
                activity.passScoreView.setText("及格：" + paper.PassingScore + "分");
                activity.alreadyDoneView.setText("已有" + paper.TestCount + "人做过");
                // Each rule becomes one "title：content" line; trim drops the last newline, so two
                // rules give exactly two lines.
                StringBuilder info = new StringBuilder();
                for (GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions rule : rules.Data.PaperRuleQuestions) {
                    info.append(rule.PaperRule.Title).append("：").append(rule.PaperRule.Content).append("\n");
                }
                activity.infoView.setText(info.toString().trim());
                // True only when the paper has at least one rule entry.
                activity.hasContent = !rules.Data.PaperRuleQuestions.isEmpty();
                break;
            case 4:
                activity.lastDetail = gson.fromJson(json, GetLastDetail.class);
                // A LastIndex above 0, e.g. 5, offers to continue from 5. A null Data or a
                // LastIndex of 0 goes straight to the question request, whose reply comes back as
                // what 2, so the dialog stays open until then.
                if (activity.lastDetail.Data != null && activity.lastDetail.Data.LastIndex > 0) {
                    AppUtils.dismissDialog(activity.loadingDialog);
                    activity.showContinueDialog(activity.lastDetail.Data.LastIndex);
                } else {
                    activity.requestPaperQuestions();
                }
                break;
            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                GetPaperRuleQuestionsInfo questions = gson.fromJson(json, GetPaperRuleQuestionsInfo.class);
                if (questions.ResultCode != 0 || questions.Data == null) {
                    activity.toastHelper.show("" + questions.Message);
                    return;
                }
                // The whole parsed reply goes to the next screen as the questionInfo extra;
                // TestResultActivity later reads it back as a Serializable.
                activity.startTestIntent.putExtra("questionInfo", questions);
                activity.startActivity(activity.startTestIntent);
                break;
        }
    }
}

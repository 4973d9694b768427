/*
 * Closes the prompt, then removes the saved record and position from the start intent before
 * asking for the paper's questions again. Removing both extras is what makes the next start begin
 * at the first question.
 */
package cn.miteren.activity;

import android.view.View;

/**
 * 重新开始: starts the paper from its first question; the last record is overwritten.
 */
class RestartClickListener implements View.OnClickListener {
    private final TestDetailActivity activity;

    RestartClickListener(TestDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promptDialog.dismiss();
        activity.startTestIntent.removeExtra("lastDetail");
        activity.startTestIntent.removeExtra("position");
        activity.requestPaperQuestions();
    }
}

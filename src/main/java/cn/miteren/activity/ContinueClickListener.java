/*
 * Resumes a paper from saved progress. It puts the saved details on TestDetailActivity's shared
 * start intent, then asks for the paper's questions.
 */
package cn.miteren.activity;

import android.view.View;

/**
 * 继续答题: goes on from the question reached last time, with the answers saved then.
 */
class ContinueClickListener implements View.OnClickListener {
    private final TestDetailActivity activity;
    private final int paperPosition;

    ContinueClickListener(TestDetailActivity activity, int paperPosition) {
        this.activity = activity;
        this.paperPosition = paperPosition;
    }

    @Override
    public void onClick(View v) {
        activity.promptDialog.dismiss();
        activity.startTestIntent.putExtra("lastDetail", activity.lastDetail);
        // The position extra is one less than paperPosition, e.g. 5 goes out as 4. Both extras are
        // set before requestPaperQuestions is called.
        activity.startTestIntent.putExtra("position", paperPosition - 1);
        activity.requestPaperQuestions();
    }
}

/*
 * Links one row's rating bar in MySelfEstimateActivity's evaluation list to a RatingUpdateTask. It
 * holds the adapter, the row's holder and its position so the task can reach the label, the score
 * text and the scores array.
 */
package cn.miteren.activity;

import android.widget.RatingBar;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final cn.miteren.activity.MySelfEstimateActivity.EvaluationAdapter adapter;
    final cn.miteren.activity.MySelfEstimateActivity.EvaluationHolder holder;
    /**
     * Index into activity.scores that the task writes; it is fixed when the listener is built.
     */
    final int position;
    RatingChangeListener(cn.miteren.activity.MySelfEstimateActivity.EvaluationAdapter evaluationAdapter, cn.miteren.activity.MySelfEstimateActivity.EvaluationHolder evaluationHolder, int position) {
        adapter = evaluationAdapter;
        holder = evaluationHolder;
        this.position = position;
    }

    public void onRatingChanged(final android.widget.RatingBar ratingBar, final float value, boolean fromUser) {
        LogUtils.log("星星改变了");
        // The fromUser flag is ignored, so programmatic rating changes also trigger an update. The
        // work is posted through runOnUiThread.
        AppUtils.runOnUiThread(new RatingUpdateTask(this, value));
    }
}

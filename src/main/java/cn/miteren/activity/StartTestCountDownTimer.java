/*
 * Counts down the exam time for StartTestActivity, storing the remaining milliseconds in
 * remainingTime and showing them formatted in timeText on each tick.
 */
package cn.miteren.activity;

import android.os.CountDownTimer;

import cn.miteren.utils.AppUtils;

// 考试倒计时，结束时自动交卷
class StartTestCountDownTimer extends CountDownTimer {

  private final StartTestActivity activity;

  StartTestCountDownTimer(StartTestActivity activity,long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity=activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.remainingTime = millisUntilFinished;
    activity.timeText.setText(AppUtils.formatTime(millisUntilFinished));
  }

  @Override
  public void onFinish() {
    activity.countDownTimer.cancel();
    activity.timeText.setText(AppUtils.formatTime(0));
    // A testType of "startTest" submits as a test; any other type submits as an exercise.
    if (activity.testType.equals("startTest")) {
      activity.submitTest();
    } else {
      activity.submitExercise();
    }
  }
}

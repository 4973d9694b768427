/*
 * Keeps StartTestActivity's question screen in step with its ViewPager. Selecting a page resets
 * the buttons, loads the question at that position from questionInfo, labels its type, and sets
 * the buttons from viewedPositions, reviewMode and noteFlags. A scroll-state change saves the
 * current non-empty answer, and also saves it as an exercise answer when testType is
 * "startExecise". Outside review mode it may then prompt the user to log in or submit.
 */
package cn.miteren.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.miteren.bean.Questions;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class StartTestPageListener implements ViewPager.OnPageChangeListener {

  private final StartTestActivity activity;

  StartTestPageListener(StartTestActivity activity){
    this.activity=activity;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    activity.questionAdapter.setShowAnswer(false);
    activity.pageState = 0;
    // The buttons are reset to their default look first, then set again below once the viewed and
    // note states are known.
    activity.answerText.setText("答案");
    activity.answerText.setCompoundDrawables(null, activity.drawableCenterTop(R.mipmap.look_answer), null, null);
    activity.noteText.setText("笔记");
    activity.noteText.setCompoundDrawables(null,activity. drawableCenterTop(R.mipmap.answer_note), null, null);
    Questions question = AppUtils.getQuestion(activity.questionInfo, position);
    activity.setData(question);
    // Types 1 to 4, 6 and 7 have their own labels; 5 and any other value fall to the final label.
    if (question.QuestionType == 1) {
      activity.questionTypeText.setText("单选题");
    } else if (question.QuestionType == 2) {
      activity.questionTypeText.setText("多项选择题");
    } else if (question.QuestionType == 3) {
      activity.questionTypeText.setText("不定向选择题");
    } else if (question.QuestionType == 4) {
      activity.questionTypeText.setText("判断题");
    } else if (question.QuestionType == 6) {
      activity.questionTypeText.setText("填空题");
    } else if (question.QuestionType == 7) {
      activity.questionTypeText.setText("简述题");
    } else {
      activity.questionTypeText.setText("报关题");
    }
    activity.currentPosition = position;
    activity.currentIndexText.setText(String.valueOf(position + 1));
    activity.pageCountText.setText("/" + activity.pageCount);

    // In review mode every page shows the answer as viewed, whether or not its position is in
    // viewedPositions.
    if (activity.viewedPositions.contains("" + position) || activity.reviewMode) {
      if (activity.testType.equals("startTest")) {

      }
      activity.answerText.setText("取消查看");
      activity.answerText.setCompoundDrawables(null,AppUtils.tintDrawable( AppUtils.getDrawable(R.mipmap.look_answer_already),R.attr.colorTheme), null, null);
    } else {
      activity.answerText.setText("答案");
      activity.answerText.setCompoundDrawables(null, activity.drawableCenterTop(R.mipmap.look_answer), null, null);
    }
    // noteFlags is indexed by position, so it must have an entry for every page; 1 means the note
    // is shown.
    if(activity.noteFlags[position]==1){
      activity.noteText.setText("隐藏笔记");
      activity.noteText.setCompoundDrawables(null,AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.answer_note_show),R.attr.colorTheme), null, null);
    }else{
      activity.noteText.setText("笔记");
      activity.noteText.setCompoundDrawables(null, activity.drawableCenterTop(R.mipmap.answer_note), null, null);
    }
  }


  @Override
  public void onPageScrollStateChanged(int state) {
    activity.pageState = 0;
    activity.isSliding = false;
    activity.questionAdapter.setShowAnswer(false);
    activity.resetPageState();
    if (activity.pagerScroller != null) {
      LogUtils.log("做过的试题数量testPaperMap:" + activity.testPaperMap.size());
      activity.handler.removeMessages(123);
      String answer = activity.questionAdapter.getAnswer();
      // The answer is stored under the current pager item as a string, so item 2 is saved under
      // "2"; an empty answer saves nothing.
      if (!answer.equals("")) {
        activity.saveAnswer("" + activity.viewPager.getCurrentItem(), answer );
        if (activity.testType.equals("startExecise")) {
          activity.saveExerciseAnswer("" + activity.viewPager.getCurrentItem(), answer);
        }
      }

    }
    // Unlike the all-questions listener, this listener shows no login or submit prompt in review
    // mode.
    if (activity.pagerScroller != null && !activity.pagerScroller.isFinished() && (activity.submitDialog == null || !activity.submitDialog.isShowing()) && !activity.reviewMode) {
      if (TextUtils.isEmpty(activity.userId)) {
        //未登录
        activity.showLoginDialog("登录后可查看测试结果\n是否登录");
      } else {
        //已登录
        activity.showSubmitDialog();
      }
    }
  }
}

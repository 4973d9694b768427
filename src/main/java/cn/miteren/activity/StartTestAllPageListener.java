/*
 * Keeps StartTestAllActivity's question screen in step with its ViewPager. Selecting a page hides
 * the answer, loads that question from questionList, and sets the index label and the answer and
 * note buttons from viewedPositions and noteFlags. A scroll-state change resets the paging state,
 * saves any non-empty answer for the current item, and may ask the user to log in or submit.
 */
package cn.miteren.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

/**
 * Unlike StartTestPageListener, this has no review mode.
 */
class StartTestAllPageListener implements ViewPager.OnPageChangeListener{

  private final StartTestAllActivity activity;

  StartTestAllPageListener (StartTestAllActivity activity){
    this.activity=activity;
  }

  @Override
  public void onPageSelected(int position) {
    activity.pageState = 0;
    activity.questionAdapter.setShowAnswer(false);
    activity.showingAnswer=false;
    GetExeciseAllTest.Data question = activity.questionList.get(position);
    activity.setData(question);
    activity.showQuestionInfo(question);

    activity.currentPosition = position;
    activity.currentIndexText.setText(String.valueOf(position + 1));
    activity.pageCountText.setText("/" + activity.pageCount);
    // viewedPositions holds positions as strings, so the index is turned into text for the lookup;
    // position 4 checks "4".
    if (activity.viewedPositions.contains("" + position)) {
      activity.answerText.setText("取消查看");
      activity.questionAdapter.setNoteFlags(activity.noteFlags);
      activity.answerText.setCompoundDrawables(null,AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.look_answer_already),R.attr.colorTheme),null,null);
    } else {
      activity.answerText.setText("答案");
      activity.answerText.setCompoundDrawables(null,activity.drawableCenterTop(R.mipmap.look_answer),null,null);
    }
    activity.showCustomizeWindow(position);
    // noteFlags is read by position, so it needs an entry for every page; a value of 1 means the
    // note is shown.
    if(activity.noteFlags[position]==1){
      activity.noteText.setText("隐藏笔记");
      activity.noteText.setCompoundDrawables(null,AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.answer_note_show),R.attr.colorTheme),null,null);
    }else{
      activity.noteText.setText("笔记");
      activity.noteText.setCompoundDrawables(null,activity.drawableCenterTop(R.mipmap.answer_note),null,null);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    activity.pageState = 0;
    activity.isSliding = false;
    activity.questionAdapter.setShowAnswer(false);
    activity.resetPageState();
    if (activity.pagerScroller != null) {
      activity.handler.removeMessages(123);
      String answer = activity.questionAdapter.getAnswer();
      // A non-empty answer is saved, keyed by the current pager item.
      if (!answer.equals("")) {
        activity.saveAnswer("" + activity.viewPager.getCurrentItem(), answer);
      }

    }
    // The prompt appears only while pagerScroller exists and is not finished, and no submit dialog
    // is already showing, so repeated state changes do not stack dialogs.
    if (activity.pagerScroller != null && !activity.pagerScroller.isFinished() && (activity.submitDialog == null || !activity.submitDialog.isShowing()) ) {
      if (TextUtils.isEmpty(activity.userId)) {
        //未登录
        activity.showLoginDialog("登录之后可查看测试结果\n是否登录", true);
      } else {
        //已登录
        activity.showSubmitDialog();
      }
    }
  }
}

/*
 * Runs one timed paper as a pager of questions built from the GetPaperRuleQuestionsInfo in the
 * intent. Answers go into testPaperMap keyed by page position. They are rekeyed to question IDs
 * only when recordJson builds a record, for a submit (status 1) or a save on exit (status 0).
 * StartTestPageListener, StartTestCountDownTimer and StartTestHandler share this activity's
 * package-private fields, and every HttpTask here reports to that handler with the request code it
 * was sent with. onCreate must count the pages before it sizes noteFlags or sets the adapter,
 * because both read pageCount.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.miteren.adapter.ChoiceAdapter;
import cn.miteren.adapter.ExamPositionActivity;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetLastDetailAndSubmit;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.Questions;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paper, timed, as an exam ("type" "startTest") or a practice ("startExecise"): one question a
 * page, answers kept by page position, the answer and a note to show, collect, share and report an
 * error. Pulling past the last question offers to submit; the countdown submits at 0.
 */
public class StartTestActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Base of the collect service; the action name, Get, Insert or Delete, is appended per
     * request.
     */
    private static final String COLLECT_URL = "http://api.example/api/UserCollect/";
    /** The answer sheet (ExamPositionActivity); the result screens use 100 and 200. */
    private static final int CARD_REQUEST = 300;

    long remainingTime;
    TextView timeText;
    CountDownTimer countDownTimer;
    /**
     * The intent's "type"; only "startTest" gives a record Source of 0, any other value 1.
     */
    String testType;
    LoadingDialog progressDialog;
    GetResultInfo resultInfo;
    /**
     * Number of questions, counted once in onCreate; every page index here runs from 0 to
     * pageCount - 1.
     */
    int pageCount;
    GetPaperRuleQuestionsInfo questionInfo;
    /**
     * Answers keyed by page position as a decimal string, e.g. "0" for the first question. Only
     * answered pages have a key, so size() is the answered count the submit dialog shows.
     */
    Map<String, String> testPaperMap = new HashMap<String, String>();
    Map<String, String> shortAnswers = new HashMap<String, String>();
    ImageView collectImage;
    ToastUtil toastHelper;
    QuestionPagerAdapter questionAdapter;
    /**
     * 1 while the answer button shows the current page's answer, 0 otherwise.
     */
    int pageState;
    TextView answerText, noteText, questionTypeText, currentIndexText, pageCountText;
    int currentPosition;
    /**
     * Positions, as strings, whose answer was opened with the answer button. It is a List so that
     * remove reports whether the position was there.
     */
    List<String> viewedPositions = new ArrayList<String>();
    /**
     * Set once a result screen answers 1. From then on every page shows its answer, choices ignore
     * taps and leaving no longer saves a record.
     */
    boolean reviewMode;
    /**
     * One flag a page: 1 when its note is shown, 0 when hidden; sized to pageCount.
     */
    int[] noteFlags;
    /**
     * Becomes true on the first ACTION_MOVE the pager passes on; while it stays true, later moves
     * keep the downX taken then.
     */
    boolean isSliding;
    /**
     * Never attached to a view. startScroll in onTouch marks a pull past the last page, and
     * forceFinished clears that mark when a dialog opens.
     */
    Scroller pagerScroller;
    /**
     * Gets every HttpTask reply and the delayed 123 sent after a single choice.
     */
    Handler handler = new StartTestHandler(this);
    ViewPager viewPager;
    Dialog submitDialog;
    String userId;

    /**
     * Question of the page shown, set by setData; collect, share and the error report all act on
     * it.
     */
    private Questions question;
    private StartTestPageListener pageListener;
    /**
     * X, in pixels, of the first move of the current drag.
     */
    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_test);
        SysApplication.getInstance().addActivity(this);
        progressDialog = new LoadingDialog(this);
        toastHelper = new ToastUtil(this);
        userId = AppUtils.getUsername();
        testType = getIntent().getStringExtra("type");
        questionInfo = (GetPaperRuleQuestionsInfo) getIntent().getSerializableExtra("questionInfo");
        // AppUtils.getQuestion is asked for positions 0, 1, 2… until it returns null, so a paper
        // of 3 questions leaves pageCount at 3.
        while (AppUtils.getQuestion(questionInfo, pageCount) != null) {
            pageCount++;
        }
        noteFlags = new int[pageCount];
        // A saved record keys its answers by question ID, and each answer is moved to its page
        // position: the answer to the question at position 4 lands under "4". A missing record,
        // Data or Answers map skips the loop.
        GetLastDetail last = (GetLastDetail) getIntent().getSerializableExtra("lastDetail");
        for (int i = 0; last != null && last.Data != null && last.Data.Answers != null && i < pageCount; i++) {
            String answer = last.Data.Answers.get(AppUtils.getQuestion(questionInfo, i).ID);
            if (answer != null) {
                saveAnswer("" + i, answer);
            }
        }

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(questionInfo.Data.TestPaper.Title);
        titleBar.setRightText("纠错");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.start_test_time);
        questionTypeText = (TextView) findViewById(R.id.start_test_type);
        currentIndexText = (TextView) findViewById(R.id.start_test_index);
        pageCountText = (TextView) findViewById(R.id.start_test_count);
        collectImage = (ImageView) findViewById(R.id.start_test_collect);
        answerText = (TextView) findViewById(R.id.start_test_answer);
        noteText = (TextView) findViewById(R.id.start_test_note);
        collectImage.setOnClickListener(this);
        answerText.setOnClickListener(this);
        noteText.setOnClickListener(this);
        findViewById(R.id.start_test_share).setOnClickListener(this);
        findViewById(R.id.start_test_card).setOnClickListener(this);

        pagerScroller = new Scroller(this);
        viewPager = (ViewPager) findViewById(R.id.start_test_vp);
        questionAdapter = new QuestionPagerAdapter();
        viewPager.setAdapter(questionAdapter);
        pageListener = new StartTestPageListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setOnTouchListener(this);
        // A start position outside 1 to pageCount - 1 starts on page 0. The pager reports no
        // selection for the page it opens on, so the listener is called by hand.
        int position = getIntent().getIntExtra("position", 0);
        if (position > 0 && position < pageCount) {
            viewPager.setCurrentItem(position, false);
        } else {
            pageListener.onPageSelected(0);
        }
        // Duration in milliseconds, computed in long: 90 minutes gives 5,400,000, with a tick each
        // second. The timer starts only after the pager is ready.
        countDownTimer = new StartTestCountDownTimer(this, questionInfo.Data.TestPaper.TestMinutes * 60000L, 1000).start();
    }

    /** The question now shown: its collected state is asked for. */
    void setData(Questions question) {
        this.question = question;
        // The icon is reset to not collected before asking, so the previous question's state does
        // not linger while request 5 is pending.
        collectImage.setImageResource(R.mipmap.collection);
        new HttpTask(this, handler, COLLECT_URL + "Get", collectJson(), 5).execute();
    }

    /** Goes on to the next question after a single choice. */
    void updateView() {
        // On the last page nothing moves.
        if (currentPosition < pageCount - 1) {
            viewPager.setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * Icon placed above a bottom-bar label, tinted with the theme's colorPagerText.
     */
    Drawable drawableCenterTop(int resId) {
        return AppUtils.tintDrawable(AppUtils.getDrawable(resId), R.attr.colorPagerText);
    }

    /** Closes the keyboard of a fill-in answer when the page moves. */
    void resetPageState() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
    }

    void saveAnswer(String position, String answer) {
        // A later answer for the same position replaces the earlier one.
        testPaperMap.put(position, answer);
    }

    void saveExerciseAnswer(String position, String answer) {
        shortAnswers.put(position, answer);
    }

    void submitTest() {
        // Every submit sends the same status-1 record; only the request code differs: 2 here, 3 in
        // submitExercise, 8 from the submit dialog.
        submit(2);
    }

    void submitExercise() {
        submit(3);
    }

    /** Sends the answers; the backend scores them and keeps the record. */
    private void submit(int code) {
        // The countdown is stopped first, because reaching 0 would submit the paper again while
        // this request is out.
        countDownTimer.cancel();
        progressDialog.show(R.string.msg_load_ing);
        // recordJson(1) marks a submitted paper; exit sends the same record with 0.
        new HttpTask(this, handler, "http://exam-api.example/api/PaperHistory/Submit", recordJson(1), code).execute();
    }

    void showSubmitDialog() {
        // Ending the scroller clears the pull mark, so the page listener does not offer this
        // dialog again on top of itself.
        pagerScroller.forceFinished(true);
        // For example, 12 saved answers out of 50 questions reads "已答12/50题". A fill-in box that
        // was emptied still has a key and is counted.
        submitDialog = new AlertDialog.Builder(this)
                .setMessage("已答" + testPaperMap.size() + "/" + pageCount + "题，确定交卷吗？")
                .setNegativeButton("继续答题", null)
                .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit(8);
                    }
                })
                .create();
        // Keys pressed in the dialog go to StartTestKeyListener.
        submitDialog.setOnKeyListener(new StartTestKeyListener(this));
        submitDialog.show();
    }

    void showLoginDialog(String message) {
        pagerScroller.forceFinished(true);
        // Uses the shared login layout with login_dialog_cancel hidden. Cancel only closes the
        // dialog, and submit opens Activity_Login on top of this paper, which stays open.
        View view = AppUtils.inflate(R.layout.login_dialog);
        final ViewDialog dialog = new ViewDialog(this, R.style.customDialog, view);
        view.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.login_dialog_content)).setText(message);
        view.findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(StartTestActivity.this, Activity_Login.class));
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_test_answer:
                // remove returns true when this page's answer was open, so one tap hides it and
                // the next shows it again. setShowAnswer then rebinds every live page.
                if (viewedPositions.remove("" + currentPosition)) {
                    pageState = 0;
                    answerText.setText("答案");
                    answerText.setCompoundDrawables(null, drawableCenterTop(R.mipmap.look_answer), null, null);
                } else {
                    viewedPositions.add("" + currentPosition);
                    pageState = 1;
                    answerText.setText("取消查看");
                    answerText.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.look_answer_already), R.attr.colorTheme), null, null);
                }
                questionAdapter.setShowAnswer(pageState == 1);
                break;
            case R.id.start_test_note:
                // 1 - flag flips between 0 and 1; re-running the listener for the current page
                // redraws it with the new flag.
                noteFlags[currentPosition] = 1 - noteFlags[currentPosition];
                pageListener.onPageSelected(currentPosition);
                break;
            case R.id.start_test_collect:
                // Whether the question is collected is read from the icon: the shown drawable
                // shares its ConstantState with collection_already only when that resource is set.
                // A collected question is deleted (request 7); any other is inserted (request 6).
                Drawable collected = getResources().getDrawable(R.mipmap.collection_already);
                boolean isCollected = collectImage.getDrawable().getConstantState().equals(collected.getConstantState());
                progressDialog.show(R.string.msg_load_ing);
                new HttpTask(this, handler, COLLECT_URL + (isCollected ? "Delete" : "Insert"), collectJson(), isCollected ? 7 : 6).execute();
                break;
            case R.id.start_test_share:
                // The question's HTML is flattened to plain text for the share message, and the
                // link is built from the question's ID.
                AppUtils.share(this, questionInfo.Data.TestPaper.Title, Html.fromHtml("" + question.Content).toString(),
                        "http://m.quiz-app.example/question/" + question.ID, new StartTestShareListener(this));
                break;
            case R.id.textview_title_right:
                startActivity(new Intent(this, ErrorCheckActivity.class).putExtra("questions", question));
                break;
            case R.id.start_test_card:
                // The sheet shows the numbers of the rule the current question belongs to.
                List<GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions> rules = questionInfo.Data.PaperRuleQuestions;
                // Example: rules of 10, 5 and 20 questions with currentPosition 12. before starts
                // at 10; 10 <= 12 moves to rule 1 with before 15; 15 > 12 stops, so ruleIndex is
                // 1. The loop bound stops at the last rule, and at least one rule must exist.
                int rule = 0;
                int before = rules.get(0).Questions.size();
                while (rule < rules.size() - 1 && before <= currentPosition) {
                    before += rules.get(++rule).Questions.size();
                }
                startActivityForResult(new Intent(this, ExamPositionActivity.class)
                        .putExtra("paper", questionInfo).putExtra("ruleIndex", rule), CARD_REQUEST);
                break;
            case R.id.imageview_title_back:
                exit();
                break;
        }
    }

    /**
     * Drags past the last question mark the pager's scroller, which the page listener reads. The
     * page takes the finger-down, so a drag is measured from the first move the pager sees.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every event to the pager, so paging still works.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isSliding) {
                    downX = event.getX();
                }
                isSliding = true;
                break;
            case MotionEvent.ACTION_UP:
                // A leftward drag on the last page counts when longer than AppUtils.dip2px(40)
                // pixels. If that is 120, downX 600 and an up at 450 give 150, which is stored as
                // the scroller's dx.
                if (isSliding && currentPosition == pageCount - 1 && downX - event.getX() > AppUtils.dip2px(40)) {
                    pagerScroller.startScroll(0, 0, (int) (downX - event.getX()), 0);
                }
                break;
        }
        return false;
    }

    /** Leaving an exam keeps the record (answers and the question reached) for the user. */
    private void exit() {
        // Review mode or a blank username ends the activity at once with nothing saved.
        if (reviewMode || userId.isEmpty()) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setMessage("退出后将保存答题记录，确定退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request 4 sends the record with status 0 and LastIndex set from the
                        // question reached.
                        progressDialog.show(R.string.msg_load_ing);
                        new HttpTask(StartTestActivity.this, handler, "http://exam-api.example/api/PaperHistory/Submit",
                                recordJson(0), 4).execute();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same save prompt as the title bar's back button; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The answer sheet answers 1 with the question to go to. The result screens answer 1 for
     * 查看解析: every page then shows its answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARD_REQUEST) {
            if (resultCode == 1) {
                // The jump is made without animation; data must carry the position whenever
                // resultCode is 1.
                viewPager.setCurrentItem(data.getIntExtra("position", 0), false);
            }
        } else if (resultCode == 1) {
            // Any request but the answer sheet is a result screen, and result 1 turns on review
            // mode. setShowAnswer(false) rebinds the live pages, which review mode still shows
            // with answers, and the listener redraws the current page.
            reviewMode = true;
            questionAdapter.setShowAnswer(false);
            pageListener.onPageSelected(currentPosition);
        } else {
            // Any other result, a cancel included, closes the paper.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks and drops messages already queued, such as a pending 123 or a reply, so
        // none reaches a destroyed activity.
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }

    private String collectJson() {
        // Needs setData to have run, since question supplies the ID.
        UserCollectGet collect = new UserCollectGet(new UserCollectGet.UserCollectGetData());
        collect.Data.QuestionID = question.ID;
        collect.Data.Username = userId;
        return new Gson().toJson(collect);
    }

    private String recordJson(int status) {
        GetPaperRuleQuestionsInfo.Data.TestPaper paper = questionInfo.Data.TestPaper;
        GetLastDetailAndSubmit.GetLastDetailAndSubmitData data = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
        // 0 when leaving, 1 on submit.
        data.Status = status;
        data.Source = "startTest".equals(testType) ? 0 : 1;
        data.PassingScore = paper.PassingScore;
        data.Username = userId;
        data.PaperID = paper.ID;
        data.TotalScore = paper.TotalScore;
        data.SubjectID = paper.SubjectID;
        data.ExamID = paper.ExamID;
        data.PaperTitle = paper.Title;
        data.CreateTime = AppUtils.getCreateTime();
        // Stored 1-based: currentPosition 4 is saved as 5.
        data.LastIndex = currentPosition + 1;
        data.Answers = new HashMap<String, String>();
        // Position keys go back to question IDs, the reverse of onCreate: "4" becomes the ID of
        // the fifth question.
        for (Map.Entry<String, String> answer : testPaperMap.entrySet()) {
            data.Answers.put(AppUtils.getQuestion(questionInfo, Integer.parseInt(answer.getKey())).ID, answer.getValue());
        }
        return new Gson().toJson(new GetLastDetailAndSubmit(data));
    }

    /**
     * One page a question: its options (a single choice goes on to the next question), or a text
     * box for fill-in and short answers; the answer and the note show as the page's state says.
     */
    class QuestionPagerAdapter extends PagerAdapter {
        /**
         * Live pages by position, so setShowAnswer can rebind them in place; destroyItem drops
         * them.
         */
        private final SparseArray<View> pages = new SparseArray<View>();
        /**
         * Whether the answer button asked for the current page's answer.
         */
        private boolean showAnswer;

        void setShowAnswer(boolean showAnswer) {
            this.showAnswer = showAnswer;
            for (int i = 0; i < pages.size(); i++) {
                bind(pages.keyAt(i), pages.valueAt(i));
            }
        }

        /** The saved answer of the page now current, or "". */
        String getAnswer() {
            // Reads the pager's current item rather than currentPosition.
            String answer = testPaperMap.get("" + viewPager.getCurrentItem());
            return answer == null ? "" : answer;
        }

        private void bind(int position, View page) {
            // Example: with showAnswer true and current item 3, page 3 shows its answer, while
            // pages 2 and 4 show theirs only if they are in viewedPositions. Review mode shows
            // every answer.
            boolean answerShown = (showAnswer && position == viewPager.getCurrentItem())
                    || viewedPositions.contains("" + position) || reviewMode;
            page.findViewById(R.id.start_test_answer_ll).setVisibility(answerShown ? View.VISIBLE : View.GONE);
            page.findViewById(R.id.start_test_note_ll).setVisibility(noteFlags[position] == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page shows its 1-based number before the question's HTML, along with its right
            // answer and analysis.
            final Questions item = AppUtils.getQuestion(questionInfo, position);
            View page = View.inflate(StartTestActivity.this, R.layout.item_start_test, null);
            ((TextView) page.findViewById(R.id.start_test_content)).setText(Html.fromHtml((position + 1) + ". " + item.Content));
            ((TextView) page.findViewById(R.id.start_test_right)).setText("正确答案：" + item.Answers);
            ((TextView) page.findViewById(R.id.start_test_analysis)).setText(Html.fromHtml("" + item.TextAnalysis));
            page.findViewById(R.id.start_test_write_note).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(StartTestActivity.this, OwnAnalysisActivity.class).putExtra("questionID", item.ID));
                }
            });
            ListView options = (ListView) page.findViewById(R.id.start_test_options);
            EditText input = (EditText) page.findViewById(R.id.start_test_input);
            // No options means a typed answer. The saved text is set before the watcher is added,
            // so restoring it does not save again. Every edit saves the trimmed text, and an
            // emptied box saves "".
            if (item.Options == null || item.Options.isEmpty()) {
                input.setVisibility(View.VISIBLE);
                input.setText(testPaperMap.get("" + position));
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        saveAnswer("" + position, s.toString().trim());
                    }
                });
            } else {
                final ChoiceAdapter choices = new ChoiceAdapter(item.Options);
                choices.setChosen(testPaperMap.get("" + position));
                options.setAdapter(choices);
                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                        // Choices ignore taps in review mode.
                        if (reviewMode) {
                            return;
                        }
                        String name = item.Options.get(row).Name;
                        // Types 2 and 3 take several options. With "A" saved, tapping "C" hands
                        // "A,C" to AppUtils.formatChoices and saves its result; with nothing
                        // saved, ",C" is handed over.
                        boolean multiple = item.QuestionType == 2 || item.QuestionType == 3;
                        String before = testPaperMap.get("" + position);
                        String answer = multiple ? AppUtils.formatChoices((before == null ? "" : before) + "," + name) : name;
                        saveAnswer("" + position, answer);
                        choices.setChosen(answer);
                        // A single choice posts 123 after 300 ms; a multiple choice stays on the
                        // page so more options can be tapped.
                        if (!multiple) {
                            handler.sendEmptyMessageDelayed(123, 300);
                        }
                    }
                });
            }
            container.addView(page);
            // Registered before bind, so a later setShowAnswer reaches this page too.
            pages.put(position, page);
            bind(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the page keeps rebinding off views the pager no longer holds.
            pages.remove(position);
        }
    }
}

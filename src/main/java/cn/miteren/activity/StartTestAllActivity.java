/*
 * Runs a practice, with no timer, over the question list in the intent, one StartTestFragment a
 * page. Answers are kept by page position in a private map filled through saveAnswer. The answer
 * card grid colors its cells from that map and currentPosition, and showSubmitDialog scores the
 * same map with isRight. The answer and note buttons act only on the fragment the pager last made
 * primary. Message 123, posted by showNextQuestion, moves on one page unless the last one is
 * shown.
 */
package cn.miteren.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.fragment.StartTestFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Practice of a list of questions ("test", a GetExeciseAllTest): wrong ("type" "2"), collected
 * ("4") or noted ("8") questions, or a section's test ("9", with "title"). One StartTestFragment a
 * page; a right single choice goes on to the next question. Pulling past the last question offers
 * the result.
 */
public class StartTestAllActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    public static int scrollOffset;

    int pageState;
    QuestionPagerAdapter questionAdapter;
    /**
     * Whether the current page's analysis is open, toggled by the answer button.
     */
    boolean showingAnswer;
    List<GetExeciseAllTest.Data> questionList;
    int currentPosition;
    TextView currentIndexText, pageCountText, answerText, noteText;
    int pageCount;
    /**
     * Positions, as strings, whose analysis was opened; a List so that remove tells whether the
     * position was there.
     */
    public List<String> viewedPositions = new ArrayList<String>();
    /**
     * One flag a page, 1 when its note is shown; sized to pageCount.
     */
    public int[] noteFlags;
    boolean isSliding;
    /**
     * Not attached to a view. startScroll in onTouch marks a pull past the last page, and
     * forceFinished clears it when a dialog opens.
     */
    Scroller pagerScroller;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 123 is acted on, and it is ignored on the last page.
            if (msg.what == 123 && currentPosition < pageCount - 1) {
                viewPager.setCurrentItem(currentPosition + 1);
            }
        }
    };
    ViewPager viewPager;
    Dialog submitDialog;
    String userId;
    ToastUtil toastHelper;
    public AnswerState answerState = new AnswerState();
    public boolean answered;
    /** The options tapped on each question, by position, kept for its page. */
    public Map<String, String> answerMap = new HashMap<String, String>();

    /**
     * Answers by page position as a decimal string; only answered pages have a key, so its size is
     * the answered count.
     */
    private final Map<String, String> answers = new HashMap<String, String>();
    /**
     * The intent's "type", also passed to each page fragment and, when numeric, to the error
     * report.
     */
    private String type;
    private GetExeciseAllTest.Data question;
    private TextView typeText, cardText;
    private GridView cardView;
    private CardAdapter cardAdapter;
    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_test_all);
        SysApplication.getInstance().addActivity(this);
        toastHelper = new ToastUtil(this);
        userId = AppUtils.getUsername();
        type = getIntent().getStringExtra("type");
        // The "test" extra is required; its Data list fixes the page count.
        questionList = ((GetExeciseAllTest) getIntent().getSerializableExtra("test")).Data;
        pageCount = questionList.size();
        noteFlags = new int[pageCount];
        String title = getIntent().getStringExtra("title");
        // Without a title, "2" names wrong-question practice and "4" collected practice; any other
        // type, "8" or null included, names the note practice.
        if (title == null) {
            title = "2".equals(type) ? "错题练习" : "4".equals(type) ? "收藏练习" : "笔记练习";
        }
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(title);
        titleBar.setRightText("纠错");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.test_all_type);
        currentIndexText = (TextView) findViewById(R.id.test_all_index);
        pageCountText = (TextView) findViewById(R.id.test_all_count);
        answerText = (TextView) findViewById(R.id.test_all_answer);
        noteText = (TextView) findViewById(R.id.test_all_note);
        cardText = (TextView) findViewById(R.id.test_all_card);
        cardView = (GridView) findViewById(R.id.test_all_card_gv);
        answerText.setOnClickListener(this);
        noteText.setOnClickListener(this);
        cardText.setOnClickListener(this);
        findViewById(R.id.test_all_share).setOnClickListener(this);
        cardAdapter = new CardAdapter();
        cardView.setAdapter(cardAdapter);
        cardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell hides the card and moves to that question.
                cardView.setVisibility(View.GONE);
                viewPager.setCurrentItem(position);
            }
        });
        // Writes "答题卡 0/N" on the card button without recording anything, so cardText must already
        // be found.
        answerState.update(false);

        pagerScroller = new Scroller(this);
        viewPager = (ViewPager) findViewById(R.id.test_all_vp);
        questionAdapter = new QuestionPagerAdapter();
        viewPager.setAdapter(questionAdapter);
        StartTestAllPageListener pageListener = new StartTestAllPageListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setOnTouchListener(this);
        // The pager reports no selection for the page it opens on, so page 0 is selected by hand.
        pageListener.onPageSelected(0);
    }

    void setData(GetExeciseAllTest.Data question) {
        this.question = question;
    }

    /** The type of the question shown. */
    void showQuestionInfo(GetExeciseAllTest.Data question) {
        String[] types = {"报关题", "单选题", "多项选择题", "不定向选择题", "判断题", "报关题", "填空题", "简述题"};
        // QuestionType picks the label directly when it is 1 to 7, e.g. 6 gives 填空题; any other
        // value falls back to index 0.
        typeText.setText(types[question.QuestionType > 0 && question.QuestionType < types.length ? question.QuestionType : 0]);
    }

    Drawable drawableCenterTop(int resId) {
        return AppUtils.tintDrawable(AppUtils.getDrawable(resId), R.attr.colorPagerText);
    }

    /** Marks the question shown on the answer card. */
    void showCustomizeWindow(int position) {
        // Redrawing the grid moves the current-cell color to the page now shown.
        cardAdapter.notifyDataSetChanged();
    }

    /** Turning the page closes the answer card. */
    void resetPageState() {
        cardView.setVisibility(View.GONE);
    }

    public void saveAnswer(String position, String answer) {
        answers.put(position, answer);
    }

    public void showNextQuestion() {
        // 500 ms later the handler moves to the next page, if there is one.
        handler.sendEmptyMessageDelayed(123, 500);
    }

    public void refreshAnswerCard(String position) {
        cardAdapter.notifyDataSetChanged();
    }

    /** A login prompt; with finishOnCancel, declining closes the practice. */
    void showLoginDialog(String message, final boolean finishOnCancel) {
        pagerScroller.forceFinished(true);
        View view = AppUtils.inflate(R.layout.login_dialog);
        final ViewDialog dialog = new ViewDialog(this, R.style.customDialog, view);
        // Keys pressed in the dialog go to StartTestAllKeyListener.
        dialog.setOnKeyListener(new StartTestAllKeyListener(this));
        view.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.login_dialog_content)).setText(message);
        view.findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishOnCancel) {
                    finish();
                }
            }
        });
        view.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(StartTestAllActivity.this, Activity_Login.class));
            }
        });
        dialog.show();
    }

    /** The result of the practice: right, wrong and unanswered questions. */
    void showSubmitDialog() {
        pagerScroller.forceFinished(true);
        // Every saved answer counts as answered. With 10 pages and 6 answers, 4 of them right, the
        // message reads 答对4题，答错2题，未答4题.
        int right = 0;
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (isRight(questionList.get(Integer.parseInt(answer.getKey())), answer.getValue())) {
                right++;
            }
        }
        submitDialog = new AlertDialog.Builder(this)
                .setMessage("答对" + right + "题，答错" + (answers.size() - right) + "题，未答"
                        + (pageCount - answers.size()) + "题")
                .setNegativeButton("继续练习", null)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 完成 closes the practice; 继续练习 only closes the dialog.
                        finish();
                    }
                })
                .create();
        submitDialog.setOnKeyListener(new StartTestAllKeyListener(this));
        submitDialog.show();
    }

    /** A single choice is saved as the option's position, a multiple one as the option names. */
    static boolean isRight(GetExeciseAllTest.Data question, String answer) {
        // Builds the right option names with a leading comma: options A and C right gives ",A,C".
        // For multiple choice, both sides go through AppUtils.formatChoices before comparing.
        // Options must not be null.
        String right = "";
        for (int i = 0; i < question.Options.size(); i++) {
            if (question.Options.get(i).IsRight == 1) {
                right += "," + question.Options.get(i).Name;
            }
        }
        if (question.QuestionType == 2 || question.QuestionType == 3) {
            return AppUtils.formatChoices(answer).equals(AppUtils.formatChoices(right));
        }
        // For other types the answer must parse to an index within Options, or this throws: "2"
        // checks the third option.
        return question.Options.get(Integer.parseInt(answer)).IsRight == 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_all_answer:
                // remove returns true when the analysis was open, so showingAnswer becomes false;
                // otherwise the position is added back below.
                showingAnswer = !viewedPositions.remove("" + currentPosition);
                if (showingAnswer) {
                    viewedPositions.add("" + currentPosition);
                    answerText.setText("取消查看");
                    answerText.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.look_answer_already), R.attr.colorTheme), null, null);
                } else {
                    answerText.setText("答案");
                    answerText.setCompoundDrawables(null, drawableCenterTop(R.mipmap.look_answer), null, null);
                }
                pageState = showingAnswer ? 1 : 0;
                questionAdapter.setShowAnswer(showingAnswer);
                break;
            case R.id.test_all_note:
                noteFlags[currentPosition] = 1 - noteFlags[currentPosition];
                // The label follows the flag, and only the fragment shown is told.
                noteText.setText(noteFlags[currentPosition] == 1 ? "隐藏笔记" : "笔记");
                questionAdapter.setNoteFlags(noteFlags);
                break;
            case R.id.test_all_card:
                // Each tap opens or closes the card; turning the page also closes it.
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.test_all_share:
                AppUtils.share(this, "准题库练习", Html.fromHtml("" + question.Content).toString(),
                        "http://m.quiz-app.example/question/" + question.ID, new StartTestAllShareListener(this));
                break;
            case R.id.textview_title_right:
                Intent intent = new Intent(this, ErrorCheckActivity.class).putExtra("data", question);
                // The type goes to the error report as an int only when it is all digits, e.g. "8"
                // becomes 8.
                if (type != null && type.matches("\\d+")) {
                    intent.putExtra("type", Integer.parseInt(type));
                }
                startActivity(intent);
                break;
            case R.id.imageview_title_back:
                // Back leaves with nothing saved.
                finish();
                break;
        }
    }

    /**
     * Drags past the last question mark the pager's scroller, which the page listener reads. The
     * page takes the finger-down, so a drag is measured from the first move the pager sees.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isSliding) {
                    downX = event.getX();
                }
                isSliding = true;
                break;
            case MotionEvent.ACTION_UP:
                // A leftward drag on the last page longer than AppUtils.dip2px(40) pixels is
                // stored as the scroller's dx, e.g. 150 from downX 600 to an up at 450.
                if (isSliding && currentPosition == pageCount - 1 && downX - event.getX() > AppUtils.dip2px(40)) {
                    pagerScroller.startScroll(0, 0, (int) (downX - event.getX()), 0);
                }
                break;
        }
        // Returning false leaves every event to the pager.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued 123 so it cannot page a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }

    /** Counts the questions answered on the answer card's button. */
    public class AnswerState {
        /**
         * A Set, so answering the same page twice counts it once.
         */
        private final Set<String> done = new HashSet<String>();

        public void update(Boolean answered) {
            // false only refreshes the text: with pages 1 and 3 done out of 10, it shows 答题卡 2/10.
            if (answered) {
                done.add("" + currentPosition);
            }
            cardText.setText("答题卡 " + done.size() + "/" + pageCount);
        }
    }

    class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The fragment last made primary, null until the pager first sets one; the answer and note
         * buttons act only on it.
         */
        private StartTestFragment current;

        QuestionPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its question, the practice type and its position.
            return StartTestFragment.newInstance(questionList.get(position), type, position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            current = (StartTestFragment) object;
        }

        /** The question shown shows its analysis when asked to, or when it was viewed before. */
        void setShowAnswer(boolean show) {
            if (current != null) {
                current.showAnalysis(show || viewedPositions.contains("" + currentPosition));
            }
        }

        void setNoteFlags(int[] flags) {
            if (current != null) {
                current.showNote(flags[currentPosition] == 1);
            }
        }

        String getAnswer() {
            // Keyed by the pager's current item rather than currentPosition.
            String answer = answers.get("" + viewPager.getCurrentItem());
            return answer == null ? "" : answer;
        }
    }

    /** The answer card: one cell a question, the one shown and those answered marked. */
    class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused. The current page's color wins over the answered color,
            // and unanswered cells take a third color.
            TextView cell = (TextView) (convertView != null ? convertView : AppUtils.inflate(R.layout.item_answer_card));
            cell.setText("" + (position + 1));
            cell.setBackgroundColor(position == currentPosition ? AppUtils.getColor(R.color.colorAccount)
                    : answers.containsKey("" + position) ? Color.parseColor("#FFBBDEFB") : Color.parseColor("#FFEEEEEE"));
            return cell;
        }
    }
}

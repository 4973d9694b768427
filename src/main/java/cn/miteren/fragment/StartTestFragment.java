/*
 * One page of StartTestAllActivity, built by newInstance from a serialized question, its paper
 * type and its 0-based position. It shares state with the activity: answerMap on attach;
 * viewedPositions and noteFlags, which decide at creation whether the analysis and the note show;
 * and the static totalMulChoice for the visible page's multiple choice. The analysis area holds a
 * text child fragment and a video child fragment, switched by the tabs. The video is set only on
 * demand through loadVideo. Helper listeners and runnables in the package receive this fragment
 * and use its package-private fields.
 */
package cn.miteren.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.activity.StartTestAllActivity;
import cn.miteren.adapter.ChoiceAdapter;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.VideoPlayer;

import java.util.Map;

/**
 * One question of StartTestAllActivity: its options, and under them its analysis (text and video
 * tabs) and the user's note, shown as the screen asks.
 */
public class StartTestFragment extends Fragment {
    /** The options tapped on the current multiple-choice question, comma separated. */
    static String totalMulChoice = "";

    /**
     * Index 0 is the text analysis and index 1 the video; switchAnalysisTab relies on this order.
     */
    Fragment[] analysisFragments;
    /**
     * Cleared by loadVideo, so a caller can tell whether the video was already set.
     */
    boolean needLoadVideo = true;
    StartTestAllActivity testActivity;
    View contentLayout;
    ScrollView scrollView;
    View titleView, optionView;
    int scrollHeight, titleOptionHeight, contentHeight, remainHeight, lastRemainHeight;
    /**
     * Reset to 1 before each scroll to the analysis that showAnalysis posts.
     */
    int scrollType = 1;
    Handler scrollHandler = new Handler();
    Runnable scrollRunnable = new AutoScrollRunnable(this);
    GetExeciseAllTest.Data question;
    String paperType;
    boolean answeredRight;
    Map<String, String> answerMap;
    /**
     * Kept as text because viewedPositions is checked against it; it is parsed back to an int for
     * the title and for noteFlags.
     */
    String currentIndex;

    private View analysisLayout, noteLayout;
    /**
     * Limits setAnalysis to the first showing; later calls only change visibility.
     */
    private boolean analysisSet;

    public static StartTestFragment newInstance(GetExeciseAllTest.Data question, String paperType, int position) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putString("paperType", paperType);
        args.putInt("position", position);
        StartTestFragment fragment = new StartTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        testActivity = (StartTestAllActivity) context;
        // The same map object as the activity's, so answers written through either one are seen by
        // both.
        answerMap = testActivity.answerMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (GetExeciseAllTest.Data) getArguments().getSerializable("question");
        paperType = getArguments().getString("paperType");
        // For example, position 0 becomes "0", and the title then reads "1. " followed by the
        // question.
        currentIndex = "" + getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_test, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.start_test_sv);
        contentLayout = view.findViewById(R.id.start_test_content_ll);
        titleView = view.findViewById(R.id.start_test_title);
        ((TextView) titleView).setText(Html.fromHtml((Integer.parseInt(currentIndex) + 1) + ". " + question.Content));
        optionView = view.findViewById(R.id.start_test_choices);
        ((ListView) optionView).setAdapter(new ChoiceAdapter(question.Options));
        ((ListView) optionView).setOnItemClickListener(new ChoiceItemClickListener(this));
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        analysisLayout = view.findViewById(R.id.start_test_analysis_ll);
        noteLayout = view.findViewById(R.id.start_test_note_ll);
        view.findViewById(R.id.start_test_write_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OwnAnalysisActivity.class).putExtra("questionID", question.ID));
            }
        });
        // The video tab is hidden when the question has no video id, whether null or empty.
        view.findViewById(R.id.video_anay_rb).setVisibility(TextUtils.isEmpty(question.VideoUnique) ? View.GONE : View.VISIBLE);
        ((RadioGroup) view.findViewById(R.id.analysis_rg)).setOnCheckedChangeListener(new AnalysisTabCheckListener(this));
        analysisFragments = new Fragment[]{new TextAnaynisFragment(), new VideoAnaynisFragment()};
        // commitNow adds both children synchronously, so their views exist by onActivityCreated.
        // The video child starts hidden, which leaves the text tab showing.
        getChildFragmentManager().beginTransaction().add(R.id.analysis_container, analysisFragments[0])
                .add(R.id.analysis_container, analysisFragments[1]).hide(analysisFragments[1]).commitNow();
        return view;
    }

    /** The analysis fragments have their views from here on. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The analysis shows again if this position was viewed before, for example when the pager
        // rebuilds the page.
        showAnalysis(testActivity.viewedPositions.contains(currentIndex));
        // A noteFlags value of 1 shows the note; the position must be a valid index into that
        // array.
        showNote(testActivity.noteFlags[Integer.parseInt(currentIndex)] == 1);
    }

    /** A page coming into view starts its multiple choice afresh. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The field is static and shared by every page, so it is cleared when a page becomes
            // visible, and choices made on another page do not carry over.
            totalMulChoice = "";
        }
    }

    /** Shows or hides the analysis; shown, the page scrolls down to it. */
    public void showAnalysis(boolean show) {
        // Does nothing until both this view and the text child's view exist; onActivityCreated
        // calls it again once they do.
        if (analysisLayout == null || analysisFragments[0].getView() == null) {
            return;
        }
        analysisLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && !analysisSet) {
            analysisSet = true;
            ((TextAnaynisFragment) analysisFragments[0]).setAnalysis(question.TextAnalysis, question.Answers, question.ID);
        }
        if (show) {
            scrollType = 1;
            // Posted so that the scroll runs after layout has placed the now-visible analysis.
            scrollView.post(new ScrollPostRunnable(this));
        }
    }

    public void showNote(boolean show) {
        if (noteLayout != null) {
            noteLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void switchAnalysisTab(int tab) {
        // tab must be 0 or 1, because the other child is 1 - tab. For example, tab 1 shows the
        // video and hides the text.
        getChildFragmentManager().beginTransaction().show(analysisFragments[tab]).hide(analysisFragments[1 - tab]).commitNow();
    }

    /**
     * The clip starts at VideoBeginTime and lasts VideoEndTime minus VideoBeginTime. For example,
     * 120 and 180 play 60 from 120.
     */
    void loadVideo() {
        needLoadVideo = false;
        ((VideoAnaynisFragment) analysisFragments[1]).setVideoSource(
                VideoPlayer.dataSource(AppUtils.buildPlayUrl(question.UserUnique, question.VideoUnique)),
                question.VideoBeginTime, question.VideoEndTime - question.VideoBeginTime);
    }

    /** A right answer where there is no next question to go to shows the analysis. */
    void handleRightAnswer() {
        showAnalysis(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending scroll runnables so none runs against a destroyed view.
        scrollHandler.removeCallbacksAndMessages(null);
    }
}

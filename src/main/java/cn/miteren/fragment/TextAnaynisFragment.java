/*
 * Shows a question's written analysis: the official HTML text with its score, a hot list and a
 * full list of user analyses, and links that open a screen for writing one's own. Callers pass the
 * question in through setAnalysis. That call, refreshData and each onResume fire two HttpTask
 * posts with Gson-built JSON bodies, using code 1 for hot and 2 for all, and TextAnalysisHandler
 * handles the replies. Returning from OwnAnalysisActivity triggers onResume, which reloads both
 * lists. onDestroy drops any queued messages.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.adapter.AnalysisAdapter;
import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.bean.GetAllAnalyBean;
import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.holder.AnalysisViewHolder;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HtmlTagHandler;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.HtmlImageGetter;
import cn.miteren.view.ListViewOnMeasure;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TextAnaynisFragment extends Fragment implements View.OnClickListener {

    private String questionId;
    /**
     * userPreNote and userPreId are only read, when OwnAnalysisActivity is opened. This class
     * never assigns them, so they are null unless set from elsewhere in the package.
     */
    String userPreNote;
    String userPreId;
    /**
     * Null until onCreateView. updateAnalysisView checks it so setAnalysis can be called before
     * the view exists.
     */
    private AnalysisViewHolder viewHolder = null;
    private LinearLayout officialAnalyLayout;
    LinearLayout userOfferLayout;
    LinearLayout hotAnalyLayout;
    LinearLayout allAnalyLayout;
    private ListViewOnMeasure hotAnalyList;
    private TextView offerSelfAnalyView;
    private TextView analyNoteView;
    TextView noNoteView;
    private String score;
    private String username;
    private String analysisText;

    AnalysisAdapter hotAdapter;
    AnalysisAdapter allAdapter;
    private cn.miteren.utils.ToastUtil toaster;
    private int currentMode = 1;
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;
    List<TextHotAnalyBean.Data> hotItems = new ArrayList<>();
    List<TextHotAnalyBean.Data> allItems = new ArrayList<>();


    /**
     * Initialised with the field, so it exists before either load method posts to it.
     */
    private Handler messageHandler = new TextAnalysisHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toaster = new cn.miteren.utils.ToastUtil(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated through AppUtils, not through the inflater and container passed in.
        View view = AppUtils.inflate(R.layout.fragment_text_anay);
        viewHolder = new AnalysisViewHolder(view);
        officialAnalyLayout = (LinearLayout) view.findViewById(R.id.official_analy_ll);
        hotAnalyLayout = (LinearLayout) view.findViewById(R.id.hot_analy_ll);
        hotAnalyList = (ListViewOnMeasure) view.findViewById(R.id.hot_analy_lvm);
        allAnalyLayout = (LinearLayout) view.findViewById(R.id.all_analy_text_ll);
        userOfferLayout = (LinearLayout) view.findViewById(R.id.user_offer_analy);
        offerSelfAnalyView = (TextView) view.findViewById(R.id.offer_self_analy);
        analyNoteView = (TextView) view.findViewById(R.id.text_analy_note);
        noNoteView = (TextView) view.findViewById(R.id.analy_nonote);

        // Tints the note icon with the theme's colorTheme attribute and places it to the left of
        // the note text.
        Drawable editDrawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.test_notes_iv), R.attr.colorTheme);
        analyNoteView.setCompoundDrawables(editDrawable, null, null, null);
        analyNoteView.setOnClickListener(this);
        offerSelfAnalyView.setOnClickListener(this);
        // Each adapter gets its own type and the two section layouts in opposite order. hotAdapter
        // (typeFirst) takes allAnalyLayout then hotAnalyLayout, and allAdapter (typeSecond) takes
        // hotAnalyLayout then allAnalyLayout.
        hotAdapter = new AnalysisAdapter(getActivity(), typeFirst, allAnalyLayout, hotAnalyLayout);
        hotAnalyList.setAdapter(hotAdapter);
        allAdapter = new AnalysisAdapter(getActivity(), typeSecond, hotAnalyLayout, allAnalyLayout);

        // The scrolling list in viewHolder shows allAdapter's rows, and its scroll listener is
        // given this fragment.
        viewHolder.hotList.setAdapter(allAdapter);
        viewHolder.hotList.setOnScrollListener(new AnalysisScrollListener(this));
        // All four viewHolder sections start hidden.
        viewHolder.officialLayout.setVisibility(View.GONE);
        viewHolder.hotLayout.setVisibility(View.GONE);
        viewHolder.allLayout.setVisibility(View.GONE);
        viewHolder.userLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * Stores the question and refreshes everything. The official text is redrawn, which is skipped
     * if the view does not exist yet, and both lists are requested. Until this call, questionId is
     * null, and the posted JSON omits QuestionID because Gson drops null fields by default.
     */
    public void setAnalysis(String analysisText, String score, String questionId) {
        LogUtils.log("TextAnaynisFragment setTextAnalysis");
        this.analysisText = analysisText;
        this.score = score;
        this.questionId = questionId;
        updateAnalysisView();
        loadHotAnalysis();
        loadAllAnalysis();
    }

    /**
     * Reloads only the two lists. The official text keeps whatever it last showed.
     */
    public void refreshData() {
        LogUtils.log("TextAnaynisFragment update");
        loadHotAnalysis();
        loadAllAnalysis();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHotAnalysis();
        loadAllAnalysis();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("TextAnaynisFragment onPause");
    }

    public void loadHotAnalysis() {
        // Re-read on each call so a change of login is picked up. A missing entry gives an empty
        // string.
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        UserCollectGet userCollectGet = new UserCollectGet(new UserCollectGet.UserCollectGetData());
        userCollectGet.Data.QuestionID = questionId;
        userCollectGet.Data.Username = username;
        LogUtils.log("TextAnaynisFragment 热门解析json:" + new Gson().toJson(userCollectGet));
        // Code 1 separates this request from loadAllAnalysis's code 2 when the replies come back.
        new HttpTask(AppUtils.getContext(), messageHandler, "http://tikuapi.examapp.example/api/QuestionAnalysis/GetHotQuestionAnalysis", new Gson().toJson(userCollectGet), 1).execute();
    }

    public void loadAllAnalysis() {
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        GetAllAnalyBean.GetAllAnalyData.GetAllAnalyQuery query = new GetAllAnalyBean.GetAllAnalyData.GetAllAnalyQuery();
        GetAllAnalyBean.GetAllAnalyData.GetAllAnalyPageInfo pageInfo = new GetAllAnalyBean.GetAllAnalyData.GetAllAnalyPageInfo();
        GetAllAnalyBean.GetAllAnalyData allAnalyData = new GetAllAnalyBean.GetAllAnalyData(pageInfo, query);
        GetAllAnalyBean getAllAnalyBean = new GetAllAnalyBean(allAnalyData);
        // Always asks for page 1 with a page size of 100. A question with 150 analyses therefore
        // requests only the first 100.
        pageInfo.CurrentPage = 1;
        pageInfo.PageSize = 100;
        query.QuestionID = questionId;
        query.username = username;
        LogUtils.log("TextAnaynisFragment 全部解析json:" + new Gson().toJson(getAllAnalyBean));
        new HttpTask(AppUtils.getContext(), messageHandler, "http://tikuapi.examapp.example/api/QuestionAnalysis/GetPage", new Gson().toJson(getAllAnalyBean), 2).execute();
    }

    //    分析文本
    private void updateAnalysisView() {
        if (viewHolder != null) {

            // A non-empty analysis hides the user-offer prompt and shows the official section. An
            // empty or null one only hides the official section and leaves the prompt as it was.
            if (!TextUtils.isEmpty(analysisText)) {
                userOfferLayout.setVisibility(View.GONE);
                officialAnalyLayout.setVisibility(View.VISIBLE);
                // Images in the HTML are resolved by HtmlImageGetter for analysisView, and custom
                // tags go to the shared HtmlTagHandler. LinkMovementMethod makes links in the
                // result clickable.
                HtmlImageGetter imageGetter = new HtmlImageGetter(viewHolder.analysisView, getActivity());
                HtmlTagHandler tagHandler = HtmlTagHandler.getInstance();
                viewHolder.analysisView.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.analysisView.setText(Html.fromHtml(analysisText, imageGetter, tagHandler));
                // String concatenation shows a null score as the text "null".
                viewHolder.scoreView.setText("" + score);
            } else {
                officialAnalyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages so no reply is handled after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        // Both the offer link and the note text open the same editor, passing the current question
        // and any earlier note.
        switch (view.getId()) {
            case R.id.offer_self_analy:
            case R.id.text_analy_note:
                Intent intent = new Intent(AppUtils.getContext(), OwnAnalysisActivity.class);
                intent.putExtra("questionID", questionId);
                intent.putExtra("userPreNoteString", userPreNote);
                intent.putExtra("userPreID", userPreId);
                // Uses request code 1. onActivityResult only logs; the lists are reloaded by
                // onResume when this fragment comes back.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("TextAnalynisFragment onActivityResult");
    }
}

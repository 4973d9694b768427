/*
 * Shows the user's ability assessment: a list of per-subject scores and a horizontal strip of
 * recommended courses, or an empty view when neither has data. onCreate binds the views and
 * StatAdapter, then initTitleAndLoad starts two HttpTask requests. One sends a JSON body and the
 * other form fields, and both report to the single AbilityEvalHandler under different request
 * codes. showRecommendCourses fills the strip from a course list, and StatAdapter holds the
 * statistics list set through setStatistics. Each path sets its own flag to 1 when its data is
 * empty and calls updateEmptyState, which shows the empty layout only once both flags are set.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.bean.GetUserStatisticsBean;
import cn.miteren.bean.NLPGMainBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ScrollViewAndList;
import cn.miteren.widget.TitleBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.util.List;

/**
 * 类名：NengliPingguActivity<br>
 * 描述：能力评估主界面<br>
 */
public class NengliPingguActivity extends Activity implements View.OnClickListener {
    private LinearLayout container;
    private LinearLayout courseLayout;
    HorizontalScrollView recommendScroll;

    LoadingDialog loadingDialog;
    ToastUtil messageHelper;
    private ScrollViewAndList abilityList;
    private TextView goExamButton;
    private ScrollView scoreScroll;
    private LinearLayout emptyLayout;
    TextView descriptionView;
    /**是否获取到数据的标识* */
    int statEmpty = 0;
    /**
     * Set to 1 when the course list is null or empty; statEmpty is the matching flag for
     * statistics and is set by StatAdapter.getCount. Neither flag is set back to 0 in this class,
     * so once both are 1 the empty layout stays.
     */
    int courseEmpty = 0;
    StatAdapter adapter;

    private TitleBar titleBar;
    /**
     * Each request hands its own code to HttpTask together with the shared handler, so the two
     * replies arriving at that one handler carry distinct codes.
     */
    private static final int REQUEST_STATISTICS = 1;
    private static final int REQUEST_RECOMMEND = 2;

    /**
     * One handler built around this activity serves both HttpTask requests.
     */
    Handler handler = new AbilityEvalHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_ability_assessment);
        container = (LinearLayout) findViewById(R.id.ability_llhs);
        goExamButton = (TextView) findViewById(R.id.ability_godati);
        goExamButton.setOnClickListener(this);
        scoreScroll = (ScrollView) findViewById(R.id.ability_num);
        emptyLayout = (LinearLayout) findViewById(R.id.ability_nonum);
        descriptionView = (TextView) findViewById(R.id.ability_miaoshu);
        loadingDialog = new LoadingDialog(NengliPingguActivity.this);
        messageHelper = new ToastUtil(NengliPingguActivity.this);
        recommendScroll = (HorizontalScrollView) findViewById(R.id.ability_hs);
        // 初始化参数
        abilityList = (ScrollViewAndList) findViewById(R.id.ability_list);
        // The adapter is bound before any data exists, so its statistics list is still null at the
        // first layout pass, and getCount then marks statistics as empty.
        adapter = new StatAdapter();
        abilityList.setAdapter(adapter);
        // Runs last, so the loading dialog, the handler and the views that the requests touch
        // already exist.
        initTitleAndLoad();
    }

    public void initTitleAndLoad() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("能力评估");

        // Back clicks go to onClick, which finishes the activity on the title-back id.
        titleBar.getBackView().setOnClickListener(this);
        requestStatistics();
        requestRecommendCourses();
    }

    /**
     * 发送获取科目统计的请求,成功后在handler处理
     */
    private void requestStatistics() {
        loadingDialog.show(R.string.msg_load_ing);
        // 参数初始化
        NLPGMainBean nlpgMainBean = new NLPGMainBean();
        NLPGMainBean.NLPGDate nlpgDate = new NLPGMainBean.NLPGDate();
        // Exam id and username come from SpUtil with an empty-string default, so a missing value
        // is sent as empty text rather than null.
        nlpgDate.ExamID = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        nlpgDate.Username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        nlpgMainBean.Data = nlpgDate;
        // The bean is serialized to JSON and sent under REQUEST_STATISTICS; the reply goes to
        // handler.
        new HttpTask(NengliPingguActivity.this, handler,
                "http://quiz.example/api/UserSubjectStatistics/GetUserStatistics", new Gson().toJson(nlpgMainBean),
                REQUEST_STATISTICS).execute();
    }

    /**
     * 发送获取推荐精品课/轻直播的请求,成功后在handler处理
     */
    private void requestRecommendCourses() {
        loadingDialog.show(R.string.msg_load_ing);
        // 参数初始化
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        // The same stored exam id is sent here under the SysClassId key, as form fields rather
        // than as JSON.
        params.add("SysClassId", (String) SpUtil.get(AppUtils.getContext(), "examId", ""));
        params.add("username", (String) SpUtil.get(AppUtils.getContext(), "username", ""));
        new HttpTask(NengliPingguActivity.this, handler,
                "http://course.example/api/Course/GetRecommendCourse", REQUEST_RECOMMEND).execute(params.build());
        // Hides the strip as soon as the request starts; only showRecommendCourses with a
        // non-empty list makes it visible again.
        recommendScroll.setVisibility(View.GONE);
    }

    /**
     * Inflates one row per course and appends it to container. A null or empty list instead marks
     * courses as empty, hides the strip and rechecks the empty state.
     */
    final void showRecommendCourses(List<GetRecommendCourseBean.Data.CourseList> courses) {
        if (courses != null && courses.size() > 0) {
            recommendScroll.setVisibility(View.VISIBLE);
            for (int i = 0; i < courses.size(); i++) {
                // 精品课推荐view
                View course = LayoutInflater.from(this).inflate(R.layout.item_ability_asshscroll, null);
                ImageView courseImg = (ImageView) course.findViewById(R.id.iv_ability_list);
                TextView courseName = (TextView) course.findViewById(R.id.tv_ability_list);
                // Concatenating with an empty string turns a null Title into the text null.
                courseName.setText(courses.get(i).Title + "");
                ImageLoader.getInstance().displayImage(courses.get(i).Img, courseImg);
                courseLayout = (LinearLayout) course.findViewById(R.id.ll_ability_asshscroll);
                // Each row's layout gets its list index as its view id, and its listener receives
                // the full course list.
                courseLayout.setId(i);
                courseLayout.setOnClickListener(new RecommendCourseClickListener(this,courses));
                container.addView(course);
            }
        } else {
            courseEmpty = 1;
            recommendScroll.setVisibility(View.GONE);
            updateEmptyState();
        }
    }

    /**
     * 是否显示数据为空的视图
     */
    final void updateEmptyState() {
        // The empty view appears only when both flags are 1. For example, statEmpty 1 with
        // courseEmpty 0 still shows the score scroll.
        if (statEmpty == 1 && courseEmpty == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            scoreScroll.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            scoreScroll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.ability_godati:
                AppUtils.openAction(AppUtils.getContext(), null, "1", "0", null, null, true);
                break;
            default:
                break;
        }
    }


    /**
     * Binds the per-subject statistics list to abilityList. setStatistics only replaces the list
     * reference and does not call notifyDataSetChanged itself.
     */
    class StatAdapter extends BaseAdapter {
        final NengliPingguActivity activity = NengliPingguActivity.this;
        public List<GetUserStatisticsBean.Data> statistics;

        private StatAdapter() {
        }

        public void setStatistics(List<GetUserStatisticsBean.Data> data) {
            statistics = data;
        }

        @Override
        public int getCount() {
            int size = 0;
            // A null or empty list counts as no statistics. The flag and the empty-state check run
            // as a side effect of the list asking for its count.
            if (statistics != null && statistics.size() > 0) {
                size = statistics.size();
            } else {
                statEmpty = 1;
                updateEmptyState();
                size = 0;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row data; getView reads statistics by index
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            StatHolder holder;
            // A row is inflated only when there is no view to recycle; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new StatHolder();
                convertView = LayoutInflater.from(NengliPingguActivity.this).inflate(R.layout.item_ability_asslistview, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.ability_name);
                holder.scoreView = (TextView) convertView.findViewById(R.id.ability_fehshu);
                holder.rateView = (TextView) convertView.findViewById(R.id.ability_zhenqu);
                holder.rightView = (TextView) convertView.findViewById(R.id.ability_duiti);
                holder.countView = (TextView) convertView.findViewById(R.id.ability_zongshu);
                convertView.setTag(holder);
            } else {
                holder = (StatHolder) convertView.getTag();
            }
            holder.nameView.setText(statistics.get(position).SubjectName + "");
            holder.scoreView.setText(statistics.get(position).EstimateScore + "");
            // RightRate gets a percent sign appended, so 75 shows as 75%.
            holder.rateView.setText(statistics.get(position).RightRate + "%");
            holder.rightView.setText(statistics.get(position).RightCount + "");
            holder.countView.setText(statistics.get(position).TestCount + "");
            // A new listener holding this adapter and the row position is attached on every bind,
            // so a recycled row never keeps the position of an earlier row.
            convertView.setOnClickListener(new SubjectItemClickListener(this,position));
            return convertView;
        }

        private class StatHolder {
            private TextView nameView;
            private TextView scoreView;
            private TextView rateView;
            private TextView rightView;
            private TextView countView;
        }
    }

}

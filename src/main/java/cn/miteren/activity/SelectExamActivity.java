/*
 * Loads in two steps through SelectExamHandler: onCreate sends the app config request with code 1,
 * and requestExamCategories sends the exam list with code 2. requestExamCategories is
 * package-visible beside the handler that is given this activity. A category tap fills the right
 * list from examBean and stores the position; an exam tap saves its id and closes the screen. The
 * RecyclerView's ExamAdapter is a separate list of configured exams, filled through setData.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.ExamCategoryAdapter;
import cn.miteren.adapter.ExamRightAdapter;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择考试: loads the app configuration (sign and SDK keys), then the exam categories (left) and
 * the exams of the chosen category (right). Picking an exam stores it as "examId".
 */
public class SelectExamActivity extends AppCompatActivity implements View.OnClickListener {
    LoadingDialog loadingHelper;
    ToastUtil toastUtil;
    RecyclerView recyclerView;
    ExamAdapter examAdapter;
    /**
     * Must be set before any category tap, since selectCategory indexes its Data by the tapped
     * position.
     */
    ZDWXExamBean examBean;
    ExamCategoryAdapter categoryAdapter;
    ExamRightAdapter childAdapter;
    /**
     * Starts empty and is then replaced, not copied, by the tapped category's Children, so the
     * right list and the exam taps read the same list.
     */
    List<ZDWXExamBean.Data> childList = new ArrayList<ZDWXExamBean.Data>();
    private final SelectExamHandler handler = new SelectExamHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam);
        loadingHelper = new LoadingDialog(this);
        toastUtil = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择考试");
        titleBar.getBackView().setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.select_exam_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        examAdapter = new ExamAdapter(this);

        ListView categoryList = (ListView) findViewById(R.id.select_exam_left_lv);
        categoryAdapter = new ExamCategoryAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
            }
        });
        ListView examList = (ListView) findViewById(R.id.select_exam_right_lv);
        childAdapter = new ExamRightAdapter(this);
        examList.setAdapter(childAdapter);
        examList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At tap time childList is the tapped category's Children, so the position matches
                // the row on screen.
                selectExam(childList.get(position).Id);
            }
        });
        requestAppConfig();
    }

    private void requestAppConfig() {
        // Shown without a message for the first step; code 1 marks this reply.
        loadingHelper.show();
        new HttpTask(this, handler, "http://coreapi.exam-service.example/api/App/GetAppConfig?sysClassId="
                + AppUtils.getSysClassId() + "&userId=" + AppUtils.getUserId() + "&key=" + AppUtils.getKey(), 1).execute();
    }

    void requestExamCategories() {
        // Sends the same sysClassId and key as the config call; code 2 marks this reply. The
        // dialog is not shown again here.
        new HttpTask(this, handler, "http://api.exam-service.example/app/exam.ashx?t=getexams&sysClassId="
                + AppUtils.getSysClassId() + "&key=" + AppUtils.getKey(), 2).execute();
    }

    private void selectCategory(int position) {
        // Stored as an int under "ExamCateGoryPosition" on every tap, before the lists change.
        SpUtil.put(AppUtils.getContext(), "ExamCateGoryPosition", position);
        childList = examBean.Data.get(position).Children;
        childAdapter.setExams(childList);
        // The left list is redrawn as well as the right one, although only the right one's data
        // changed.
        categoryAdapter.notifyDataSetChanged();
        childAdapter.notifyDataSetChanged();
    }

    /**
     * The study screens reload their subjects for the new exam when they come back.
     */
    void selectExam(String classId) {
        // Saved under "examId", the key SettingZoneActivity reads as its sysClassId; finish
        // returns to the screen that opened this one.
        SpUtil.put(AppUtils.getContext(), "examId", classId);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is acted on; any other view is ignored.
        if (v.getId() == R.id.imageview_title_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued replies and closes the dialog before super.onDestroy, so neither outlives
        // the screen.
        handler.removeCallbacksAndMessages(null);
        AppUtils.dismissDialog(loadingHelper);
        super.onDestroy();
    }

    /**
     * The exams of the app configuration, for an agent build (a user id other than the app's own).
     */
    static class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {
        final SelectExamActivity activity;
        List<AppConfigBean.Data.AppAppliaction.Children> exams = new ArrayList<AppConfigBean.Data.AppAppliaction.Children>();

        ExamAdapter(SelectExamActivity activity) {
            this.activity = activity;
        }

        /**
         * message is ignored: the list is replaced by reference and the whole view redrawn.
         */
        void setData(List<AppConfigBean.Data.AppAppliaction.Children> exams, String message) {
            this.exams = exams;
            notifyDataSetChanged();
        }

        @Override
        public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExamViewHolder(this, AppUtils.inflate(R.layout.item_subject_select));
        }

        @Override
        public void onBindViewHolder(ExamViewHolder holder, int position) {
            // Each bind stores the whole list in the holder and makes a new listener holding the
            // position, so a recycled row always points at its current item.
            holder.examList = exams;
            holder.title.setText(exams.get(position).Title);
            holder.itemView.setOnClickListener(new SelectExamItemClickListener(holder, position));
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }

        static class ExamViewHolder extends RecyclerView.ViewHolder {
            final ExamAdapter adapter;
            final TextView title;
            List examList;

            ExamViewHolder(ExamAdapter adapter, View view) {
                super(view);
                this.adapter = adapter;
                title = (TextView) view.findViewById(R.id.tv_subject_name);
            }
        }
    }
}

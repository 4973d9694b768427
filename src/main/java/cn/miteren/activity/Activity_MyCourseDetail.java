/*
 * Drives its work through MyCourseDetailHandler by message number: onCreate sends 1, a row tap 3,
 * opening the download dialog 5, and the dialog's confirm 7. HttpTask replies come back as 2
 * (sections), 4 (play), 6 (dialog courses) and 8 (downloads). Both lists page PAGE_SIZE rows at a
 * time with their own page numbers, and MyCourseRefreshListener handles pulls on the section list.
 * The dialog's picks are the Bl flags on the course rows: requestDownloads joins them into an id
 * list and updateSelection counts them.
 */
package cn.miteren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DownloadStore;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;

/**
 * 我的课程: the class hours of the user's course (the subject picked), page by page; a tap plays
 * one. The download dialog lists them again with a box each; the ones online can be picked and
 * downloaded, which opens the download manager.
 */
public class Activity_MyCourseDetail extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Rows asked for per page in both lists.
     */
    private static final int PAGE_SIZE = 20;
    LoadingDialog loadingDialog;
    ToastUtil toast;
    /**
     * Pages start at 1; the dialog's page goes back to 1 each time the dialog opens.
     */
    int sectionPageNo = 1;
    int coursePageNo = 1;
    int sectionIndex;
    ArrayList<MyCourseHourBean.MyCourseHourData> sectionList = new ArrayList<MyCourseHourBean.MyCourseHourData>();
    /**
     * Rows of the latest section page; prepareLoad sets it to null before a pull loads a page.
     */
    ArrayList<MyCourseHourBean.MyCourseHourData> newSections;
    ArrayList<MyCourseHourBean.MyCourseHourData> courseList = new ArrayList<MyCourseHourBean.MyCourseHourData>();
    ArrayList<MyCourseHourBean.MyCourseHourData> newCourses;
    ArrayList<VideoPlayBean.VideoPlayData> videoList;
    SectionAdapter sectionAdapter;
    CourseAdapter courseAdapter;
    PullToRefreshListView sectionListView;
    PullToRefreshListView courseListView;
    Dialog dialog;
    DownloadStore downloadManager;
    String courseId;
    /** The course version of My course videos in the download store. */
    String sectionVersion = "old";
    private TextView downloadButton;
    final MyCourseDetailHandler handler = new MyCourseDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_my_course_detail);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        downloadManager = DownloadStore.get(this);
        // The course is read once, from the subject picked, and every request uses it.
        courseId = AppUtils.getSubjectId();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的课程");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.setRightText(getString(R.string.video_download));
        titleBar.getRightTextView().setOnClickListener(this);

        sectionListView = (PullToRefreshListView) findViewById(R.id.my_course_sections);
        sectionAdapter = new SectionAdapter();
        sectionListView.getRefreshableView().setAdapter(sectionAdapter);
        sectionListView.getRefreshableView().setOnItemClickListener(this);
        sectionListView.setOnRefreshListener(new MyCourseRefreshListener(this));

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_my_course_download, null);
        courseListView = (PullToRefreshListView) dialogView.findViewById(R.id.my_course_courses);
        courseAdapter = new CourseAdapter(this);
        courseListView.getRefreshableView().setAdapter(courseAdapter);
        downloadButton = (TextView) dialogView.findViewById(R.id.my_course_download_confirm);
        downloadButton.setOnClickListener(this);
        dialog = new Dialog(this);
        dialog.setContentView(dialogView);
        // Sent last, after the lists, adapters and dialog are all set up.
        handler.sendEmptyMessage(1);
    }

    /** Reply 2. */
    void requestSectionList() {
        // Page and size go in the query, for example page 2 with 20 rows; session() appends its
        // own query part.
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=sections&courseId=" + courseId + "&page="
                + sectionPageNo + "&pageSize=" + PAGE_SIZE + ZhangJieDetailActivity.session(), 2).execute();
    }

    /** Reply 6. */
    void requestCourseList() {
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=courses&courseId=" + courseId + "&page="
                + coursePageNo + "&pageSize=" + PAGE_SIZE + ZhangJieDetailActivity.session(), 6).execute();
    }

    /** The class hour at sectionIndex; reply 4. */
    void requestPlayVideo() {
        // sectionIndex is set by onItemClick just before message 3.
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=play&id=" + sectionList.get(sectionIndex).Id
                + ZhangJieDetailActivity.session(), 4).execute();
    }

    /** The videos of the picked class hours; reply 8. */
    void requestDownloads() {
        StringBuilder ids = new StringBuilder();
        for (MyCourseHourBean.MyCourseHourData course : courseList) {
            if (course.Bl) {
                // Joins the Ids of the picked rows with commas and no leading comma: picks 12 and
                // 15 give "12,15". With no picks, the ids part is empty.
                ids.append(ids.length() == 0 ? "" : ",").append(course.Id);
            }
        }
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=download&ids=" + ids
                + ZhangJieDetailActivity.session(), 8).execute();
    }

    /** Before a pull loads a page: the page it appends to is the one shown. */
    void prepareLoad() {
        newSections = null;
    }

    void reLogin() {
        // The login screen is opened by class name, and this screen closes behind it.
        startActivity(new Intent().setClassName(this, "cn.miteren.activity.Activity_Login"));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The handler reads sectionIndex when message 3 arrives.
        sectionIndex = position;
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                // Each opening restarts the dialog's list at page 1 and refreshes the picked count
                // on the button before loading.
                coursePageNo = 1;
                courseAdapter.updateSelection();
                dialog.show();
                handler.sendEmptyMessage(5);
                break;
            case R.id.my_course_download_confirm:
                // Confirm is message 7; requestDownloads reads the picks from courseList.
                handler.sendEmptyMessage(7);
                break;
            default:
                break;
        }
    }

    /** The class hours to play. */
    class SectionAdapter extends BaseAdapter {
        /**
         * Holds the list passed to setData, not a copy, so changes to that list show after
         * notifyDataSetChanged.
         */
        private ArrayList<MyCourseHourBean.MyCourseHourData> sections = new ArrayList<MyCourseHourBean.MyCourseHourData>();

        void setData(ArrayList<MyCourseHourBean.MyCourseHourData> sections) {
            this.sections = sections;
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(sections.get(position).Title);
            return convertView;
        }
    }

    /** The class hours of the download dialog, each with its box. */
    static class CourseAdapter extends BaseAdapter {
        /**
         * Static, with an explicit reference to the activity, through which it reaches
         * downloadButton and the layout inflater.
         */
        final Activity_MyCourseDetail activity;
        private ArrayList<MyCourseHourBean.MyCourseHourData> courses = new ArrayList<MyCourseHourBean.MyCourseHourData>();

        CourseAdapter(Activity_MyCourseDetail activity) {
            this.activity = activity;
        }

        void setData(ArrayList<MyCourseHourBean.MyCourseHourData> courses) {
            this.courses = courses;
        }

        /** Shows how many are picked on the download button. */
        void updateSelection() {
            int picked = 0;
            for (MyCourseHourBean.MyCourseHourData course : courses) {
                if (course.Bl) {
                    picked++;
                }
            }
            // For example, three picked rows show the download label followed by "(3)".
            activity.downloadButton.setText(activity.getString(R.string.video_download) + "(" + picked + ")");
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_my_course_hour, parent, false);
                holder = new CourseViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.my_course_hour_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.my_course_hour_check);
                convertView.setTag(holder);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }
            holder.titleView.setText(courses.get(position).Title);
            // The listener is detached before setChecked, so restoring a recycled box does not
            // fire for the wrong row.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(courses.get(position).Bl);
            // A fresh listener on each bind carries the current position and holder.
            holder.checkBox.setOnCheckedChangeListener(new CourseCheckChangeListener(this, holder, position));
            return convertView;
        }

        static class CourseViewHolder {
            TextView titleView;
            CheckBox checkBox;
        }
    }
}

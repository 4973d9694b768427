/*
 * Keeps three parallel lists (ids, titles, and whether each row is a lesson) that are always
 * cleared and appended together, so one index means the same row in each. Rows come either from
 * setChapterList, which flattens the lesson tree depth first, or from loadChapters, whose reply
 * the handler turns into flat lesson rows. show() redraws the adapter over titles and checks the
 * row whose id equals currentId. It does nothing until onCreateView has built the list, and
 * onCreateView then runs it again.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter page of ZhangJieDetailActivity: the lessons around the one playing, the playing one
 * marked. A tap on another lesson plays it; a chapter row with lessons under it does nothing.
 */
public class ChapterListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final List<String> ids = new ArrayList<String>();
    private final List<String> titles = new ArrayList<String>();
    private final List<Boolean> lessons = new ArrayList<Boolean>();
    private String currentId;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * Handles the sections reply on the creating thread's looper. A State other than 1 is ignored,
     * and a parse error or missing field is only printed; both leave the rows as they were.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("章节列表:" + msg.obj);
            try {
                MyCourseHourBean bean = new Gson().fromJson((String) msg.obj, MyCourseHourBean.class);
                if (bean.State == 1) {
                    clear();
                    for (MyCourseHourBean.MyCourseHourData hour : bean.Data) {
                        // Every row from this reply counts as a lesson, so any of them can be
                        // tapped to switch to it.
                        addRow(hour.Id, hour.Title, true);
                    }
                    show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhangjie_chapters, container, false);
        listView = (ListView) view.findViewById(R.id.chapter_list);
        // The adapter reads titles directly, so changing that list and calling
        // notifyDataSetChanged is how the rows are redrawn.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, titles);
        listView.setAdapter(adapter);
        // Single-choice mode lets show() mark exactly one row, the playing lesson.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        // Draws any rows set before the view existed.
        show();
        return view;
    }

    /**
     * The class hours of My course around classHoursId, one page of pageSize.
     */
    public void loadChapters(String classHoursId, int page, int pageSize) {
        // Set before the request is sent, so show() checks the requested lesson when the reply
        // arrives.
        currentId = classHoursId;
        new HttpTask(AppUtils.getContext(), handler, "http://api.exam-service.example/app/video.ashx?t=sections&id="
                + classHoursId + "&page=" + page + "&pageSize=" + pageSize + "&username=" + AppUtils.getUsername()
                + "&token=" + AppUtils.getLoginToken() + "&key=" + AppUtils.getKey(), 1).execute();
    }

    /**
     * Shows the lesson tree, chapters above their lessons.
     */
    public void setChapterList(List<ClassHoursList> list, String classHoursId) {
        currentId = classHoursId;
        clear();
        addNodes(list, "");
        show();
    }

    private void addNodes(List<ClassHoursList> list, String indent) {
        if (list == null) {
            return;
        }
        for (ClassHoursList node : list) {
            // A node is a lesson only when it has no children. For example, a chapter with two
            // lessons gives three rows: the chapter (not a lesson), then both lessons indented
            // four more spaces by the recursive call.
            boolean lesson = node.Children == null || node.Children.isEmpty();
            addRow(node.Id, indent + node.Title, lesson);
            addNodes(node.Children, indent + "    ");
        }
    }

    private void clear() {
        ids.clear();
        titles.clear();
        lessons.clear();
    }

    private void addRow(String id, String title, boolean lesson) {
        ids.add(id);
        titles.add(title);
        lessons.add(lesson);
    }

    private void show() {
        // listView is null before onCreateView. The data stays in the lists until then, and
        // onCreateView shows it.
        if (listView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Cleared first so that no row stays checked when currentId is not among the ids.
        listView.clearChoices();
        int current = ids.indexOf(currentId);
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In a single-choice list, a tap checks the tapped row. So a tap on a chapter row, or on
        // the lesson already playing, calls show() to move the mark back to the playing lesson.
        if (lessons.get(position) && !ids.get(position).equals(currentId)) {
            ((ZhangJieDetailActivity) getActivity()).switchLesson(ids.get(position));
        } else {
            show();
        }
    }
}

/*
 * courses and rows are parallel lists: rows[i] is the text for courses[i], so a tapped position
 * picks its course directly. setRecommendCourses refills both and may run before the view exists;
 * the adapter created in onCreateView then picks up the rows.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.miteren.bean.VideoPlayingBean;
import cn.miteren.hdyzhuntiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend page of ZhangJieDetailActivity: courses to buy; a tap opens the course detail.
 */
public class RecommendFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final List<VideoPlayingBean.RecommendCourse> courses = new ArrayList<VideoPlayingBean.RecommendCourse>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhangjie_recommend, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        ListView listView = (ListView) view.findViewById(R.id.recommend_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * A null list empties the page.
     */
    public void setRecommendCourses(List<VideoPlayingBean.RecommendCourse> list) {
        courses.clear();
        rows.clear();
        if (list != null) {
            courses.addAll(list);
            for (VideoPlayingBean.RecommendCourse course : list) {
                // A double prints with a decimal point, so a course named Math priced 99 shows as
                // "Math  ￥99.0".
                rows.add(course.ProductName + "  ￥" + course.Price);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Names the target activity by its class name as a string rather than by a class
        // reference.
        Intent intent = new Intent().setClassName(getActivity(), "cn.miteren.activity.SelfExamCourseDetailActivity");
        intent.putExtra("productId", courses.get(position).ProductsId);
        startActivity(intent);
    }
}

/*
 * Binds a list of course configs to a RecyclerView. Each row inflates item_study_module and shows
 * the course's title and image, falling back to u_default. A tap starts Activity_WebView with the
 * course's Title and Url as the "title" and "url" extras. setData only stores the list and does
 * not notify, so the owner refreshes the view after calling it.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.Activity_WebView;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended courses: image and title; a tap opens the course page.
 */
public class CourseRecommendAdapter extends RecyclerView.Adapter<CourseRecommendAdapter.CourseHolder> {
    private final Activity activity;
    /**
     * Starts empty so getItemCount returns 0 before setData is ever called.
     */
    private List<CourseAllBean.CourseAllData.CourseConfig> courses = new ArrayList<CourseAllBean.CourseAllData.CourseConfig>();

    public CourseRecommendAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<CourseAllBean.CourseAllData.CourseConfig> courses) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never call
        // methods on null. A non-null list is kept by reference, so the caller's later changes to
        // it show after the next refresh.
        this.courses = courses == null ? new ArrayList<CourseAllBean.CourseAllData.CourseConfig>() : courses;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(AppUtils.inflate(R.layout.item_study_module));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // Final so the click listener below can capture this row's course. The listener is
        // replaced on every bind, so a recycled holder opens the course it shows now, not the one
        // it showed before.
        final CourseAllBean.CourseAllData.CourseConfig course = courses.get(position);
        holder.title.setText(course.Title);
        AppUtils.loadImage(holder.image, course.Img, R.mipmap.u_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Activity_WebView.class).putExtra("title", course.Title)
                        .putExtra("url", course.Url));
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CourseHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on every bind.
            image = (ImageView) view.findViewById(R.id.item_module_icon);
            title = (TextView) view.findViewById(R.id.item_module_title);
        }
    }
}

/*
 * Serves one grid made of two lists joined end to end. Positions below modules.size() are
 * app-config modules; the rest are course configs, offset by that size. Both kinds bind
 * item_study_module with a title, an image (the module's Ico or the course's Img, defaulting to
 * u_default) and a click. The click opens Activity_WebView with the cell's title and url. The
 * setters store lists by reference without notifying, so the owner refreshes after calling them.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.Activity_WebView;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the study-home module grid: the modules, then the courses. A cell opens its page.
 */
public class ModuleGridAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Both lists start empty so getCount works before either setter runs. The setters must not be
     * given null, because getCount calls size on both lists.
     */
    private List<AppConfigBean.Data.Modules> modules = new ArrayList<AppConfigBean.Data.Modules>();
    private List<CourseAllBean.CourseAllData.CourseConfig> courseConfigs = new ArrayList<CourseAllBean.CourseAllData.CourseConfig>();

    public ModuleGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules;
    }

    public void setCourseConfigs(ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs) {
        this.courseConfigs = courseConfigs;
    }

    @Override
    public int getCount() {
        return modules.size() + courseConfigs.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 modules and 2 courses, getCount is 5 and position 4 maps to
        // courseConfigs.get(1).
        return position < modules.size() ? modules.get(position) : courseConfigs.get(position - modules.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_study_module);
        }
        // Final locals so the click listener can capture this cell's title and url. The listener
        // is replaced on every bind, so a recycled cell opens what it now shows.
        final String title, image, url;
        if (position < modules.size()) {
            AppConfigBean.Data.Modules module = modules.get(position);
            title = module.Title;
            image = module.Ico;
            url = module.Url;
        } else {
            CourseAllBean.CourseAllData.CourseConfig course = courseConfigs.get(position - modules.size());
            title = course.Title;
            image = course.Img;
            url = course.Url;
        }
        ((TextView) convertView.findViewById(R.id.item_module_title)).setText(title);
        AppUtils.loadImage((ImageView) convertView.findViewById(R.id.item_module_icon), image, R.mipmap.u_default);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, Activity_WebView.class).putExtra("title", title).putExtra("url", url));
            }
        });
        return convertView;
    }
}

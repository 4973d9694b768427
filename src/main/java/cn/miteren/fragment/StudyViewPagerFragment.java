/*
 * Shows one page of the study ViewPager as a non-scrolling grid whose adapter receives module and
 * course config lists. newInstance stores a Bundle as the arguments, onCreate reads the "data" and
 * "courseData" serializable entries from it, and onCreateView builds the grid. The setters replace
 * the lists directly, but onCreate overwrites both fields from the arguments. A setter therefore
 * only reaches the grid if it is called after onCreate and before onCreateView.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.adapter.ModuleGridAdapter;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: 学习页ViewPager显示的每页
 */
public class StudyViewPagerFragment extends Fragment{

    private NoScrollGridView gridView;
    private List<AppConfigBean.Data.Modules> modules;
    private ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must not be null here, so the fragment has to be built through newInstance
        // or be given arguments. A missing key leaves its field null.
        Bundle data = getArguments();
        modules = (List<AppConfigBean.Data.Modules>) data.getSerializable("data");
        courseConfigs = (ArrayList<CourseAllBean.CourseAllData.CourseConfig>) data.getSerializable("courseData");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through AppUtils; the supplied inflater and container are not
        // used.
        View view = AppUtils.inflate(R.layout.fragment_study_viewpager);
        gridView = (NoScrollGridView) view.findViewById(R.id.fragment_study_vp_gv);
        ModuleGridAdapter adapter = new ModuleGridAdapter(getActivity());
        // A null or empty list is not passed on, and the adapter is left without it.
        if(modules != null && modules.size() > 0){
            adapter.setModules(modules);
        }
        if(courseConfigs != null && courseConfigs.size() > 0){
            adapter.setCourseConfigs(courseConfigs);
        }
        gridView.setAdapter(adapter);
        return view;
    }

    public static StudyViewPagerFragment newInstance(Bundle bundle) {

        StudyViewPagerFragment fragment = new StudyViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置模块数据
     */
    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules;
    }

    /**
     * 设置课程配置数据
     */
    public void setCourseConfigs(ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs) {
        this.courseConfigs = courseConfigs;
    }
}

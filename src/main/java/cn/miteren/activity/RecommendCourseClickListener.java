/*
 * Opens a recommended course from NengliPingguActivity. It uses the clicked view's id as the index
 * into the course list and each course's TypeAction to choose how to open it.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;

import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.utils.AppUtils;

import java.util.List;

class RecommendCourseClickListener implements android.view.View.OnClickListener {
    final cn.miteren.activity.NengliPingguActivity activity;
    final List<GetRecommendCourseBean.Data.CourseList> courses;
    RecommendCourseClickListener(cn.miteren.activity.NengliPingguActivity nengliPingguActivity, List<GetRecommendCourseBean.Data.CourseList> list) {
        activity = nengliPingguActivity;
        courses = list;
    }

    public void onClick(View v) {
        // A view with id 3 selects courses.get(3); only ids 0 to 19 can match the loop, and a
        // TypeAction other than 1 or 2 does nothing.
        int index = v.getId();
        for(int j = 0; j < 20; j++)
        {
            if(j == index)
            {
                // 2: native page, 1: player
                if(courses.get(j).TypeAction == 2)
                {
                    AppUtils.openAction(AppUtils.getContext(), null, "5", "1", null, courses.get(j).ProductsId, true);
                }else if(courses.get(j).TypeAction == 1)
                {
                    Intent intent= new Intent(AppUtils.getContext(), RecordPlayActivity.class);
                    intent.putExtra("ProductsId", courses.get(j).ProductsId);
                    activity.startActivity(intent);
                }
            }
        }
    }

}

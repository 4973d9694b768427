package cn.miteren.activity;

import android.widget.CompoundButton;

/**
 * Bound to one row's checkbox; i is that row's index in courseList.
 */
class CourseCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_MyCourseDetail.CourseAdapter adapter;
	final Activity_MyCourseDetail.CourseAdapter.CourseViewHolder holder;
	final int i;

	CourseCheckChangeListener(Activity_MyCourseDetail.CourseAdapter courseAdapter, Activity_MyCourseDetail.CourseAdapter.CourseViewHolder courseViewHolder, int i) {
		adapter = courseAdapter;
		holder = courseViewHolder;
		this.i = i;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
								 boolean b) {
		// Only Status 1 courses can be selected. Unchecking the box for any other status calls
		// this listener again with it unchecked, which clears the flag.
		if (holder.checkBox.isChecked()) {
			if (adapter.activity.courseList.get(i).Status==1){
				adapter.activity.courseList.get(i).setBl(true);
				adapter.updateSelection();
			}else {
				adapter.activity.toast.show("未上线");
				holder.checkBox.setChecked(false);
			}
		} else {
			adapter.activity.courseList.get(i).setBl(false);
			adapter.updateSelection();
		}
	}
}

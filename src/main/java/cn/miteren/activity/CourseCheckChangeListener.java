/*
 * Keeps a course row's selection flag in step with its checkbox: a check is kept only when the
 * course's Status is 1, otherwise a toast appears and the box is unchecked again, and each
 * accepted change asks the adapter to update the selection.
 */
package cn.miteren.activity;

import android.widget.CompoundButton;

/**
 * Bound to one row's checkbox; position is that row's index in courseList.
 */
class CourseCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_MyCourseDetail.CourseAdapter adapter;
	final Activity_MyCourseDetail.CourseAdapter.CourseViewHolder holder;
	final int position;

	CourseCheckChangeListener(Activity_MyCourseDetail.CourseAdapter courseAdapter, Activity_MyCourseDetail.CourseAdapter.CourseViewHolder courseViewHolder, int position) {
		adapter = courseAdapter;
		holder = courseViewHolder;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
								 boolean isChecked) {
		if (holder.checkBox.isChecked()) {
			if (adapter.activity.courseList.get(position).Status==1){
				adapter.activity.courseList.get(position).setBl(true);
				adapter.updateSelection();
			}else {
				adapter.activity.toast.show("未上线");
				// Unchecking here fires this listener again through the else branch, which sets Bl
				// to false and calls updateSelection.
				holder.checkBox.setChecked(false);
			}
		} else {
			adapter.activity.courseList.get(position).setBl(false);
			adapter.updateSelection();
		}
	}
}

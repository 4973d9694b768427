package cn.miteren.fragment;

import android.view.View;

/**
 * Returns true for every long press, so the course WebView never starts its default long-press
 * handling.
 */
class CourseDetailLongClickListener implements View.OnLongClickListener {
    final CourseDetailFragment fragment;

    CourseDetailLongClickListener(CourseDetailFragment courseDetailFragment) {
        this.fragment = courseDetailFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}

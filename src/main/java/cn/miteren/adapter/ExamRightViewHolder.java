/*
 * Holds the title view and divider line of one exam row so they are found once.
 */
package cn.miteren.adapter;

import android.view.View;

import cn.miteren.view.TextViewHeight;

/**
 * A row of ExamRightAdapter: the exam's title and the line under it.
 */
class ExamRightViewHolder {
    TextViewHeight title;
    View line;
}

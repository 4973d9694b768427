/*
 * Builds a list of exam titles, one row per ZDWXExamBean.Data, reusing rows through a holder kept
 * in the view's tag. The row whose Id equals the exam id saved under "examId" is drawn in the
 * accent colour, and every other row is black.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.TextViewHeight;

import java.util.ArrayList;
import java.util.List;

public class ExamRightAdapter extends BaseAdapter {
    private Context context;
    private List<ZDWXExamBean.Data> exams;

    public ExamRightAdapter(Context context) {
        this.context = context;
        this.exams = new ArrayList<ZDWXExamBean.Data>();
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamRightViewHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_selectexam_right);
            holder = new ExamRightViewHolder();
            holder.title = (TextViewHeight) convertView.findViewById(R.id.select_exam_right);
            holder.line = convertView.findViewById(R.id.select_exam_line);
            convertView.setTag(holder);
        } else {
            holder = (ExamRightViewHolder) convertView.getTag();
        }
        holder.title.setText(exams.get(position).ShortTitle+"");
        // The empty-string default means no row matches until an id is saved; a row with a null Id
        // throws at equals, because the call is made on Id.
        String examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        // The colour is set on both branches because a recycled row keeps the colour of the row it
        // showed before.
        if (exams.get(position).Id.equals(examId)) {
            holder.title.setTextColor(AppUtils.getColor(R.color.colorAccount));
        } else {
            holder.title.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh the list.
     */
    public void setExams(List<ZDWXExamBean.Data> exams) {
        this.exams = exams;
    }
}

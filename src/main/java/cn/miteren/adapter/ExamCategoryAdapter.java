/*
 * Builds the list of exam categories, one row per ZDWXExamBean.Data, with its short title and an
 * icon. getView reuses rows through an ExamViewHolder kept in the view's tag and highlights the
 * row whose index equals the position saved under "ExamCateGoryPosition", 0 when nothing is saved.
 * It then starts a Universal Image Loader request whose CategoryImageListener puts the bitmap into
 * that row's icon view.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExamCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ZDWXExamBean.Data> exams;

    public ExamCategoryAdapter(Context context) {
        this.context = context;
        this.exams = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so callers cannot read a row's data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_selectexam_first);
            holder = new ExamViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }
        holder.title.setText(exams.get(position).ShortTitle+"");
        // Both branches set the text and background colours because a recycled row keeps the
        // colours of the row it showed before. Row 0 is highlighted until a position is saved.
        if (position == (int) SpUtil.get(AppUtils.getContext(), "ExamCateGoryPosition", 0)) {
            holder.title.setTextColor(AppUtils.getColor(R.color.colorAccount));
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.title.setTextColor(Color.parseColor("#000000"));
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        // Each bind starts a new load aimed at the holder's icon; a null Ico becomes the string
        // "null" through the concatenation.
        ImageLoader.getInstance().loadImage(exams.get(position).Ico+"",new CategoryImageListener(this, holder.icon));

        return convertView;
    }

    class ExamViewHolder {
        public ImageView icon;
        public TextView title;

        public ExamViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.iv_select_left);
            this.title = (TextView) view.findViewById(R.id.tv_selctexam);
        }
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh the list.
     */
    public void setExams(List<ZDWXExamBean.Data> exams) {
        this.exams = exams;
    }
}

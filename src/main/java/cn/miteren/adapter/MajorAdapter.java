/*
 * Lists majors by name and highlights one selected row with darker text and a visible underline
 * view. selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition
 * changes it.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.STExamsBean;
import cn.miteren.hdyzhuntiku.R;

import java.util.List;

/**
 * 专业Adapter
 *
 */
public class MajorAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition=0;
	/**
	 * Read by getCount, which tolerates null, and by getView, which indexes into it.
	 */
	List<STExamsBean.Data.Children> items;

	public MajorAdapter(Context context,List<STExamsBean.Data.Children> mClassList) {
		this.context = context;
		this.items=mClassList;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		return items!=null&&items.size()>0? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_major_sh, null);
			holder.lineView = convertView.findViewById(R.id.view_item_major);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_item_majorname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set selection, colour and line visibility, since a recycled row keeps
		// whatever the previous row set.
		if (position == selectedPosition) {
			convertView.setSelected(true);
			holder.titleView.setTextColor(Color.parseColor("#333333"));
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			convertView.setSelected(false);
			holder.titleView.setTextColor(Color.parseColor("#666666"));
			holder.lineView.setVisibility(View.INVISIBLE);
		}
		holder.titleView.setText(items.get(position).Name);
		return convertView;
	}
	/**
	 * Only stores the index; the highlight moves once the list redraws, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	private static class ViewHolder {
		private TextView titleView;
		private View lineView;
	}

}

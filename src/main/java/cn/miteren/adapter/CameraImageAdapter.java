/*
 * Shows a grid of photos, each with a toggle and a button that mark it as chosen. getView binds a
 * recycled row through ViewHolder, tags its image view with the photo's path and asks BitmapCache
 * to load the thumbnail; cacheListener then sets the bitmap on the UI thread only if the tag still
 * names that photo. Checked state and button image come from whether selectedItems contains the
 * item, and a toggle click is passed to the OnToggleListener, with the row position and paired
 * button.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.pop.BitmapCache;
import cn.miteren.pop.PhotoItem;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

public class CameraImageAdapter extends BaseAdapter{
	final String TAG = getClass().getSimpleName();
	
	private Context context;
	private DisplayMetrics metrics;
	BitmapCache bitmapCache;
	private ArrayList<PhotoItem> items;
	private ArrayList<PhotoItem> selectedItems;
	private OnToggleListener listener;
	
	private class ViewHolder{
		public ImageView imageView;
		public ToggleButton toggleButton;
		public Button button;
		public TextView textView;
	}
	/**
	 * The context must be an Activity: it is cast here to read display metrics and later to post
	 * work to the UI thread.
	 */
	public CameraImageAdapter(Context context, ArrayList<PhotoItem> items, ArrayList<PhotoItem> selectedItems) {
		this.context = context;
		bitmapCache = new BitmapCache();
		this.items = items;
		this.selectedItems = selectedItems;
		metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A load can finish after the row has been reused for another photo, so the tag check drops
	 * results whose path no longer matches; clearing the tag afterwards makes later results for
	 * this view ignored until it is bound again.
	 */
	BitmapCache.ImageLoadCallback cacheListener = new BitmapCache.ImageLoadCallback() {
		@Override
		//UI线程中执行
		public void onBitmapLoaded(final ImageView imageView, final Bitmap bitmap, Object... params) {
			final String path = (String) params[0];
			if(path == null)
				return;
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String tagPath = (String) imageView.getTag();
					// Both paths are compared only after their first seven characters.
					if(tagPath != null && path.substring(7).equals(tagPath.substring(7))){
						imageView.setImageBitmap(bitmap);
						imageView.setTag(null);
					}
				}
			});
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String file = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button_selct);
			holder.button=(Button)convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A position past the list, or a path containing "camera_default", shows the default image
		// instead of loading.
		file = (items!=null && items.size() > position) ? items.get(position).imagePath : "camera_default";
		if (file.contains("camera_default")) {
			holder.imageView.setImageResource(R.mipmap.u_default);
		} else {
			PhotoItem item =  items.get(position);
			holder.imageView.setTag(item.imagePath);
			String url = item.thumbnailPath;
			bitmapCache.loadBitmap(holder.imageView, url,item.imagePath, cacheListener);
		}
		
		holder.toggleButton.setTag(position);
		holder.button.setTag(position);
		holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.button));
		// Selection comes from the list, not the toggle's old state, so a reused row never keeps
		// another item's check.
		if (selectedItems.contains(items.get(position))) {
			holder.toggleButton.setChecked(true);
			holder.button.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.choosebt_yes),R.attr.colorTheme));
		} else {
			holder.toggleButton.setChecked(false);
			holder.button.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.choosebt_no));
		}
		return convertView;
	}
	
	public int dpToPx(int dp) {
		// Rounds to nearest: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8 px.
		return (int) (dp * metrics.density + 0.5f);
	}
	
	private class ToggleClickListener implements android.view.View.OnClickListener{
		
		Button button;
		
		public ToggleClickListener(Button bt) {
			button=bt;
		}

		@Override
		public void onClick(View view) {
			if (view instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) view;
				int position = (Integer) toggleButton.getTag();
				// Clicks are ignored while no listener is set; this adapter itself never changes
				// selectedItems.
				if (items != null && listener != null && position < items.size()) {
					listener.onToggle(toggleButton, position, toggleButton.isChecked(),button);
				}
			}
		}
		
	}
	/**
	 * 选择按钮被点击的时候
	 *
	 */
	public interface OnToggleListener{
		void onToggle(ToggleButton toggleButton, int position, boolean isChecked,Button btn);
	}
	
	public void setOnToggleListener(OnToggleListener listener) {
		this.listener = listener;
	}

}

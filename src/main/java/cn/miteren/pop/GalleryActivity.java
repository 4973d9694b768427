/*
 * Full-screen pager over the photos held in PhotoSelection.selected. onCreate builds one
 * black-backed PhotoView per selected bitmap, hands the list to PhotoPagerAdapter and opens at the
 * page given by the "ID" extra. The page listener keeps currentIndex on the visible page, and the
 * delete button removes that index from both the shared selection and the view list, then rebuilds
 * the pager. Deleting the last photo instead clears the selection, broadcasts
 * "data.broadcast.action" and closes. The back icon, the send button and the back key (for
 * position 1) reuse the incoming intent to open Activity_Tuikuan_Apply.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
	/** 被选图片的Views */
	private ArrayList<View> photoViews = null;
	RelativeLayout rootLayout;
	private TextView titleView;
	/** 发送按钮 */
	private TextView sendButton;
	private Button deleteButton;
	private ViewPagerFixed viewPager;
	/**
	 * Caller-supplied mode from the "position" extra; onKeyDown uses the values 1 and 2 to choose
	 * where back goes.
	 */
	private int position;
	/** 适配器 */
	private PhotoPagerAdapter adapter;
	/** 返回按钮 */
	private ImageView backButton;
	private Context context;
	private Intent intent;
	/**
	 * Index of the page last reported by onPageSelected; delete uses it to choose which photo to
	 * remove from both lists.
	 */
	int currentIndex = 0;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> selectedPaths = new ArrayList<String>();
	public List<String> selectedNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		AppConstants.activities.add(this);
		context = this;
		backButton = (ImageView) findViewById(R.id.gallery_back);
		sendButton = (TextView) findViewById(R.id.send_button);
		deleteButton = (Button) findViewById(R.id.gallery_del);
		backButton.setOnClickListener(new BackClickListener());
		sendButton.setOnClickListener(new ReturnClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		intent = getIntent();
		intent.getExtras();
		// The "position" extra must be a decimal string, because Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		position = Integer.parseInt(intent.getStringExtra("position"));
		// Must come after sendButton is looked up above, since refreshSendButton writes to it.
		refreshSendButton();
		viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
		viewPager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < PhotoSelection.selected.size(); i++) {
			// 添加图片的控件
			addPhotoView(PhotoSelection.selected.get(i).getBitmap());
		}
		// When nothing is selected, photoViews is still null here, and the adapter treats that as
		// zero pages.
		adapter = new PhotoPagerAdapter(photoViews);
		viewPager.setAdapter(adapter);
		// 设置间隔
		int pageMargin = getResources().getDimensionPixelOffset(R.dimen.ui_10_dip);
		viewPager.setPageMargin(pageMargin);
		// Starting page; a missing "ID" gives 0, the first photo.
		int id = intent.getIntExtra("ID", 0);
		viewPager.setCurrentItem(id);
	}

	/**
	 * 把图片的控件加入到数组中
	 * 
	 * @param bm
	 */
	private void addPhotoView(Bitmap bm) {
		// The list is created lazily with the first photo, so it stays null when the selection is
		// empty.
		if (photoViews == null) {
			photoViews = new ArrayList<View>();
		}
		PhotoView iv = new PhotoView(this);
		iv.setBackgroundColor(Color.BLACK);
		iv.setImageBitmap(bm);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		photoViews.add(iv);
	}

	/**
	 * 刷新发送按钮的文字
	 */
	public void refreshSendButton() {
		// With a selection the label reads the finish text plus a count, e.g. "(3/9)" for three
		// photos when maxSelect is 9; when the selection is empty the text is left as it was, only
		// greyed and made unclickable.
		if (PhotoSelection.selected.size() > 0) {
			sendButton.setText(getResources().getString(R.string.finish) + "("
					+ PhotoSelection.selected.size() + "/"
					+ AppConstants.maxSelect + ")");
			sendButton.setPressed(true);
			sendButton.setClickable(true);
			sendButton.setTextColor(Color.WHITE);
		} else {
			sendButton.setPressed(false);
			sendButton.setClickable(false);
			sendButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// For the last remaining photo, no empty pager is rebuilt: the shared selection is
			// cleared, PhotoSelection.index is reset, the broadcast notifies listeners and the
			// screen closes.
			if (photoViews.size() == 1) {
				PhotoSelection.selected.clear();
				PhotoSelection.index = 0;
				sendButton.setText(getResources().getString(R.string.finish) + "("
						+ PhotoSelection.selected.size() + "/" + AppConstants.maxSelect + ")");
				Intent intent = new Intent("data.broadcast.action");
				GalleryActivity.this.sendBroadcast(intent);
				finish();
			} else {
				// The same index is removed from the shared selection and from the view list so
				// page i keeps matching photo i; e.g. with three photos on page 1, both drop their
				// second entry and the pager shrinks to two.
				PhotoSelection.selected.remove(currentIndex);
				PhotoSelection.index = PhotoSelection.index - 1;
				viewPager.removeAllViews();
				photoViews.remove(currentIndex);
				// setViews refreshes the cached size before notifyDataSetChanged, and because
				// getItemPosition returns POSITION_NONE the pager re-creates every page.
				adapter.setViews(photoViews);
				sendButton.setText(getResources().getString(R.string.finish) + "("
						+ PhotoSelection.selected.size() + "/" + AppConstants.maxSelect + ")");
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Assigned during construction, so it already exists when onCreate registers it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		/**
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * Animation is not necessarily complete.
		 */
		@Override
		public void onPageSelected(int pageIndex) {
			currentIndex = pageIndex;
		}

		/**
		 * Called when the scroll state changes.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigates when position is 1 or 2. The incoming intent is reused, so its
			// extras go to the next screen.
			if (position == 1) {
				finish();
				intent.setClass(context, Activity_Tuikuan_Apply.class);
				startActivity(intent);
				return true;
			} else if (position == 2) {
				finish();
				intent.setClass(GalleryActivity.this, ShowAllPhoto.class);
				startActivity(intent);
				return true;
			}

		}
		// Other keys, and back for any other position, get their usual handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Send reuses the incoming intent, extras included, to open Activity_Tuikuan_Apply, then
	 * closes this screen.
	 */
	private class ReturnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			intent.setClass(context, Activity_Tuikuan_Apply.class);
			startActivity(intent);
			finish();
		}

	};

	class PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		/**
		 * Cached count, recomputed only in the constructor and in setViews; changing the list
		 * without calling setViews leaves getCount stale.
		 */
		private int size;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			size = views == null ? 0 : views.size();
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			size = views == null ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * position % size equals position whenever position is below size, e.g. 2 % 3 = 2, so it
		 * indexes the list directly.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position % size));

		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Adds the page at child index 0; any exception from addView is swallowed and the view is
		 * still returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPagerFixed) container).addView(views.get(position % size),
						0);
			} catch (Exception e) {
			}
			return views.get(position % size);
		}

		/**
		 * Pages are keyed by their own view objects, so an identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	/**
	 * Same navigation as the send button: the incoming intent goes to Activity_Tuikuan_Apply and
	 * this screen finishes.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			intent.setClass(context, Activity_Tuikuan_Apply.class);
			startActivity(intent);
			finish();

		}
	}
}

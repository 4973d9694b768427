/*
 * Shows a grid filled by ImageFileAdapter under a header titled with the photo string. Both the
 * cancel icon and the back key open Activity_Tuikuan_Apply with a new intent that carries no
 * extras, and neither path finishes this activity, so it stays on the back stack beneath the new
 * screen.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.adapter.ImageFileAdapter;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;

public class ImageFile extends Activity {
	private Context context;
	private ImageView cancelButton;
	private ImageFileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		AppConstants.activities.add(this);
		context = this;
		cancelButton = (ImageView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener());
		GridView fileGridView = (GridView) findViewById(R.id.fileGridView);
		TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText(getResources().getString(R.string.photo));
		adapter = new ImageFileAdapter(this);
		fileGridView.setAdapter(adapter);
	}

	/**
	 * Returns true for every key code, so all keys are consumed here and not only back; keys other
	 * than back do nothing at all.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(context, Activity_Tuikuan_Apply.class);
			startActivity(intent);
		}
		return true;
	}

	private class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same navigation as the back key: a fresh intent without extras, and this activity is
			// left running.
			Intent intent = new Intent();
			intent.setClass(context, Activity_Tuikuan_Apply.class);
			startActivity(intent);
		}
	}
}

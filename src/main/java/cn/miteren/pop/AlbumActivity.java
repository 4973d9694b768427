/*
 * Shows every photo found by ImageStorage.albumPhotos in a grid whose ticks live in the shared
 * PhotoSelection.selected list, so picks carry over between album screens and the refund screen.
 * Each album screen records itself in AppConstants.activities, and the finish button closes all of
 * them at once and empties that list. A receiver for "data.broadcast.action" is registered on each
 * creation. removeSelected and refreshFinishButton keep the count on the button in step with the
 * shared list.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.miteren.adapter.CameraImageAdapter;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The device's photos in a grid, to tick up to AppConstants.maxSelect of them for the refund
 * (PhotoSelection.selected). The finish button closes the album screens.
 */
public class AlbumActivity extends Activity {
    Context context;
    CameraImageAdapter gridAdapter;
    ArrayList<PhotoItem> photoItems;
    ToastUtil toastHelper;
    TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        // Recorded so the finish button on any album screen can close the whole chain, this screen
        // included.
        AppConstants.activities.add(this);
        context = this;
        toastHelper = new ToastUtil(this);
        photoItems = ImageStorage.albumPhotos();
        GridView grid = (GridView) findViewById(R.id.album_grid);
        // The adapter receives the shared selection list itself rather than a copy made here, so
        // it sees picks made on other screens.
        gridAdapter = new CameraImageAdapter(this, photoItems, PhotoSelection.selected);
        gridAdapter.setOnToggleListener(new PhotoCheckListener(this));
        grid.setAdapter(gridAdapter);
        okButton = (TextView) findViewById(R.id.album_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every recorded screen is finished, then the list is cleared so finished
                // activities are no longer held.
                for (Activity screen : AppConstants.activities) {
                    screen.finish();
                }
                AppConstants.activities.clear();
            }
        });
        findViewById(R.id.album_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ImageFile.class));
            }
        });
        refreshFinishButton();
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // From API 33 a receiver for a non-system broadcast must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new AlbumRefreshReceiver(this), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new AlbumRefreshReceiver(this), filter);
        }
    }

    /**
     * Takes item out of the picks; false when it was not picked.
     */
    boolean removeSelected(PhotoItem item) {
        // ArrayList.remove compares with equals, which PhotoItem does not override, so only the
        // very same object counts as picked.
        if (!PhotoSelection.selected.remove(item)) {
            return false;
        }
        refreshFinishButton();
        return true;
    }

    /**
     * "完成(n/max)", clickable once a photo is picked.
     */
    void refreshFinishButton() {
        // With 2 of 3 photos picked the button reads the finish text followed by (2/3); at 0 it is
        // unclickable and greyed.
        okButton.setText(getResources().getString(R.string.finish) + "(" + PhotoSelection.selected.size()
                + "/" + AppConstants.maxSelect + ")");
        okButton.setClickable(PhotoSelection.selected.size() > 0);
        okButton.setTextColor(PhotoSelection.selected.size() > 0 ? Color.WHITE : Color.parseColor("#E1E0DE"));
    }
}

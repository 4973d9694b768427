/*
 * Shows one of two download groups, under way or finished, for one course version, read from
 * DownloadStore by refresh(). showGroup and the version buttons post message 10 to
 * DownloadManageHandler, carrying the tab and the version. Row taps (20) and box changes (110)
 * also go through that handler, and DownloadManageObserver gets download events while it is bound
 * through updateListenerDownloadInfoList. Edit mode shows the boxes and the delete button;
 * selectedList holds the marked videos' vu values and is emptied whenever edit mode is switched.
 * onDestroy unbinds the observer.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DownloadStore;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import com.lecloud.sdk.download.LeDownloadManager;
import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载管理: the video downloads, under way or finished, of the chapter lessons ("new") or of My
 * course ("old"). Opened with "alvib" (videos of My course just added), it starts those. A tap
 * on a finished video plays it, on a stopped one downloads it again; in edit mode the marked ones
 * are deleted.
 */
public class Activity_DownLoadManage extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Index into keyList of the group that refresh() loads: 0 under way, 1 finished.
     */
    int currentPosition;
    /** 0 "old" (My course), else "new" (chapter lessons): arg2 of message 10. */
    private int version = 1;
    DownloadStore dataManager;
    LeDownloadManager downloadManager;
    /**
     * Positions match the tabs: 0 under way, 1 finished.
     */
    final List<String> keyList = Arrays.asList(DownloadStore.KEY_DOWNLOADING, DownloadStore.KEY_FINISHED);
    List<LeDownloadInfo> currentList = new ArrayList<LeDownloadInfo>();
    /**
     * vu values of the rows marked in edit mode; deleteSelected matches currentList against them.
     */
    final List<String> selectedList = new ArrayList<String>();
    DownloadAdapter adapter;
    ListView listView;
    private TextView[] tabs;
    private TextView editButton;
    private TextView deleteButton;
    private boolean editing;
    private final DownloadManageObserver observer = new DownloadManageObserver(this);
    final DownloadManageHandler handler = new DownloadManageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_download_manage);
        dataManager = DownloadStore.get(this);
        // In this screen the downloader itself is used only to cancel downloads; everything else
        // goes through the store.
        downloadManager = dataManager.getDownloader();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("下载管理");
        titleBar.getBackView().setOnClickListener(this);
        editButton = titleBar.getRightTextView();
        editButton.setText("编辑");
        editButton.setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.download_tab_downloading),
                (TextView) findViewById(R.id.download_tab_finished)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        deleteButton = (TextView) findViewById(R.id.download_delete);
        deleteButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.download_list);
        adapter = new DownloadAdapter();

        // A missing extra gives null, and the screen then opens on the "new" version.
        List<VideoPlayBean.VideoPlayData> videos = (List<VideoPlayBean.VideoPlayData>) getIntent().getSerializableExtra("alvib");
        if (videos != null) {
            // Videos from My course belong to the "old" version, so the screen opens on that
            // version.
            version = 0;
            for (VideoPlayBean.VideoPlayData video : videos) {
                // Skips videos that are already under way or finished, so none is started twice.
                if (!dataManager.isDownloading(video.vu) && !dataManager.isFinished(video.vu)) {
                    dataManager.start(video.uu, video.vu);
                }
            }
        }
        RadioGroup versions = (RadioGroup) findViewById(R.id.download_version);
        // check() runs before the listener is set, so it does not trigger a second showGroup.
        versions.check(version == 0 ? R.id.download_version_old : R.id.download_version_new);
        versions.setOnCheckedChangeListener(this);
        // The screen always opens on the tab of downloads under way.
        showGroup(0);
    }

    private void showGroup(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        // Switching tab or version leaves edit mode and empties the marks.
        setEditing(false);
        // arg1 is the tab and arg2 the version; for example, the finished tab of the "old" version
        // sends message 10 with 1 and 0.
        handler.obtainMessage(10, position, version).sendToTarget();
    }

    /** While bound, this screen hears every download event. */
    void updateListenerDownloadInfoList(boolean bind) {
        dataManager.setListener(bind ? observer : null);
    }

    /** Reloads the shown group. */
    void refresh() {
        // Version 0 reads the "old" entries and any other value reads "new"; the adapter holds
        // this same list object.
        currentList = dataManager.loadItems(keyList.get(currentPosition), version == 0 ? "old" : "new");
        adapter.setData(currentList);
        adapter.notifyDataSetChanged();
    }

    void leTVDownload(LeDownloadInfo info) {
        // Plays a video only if the store lists it as finished and its file is still on disk. A
        // finished entry whose file is gone is started again, unless it is already under way.
        if (dataManager.isFinished(info.getVu()) && new File(info.getFileSavePath()).exists()) {
            Intent intent = new Intent(this, OnlineVideoPlayActivity.class);
            intent.putExtra("video", AppUtils.buildPlayUrl(info.getUu(), info.getVu()));
            intent.putExtra("title", info.getFileName());
            startActivity(intent);
        } else if (!dataManager.isDownloading(info.getVu())) {
            dataManager.start(info.getUu(), info.getVu());
        }
    }

    void onSelectedListChanged(List<String> selected) {
        // For example, two marks give the delete label followed by "(2)"; with no marks the button
        // is disabled.
        deleteButton.setText(getString(R.string.video_delete) + "(" + selected.size() + ")");
        deleteButton.setEnabled(!selected.isEmpty());
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        editButton.setText(editing ? "完成" : "编辑");
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        selectedList.clear();
        onSelectedListChanged(selectedList);
        // Uses currentList from the last refresh; the adapter shows boxes only when checkable is
        // true.
        adapter.setData(currentList, editing);
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // Each shown video whose vu is marked is cancelled in the downloader and removed from the
        // store. Marks that match no row in currentList are ignored.
        for (LeDownloadInfo info : currentList) {
            if (selectedList.contains(info.getVu())) {
                downloadManager.cancelDownload(info, true);
                dataManager.remove(info.getVu());
            }
        }
        // Leaving edit mode clears the marks first; refresh then reloads the group without the
        // deleted rows.
        setEditing(false);
        refresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than the "old" one counts as version 1; the tab shown stays the same.
        version = checkedId == R.id.download_version_old ? 0 : 1;
        showGroup(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                setEditing(!editing);
                break;
            case R.id.download_tab_downloading:
                showGroup(0);
                break;
            case R.id.download_tab_finished:
                showGroup(1);
                break;
            case R.id.download_delete:
                deleteSelected();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds so the store stops sending events to this finished screen.
        updateListenerDownloadInfoList(false);
    }

    /**
     * The downloads of a group: title and percent, or done; in edit mode a box marks each
     * (message 110, arg1 1 marked). A tap is message 20.
     */
    class DownloadAdapter extends BaseAdapter {
        private List<LeDownloadInfo> items = new ArrayList<LeDownloadInfo>();
        private boolean checkable;
        /**
         * The group the rows belong to, set only through setSelectedPosition; 1 shows the
         * downloaded label instead of a percent.
         */
        private int selectedPosition;

        void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        void setData(List<LeDownloadInfo> items) {
            this.items = items;
        }

        void setData(List<LeDownloadInfo> items, boolean checkable) {
            this.items = items;
            this.checkable = checkable;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_download, parent, false);
            }
            final LeDownloadInfo info = items.get(position);
            ((TextView) convertView.findViewById(R.id.download_item_title)).setText(info.getFileName());
            ((TextView) convertView.findViewById(R.id.download_item_state)).setText(
                    selectedPosition == 1 ? getString(R.string.video_downloaded) : info.getProgress() + "%");
            CheckBox box = (CheckBox) convertView.findViewById(R.id.download_item_check);
            box.setVisibility(checkable ? View.VISIBLE : View.GONE);
            // The old listener is removed before setChecked, so restoring a recycled box's state
            // does not send a false message 110.
            box.setOnCheckedChangeListener(null);
            box.setChecked(selectedList.contains(info.getVu()));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // arg1 is 1 to mark and 0 to unmark; obj is the row's vu.
                    handler.obtainMessage(110, isChecked ? 1 : 0, 0, info.getVu()).sendToTarget();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes through the handler with the row's LeDownloadInfo as obj.
                    handler.obtainMessage(20, info).sendToTarget();
                }
            });
            return convertView;
        }
    }
}

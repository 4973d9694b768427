/*
 * Shows the user's play records in a list where each row has a title and a check box. onCreate
 * builds the views and posts message 1 to PlayRecordHandler. requestRecords starts the HTTP
 * request whose reply reaches that same handler with what 2. Check box changes go the other way: a
 * RecordAdapter row sends message 110 or 111 to the handler, carrying the row position.
 * setSelected writes a state back into the adapter's selected list and redraws.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.bean.PlayCodeInfoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录: the lessons the user has watched; a tap plays one in the online player.
 */
public class Activity_PlayRecord extends AppCompatActivity implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil toast;
    ListView recordList;
    View emptyView;
    ArrayList<PlayCodeInfoBean.PlayCodeInfoData> playCodeList = new ArrayList<PlayCodeInfoBean.PlayCodeInfoData>();
    RecordAdapter recordAdapter;
    int selectedIndex;
    /**
     * Created with the activity, so it exists before onCreate posts message 1 and before any row
     * can send 110 or 111.
     */
    final PlayRecordHandler handler = new PlayRecordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_play_record);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("播放记录");
        titleBar.getBackView().setOnClickListener(this);
        recordList = (ListView) findViewById(R.id.play_record_list);
        emptyView = findViewById(R.id.play_record_empty);
        recordAdapter = new RecordAdapter();
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new PlayRecordItemClickListener(this));
        // The records are not requested here directly; message 1 goes through the handler, which
        // also receives the HTTP reply and the row events.
        handler.sendEmptyMessage(1);
    }

    /** Reply 2. */
    void requestRecords() {
        // The URL is VIDEO_URL plus t=records plus whatever ZhangJieDetailActivity.session()
        // appends. The last argument, 2, is the what of the reply message.
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=records" + ZhangJieDetailActivity.session(), 2)
                .execute();
    }

    /**
     * Index is a row position as carried in message 110 or 111. It must be below selected.size(),
     * which setData keeps equal to the record count.
     */
    void setSelected(boolean selected, int index) {
        recordAdapter.selected.set(index, selected);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /** The records, each with a box to mark it (messages 110 and 111). */
    class RecordAdapter extends BaseAdapter {
        List<PlayCodeInfoBean.PlayCodeInfoData> records = new ArrayList<PlayCodeInfoBean.PlayCodeInfoData>();
        final List<Boolean> selected = new ArrayList<Boolean>();

        /**
         * Replaces the records and rebuilds selected to the same length, all unchecked, so getView
         * can read selected.get(position) for every row; e.g. 3 records give [false, false,
         * false]. It does not call notifyDataSetChanged itself.
         */
        void setData(ArrayList<PlayCodeInfoBean.PlayCodeInfoData> records) {
            this.records = records;
            selected.clear();
            for (int i = 0; i < records.size(); i++) {
                selected.add(false);
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_play_record, parent, false);
            }
            CheckBox box = (CheckBox) convertView.findViewById(R.id.play_record_check);
            // A recycled row still holds the listener for its old position. Clearing it before
            // setChecked keeps that state change from sending a 110 or 111 for the wrong row.
            box.setOnCheckedChangeListener(null);
            ((TextView) convertView.findViewById(R.id.play_record_title)).setText(records.get(position).Title);
            box.setChecked(selected.get(position));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked sends 110 and unchecked sends 111, with the row position as arg1.
                    // The adapter's selected list changes only when setSelected is called.
                    handler.obtainMessage(isChecked ? 110 : 111, position, 0).sendToTarget();
                }
            });
            return convertView;
        }
    }
}

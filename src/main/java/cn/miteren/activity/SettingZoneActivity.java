/*
 * Loads the area tree once with code 1 into SettingZoneActivityHandler. It shows provinces in
 * zone_list and, after a province tap, their cities in zone_sub_list, which starts hidden. Both
 * adapters build rows through zoneRow and give each row a new listener: ZoneItemClickListener for
 * a province, SettingZoneChildClickListener for a city. ZoneAdapter reads selectedPosition to
 * highlight one province. The other selection fields are left to the handler and listeners that
 * are given this activity or its adapters.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.ZoneDataBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

/**
 * 报考地区: pick a province, then a city; the city is saved as the user's exam area and its name
 * goes back to SettingActivity as "zoneName".
 */
public class SettingZoneActivity extends Activity {
    LoadingDialog loadingDialog;
    ToastUtil toast;
    Handler handler = new SettingZoneActivityHandler(this);
    String username;
    String sysClassId;
    String zoneName;
    String selectedName;
    int selectedId;
    /**
     * -1 means no province is picked yet, so no row is highlighted at first.
     */
    int selectedPosition = -1;
    ListView subListView;
    ZoneAdapter adapter;
    SettingZoneChildAdapter subAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_setting_zone);
        // Registered in the application's activity list and taken out again in onDestroy.
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // Both fall back to the empty string when nothing is stored. sysClassId is the exam chosen
        // on SelectExamActivity under "examId".
        sysClassId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("报考地区");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ZoneAdapter(this);
        ((ListView) findViewById(R.id.zone_list)).setAdapter(adapter);
        subAdapter = new SettingZoneChildAdapter(this);
        subListView = (ListView) findViewById(R.id.zone_sub_list);
        subListView.setAdapter(subAdapter);
        // Hidden until a province is chosen.
        subListView.setVisibility(View.GONE);
        loadingDialog.show(R.string.msg_load_ing);
        // The area request carries no key or session; code 1 is its only tag.
        new HttpTask(AppUtils.getContext(), handler, "http://exam-api.example/api/ApplyArea/GetAreaList", 1).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // Drops replies already queued, so none reach the adapters after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reuses convertView when given, so item_zone's root must be a TextView. The background is set
     * on every call, which clears the accent a recycled row may still carry.
     */
    static View zoneRow(View convertView, String name, boolean selected) {
        TextView view = (TextView) (convertView != null ? convertView : AppUtils.inflate(R.layout.item_zone));
        view.setText(name);
        view.setBackgroundColor(selected ? AppUtils.getColor(R.color.colorAccount) : Color.TRANSPARENT);
        return view;
    }

    /** The provinces; a tap shows its cities in the sub list. */
    static class ZoneAdapter extends BaseAdapter {
        final SettingZoneActivity activity;
        List<ZoneDataBean.Data> data = new ArrayList<ZoneDataBean.Data>();

        ZoneAdapter(SettingZoneActivity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the list by reference without notifying; whoever calls it must also call
         * notifyDataSetChanged.
         */
        void setData(List<ZoneDataBean.Data> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row at selectedPosition gets the accent colour; while selectedPosition is -1, no
            // row does.
            View view = zoneRow(convertView, data.get(position).Name, position == activity.selectedPosition);
            // A new listener on every bind, holding the adapter and the position rather than the
            // item.
            view.setOnClickListener(new ZoneItemClickListener(this, position));
            return view;
        }
    }

    /** The cities of the tapped province; a tap saves the city. */
    static class SettingZoneChildAdapter extends BaseAdapter {
        final SettingZoneActivity activity;
        private List<ZoneDataBean.Data.Children> children = new ArrayList<ZoneDataBean.Data.Children>();

        SettingZoneChildAdapter(SettingZoneActivity activity) {
            this.activity = activity;
        }

        void setChildren(List<ZoneDataBean.Data.Children> children) {
            // Like ZoneAdapter.setData, this swaps the list without notifying the view.
            this.children = children;
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cities are never highlighted, and the tapped city object itself is handed to its
            // listener.
            View view = zoneRow(convertView, children.get(position).Name, false);
            view.setOnClickListener(new SettingZoneChildClickListener(this, children.get(position)));
            return view;
        }
    }
}

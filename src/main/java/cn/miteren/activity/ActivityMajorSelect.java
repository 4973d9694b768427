/*
 * Loads the majors once, in onCreate, through an HttpTask whose reply reaches MajorHandler as
 * message 2, with the loading dialog shown meanwhile. The reply fills items, a list that
 * MajorAdapter and MajorListAdapter share. setList marks the stored "examId" in checked, and then
 * scrollRunnable is posted. Row taps go to MajorItemClickListener, and message 1 closes the
 * screen. onDestroy drops any pending messages and the dialog, so a late reply does not act on a
 * finished screen.
 */
package cn.miteren.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.MajorAdapter;
import cn.miteren.bean.STExamsBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专业: the self-study majors, the current one ("examId") marked in both lists. Picking a major
 * stores it as "examId" and closes the screen.
 */
public class ActivityMajorSelect extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same list object is held by MajorAdapter and, after setList, by MajorListAdapter, so
     * clear and addAll change what both show.
     */
    List<STExamsBean.Data.Children> items = new ArrayList<STExamsBean.Data.Children>();
    String selectedId;
    /**
     * -1 means no row is selected; refreshSelection then clears every mark.
     */
    int selectedIndex = -1;
    MajorAdapter adapter;
    ListView listView;
    MajorListAdapter listAdapter;
    final Runnable scrollRunnable = new MajorSelectScrollRunnable(this);
    final Handler handler = new MajorHandler(this);
    private LoadingDialog loadingDialog;
    private ToastUtil toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_select);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择专业");
        titleBar.getBackView().setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        // Read once at start; it is "" when unset, which matches no major.
        selectedId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        listView = (ListView) findViewById(R.id.major_tab_lv);
        adapter = new MajorAdapter(this, items);
        listView.setAdapter(adapter);
        listAdapter = new MajorListAdapter(this);
        ((ListView) findViewById(R.id.major_list_lv)).setAdapter(listAdapter);
        loadingDialog.show();
        // Request code 2 routes the reply text to the handler's major-list case.
        new HttpTask(this, handler, "http://apimvc.learnhub.example/api/STExams/GetSpecialty?sysClassId="
                + AppUtils.getSysClassId() + "&key=" + AppUtils.getKey(), 2).execute();
    }

    /**
     * Marks the major at selectedIndex in the list of majors.
     */
    void refreshSelection() {
        // Walks checked, so it marks rows only after setList has filled the flags. When
        // selectedIndex is in range, exactly one flag ends up true.
        for (int i = 0; i < listAdapter.checked.size(); i++) {
            listAdapter.checked.set(i, i == selectedIndex);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_title_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the posted scrollRunnable and any pending reply so neither runs after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        AppUtils.dismissDialog(loadingDialog);
        super.onDestroy();
    }

    static class MajorHandler extends Handler {
        final ActivityMajorSelect activity;

        MajorHandler(ActivityMajorSelect activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 选中了专业
                    activity.finish();
                    break;
                case 2:// 专业列表
                    // The dialog is dismissed first so it goes away on success and on failure
                    // alike.
                    AppUtils.dismissDialog(activity.loadingDialog);
                    try {
                        // A null or malformed reply, or a reply with no Data, throws into the
                        // catch below, which shows the network hint.
                        STExamsBean bean = new Gson().fromJson((String) msg.obj, STExamsBean.class);
                        // Only ResultCode 0 with a Children list counts as success. Otherwise the
                        // server's Message is shown, which reads "null" when the server sent none.
                        if (bean.ResultCode == 0 && bean.Data.Children != null) {
                            activity.items.clear();
                            activity.items.addAll(bean.Data.Children);
                            // setList rebuilds checked from selectedId before either list redraws.
                            activity.listAdapter.setList(activity.items);
                            activity.adapter.notifyDataSetChanged();
                            // Posted rather than run, so it runs after this message has been
                            // handled.
                            activity.handler.post(activity.scrollRunnable);
                        } else {
                            activity.toast.show("" + bean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.toast.show("请检查网络设置");
                    }
                    break;
            }
        }
    }

    static class MajorListAdapter extends BaseAdapter {
        final ActivityMajorSelect activity;
        final Context context;
        List<STExamsBean.Data.Children> list = new ArrayList<STExamsBean.Data.Children>();
        /**
         * One flag per row, read by position in getView; setList keeps it the same length as list.
         */
        final List<Boolean> checked = new ArrayList<Boolean>();

        MajorListAdapter(ActivityMajorSelect activity) {
            this.activity = activity;
            this.context = activity;
        }

        void setList(List<STExamsBean.Data.Children> list) {
            this.list = list;
            checked.clear();
            for (STExamsBean.Data.Children major : list) {
                // Marks every major whose ID equals the stored examId; if two majors share that
                // ID, both are marked.
                checked.add(major.ID.equals(activity.selectedId));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MajorViewHolder holder;
            if (convertView == null) {
                convertView = AppUtils.inflate(R.layout.item_major_select);
                holder = new MajorViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.item_major_name);
                holder.checkView = (ImageView) convertView.findViewById(R.id.item_major_check);
                convertView.setTag(holder);
            } else {
                holder = (MajorViewHolder) convertView.getTag();
            }
            holder.nameView.setText(list.get(position).Name);
            // Checked rows get the accent text colour and a check icon tinted with the theme
            // colour. Other rows hide the icon with INVISIBLE, which keeps its space in the
            // layout.
            if (checked.get(position)) {
                holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                holder.checkView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(0xFF333333);
                holder.checkView.setVisibility(View.INVISIBLE);
            }
            // A new listener is made on each bind because recycled views move between rows; it
            // carries the current position and holder.
            convertView.setOnClickListener(new MajorItemClickListener(this, position, holder));
            return convertView;
        }

        static class MajorViewHolder {
            TextView nameView;
            ImageView checkView;
        }
    }
}

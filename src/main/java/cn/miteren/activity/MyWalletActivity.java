/*
 * Shows the user's balance, coupon count and account records. onCreate sends a "getdetail" form
 * request with reply code 1, then posts message 2 to WalletHandler, the queued load that resetList
 * can drop. reload sends "getaccountrecord" for the current page with reply code 3.
 * RefreshListener drives paging through page, resetList and reload, and the adapter shows whatever
 * list setRecords gives it. onDestroy clears everything still queued on the handler.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AccountRecordBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 我的钱包: the balance, the coupon count and the account records, a page at a time (pull down
 * for the first page again, pull up for the next).
 */
public class MyWalletActivity extends Activity {
    private static final String USER_URL = "http://service.studyhub.example/app/user.ashx";
    /**
     * Records per request, sent as pagesize.
     */
    private static final int PAGE_SIZE = 10;

    TextView totalMoneyView;
    TextView couponView;
    ToastUtil toastHelper;
    LoadingDialog loadingDialog;
    /**
     * Starts at 1, the first page, and is read by reload each time it builds a request.
     */
    int page = 1;
    List<AccountRecordBean.Record> records = new ArrayList<AccountRecordBean.Record>();
    RecordAdapter adapter;
    PullToRefreshListView listView;
    Handler handler = new WalletHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_my_wallet);
        SysApplication.getInstance().addActivity(this);
        toastHelper = new ToastUtil(this);
        loadingDialog = new LoadingDialog(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的钱包");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        totalMoneyView = (TextView) findViewById(R.id.wallet_total_money);
        couponView = (TextView) findViewById(R.id.wallet_coupon);
        listView = (PullToRefreshListView) findViewById(R.id.wallet_record_list);
        adapter = new RecordAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener(this));

        new HttpTask(this, handler, USER_URL, 1).execute(new FormEncodingBuilder().add("t", "getdetail")
                .add("username", AppUtils.getUsername()).add("key", AppUtils.getKey()).build());
        // Queued after the detail request rather than run inline, so a pull that comes before it
        // runs can still drop it through resetList.
        handler.sendEmptyMessage(2);
    }

    /**
     * Asks for page `page` of the records.
     */
    void reload() {
        // page and PAGE_SIZE go as strings, so page 2 is sent as page=2 with pagesize=10.
        new HttpTask(this, handler, USER_URL, 3).execute(new FormEncodingBuilder().add("t", "getaccountrecord")
                .add("username", AppUtils.getUsername()).add("page", "" + page)
                .add("pagesize", "" + PAGE_SIZE).add("key", AppUtils.getKey()).build());
    }

    /**
     * Drops a load still queued, so that a pull asks for one page only.
     */
    void resetList() {
        handler.removeMessages(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // A null token removes every callback and message now queued, including a load still
        // waiting as message 2.
        handler.removeCallbacksAndMessages(null);
    }

    class RecordAdapter extends BaseAdapter {
        private List<AccountRecordBean.Record> shown = new ArrayList<AccountRecordBean.Record>();

        /**
         * Keeps the given list itself rather than a copy; the rows change only after
         * notifyDataSetChanged is called.
         */
        void setRecords(List<AccountRecordBean.Record> records) {
            shown = records;
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view when one is offered. The three lookups still run on every bind,
            // because no holder is kept.
            View view = convertView != null ? convertView : AppUtils.inflate(R.layout.item_account_record);
            AccountRecordBean.Record record = shown.get(position);
            ((TextView) view.findViewById(R.id.record_title)).setText(record.Title);
            ((TextView) view.findViewById(R.id.record_money)).setText(record.Money);
            ((TextView) view.findViewById(R.id.record_time)).setText(record.CreateTime);
            return view;
        }
    }
}

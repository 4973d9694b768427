/*
 * Lists live series courses in two tabs on one ListView. The checked tab decides which of two
 * PPliveVipAdapter instances the list shows and which request is sent. Checking the first tab in
 * onCreate fires onCheckedChanged, so the first load starts there. Every switch shows the loading
 * dialog and fetches again, with code 1 for the schedule and 2 for bought courses. A tap opens the
 * detail screen chosen by the adapter the list holds, passing the tapped item as "productInfo".
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.miteren.adapter.PPliveVipAdapter;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

/**
 * 精品课: the live schedule over the live series courses of the exam, or the ones the user bought;
 * a tap opens the series (to buy) or, for a bought one, its lives.
 */
public class PPLiveVIPActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Base address shared with both detail screens, which append their own t=lives query to it.
     */
    static final String LIVE_URL = "http://api.exam-service.example/app/live.ashx";
    LoadingDialog loadingDialog;
    ToastUtil messageHelper;
    PPliveVipInfo vipInfo;
    View emptyView;
    PPliveVipAdapter adapter;
    /**
     * Each tab has its own adapter, so switching only swaps the adapter on the list and each keeps
     * its own rows.
     */
    PPliveVipAdapter myCourseAdapter;
    private ListView listView;
    final PPLiveVIPHandler handler = new PPLiveVIPHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_pplive_vip);
        loadingDialog = new LoadingDialog(this);
        messageHelper = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("精品课");
        titleBar.getBackView().setOnClickListener(this);
        emptyView = findViewById(R.id.pplive_vip_empty);
        listView = (ListView) findViewById(R.id.pplive_vip_list);
        listView.setOnItemClickListener(this);
        adapter = new PPliveVipAdapter(this);
        myCourseAdapter = new PPliveVipAdapter(this);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.pplive_vip_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Called after the listener is set, so the change fires onCheckedChanged and sends the
        // first request. RadioGroup does not fire when the id is already checked, and the group
        // starts with none.
        tabs.check(R.id.pplive_tab_vip);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Nothing is cached between tabs: every switch shows the dialog and asks the server again.
        loadingDialog.show(R.string.msg_load_ing);
        if (checkedId == R.id.pplive_tab_vip) {
            listView.setAdapter(adapter);
            new HttpTask(this, handler, LIVE_URL + "?t=vip&examId=" + AppUtils.getExamId() + "&key=" + AppUtils.getKey(), 1)
                    .execute();
        } else {
            listView.setAdapter(myCourseAdapter);
            // The bought-courses query carries ZhangJieDetailActivity.session() in place of the
            // exam id and key. Code 2 lets the reply be told apart from the schedule's.
            new HttpTask(this, handler, LIVE_URL + "?t=mycourse" + ZhangJieDetailActivity.session(), 2).execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Comparing adapter identity, not the position, picks the target: the bought tab opens
        // PPLiveMyCourseDetailActivity, the other opens PPLiveVIPDetailActivity.
        boolean mine = parent.getAdapter() == myCourseAdapter;
        Intent intent = new Intent(this, mine ? PPLiveMyCourseDetailActivity.class : PPLiveVIPDetailActivity.class);
        // The tapped item goes as "productInfo", which both detail screens read back as
        // PPliveVipData.
        intent.putExtra("productInfo", ((PPliveVipAdapter) parent.getAdapter()).getItem(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The title bar's back view is the only view given this listener.
        finish();
    }
}

/*
 * Shows a bought live course from the "productInfo" extra. It titles the screen with the course
 * name, fills the player slot with a LivePlayerView and gives the lives list an empty
 * PPLiveAdapter. It then shows the loading dialog and starts one HttpTask for the course's lives
 * with code 1. The fields stay package-visible beside the handler that is given this activity.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.PPLiveAdapter;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.LivePlayerView;
import cn.miteren.widget.TitleBar;

/**
 * A live course the user bought ("productInfo"): the live player, whether it is on air and its
 * lives.
 */
public class PPLiveMyCourseDetailActivity extends AppCompatActivity implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil messageHelper;
    TextView statusView;
    PPLiveAdapter adapter;
    /**
     * Created with the activity itself, before onCreate runs, and handed to the lives request
     * below together with the code 1.
     */
    private final PPLiveMyCourseDetailHandler handler = new PPLiveMyCourseDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_pplive_mycourse_detail);
        loadingDialog = new LoadingDialog(this);
        messageHelper = new ToastUtil(this);
        // The launching intent must carry "productInfo", as PPLiveVIPActivity puts it on a tap;
        // without it the ProductName read two lines down fails.
        PPliveVipInfo.PPliveVipData productInfo = (PPliveVipInfo.PPliveVipData) getIntent().getSerializableExtra("productInfo");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(productInfo.ProductName);
        titleBar.getBackView().setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.pplive_mine_player)).addView(new LivePlayerView(this), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        statusView = (TextView) findViewById(R.id.pplive_mine_status);
        adapter = new PPLiveAdapter(this);
        ((ListView) findViewById(R.id.pplive_mine_lives)).setAdapter(adapter);
        // The dialog goes up before the request, so the list stays covered until the reply comes.
        // The query uses the series id and the app key, the same one PPLiveVIPDetailActivity
        // sends.
        loadingDialog.show(R.string.msg_load_ing);
        new HttpTask(this, handler, PPLiveVIPActivity.LIVE_URL + "?t=lives&productsId=" + productInfo.ProductsId
                + "&key=" + AppUtils.getKey(), 1).execute();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is registered with this listener, so every click closes
        // the screen.
        finish();
    }
}

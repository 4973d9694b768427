/*
 * Shows one live series that can be bought. The title and price come from the "productInfo" extra,
 * and PPLiveVIPDetailHtmlRunnable builds the intro on a background thread. The series' lives are
 * fetched with code 1. The cart button posts an AddCartNewBean as JSON with code 2, and both
 * replies go to PPLiveVIPDetailHandler. Fields such as introView, dataView and productInfo are
 * package-visible beside the runnable and handler that are given this activity.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.PPLiveAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

/**
 * 系列课详情: a live series course ("productInfo"): its intro with its pictures, its lives, and
 * add to cart, which opens the cart.
 */
public class PPLiveVIPDetailActivity extends AppCompatActivity implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil messageHelper;
    PPLiveAdapter adapter;
    View dataView;
    TextView introView;
    Spanned intro;
    PPliveVipInfo.PPliveVipData productInfo;
    final PPLiveVIPDetailHandler handler = new PPLiveVIPDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_pplive_vip_detail);
        loadingDialog = new LoadingDialog(this);
        messageHelper = new ToastUtil(this);
        // Kept in a field because the cart click needs its ProductsId later. The extra is
        // required: ProductName is read on the next lines.
        productInfo = (PPliveVipInfo.PPliveVipData) getIntent().getSerializableExtra("productInfo");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(productInfo.ProductName);
        titleBar.getBackView().setOnClickListener(this);
        ((TextView) findViewById(R.id.pplive_detail_price)).setText("￥" + productInfo.Price);
        introView = (TextView) findViewById(R.id.pplive_detail_intro);
        dataView = findViewById(R.id.pplive_detail_lives);
        adapter = new PPLiveAdapter(this);
        ((ListView) dataView).setAdapter(adapter);
        findViewById(R.id.pplive_detail_cart).setOnClickListener(this);
        // Started before the lives request, so the intro and the lives load side by side rather
        // than one after the other.
        new Thread(new PPLiveVIPDetailHtmlRunnable(this)).start();
        loadingDialog.show(R.string.msg_load_ing);
        // Same lives query as PPLiveMyCourseDetailActivity: the series id plus the app key, with
        // code 1.
        new HttpTask(this, handler, PPLiveVIPActivity.LIVE_URL + "?t=lives&productsId=" + productInfo.ProductsId
                + "&key=" + AppUtils.getKey(), 1).execute();
    }

    @Override
    public void onClick(View v) {
        // The cart button and the title bar's back view share this listener; any view other than
        // the cart closes the screen.
        if (v.getId() == R.id.pplive_detail_cart) {
            AddCartNewBean cart = new AddCartNewBean();
            // The same Action 1 body RecordPlayActivity sends, with a one-element id array holding
            // just this series. It is posted as JSON with code 2.
            cart.Action = 1;
            cart.ProductsIds = new String[]{productInfo.ProductsId};
            cart.username = AppUtils.getUsername();
            loadingDialog.show(R.string.msg_load_ing);
            new HttpTask(this, handler, "http://apimvc.study.example/api/Course/ProductsCarts", new Gson().toJson(cart), 2)
                    .execute();
        } else {
            finish();
        }
    }
}

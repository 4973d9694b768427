/*
 * Shows one coupon's details. onCreate finds the six text views, then posts a "detail" form for
 * the coupon number to the coupon service. The reply goes to CouponDetailHandler, which is given
 * this activity and through it the package-private views.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import com.squareup.okhttp.FormEncodingBuilder;

/**
 * One coupon's page: title, amount, expiry, minimum spend, number and the exams it serves, for
 * the coupon number in the extra "YhNumber".
 */
public class MyouNewCouponXQ extends Activity {
    /**
     * Package-private, so CouponDetailHandler, holding this activity, can reach them.
     */
    TextView titleView, moneyView, expireView, limitView, numberView, subjectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_coupon_detail);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("优惠券详情");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.coupon_xq_title);
        moneyView = (TextView) findViewById(R.id.coupon_xq_money);
        expireView = (TextView) findViewById(R.id.coupon_xq_expire);
        limitView = (TextView) findViewById(R.id.coupon_xq_limit);
        numberView = (TextView) findViewById(R.id.coupon_xq_number);
        subjectView = (TextView) findViewById(R.id.coupon_xq_subject);

        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "detail");
        params.add("username", AppUtils.getUsername());
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // value in the form.
        params.add("YhNumber", "" + getIntent().getStringExtra("YhNumber"));
        params.add("key", AppUtils.getKey());
        // The request uses the application context, while the handler receives this activity.
        new HttpTask(AppUtils.getContext(), new CouponDetailHandler(this),
                "http://api.shop.example/app/coupon.ashx", 1).execute(params.build());
    }
}

/*
 * Fetches one order by its number and fills the detail screen. onCreate attaches an OrderAdapter
 * to the product list and posts the order number, user name, class id and key. The handler parses
 * the JSON and, when ResultCode is 0, passes Data to showOrder. showOrder sets the header texts,
 * the money and the optional address, and finally gives the adapter the product list. The adapter
 * binds each row through OrderZikaoAdapter.bindProduct and shows a product's study button only
 * when its OrderStatus is 1.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.OrderZikaoAdapter;
import cn.miteren.bean.MyOrderDetailsBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * One order (extra "OrderNumber"): its state, products, money and address. A bought product of a
 * paid order opens for study (ProductItemClickListener).
 */
public class MyDindanDetailsActivity extends Activity {
    /**
     * Indexed by OrderStatus: 0 待付款, 1 已付款, 2 已取消.
     */
    private static final String[] STATUS = {"待付款", "已付款", "已取消"};

    ToastUtil toastHelper;
    private OrderAdapter adapter;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("订单详情：" + msg.obj);
            try {
                MyOrderDetailsBean bean = new Gson().fromJson((String) msg.obj, MyOrderDetailsBean.class);
                // A non-zero code shows the service message and leaves the screen unfilled.
                if (bean.ResultCode != 0) {
                    toastHelper.show("" + bean.Message);
                    return;
                }
                showOrder(bean.Data);
            } catch (Exception e) {
                // showOrder runs inside this try, so a null field that throws there also ends
                // here.
                toastHelper.show("网络异常");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_order_details);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("订单详情");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toastHelper = new ToastUtil(this);
        adapter = new OrderAdapter(this);
        ((ListView) findViewById(R.id.order_detail_products)).setAdapter(adapter);

        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("OrderNumber", "" + getIntent().getStringExtra("OrderNumber"));
        params.add("username", AppUtils.getUsername());
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), handler,
                "http://apimvc.examapp.example/api/STExams/GetOrderDetail", 1).execute(params.build());
    }

    private void showOrder(MyOrderDetailsBean.Data order) {
        ((TextView) findViewById(R.id.order_detail_number)).setText("订单号：" + order.OrderNumber);
        ((TextView) findViewById(R.id.order_detail_status)).setText(
                order.OrderStatus >= 0 && order.OrderStatus < STATUS.length ? STATUS[order.OrderStatus] : "");
        ((TextView) findViewById(R.id.order_detail_time)).setText("下单时间：" + order.CreateTime);
        // A null price counts as 0 and prints as "0.0". Doubles use Java's default text, so 12.5
        // shows "12.5" and 10 shows "10.0".
        double express = order.SysExpressPrice == null ? 0 : order.SysExpressPrice;
        double products = order.ProductsPrice == null ? 0 : order.ProductsPrice;
        ((TextView) findViewById(R.id.order_detail_money)).setText("商品：¥" + products + "  运费：¥" + express);
        TextView addressView = (TextView) findViewById(R.id.order_detail_address);
        // Boolean.TRUE.equals treats a null flag as false, so the address is hidden unless the
        // flag is true.
        if (Boolean.TRUE.equals(order.IsShowAddress)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(order.Consignee + " " + order.Mobile + "\n" + order.Address);
        } else {
            addressView.setVisibility(View.GONE);
        }
        // The products are set last, after the header views, and the notify redraws the list.
        adapter.products = order.Products;
        adapter.notifyDataSetChanged();
    }

    /**
     * The order's products; those of a paid order carry a button to study them.
     */
    static class OrderAdapter extends BaseAdapter {
        /**
         * Null until showOrder runs. getCount returns 0 meanwhile, so the list draws no rows and
         * getItem and getView are not reached.
         */
        List<MyOrderDetailsBean.Data.Products> products;
        final Context context;
        final MyDindanDetailsActivity activity;

        OrderAdapter(MyDindanDetailsActivity activity) {
            this.activity = activity;
            this.context = activity;
        }

        @Override
        public int getCount() {
            return products == null ? 0 : products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so everything below is set on every bind, not only for newly
            // inflated rows.
            if (convertView == null) {
                convertView = AppUtils.inflate(R.layout.item_order_product);
            }
            MyOrderDetailsBean.Data.Products product = products.get(position);
            OrderZikaoAdapter.bindProduct(convertView, product.Title, product.Img, product.Price, product.Count);
            View goView = convertView.findViewById(R.id.order_product_go);
            // Set on every bind, because a reused row keeps the visibility from its last product.
            goView.setVisibility(product.OrderStatus == 1 ? View.VISIBLE : View.GONE);
            // A new listener on each bind carries the current position, replacing the one from the
            // row's previous use.
            goView.setOnClickListener(new ProductItemClickListener(this, position));
            return convertView;
        }
    }
}

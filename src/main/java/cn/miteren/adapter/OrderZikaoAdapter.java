/*
 * Binds each order to item_order_zikao: its number, time, an optional status label, the total, one
 * inflated product line per product, and pay, cancel and refund buttons shown according to
 * OrderStatus. Pay opens OrderBuyActivity with the order number and the computed total. Cancel
 * posts a form through HttpTask to the constructor's handler with what 2. Refund starts the
 * refund-apply activity by class name. The row itself opens MyDindanDetailsActivity. bindProduct
 * and value are public or private statics that need no adapter instance.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.MyDindanDetailsActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;

import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * Order rows of the order tabs; mode 1 all (with each order's status), 2 unpaid, 3 paid. An
 * unpaid order can be paid or cancelled; the cancel answer reaches the list's handler as what 2,
 * which reloads the list. A paid order can be refunded. A row opens the order's details.
 */
public class OrderZikaoAdapter extends BaseAdapter {
    /**
     * Indexed by OrderStatus: 0 unpaid, 1 paid, 2 cancelled. Any other value shows an empty label.
     */
    private static final String[] STATUS = {"待付款", "已付款", "已取消"};

    private final Context context;
    private final Handler handler;
    /**
     * 1 shows the status label and any other value hides it. It does not decide which orders are
     * listed.
     */
    private int mode;
    private List<MyOrderZikaoBean.Data> orders;

    public OrderZikaoAdapter(Context context, Handler handler, int mode) {
        this.context = context;
        this.handler = handler;
        this.mode = mode;
    }

    /**
     * Replaces both the list and the mode. The owner must notify the adapter afterwards.
     */
    public void setData(List<MyOrderZikaoBean.Data> orders, int mode) {
        this.orders = orders;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Returns 0 before any setData call, since orders starts as null.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_order_zikao);
        }
        final MyOrderZikaoBean.Data order = orders.get(position);
        // The total is the product price plus the express price, with a null price counted as 0.
        // For example, 58.0 and null give 58.0. Because it is a double, the row shows "¥58.0"
        // rather than "¥58".
        final double money = value(order.ProductsPrice) + value(order.SysExpressPrice);
        ((TextView) convertView.findViewById(R.id.order_item_number)).setText("订单号：" + order.OrderNumber);
        ((TextView) convertView.findViewById(R.id.order_item_time)).setText(order.CreateTime);
        TextView statusView = (TextView) convertView.findViewById(R.id.order_item_status);
        statusView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // The range check keeps an unexpected status from indexing outside STATUS.
        statusView.setText(order.OrderStatus >= 0 && order.OrderStatus < STATUS.length ? STATUS[order.OrderStatus] : "");
        ((TextView) convertView.findViewById(R.id.order_item_total))
                .setText("共" + order.ProductsCount + "件商品 合计：¥" + money);
        LinearLayout productsLayout = (LinearLayout) convertView.findViewById(R.id.order_item_products);
        // Product lines are rebuilt on every bind because a recycled row still holds the lines of
        // the order it showed before.
        productsLayout.removeAllViews();
        if (order.Products != null) {
            for (MyOrderZikaoBean.Data.Products product : order.Products) {
                View productView = AppUtils.inflate(R.layout.item_order_product);
                bindProduct(productView, product.Title, product.Img, product.Price, product.Count);
                productsLayout.addView(productView);
            }
        }
        TextView payView = (TextView) convertView.findViewById(R.id.order_item_pay);
        TextView cancelView = (TextView) convertView.findViewById(R.id.order_item_cancel);
        TextView refundView = (TextView) convertView.findViewById(R.id.order_item_refund);
        // Pay and cancel appear only for unpaid orders (0), and refund only for paid ones (1). A
        // cancelled order shows none of the three.
        payView.setVisibility(order.OrderStatus == 0 ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(order.OrderStatus == 0 ? View.VISIBLE : View.GONE);
        refundView.setVisibility(order.OrderStatus == 1 ? View.VISIBLE : View.GONE);
        // A null or 0 ReFundStatus means no refund has been requested. Any other value disables
        // the button and changes its label.
        boolean refundable = order.ReFundStatus == null || order.ReFundStatus == 0;
        refundView.setText(refundable ? "申请退款" : "已申请退款");
        refundView.setEnabled(refundable);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderBuyActivity.class);
                intent.putExtra("OrderNumber", order.OrderNumber);
                // The total is passed as a string made from the same double shown in the row.
                intent.putExtra("money", "" + money);
                context.startActivity(intent);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormEncodingBuilder params = new FormEncodingBuilder();
                params.add("OrderNumber", order.OrderNumber);
                params.add("username", AppUtils.getUsername());
                params.add("SysClassId", AppUtils.getSysClassId());
                params.add("key", AppUtils.getKey());
                // The answer goes to the handler as what 2. The adapter does not change the row
                // itself; the list changes only when the owner calls setData again.
                new HttpTask(AppUtils.getContext(), handler,
                        "http://apimvc.examapp.example/api/STExams/CancelOrder", 2).execute(params.build());
            }
        });
        refundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund screen is named by a string, so renaming that activity class would
                // not be caught when compiling.
                context.startActivity(new Intent().setClassName(context, "cn.miteren.activity.Activity_Tuikuan_Apply")
                        .putExtra("OrderNumber", order.OrderNumber));
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyDindanDetailsActivity.class)
                        .putExtra("OrderNumber", order.OrderNumber));
            }
        });
        return convertView;
    }

    /**
     * Fills a product line of item_order_product.
     */
    public static void bindProduct(View view, String title, String img, Double price, int count) {
        ((TextView) view.findViewById(R.id.order_product_title)).setText(title);
        ((TextView) view.findViewById(R.id.order_product_price)).setText("¥" + value(price));
        ((TextView) view.findViewById(R.id.order_product_count)).setText("x" + count);
        ImageView image = (ImageView) view.findViewById(R.id.order_product_img);
        // A null or empty image url sets the default directly and skips loadImage.
        if (img == null || img.isEmpty()) {
            image.setImageResource(R.mipmap.u_default);
        } else {
            AppUtils.loadImage(image, img, R.mipmap.u_default);
        }
    }

    /**
     * Treats a missing amount as 0, so sums and labels never unbox null.
     */
    private static double value(Double money) {
        return money == null ? 0 : money;
    }
}

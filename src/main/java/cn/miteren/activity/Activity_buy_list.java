/*
 * Lists the products in the user's cart with their summed price, and passes that sum on to the
 * order form. On every onResume it asks the cart service for the stored username's cart. The reply
 * lands in the anonymous Handler, which parses it with Gson and, on State 1 with data, hands the
 * list to showCart. showCart refills the shared items list that CartAdapter reads, recomputes
 * total and redraws; onClick then uses items and total for the settle button.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.CartBuyBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: the products in the user's cart and their total; 去结算 goes on to the order form
 * (Activity_InputInfo) with the total.
 */
public class Activity_buy_list extends AppCompatActivity implements View.OnClickListener {
    /**
     * Owned by the activity and read directly by CartAdapter. It must be changed together with
     * notifyDataSetChanged, as showCart does.
     */
    private final List<CartBuyBean.Data> items = new ArrayList<>();
    private final CartAdapter adapter = new CartAdapter();
    private TextView totalText;
    private TextView emptyText;
    private ToastUtil toastUtil;
    /**
     * Sum of item prices from the last showCart. It is 0 until a reply arrives, and it is the
     * value that 去结算 sends as totalMoney.
     */
    private double total;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("购物车:" + msg.obj);
            try {
                CartBuyBean cart = new Gson().fromJson((String) msg.obj, CartBuyBean.class);
                // A reply that fails to parse, or that Gson turns into null, ends in the catch
                // below and shows the network toast rather than the server's Message.
                if (cart.State == 1 && cart.Data != null) {
                    showCart(cart.Data);
                } else {
                    // Used when State is not 1 or Data is missing; the empty-string prefix makes a
                    // null Message print as the text null instead of throwing.
                    toastUtil.show("" + cart.Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastUtil.show("啊哦，网络开小差了哦");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_list);
        toastUtil = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("购物车");
        titleBar.getBackView().setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.buy_list_rcv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        totalText = (TextView) findViewById(R.id.buy_list_total);
        emptyText = (TextView) findViewById(R.id.buy_list_empty);
        findViewById(R.id.buy_list_settle).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the cart follows the current login. An unset username falls back
        // to an empty string in the query.
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // Sent from onResume rather than onCreate, so coming back from the order form refreshes
        // the cart.
        new HttpTask(AppUtils.getContext(), handler, "http://api.study.example/app/cart.ashx?t=gets&username=" + userName, 1)
                .execute();
    }

    private void showCart(List<CartBuyBean.Data> data) {
        items.clear();
        items.addAll(data);
        // Reset before summing because showCart runs again on every reply; e.g. prices 30.0 and
        // 19.5 give a total of 49.5, shown as 合计：¥49.5.
        total = 0;
        for (CartBuyBean.Data item : items) {
            total += item.Price;
        }
        totalText.setText("合计：¥" + total);
        // With an empty cart the list stays blank and the empty notice shows instead.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.buy_list_settle:
                // Settling is refused on an empty list. The check looks at items and not at total,
                // so a cart of zero-priced items still goes through.
                if (items.isEmpty()) {
                    toastUtil.show("购物车是空的");
                } else {
                    startActivity(new Intent(this, Activity_InputInfo.class).putExtra("totalMoney", total));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for this handler, so a queued cart reply is not handled
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_list, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Positions come from getItemCount, so they always index items as it stands after the
            // last showCart.
            holder.titleText.setText(items.get(position).ProductTitle);
            holder.priceText.setText("¥" + items.get(position).Price);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView titleText;
            final TextView priceText;

            Holder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.item_buy_list_title);
                priceText = (TextView) view.findViewById(R.id.item_buy_list_price);
            }
        }
    }
}

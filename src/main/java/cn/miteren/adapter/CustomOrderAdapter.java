/*
 * Lists recommended products with title, price, image and a cart toggle whose label is read from
 * the comma-joined cartIds string. Tapping the toggle posts an AddCartNewBean as JSON through
 * HttpTask, with what 11, to the given handler. The row labels change only after the owner calls
 * setCartIds and refreshes, since nothing here edits cartIds. Tapping elsewhere on a row opens
 * SelfExamCourseDetailActivity with the product id. setData and setCartIds only store values, so
 * the owner must notify the adapter afterwards.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses offered to the user. A row opens the course; its cart button puts the course in the
 * cart or takes it out, and the server's answer (CartStatusBean) reaches the handler as what 11,
 * whose screen shows the count in its cart view and asks for the cart again: the rows show the
 * cart the server holds (setCartIds).
 */
public class CustomOrderAdapter extends RecyclerView.Adapter<CustomOrderAdapter.OrderHolder> {
    private final Activity activity;
    private final Handler handler;
    private List<StudySelfRecommendBean.Data.Recommend> courses = new ArrayList<StudySelfRecommendBean.Data.Recommend>();
    /** The ids in the cart, each followed by a comma. */
    private String cartIds = "";

    public CustomOrderAdapter(Activity activity, Handler handler, RelativeLayout rootView, TextView cartView) {
        this.activity = activity;
        this.handler = handler;
    }

    public void setData(List<StudySelfRecommendBean.Data.Recommend> courses) {
        // Stored by reference; null is allowed, since getItemCount treats it as an empty list.
        this.courses = courses;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    private boolean inCart(String id) {
        // Prefixing a comma makes every id, the first included, appear as ",id,", so only whole
        // ids match. With cartIds "12,3," the searched string ",12,3," contains ",3," but not
        // ",2,". An empty cartIds matches nothing.
        return ("," + cartIds).contains("," + id + ",");
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(AppUtils.inflate(R.layout.item_custom_order));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final StudySelfRecommendBean.Data.Recommend course = courses.get(position);
        holder.title.setText(course.ProductsTitle);
        holder.price.setText("¥" + course.Price);
        AppUtils.loadImage(holder.image, course.Img, R.mipmap.u_default);
        // The label is chosen from inCart at bind time, so it reflects cartIds as last set, not
        // any request still in flight.
        holder.cart.setText(inCart(course.ProductsId) ? "移出购物车" : "加入购物车");
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCart(course.ProductsId);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SelfExamCourseDetailActivity.class).putExtra("productId", course.ProductsId));
            }
        });
    }

    private void toggleCart(String id) {
        AddCartNewBean bean = new AddCartNewBean();
        // Action is 0 when the id is already in cartIds and 1 otherwise, so each tap asks for the
        // opposite of the state the label shows.
        bean.Action = inCart(id) ? 0 : 1;
        bean.ProductsIds = new String[]{id};
        // Each request carries exactly one id and the current user name. The answer arrives on
        // handler as what 11, and the adapter does not change its own state in response.
        bean.username = AppUtils.getUsername();
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.learnhub.example/api/Course/ProductsCarts",
                new Gson().toJson(bean), 11).execute();
    }

    @Override
    public int getItemCount() {
        // Guards against null because setData stores whatever list it is given.
        return courses == null ? 0 : courses.size();
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, price, cart;

        OrderHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_order_image);
            title = (TextView) view.findViewById(R.id.item_order_title);
            price = (TextView) view.findViewById(R.id.item_order_price);
            cart = (TextView) view.findViewById(R.id.item_order_cart);
        }
    }
}

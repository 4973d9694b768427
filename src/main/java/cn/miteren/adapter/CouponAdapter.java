/*
 * Rows of the coupons offered on the order form. The row at selectedPosition gets the theme-tinted
 * tick, unusable coupons are drawn at 40% opacity, and each row's detail link opens
 * MyouNewCouponXQ with the coupon's YhNumber. The selection is set by the caller, and
 * setSelectedPosition does not redraw.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.MyouNewCouponXQ;
import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons offered on the order form; the chosen one is ticked, the unusable ones are greyed,
 * and each row's detail link opens the coupon's page.
 */
public class CouponAdapter extends BaseAdapter {
    private final Context context;
    private List<UserCommitOrderBean.Data.VyhList> coupons = new ArrayList<UserCommitOrderBean.Data.VyhList>();
    /**
     * -1 matches no row, so nothing is ticked until a position is set.
     */
    private int selectedPosition = -1;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is accepted and gives zero rows.
     */
    public void setData(List<UserCommitOrderBean.Data.VyhList> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must redraw for the tick to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_coupon);
        }
        final UserCommitOrderBean.Data.VyhList coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.coupon_title)).setText(coupon.Title);
        ((TextView) convertView.findViewById(R.id.coupon_money)).setText("¥" + coupon.YhMoney);
        ((TextView) convertView.findViewById(R.id.coupon_limit)).setText("满" + coupon.YhLimit + "元使用");
        ((TextView) convertView.findViewById(R.id.coupon_expire)).setText("有效期至：" + coupon.ExpiresTime);
        ImageView check = (ImageView) convertView.findViewById(R.id.coupon_check);
        if (position == selectedPosition) {
            // The selected icon is tinted with the theme's colorTheme attribute.
            check.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select), R.attr.colorTheme));
        } else {
            check.setImageResource(R.mipmap.invoice_unselect);
        }
        // CanUse is compared as an object, so both null and false draw the row dimmed.
        convertView.setAlpha(Boolean.TRUE.equals(coupon.CanUse) ? 1f : 0.4f);
        // A fresh listener is set on every bind because rows are recycled; the final coupon ties
        // it to this row's current data.
        convertView.findViewById(R.id.coupon_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyouNewCouponXQ.class);
                intent.putExtra("YhNumber", coupon.YhNumber);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

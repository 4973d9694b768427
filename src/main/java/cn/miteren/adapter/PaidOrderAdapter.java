/*
 * Fixes OrderZikaoAdapter to mode 3 with no handler, so the status label stays hidden and setData
 * needs only the list.
 */
package cn.miteren.adapter;

import android.content.Context;

import cn.miteren.bean.MyOrderZikaoBean;

import java.util.List;

/**
 * The rows of the paid-orders tab.
 */
public class PaidOrderAdapter extends OrderZikaoAdapter {

    public PaidOrderAdapter(Context context) {
        super(context, null, 3);
    }

    public void setData(List<MyOrderZikaoBean.Data> orders) {
        setData(orders, 3);
    }
}

/*
 * Lists the user's unpaid orders with OrderZikaoAdapter in MODE_TWO, posting OrderStatus 0 with
 * SysClassId, username and key to the order-list endpoint. UnpaidOrderHandler applies the reply,
 * and the same handler is also given to the adapter. A load needs both a visible hint and a
 * created view, and whichever comes second starts it. Unlike the all-orders tab, nothing here
 * reloads in onResume.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miteren.adapter.OrderZikaoAdapter;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

public class UnpaidOrderFragment extends Fragment {
    private LayoutInflater inflater;
    View rootView;
    ListView orderListView;
    RelativeLayout emptyView;
    ToastUtil toastUtil;
    LoadingDialog loadingDialog;
    private String sysClassId;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    OrderZikaoAdapter orderAdapter;
    /**
     * Set by the first visible hint. The rootView check covers a hint that arrives before
     * onCreateView.
     */
    public boolean visible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtils.log("可见");
            visible = true;
            loadIfVisible();
        }
    }

    private void loadIfVisible() {
        if (visible && rootView != null) {
            // Stores 1 in the shared orderTab. When PaidOrderHandler's reply finds this value, it
            // switches the tab host to tab 1.
            AppConstants.orderTab = 1;
            loadingDialog.show(R.string.msg_load_ing);
            loadUnpaidOrders();
        }
    }

    /**
     * Built with the fragment, before onCreateView passes it to the adapter.
     */
    Handler handler = new UnpaidOrderHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(":::::::NoMomeyonCreateView看到了");
        this.inflater = inflater;
        rootView = this.inflater.inflate(R.layout.activity_zikaoall, null);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        orderListView = (ListView) rootView.findViewById(R.id.lv_zikaoall);
        // MODE_TWO sets this adapter apart from the all-orders one, which uses MODE_ONE.
        orderAdapter = new OrderZikaoAdapter(getActivity(), handler, MODE_TWO);
        orderListView.setAdapter(orderAdapter);
        // Runs before loadIfVisible, which uses the loadingDialog and sysClassId set here.
        initUtils();
        loadIfVisible();
        return rootView;
    }

    private void initUtils() {
        sysClassId = AppUtils.getSysClassId();
        toastUtil = new ToastUtil(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    public void loadUnpaidOrders() {
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SysClassId", sysClassId);
        params.add("OrderStatus", "0");
        params.add("username", (String) SpUtil.get(getActivity(), "username", ""));
        params.add("key", AppUtils.getKey());
        // Uses request code 1, as the other order tabs do.
        new HttpTask(AppUtils.getContext(), handler, "https://apimvc.examapp.example/api/STExams/GetOrderList", 1).execute(params.build());
    }
}

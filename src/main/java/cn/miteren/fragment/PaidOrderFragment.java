/*
 * Lists the user's paid orders by posting SysClassId, OrderStatus 1, username and key through
 * HttpTask to the order-list endpoint. PaidOrderHandler then renders the reply into the list or
 * the empty view. A load starts only through loadIfVisible, which needs both a visible hint and an
 * inflated view, so it runs from whichever of setUserVisibleHint and onCreateView comes last. The
 * handler also dismisses the loadingDialog shown here.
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

import cn.miteren.adapter.PaidOrderAdapter;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

public class PaidOrderFragment extends Fragment {
    private LayoutInflater inflater;
    View rootView;
    ListView orderListView;
    PaidOrderAdapter orderAdapter;
    RelativeLayout emptyView;
    private static final int TAB_PAID = 1;
    ToastUtil toastUtil;
    LoadingDialog loadingDialog;
    private String sysClassId;
    /**
     * Never reset to false in this class, so once the tab has been shown, every later visible hint
     * reloads.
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
            // Records tab 2 in the shared orderTab, which PaidOrderHandler checks when the reply
            // comes back.
            AppConstants.orderTab = 2;
            loadingDialog.show(R.string.msg_load_ing);
            loadPaidOrders();
        }
    }

    /**
     * Unlike the other order tabs, this handler is not given to the adapter.
     */
    Handler handler = new PaidOrderHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = this.inflater.inflate(R.layout.activity_zikaoall, null);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        orderListView = (ListView) rootView.findViewById(R.id.lv_zikaoall);
        orderAdapter = new PaidOrderAdapter(getActivity());
        orderListView.setAdapter(orderAdapter);
        // initUtils must run before loadIfVisible, which needs the loadingDialog and sysClassId.
        initUtils();
        loadIfVisible();
        return rootView;
    }

    private void initUtils() {
        sysClassId = AppUtils.getSysClassId();
        toastUtil = new ToastUtil(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void loadPaidOrders() {
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SysClassId", sysClassId);
        // 1 selects paid orders. UnpaidOrderFragment sends 0 to the same endpoint.
        params.add("OrderStatus", "1");
        params.add("username", (String) SpUtil.get(getActivity(), "username", ""));
        params.add("key", AppUtils.getKey());
        LogUtils.log("自考已付款我的订单列表::" + sysClassId + "：username：" + SpUtil.get(getActivity(), "username", ""));
        new HttpTask(AppUtils.getContext(), handler, "https://apimvc.examapp.example/api/STExams/GetOrderList", 1).execute(params.build());
    }
}

/*
 * Shows the signed-in user's full order list in a ListView, loaded by posting a form through
 * HttpTask to the order-list endpoint and parsing the reply in AllOrderHandler. A load starts when
 * the tab becomes visible, held back until the view exists, and also on every onResume. The
 * fragment, its handler and the adapter share the view fields and loadingDialog, and
 * AllOrderHandler dismisses that dialog when the reply arrives. The handler's what==2 case calls
 * loadOrders again, and the same handler is passed to the adapter.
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

public class AllOrderFragment extends Fragment {
    ListView orderListView;
    View rootView;
    private LayoutInflater inflater;
    OrderZikaoAdapter orderAdapter;
    RelativeLayout emptyView;
    private String sysClassId;
    ToastUtil toastUtil;
    LoadingDialog loadingDialog;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    /**
     * Set to true by the first visible hint and not reset by this class. Together with rootView,
     * it lets loadIfVisible run from whichever of setUserVisibleHint or onCreateView comes second.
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
            // Marks tab 0 as the last order tab shown in the shared orderTab, which
            // PaidOrderHandler reads.
            AppConstants.orderTab = 0;
            loadingDialog.show(R.string.msg_load_ing);
            loadOrders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingDialog.show(R.string.msg_load_ing);
        loadOrders();
        LogUtils.log(":::::::看到了");
    }

    /**
     * Built when the fragment is constructed, so it binds to the constructing thread's Looper and
     * exists before onCreateView passes it to the adapter.
     */
    Handler handler = new AllOrderHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so this call does not apply the layout root's own layout
        // attributes.
        rootView = this.inflater.inflate(R.layout.activity_zikaoall, null);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        orderListView = (ListView) rootView.findViewById(R.id.lv_zikaoall);
        orderAdapter = new OrderZikaoAdapter(getActivity(), handler, MODE_ONE);
        orderListView.setAdapter(orderAdapter);
        // Must run before loadIfVisible, which uses the loadingDialog and sysClassId set here.
        initUtils();
        loadIfVisible();
        return rootView;
    }

    private void initUtils() {
        sysClassId = AppUtils.getSysClassId();
        toastUtil = new ToastUtil(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    public void loadOrders() {
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SysClassId", sysClassId);
        params.add("username", (String) SpUtil.get(getActivity(), "username", ""));
        params.add("key", AppUtils.getKey());
        LogUtils.log("自考全部我的订单列表::" + sysClassId + "：username：" + SpUtil.get(getActivity(), "username", ""));
        // Sends no OrderStatus, unlike the paid and unpaid tabs. MODE_ONE is the reply case that
        // AllOrderHandler parses.
        new HttpTask(AppUtils.getContext(), handler, "https://apimvc.examapp.example/api/STExams/GetOrderList", MODE_ONE).execute(params.build());
    }
}

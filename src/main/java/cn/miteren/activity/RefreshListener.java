package cn.miteren.activity;

import android.widget.ListView;

import cn.miteren.PullToRefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    RefreshListener(cn.miteren.activity.MyWalletActivity myWalletActivity) {
        activity = myWalletActivity;
    }

    final cn.miteren.activity.MyWalletActivity activity;

    @Override
    public void onPullDownToRefresh(
            final PullToRefreshBase<ListView> refreshView) {
        // Both directions drop a queued load first. Message 2 makes the handler show the
        // loading dialog and call reload.
        activity.resetList();
        activity.page = 1;
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

        activity.resetList();
        // The page is advanced with no upper bound checked here.
        activity.page++;
        activity.handler.sendEmptyMessage(2);
    }

}

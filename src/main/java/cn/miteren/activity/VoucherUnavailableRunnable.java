/*
 * Shows the coupon-not-usable toast through the listener's activity; it runs via
 * AppUtils.runOnUiThread when an unusable coupon is tapped.
 */
package cn.miteren.activity;

class VoucherUnavailableRunnable implements Runnable {
    final VoucherItemClickListener adapterListener;

    VoucherUnavailableRunnable(VoucherItemClickListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void run() {
        adapterListener.activity.toaster.show("不满足优惠券使用条件");
    }
}

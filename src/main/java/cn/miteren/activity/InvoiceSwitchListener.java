/*
 * Reacts to the invoice toggle. Switching it on shows the invoice section and the address block,
 * adds the invoice price to the displayed total and sets needInvoice to 1. Switching it off
 * reverses this, but hides the address block only when the order itself does not need an address.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.CompoundButton;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class InvoiceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_InputInfo activity;

    InvoiceSwitchListener(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.invoiceToggle.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open), R.attr.colorPagerText));
            activity.invoiceToggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
            activity.invoiceLayout.setVisibility(View.VISIBLE);
            // The shown total is totalMoney plus price, e.g. 100 and 10 show 110 after the yuan
            // sign, while the off branch shows totalMoney alone.
            activity.totalMoneyTv.setText("¥"
                    + (activity.totalMoney + activity.price));
            activity.needInvoice = 1;
            activity.addressLayout.setVisibility(View.VISIBLE);
        } else {
            activity.invoiceToggle.setBackgroundDrawable(AppUtils
                    .getDrawable(R.mipmap.colose2));
            activity.invoiceToggle.setButtonDrawable(AppUtils
                    .getDrawable(R.mipmap.colose1));
            activity.invoiceLayout.setVisibility(View.GONE);
            activity.totalMoneyTv.setText("¥" + String.valueOf(activity.totalMoney));
            activity.needInvoice = 0;
            // needAddress is set from the order data in OrderInfoHandler, and while it is true the
            // address stays visible even without an invoice.
            if (!activity.needAddress)
                activity.addressLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Handles the three invoice-type radio buttons on the input-info screen. Each case sets
 * needInvoice, and for the invoice-bearing choices also receiptType, on the activity. The title
 * row is shown only for the unit choice. All three buttons are repainted so that only the checked
 * one carries the theme-tinted selected background.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.RadioGroup;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class InvoiceTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final Activity_InputInfo activity;

    InvoiceTypeCheckListener(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // No invoice: needInvoice becomes 0 and receiptType keeps whatever value it had
            // before.
            case R.id.no_invoice:
                activity.invoiceTitleLayout.setVisibility(View.GONE);
                // needInvoice is the same field the invoice switch writes, so whichever of the two
                // listeners fired last decides its value.
                activity.needInvoice = 0;

                // Setting all three backgrounds in every case means the look never depends on
                // which button was checked before.
                activity.noInvoiceRb
                        .setBackgroundDrawable(AppUtils.tintDrawable(
                                AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                activity.personInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));
                activity.unitInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));

                break;
            // Personal invoice: receiptType 0, and the title row stays hidden.
            case R.id.person_invoice:
                activity.invoiceTitleLayout.setVisibility(View.GONE);
                activity.needInvoice = 1;
                activity.receiptType = 0;

                activity.noInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));
                activity.personInvoiceRb
                        .setBackgroundDrawable(AppUtils.tintDrawable(
                                AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                activity.unitInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));
                break;
            // Unit invoice: receiptType 1, and the title row becomes visible.
            case R.id.unit_invoice:
                activity.invoiceTitleLayout.setVisibility(View.VISIBLE);
                activity.needInvoice = 1;
                activity.receiptType = 1;
                activity.noInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));
                activity.personInvoiceRb
                        .setBackgroundDrawable(AppUtils
                                .getDrawable(R.mipmap.invoice_default_bg));
                activity.unitInvoiceRb
                        .setBackgroundDrawable(AppUtils.tintDrawable(
                                AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                break;

            // Any other id leaves all fields and backgrounds unchanged.
            default:
                break;
        }

    }
}

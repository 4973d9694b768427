/*
 * Recomputes the discounted and original prices on EstimateBuyActivity when the bundle checkbox
 * toggles, using the month option at activity.selectedMonth. Checking swaps in a tinted icon, sets
 * allPackSelected to 1 and prices the whole bundle. Unchecking restores the plain icon, sets
 * allPackSelected to 0 and prices the current item only. MonthOptionClickListener repeats these
 * formulas when the month changes, so the two must stay in step.
 */
package cn.miteren.activity;

import android.text.TextUtils;
import android.widget.CompoundButton;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import java.text.DecimalFormat;

// 打包购买面额的监听
class AllPackCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final EstimateBuyActivity activity;

    AllPackCheckListener(EstimateBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Nothing happens until a month is chosen: -1 means no selection, and get(-1) would throw.
        if (isChecked && activity.selectedMonth != -1) {
            activity.allPackCheckBox.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_allpack), R.attr.colorTheme));
            activity.allPackSelected = 1;
            // Each discount value is scaled by 0.1. Example: OriginMoney 100, AllPackDiscount 8
            // and TotalMonth 3 give 100*8*0.1*3 = 240, and a month Discount of 9 then gives
            // 9*240*0.1 = 216.
            double money = activity.estimateData.OriginMoney * activity.estimateData.Discount.AllPackDiscount * 0.1
                    * activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).TotalMonth;
            money = activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).Discount * money * 0.1;
            double originMoney = activity.estimateData.OriginPrice * activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).TotalMonth;

            // For productType "2" the bundle amount is replaced by OtherAllPrice times the months,
            // discounted by the month rate only. originMoney keeps the value computed above.
            if (!TextUtils.isEmpty(activity.productType) && activity.productType.equals("2")) {
                double otherAllMoney = activity.estimateData.OtherAllPrice * activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).TotalMonth;
                money = activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).Discount * otherAllMoney * 0.1;
            }
            LogUtils.log("money:" + money);
            // The pattern keeps at least one integer digit and exactly two decimals, so 216 prints
            // as 216.00.
            DecimalFormat df = new DecimalFormat("######0.00");
            activity.discountPriceText.setText("¥ " + df.format(money));
            activity.originalPriceText.setText("¥ " + df.format(originMoney));
        } else if (activity.selectedMonth != -1) {
            activity.allPackCheckBox.setButtonDrawable(AppUtils.getDrawable(R.mipmap.unselect_allpack));
            activity.allPackSelected = 0;
            // In the unchecked path, Discount*TotalMonth*0.1 becomes a multiplier on CurrentPrice.
            // For example, Discount 9, 3 months and CurrentPrice 20 give 2.7*20 = 54. The original
            // price is TotalMonth*Price.
            double monthMoney = activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).TotalMonth;
            monthMoney = activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).Discount * monthMoney * 0.1;
            double money = activity.estimateData.CurrentPrice * monthMoney;
            double originMoney = activity.estimateData.Discount.MonthDiscountList.get(activity.selectedMonth).TotalMonth * activity.estimateData.Price;
            DecimalFormat df = new DecimalFormat("######0.00");
            activity.discountPriceText.setText("¥ " + df.format(money));
            activity.originalPriceText.setText("¥ " + df.format(originMoney));
        }
    }
}

/*
 * Handles a tap on a month option for EstimateBuyActivity. It moves the highlight from the
 * previously selected child of container to the tapped view, records the new position and month
 * count, and recomputes the discounted and original prices. The price uses the same formulas as
 * AllPackCheckListener, and the bundle formula takes over when allPackSelected is 1.
 */
package cn.miteren.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import java.text.DecimalFormat;

// 点击月份选项卡
class MonthOptionClickListener implements View.OnClickListener {

    private final EstimateBuyActivity.MonthViewHolder holder;
    private final ViewGroup container;

    MonthOptionClickListener(EstimateBuyActivity.MonthViewHolder holder, ViewGroup container) {
        this.holder = holder;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // Each option view must carry its index as an Integer tag, because that index selects both
        // the container child and the MonthDiscountList entry.
        int position = (Integer) v.getTag();
        LogUtils.log("Estimatebuy position:" + position);
        // holder.selectedPosition must still name the old option at this point, so it is updated
        // only after the backgrounds are swapped.
        container.getChildAt(holder.selectedPosition).setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_default));
        v.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select), R.attr.colorTheme));
        holder.selectedPosition = position;
        holder.activity.selectedTotalMonth = holder.estimateData.Discount.MonthDiscountList.get(position).TotalMonth;
        double monthMoney = holder.estimateData.Discount.MonthDiscountList.get(position).TotalMonth;
        monthMoney = holder.estimateData.Discount.MonthDiscountList.get(position).Discount * monthMoney * 0.1;
        // Example: Discount 9 and TotalMonth 6 give 9*6*0.1 = 5.4, and a CurrentPrice of 10 makes
        // 54.00. originMoney is 6*Price.
        double money = holder.estimateData.CurrentPrice * monthMoney;
        double originMoney = holder.estimateData.Discount.MonthDiscountList.get(position).TotalMonth * holder.estimateData.Price;
        if (holder.activity.allPackSelected == 1) {
            money = holder.activity.estimateData.OriginMoney * holder.activity.estimateData.Discount.AllPackDiscount * 0.1
                    * holder.activity.estimateData.Discount.MonthDiscountList.get(position).TotalMonth;
            money = holder.activity.estimateData.Discount.MonthDiscountList.get(position).Discount * money * 0.1;
            originMoney = holder.activity.estimateData.OriginPrice * holder.activity.estimateData.Discount.MonthDiscountList.get(position).TotalMonth;

            if (!TextUtils.isEmpty(holder.activity.productType) && holder.activity.productType.equals("2")) {
                double otherAllMoney = holder.activity.estimateData.OtherAllPrice * holder.activity.estimateData.Discount.MonthDiscountList.get(position).TotalMonth;
                money = holder.activity.estimateData.Discount.MonthDiscountList.get(position).Discount * otherAllMoney * 0.1;
            }
        }
        LogUtils.log("money:" + money);
        DecimalFormat df = new DecimalFormat("######0.00");
        holder.activity.discountPriceText.setText("¥ " + df.format(money));
        holder.activity.originalPriceText.setText("¥ " + df.format(originMoney));
        // selectedMonth is set last. AllPackCheckListener prices nothing while it is still -1.
        holder.activity.selectedMonth = position;
    }
}

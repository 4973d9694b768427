/*
 * Fills MyouNewCouponXQ's coupon detail views from the JSON in message 1, judging success by State
 * == 1 rather than by a result code. The limit line and the money text size depend on the coupon
 * values. A server failure shows the server message in a long toast.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.miteren.bean.MyouCouponsXqBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class CouponDetailHandler extends Handler{
    final MyouNewCouponXQ activity;
    CouponDetailHandler(MyouNewCouponXQ myouNewCouponXQ) {
        activity = myouNewCouponXQ;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                String result = (String)msg.obj;
                LogUtils.log("优惠券详情:"+result);
                try {
                    MyouCouponsXqBean bean = new Gson().fromJson(result,MyouCouponsXqBean.class);
                    if(bean.State == 1)
                    {
                        activity.titleView.setText(bean.Data.Title+"");
                        activity.moneyView.setText(bean.Data.YhMoney+"");
                        activity.expireView.setText("有效期至："+bean.Data.ExpireTime);
                        activity.limitView.setText("满"+bean.Data.YhLimit+"元使用");
                        activity.numberView.setText(".优惠券号："+bean.Data.YhNumber);
                        activity.subjectView.setText(".使用考试："+bean.Data.sysclassNames);
                        // A YhLimit of 0 hides the limit line; any other value makes it visible
                        // again, so an earlier hide does not stick.
                        if(bean.Data.YhLimit == 0)
                        {
                            activity.limitView.setVisibility(View.GONE);
                        }
                        else
                        {
                            activity.limitView.setVisibility(View.VISIBLE);
                        }
                        // Values of 100 or more get the smaller size, so 100 shows at 11sp while
                        // 99 shows at 16sp.
                        if(bean.Data.YhMoney >= 100)
                        {
                            activity.moneyView.setTextSize(AppUtils.sp(11.0));
                        }
                        else
                        {
                            activity.moneyView.setTextSize(AppUtils.sp(16.0));
                        }

                    }else{
                        Toast.makeText(AppUtils.getContext(), bean.Message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A parse failure only prints the trace; no toast is shown and the views keep
                    // their earlier text.
                    e.printStackTrace();
                }
                break;
        }

    }
}

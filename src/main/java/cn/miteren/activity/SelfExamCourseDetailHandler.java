/*
 * Fills the course detail screen from three kinds of reply. what 1 is the course detail: it is
 * stored on the activity, handed to the three pager fragments by fixed position, and used to
 * switch between the not-bought and bought layouts. what 2 is a cart toggle reply; when the
 * activity's buyPending flag is set, the flag is consumed here and the buy list opens instead of a
 * toast. what 3 is the cart list, used only for its size. Exceptions in every case are only
 * printed.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.fragment.CourseDetailFragment;
import cn.miteren.fragment.EstimateCourseFragment;
import cn.miteren.fragment.SelfExamShareFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

class SelfExamCourseDetailHandler extends Handler {
   final SelfExamCourseDetailActivity activity;
   
   SelfExamCourseDetailHandler(final SelfExamCourseDetailActivity host) {
      super();
      activity = host;
   }
   
   @Override
   public void handleMessage(final Message msg) {
      switch (msg.what) {
         case 1:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String message = (String) msg.obj;
            LogUtils.log("SelfActivity课程详情:" + message);
            try {
               final SelfDetailBean survey = new Gson().fromJson(message, SelfDetailBean.class);
               if (survey.ResultCode == 0) {
                  // detail is stored first because the intro URL is read back from it a few lines
                  // below.
                  activity.detail = survey.Data;
                  ImageLoader.getInstance().displayImage("" + survey.Data.Img, activity.introImage);
                  activity.titleText.setText("" + survey.Data.ProductsTitle);
                  // The fragments are fetched from pagerAdapter by index and cast: 0 to the intro,
                  // 1 to the share and 2 to the estimate fragment. If the order differs, the cast
                  // throws and the rest of the layout update is skipped.
                  if (!TextUtils.isEmpty(survey.Data.ProductIntroUrl)) {
                     ((CourseDetailFragment) activity.pagerAdapter.getItem(0)).setCourseUrl(activity.detail.ProductIntroUrl);
                  }
                  // The share fragment gets the product list only when it is non-empty.
                  if (survey.Data.ProductsList != null && survey.Data.ProductsList.size() > 0) {
                     ((SelfExamShareFragment) activity.pagerAdapter.getItem(1)).setProductList(survey.Data.ProductsList);
                  }
                  ((EstimateCourseFragment) activity.pagerAdapter.getItem(2)).setData(activity.productId, true);
                  // When IsBuy is false the price and purchase controls are shown, and when it is
                  // true the progress and continue controls are shown. Each branch sets the
                  // visibility of both containers, so switching state needs no reset.
                  if (!survey.Data.IsBuy) {
                     activity.findViewById(R.id.self_exam_nobuyll).setVisibility(View.VISIBLE);
                     activity.findViewById(R.id.self_exam_alreadybuy_ll).setVisibility(View.GONE);
                     activity.currentPrice.setText("现价¥" + survey.Data.CurrentPrice);
                     activity.prePrice.setText("原价¥" + survey.Data.Price);
                     // The strike-through flag is OR-ed into the existing paint flags, so the
                     // flags already set stay set.
                     activity.prePrice.getPaint().setFlags(activity.prePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                     activity.discountText.setText("" + survey.Data.Discount);
                     activity.buyButton.setText("已售" + survey.Data.pBuy + "席");
                     activity.continueText.setText("参加课程");
                     activity.readEstimateButton.setText("加入购物车");
                     // When a free section id is present, it is saved in sectionId and the free
                     // study button appears; otherwise the button is hidden.
                     if (!TextUtils.isEmpty(survey.Data.FreeStudySectionId)) {
                        activity.sectionId = survey.Data.FreeStudySectionId;
                        activity.freeStudyButton.setVisibility(View.VISIBLE);
                     } else {
                        activity.freeStudyButton.setVisibility(View.GONE);
                     }
                  } else {
                     activity.findViewById(R.id.self_exam_nobuyll).setVisibility(View.GONE);
                     activity.findViewById(R.id.self_exam_alreadybuy_ll).setVisibility(View.VISIBLE);
                     // Progress serves as both the label and the bar value: 40 gives "40%" and
                     // setProgress(40).
                     activity.progressText.setText(survey.Data.Progress + "%");
                     activity.progressBar.setProgress(survey.Data.Progress);
                     activity.studyTotal.setText("共" + survey.Data.SectionCount + "个知识点，已学至" + survey.Data.HasStudyCount + "个");
                     // A last-studied section id switches both labels from starting to continuing.
                     if (!TextUtils.isEmpty(survey.Data.LastStudySectionId)) {
                        activity.continueButton.setText("继续学习");
                        activity.continueText.setText("继续学习");
                     } else {
                        activity.continueButton.setText("开始学习");
                        activity.continueText.setText("开始学习");
                     }
                     activity.readEstimateButton.setText("写评价");
                  }
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
         case 2:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String cartString = (String) msg.obj;
            LogUtils.log("返回购物车信息:" + cartString);
            try {
               final CartStatusBean cartStatus = new Gson().fromJson(cartString, CartStatusBean.class);
               if (cartStatus.ResultCode == 0) {
                  activity.cartCountText.setText("" + cartStatus.Data.Count);
                  // buyPending is cleared before the buy list starts, so a later toggle reply
                  // shows a toast instead of opening the list again.
                  if (activity.buyPending) {
                     activity.buyPending = false;
                     activity.startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
                  } else {
                     // Status 0 and 1 pick the toast; other values show none.
                     if (cartStatus.Data.Status == 0) {
                        activity.toastUtil.show("取消加入购物车");
                     } else if (cartStatus.Data.Status == 1) {
                        activity.toastUtil.show("加入购物车成功");
                     }
                  }
               } else {
                  // A non-zero ResultCode shows the server message and leaves the count unchanged.
                  activity.toastUtil.show("" + cartStatus.Message);
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
         case 3:
            final String cartsList = (String) msg.obj;
            try {
               final CartBuyBean cartBuyBean = new Gson().fromJson(cartsList, CartBuyBean.class);
               if (cartBuyBean.State == 1) {
                  if (cartBuyBean.Data != null) {
                     // Only the count is taken from the list; a null Data or a State other than 1
                     // leaves the count as it was.
                     activity.cartCountText.setText("" + cartBuyBean.Data.size());
                  }
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
      }
   }
}

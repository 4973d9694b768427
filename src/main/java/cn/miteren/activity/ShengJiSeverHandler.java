/*
 * Turns the server responses of the upgrade screen into UI changes on ShengJiSeverActivity,
 * picking the branch by msg.what. Case 1 loads the package lists and sets up the single-subject
 * and whole-subject tabs, case 2 opens the order payment page, and cases 3 and 4 check the buyer's
 * info before calling back into activity.createOrder(). Each case expects msg.obj to hold the raw
 * JSON text, dismisses the activity's loading dialog first, and parses the text with Gson into a
 * bean. The handler keeps no state of its own: it reads and writes the activity's fields directly,
 * so those fields are the shared state between the requests and this code.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.EstmateOrderBean;
import cn.miteren.bean.YaMiBuyInfoBean;
import cn.miteren.bean.YaTiAddShenjiBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShengJiSeverDailog;

import com.google.gson.Gson;
import com.lecloud.skin.R;

/**
 * Every case touches views, so this handler must run on the main thread. The no-argument Handler
 * constructor binds it to the looper of the thread that creates it, so it has to be built on that
 * thread.
 */
class ShengJiSeverHandler extends Handler {
  /**
   * Holds the beans, tab buttons, adapters, layouts and flags that each case reads or changes.
   */
  final ShengJiSeverActivity activity;

  ShengJiSeverHandler(ShengJiSeverActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    String result;
    // Values of what other than 1 to 4 match no case and are ignored.
    switch (msg.what) {
      case 1:
        //请求升级套餐
        AppUtils.dismissDialog(activity.loadingDialog);
        // Precondition: obj must be a String or null. The cast comes before the try block, so an
        // object of any other type throws here without being caught.
        result = (String) msg.obj;
        LogUtils.log("考前押密协议:" + result);
        try {
          Gson gson = new Gson();
          YaTiAddShenjiBean bean = gson.fromJson(result, YaTiAddShenjiBean.class);
          if (bean.ResultCode == 0) {
            // pageType 1 stores the result as freeModeBean and picks the preferred tab from
            // payMode. Other page types store it as packageModeBean and use payType instead. In
            // both, 1 prefers the single-subject list and any other value prefers the
            // whole-subject list.
            if (activity.pageType == 1) {
              activity.freeModeBean = bean;
              if (activity.payMode == 1) {
                //单科
                if (activity.freeModeBean.Data.SingleSubject == null || activity.freeModeBean.Data.SingleSubject.List.size() <= 0) {
                  if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                    //隐藏两个tab内容显示
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setVisibility(View.GONE);
                    // Both lists are empty, so the empty-state layout replaces the tabs and the
                    // server Message is shown as a toast. In this branch payLayout is hidden as
                    // well.
                    activity.nullShowLayout.setVisibility(View.VISIBLE);
                    activity.payLayout.setVisibility(View.GONE);
                    activity.shengjiLayout.setVisibility(View.GONE);
                    activity.toastHelper.show(activity.freeModeBean.Message);
                  } else {
                    //显示全科
                    if (activity.freeModeBean.Data.SingleSubject != null && activity.freeModeBean.Data.SingleSubject.List.size() > 0) {
                      activity.singleTabButton.setVisibility(View.VISIBLE);
                    } else {
                      activity.singleTabButton.setVisibility(View.GONE);
                      // With only the whole list left, its tab gets white text on the
                      // zhijiao_zhuti_bg background.
                      activity.wholeTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                      activity.wholeTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                    }
                    activity.showFreeTab(2);
                    if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                      activity.wholeTabButton.setVisibility(View.GONE);

                    } else {
                      activity.wholeTabButton.setVisibility(View.VISIBLE);
                    }
                  }
                } else {
                  // The single list has entries, so the single tab is shown first. The whole tab
                  // stays visible only if its list has entries too.
                  activity.showFreeTab(1);
                  if (activity.freeModeBean.Data.SingleSubject == null || activity.freeModeBean.Data.SingleSubject.List.size() <= 0) {
                    activity.singleTabButton.setVisibility(View.GONE);

                  } else {
                    activity.singleTabButton.setVisibility(View.VISIBLE);
                  }
                  if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                    activity.wholeTabButton.setVisibility(View.GONE);
                    activity.singleTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.singleTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                  } else {
                    activity.wholeTabButton.setVisibility(View.VISIBLE);
                    // With both lists present, the whole adapter is filled here while the single
                    // tab is showing. Each setData call gets the list together with the whole Data
                    // object.
                    activity.freeWholeAdapter.setData(activity.freeModeBean.Data.WholeSubject.List, activity.freeModeBean.Data);
                  }
                }
              } else {
                //全科
                if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                  if (activity.freeModeBean.Data.SingleSubject == null || activity.freeModeBean.Data.SingleSubject.List.size() <= 0) {
                    //隐藏两个tab内容显示
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setVisibility(View.GONE);
                    activity.nullShowLayout.setVisibility(View.VISIBLE);
                    activity.shengjiLayout.setVisibility(View.GONE);
                    activity.toastHelper.show(activity.freeModeBean.Message);
                  } else {
                    //显示单科
                    activity.showFreeTab(1);
                    if (activity.freeModeBean.Data.SingleSubject == null || activity.freeModeBean.Data.SingleSubject.List.size() <= 0) {
                      activity.singleTabButton.setVisibility(View.GONE);

                    } else {
                      activity.singleTabButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                      activity.wholeTabButton.setVisibility(View.GONE);
                      activity.singleTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                      activity.singleTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                    } else {
                      activity.wholeTabButton.setVisibility(View.VISIBLE);
                    }
                  }
                } else {
                  // The single tab is hidden first and then set again by the check below, once it
                  // is known whether the single list has entries.
                  activity.singleTabButton.setVisibility(View.GONE);
                  activity.showFreeTab(2);
                  if (activity.freeModeBean.Data.WholeSubject == null || activity.freeModeBean.Data.WholeSubject.List.size() <= 0) {
                    activity.wholeTabButton.setVisibility(View.GONE);

                  } else {
                    activity.wholeTabButton.setVisibility(View.VISIBLE);
                  }
                  if (activity.freeModeBean.Data.SingleSubject == null || activity.freeModeBean.Data.SingleSubject.List.size() <= 0) {
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.wholeTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                  } else {
                    activity.singleTabButton.setVisibility(View.VISIBLE);
                    // When both lists exist and the whole tab is the one shown, the single adapter
                    // is filled here.
                    activity.freeSingleAdapter.setData(activity.freeModeBean.Data.SingleSubject.List, activity.freeModeBean.Data);
                  }

                }

              }
            } else {
              // Other page types keep the result in packageModeBean and choose the tab by payType.
              // They use showPackageTab and the package adapters in the same layout as the free
              // branch above.
              activity.packageModeBean = bean;
              if (activity.payType == 1) {
                //单科
                if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                  if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                    //隐藏两个tab内容显示
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setVisibility(View.GONE);
                    activity.nullShowLayout.setVisibility(View.VISIBLE);
                    activity.shengjiLayout.setVisibility(View.GONE);
                    // Unlike the free branch with payMode 1, payLayout is not touched when both
                    // package lists are empty.
                    activity.toastHelper.show(activity.packageModeBean.Message);
                  } else {
                    //显示全科
                    if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                      activity.singleTabButton.setVisibility(View.GONE);
                      activity.wholeTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                      activity.wholeTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                    } else {
                      activity.singleTabButton.setVisibility(View.VISIBLE);
                      // The single package list exists alongside the whole one, so its adapter is
                      // filled while the whole tab becomes the one shown.
                      activity.packageSingleAdapter.setData(activity.packageModeBean.Data.SingleSubject.List, activity.packageModeBean.Data);

                    }
                    if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                      activity.wholeTabButton.setVisibility(View.GONE);

                    } else {
                      activity.wholeTabButton.setVisibility(View.VISIBLE);
                    }
                    // Here the tab is switched after the button visibilities are set, while the
                    // free branch switches before setting them.
                    activity.showPackageTab(2);
                  }
                } else {
                  activity.showPackageTab(1);
                  if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                    activity.singleTabButton.setVisibility(View.GONE);

                  } else {
                    activity.singleTabButton.setVisibility(View.VISIBLE);
                  }
                  if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                    activity.wholeTabButton.setVisibility(View.GONE);
                    activity.singleTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.singleTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                  } else {
                    activity.wholeTabButton.setVisibility(View.VISIBLE);
                    // Both package lists exist, so the whole adapter is filled while the single
                    // tab is shown.
                    activity.packageWholeAdapter.setData(activity.packageModeBean.Data.WholeSubject.List, activity.packageModeBean.Data);
                  }
                }
              } else {
                // A payType other than 1 prefers the whole list, as the whole-subject branch for
                // payMode does above.
                if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                  if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                    //隐藏两个tab内容显示
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setVisibility(View.GONE);
                    activity.nullShowLayout.setVisibility(View.VISIBLE);
                    activity.shengjiLayout.setVisibility(View.GONE);
                    activity.toastHelper.show(activity.packageModeBean.Message);
                  } else {
                    //显示单科
                    activity.showPackageTab(1);
                    if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                      activity.singleTabButton.setVisibility(View.GONE);

                    } else {
                      activity.singleTabButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                      activity.wholeTabButton.setVisibility(View.GONE);
                      activity.singleTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                      activity.singleTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                    } else {
                      activity.wholeTabButton.setVisibility(View.VISIBLE);
                    }
                  }
                } else {
                  activity.showPackageTab(2);
                  if (activity.packageModeBean.Data.WholeSubject == null || activity.packageModeBean.Data.WholeSubject.List.size() <= 0) {
                    activity.wholeTabButton.setVisibility(View.GONE);

                  } else {
                    activity.wholeTabButton.setVisibility(View.VISIBLE);
                  }
                  if (activity.packageModeBean.Data.SingleSubject == null || activity.packageModeBean.Data.SingleSubject.List.size() <= 0) {
                    activity.singleTabButton.setVisibility(View.GONE);
                    activity.wholeTabButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.wholeTabButton.setBackgroundResource(cn.miteren.hdyzhuntiku.R.drawable.zhijiao_zhuti_bg);
                  } else {
                    activity.singleTabButton.setVisibility(View.VISIBLE);

                  }
                }
              }
            }
          } else {
            // Any ResultCode other than 0 shows the network toast, not bean.Message, unlike the
            // other cases.
            activity.toastHelper.show("请检查网络");
          }
        } catch (Exception e) {
          // Parse failures, a null Data and a null List inside a subject all end here with the
          // same toast.
          e.printStackTrace();
          activity.toastHelper.show("请检查网络");
        }

        break;


      // Only ResultCode 0 opens OrderBuyActivity, passing OrderNumber and NeedMoney as a string.
      // Other codes show the server Message, and parse errors the network toast.
      case 2://考前押密订单支付页面

        AppUtils.dismissDialog(activity.loadingDialog);
        result = (String) msg.obj;
        LogUtils.log("0元开通返回数据:" + result);
        try {
          Gson gson = new Gson();
          EstmateOrderBean bean = gson.fromJson(result, EstmateOrderBean.class);
          if (bean.ResultCode == 0) {
            // The intent is built on the application context from AppUtils but started from the
            // activity.
            Intent intent = new Intent(AppUtils.getContext(), OrderBuyActivity.class);
            intent.putExtra("OrderNumber", bean.Data.OrderNumber);
            intent.putExtra("money", bean.Data.NeedMoney + "");
            // pageType 1 starts the order page without waiting for a result. Other page types use
            // request code 100, so the activity's onActivityResult receives the outcome.
            if (activity.pageType == 1) {
              activity.startActivity(intent);
            } else {
              activity.startActivityForResult(intent, 100);
            }

          } else {
            // A ResultCode other than 0 shows the server's Message, so the user sees why no order
            // page opened.
            activity.toastHelper.show(bean.Message);
          }
        } catch (Exception e) {
          e.printStackTrace();
          activity.toastHelper.show("请检查网络");
        }
        break;
      // Case 3 tests State == 1 for success, not the ResultCode that cases 1 and 2 use.
      case 3:
        AppUtils.dismissDialog(activity.loadingDialog);
        result = (String) msg.obj;
        LogUtils.log("支付接口：" + result);
        try {
          Gson gson = new Gson();
          YaMiBuyInfoBean bean = gson.fromJson(result, YaMiBuyInfoBean.class);
          if (bean.State == 1) {
            // On a first purchase, ShengJiSeverDailog opens with the stored mobile, ID card and
            // real name, also under request code 100. Code 100 alone therefore does not tell this
            // result apart from the order page of case 2. Otherwise the order is created at once.
            if (bean.Data.IsFirstBuy) {
              Intent intent = new Intent(activity, ShengJiSeverDailog.class);
              intent.putExtra("Mobile", bean.Data.Mobile);
              intent.putExtra("IDCard", bean.Data.IDCard);
              intent.putExtra("RealName", bean.Data.RealName);
              activity. startActivityForResult(intent, 100);
            } else {
              //直接开通
              activity. createOrder();

            }
          } else {
            // A State other than 1 shows the server's Message and creates no order.
            activity.toastHelper.show(bean.Message);
          }
        } catch (Exception e) {
          // As in case 2, a parse error here is shown to the user as the network toast.
          activity.toastHelper.show("请检查网络");
        }
        break;
      case 4: //购买接口
        // Parses the same YaMiBuyInfoBean as case 3 but never opens the info dialog: State 1 goes
        // straight to createOrder.
        AppUtils.dismissDialog(activity.loadingDialog);
        result = (String) msg.obj;
        // Uses the same log prefix as case 3, so the two responses look alike in the log.
        LogUtils.log("支付接口：" + result);
        try {
          Gson gson = new Gson();
          YaMiBuyInfoBean bean = gson.fromJson(result, YaMiBuyInfoBean.class);
          if (bean.State == 1) {
            activity. createOrder();
          } else {
            activity.toastHelper.show(bean.Message);
          }
        } catch (Exception e) {
          // Neither this case nor case 3 prints a stack trace, so a parse failure shows up only as
          // the toast.
          activity.toastHelper.show("请检查网络");
        }
        break;
    }
  }
}

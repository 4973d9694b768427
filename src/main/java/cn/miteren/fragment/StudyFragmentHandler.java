/*
 * Turns each message's what code into a UI update on the shared StudyFragment, running on the
 * thread whose Looper the handler was created with. Codes 1, 5, 20, 11, 10 and 9 carry a JSON
 * string in obj that is parsed with Gson, and code 7 is a self-repeating one-second counter. Each
 * case catches and prints its own errors, so one bad response leaves the rest of the screen as it
 * was. Subject and share responses load chapter data, and cart and recommend responses call
 * loadCart.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

/**
 * Class: StudyFragmentHandler
 * Description: 学习界面Handler
 */
class StudyFragmentHandler extends Handler {
	final StudyFragment studyFragment;
	
	StudyFragmentHandler(StudyFragment studyFragment) {
		this.studyFragment = studyFragment;
	}
	/**
	 * 处理从URL获取的数据，并相应的更新UI
	 */
	@Override
	public void handleMessage(Message msg) {
		// Codes not listed here are ignored.
		switch (msg.what) {
			case 1:						// 当前用户的科目信息返回
				AppUtils.dismissDialog(studyFragment.loadingDialog);
				// 拿到科目
				String subject = (String) msg.obj;
				LogUtils.log("StudyFragment subject:" + subject);
				try {
					Gson gs = new Gson();
					NewSubjectGetBean subjectBean = gs.fromJson(subject, NewSubjectGetBean.class);
					// Only ResultCode 0 with a non-empty Data list changes anything. The popup is
					// filled first because the title and selectedId are then read back from it.
					if (subjectBean.ResultCode == 0) {
						if (subjectBean.Data != null && subjectBean.Data.size() > 0){
							// 更新科目信息
							studyFragment.subjectPopup.setData(subjectBean);
							// 显示科目名称
							studyFragment.subjectTitleView.setText(studyFragment.subjectPopup.getSubjectName());
							// 保存科目ID
							studyFragment.selectedId = studyFragment.subjectPopup.getSubjectId();

							studyFragment.loadChapterData();
						}
					}
				} catch (Exception e) {
					// A parse failure only prints. Execution then reaches loadAds below, which
					// runs for every subject response.
					e.printStackTrace();
				}
				// 加载广告位
				studyFragment.loadAds();

				break;
			case 5:                            //广告位数据从后台取得

				// The dialog is dismissed before parsing, so it closes even when the JSON is bad.
				AppUtils.dismissDialog(studyFragment.loadingDialog);
				String adData = (String) msg.obj;
				LogUtils.log("StudyFRagment广告位数据:" + adData);
				try {
					Gson gson = new Gson();
					// The parsed bean is kept on the fragment. If fromJson throws, the old bean
					// stays and the ad layouts keep their current visibility.
					studyFragment.adBean = gson.fromJson(adData, StudyADBean.class);
					// Only the first ad entry is used, and it goes into both ad slots. An empty
					// Data list hides both layouts.
					if (studyFragment.adBean.State == 1 && studyFragment.adBean.Data != null && studyFragment.adBean.Data.size() > 0) {  //显示广告位，有数据
						ImageLoader.getInstance().displayImage(studyFragment.adBean.Data.get(0).img, studyFragment.adImage);

						ImageLoader.getInstance().displayImage(studyFragment.adBean.Data.get(0).img, studyFragment.adImageNew);

						studyFragment.adLayout.setVisibility(View.VISIBLE);
						studyFragment.adLayoutNew.setVisibility(View.VISIBLE);
					} else {  //不显示广告位
						studyFragment.adLayout.setVisibility(View.GONE);
						studyFragment.adLayoutNew.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:                                   //分享结果返回
				AppUtils.dismissDialog(studyFragment.loadingDialog);
				String result = (String) msg.obj;
				LogUtils.log("分享结果：" + result);
				try {
					Gson gson = new Gson();
					AppointmentInfo appointmentInfo = gson.fromJson(result, AppointmentInfo.class);
					// Only ResultCode 0 reloads chapters; any other code just leaves the dialog
					// closed.
					if(appointmentInfo.ResultCode == 0){
						LogUtils.log("requestChapterData WEB_CHAPTER_DATA 分享成功请求章节课:");
						studyFragment.loadChapterData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 11:  // 返回购物车信息
				String cartContent = (String) msg.obj;
				LogUtils.log("返回购物车信息:" + cartContent);

				try {
					CartStatusBean cartStatusBean = new Gson().fromJson(cartContent, CartStatusBean.class);
					// On ResultCode 0 the cart is reloaded and the label is built from Data.Count.
					// A count of 0 or below gives the empty-cart text, and 3 gives "已选3件商品点我结算".
					if(cartStatusBean.ResultCode == 0){
						studyFragment.loadCart();
						if(cartStatusBean.Data.Count <= 0){
							studyFragment.cartView.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
						}else{
							studyFragment.cartView.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>已选" + cartStatusBean.Data.Count+"件商品点我结算</small></font>"));
						}
						// Status 0 shows the removed toast and 1 shows the added toast; other
						// values show nothing.
						if(cartStatusBean.Data.Status == 0){
							studyFragment.toast.show("移除商品成功");
						}else if(cartStatusBean.Data.Status == 1){
							studyFragment.toast.show("加入购物车成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 10:  // 购物车商品返回

				String cartContentBuy = (String) msg.obj;
				try {
					CartBuyBean cartBuyBean = new Gson().fromJson(cartContentBuy, CartBuyBean.class);
					// Needs State 1 and a non-null Data list. The label is then rebuilt from the
					// list size, and every ProductId is passed to the adapter.
					if(cartBuyBean.State == 1){
						if(cartBuyBean.Data != null){
							if(cartBuyBean.Data.size() <= 0){
								studyFragment.cartView.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
							}else{
								studyFragment.cartView.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>已选"+cartBuyBean.Data.size()+"件商品点我结算</small></font>"));
							}
							// Builds a comma-separated id string with a trailing comma. For
							// example, ids 12 and 15 give "12,15,", and an empty list gives an
							// empty string.
							String cartIds = "";
							for (int i=0; i<cartBuyBean.Data.size(); i++) {
								cartIds += cartBuyBean.Data.get(i).ProductId + ",";
							}
							// The adapter is notified after the ids change, so the visible rows
							// redraw with them.
							studyFragment.customOrderAdapter.setCartIds(cartIds);
							studyFragment.customOrderAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:                // 自考学习数据返回

				String recommend = (String) msg.obj;
				LogUtils.log("自考学习数据:" + recommend);
				try {
					// rootViewLayout is hidden before parsing, so it stays hidden even when
					// parsing fails.
					studyFragment.rootViewLayout.setVisibility(View.GONE);
					studyFragment.recommendBean = new Gson().fromJson(recommend, StudySelfRecommendBean.class);
					if (studyFragment.recommendBean.ResultCode == 0) {
						studyFragment.loadCart();
						// A null Recent hides the last-study block. Otherwise the block is filled
						// from it: for example, Progress 40 shows "已完成40%" above the section title
						// and sets the bar to 40.
						if (studyFragment.recommendBean.Data.Recent == null) {
							studyFragment.lastStudyLayout.setVisibility(View.GONE);
						} else {
							studyFragment.lastStudyLayout.setVisibility(View.VISIBLE);
							studyFragment.lastNameView.setText("最近学习:" + studyFragment.recommendBean.Data.Recent.ProductsTitle);
							ImageLoader.getInstance().displayImage(studyFragment.recommendBean.Data.Recent.Img, studyFragment.lastRecordIcon);
							studyFragment.lastProgressText.setText(Html.fromHtml("已完成" + studyFragment.recommendBean.Data.Recent.Progress + "%" + "<br/>" + studyFragment.recommendBean.Data.Recent.SectionTitle));
							studyFragment.lastProgressBar.setProgress(studyFragment.recommendBean.Data.Recent.Progress);
						}

						// A null or empty Recommend list hides the custom order list; otherwise
						// the adapter receives it and redraws.
						if (studyFragment.recommendBean.Data.Recommend == null || studyFragment.recommendBean.Data.Recommend.size() <= 0) {
							studyFragment.customOrderList.setVisibility(View.GONE);
						} else {
							studyFragment.customOrderList.setVisibility(View.VISIBLE);
							studyFragment.customOrderAdapter.setData(studyFragment.recommendBean.Data.Recommend);
							studyFragment.customOrderAdapter.notifyDataSetChanged();
						}
					} else{
						// Any non-zero ResultCode hides both the last-study block and the
						// recommend list.
						studyFragment.lastStudyLayout.setVisibility(View.GONE);
						studyFragment.customOrderList.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// While refreshed is true this message re-sends itself every 1000 ms and adds one
			// to pendingIndex each time. Once it is false the chain stops, and a new message 7 is
			// needed to start it again.
			case 7:
				// 每秒计数一次
				if(studyFragment.refreshed){
					studyFragment.pendingIndex += 1;

					// For example, three ticks while refreshed stays true raise pendingIndex by 3
					// over about three seconds.
					studyFragment.handler.sendEmptyMessageDelayed(7,1000);
				}
				break;
		}
	}
}

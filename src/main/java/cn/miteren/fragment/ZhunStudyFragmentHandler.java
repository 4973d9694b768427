/*
 * Turns network results and list clicks posted to it into updates on the shared StudyZhunFragment,
 * keyed by msg.what. Codes 1, 2, 5, 8, 20 and 9 carry a JSON string that is parsed with Gson.
 * Codes 3 and 4 carry a ClassHoursList node and send the user to login, unlocking, a detail or
 * handout screen, or purchase. A subject response (1) triggers the chapter, upgrade and ad
 * requests. The chapter response (2) fills the flattened chapter list and the previousYear value
 * that CourseTabCheckListener copies into year.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.StudyUpGradeBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ListConverter;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;

/**
 * Class: 准题库学习的页面Handler
 * Description: 处理网络请求结果的Handler
 */
class ZhunStudyFragmentHandler extends Handler {
	final StudyZhunFragment zhunFragment;
	
	ZhunStudyFragmentHandler(StudyZhunFragment zhunFragment) {
		this.zhunFragment = zhunFragment;
	}
	
	/**
	 * 处理从URL获取的数据，并相应的更新UI
	 */
	@Override
	public void handleMessage(Message msg) {
		// Unknown codes fall through to default and are ignored.
		switch (msg.what) {
			case 1:                        // 当前用户的科目信息返回
				AppUtils.dismissDialog(zhunFragment.loadingDialog);
				// 拿到科目
				String subject = (String) msg.obj;
				LogUtils.log("studyzhunfragment subject:" + subject);
				try {
					Gson gs = new Gson();
					NewSubjectGetBean subjectBean = gs.fromJson(subject, NewSubjectGetBean.class);
					// Only ResultCode 0 with a non-empty Data list fills the popup and starts the
					// chapter and upgrade requests. Ads are requested afterwards in every case,
					// even after a parse failure.
					if (subjectBean.ResultCode == 0) {
						if (subjectBean.Data != null && subjectBean.Data.size() > 0){
							// 更新科目信息
							zhunFragment.subjectPopup.setData(subjectBean);
							// 显示科目名称
							zhunFragment.titleText.setText(zhunFragment.subjectPopup.getSubjectName());
							// 显示科目名称
							zhunFragment.subjectNameText.setText(zhunFragment.subjectPopup.getSubjectName());
							// 请求章节数据
							zhunFragment.requestChapters();
							//请求升级服务
							zhunFragment.requestUpgrade();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 加载广告数据
				zhunFragment.requestAds();

				break;
			
			case 2:                 //章节数据返回
				
				AppUtils.dismissDialog(zhunFragment.loadingDialog);
				LogUtils.log("requestChapterData WEB_CHAPTER_DATA previousYear:" + zhunFragment.previousYear);
				String chapterData = (String) msg.obj;
				LogUtils.log("MainActivity chapterData:" + chapterData);
				Gson gs;
				try {
					gs = new Gson();
					zhunFragment.chapterBean = gs.fromJson(chapterData, StudyChapterBean.class);
					// On ResultCode 0 the title and popup selection are restored from the stored
					// subjectName, subjectGroupId and subjectId preferences, not from the
					// response.
					if (zhunFragment.chapterBean.ResultCode == 0) {
						// 显示当前科目
						String subjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
						String subjectName = (String) SpUtil.get(AppUtils.getContext(), "subjectName", "");
						String subjectGroupId = (String) SpUtil.get(AppUtils.getContext(), "subjectGroupId", "");
						zhunFragment.titleText.setText(subjectName);
						zhunFragment.subjectNameText.setText(subjectName);
						zhunFragment.subjectPopup.setSelected(subjectGroupId, subjectId);

						// A non-empty ClassHoursList shows the chapter sheet. Otherwise the
						// continue button and a course grid are shown.
						if (zhunFragment.chapterBean.Data.ClassHoursList != null &&zhunFragment.chapterBean.Data.ClassHoursList.size() > 0) {  //有学习章节显示数据

							zhunFragment.continueStudyButton.setVisibility(View.GONE);
							zhunFragment.chapterSheet.setVisibility(View.VISIBLE);
							zhunFragment.chapterList = zhunFragment.chapterBean.Data.ClassHoursList;
							// 扁平化更新数据
							zhunFragment.flattenChapters(zhunFragment.chapterList);
							LogUtils.log("所有子类node.size()：" + zhunFragment.flatItems.size());
							// This relies on flattenChapters having just filled flatItems. The
							// converted items are appended to chapterItems before refreshTabs
							// runs.
							zhunFragment.chapterItems.addAll(ListConverter.convert(zhunFragment.flatItems));

							zhunFragment.refreshTabs();
							// A PreviousYear above zero is saved, the previous-term button is
							// shown and the latest-course button is checked.
							if (zhunFragment.chapterBean.Data.PreviousYear > 0) {
								zhunFragment.previousYear = zhunFragment.chapterBean.Data.PreviousYear;
								zhunFragment.preCourseButton.setVisibility(View.VISIBLE);
								zhunFragment.newCourseButton.setChecked(true);
							} else {
								// With no previous year, the previous-term button is hidden only
								// while year is 0 or below. A response for a year above zero
								// leaves the button as it was.
								if (zhunFragment.year <= 0) {
									zhunFragment.year = 0;
									zhunFragment.preCourseButton.setVisibility(View.GONE);
								}
							}

						} else {  //没有学习章节
							zhunFragment.continueStudyButton.setVisibility(View.VISIBLE);
							zhunFragment.chapterSheet.setVisibility(View.GONE);
							// The hosting activity must be MainActivity. A failed cast is caught
							// below, which empties the chapter list.
							MainActivity activity = (MainActivity)zhunFragment.getActivity();
							// Up to 6 courses use 2 columns, and more courses, or a null list, use
							// 3. For example, 5 courses give 2 columns and 7 give 3.
							if(activity.getCourseList() != null && activity.getCourseList().size() <= 6 ){
								zhunFragment.newCourseRecycler.setLayoutManager(new GridLayoutManager(zhunFragment.getActivity(),2, GridLayoutManager.VERTICAL, false));
							}else{
								zhunFragment.newCourseRecycler.setLayoutManager(new GridLayoutManager(zhunFragment.getActivity(),3, GridLayoutManager.VERTICAL, false));
							}
							zhunFragment.newCourseAdapter.setData(activity.getCourseList());
							zhunFragment.newCourseAdapter.notifyDataSetChanged();
						
						}
					} else {                        //请求章节数据失败
						// A non-zero ResultCode clears previousYear, hides its button, sets
						// progress to 0 and empties the chapter list.
						zhunFragment.continueStudyButton.setVisibility(View.GONE);
						zhunFragment.chapterSheet.setVisibility(View.VISIBLE);
						zhunFragment.previousYear = 0;
						zhunFragment.preCourseButton.setVisibility(View.GONE);

						zhunFragment.progressCircle.setProgress(0, zhunFragment.progressCircle);
						zhunFragment.chapterItems.clear();
						zhunFragment.chapterAdapter.setData(zhunFragment.chapterItems, 0);
						zhunFragment.chapterAdapter.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					LogUtils.log("studyzhunfragment 你出错了！！！");
					// A parse or UI failure empties the list, but leaves the button and tab
					// visibility as they were.
					zhunFragment.progressCircle.setProgress(0, zhunFragment.progressCircle);
					zhunFragment.chapterItems.clear();
					zhunFragment.chapterAdapter.setData(zhunFragment.chapterItems, 0);
					zhunFragment.chapterAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
				
				break;
			
			case 5:                            //广告位数据从后台取得

				AppUtils.dismissDialog(zhunFragment.loadingDialog);
				String adData = (String) msg.obj;
				LogUtils.log("广告位数据:" + adData);
				try {
					gs = new Gson();
					zhunFragment.adBean = gs.fromJson(adData, StudyADBean.class);
					// Only the first entry's img is loaded, into both ad images. State other than
					// 1, or a null or empty list, hides both layouts.
					if (zhunFragment.adBean.State == 1 && zhunFragment.adBean.Data != null && zhunFragment.adBean.Data.size() > 0) {  //显示广告位，有数据
						AppUtils.loadImage(zhunFragment.adImage, zhunFragment.adBean.Data.get(0).img);

						AppUtils.loadImage(zhunFragment.adImageNew, zhunFragment.adBean.Data.get(0).img);
						zhunFragment.adLayout.setVisibility(View.VISIBLE);
						zhunFragment.adLayoutNew.setVisibility(View.VISIBLE);
					} else {  //不显示广告位
						zhunFragment.adLayout.setVisibility(View.GONE);
						zhunFragment.adLayoutNew.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			
			case 3:  // 检验是否可以学习
				AppUtils.dismissDialog(zhunFragment.loadingDialog);
				// Login is judged only by a non-empty stored username. Without one, the login
				// screen opens and msg.obj is never read.
				if (!TextUtils.isEmpty((String) SpUtil.get(AppUtils.getContext(), "username", ""))) {// 判断是否登录 登录了进入学习 没登录进入登录页面
					ClassHoursList node = (ClassHoursList) msg.obj;
					// UnlockWay 1 and 2 both go to unlockChapter. A bought node, or type 1 or 2
					// with UnlockWay 0, opens the detail screen with request code 101. A remaining
					// type 0 node opens the purchase screen with 100, and any other combination
					// does nothing.
					if (node.UnlockWay == 1) {
						zhunFragment.unlockChapter(node);
					} else if (node.UnlockWay == 2) {
						zhunFragment.unlockChapter(node);
					} else if ((node.HasBuy || node.ClassHoursType == 1|| node.ClassHoursType == 2) && node.UnlockWay == 0) {
						Intent intent = new Intent(AppUtils.getContext(), ZhangJieDetailActivity.class);
						intent.putExtra("id", node.Id + "");
						intent.putExtra("title", node.Title);
						zhunFragment.startActivityForResult(intent, 101);
					} else if (node.ClassHoursType == 0) {
						Intent intent = new Intent(AppUtils.getContext(), EstimateBuyActivity.class);
						intent.putExtra("id", node.Id + "");
						intent.putExtra("title", node.Title + "");
						zhunFragment.startActivityForResult(intent, 100);

					}
				} else {
					zhunFragment.startActivity(new Intent(AppUtils.getContext(), Activity_Login.class));
				}
				break;
			
			case 4:                          //打开讲义
				
				// 判断是否登录
				if (!TextUtils.isEmpty((String) SpUtil.get(AppUtils.getContext(), "username", ""))) {
					// 判断是否购买
					ClassHoursList node = (ClassHoursList) msg.obj;
					// Routing is the same as code 3, except that the handout screen opens without
					// needing UnlockWay 0. The purchase screen is also started without a request
					// code.
					if (node.UnlockWay == 1) {
						zhunFragment.unlockChapter(node);
					} else if (node.UnlockWay == 2) {
						zhunFragment.unlockChapter(node);
					} else if (node.HasBuy || node.ClassHoursType == 1|| node.ClassHoursType == 2) {
						Intent intent = new Intent(AppUtils.getContext(), HandOutActivity.class);
						intent.putExtra("id", node.Id + "");
						intent.putExtra("title", node.Title + "");
						zhunFragment.startActivityForResult(intent, 101);
					} else if (node.ClassHoursType == 0) {
						Intent intent = new Intent(AppUtils.getContext(), EstimateBuyActivity.class);
						intent.putExtra("id", node.Id + "");
						intent.putExtra("title", node.Title + "");
						zhunFragment.startActivity(intent);
					}
				} else {
					zhunFragment.startActivity(new Intent(AppUtils.getContext(), Activity_Login.class));
				}
				break;
			
			case 8:                    //插入积分返回
				
				LogUtils.log("插入积分返回:" + msg.obj);
				try {
					Gson gson = new Gson();
					JiFenShareBean jiFenShareBean = gson.fromJson((String) msg.obj, JiFenShareBean.class);
					// Only ResultCode 0 shows the server Message as a toast; appending "" turns a
					// null Message into the text "null".
					if (jiFenShareBean.ResultCode == 0) {
						zhunFragment.toast.show(jiFenShareBean.Message + "");
					}
				} catch (Exception e) {
				
					e.printStackTrace();
				}
				
				break;

			case 20: //分享结果
				
				AppUtils.dismissDialog(zhunFragment.loadingDialog);
				String result = (String) msg.obj;
				LogUtils.log("分享结果："+result);
				try {
					Gson gson = new Gson();
					AppointmentInfo appointmentInfo = gson.fromJson(result, AppointmentInfo.class);
					// On success the share score request is sent first, then the chapters are
					// requested again.
					if(appointmentInfo.ResultCode == 0){

						LogUtils.log("requestChapterData WEB_CHAPTER_DATA 分享成功请求章节课:");
						
						zhunFragment.requestShareScore();

						zhunFragment.requestChapters();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 9:  // 升级服务数据返回

				String upgradeData = (String) msg.obj;
				LogUtils.log("升级服务:" + upgradeData);
				try {
					Gson gson = new Gson();
					StudyUpGradeBean upGradeBean = gson.fromJson(upgradeData, StudyUpGradeBean.class);
					// The upgrade layout is shown only when ResultCode is 0 and IsShow is true.
					// Every other outcome, including a parse failure, hides it.
					if(upGradeBean.ResultCode == 0){
						if(upGradeBean.Data.IsShow){
							zhunFragment.upgradeLayout.setVisibility(View.VISIBLE);
							zhunFragment.upgradeTitle.setText(upGradeBean.Data.Content + "");
							zhunFragment.upgradeProgress.setProgress(upGradeBean.Data.Progress);
						}else{
							zhunFragment.upgradeLayout.setVisibility(View.GONE);
						}
					}else{
						zhunFragment.upgradeLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					zhunFragment.upgradeLayout.setVisibility(View.GONE);
				}

				break;

			default:
				break;
		}
	}
}

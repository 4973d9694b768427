/*
 * Runs the course detail screen's server round trips on the UI thread. Request codes 1, 5, 3 and 7
 * show the loading dialog and call the activity's matching request method. Reply codes 2, 6, 4 and
 * 8 dismiss the dialog and parse the JSON string in msg.obj with Gson. Section and course replies
 * are paged into lists shared with the activity and its adapters. Play and download replies open
 * another screen, or call reLogin when State is 15.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

class MyCourseDetailHandler extends Handler {
	final Activity_MyCourseDetail activity;

	MyCourseDetailHandler(Activity_MyCourseDetail activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// Code 100 starts another Activity_MyCourseDetail and does not call finish here.
			case 100:
				activity.startActivity(new Intent(AppUtils.getContext(),
						Activity_MyCourseDetail.class));
				break;
				case 1:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.requestSectionList();
				break;
			case 2:
				AppUtils.dismissDialog(activity.loadingDialog);
				String sectionData = (String) msg.obj;
				LogUtils.log("mycoursedetail WEB_DATE_SU:"+sectionData);
				try {
					MyCourseHourBean bean = new Gson().fromJson(sectionData,
							MyCourseHourBean.class);
					// When State is not 1, or Data is null or empty, bean.Message is shown and
					// sectionList is left as it was, so an empty later page adds nothing; a parse
					// exception is only printed.
					if (bean.State == 1 && bean.Data != null && bean.Data.size() > 0) {
						// Page 1 replaces the list. For example, a second page of 10 items is
						// appended to the first page's items, and the adapter gets the longer
						// list.
						if (activity.sectionPageNo == 1) {
							activity.sectionList = (ArrayList) bean.Data;
						} else {
							activity.newSections = (ArrayList) bean.Data;
							for (int i = 0; i < activity.newSections.size(); i++) {
								activity.sectionList.add(activity.newSections.get(i));
							}
						}
						activity.sectionAdapter.setData(activity.sectionList);
						activity.sectionAdapter.notifyDataSetChanged();
					} else {
						activity.toast
								.show(bean.Message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both list indicators are stopped after the try/catch, so they stop on success,
				// on a server error and on a parse failure alike.
				activity.sectionListView.stopRefresh();
				activity.sectionListView.stopLoadMore();
				break;
			case 5:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.requestCourseList();
				break;
			case 6:
				AppUtils.dismissDialog(activity.loadingDialog);
				String courseData = (String) msg.obj;
				LogUtils.log("mycoursedetail WEB_DATE_SU:"+courseData);
				try {
					MyCourseHourBean bean = new Gson().fromJson(courseData,
							MyCourseHourBean.class);
					if (bean.State == 1 && bean.Data != null && bean.Data.size() > 0) {
						if (activity.coursePageNo == 1) {
							activity.courseList = (ArrayList) bean.Data;
						} else {
							activity.newCourses = (ArrayList) bean.Data;
							for (int i = 0; i < activity.newCourses.size(); i++) {
								activity.courseList.add(activity.newCourses.get(i));
							}
						}
						// sectionIndex goes back to 0 whenever a course page is accepted.
						activity.sectionIndex = 0;
						activity.courseAdapter.setData(activity.courseList);
						activity.courseAdapter.notifyDataSetChanged();
					} else {
						activity.toast
								.show(bean.Message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.courseListView.stopRefresh();
				activity.courseListView.stopLoadMore();
				break;
			case 3:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.requestPlayVideo();
				break;
			case 4:
				AppUtils.dismissDialog(activity.loadingDialog);
				String play_sdata = (String) msg.obj;
				LogUtils.log("播放视频数据:" + play_sdata);
				try {
					VideoPlayBean vpb = new Gson().fromJson(play_sdata,
							VideoPlayBean.class);
					if (vpb.State == 1) {
						activity.videoList = (ArrayList<VideoPlayBean.VideoPlayData>) vpb.Data;
						Intent intent = new Intent(AppUtils.getContext(),
								ZhangJieDetailActivity.class);
						// Only the first entry's ClassHoursId is passed on; if Data is empty,
						// get(0) throws inside the try and the exception is only printed.
						intent.putExtra("id", activity.videoList.get(0).ClassHoursId);
						intent.putExtra("classType",
								"1");
						intent.putExtra("courseId", activity.courseId);
						intent.putExtra("sectionversion", activity.sectionVersion);
						LogUtils.log("我的课程id;"+activity.videoList.get(0).ClassHoursId);
						activity.startActivity(intent);
					}else {
						// State 15 calls reLogin; any other state that is not 1 shows the server
						// message.
						if (vpb.State==15) {
							activity.reLogin();
						}else {
							activity.toast.show(""+vpb.Message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.requestDownloads();
				break;
			case 8:
				AppUtils.dismissDialog(activity.loadingDialog);
				String download_sdata = (String) msg.obj;
				LogUtils.log("下载数据:" + download_sdata);
				try {
					VideoPlayBean vpb = new Gson().fromJson(download_sdata,
							VideoPlayBean.class);
					if (vpb.State == 1) {
						activity.videoList = (ArrayList<VideoPlayBean.VideoPlayData>) vpb.Data;
						for (int i = 0; i < activity.videoList.size(); i++) {
							// Entries whose vu the download manager already has are skipped, so
							// asking again does not add duplicates.
							if (!activity.downloadManager.isExist(activity.videoList.get(i).vu)) {
								activity.downloadManager.add(activity.videoList.get(i),
										activity.sectionVersion);
							}
						}
						Intent intent = new Intent(activity,
								Activity_DownLoadManage.class);
						Bundle bundle = new Bundle();
						// The whole reply list, including entries already present, goes to the
						// download screen; then the dialog is dismissed and this activity
						// finishes.
						bundle.putSerializable("alvib", activity.videoList);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.dialog.dismiss();
						activity.finish();
					}else {
						if (vpb.State==15) {
							activity.reLogin();
						}else {
							activity.toast.show(""+vpb.Message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}

/*
 * Turns server replies and a status mark into updates on the section-detail activity, choosing the
 * branch by msg.what; msg.obj is expected to be a JSON string for codes 1, 3, 4 and 20. Code 1
 * fills the screen from a section reply, code 2 reloads the same section after a mark, code 3
 * opens a test screen from a question list, code 4 opens the buy list after a cart reply, and code
 * 20 reloads the section saved in ShareState once a share reply has ResultCode 0. The handler
 * reads and writes activity fields directly, so statusMarked, isReading and sectionData are shared
 * with the activity and its listeners. When parsing throws, the error is printed; only code 3 also
 * tells the user.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareState;

import com.google.gson.Gson;

/**
 * Built with the no-argument Handler constructor, so every case runs on the looper of the thread
 * that creates it and may touch views.
 */
class SelfExamSectionDetailHandler extends Handler {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailHandler(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The dialog is closed before parsing, so it also closes when the reply is not
                // valid JSON.
                AppUtils.dismissDialog(activity.loadingDialog);
                String sectionJson = (String) msg.obj;
                LogUtils.log("知识点详情SelfExamSectionDEtailActivity:" + sectionJson);
                try {
                    Gson gson = new Gson();
                    SelfSectionBean sectionBean = gson.fromJson(sectionJson, SelfSectionBean.class);
                    if (sectionBean.ResultCode == 0) {
                        // The web view height is set to 0 before the new page loads; the web
                        // client later calls android.resize with the page body's measured height
                        // once loading finishes.
                        activity.contentWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                        activity.sectionData = sectionBean.Data;
                        activity.productTitle.setText("" + activity.sectionData.ChapterTile);
                        // For SectionCount 12, GraspCount 5 and ReviseCount 3 this shows 共12个知识点
                        // 5个已掌握 3个需复习.
                        activity.knowledgeText.setText("共" + activity.sectionData.SectionCount + "个知识点 "
                                + activity.sectionData.GraspCount + "个已掌握 " + activity.sectionData.ReviseCount + "个需复习");
                        LogUtils.log("自考知识点请求的url:" + activity.sectionData.SectionDetailUrl);
                        activity.contentWebView.loadUrl(activity.sectionData.SectionDetailUrl);
                        // Progress drives both the label and the bar, so a value of 40 shows "40%"
                        // and sets the bar to 40.
                        activity.progressText.setText(sectionBean.Data.Progress + "%");
                        activity.progressBar.setProgress(sectionBean.Data.Progress);
                        // Reading restarts only if speech is already playing and this reload was
                        // not triggered by a status mark. Case 2 sets statusMarked for that.
                        if (activity.synthesizer != null && activity.synthesizer.isSpeaking() && activity.isReading && !activity.statusMarked) {
                            activity.startReading();
                        }
                        // Content is joined with "" before encoding, so a null Content is encoded
                        // as the text "null" instead of throwing.
                        activity.pausedKey = AppUtils.encode(activity.sectionData.Content + "");
                        // The test button is shown only when the section reports questions;
                        // otherwise it is GONE and takes no space.
                        if (activity.sectionData.IsHasQuestion) {
                            activity.testButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.testButton.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero ResultCode only shows the server message and leaves the
                        // previous section on screen.
                        activity.toast.show(sectionBean.Message + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // statusMarked is cleared after every code 1 message, whether parsing succeeded or
                // not, so only the reload straight after a mark skips the reading restart.
                activity.statusMarked = false;
                break;
            case 2:// 设置知识点学习状态
                // The mark's reply in msg.obj is only logged; the toast and reload happen whatever
                // it contains.
                LogUtils.log("SelfExamSectionDetailActivity学习状态:" + msg.obj);
                activity.toast.show("已标记");
                activity.statusMarked = true;
                activity.loadSection(activity.sectionId);
                break;
            case 3:
                AppUtils.dismissDialog(activity.loadingDialog);
                String questionsJson = (String) msg.obj;
                LogUtils.log("SelfExamSectionDetailActivity objString:" + questionsJson);
                try {
                    Gson gson = new Gson();
                    GetExeciseAllTest bean = gson.fromJson(questionsJson, GetExeciseAllTest.class);
                    // The test opens only for ResultCode 0 with at least one question; any other
                    // reply, and a parse failure, shows 没有记录.
                    if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                        Intent intent = new Intent(AppUtils.getContext(), StartTestAllActivity.class);
                        Bundle bundle = new Bundle();
                        // The parsed bean itself travels to the test screen as a Serializable
                        // extra under "test", with type "9" and a fixed title.
                        bundle.putSerializable("test", bean);
                        intent.putExtra("type", "9");
                        intent.putExtra("title", "试题测试");
                        intent.putExtras(bundle);
                        LogUtils.log("TestPointAdapter size:" + bean.Data.size());
                        activity.startActivity(intent);
                        // The speech listener's pause callback only swaps the icon, so this path
                        // also clears isReading itself after pausing.
                        if (activity.isReading) {
                            activity.synthesizer.pauseSpeaking();
                            activity.isReading = false;
                            activity.playImage.setImageResource(R.mipmap.read_start);
                        }
                    } else {
                        activity.toast.show("没有记录");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toast.show("没有记录");
                }
                break;
            case 4:// 手机端课程购物车状态类
                AppUtils.dismissDialog(activity. loadingDialog);
                String cartStatusJson = (String) msg.obj;
                LogUtils.log("返回购物车信息:" + cartStatusJson);
                try {
                    Gson gson = new Gson();
                    CartStatusBean cartStatusBean = gson.fromJson(cartStatusJson, CartStatusBean.class);
                    // ResultCode 0 opens the buy list; other codes show the server message and
                    // stay on this screen.
                    if (cartStatusBean.ResultCode == 0) {
                        activity.startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
                    } else {
                        activity.toast.show(cartStatusBean.Message + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                String shareResult = (String) msg.obj;
                LogUtils.log("分享结果：" + shareResult);
                try {
                    Gson gson = new Gson();
                    AppointmentInfo appointmentInfo = gson.fromJson(shareResult, AppointmentInfo.class);
                    // Non-zero codes do nothing and show no message.
                    if (appointmentInfo.ResultCode == 0) {
                        activity.toast.show("解锁成功");
                        // The pending id is passed to loadSection before being reset to the empty
                        // string, so each successful share reply uses it once.
                        activity.loadSection(ShareState.pendingSectionId);
                        ShareState.pendingSectionId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SerializableMap;
import cn.miteren.utils.SerializableShortAnswer;

import com.google.gson.Gson;

/**
 * This handler receives results for the test screen. msg.obj is read as a String in cases 1, 2 and
 * 4 to 8.
 */
class StartTestHandler extends Handler{

  private final StartTestActivity activity;

  StartTestHandler(StartTestActivity activity){
    this.activity=activity;
  }


  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        LogUtils.log("StarttestActivity str:" + (String) msg.obj);
        break;
      // Request code 200 opens the test result screen. If parsing fails, the user is told to check
      // the network and stays on this screen.
      case 2://交卷后成绩返回
        AppUtils.dismissDialog(activity.progressDialog);
        String str = (String) msg.obj;
        try {
          Gson gson = new Gson();
          activity.resultInfo = gson.fromJson(str, GetResultInfo.class);
          Intent it = new Intent(AppUtils.getContext(), TestResultActivity.class);
          it.putExtra("pageCount", activity.pageCount);
          it.putExtra("questionInfo", activity.questionInfo);
          it.putExtra("getResultInfo", activity.resultInfo);
          LogUtils.log("startTestActivity UserScore:" + activity.resultInfo.Data.UserScore);
          // The locally calculated score is only logged. The result screen receives the server's
          // UserScore.
          LogUtils.log("UserScore UIU:" + AppUtils.calculateScore(activity.questionInfo, activity.testPaperMap));
          it.putExtra("UserScore", activity.resultInfo.Data.UserScore);
          it.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
          activity.startActivityForResult(it, 200);
        } catch (Exception e) {
          e.printStackTrace();
          activity.toastHelper.show("请检查网络");
        }
        break;
      // Answers travel in wrapper objects under the keys "map" and "saveShortAnswer", with request
      // code 100.
      case 3://交卷后练习结果返回
        AppUtils.dismissDialog(activity.progressDialog);
        Intent it = new Intent(AppUtils.getContext(), ExeciseResultActivity.class);
        it.putExtra("pageCount", activity.pageCount);
        it.putExtra("questionInfo", activity.questionInfo);
        Bundle bundle = new Bundle();
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(activity.testPaperMap);//将map数据添加到封装的myMap中
        SerializableShortAnswer shortAnswer = new SerializableShortAnswer();
        shortAnswer.setAnswers(activity.shortAnswers);
        bundle.putSerializable("map", myMap);
        bundle.putSerializable("saveShortAnswer", shortAnswer);
        it.putExtras(bundle);
        activity.startActivityForResult(it, 100);
        break;
      // The screen is closed after the progress dialog is dismissed.
      case 4:
        AppUtils.dismissDialog(activity.progressDialog);
        LogUtils.log("StartTestActvity restring:" + (String) msg.obj);
        activity.finish();
        break;
      // ResultCode 0 means the question is collected. This case does not touch the progress
      // dialog, and a parse failure leaves the icon unchanged.
      case 5://查询
        try {
          String resultfav = (String) msg.obj;
          LogUtils.log("StarttestActivity collect:" + resultfav);
          Gson gsonfav = new Gson();
          UserCollectGet getFav = gsonfav.fromJson(resultfav, UserCollectGet.class);
          if (getFav.ResultCode == 0) {
            activity.collectImage.setImageResource(R.mipmap.collection_already);
          } else {
            activity.collectImage.setImageResource(R.mipmap.collection);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // ResultCode 0 marks the question collected. Any other code only shows a failure toast and
      // leaves the icon as it was.
      case 6://增加
        AppUtils.dismissDialog(activity.progressDialog);
        String resultfavor = (String) msg.obj;
        try {
          LogUtils.log("StartTestActivity insert:" + resultfavor);
          Gson gsonfavor = new Gson();
          UserCollectGet getFavor = gsonfavor.fromJson(resultfavor, UserCollectGet.class);
          if (getFavor.ResultCode == 0) {
            activity.toastHelper.show("收藏成功...");
            activity.collectImage.setImageResource(R.mipmap.collection_already);
          } else {
            activity.toastHelper.show("收藏失败，请检查网络");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // ResultCode 0 clears the collected icon. Any other code only shows a failure toast.
      case 7://删除
        AppUtils.dismissDialog(activity.progressDialog);
        String resultfavorr = (String) msg.obj;
        try {
          LogUtils.log("StartTestActivity delete:" + resultfavorr);
          Gson gsonfavor = new Gson();
          UserCollectGet getFavor = gsonfavor.fromJson(resultfavorr, UserCollectGet.class);
          if (getFavor.ResultCode == 0) {
            activity.toastHelper.show("取消收藏成功...");
            activity.collectImage.setImageResource(R.mipmap.collection);
          } else {
            activity.toastHelper.show("取消失败，请检查网络");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // Page listeners remove pending 123 messages whenever the scroll state changes.
      case 123://改变界面
        activity.updateView();
        break;
      // The target depends on testType: "startTest" uses the test result screen with code 200, and
      // anything else uses the exercise result screen with code 100. Answers go through
      // mapToBundle here, not through the wrappers used in case 3.
      case 8:
        AppUtils.dismissDialog(activity.progressDialog);
        String str2 = (String) msg.obj;
        LogUtils.log("startTestActivity  message:" + str2);
        if (activity.testType.equals("startTest")) {
          try {
            Gson gson1 = new Gson();
            activity.resultInfo = gson1.fromJson(str2, GetResultInfo.class);
            Intent it1 = new Intent(AppUtils.getContext(), TestResultActivity.class);
            it1.putExtra("pageCount", activity.pageCount);
            it1.putExtra("questionInfo", activity.questionInfo);
            it1.putExtra("getResultInfo", activity.resultInfo);
            it1.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
            activity.startActivityForResult(it1, 200);
          } catch (Exception e) {
            e.printStackTrace();
            activity.toastHelper.show("请检查网络");
          }
        } else {
          Intent it2 = new Intent(AppUtils.getContext(), ExeciseResultActivity.class);
          it2.putExtra("pageCount", activity.pageCount);
          it2.putExtra("questionInfo", activity.questionInfo);
          it2.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
          activity.startActivityForResult(it2, 100);
        }
        break;
    }
  }
}

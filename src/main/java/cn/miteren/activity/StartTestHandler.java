/*
 * Turns messages for StartTestActivity into screen changes, chosen by msg.what. Result messages 2,
 * 3 and 8 close the progress dialog and open TestResultActivity with request code 200 or
 * ExeciseResultActivity with 100, passing pageCount, questionInfo and the answers from
 * testPaperMap. Messages 5 to 7 parse a JSON collect reply and set the collect icon. Message 123
 * calls updateView, and message 4 closes the progress dialog and finishes the activity. Other
 * codes are ignored.
 */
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

class StartTestHandler extends Handler{

  private final StartTestActivity activity;

  StartTestHandler(StartTestActivity activity){
    this.activity=activity;
  }


  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        LogUtils.log("StarttestActivity str:" + msg.obj);
        break;
      // Request code 200 opens the test result screen. If parsing fails, the user is told to check
      // the network and stays on this screen.
      case 2://交卷后成绩返回
        AppUtils.dismissDialog(activity.progressDialog);
        // msg.obj is cast before the try, so this message must carry the JSON string.
        String resultJson = (String) msg.obj;
        try {
          Gson gson = new Gson();
          activity.resultInfo = gson.fromJson(resultJson, GetResultInfo.class);
          Intent intent = new Intent(AppUtils.getContext(), TestResultActivity.class);
          intent.putExtra("pageCount", activity.pageCount);
          intent.putExtra("questionInfo", activity.questionInfo);
          intent.putExtra("getResultInfo", activity.resultInfo);
          // If the JSON has no Data object, this line throws and lands in the catch, so the user
          // sees the network toast and no result screen opens.
          LogUtils.log("startTestActivity UserScore:" + activity.resultInfo.Data.UserScore);
          // The locally calculated score is only logged; the intent carries the server's
          // UserScore.
          LogUtils.log("UserScore UIU:" + AppUtils.calculateScore(activity.questionInfo, activity.testPaperMap));
          intent.putExtra("UserScore", activity.resultInfo.Data.UserScore);
          intent.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
          activity.startActivityForResult(intent, 200);
        } catch (Exception e) {
          e.printStackTrace();
          activity.toastHelper.show("请检查网络");
        }
        break;
      case 3://交卷后练习结果返回
        AppUtils.dismissDialog(activity.progressDialog);
        Intent exerciseIntent = new Intent(AppUtils.getContext(), ExeciseResultActivity.class);
        exerciseIntent.putExtra("pageCount", activity.pageCount);
        exerciseIntent.putExtra("questionInfo", activity.questionInfo);
        // Here the answers go in as two Serializable wrappers: the answer map under "map" and
        // shortAnswers under "saveShortAnswer".
        Bundle bundle = new Bundle();
        SerializableMap answerMap = new SerializableMap();
        answerMap.setMap(activity.testPaperMap);//将map数据添加到封装的answerMap中
        SerializableShortAnswer shortAnswer = new SerializableShortAnswer();
        shortAnswer.setAnswers(activity.shortAnswers);
        bundle.putSerializable("map", answerMap);
        bundle.putSerializable("saveShortAnswer", shortAnswer);
        exerciseIntent.putExtras(bundle);
        activity.startActivityForResult(exerciseIntent, 100);
        break;
      case 4:
        AppUtils.dismissDialog(activity.progressDialog);
        LogUtils.log("StartTestActvity restring:" + msg.obj);
        activity.finish();
        break;
      case 5://查询
        // Unlike messages 6 and 7, the query reply does not close the progress dialog.
        try {
          String collectJson = (String) msg.obj;
          LogUtils.log("StarttestActivity collect:" + collectJson);
          Gson gson = new Gson();
          UserCollectGet collect = gson.fromJson(collectJson, UserCollectGet.class);
          // ResultCode 0 marks the question as collected; any other code shows the plain icon. A
          // reply that fails to parse only prints its stack trace, and the icon stays as it was.
          if (collect.ResultCode == 0) {
            activity.collectImage.setImageResource(R.mipmap.collection_already);
          } else {
            activity.collectImage.setImageResource(R.mipmap.collection);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 6://增加
        AppUtils.dismissDialog(activity.progressDialog);
        String insertJson = (String) msg.obj;
        try {
          LogUtils.log("StartTestActivity insert:" + insertJson);
          Gson gson = new Gson();
          UserCollectGet collect = gson.fromJson(insertJson, UserCollectGet.class);
          // Only ResultCode 0 counts as success; on failure the icon is left unchanged.
          if (collect.ResultCode == 0) {
            activity.toastHelper.show("收藏成功...");
            activity.collectImage.setImageResource(R.mipmap.collection_already);
          } else {
            activity.toastHelper.show("收藏失败，请检查网络");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 7://删除
        AppUtils.dismissDialog(activity.progressDialog);
        String deleteJson = (String) msg.obj;
        try {
          LogUtils.log("StartTestActivity delete:" + deleteJson);
          Gson gson = new Gson();
          UserCollectGet collect = gson.fromJson(deleteJson, UserCollectGet.class);
          // On ResultCode 0 the icon switches back to the uncollected image; any other code leaves
          // it as it is.
          if (collect.ResultCode == 0) {
            activity.toastHelper.show("取消收藏成功...");
            activity.collectImage.setImageResource(R.mipmap.collection);
          } else {
            activity.toastHelper.show("取消失败，请检查网络");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // The page listeners remove pending messages with this code when the scroll state changes,
      // so a queued update can be dropped before it runs.
      case 123://改变界面
        activity.updateView();
        break;
      case 8:
        AppUtils.dismissDialog(activity.progressDialog);
        String submitJson = (String) msg.obj;
        LogUtils.log("startTestActivity  message:" + submitJson);
        // The result screen is chosen by testType: "startTest" opens TestResultActivity with
        // request code 200, and any other type opens ExeciseResultActivity with 100. Unlike
        // message 2, no UserScore extra is sent. The exercise branch passes the answers through
        // mapToBundle rather than the wrappers used for message 3.
        if (activity.testType.equals("startTest")) {
          try {
            Gson gson = new Gson();
            activity.resultInfo = gson.fromJson(submitJson, GetResultInfo.class);
            Intent intent = new Intent(AppUtils.getContext(), TestResultActivity.class);
            intent.putExtra("pageCount", activity.pageCount);
            intent.putExtra("questionInfo", activity.questionInfo);
            intent.putExtra("getResultInfo", activity.resultInfo);
            intent.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
            activity.startActivityForResult(intent, 200);
          } catch (Exception e) {
            e.printStackTrace();
            activity.toastHelper.show("请检查网络");
          }
        } else {
          Intent intent = new Intent(AppUtils.getContext(), ExeciseResultActivity.class);
          intent.putExtra("pageCount", activity.pageCount);
          intent.putExtra("questionInfo", activity.questionInfo);
          intent.putExtras(AppUtils.mapToBundle(activity.testPaperMap));
          activity.startActivityForResult(intent, 100);
        }
        break;
    }
  }
}

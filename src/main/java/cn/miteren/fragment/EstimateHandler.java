/*
 * Receives the two replies that EstimateCourseFragment.loadData requests and writes the results
 * into the fragment's shared fields. Case 1 parses the rating summary, rebuilds starNames and
 * scoreItemIds, and gives the summary to the adapter. Case 2 parses a comment page and replaces or
 * extends fragment.comments depending on currentPage. Parse errors are only printed.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class EstimateHandler extends Handler {
    final EstimateCourseFragment fragment;

    EstimateHandler(EstimateCourseFragment estimateCourseFragment) {
        this.fragment = estimateCourseFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                String json = (String) message.obj;
                LogUtils.log("星级评分:" + json);
                try {
                    // Both strings are cleared first, so a repeated summary reply rebuilds them
                    // instead of appending to old values.
                    this.fragment.starNames = "";
                    this.fragment.scoreItemIds = "";
                    EstimateStarDataBean estimateStarDataBean = new Gson().fromJson(json, EstimateStarDataBean.class);
                    if (estimateStarDataBean.Data != null && estimateStarDataBean.Data.size() > 0) {
                        // The loop starts at index 1, so the first entry is left out of both
                        // strings. Every name and ID is followed by a comma, e.g. entries 1 and 2
                        // give "X,Y,".
                        for (int i = 1; i < estimateStarDataBean.Data.size(); i++) {
                            this.fragment.starNames = this.fragment.starNames + estimateStarDataBean.Data.get(i).ScoreItemName + ",";
                            this.fragment.scoreItemIds = this.fragment.scoreItemIds + estimateStarDataBean.Data.get(i).ScoreItemID + ",";
                        }
                        LogUtils.log("scoreItemID:" + this.fragment.scoreItemIds);
                        this.fragment.adapter.setStarData(estimateStarDataBean);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                json = (String) message.obj;
                LogUtils.log("星级评论:" + json);
                try {
                    EstimateCommentBean estimateCommentBean = new Gson().fromJson(json, EstimateCommentBean.class);
                    if (estimateCommentBean.ResultCode == 0) {
                        if (this.fragment.currentPage == 1) {
                            this.fragment.comments = estimateCommentBean.Data;
                        } else {
                            this.fragment.comments.addAll(estimateCommentBean.Data);
                        }
                        this.fragment.adapter.setComments(this.fragment.comments);
                        this.fragment.adapter.notifyDataSetChanged();
                    } else if (this.fragment.currentPage == 1) {
                        this.fragment.refreshLayout.setVisibility(View.GONE);
                        this.fragment.scrollView.setVisibility(View.VISIBLE);
                    } else {
                        this.fragment.toaster.show("没有更多评论了~");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Runs after both success and failure in case 2, so the refresh spinner is always
                // stopped.
                this.fragment.refreshLayout.setRefreshing(false);
                return;
            default:
                return;
        }
    }
}

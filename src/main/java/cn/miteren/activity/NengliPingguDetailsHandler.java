/*
 * Handles the JSON replies for the ability assessment detail screen on the handler's thread, with
 * msg.what choosing the reply. Code 1 fills the statistics text views, 2 fills or hides the
 * recommended course block, and 3 rebuilds the chapter tree shown by the adapter. Each case reads
 * msg.obj as a String, parses it with Gson and writes straight into the activity's views and
 * fields. All three dismiss the loading dialog before parsing, so the dialog closes even when
 * parsing fails.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.AbilityGetDataBean;
import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ListConverter;
import cn.miteren.utils.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

class NengliPingguDetailsHandler extends Handler {
    final NengliPingguDetailsActivity activity;

    NengliPingguDetailsHandler(NengliPingguDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String sectionsData;
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String statisticsData = (String) msg.obj;
                LogUtils.log("能力评估详情:" + statisticsData);
                try {
                    AbilityGetDataBean abilityGetDataBean = new Gson().fromJson(statisticsData, AbilityGetDataBean.class);
                    // A ResultCode of 0 is the only success value; any other code shows the server
                    // Message and makes rootLayout visible, as a parse failure below also does.
                    if (abilityGetDataBean.ResultCode==0) {
                        this.activity.detailBgView.setText(abilityGetDataBean.Data.Level );
                        // Appending an empty string turns each field into a String; passing an int
                        // straight to setText would be taken as a string resource ID.
                        this.activity.reviewCountView.setText(abilityGetDataBean.Data.RightCount+"");
                        this.activity.totalQuestionView.setText(abilityGetDataBean.Data.TestCount+"");
                        this.activity.totalCountView.setText(abilityGetDataBean.Data.Rank+"");
                        this.activity.scoreAverageView.setText(abilityGetDataBean.Data.Avg+"");
                        this.activity.rightCountView.setText(abilityGetDataBean.Data.RightRank+"");
                        this.activity.avgRightView.setText(abilityGetDataBean.Data.AvgRight+"");
                        // RightRate is the only field shown with a percent sign appended.
                        this.activity.correctCountView.setText(abilityGetDataBean.Data.RightRate+"%");
                        this.activity.predictView.setText(abilityGetDataBean.Data.EstimateScore+"");
                    } else {
                        this.activity.messageHelper.show("" + abilityGetDataBean.Message);
                        this.activity.rootLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("出错了");
                    this.activity.rootLayout.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String recommendData = (String) msg.obj;
                LogUtils.log("能力评估详情推荐可:" + recommendData);
                try {
                    GetRecommendCourseBean recommendCourseBean = new Gson().fromJson(recommendData, GetRecommendCourseBean.class);
                    // The block is shown only with ResultCode 0 and a non-empty CourseList. The
                    // first course alone supplies the type, ID, title and image, while the
                    // descriptions and tips come from Data itself.
                    if (recommendCourseBean.ResultCode==0 && recommendCourseBean.Data.CourseList != null && recommendCourseBean.Data.CourseList.size() > 0) {
                        this.activity.recommendType = recommendCourseBean.Data.CourseList.get(0).TypeAction;
                        this.activity.recommendId = recommendCourseBean.Data.CourseList.get(0).ProductsId;
                        this.activity.recommendNameView.setText(recommendCourseBean.Data.EstimateDescription );
                        this.activity.recommendView1.setText(recommendCourseBean.Data.CourseList.get(0).Title);
                        this.activity.recommendView2.setText(recommendCourseBean.Data.CourseDescription);
                        ImageLoader.getInstance().displayImage(recommendCourseBean.Data.CourseList.get(0).Img, this.activity.recommendImage);
                        this.activity.rateTextView.setText(recommendCourseBean.Data.CourseTips);
                        this.activity.recommendLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A non-zero code, a null or empty list and any exception all end with
                    // recommendLayout set to GONE.
                    this.activity.recommendLayout.setVisibility(View.GONE);
                    return;
                } catch (Exception e) {
                    this.activity.recommendLayout.setVisibility(View.GONE);
                    return;
                }
            case 3:
                try {
                    AppUtils.dismissDialog(this.activity.loadingDialog);
                    sectionsData = (String) msg.obj;
                    LogUtils.log("新的章节：：：：" + sectionsData);
                    // The parsed bean is kept on the activity as chapterCount, and on success it
                    // is also stored as chapter.
                    this.activity.chapterCount = new Gson().fromJson(sectionsData, GetChapterCountNew.class);
                    if (this.activity.chapterCount.ResultCode==0) {
                        // Both lists are emptied before rebuilding, so a repeated reply replaces
                        // the tree instead of adding to the previous entries.
                        this.activity.treeItems.clear();
                        this.activity.flatItems.clear();
                        this.activity.chapter=this.activity.chapterCount;
                        LogUtils.log("sectionCount...." + String.valueOf(this.activity.chapterCount));
                        // flattenChapters(Data) runs after flatItems is cleared and before
                        // ListConverter.convert reads flatItems, so the conversion sees the state
                        // it leaves.
                        this.activity.flattenChapters(this.activity.chapterCount.Data);
                        this.activity.treeItems.addAll(ListConverter.convert(this.activity.flatItems));
                        //传入集合
                        this.activity.adapter.reset(this.activity, this.activity.chapterList, this.activity.treeItems);
                        this.activity.adapter.notifyDataSetChanged();

                    } else {
                        this.activity.messageHelper.show(this.activity.chapterCount.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this case, including a parse failure, is reported to the
                    // user with a network hint.
                    this.activity.messageHelper.show("请检查网络");
                }

            default:
        }
    }
}

/*
 * Feeds a RecyclerView with one header row of four rating items followed by one row per comment.
 * Position 0 maps to view type 2 and a HeaderViewHolder, and every later position to a
 * CommentViewHolder showing comments.get(position - 1). Star data and the header holder can arrive
 * in either order: onBindViewHolder stores the header holder and fills it if star data is present,
 * and setStarData fills it at once if a header was already bound. Neither setter notifies the
 * RecyclerView, so callers must request a refresh.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount reports 1, the header alone, before comments arrive; setting it
     * to null drops the count to 0, which hides the header as well.
     */
    private List<EstimateCommentBean.Data> comments = new ArrayList<>();
    private EstimateStarDataBean starData;
    /**
     * Last header holder passed to onBindViewHolder, kept so setStarData can fill it without
     * waiting for a rebind.
     */
    private HeaderViewHolder header;

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; the value 2 is what onCreateViewHolder tests for.
        if (position == 0) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new HeaderViewHolder(AppUtils.inflate(R.layout.header_estimate));
        } else {
            return new CommentViewHolder(AppUtils.inflate(R.layout.item_fragment_estimate));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position == 0) {
            header = (HeaderViewHolder) holder;
            if (starData != null) {
                bindHeader(starData);
            }
        } else {
            // Shifts past the header row: adapter position 3 reads comments.get(2).
            position = position - 1;
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            commentHolder.userName.setText(comments.get(position).UserName);
            commentHolder.content.setText(comments.get(position).CommentContent);
            commentHolder.date.setText(comments.get(position).CreateTime);
            AppUtils.loadImage(commentHolder.headPic, comments.get(position).HeadPic);
        }
    }

    @Override
    public int getItemCount() {
        LogUtils.log("条目个数:" + (comments == null ? 0 : comments.size() + 1));
        // One extra row for the header, e.g. 5 comments give 6 items.
        return comments == null ? 0 : comments.size() + 1;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView content;
        public TextView date;
        public CircleImageView headPic;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.eatimate_comm_username);
            content = (TextView) itemView.findViewById(R.id.estimate_comm_text);
            date = (TextView) itemView.findViewById(R.id.estimate_comm_date);
            headPic = (CircleImageView) itemView.findViewById(R.id.comment_username_header);
            // The default head image is set once per holder; each bind then calls loadImage with
            // the comment's HeadPic.
            headPic.setImageResource(R.mipmap.comment_default_head);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RatingBar rating0, rating1, rating2, rating3;
        public TextView score0, score1, score2, score3, name0, name1, name2, name3, remark0, remark1, remark2, remark3;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            name0 = (TextView) itemView.findViewById(R.id.headerName0);
            name1 = (TextView) itemView.findViewById(R.id.headerName1);
            name2 = (TextView) itemView.findViewById(R.id.headerName2);
            name3 = (TextView) itemView.findViewById(R.id.headerName3);
            score0 = (TextView) itemView.findViewById(R.id.headerstar_tv0);
            score1 = (TextView) itemView.findViewById(R.id.headerstar_tv1);
            score2 = (TextView) itemView.findViewById(R.id.headerstar_tv2);
            score3 = (TextView) itemView.findViewById(R.id.headerstar_tv3);
            rating0 = (RatingBar) itemView.findViewById(R.id.headerstar0);
            rating1 = (RatingBar) itemView.findViewById(R.id.headerstar1);
            rating2 = (RatingBar) itemView.findViewById(R.id.headerstar2);
            rating3 = (RatingBar) itemView.findViewById(R.id.headerstar3);
            remark0 = (TextView) itemView.findViewById(R.id.headermarkName0);
            remark1 = (TextView) itemView.findViewById(R.id.headermarkName1);
            remark2 = (TextView) itemView.findViewById(R.id.headermarkName2);
            remark3 = (TextView) itemView.findViewById(R.id.headermarkName3);
        }
    }

    /**
     * Stores the reference without notifying; the count and rows change only on the next refresh.
     */
    public void setComments(List<EstimateCommentBean.Data> comments) {
        this.comments = comments;
    }

    /**
     * The data is kept so a header bound later still gets filled. Passing null while a header is
     * bound makes bindHeader throw at its first read, which its catch absorbs, so the header keeps
     * its old text.
     */
    public void setStarData(EstimateStarDataBean starData) {
        this.starData = starData;
        if (header != null) {
            bindHeader(starData);
        }
    }

    /**
     * Expects starData.Data to hold at least four entries in display order. With fewer, get throws
     * IndexOutOfBoundsException, which the catch logs, so the rows filled before it keep the new
     * values and the later rows keep what they showed before.
     */
    private void bindHeader(EstimateStarDataBean starData) {

        try {
            EstimateStarDataBean.Data data0 = starData.Data.get(0);
            header.name0.setText(data0.ScoreItemName);
            // AvgScore + "" turns the score into text, and the same value drives the RatingBar.
            header.score0.setText(data0.AvgScore + "");
            header.rating0.setRating(data0.AvgScore);
            // Only the first item shows RemarkCount, as "共N次"; items 1 to 3 show their RemarkName
            // text.
            header.remark0.setText("共" + data0.RemarkCount + "次");

            EstimateStarDataBean.Data data1 = starData.Data.get(1);
            header.name1.setText(data1.ScoreItemName);
            header.score1.setText(data1.AvgScore + "");
            header.rating1.setRating(data1.AvgScore);
            header.remark1.setText(data1.RemarkName);

            EstimateStarDataBean.Data data2 = starData.Data.get(2);
            header.name2.setText(data2.ScoreItemName);
            header.score2.setText(data2.AvgScore + "");
            header.rating2.setRating(data2.AvgScore);
            header.remark2.setText(data2.RemarkName);

            EstimateStarDataBean.Data data3 = starData.Data.get(3);
            header.name3.setText(data3.ScoreItemName);
            header.score3.setText(data3.AvgScore + "");
            header.rating3.setRating(data3.AvgScore);
            header.remark3.setText(data3.RemarkName);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

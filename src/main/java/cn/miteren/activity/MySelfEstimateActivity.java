/*
 * Collects a star score for each item and a written text, then posts them together as one JSON
 * review. onCreate splits the two comma lists from the intent, sizes scores by the id list and
 * fills it with 5. EvaluationAdapter draws one row per entry of scores, and the rating listener on
 * each row writes back what the user picks. scores is therefore the state shared between the rows
 * and onClick, which reads it when building the request. Submit stops on an empty text; otherwise
 * it shows the loading dialog and hands the JSON body to HttpTask, whose reply comes to handler.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.bean.InsertEstimateBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * Writes a review of a course: one star rating per score item (extras starName and scoreItemID,
 * comma separated and in the same order) and a text, sent for the course classHourID in module
 * type. CommentResultHandler closes the screen with result 1 once the review is stored.
 */
public class MySelfEstimateActivity extends AppCompatActivity implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil toastHelper;
    /** The score of each row, 5 stars until the user rates it. */
    float[] scores;
    private String[] starNames;
    private String[] scoreItemIds;
    private String classHourId;
    private int type;
    private EditText contentInput;
    /**
     * Created with the field, so it exists before any request can be sent; the submit request is
     * given this handler for its reply.
     */
    private final Handler handler = new CommentResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_self_estimate);
        loadingDialog = new LoadingDialog(this);
        toastHelper = new ToastUtil(this);
        // Names only label the rows. A missing or shorter name list leaves rows blank instead of
        // failing, because getView checks the index.
        starNames = split(getIntent().getStringExtra("starName"));
        scoreItemIds = split(getIntent().getStringExtra("scoreItemID"));
        classHourId = getIntent().getStringExtra("classHourID");
        // Without the extra, the module type defaults to 4.
        type = getIntent().getIntExtra("type", 4);
        // The row count follows the ids, not the names, because every ScoreItem sent needs an id.
        // For example, ids "a,b,c" with names "x,y" give three rows, and the third has no name.
        scores = new float[scoreItemIds.length];
        Arrays.fill(scores, 5);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("评价");
        titleBar.getBackView().setOnClickListener(this);
        ListView scoreList = (ListView) findViewById(R.id.evaluation_lv);
        scoreList.setAdapter(new EvaluationAdapter(this));
        contentInput = (EditText) findViewById(R.id.evaluation_content_et);
        findViewById(R.id.evaluation_submit_tv).setOnClickListener(this);
    }

    /**
     * Null or empty input gives an empty array, so a missing extra means zero rows and zero score
     * items. Otherwise this is a plain comma split: "7,8" gives {"7","8"}, and because
     * String.split drops trailing empty strings, "7,8," also gives two entries.
     */
    private static String[] split(String list) {
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.evaluation_submit_tv:
                // Only the text is checked; every score already holds a value because the array
                // starts filled with 5.
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toastHelper.show("请输入评价内容");
                    return;
                }
                InsertEstimateBean bean = new InsertEstimateBean();
                bean.Data.FKID = classHourId;
                bean.Data.ModuleId = type;
                bean.Data.UserName = AppUtils.getUsername();
                bean.Data.CommentContent = content;
                // Pairs ids and scores by index; both arrays have the same length, fixed in
                // onCreate.
                for (int i = 0; i < scoreItemIds.length; i++) {
                    bean.Data.ScoreItems.add(new InsertEstimateBean.ScoreItem(scoreItemIds[i], scores[i]));
                }
                // Shown before the request starts, so the wait is visible while the reply is
                // pending.
                loadingDialog.show();
                // The trailing 1 is the reply code this request is sent with, next to the JSON
                // body.
                new HttpTask(AppUtils.getContext(), handler, "http://quiz-api.example/api/Comment/InsertChapterSectionComment",
                        new Gson().toJson(bean), 1).execute();
                break;
        }
    }

    /**
     * One row per score item. Each bind sets the row's stars from scores with a new
     * RatingChangeListener attached, which also fills the row's label and score text.
     */
    static class EvaluationAdapter extends BaseAdapter {
        /**
         * Reads scores and starNames straight from the activity, so the row count always equals
         * scores.length.
         */
        final MySelfEstimateActivity activity;

        EvaluationAdapter(MySelfEstimateActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.scores.length;
        }

        @Override
        public Object getItem(int position) {
            return activity.scores[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvaluationHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_evaluation, parent, false);
                holder = new EvaluationHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EvaluationHolder) convertView.getTag();
            }
            // Guards against a name list shorter than the score list by showing an empty name.
            holder.name.setText(position < activity.starNames.length ? activity.starNames[position] : "");
            // The new listener is attached before setRating, which also notifies the listener. A
            // recycled row therefore reports to its current position, never to the position it
            // showed before.
            holder.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, holder, position));
            holder.ratingBar.setRating(activity.scores[position]);
            return convertView;
        }
    }

    /**
     * Caches the four views of a row so a reused row skips the findViewById lookups.
     */
    static class EvaluationHolder {
        final TextView name;
        final RatingBar ratingBar;
        final TextView scoreText;
        final TextView label;

        EvaluationHolder(View row) {
            name = (TextView) row.findViewById(R.id.evaluation_name_tv);
            ratingBar = (RatingBar) row.findViewById(R.id.evaluation_rb);
            scoreText = (TextView) row.findViewById(R.id.evaluation_score_tv);
            label = (TextView) row.findViewById(R.id.evaluation_label_tv);
        }
    }
}

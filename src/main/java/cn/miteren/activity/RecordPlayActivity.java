/*
 * Plays a recorded course. onCreate adds an OnlineVideoView and loads the course by its
 * "ProductsId" extra with REQUEST_COURSE. RecordPlayHandler parses the reply and calls showCourse,
 * reLogin or the toaster. showCourse fills the lesson list and either shows the buy panel or plays
 * the first lesson. The panel's button posts a cart request, the handler then opens the cart for a
 * result, and the return reloads the course. The player follows the screen through onResume,
 * onPause and onDestroy.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.utils.VideoPlayer;
import cn.miteren.view.OnlineVideoView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 录播课: the recorded course "ProductsId", its name and lessons. A lesson plays in the online
 * player; while the course is not bought its lessons come without video and the player shows the
 * buy panel, whose button puts the course in the cart and opens the cart.
 */
public class RecordPlayActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Codes passed to HttpTask; RecordPlayHandler branches on them, so they must stay distinct.
     */
    static final int REQUEST_COURSE = 1;
    static final int REQUEST_CART = 2;

    LoadingDialog loadingDialog;
    ToastUtil toaster;
    OnlineVideoView videoView;
    /**
     * Set only by showCourse; onItemClick reads lessons from it, so it must hold a course before
     * any lesson is played.
     */
    RecordDetailBean.RecordDetailData course;
    private String productsId;
    private final Handler handler = new RecordPlayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_record_play);
        productsId = getIntent().getStringExtra("ProductsId");
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        videoView = new OnlineVideoView(this);
        ((ViewGroup) findViewById(R.id.record_play_player)).addView(videoView);
        ((ListView) findViewById(R.id.record_play_lessons)).setOnItemClickListener(this);
        loadCourse();
    }

    /** Reply REQUEST_COURSE. */
    private void loadCourse() {
        // Runs on create and on every return from a started activity. Each call shows the dialog,
        // which the handler dismisses on the reply.
        loadingDialog.show(R.string.msg_load_ing);
        // Signed with the session suffix from ZhangJieDetailActivity rather than the app key.
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=record&productsId=" + productsId
                + ZhangJieDetailActivity.session(), REQUEST_COURSE).execute();
    }

    /**
     * Builds a new list adapter on every call, so a reload after buying rebuilds every title from
     * the fresh data.
     */
    void showCourse(RecordDetailBean.RecordDetailData data) {
        course = data;
        ((TextView) findViewById(R.id.record_play_name)).setText(data.ProductName);
        List<String> titles = new ArrayList<>();
        for (VideoPlayBean.VideoPlayData lesson : data.ClassHours) {
            // A lesson without vu counts as locked and gets the 购买后观看 suffix; onItemClick uses the
            // same test to refuse playback.
            titles.add(lesson.title + (lesson.vu == null ? "（购买后观看）" : ""));
        }
        ((ListView) findViewById(R.id.record_play_lessons)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        // A course not bought shows only the panel, with this activity as its click listener. A
        // bought course with lessons plays lesson 0 at once, and a bought course with none shows
        // just the list.
        if (!data.IsBuy) {
            videoView.showBuyPrompt("立即购买", "购买课程后即可观看全部课时").setOnClickListener(this);
        } else if (!data.ClassHours.isEmpty()) {
            // The null parent and view do no harm, because onItemClick uses only the position.
            onItemClick(null, null, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes ClassHours directly, in the same order as the titles built in
        // showCourse.
        VideoPlayBean.VideoPlayData lesson = course.ClassHours.get(position);
        if (lesson.vu == null) {
            toaster.show("请先购买该课程");
            return;
        }
        videoView.setVideoTitle(lesson.title);
        // uu and vu are combined into the play URL by AppUtils.buildPlayUrl, then wrapped as a
        // VideoPlayer data source.
        videoView.setDataSource(VideoPlayer.dataSource(AppUtils.buildPlayUrl(lesson.uu, lesson.vu)));
    }

    /** 立即购买: the course into the cart, reply REQUEST_CART. */
    @Override
    public void onClick(View v) {
        // The same Action 1 body PPLiveVIPDetailActivity sends, here for this course's id. The buy
        // panel is the only view given this listener.
        AddCartNewBean cart = new AddCartNewBean();
        cart.Action = 1;
        cart.ProductsIds = new String[]{productsId};
        cart.username = AppUtils.getUsername();
        loadingDialog.show(R.string.msg_load_ing);
        new HttpTask(this, handler, "http://apimvc.study.example/api/Course/ProductsCarts", new Gson().toJson(cart),
                REQUEST_CART).execute();
    }

    /** Back from the cart: the course again, with its lessons open if it was bought. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code and result, not only the cart's 100; this time the course
        // may come back bought.
        loadCourse();
    }

    void reLogin() {
        // Login replaces this screen; finish means the course is not shown again afterwards.
        startActivity(new Intent(this, Activity_Login.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player's onStart runs on every resume, paired with its onPause when the screen
        // leaves the front.
        videoView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies already queued, so none reach showCourse after the screen is gone, then
        // releases the player.
        handler.removeCallbacksAndMessages(null);
        videoView.onDestroy();
    }
}

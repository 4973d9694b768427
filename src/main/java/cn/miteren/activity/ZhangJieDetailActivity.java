/*
 * Plays one lesson and keeps its page state in package-visible fields that ZhangJieHandler and the
 * seek bar, video and share listeners read and write. onCreate builds the player, the four
 * fragment pages and the tabs, requests the lesson, and starts a one-second ticker that sends
 * message 10 to the handler. Each request carries a reply code chosen here: 1 lesson, 2 saved play
 * time, 3 switched lesson, 4 download, 5 follow, 6 follow state, 7 unfollow. Play position is
 * reported on pause and before a switch, and a prepared video seeks to historyTimes.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.miteren.adapter.ChapterPagerAdapter;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.fragment.ChapterListFragment;
import cn.miteren.fragment.IntroFragment;
import cn.miteren.fragment.NoteFragment;
import cn.miteren.fragment.RecommendFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DownloadStore;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.utils.VideoPlayer;
import cn.miteren.widget.TitleBar;

import java.util.List;

/**
 * 章节课详情: plays a chapter lesson (or, with classType "1", a class hour of My course), with
 * its intro, the chapter list, recommended courses and notes in four pages; follow, share and
 * download the lesson. The player resumes at the user's last position and reports it on leaving.
 */
public class ZhangJieDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Base of the lesson service; each call appends an action and query, e.g. GetConcern?id=…
     * followed by session().
     */
    static final String LESSON_URL = "http://apimvc.exam-service.example/ZhangJieKeService/";
    static final String VIDEO_URL = "http://api.exam-service.example/app/video.ashx";
    /**
     * Tab titles in page order, matching the four fragment class names given to the adapter;
     * getPageTitle indexes them by position, so both arrays must keep the same length and order.
     */
    private static final String[] PAGE_TITLES = {"简介", "章节", "推荐", "笔记"};

    LoadingDialog loadingDialog;
    ToastUtil toaster;
    /** "1": a class hour of My course, answered as VideoPlayBean; else a chapter lesson. */
    String type;
    String playUrl;
    String classHoursId;
    /**
     * The lesson whose play time is reported; it starts as the id extra.
     */
    String currentChapterId;
    String title;
    String userUnique;
    String videoUnique;
    /** Seconds played before, where playback resumes. */
    long historyTimes;
    /**
     * Chapter-list paging, starting at the first page with 20 items per page.
     */
    int chapterPage = 1;
    int chapterPageSize = 20;
    List<ClassHoursList> chapterList;
    DownloadStore downloadStore;
    /**
     * Chooses the follow button's request: true sends DeleteConcern with reply 7, false sends
     * AddConcern with reply 5.
     */
    boolean isFollowed;
    boolean isPlaying;
    TextView titleText;
    TextView viewCountText;
    TextView currentTimeText;
    SeekBar seekBar;
    ImageView followButton;
    VideoPlayer videoView;
    private ImageView playButton;
    private TextView totalTimeText;
    /**
     * Created with the field initialisers, so it exists before onCreate and the ticker can post to
     * it.
     */
    final ZhangJieHandler handler = new ZhangJieHandler(this);

    /**
     * Re-posts itself every second until onDestroy clears the handler; each tick sends message 10.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_zhangjie_detail);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        downloadStore = DownloadStore.get(this);
        classHoursId = getIntent().getStringExtra("id");
        currentChapterId = classHoursId;
        type = getIntent().getStringExtra("classType");

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("title") == null ? "章节课" : getIntent().getStringExtra("title"));
        titleBar.getBackView().setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.zhangjie_title);
        viewCountText = (TextView) findViewById(R.id.zhangjie_view_count);
        currentTimeText = (TextView) findViewById(R.id.zhangjie_current_time);
        totalTimeText = (TextView) findViewById(R.id.zhangjie_total_time);
        seekBar = (SeekBar) findViewById(R.id.zhangjie_seekbar);
        // Progress runs from 0 to 1000, whatever the video's length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new ZhangJieSeekBarListener(this));
        followButton = (ImageView) findViewById(R.id.zhangjie_follow);
        followButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.zhangjie_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.zhangjie_share).setOnClickListener(this);
        findViewById(R.id.zhangjie_download).setOnClickListener(this);

        videoView = new VideoPlayer(this);
        videoView.setVideoViewListener(new ZhangJieVideoListener(this));
        ((ViewGroup) findViewById(R.id.zhangjie_video)).addView(videoView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // ZhangJieHandler finds the pages by the tags that FragmentPagerAdapter (here ChapterPagerAdapter)
        // gives them, so all four are kept.
        ViewPager viewPager = (ViewPager) findViewById(R.id.zhangjie_viewpager);
        // PAGE_TITLES.length - 1 is 3, the number of pages beside the shown one.
        viewPager.setOffscreenPageLimit(PAGE_TITLES.length - 1);
        viewPager.setAdapter(new ChapterPagerAdapter(this, getSupportFragmentManager(), new String[]{IntroFragment.class.getName(),
                ChapterListFragment.class.getName(), RecommendFragment.class.getName(), NoteFragment.class.getName()}) {
            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.zhangjie_tabs)).setupWithViewPager(viewPager);

        // Both start only after every view exists, since replies and ticks write to those views.
        requestLesson(classHoursId);
        handler.postDelayed(ticker, 1000);
    }

    /** Reply 1; the reply sets classHoursId. */
    private void requestLesson(String id) {
        loadingDialog.show(R.string.msg_load_ing);
        // "1" uses the video service's play query and anything else uses the lesson detail; both
        // answer as reply 1.
        if ("1".equals(type)) {
            new HttpTask(this, handler, VIDEO_URL + "?t=play&id=" + id + session(), 1).execute();
        } else {
            new HttpTask(this, handler, LESSON_URL + "GetClassHoursDetail?id=" + id + session(), 1).execute();
        }
    }

    /**
     * Opens another lesson of the chapter list in this screen.
     */
    public void switchLesson(String id) {
        // The position is saved under the old currentChapterId before the new lesson replaces it.
        reportPlayTime();
        // A class hour reloads as reply 1, while a chapter lesson comes back as reply 3 so the
        // handler can treat it as a switch.
        if ("1".equals(type)) {
            requestLesson(id);
        } else {
            loadingDialog.show(R.string.msg_load_ing);
            new HttpTask(this, handler, LESSON_URL + "GetClassHoursDetail?id=" + id + session(), 3).execute();
        }
    }

    /** Asked once a lesson is shown, so that a refused switch keeps the follow state of the lesson shown. */
    void requestFollowState(String id) {
        // Answered as reply 6.
        new HttpTask(this, handler, LESSON_URL + "GetConcern?id=" + id + session(), 6).execute();
    }

    /** "&username=…&token=…&key=…" of the logged-in user. */
    static String session() {
        // Values are joined as they stand, e.g. username a gives "&username=a&token=…&key=…".
        return "&username=" + AppUtils.getUsername() + "&token=" + AppUtils.getLoginToken() + "&key=" + AppUtils.getKey();
    }

    /**
     * Plays the address made by AppUtils.buildPlayUrl ("uu=…&vu=…").
     */
    void playVideo(String url) {
        // The pause icon is set as soon as the source is handed over.
        videoView.setDataSource(VideoPlayer.dataSource(url));
        playButton.setImageResource(R.mipmap.pause_video_df);
    }

    /**
     * Player events: prepared (208) resumes at the last position, played to the end (202) stops.
     */
    void handleVideoState(int event, Bundle bundle) {
        switch (event) {
            case 208:
                // historyTimes is in seconds and seekTo takes milliseconds, e.g. 90 seconds seeks
                // to 90000.
                totalTimeText.setText(AppUtils.formatTime(videoView.getPlayer().getDuration()));
                // Zero means there is no earlier position, so playback starts at the beginning.
                if (historyTimes > 0) {
                    videoView.getPlayer().seekTo(historyTimes * 1000);
                }
                break;
            case 202:
                // Clearing the flag and showing the start icon lets the next tap play again.
                isPlaying = false;
                playButton.setImageResource(R.mipmap.start_video_df);
                break;
            default:
                break;
        }
    }

    void startDownload(String uu, String vu) {
        downloadStore.start(uu, vu);
    }

    void reLogin() {
        // The login screen is named by its class string, and this screen closes so back does not
        // return to it.
        startActivity(new Intent().setClassName(this, "cn.miteren.activity.Activity_Login"));
        finish();
    }

    /** Tells the server how far the lesson was played: reply 2. */
    private void reportPlayTime() {
        // Nothing is sent without a lesson id or while the player reports a zero duration.
        if (TextUtils.isEmpty(currentChapterId) || videoView.getPlayer().getDuration() == 0) {
            return;
        }
        // The position is cut to whole seconds, e.g. 125400 gives 125, matching the seconds that
        // resume through historyTimes.
        long seconds = videoView.getPlayer().getCurrentPosition() / 1000;
        new HttpTask(this, handler, LESSON_URL + "SavePlayTime?id=" + currentChapterId + "&time=" + seconds + session(), 2)
                .execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.zhangjie_play:
                // The player's own state decides the toggle, not the isPlaying field.
                if (videoView.getPlayer().isPlaying()) {
                    videoView.getPlayer().pause();
                    playButton.setImageResource(R.mipmap.start_video_df);
                } else {
                    videoView.getPlayer().start();
                    playButton.setImageResource(R.mipmap.pause_video_df);
                }
                break;
            case R.id.zhangjie_follow:
                loadingDialog.show(R.string.msg_load_ing);
                // classHoursId names the lesson, and isFollowed picks both the action and the
                // reply code.
                new HttpTask(this, handler, LESSON_URL + (isFollowed ? "DeleteConcern" : "AddConcern") + "?id="
                        + classHoursId + session(), isFollowed ? 7 : 5).execute();
                break;
            case R.id.zhangjie_download:
                loadingDialog.show(R.string.msg_load_ing);
                // The ids parameter carries only this lesson; the answer arrives as reply 4.
                new HttpTask(this, handler, VIDEO_URL + "?t=download&ids=" + classHoursId + session(), 4).execute();
                break;
            case R.id.zhangjie_share:
                // The share text puts the lesson title after the fixed prefix;
                // ZhangJieShareListener receives the share outcome.
                AppUtils.share(this, title, "我正在学习章节课：" + title,
                        "http://m.quiz-app.example/?sign=" + AppUtils.getSign(), new ZhangJieShareListener(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity: started on resume, paused on pause, destroyed with it.
        videoView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is reported before the player pauses, while it still holds it.
        reportPlayTime();
        videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker and queued replies are dropped before the player is released, so no later
        // tick reaches it.
        handler.removeCallbacksAndMessages(null);
        videoView.onDestroy();
    }
}

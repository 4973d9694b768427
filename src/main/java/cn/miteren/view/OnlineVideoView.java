/*
 * Wraps the LeCloud VodVideoView in its own layout, which shows either a purchase prompt or a
 * player with title bar, play/pause, seek bar and full-screen toggle. setDataSource hands the
 * bundle to the SDK, then showVideoView stores it with a resume time and wires the seek listener.
 * notifyPlayerEvent reacts to SDK events: on prepare it shows the duration, starts the progress
 * loop and seeks to the resume point; on error it reloads the stored bundle. ProgressUpdater posts
 * a tick to ProgressHandler each second while progressRunning holds, and both helpers use the
 * package-private fields directly.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.vod.VodVideoView;

/**
 * 播放器控制view
 */
public class OnlineVideoView extends VodVideoView implements View.OnClickListener {
    //操作普通回放相关的试图
    private LinearLayout videoRootLayout;
    /**
     * Top bar with back button and title; it is hidden and shown together with detailLayout when
     * the overlay is tapped.
     */
    private LinearLayout playerControlLayout;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout playerLayout;
    private ImageView coverImage;
    private ProgressBar loadingProgressBar;
    private LinearLayout loadingLayout;
    private LinearLayout resetLayout;
    private LinearLayout detailLayout;
    private ImageView startButton;
    /**
     * Package-private so ProgressHandler and SeekProgressListener can update the time label and
     * the bar.
     */
    TextView currentTimeText;
    SeekBar seekBar;
    private TextView maxTimeText;
    private ImageView fullScreenButton;
    private RelativeLayout bgLayout;

    //购买回放时使用的view
    private RelativeLayout buyRootView;
    private TextView rightNowBuyText;
    private TextView statusContentText;
    private ImageView placeholderImage;
    private Bundle dataSourceBundle;
    private Handler progressHandler;
    /**
     * Keeps the progress loop going, since ProgressUpdater reposts itself only while this is true.
     * ProgressHandler clears it when the player is null, and the play button starts a new loop if
     * it is false.
     */
    boolean progressRunning = true;


    /**
     * Replaced by each showVideoView call; reposts always use the current field, not the instance
     * that ran.
     */
    private ProgressUpdater progressUpdater;
    /**
     * Resume point given to showVideoView; it is scaled by 1000 for the seek on prepare.
     */
    private long lastTime;
    /**
     * Whether the top bar and control bar are showing; flipped on each tap of the overlay.
     */
    private boolean controlsVisible = true;

    /**
     * Set once the reset button is used; nothing in this class sets it back, so every later
     * prepared event skips the resume seek.
     */
    private boolean resetRequested = false;

    /**
     * The handler is created before initViews, so it is bound to the looper of the thread building
     * the view, and ProgressUpdater's ticks are handled there.
     */
    public OnlineVideoView(Context context) {
        super(context);
        progressHandler = new ProgressHandler(this);
        initViews();
    }

    /**
     * Inflates one layout holding both the purchase and the player views and adds it at full size;
     * showBuyPrompt and showVideoView later choose which root is visible.
     */
    private void initViews() {
        View viewTotal = AppUtils.inflate(R.layout.record_total_layout);
        addView(viewTotal, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //购买回放必要的试图
        buyRootView = (RelativeLayout) viewTotal.findViewById(R.id.record_buy_rootview);
        rightNowBuyText = (TextView) viewTotal.findViewById(R.id.record_rightnow_buy);
        statusContentText = (TextView) viewTotal.findViewById(R.id.record_status_content);

        //普通播放回放所需要的试图
        videoRootLayout = (LinearLayout) viewTotal.findViewById(R.id.record_video_rootview);
        playerControlLayout = (LinearLayout) viewTotal.findViewById(R.id.online_plyayer_ll);                            //播放器顶部控制栏
        backButton = (ImageView) viewTotal.findViewById(R.id.online_player_back);                                       //顶部控制栏返回按钮
        titleText = (TextView) viewTotal.findViewById(R.id.online_play_title);                                          //顶部控制显示标题
        playerLayout = (RelativeLayout) viewTotal.findViewById(R.id.online_player);                                     //播放器容器，用于全屏时大小为match_parent
        coverImage = (ImageView) viewTotal.findViewById(R.id.online_iv_bg);                                             //封面
        loadingProgressBar = (ProgressBar) viewTotal.findViewById(R.id.online_player_pb);                               //视频在线缓冲时显示Progressdialag
        loadingLayout = (LinearLayout) viewTotal.findViewById(R.id.video_play_loading);                                 //准备视频播放环境时，加载
        resetLayout = (LinearLayout) viewTotal.findViewById(R.id.video_play_reset_player);                             //出错重置播放器
        detailLayout = (LinearLayout) viewTotal.findViewById(R.id.online_detail);                                       //视频控制布局栏
        startButton = (ImageView) viewTotal.findViewById(R.id.online_img_start);                                        //视频播放按钮开始暂停
        currentTimeText = (TextView) viewTotal.findViewById(R.id.online_txt_cur_time);                                  //视频当前时间
        seekBar = (SeekBar) viewTotal.findViewById(R.id.online_seekbar);                                                //视频播放进度条
        maxTimeText = (TextView) viewTotal.findViewById(R.id.online_txt_max_time);                                      //视频播放总时间
        fullScreenButton = (ImageView) viewTotal.findViewById(R.id.online_full_screen);                                 //视频全屏按钮
        bgLayout = (RelativeLayout) viewTotal.findViewById(R.id.video_play_n_bgg);                                      //视频覆盖在surfaceview上的布局


        //点击事件
        viewTotal.findViewById(R.id.record_back_this).setOnClickListener(this);
        startButton.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

    }



    public void setVideoTitle(String title) {
        // Concatenating with an empty string shows a null title as the text null.
        titleText.setText("" + title);
    }

    /**
     * Switches to the purchase screen. A null or empty prompt hides the buy text, since
     * TextUtils.isEmpty treats null as empty; the view is returned either way.
     */
    public TextView showBuyPrompt(String prompt, String status) {
        buyRootView.setVisibility(View.VISIBLE);
        videoRootLayout.setVisibility(View.GONE);
        rightNowBuyText.setText("" + prompt);
        statusContentText.setText("" + status);

        if (TextUtils.isEmpty(prompt)) {
            rightNowBuyText.setVisibility(GONE);
        }
        return rightNowBuyText;
    }

    /**
     * Exposes the player field inherited from the SDK view.
     */
    public IPlayer getPlayer() {
        return player;
    }

    @Override
    public void setDataSource(Bundle dataSource) {
        // The SDK receives the bundle first; showVideoView then resets the resume time to 0.
        super.setDataSource(dataSource);
        //  设置数据，转到showVideoView()处理
        showVideoView(dataSource, 0);
    }

    /**
     * 显示视频播放的部分试图
     */
    public void showVideoView(Bundle dataSource, final long lastTime) {

        // Keeps the bundle for the reset button and the error retry, and the resume time for the
        // next prepared event.
        // Calling this directly, without setDataSource, does not pass the bundle to the player.
        dataSourceBundle = dataSource;
        this.lastTime = lastTime;
        LogUtils.log("PLAY_PREPARED showVideoView lastTime:" + lastTime);

        // A fresh updater per call; the prepared event starts it, so this must run before that
        // event.
        progressUpdater = new ProgressUpdater();

        buyRootView.setVisibility(View.GONE);
        videoRootLayout.setVisibility(View.VISIBLE);
        // The loading line view comes from the SDK skin resources and is looked up in this view's
        // tree; its drawable must be an AnimationDrawable for the cast to hold.
        ImageView loadingView = (ImageView) findViewById(com.lecloud.skin.R.id.letv_skin_v4_letv_iv_loading_line);
        loadingView.setBackgroundResource(com.lecloud.skin.R.drawable.letv_skin_v4_loading);
        AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
        anim.start();

        // Portrait height of 200 dp; the full-screen button swaps this for match_parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
        playerLayout.setLayoutParams(params);
        bgLayout.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekProgressListener(this));

    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        switch (event) {
            //视频准备
            case 208:
                LogUtils.log("视频准备");
                // Alpha 00 makes the overlay fully transparent, so the video beneath shows through
                // once prepared.
                bgLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                loadingProgressBar.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                // Shows the pause icon because playback is treated as running after prepare.
                startButton.setImageResource(R.mipmap.pause_video_df);
                resetLayout.setVisibility(GONE);
                maxTimeText.setText(AppUtils.formatTime(player.getDuration()));
                if (this != null) {
                    // Starts the tick loop on a new thread; its first message is sent from there,
                    // and later ticks are reposted through progressHandler.
                    new Thread(progressUpdater).start();
                }

                //重置不需要快进
                if (!resetRequested) {
                    LogUtils.log("PLAY_PREPARED lastTime:" + lastTime);
                    // For example, lastTime 90 seeks to 90000; after a reload from the error path
                    // lastTime is 0, so the seek goes to the start.
                    player.seekTo(lastTime * 1000);
                }
                break;
            //播放信息
            case 206:

                LogUtils.log("PLAY_INFO");
                // Only two status codes are acted on: one shows the spinner and lifts it above its
                // sibling views, the other hides it, and any other code leaves it as it is.
                int statusCode = bundle.getInt("status_code");
                if (statusCode == 500004) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    loadingProgressBar.bringToFront();
                }
                if (statusCode == 500005) {
                    loadingProgressBar.setVisibility(View.GONE);
                }

                break;
            //视频播放完成
            case 202:
                LogUtils.log("视频播放完成");
                // Shows the reset overlay, whose click reloads the stored bundle.
                resetLayout.setVisibility(VISIBLE);
                break;
            //视频出错
            case 205:
                LogUtils.log("视频出错");
                resetLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                // Retries with the stored source, as the reset button does. This also resets
                // lastTime to 0.
                setDataSource(dataSourceBundle);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击这里返回
            case R.id.record_back_this:
                ((Activity) getContext()).finish();
                break;
            //点击全屏
            case R.id.online_full_screen:
                // Toggles by the current orientation: landscape goes back to portrait with the 200
                // dp height, portrait goes to landscape with the player filling its parent.
                if (((Activity) getContext()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
                    playerLayout.setLayoutParams(params);

                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    playerLayout.setLayoutParams(params);
                }
                break;
            //视频错误时重置播放器
            case R.id.video_play_reset_player:
                // Reloads the stored bundle, which also zeroes lastTime; resetRequested is set
                // only after setDataSource returns.
                resetLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                setDataSource(dataSourceBundle);
                resetRequested  =true;
                break;
            //视频开始暂停播放
            case R.id.online_img_start:          
                // Pausing leaves the tick loop running; the loop only stops if ProgressHandler
                // sees no player, and resuming restarts it in that case.
                if (player.isPlaying()) {
                    startButton.setImageResource(R.mipmap.start_video_df);
                    player.pause();
                } else {
                    if (!progressRunning) {
                        progressRunning = true;
                        new Thread(progressUpdater).start();
                    }
                    player.start();
                    startButton.setImageResource(R.mipmap.pause_video_df);
                }
                break;
            //点击操作播放器界面
            case R.id.video_play_n_bgg:
                // Tapping the overlay shows or hides both control bars together.
                controlsVisible = !controlsVisible;
                if (controlsVisible) {
                    playerControlLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    playerControlLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                }
                break;
            //点击返回按钮
            case R.id.online_player_back:
                // In landscape, back leaves full screen rather than the activity; only in portrait
                // does it finish the activity.
                if (((Activity) getContext()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
                    playerLayout.setLayoutParams(params);
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            default:
                break;


        }
    }


    /**
     * 更新进度条线程
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // The code 10 is the one ProgressHandler handles. The flag is checked after sending,
            // so when ProgressHandler clears it, the next run still sends one tick and then stops
            // reposting.
            Message seekBarMessage = Message.obtain();
            seekBarMessage.what = 10;
            progressHandler.sendMessage(seekBarMessage);
            if (progressRunning) {
                // Reposts the progressUpdater field, so after showVideoView replaces it the newer
                // instance runs.
                progressHandler.postDelayed(progressUpdater, 1000);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除所有未处理的消息和回调
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

}

/*
 * Dispatches messages for ZhangJieDetailActivity by msg.what. Most codes carry a JSON string in
 * msg.obj, which Gson parses into a response bean. The result is written into the activity's
 * fields and pushed to the pager's fragments, which are looked up by their FragmentPagerAdapter
 * tags. Codes 1 and 3 load a class-hour video and start playback, 4 queues downloads, 5, 6 and 7
 * update the follow button from replies, 2 only logs, and 10 is a playback tick for the seek bar.
 * Codes 1, 3 and 4 call reLogin() when State or ResultCode is 15 and otherwise show the bean's
 * Message on failure. Codes not listed fall through the switch and are ignored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ConCern;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.VideoPlayingBean;
import cn.miteren.fragment.ChapterListFragment;
import cn.miteren.fragment.IntroFragment;
import cn.miteren.fragment.NoteFragment;
import cn.miteren.fragment.RecommendFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

class ZhangJieHandler extends Handler
{
    final ZhangJieDetailActivity activity;

    ZhangJieHandler(ZhangJieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                AppUtils.dismissDialog(activity.loadingDialog);
                String info = (String) msg.obj;
                LogUtils.log("AllInfo::" + info);
                // Each parse sits in a try block, so a malformed body or a missing field is only
                // printed and the message is dropped. Every step after the one that throws is
                // skipped.
                try {
                    // A type of "1" selects the VideoPlayBean format, whose Data list is read only
                    // at index 0; any other type, or an empty one, selects VideoPlayingBean. An
                    // empty Data list throws inside the try and ends this branch.
                    if (!TextUtils.isEmpty(activity.type) && activity.type.equals("1")) {
                        VideoPlayBean videoPlayBean = new Gson().fromJson(info, VideoPlayBean.class);
                        if (videoPlayBean.State == 1) {
                            activity.playUrl = AppUtils.buildPlayUrl(videoPlayBean.Data.get(0).uu,
                                    videoPlayBean.Data.get(0).vu);
                            LogUtils.log("视频UU：" + videoPlayBean.Data.get(0).uu + ";视频VU：" + videoPlayBean.Data.get(0).vu);
                            // classHoursId and currentChapterId are set before requestFollowState
                            // and the fragment loads, which are all passed this id.
                            activity.classHoursId = videoPlayBean.Data.get(0).ClassHoursId;
                            activity.currentChapterId = activity.classHoursId;
                            activity.playVideo(activity.playUrl);
                            activity.requestFollowState(activity.classHoursId);
                            activity.title = videoPlayBean.Data.get(0).title;
                            activity.titleText.setText(activity.title);
                            activity.viewCountText.setText(videoPlayBean.Data.get(0).ViewCount + "人已观看 / ");
                            // The tag ends in the page position from the adapter: here 1 for the
                            // chapter list, and below 0 for intro, 3 for notes and 2 for
                            // recommendations. The fragments must already be attached under these
                            // tags. A null lookup makes the following call throw inside the try,
                            // so the remaining steps do not run.
                            ChapterListFragment chapterListFragment = (ChapterListFragment) activity
                                    .getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:1");
                            chapterListFragment.loadChapters(activity.classHoursId, activity.chapterPage,
                                    activity.chapterPageSize);

                            IntroFragment introFragment = (IntroFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:2131559260:0");
                            introFragment.showIntro(videoPlayBean.Data.get(0).JiangyiHtml);

                            NoteFragment noteFragment = (NoteFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:2131559260:3");
                            noteFragment.loadNotes(activity.classHoursId);
                        } else if (videoPlayBean.State == 15) {
                            // A State of 15 calls reLogin() instead of showing the message.
                            activity.reLogin();
                        } else {
                            activity.toaster.show("" + videoPlayBean.Message);
                        }
                    } else {
                        // This format carries the user unique, the current class hour and the
                        // whole chapter list. The chapter fragment therefore receives the list
                        // directly, and the intro is loaded by id rather than shown from HTML.
                        VideoPlayingBean bean = new Gson().fromJson(info, VideoPlayingBean.class);
                        if (bean.ResultCode == 0) {
                            // userUnique is set only in this format; together with VideoUnique it
                            // builds the play URL.
                            activity.userUnique = bean.Data.UserUnique;
                            LogUtils.log("章节课UU:" + bean.Data.UserUnique + ";vu:" + bean.Data.ClassHours.VideoUnique);
                            activity.playUrl = AppUtils.buildPlayUrl(bean.Data.UserUnique,
                                    bean.Data.ClassHours.VideoUnique);
                            activity.historyTimes = bean.Data.ClassHours.ClassHoursHistoryTimes;
                            activity.playVideo(activity.playUrl);
                            activity.title = bean.Data.ClassHours.Title;
                            activity.titleText.setText(bean.Data.ClassHours.Title);
                            activity.currentChapterId = bean.Data.ClassHours.Id;
                            activity.videoUnique = bean.Data.ClassHours.VideoUnique;
                            // classHoursId mirrors currentChapterId here, so both name the class
                            // hour just loaded.
                            activity.classHoursId = activity.currentChapterId;
                            activity.requestFollowState(activity.classHoursId);
                            activity.chapterList = bean.Data.ClassHoursList;
                            ChapterListFragment chapterListFragment = (ChapterListFragment) activity
                                    .getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:1");
                            chapterListFragment.setChapterList(activity.chapterList, activity.classHoursId);
                            IntroFragment introFragment = (IntroFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:2131559260:0");
                            introFragment.loadIntro(activity.classHoursId);
                            NoteFragment noteFragment = (NoteFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:2131559260:3");
                            noteFragment.loadNotes(activity.classHoursId);
                            RecommendFragment recommendFragment = (RecommendFragment) activity.getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:2131559260:2");
                            recommendFragment.setRecommendCourses(bean.Data.RecommendCourse);
                            activity.viewCountText.setText(bean.Data.ClassHours.pBuy + "人观看  /  ");
                        } else {
                            // A ResultCode of 15 calls reLogin(). Any other nonzero code shows the
                            // Message, and concatenating with "" makes a null Message print as the
                            // text null.
                            if (bean.ResultCode == 15) {
                                activity.reLogin();
                            } else {
                                activity.toaster.show("" + bean.Message);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                AppUtils.dismissDialog(activity.loadingDialog);
                String info = (String) msg.obj;
                LogUtils.log("服务器返回下载信息:" + info);
                try {
                    VideoPlayBean videoPlayBean = new Gson().fromJson(info, VideoPlayBean.class);
                    if (videoPlayBean.State == 1) {
                        // Gson builds List fields as ArrayList, which this raw cast relies on.
                        // Each entry supplies the uu and vu for one download.
                        ArrayList<VideoPlayBean.VideoPlayData> videoPlayDatas = (ArrayList) videoPlayBean.Data;
                        for (int i = 0; i < videoPlayDatas.size(); i++) {
                            // Entries are keyed by vu. An unknown vu is added to downloadStore
                            // with status "new" and started. A known vu is restarted only if it is
                            // not already downloading, and the toast is shown once for each known
                            // entry.
                            if (!activity.downloadStore.isExist(videoPlayDatas.get(i).vu)) {
                                activity.downloadStore.add(videoPlayDatas.get(i), "new");
                                activity.startDownload(videoPlayDatas.get(i).uu,
                                        videoPlayDatas.get(i).vu);
                            } else {
                                if (!activity.downloadStore.isDownloading(videoPlayDatas.get(i).vu)) {
                                    activity.startDownload(videoPlayDatas.get(i).uu,
                                            videoPlayDatas.get(i).vu);
                                }
                                activity.toaster.show("正在下载，请到下载管理界面查看");
                            }
                        }
                    } else if (videoPlayBean.State == 15) {
                        activity.reLogin();
                    } else {
                        activity.toaster.show("" + videoPlayBean.Message);
                    }
                } catch (Exception e) {
                    // Any failure here, parse errors included, is reported to the user as a
                    // network problem.
                    activity.toaster.show("请检查网络设置");
                    e.printStackTrace();
                }
                break;
            }
            case 5:
                AppUtils.dismissDialog(activity.loadingDialog);
                LogUtils.log("是否关注:" + msg.obj);
                try {
                    // The Message is shown whatever the result. Only ResultCode 0 sets isFollowed
                    // and swaps in the tinted followed icon; a failure leaves isFollowed as it
                    // was.
                    AppointmentInfo appointmentInfo = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                    activity.toaster.show("" + appointmentInfo.Message);
                    if (appointmentInfo.ResultCode == 0) {
                        activity.isFollowed = true;
                        activity.followButton.setImageDrawable(
                                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu_alread),
                                        R.attr.colorTheme));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6: {
                AppUtils.dismissDialog(activity.loadingDialog);
                LogUtils.log("单个关注:" + msg.obj);
                try {
                    // Unlike codes 5 and 7, both outcomes set isFollowed and the icon, so after a
                    // parsed reply the button matches it. ResultCode 0 means followed with the
                    // tinted icon; anything else means not followed with the plain icon.
                    ConCern concern = new Gson().fromJson((String) msg.obj, ConCern.class);
                    if (concern.ResultCode == 0) {
                        activity.isFollowed = true;
                        activity.followButton.setImageDrawable(
                                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu_alread),
                                        R.attr.colorTheme));
                    } else {
                        activity.isFollowed = false;
                        activity.followButton.setImageDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 7:
                AppUtils.dismissDialog(activity.loadingDialog);
                LogUtils.log("删除关注:" + msg.obj);
                try {
                    AppointmentInfo appointmentInfo = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                    // Only ResultCode 0 clears isFollowed and restores the plain icon; otherwise
                    // the state is kept and the Message is shown.
                    if (appointmentInfo.ResultCode == 0) {
                        activity.isFollowed = false;
                        activity.toaster.show("取消关注成功");
                        activity.followButton.setImageDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu));
                    } else {
                        activity.toaster.show("" + appointmentInfo.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3: {
                AppUtils.dismissDialog(activity.loadingDialog);
                String info = (String) msg.obj;
                LogUtils.log("分享 WEB_SINGEL_INFO::" + info);
                try {
                    // Handles VideoPlayingBean the same way as the non-"1" branch of code 1, but
                    // only the chapter list fragment is updated, and playVideo runs last after
                    // every field is set. A failure also shows a connection error toast.
                    VideoPlayingBean bean = new Gson().fromJson(info, VideoPlayingBean.class);
                    if (bean.ResultCode == 0) {
                        LogUtils.log("bean historytime:" + bean.Data.ClassHours.ClassHoursHistoryTimes);
                        LogUtils.log("章节课UU：" + bean.Data.UserUnique + ";VU:" + bean.Data.ClassHours.VideoUnique);
                        activity.playUrl = AppUtils.buildPlayUrl(bean.Data.UserUnique,
                                bean.Data.ClassHours.VideoUnique);
                        activity.historyTimes = bean.Data.ClassHours.ClassHoursHistoryTimes;
                        activity.currentChapterId = bean.Data.ClassHours.Id;
                        activity.videoUnique = bean.Data.ClassHours.VideoUnique;
                        activity.classHoursId = activity.currentChapterId;
                        activity.requestFollowState(activity.classHoursId);
                        activity.viewCountText.setText(bean.Data.ClassHours.pBuy + "人观看  /  ");
                        activity.chapterList = bean.Data.ClassHoursList;
                        activity.title = bean.Data.ClassHours.Title;
                        activity.titleText.setText(bean.Data.ClassHours.Title);
                        ChapterListFragment chapterListFragment = (ChapterListFragment) activity
                                .getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:1");
                        chapterListFragment.setChapterList(activity.chapterList, activity.classHoursId);
                        activity.playVideo(activity.playUrl);
                    } else if (bean.ResultCode == 15) {
                        activity.reLogin();
                    } else {
                        activity.toaster.show("" + bean.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("网络连接异常");
                }
                break;
            }
            case 2:
                // Only logs the message; no state changes.
                LogUtils.log("videoInfo:" + (String) msg.obj);
                break;
            // Playback tick. A null videoView marks the activity as not playing. While playing,
            // the seek bar is set to position * max / duration, e.g. 30000 * 1000 / 120000 = 250,
            // once the duration is known. When paused, nothing changes.
            case 10:
                if (activity.videoView == null) {
                    activity.isPlaying = false;
                    break;
                }
                if (activity.videoView.getPlayer().isPlaying()) {
                    activity.isPlaying = true;
                    long position = activity.videoView.getPlayer().getCurrentPosition();
                    long duration = activity.videoView.getPlayer().getDuration();
                    int max = activity.seekBar.getMax();
                    activity.currentTimeText.setText(AppUtils.formatTime(position));
                    if (duration > 0) {
                        // position * max is computed in long because position is long, so large
                        // positions do not overflow before the division.
                        activity.seekBar.setProgress((int) (position * max / duration));
                    }
                }
                break;
        }
    }
}

/*
 * Opens the lesson video screen as a lesson list or the user's course page would, after
 * VideoTestSupport has started the Backend and signed a user in. The tests check playback,
 * progress reporting, switching lessons from the chapter list, following, downloading, notes and
 * the expired-session path. The open helper waits until the lesson title is shown or the screen is
 * finishing, then gives the follow state time to arrive. Pager pages are found by fragment tag and
 * position: 0 holds the introduction, 1 the chapter list and 3 the notes.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.DownloadStore;
import stubs.server.Store;

import static cn.miteren.activity.VideoTestSupport.pass;
import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhangJieDetailActivityTest {

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
    }

    /** Opened as ZhunStudyFragmentHandler opens a lesson (or MyCourseDetailHandler, with classType "1"). */
    private ActivityController<ZhangJieDetailActivity> open(String id, String classType) throws Exception {
        // classType null is the lesson-list route; "1" is the course route, which shows different
        // view-count text and its own chapters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhangJieDetailActivity.class)
                .putExtra("id", id).putExtra("title", "1.1 基本概念").putExtra("classType", classType);
        final ActivityController<ZhangJieDetailActivity> controller = Robolectric.buildActivity(ZhangJieDetailActivity.class, intent).setup();
        // Either outcome ends the wait: a shown lesson fills titleText, and a refused session
        // finishes the screen.
        waitFor(() -> controller.get().titleText.length() > 0 || controller.get().isFinishing());
        Thread.sleep(300); // the follow state, asked once the lesson is shown, lands
        // The real sleep lets the Backend answer, and idling then delivers that answer on the main
        // thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    private ListView page(ZhangJieDetailActivity activity, int position, int listId) {
        // Looks up a pager page's fragment by the tag built from a fixed prefix and the position,
        // then returns the list with listId in its view; the page must already exist.
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:" + position)
                .getView().findViewById(listId);
    }

    @Test
    public void playsTheLessonWhereTheUserLeftItAndSeeks() throws Exception {
        ZhangJieDetailActivity activity = open("k11", null).get();
        assertEquals("1.1 基本概念", activity.titleText.getText().toString());
        assertEquals("2人观看  /  ", activity.viewCountText.getText().toString());
        ListView chapters = page(activity, 1, R.id.chapter_list);
        // Six rows with row 1 checked: the lesson opened, k11, is marked in the list.
        assertEquals(6, chapters.getCount());
        assertEquals(1, chapters.getCheckedItemPosition());
        // 400 ms of looper time lets the player start.
        pass(400);
        assertTrue(activity.videoView.getPlayer().isPlaying());
        long position = activity.videoView.getPlayer().getCurrentPosition();
        // The player resumes near 30 s, where the user left the lesson, not at zero; if the range
        // check fails, the message shows the actual position.
        assertTrue("" + position, position >= 30000 && position < 31000);

        activity.seekBar.setProgress(250);
        // The seek is made when tracking stops, so the listener is called as a finished drag would
        // call it.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        assertEquals(15000, activity.videoView.getPlayer().getCurrentPosition());
        // 15000 ms reads as 00:15 in the time text.
        assertEquals("00:15", activity.currentTimeText.getText().toString());
    }

    @Test
    public void leavingReportsThePlayTime() throws Exception {
        ActivityController<ZhangJieDetailActivity> controller = open("k11", null);
        // Playback starts near 30 s, and 5300 ms of looper time bring it to about 35 s.
        pass(5300);
        // Pausing the screen reports the play time; the Store must then hold 35 for the user, in
        // whole seconds.
        controller.pause();
        waitFor(() -> Long.valueOf(35).equals(Store.where("lessonStudy", "username", "zhangsan").get(0).get("time")));
    }

    @Test
    public void chapterListSwitchesLessonsOpenToTheUserOnly() throws Exception {
        final ZhangJieDetailActivity activity = open("k11", null).get();
        ListView chapters = page(activity, 1, R.id.chapter_list);
        // Row 2 is a lesson the user may open; row 3 is not.
        chapters.performItemClick(null, 2, 2);
        waitFor(() -> "1.2 主要原理".equals(activity.titleText.getText().toString()));
        // The lesson id changes only with a successful switch; the refused switch below leaves it
        // at k12.
        assertEquals("k12", activity.classHoursId);
        chapters.performItemClick(null, 3, 3);
        waitFor(() -> "请先购买或解锁该课时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("k12", activity.classHoursId);
    }

    @Test
    public void anExpiredPurchaseNoLongerOpensTheLesson() throws Exception {
        // A purchase whose expireTime has passed no longer counts as bought.
        Store.find("purchases", "productId", "k12").put("expireTime", "2020-01-01 00:00:00");
        // Only the id extra is passed; with the lesson refused, the title stays empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhangJieDetailActivity.class).putExtra("id", "k12");
        ZhangJieDetailActivity activity = Robolectric.buildActivity(ZhangJieDetailActivity.class, intent).setup().get();
        waitFor(() -> "请先购买或解锁该课时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.titleText.getText().toString());
    }

    @Test
    public void followsAndUnfollowsTheLesson() throws Exception {
        final ZhangJieDetailActivity activity = open("k11", null).get();
        activity.followButton.performClick();
        // isFollowed flips once the Backend confirms, and the Store gains one follow row for the
        // user.
        waitFor(() -> activity.isFollowed);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.where("lessonConcerns", "username", "zhangsan").size());
        activity.followButton.performClick();
        waitFor(() -> !activity.isFollowed);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSwitchKeepsTheFollowStateOfTheLessonShown() throws Exception {
        final ZhangJieDetailActivity activity = open("k11", null).get();
        activity.followButton.performClick();
        waitFor(() -> activity.isFollowed);
        page(activity, 1, R.id.chapter_list).performItemClick(null, 3, 3);
        waitFor(() -> "请先购买或解锁该课时".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and the short looper pass let any late follow answer for the refused lesson
        // land; the shown lesson's follow state must still be true.
        Thread.sleep(300);
        pass(10);
        assertTrue(activity.isFollowed);
    }

    @Test
    public void downloadsTheLessonVideoAndSharesIt() throws Exception {
        ZhangJieDetailActivity activity = open("k11", null).get();
        final DownloadStore store = DownloadStore.get(activity);
        activity.findViewById(R.id.zhangjie_download).performClick();
        // The download is keyed by vu11 in DownloadStore; the wait covers its start, and 3000 ms
        // of looper time covers its finish.
        waitFor(() -> store.isDownloading("vu11"));
        pass(3000);
        assertTrue(store.isFinished("vu11"));
        assertEquals(1, store.loadItems(DownloadStore.KEY_FINISHED, "new").size());

        // Sharing comes back cancelled here, and a short looper pass lets the screen show the
        // toast.
        activity.findViewById(R.id.zhangjie_share).performClick();
        pass(10);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesAreSavedAndEmptyOnesRefused() throws Exception {
        ZhangJieDetailActivity activity = open("k11", null).get();
        // Page 3 of the pager holds the notes.
        View notes = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:3").getView();
        // Saving with no text is refused with a toast; the final Store count of one shows that the
        // empty save added no row.
        notes.findViewById(R.id.note_save).performClick();
        waitFor(() -> "笔记内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) notes.findViewById(R.id.note_input)).setText("定义要背熟");
        notes.findViewById(R.id.note_save).performClick();
        final ListView list = (ListView) notes.findViewById(R.id.note_list);
        waitFor(() -> list.getCount() == 1);
        // Each list item's text ends with a newline and the note, so a first line, not checked
        // here, comes before it.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("\n定义要背熟"));
        assertEquals(1, Store.where("lessonNotes", "username", "zhangsan").size());
    }

    @Test
    public void expiredSessionAsksForLoginAgain() throws Exception {
        // setUp ran with a good token; this restarts with "stale", which the screen must treat as
        // an expired session.
        VideoTestSupport.start("stale");
        ZhangJieDetailActivity activity = open("k11", null).get();
        // The screen finishes and starts the login screen; open returned early because its wait
        // accepts a finishing screen.
        assertTrue(activity.isFinishing());
        assertEquals("cn.miteren.activity.Activity_Login",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCourseClassHourShowsItsViewsChaptersAndHandout() throws Exception {
        final ZhangJieDetailActivity activity = open("k11", "1").get();
        // The course route words the view count differently and loads its own three chapters after
        // the page appears.
        assertEquals("2人已观看 / ", activity.viewCountText.getText().toString());
        final ListView chapters = page(activity, 1, R.id.chapter_list);
        waitFor(() -> chapters.getCount() == 3);
        TextView intro = (TextView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131559260:0")
                .getView().findViewById(R.id.intro_text);
        // trim drops the surrounding whitespace, so only the handout text is compared.
        assertEquals("1.1 讲义：基本概念与定义。", intro.getText().toString().trim());
    }
}

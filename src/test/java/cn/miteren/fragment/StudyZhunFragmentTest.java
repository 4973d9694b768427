/*
 * Runs StudyZhunFragment in MainActivity and keeps the controller, so tests can pause and resume
 * the activity. setUp waits for two chapter rows and a visible upgrade banner. Chapters and their
 * lessons share chapterItems and one ListView, so a tap position counts any expanded lessons above
 * it. The tests cover free and unbought lessons, and the praise-to-unlock path, where a tap sets
 * ShareState's static shareId and shareTime and onResume judges the elapsed time. They also cover
 * the handout tab, the previous-year tab, batch download, switching subject and a failed chapter
 * answer.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.ShengJiSeverActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhangjieKeDownLoadActivity;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import cn.miteren.zhuntiku.MainActivity;
import stubs.server.Store;

import static cn.miteren.zhuntiku.StudyTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter-lesson study home (StudyZhunFragment) in MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyZhunFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private StudyZhunFragment page;

    @Before
    public void setUp() throws Exception {
        cn.miteren.zhuntiku.StudyTests.setUp("test");
        controller = startMain();
        main = controller.get();
        page = (StudyZhunFragment) studyPage(main);
        // Chapters and the banner load separately, so the wait covers both.
        waitFor(() -> page.chapterItems.size() == 2 && page.upgradeLayout.getVisibility() == View.VISIBLE);
    }

    /** Lets late answers and pending layout run before the next test starts. */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    private ListView chapters() {
        return (ListView) page.getView().findViewById(R.id.study_pager_elv);
    }

    @Test
    public void showsTheFirstSubjectsChaptersWithProgressAndUpgradeBanner() throws Exception {
        assertEquals("科目一", page.titleText.getText().toString());
        // Progress shows one lesson done out of four.
        assertEquals("1", text(page.getView(), R.id.pager_study_already));
        assertEquals("4", text(page.getView(), R.id.pager_study_total));
        assertEquals("第一章 总论", ((ClassHoursList) page.chapterItems.get(0).getData()).Title);
        assertEquals("科目一升级服务：考前押题与答疑", page.upgradeTitle.getText().toString());
        assertEquals(View.VISIBLE, page.preCourseButton.getVisibility());
        page.getView().findViewById(R.id.study_upgrade_confirm).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(ShengJiSeverActivity.class.getName(), upgrade.getComponent().getClassName());
        // The banner opens the upgrade packages, with the subject's package chosen.
        ShengJiSeverActivity offer = Robolectric.buildActivity(ShengJiSeverActivity.class, upgrade).setup().get();
        // The price is filled after the offer activity's own load, so the test polls for it.
        waitFor(() -> "现价¥80.0".equals(text(offer.getWindow().getDecorView(), R.id.shenji_danke_xianjia)));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.shenjiitem).getVisibility());
    }

    @Test
    public void chapterOpensItsLessonsAndClosesThemAgain() {
        // Tapping chapter 0 inserts its three lessons after it, taking the list from 2 to 5 rows
        // with "1.2" at row 2. Tapping it again removes them.
        tapRow(chapters(), 0);
        assertEquals(5, page.chapterItems.size());
        assertEquals("1.2 主要原理", ((ClassHoursList) page.chapterItems.get(2).getData()).Title);
        tapRow(chapters(), 0);
        assertEquals(2, page.chapterItems.size());
    }

    @Test
    public void freeLessonOpensAndBoughtCheckSendsTheRestToPurchase() throws Exception {
        // Row 1 is lesson k11, which opens ZhangJieDetailActivity directly. Row 2 is lesson 1.2,
        // which goes to EstimateBuyActivity with its title.
        tapRow(chapters(), 0);
        tapRow(chapters(), 1);
        Intent lesson = nextStarted(main);
        assertEquals(ZhangJieDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("k11", lesson.getStringExtra("id"));

        tapRow(chapters(), 2);
        Intent buy = nextStarted(main);
        assertEquals(EstimateBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1.2 主要原理", buy.getStringExtra("title"));
    }

    @Test
    public void praiseUnlocksTheLessonAndEarnsSharePoints() throws Exception {
        tapRow(chapters(), 0);
        // Row 3 is lesson k13. Tapping it records the lesson in ShareState.shareId and starts no
        // activity.
        tapRow(chapters(), 3);
        waitFor(() -> "k13".equals(ShareState.shareId));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Backdates shareTime by 11 s. On resume, more than ten seconds have passed, so points are
        // added, the unlock is stored and shareTime goes back to -1.
        ShareState.shareTime = new Date().getTime() - 11000;
        controller.pause().resume();
        waitFor(() -> Store.find("users", "username", "test").get("points") != null
                && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功，积分+5", ShadowToast.getTextOfLatestToast());
        assertNotNull(Store.find("shareUnlocks", "id", "k13"));
        assertEquals(-1, ShareState.shareTime);
    }

    @Test
    public void shareUnlockWaitsForAShareThatHappened() throws Exception {
        // Expands the second chapter and taps its first lesson, k21. No share has happened, so
        // shareTime stays -1.
        tapRow(chapters(), 1);
        tapRow(chapters(), 2);
        // The sleep and looper run give any background request time to finish before checking that
        // nothing was unlocked.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Store.find("shareUnlocks", "id", "k21"));
        assertEquals(-1, ShareState.shareTime);
    }

    @Test
    public void handoutTabOpensHandouts() throws Exception {
        page.getView().findViewById(R.id.study_html).performClick();
        // The handout tab changes the total label. Its lesson rows open HandOutActivity with the
        // same id a lesson would use.
        assertEquals("4个", text(page.getView(), R.id.pager_study_total));
        tapRow(chapters(), 0);
        tapRow(chapters(), 1);
        Intent handout = nextStarted(main);
        assertEquals(HandOutActivity.class.getName(), handout.getComponent().getClassName());
        assertEquals("k11", handout.getStringExtra("id"));
    }

    @Test
    public void praiseShorterThanTenSecondsUnlocksNothing() throws Exception {
        // shareTime is set to now, so on resume less than ten seconds have passed. The result is
        // the warning toast and a cleared shareId, with no unlock stored even after a wait.
        ShareState.shareTime = new Date().getTime();
        ShareState.shareId = "k13";
        controller.pause().resume();
        assertEquals("啊哦，时间太短，没收到您的好评哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("", ShareState.shareId);
        Thread.sleep(200);
        assertNull(Store.find("shareUnlocks", "id", "k13"));
    }

    @Test
    public void previousYearTabLoadsThatYearsChapters() throws Exception {
        // The previous-year tab reloads chapterItems with one 2023 chapter and sets year.
        page.preCourseButton.performClick();
        waitFor(() -> page.chapterItems.size() == 1);
        assertEquals("第一章 总论（2023）", ((ClassHoursList) page.chapterItems.get(0).getData()).Title);
        assertEquals(2023, page.year);
    }

    @Test
    public void batchDownloadTakesTheChapters() {
        page.getView().findViewById(R.id.zhangjieke_download).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhangjieKeDownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(2, ((List<?>) download.getSerializableExtra("classHour")).size());
        assertEquals(0, download.getIntExtra("previousYear", -1)); // the latest chapters: no past year named
    }

    @Test
    public void subjectWithoutChaptersShowsTheExamsCourses() throws Exception {
        // Picks row 1 in the subject popup. That subject has no chapters, so the chapter sheet is
        // hidden, its two courses are shown and the upgrade banner is gone.
        page.titleText.performClick();
        assertTrue(page.subjectPopup.isShowing());
        tapRow((ListView) page.subjectPopup.getContentView().findViewById(R.id.zhenti_lv_children), 1);
        waitFor(() -> page.chapterSheet.getVisibility() == View.GONE);
        assertEquals("科目二", page.titleText.getText().toString());
        assertEquals(2, page.newCourseAdapter.getItemCount());
        assertEquals(View.GONE, page.upgradeLayout.getVisibility());
        // Two courses in two columns are one full row: the last, so no divider below them.
        settle();
        View course = page.newCourseRecycler.getChildAt(0);
        assertEquals(0, page.newCourseRecycler.getLayoutManager().getBottomDecorationHeight(course));
    }

    @Test
    public void failedChapterAnswerEmptiesTheListWithoutCrashing() throws Exception {
        // handler is private, so it is read by reflection and given message 2 with an "error"
        // object, which must leave chapterItems empty.
        Field field = StudyZhunFragment.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(page);
        handler.handleMessage(Message.obtain(handler, 2, "error"));
        assertEquals(0, page.chapterItems.size());
    }
}

/*
 * Starts MainActivity through StudyTests with the seeded exam and user, then checks what it opens:
 * the study page's module grid, the popup menu entries, the exam choice when no exam is stored,
 * and the subject chosen on the more-subjects screen. Started activities are not run by
 * Robolectric, so each test reads the next started Intent from the activity's shadow and, where
 * the target screen matters, builds that screen from the Intent itself. Answers arrive from the
 * backend's threads, so waitFor idles the main looper until the awaited state shows, and tearDown
 * lets late answers land before the next test's setUp.
 */
package cn.miteren.zhuntiku;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.activity.ActivityMajorSelect;
import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SubjectMoreActivity;
import cn.miteren.fragment.StudyZhunFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.Activity_Jifengongzhonghao;
import cn.miteren.utils.SpUtil;

import static cn.miteren.zhuntiku.StudyTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, the hub: study page, configured modules, forwarded results and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Signs in as test with the default exam; tests needing another exam overwrite examId
        // before starting main.
        StudyTests.setUp("test");
    }

    /** Lets late answers and pending layout run before the next test starts. */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    @Test
    public void configuredModulesFillTheGridAndOpenTheirPages() throws Exception {
        MainActivity main = startMain().get();
        // Waits for both the module and the course lists before looking at the grid.
        waitFor(() -> main.getModules() != null && main.getCourseList() != null);
        ViewPager pager = (ViewPager) studyPage(main).getView().findViewById(R.id.study_fragment_gv);
        // One page in the adapter and one child in the pager mean the five modules fit on a single
        // page and that page is laid out, so getChildAt(0) exists.
        waitFor(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
        GridView cells = (GridView) pager.getChildAt(0).findViewById(R.id.fragment_study_vp_gv);
        assertEquals(5, cells.getAdapter().getCount());
        // Cells are built with getView and clicked directly: cell 3 starts a page titled with its
        // course name, and cell 1 opens Activity_WebView with its module's title and address.
        cells.getAdapter().getView(3, null, cells).performClick();
        assertEquals("科目一精讲课", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        cells.getAdapter().getView(1, null, cells).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_WebView.class.getName(), page.getComponent().getClassName());
        assertEquals("历年真题", page.getStringExtra("title"));
        assertEquals("http://m.quiz-app.example/papers", page.getStringExtra("url"));
    }

    @Test
    public void menuOpensTheScreensNoOtherScreenStarts() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.main_menu).performClick();
        // The shadow exposes the menu's click listener, so an item can be chosen without a real
        // tap.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("选择专业", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(ActivityMajorSelect.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensTheWeChatPointsPageAtTheConfiguredAddress() throws Exception {
        MainActivity main = startMain().get();
        waitFor(() -> main.getModules() != null);
        main.findViewById(R.id.main_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The points entry is second from the end of the menu.
        MenuItem entry = menu.getMenu().getItem(menu.getMenu().size() - 2);
        assertEquals("关注微信送积分", entry.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(entry);
        Activity_Jifengongzhonghao page = Robolectric.buildActivity(Activity_Jifengongzhonghao.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.jifengongzhong_webview);
        assertEquals("http://m.app.example/gongzhonghao", shadowOf(webView).getLastLoadedUrl());
        // true means the WebView does not load the weixin: link itself; the page handles it, and
        // with no app to take it, the toast shows once the looper runs.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnExamTheExamChoiceOpens() {
        // An empty examId counts as no exam, so main starts SelectExamActivity straight from
        // setup().
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "");
        MainActivity main = startMain().get();
        assertEquals(SelectExamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectChosenOnTheMoreSubjectsScreenReachesTheStudyPage() throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "zk1");
        MainActivity main = startMain().get();
        StudyZhunFragment page = (StudyZhunFragment) studyPage(main);
        // The title bar shows the current subject once its data have arrived.
        waitFor(() -> "马克思主义基本原理".equals(text(page.getView(), R.id.textview_title_bar)));
        page.getView().findViewById(R.id.textview_title_bar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_morekumu).performClick();
        // Started for result, so the chosen subject can come back through main's result handling.
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SubjectMoreActivity.class.getName(), more.getComponent().getClassName());

        SubjectMoreActivity screen = Robolectric.buildActivity(SubjectMoreActivity.class, more).setup().get();
        // Row 1 of the group list, then row 1 of the subjects it reveals, picks the subject whose
        // id, type and group are checked below.
        tapRow((ListView) screen.findViewById(R.id.zhenti_lv), 1);
        tapRow((ListView) screen.findViewById(R.id.zhenti_lv_children), 1);
        assertEquals(100, shadowOf(screen).getResultCode());
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals("zs3", chosen.getStringExtra("selectId"));
        assertEquals(2, chosen.getIntExtra("singleOrdouble", 0));
        assertEquals("g2", chosen.getStringExtra("groupID"));
        // The group id is already stored by the more-subjects screen itself, before main has seen
        // any result.
        assertEquals("g2", SpUtil.get(main, "subjectGroupId", ""));

        // Hands the result to main as the system would when the screen finishes; both title views
        // must then show the new subject.
        shadowOf(main).receiveResult(more, 100, chosen);
        assertEquals("古代汉语", text(page.getView(), R.id.textview_title_bar));
        assertEquals("古代汉语", text(page.getView(), R.id.fragment_study_subjectname));
    }
}

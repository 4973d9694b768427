/*
 * Runs two fragments inside a plain FragmentActivity under Robolectric and checks them through
 * their views: the analysis tab's video player position and state, and the course page's WebView,
 * whose shadow records the last URL loaded, its WebViewClient and whether destroy was called.
 * setUp prepares video support before the host is built, and add attaches each fragment to the
 * host's content view.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miteren.activity.VideoTestSupport;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question analysis video tab and the course detail page tab, in the host their screens give them. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnalysisFragmentsTest {
    private FragmentActivity host;

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private <T extends Fragment> T add(T fragment) {
        // commitNow rather than commit runs onCreateView before add returns, so callers can use
        // getView() on the next line; a plain commit would leave the transaction waiting on the
        // looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void analysisVideoStartsAtTheQuestionsSecondAndPausesWhenHidden() {
        VideoAnaynisFragment fragment = add(new VideoAnaynisFragment());
        Bundle source = new Bundle();
        source.putString("uu", "uu01");
        source.putString("vu", "vu11");
        fragment.setVideoSource(source, 30, 60);
        // setVideoSource(…, 30, 60) asks for a start at second 30, so after 400 ms the position
        // should be near 30400 ms; the check allows up to one second past the start.
        VideoTestSupport.pass(400);
        VideoPlayer player = (VideoPlayer) ((ViewGroup) fragment.getView().findViewById(R.id.video_analy_play)).getChildAt(0);
        long position = player.getPlayer().getCurrentPosition();
        assertTrue("" + position, position >= 30000 && position < 31000);
        fragment.setUserVisibleHint(false);
        assertFalse(player.getPlayer().isPlaying());
    }

    @Test
    public void courseDetailPageLoadsItsAddressGivenBeforeOrAfterItsView() {
        CourseDetailFragment early = new CourseDetailFragment();
        // The address is set before the fragment has a view, so it must be kept and loaded once
        // the view exists; the late fragment below covers the reverse order.
        early.setCourseUrl("http://www.quizapp.example/course/p3");
        add(early);
        WebView webView = (WebView) early.getView().findViewById(R.id.fragment_self_course_wv);
        assertEquals("http://www.quizapp.example/course/p3", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, early.getView().findViewById(R.id.fragment_self_course_tv).getVisibility());
        // When a page finishes, the client loads a javascript: URL that passes the body's height
        // to android.resize, so the page can be sized to its content.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.quizapp.example/course/p3");
        assertEquals("javascript:android.resize(document.body.getBoundingClientRect().height)", shadowOf(webView).getLastLoadedUrl());

        CourseDetailFragment late = add(new CourseDetailFragment());
        // With no address yet, the placeholder text shows, and a later setCourseUrl must load at
        // once.
        assertEquals(View.VISIBLE, late.getView().findViewById(R.id.fragment_self_course_tv).getVisibility());
        late.setCourseUrl("http://www.quizapp.example/course/p5");
        assertEquals("http://www.quizapp.example/course/p5",
                shadowOf((WebView) late.getView().findViewById(R.id.fragment_self_course_wv)).getLastLoadedUrl());
    }

    @Test
    public void courseDetailPageDestroysItsWebViewWhenItGoes() {
        CourseDetailFragment fragment = add(new CourseDetailFragment());
        WebView webView = (WebView) fragment.getView().findViewById(R.id.fragment_self_course_wv);
        // Removing the fragment tears down its view, which must destroy the WebView.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}

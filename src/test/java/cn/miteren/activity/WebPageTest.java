/*
 * Opens the in-app web page with a url extra and an optional title extra, then checks it through
 * Robolectric's ShadowWebView. The checks cover the first load, tel links handed on as ACTION_VIEW
 * intents, other links loaded in the same view, a title set from page script, and back-key
 * handling. The shadow records calls instead of rendering, so each check reads what was loaded or
 * invoked.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import cn.miteren.hdyzhuntiku.R;

import static cn.miteren.activity.AccountTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page (Activity_WebView). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void thePageLoadsDialsTelLinksAndTakesItsTitleFromScript() {
        Intent intent = new Intent().putExtra("url", "http://m.app.example/help").putExtra("title", "联系客服");
        Activity_WebView page = Robolectric.buildActivity(Activity_WebView.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The url extra is loaded as given on setup, and the title extra fills the title bar.
        assertEquals("http://m.app.example/help", web.getLastLoadedUrl());
        assertEquals("联系客服", text(page.getWindow().getDecorView(), R.id.textview_title_bar));

        // The client is called directly, as the WebView would call it for a clicked link; a tel
        // link must leave the page and start a view intent carrying the same URI.
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:4000000000");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        // Any other link stays in the page: the view loads it itself, so the last loaded URL
        // changes.
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://m.app.example/more");
        assertEquals("http://m.app.example/more", web.getLastLoadedUrl());

        ((Activity_WebView.MyJavaScriptinterface) web.getJavascriptInterface("android")).settitle("常见问题");
        assertEquals("常见问题", text(page.getWindow().getDecorView(), R.id.textview_title_bar));
    }

    @Test
    public void backWithHistoryGoesOnePageBackAndIsConsumed() {
        // No title extra this time; only the back handling is checked.
        Intent intent = new Intent().putExtra("url", "http://m.app.example/help");
        Activity_WebView page = Robolectric.buildActivity(Activity_WebView.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The test runtime's WebView keeps no history and hands keys to no listener: the two pages
        // seen are recorded, and the page's listener is called as View does.
        web.pushEntryToHistory("http://m.app.example/help");
        web.pushEntryToHistory("http://m.app.example/more");
        // mListenerInfo and mOnKeyListener are View's internal fields, read by reflection to get
        // the listener the page set.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page.webView, "mListenerInfo"), "mOnKeyListener");
        // Both the press and the release are consumed, yet goBack is counted once, so only one of
        // the two events moves back a page.
        assertTrue(keys.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(keys.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }
}

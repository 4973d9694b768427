/*
 * Drives the secret-paper intro page, its agreement screen and the buy list against the stub
 * server. `setUp` resets the store and saves an exam id and username in preferences that every
 * screen reads. The intro's JavaScript bridge opens the agreement. Agreeing opens the subject
 * purchase screen when a subject id is saved, otherwise the exam's paper list. There, toggling
 * papers updates the summed price, and buying creates an unpaid order and opens the pay screen
 * with the current price.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The secret-paper intro page, its agreement and the buy list. */
@RunWith(RobolectricTestRunner.class)
public class SecretPaperScreensTest {
    /**
     * Exam id that the stub store holds secret papers for; any other id has none.
     */
    private static final String EXAM = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";

    @Before
    public void setUp() {
        Backend.start();
        // Clears data left by earlier tests, so the carts and orders created here start empty.
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", EXAM);
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
    }

    private YaTiProtocolActivity agreement() throws Exception {
        YaTiProtocolActivity activity = Robolectric.buildActivity(YaTiProtocolActivity.class).setup().get();
        // The agreement text loads asynchronously; its progress dialog closes once the answer has
        // landed.
        until(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void introPageLeadsToTheAgreement() {
        YaTiBookFirstActivity intro = Robolectric.buildActivity(YaTiBookFirstActivity.class).setup().get();
        WebView page = (WebView) intro.findViewById(R.id.yami_first_wv);
        assertEquals("http://mobile.studyhub.example/Confidentiality/Index?Id=" + EXAM, shadowOf(page).getLastLoadedUrl());
        // The loading dialog stays up until the page reports progress 100.
        assertTrue(intro.loadingDialog.isShowing());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(intro.loadingDialog.isShowing());
        // The page talks to the screen through an object registered under the name "android";
        // calling its methods directly stands in for the page's scripts.
        YaTiBookFirstActivity.YaTiBookJavaScipt bridge =
                (YaTiBookFirstActivity.YaTiBookJavaScipt) shadowOf(page).getJavascriptInterface("android");
        bridge.enter();
        assertEquals(YaTiProtocolActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        bridge.finish();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void agreeingOpensTheSecretPaperPurchase() throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
        YaTiProtocolActivity activity = agreement();
        assertEquals("《考前押密服务协议》", activity.titleBar.getTitleView().getText().toString());
        // The agreement arrives as HTML and is shown with `loadDataWithBaseURL`, not by loading a
        // URL.
        assertTrue(shadowOf(activity.protocolWeb).getLastLoadDataWithBaseURL().data.contains("仅供本人学习使用"));
        activity.findViewById(R.id.yati_protocol_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShengJiSeverActivity.class.getName(), next.getComponent().getClassName());
        // A saved subject id sends agreement to the subject purchase screen with type 1, skipping
        // the paper list.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void noAgreementForAnExamWithoutSecretPapers() throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "other");
        YaTiProtocolActivity activity = agreement();
        // With no papers for the exam a toast shows, and the agree button then starts nothing.
        assertEquals("暂无考前押密资料", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.yati_protocol_tv).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buyListTogglesPapersAndOrdersTheChosenOnes() throws Exception {
        // No subject chosen yet: agreeing offers the exam's paper list.
        YaTiProtocolActivity agreement = agreement();
        agreement.findViewById(R.id.yati_protocol_tv).performClick();
        Intent intent = shadowOf(agreement).getNextStartedActivity();
        assertEquals(YaTiBuyActivity.class.getName(), intent.getComponent().getClassName());
        YaTiBuyActivity buy = Robolectric.buildActivity(YaTiBuyActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.yati_buy_listrcv);
        // Running the main looper lets the RecyclerView bind and lay out its rows before they are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView price = (TextView) buy.findViewById(R.id.yati_price_tv);
        assertEquals(3, list.getChildCount());
        // The price sums only the selected papers: here just the first row, at 60.00 original and
        // 30.00 current.
        assertEquals("原价60.00元，现价30.00元", price.getText().toString());
        list.getChildAt(2).findViewById(R.id.item_yatibuy_status).performClick();
        // A paper that is not online only shows a toast when tapped; it cannot be selected.
        assertEquals("当前课程暂未上线，请等待更新", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.item_yatibuy_status).performClick();
        // This row's tap opens a download screen with the paper's file URL instead of toggling a
        // selection.
        assertEquals("http://m.app.example/files/ya2.pdf", shadowOf(buy).getNextStartedActivity().getStringExtra("downloadUrl"));
        list.getChildAt(0).findViewById(R.id.item_yatibuy_status).performClick();
        // Deselecting the only chosen paper brings both prices to 0.00, and buying with nothing
        // chosen is refused.
        assertEquals("原价0.00元，现价0.00元", price.getText().toString());
        buy.findViewById(R.id.yati_buy_tv).performClick();
        assertEquals("您还未选择商品呢", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.item_yatibuy_status).performClick();
        buy.findViewById(R.id.yati_buy_tv).performClick();
        until(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the current price as text, 30.0, together with the new order's
        // number.
        assertEquals("30.0", pay.getStringExtra("money"));
        assertEquals(0L, Store.find("orders", "orderNumber", pay.getStringExtra("OrderNumber")).get("status"));
    }
}

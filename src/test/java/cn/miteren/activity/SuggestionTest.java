/*
 * Tests for the feedback screen as user "test": its radio labels are filled from the backend's
 * suggestion types, and sending a title, text and chosen type adds one entry to the Store's
 * "suggestions" list and closes the screen. The checks for a missing title or type make sure
 * nothing is sent and the screen stays open. setUp waits for the labels, so every test starts with
 * the types loaded.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.type;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback (Activity_Suggestion): the types from suggestion.ashx, sending one. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    private Activity_Suggestion suggestion;
    private View root;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start("test");
        suggestion = Robolectric.buildActivity(Activity_Suggestion.class, new Intent()).setup().get();
        root = suggestion.getWindow().getDecorView();
        // The fourth radio button is labeled only once the type list arrives, so this wait means
        // every button has its type.
        waitUntil(() -> "其他问题".equals(text(root, R.id.suggestion_radio4)));
    }

    @Test
    public void theTypePickedIsTheTypeSent() throws Exception {
        assertEquals("功能建议", text(root, R.id.suggestion_radio1));
        ((RadioButton) root.findViewById(R.id.suggestion_radio3)).setChecked(true);
        type(root, R.id.suggestion_et_title, "夜间模式太暗");
        type(root, R.id.suggestion_et_describe, "文字看不清");
        root.findViewById(R.id.suggestion_btn_submit).performClick();
        waitUntil(() -> suggestion.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Store.list("suggestions").get(0);
        assertEquals("3", sent.get("type"));
        assertEquals("界面体验", Store.text(Store.find("suggestionTypes", "id", sent.get("type")), "name"));
        // The entry sent records the signed-in username and the description text.
        assertEquals("test", sent.get("username"));
        assertEquals("文字看不清", sent.get("content"));
    }

    @Test
    public void noTitleOrNoTypeIsNotTaken() throws Exception {
        root.findViewById(R.id.suggestion_btn_submit).performClick();
        // An empty title is refused at once, before any type check.
        assertEquals("意见标题不能为空!", ShadowToast.getTextOfLatestToast());
        type(root, R.id.suggestion_et_title, "标题");
        root.findViewById(R.id.suggestion_btn_submit).performClick();
        // Once a title is given, a missing type is refused with its own toast, which the test
        // waits for.
        waitUntil(() -> "请选择反馈类型".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(suggestion.isFinishing());
        // Neither refusal sends anything to the store.
        assertTrue(Store.list("suggestions").isEmpty());
    }
}

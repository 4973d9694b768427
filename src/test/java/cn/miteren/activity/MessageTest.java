/*
 * Opens My_Message against the store, taps both messages and checks the intent each one starts,
 * the read flag in the store, how Message_Detail_Activity shows that intent, and the refresh
 * button. The list load, the read update and the refetch are asynchronous, so each is awaited with
 * waitUntil.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages (My_Message) and one message (Message_Detail_Activity). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        AccountTestSupport.start("test");
    }

    @Test
    public void eachTappedMessageOpensItselfAndIsMarkedRead() throws Exception {
        final My_Message messages = Robolectric.buildActivity(My_Message.class, new Intent()).setup().get();
        final ListView list = messages.listView;
        // The adapter is null while the list loads (refresh sets it back to null below), so the
        // null check has to come before the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A null view is passed; the position alone picks the message whose detail is started.
        list.performItemClick(null, 0, 0);
        Intent first = shadowOf(messages).getNextStartedActivity();
        assertEquals("题库已更新", first.getStringExtra("Title"));
        // Marking the message read is a separate asynchronous request, so the store is polled
        // until its read flag becomes true.
        waitUntil(() -> Boolean.TRUE.equals(Store.find("messages", "id", "m1").get("read")));
        list.performItemClick(null, 1, 1);
        assertEquals("欢迎使用准题库", shadowOf(messages).getNextStartedActivity().getStringExtra("Title"));

        // The detail screen is built from the intent the list started, so its content and time
        // text come from that first message's extras.
        Activity detail = Robolectric.buildActivity(Message_Detail_Activity.class, first).setup().get();
        assertEquals("科目一题库新增了 3 道真题。", text(detail.getWindow().getDecorView(), R.id.message_detail_content));
        assertEquals("2024-03-02 08:00:00", text(detail.getWindow().getDecorView(), R.id.message_detail_time));

        // Refresh empties the list and fetches it again.
        messages.findViewById(R.id.textview_title_right).performClick();
        // The adapter is null right after the click, so the list is cleared before the new fetch
        // returns.
        assertEquals(null, list.getAdapter());
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}

/*
 * Sends real requests through HttpTask to the backend started in setUp and checks what reaches a
 * Handler on the main looper. The handler copies each message into answers, since a Message goes
 * back to the pool once handleMessage returns, and answer() sleeps and idles the main looper until
 * a copy is there. Each test expects exactly one message: what is the code given to HttpTask, and
 * obj is the response body or the string error.
 */
package cn.miteren.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.FormEncodingBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HttpTask's forms against the backend stand-in: the answer reaches the caller's Handler. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private final List<Message> answers = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
    }

    private Message answer() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; idling after each sleep delivers what
        // the worker thread has posted meanwhile.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one, so a duplicate answer to one request fails here just as none does.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void getHandsTheBodyToTheHandlerUnderTheCallersCode() throws Exception {
        new HttpTask(RuntimeEnvironment.getApplication(), handler,
                "http://api.exam-service.example/app/suggestion.ashx?t=getclass", 3).execute();
        Message msg = answer();
        assertEquals(3, msg.what);
        assertTrue((String) msg.obj, ((String) msg.obj).contains("\"State\":1"));
    }

    @Test
    public void formPostSendsTheFieldsOverHttps() throws Exception {
        new HttpTask(RuntimeEnvironment.getApplication(), handler, "https://api.learning.example/app/user.ashx", 1)
                .execute(new FormEncodingBuilder().add("t", "login").add("username", "test")
                        .add("password", "test123").build());
        assertTrue((String) answer().obj, ((String) answers.get(0).obj).contains("\"State\":1"));
        // Cleared so the next answer() again finds exactly one message, the second login's.
        answers.clear();
        new HttpTask(RuntimeEnvironment.getApplication(), handler, "https://api.learning.example/app/user.ashx", 1)
                .execute(new FormEncodingBuilder().add("t", "login").add("username", "test")
                        .add("password", "wrong").build());
        assertTrue(((String) answer().obj).contains("\"State\":0"));
    }

    @Test
    public void jsonTaskPostsItsJson() throws Exception {
        String json = "{\"Data\":{\"PageInfo\":{\"CurrentPage\":1,\"PageSize\":20},"
                + "\"Query\":{\"Username\":\"test\"}}}";
        new HttpTask(RuntimeEnvironment.getApplication(), handler,
                "http://api.example/api/UserError/GetPageQuestion", json, 5).execute();
        Message msg = answer();
        assertEquals(5, msg.what);
        assertTrue((String) msg.obj, ((String) msg.obj).contains("\"ResultCode\":0"));
    }

    @Test
    public void failureReachesTheHandlerAsError() throws Exception {
        // An unreachable host makes the task report the string error under the caller's code
        // instead of a body.
        new HttpTask(RuntimeEnvironment.getApplication(), handler, "http://unknown-host.example/app/x.ashx", 7)
                .execute();
        Message msg = answer();
        assertEquals(7, msg.what);
        assertEquals("error", msg.obj);
    }
}

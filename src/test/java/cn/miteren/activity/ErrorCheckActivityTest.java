/*
 * Exercises ErrorCheckActivity for question q2 of subject s1, passed as a Questions extra. Store
 * is reset and user test is saved before the screen opens. touch sends a bare ACTION_DOWN to a
 * radio button. The tests show each type toggles on its own and adds or removes its own prompt
 * line in the input hint. A report needs both text and at least one type; a valid one finishes the
 * screen and appears in the questionCorrections table.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.miteren.bean.Questions;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;

/** An error report on a question, as the exam screen's 纠错 opens it. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCheckActivityTest {
    private ErrorCheckActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        Questions question = new Questions();
        question.ID = "q2";
        question.SubjectID = "s1";
        activity = Robolectric.buildActivity(ErrorCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErrorCheckActivity.class).putExtra("questions", question)).setup().get();
    }

    private void touch(int id) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1,1) is sent. The assertions below show that alone toggles the
        // button, with no ACTION_UP or click.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void typesToggleTheirHintsAndTheReportIsSent() throws Exception {
        EditText input = (EditText) activity.findViewById(R.id.input_error_check);
        touch(R.id.rb1);
        touch(R.id.rb2);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb1)).isChecked());
        // Both stay checked, so the types behave as a multi-select rather than a single-choice
        // group.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb2)).isChecked());
        // One hint line per checked type in button order, each ending with a newline.
        assertEquals("请输入错别字内容...\n请输入正确答案...\n", input.getHint().toString());
        touch(R.id.rb1);
        assertFalse(((RadioButton) activity.findViewById(R.id.rb1)).isChecked());
        assertEquals("请输入正确答案...\n", input.getHint().toString());

        activity.findViewById(R.id.error_check_submit).performClick();
        // With rb2 checked but the input empty, submission is refused with a toast.
        assertEquals("请输入纠错内容...", ShadowToast.getTextOfLatestToast());
        input.setText("正确答案应为 A,C");
        activity.findViewById(R.id.error_check_submit).performClick();
        // Waits for the reply: finishing is the signal that the server accepted the report.
        ServerWait.until(activity::isFinishing);
        assertEquals("提交成功，感谢您的纠错", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = Store.find("questionCorrections", "questionId", "q2");
        // Only rb2's type is recorded, in brackets, because rb1 was unchecked again.
        assertEquals("[答案不正确]", report.get("typeName"));
        assertEquals("test", report.get("username"));
    }

    @Test
    public void aKeyOtherThanBackKeepsTheScreen() {
        // Volume-down stands for any key other than back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReportNeedsAType() {
        ((EditText) activity.findViewById(R.id.input_error_check)).setText("图片看不到");
        activity.findViewById(R.id.error_check_submit).performClick();
        // With text but no type the refusal uses a different toast from the empty-text case.
        assertEquals("请输入或点击纠错内容", ShadowToast.getTextOfLatestToast());
        // Nothing is written to questionCorrections.
        assertTrue(Store.list("questionCorrections").isEmpty());
    }
}

/*
 * Drives the paper detail screen through Robolectric against the Backend and checks what the
 * screen shows and which screen its buttons start. Each test signs a user in through SpUtil, or
 * leaves the name empty for a guest. It then opens the screen with a paper or product id and waits
 * until the paper has loaded. Started screens are read from the shadow activity's queue of started
 * intents, so each intent popped is gone for the next check. Records seeded into paperHistory
 * decide whether a continue prompt appears.
 */
package cn.miteren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The paper detail screen as an order row (ProductItemClickListener) opens it. */
@RunWith(RobolectricTestRunner.class)
public class TestDetailActivityTest {
    /**
     * The screen under test, replaced by each open call; the lambdas passed to ServerWait read
     * this field each time they run.
     */
    private TestDetailActivity activity;

    @Before
    public void setUp() {
        // Each test starts the Backend and resets its Store before adding its own rows, so the
        // counts asserted below start from the same seed every time.
        Backend.start();
        Store.reset();
    }

    private void open(String username) throws Exception {
        // Paper tp1 is the default; only the product-row test passes another id.
        open(username, "tp1");
    }

    private void open(String username, String productsId) throws Exception {
        // The username is stored before the build so the screen finds it when it loads; the guest
        // test passes an empty name here.
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", username);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDetailActivity.class);
        intent.putExtra("type", "");
        intent.putExtra("TagID", "5");
        Bundle bundle = new Bundle();
        // ProductsId travels as a Serializable String inside a Bundle that is merged into the
        // extras, as the opening row sends it.
        bundle.putSerializable("ProductsId", productsId);
        intent.putExtras(bundle);
        activity = Robolectric.buildActivity(TestDetailActivity.class, intent).setup().get();
        // setup() runs the screen through resume, but the paper arrives asynchronously, so the
        // helper waits for loadedPaper before any assertion runs.
        ServerWait.until(() -> activity.loadedPaper != null);
    }

    private Intent started() throws Exception {
        // peek leaves the intent queued while waiting; getNext then removes it, so a second call
        // returns the next start, not this one.
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePaperAndStartsTheExamWithItsQuestions() throws Exception {
        open("test");
        assertEquals("2023年科目一真题", activity.titleView.getText().toString());
        assertEquals("一、单项选择题：每题2分，共2题\n二、多项选择题：每题3分，共1题", activity.infoView.getText().toString());
        activity.findViewById(R.id.startTest).performClick();
        Intent start = started();
        assertEquals(StartTestActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("startTest", start.getStringExtra("type"));
        GetPaperRuleQuestionsInfo info = (GetPaperRuleQuestionsInfo) start.getSerializableExtra("questionInfo");
        assertEquals("q2", info.Data.PaperRuleQuestions.get(1).Questions.get(0).ID);
        // The Store hands the count back as a Long, hence 13L; starting the exam must leave the
        // paper's testCount at this value.
        assertEquals(13L, Store.find("papers", "id", "tp1").get("testCount"));
    }

    /** As 我的订单 opens the bought paper product sp3 (科目一真题试卷), which sells paper tp1. */
    @Test
    public void aBoughtPaperProductOpensItsPaperToSit() throws Exception {
        open("test", "sp3");
        assertEquals("2023年科目一真题", activity.titleView.getText().toString());
        activity.findViewById(R.id.startTest).performClick();
        GetPaperRuleQuestionsInfo info = (GetPaperRuleQuestionsInfo) started().getSerializableExtra("questionInfo");
        assertEquals("q2", info.Data.PaperRuleQuestions.get(1).Questions.get(0).ID);
        // The count matches the direct case, so the product route must reach paper tp1's record
        // and not a record for sp3.
        assertEquals(13L, Store.find("papers", "id", "tp1").get("testCount"));
    }

    @Test
    public void anUnfinishedRecordOffersToContinueWithItsAnswers() throws Exception {
        // An unfinished record has status 0, lastIndex 2 and one saved answer. Source 1 pairs it
        // with the startExecise button used below, while the guest test pairs source 0 with
        // startTest.
        Store.add("paperHistory", Backend.obj("username", "test", "paperId", "tp1", "source", 1, "status", 0,
                "lastIndex", 2, "answers", Backend.obj("q1", "B")));
        open("test");
        activity.findViewById(R.id.startExecise).performClick();
        ServerWait.until(() -> activity.promptDialog != null && activity.promptDialog.isShowing());
        // lastIndex 2 appears here as question 2, and the started intent below carries position 1,
        // so the prompt counts from one and the position from zero.
        assertEquals("本套试题您上次已经做到了2题!\n重新开始答题记录将会丢失",
                ((TextView) activity.promptDialog.findViewById(R.id.login_dialog_content)).getText().toString());
        // In this prompt the login_cancel button continues the saved attempt rather than only
        // closing it.
        activity.promptDialog.findViewById(R.id.login_cancel).performClick();
        Intent start = started();
        assertEquals(1, start.getIntExtra("position", 0));
        assertEquals("B", ((GetLastDetail) start.getSerializableExtra("lastDetail")).Data.Answers.get("q1"));
    }

    @Test
    public void aGuestMayGoOnOrLogInAndContinue() throws Exception {
        // With an empty username the start button shows a prompt instead of starting anything.
        open("");
        activity.findViewById(R.id.startTest).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Declining to log in still starts the exam.
        prompt.findViewById(R.id.login_cancel).performClick();
        assertEquals(StartTestActivity.class.getName(), started().getComponent().getClassName());

        activity.findViewById(R.id.startTest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_submit).performClick();
        // The login screen starts straight from the click, so it is popped without a wait.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
        // The user is signed in and an unfinished record is added before the login result comes
        // back, so the reload that follows the result finds the record.
        SpUtil.put(activity, "username", "test");
        Store.add("paperHistory", Backend.obj("username", "test", "paperId", "tp1", "source", 0, "status", 0,
                "lastIndex", 2, "answers", Backend.obj()));
        // Result code 1 with no data comes back from the login screen; the screen then asks again
        // for the record and shows the continue prompt counting 2 questions.
        shadowOf(activity).receiveResult(login, 1, null);
        ServerWait.until(() -> ((TextView) activity.promptDialog.findViewById(R.id.login_dialog_content)).getText()
                .toString().contains("2题"));
    }

    @Test
    public void anUnknownPaperShowsTheBackendsMessage() throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        // Here ProductsId is a plain String extra, with type 历年 and an id the Backend has no paper
        // for; the Backend's message must reach the user as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDetailActivity.class)
                .putExtra("type", "历年").putExtra("ProductsId", "none");
        activity = Robolectric.buildActivity(TestDetailActivity.class, intent).setup().get();
        ServerWait.until(() -> "试卷不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}

package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.MyViewPager;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily practice: each day's page gets that day's questions. */
@RunWith(RobolectricTestRunner.class)
public class EveryDayExeciseActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
    }

    private static String first(android.support.v4.app.Fragment day) {
        LinearLayout list = (LinearLayout) day.getView().findViewById(R.id.day_info_list);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachDayShowsItsOwnQuestionsAndPractisesThem() throws Exception {
        EveryDayExeciseActivity activity = Robolectric.buildActivity(EveryDayExeciseActivity.class).setup().visible().get();
        android.support.v4.app.Fragment today = activity.adapter.getItem(0);
        android.support.v4.app.Fragment yesterday = activity.adapter.getItem(1);
        ServerWait.until(() -> !first(today).isEmpty());
        assertEquals("", first(yesterday));
        assertEquals(3, ((LinearLayout) today.getView().findViewById(R.id.day_info_list)).getChildCount());

        ((MyViewPager) activity.findViewById(R.id.every_day_vp)).setCurrentItem(1, false);
        ServerWait.until(() -> !first(yesterday).isEmpty());
        assertNotEquals(first(today), first(yesterday));
        assertEquals(activity.pageTitles.get(1), ((TextView) yesterday.getView().findViewById(R.id.day_info_date)).getText().toString());

        yesterday.getView().findViewById(R.id.day_info_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartTestAllActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(3, ((GetExeciseAllTest) start.getSerializableExtra("test")).Data.size());
    }
}

/*
 * Tests for the settings screen against the Backend, with user "test" signed in through
 * AccountTestSupport and an exam area already saved in the Store. The area tests start the zone
 * picker from settings, build it by hand, and pass its result back with receiveResult, because
 * Robolectric does not deliver results between activities built this way. The other tests cover
 * the night-mode preference, switching account, the about screen and logging out.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (SettingActivity), the exam area (SettingZoneActivity) and AboutZhunTiKuActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private SettingActivity settings;
    private View root;

    @Before
    public void setUp() {
        AccountTestSupport.start("test");
        // The area name is the province and the city joined by two spaces, and settings shows the
        // saved entry exactly as stored.
        Store.add("userAreas", Backend.obj("username", "test", "sysClassId", AppUtils.getSysClassId(), "areaName", "北京市  北京市"));
        settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        root = settings.getWindow().getDecorView();
    }

    @Test
    public void theExamAreaIsShownAndChangedProvinceThenCity() throws Exception {
        // Settings fetches the saved area from the backend when it opens, so the label is empty
        // until that reply arrives.
        waitUntil(() -> "北京市  北京市".equals(text(root, R.id.setting_select_zone)));
        root.findViewById(R.id.setting_zone).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        final SettingZoneActivity zone = Robolectric.buildActivity(SettingZoneActivity.class, intent).setup().get();
        final ListView provinces = (ListView) zone.findViewById(R.id.zone_list);
        // The province list is filled from the backend, and two rows means the reply has been
        // bound.
        waitUntil(() -> provinces.getAdapter().getCount() == 2);
        // Tapping the second province opens the city list in place (subListView) instead of
        // another screen.
        provinces.getAdapter().getView(1, null, provinces).performClick();
        assertEquals(View.VISIBLE, zone.subListView.getVisibility());
        assertEquals(2, zone.subListView.getAdapter().getCount());
        // Choosing the second city saves it to the backend, and the picker finishes only after the
        // save succeeds.
        zone.subListView.getAdapter().getView(1, null, zone.subListView).performClick();
        waitUntil(() -> zone.isFinishing());

        Intent result = shadowOf(zone).getResultIntent();
        assertEquals("广东省  深圳市", result.getStringExtra("zoneName"));
        Map<String, Object> saved = Store.find("userAreas", "username", "test");
        // The store keeps the ids of the city and province chosen, 22 and 2, alongside the name.
        assertEquals("22", Store.text(saved, "cityId"));
        assertEquals("2", Store.text(saved, "provinceId"));
        // Request code 1 matches the one the picker was started with, so settings takes the
        // zoneName extra as its new label.
        shadowOf(settings).receiveResult(intent, 1, result);
        assertEquals("广东省  深圳市", text(root, R.id.setting_select_zone));
    }

    @Test
    public void aCityTheServerNoLongerHasIsNotShownAsSaved() throws Exception {
        root.findViewById(R.id.setting_zone).performClick();
        final SettingZoneActivity zone = Robolectric.buildActivity(SettingZoneActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        final ListView provinces = (ListView) zone.findViewById(R.id.zone_list);
        waitUntil(() -> provinces.getAdapter().getCount() == 2);
        // The server drops the city after the list was shown, so it refuses the save.
        ((List<?>) Store.find("areas", "id", 2).get("children")).remove(1);
        provinces.getAdapter().getView(1, null, provinces).performClick();
        zone.subListView.getAdapter().getView(1, null, zone.subListView).performClick();
        // After the server refuses the save, the picker shows "访问出错" and stays open.
        waitUntil(() -> "访问出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(zone.isFinishing());
        // The failed save leaves the area saved earlier unchanged in the store.
        assertEquals("北京市  北京市", Store.text(Store.find("userAreas", "username", "test"), "areaName"));
    }

    @Test
    public void nightModeIsStoredForEveryScreen() {
        root.findViewById(R.id.myself_mode_night).performClick();
        // The night-mode choice is kept in the app-wide "theme" preference.
        assertEquals(true, SpUtil.get(AppUtils.getContext(), "theme", false));
    }

    @Test
    public void switchAccountAboutAndLogout() {
        root.findViewById(R.id.myself_change_login).performClick();
        assertEquals(DynamicLoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关于准题库", text(root, R.id.myself_app));
        root.findViewById(R.id.myself_app).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        View aboutRoot = Robolectric.buildActivity(AboutZhunTiKuActivity.class, about).setup().get().getWindow().getDecorView();
        assertEquals("关于准题库", text(aboutRoot, R.id.textview_title_bar));

        root.findViewById(R.id.myself_exit_login).performClick();
        // The default "x" makes this fail if the key is missing, so the check proves logout writes
        // an empty username.
        assertEquals("", SpUtil.get(AppUtils.getContext(), "username", "x"));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }
}

/*
 * Opens Activity_MyCourseDetail against the Backend and waits until the first page of class hours
 * is listed. The tests then check three flows: playing a class hour, paging with the pull
 * listener, and picking class hours to download. MyCourseRefreshListener is driven directly
 * instead of through gestures.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.DownloadStore;

import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_MyCourseDetailTest {
    private Activity_MyCourseDetail activity;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.start("tok-zhangsan");
        activity = Robolectric.buildActivity(Activity_MyCourseDetail.class).setup().get();
        // Every test starts after the first page has arrived; the asserts expect three rows.
        waitFor(() -> activity.sectionAdapter.getCount() > 0);
    }

    @Test
    public void listsTheOpenClassHoursAndPlaysOne() throws Exception {
        assertEquals(3, activity.sectionAdapter.getCount());
        ListView sections = activity.sectionListView.getRefreshableView();
        // The detail screen may start some time after the click. peekNextStartedActivity waits
        // without consuming the Intent, which the next line then takes.
        sections.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhangJieDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("k12", play.getStringExtra("id"));
        assertEquals("1", play.getStringExtra("classType"));
    }

    @Test
    public void pullDownReplacesThePageInsteadOfAppendingIt() throws Exception {
        // A pull up past the last page only shows a toast and adds nothing. After one row is
        // removed, a pull down must reload page 1 and replace the list: 3 rows again, where
        // appending would give 2 + 3 = 5.
        new MyCourseRefreshListener(activity).onPullUpToRefresh(activity.sectionListView);
        waitFor(() -> "没有更多课时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, activity.sectionAdapter.getCount());
        activity.sectionList.remove(0);
        new MyCourseRefreshListener(activity).onPullDownToRefresh(activity.sectionListView);
        waitFor(() -> activity.sectionList.size() == 3);
        assertEquals(1, activity.sectionPageNo);
    }

    @Test
    public void downloadsThePickedClassHoursThatAreOnline() throws Exception {
        ((TextView) activity.findViewById(R.id.textview_title_right)).performClick();
        waitFor(() -> activity.courseAdapter.getCount() == 3);
        ListView courses = activity.courseListView.getRefreshableView();
        // Lays out the list so its rows exist for getChildAt.
        courses.measure(0, 0);
        courses.layout(0, 0, 480, 800);
        CheckBox notOnline = (CheckBox) courses.getChildAt(2).findViewById(R.id.my_course_hour_check);
        notOnline.performClick();
        assertFalse(notOnline.isChecked());
        assertEquals("未上线", ShadowToast.getTextOfLatestToast());
        courses.getChildAt(0).findViewById(R.id.my_course_hour_check).performClick();
        TextView download = (TextView) activity.dialog.findViewById(R.id.my_course_download_confirm);
        // Only the accepted row counts: the offline row was refused, so after row 0 is checked the
        // confirm button reads 下载(1).
        assertEquals("下载(1)", download.getText().toString());

        download.performClick();
        // Confirming finishes this screen and starts Activity_DownLoadManage with the picked
        // videos under alvib, after adding them to DownloadStore's downloading list under "old".
        waitFor(() -> activity.isFinishing());
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_DownLoadManage.class.getName(), manage.getComponent().getClassName());
        List<VideoPlayBean.VideoPlayData> videos = (List<VideoPlayBean.VideoPlayData>) manage.getSerializableExtra("alvib");
        assertEquals("vu11", videos.get(0).vu);
        assertTrue(DownloadStore.get(activity).isExist("vu11"));
        assertEquals(1, DownloadStore.get(activity).loadItems(DownloadStore.KEY_DOWNLOADING, "old").size());
    }
}

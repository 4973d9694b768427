/*
 * Exercises the download screens against the Backend with VideoTestSupport's pass and waitFor,
 * checking both the lists on screen and DownloadStore. The first test downloads a chapter's
 * lessons in one batch and follows them through the manager to the finished tab and the player.
 * The second feeds the observer a success callback whose file is missing. The third opens the
 * manager with videos handed in under "alvib" and deletes a marked one.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.DownloadStore;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import static cn.miteren.activity.VideoTestSupport.pass;
import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_DownLoadManageTest {

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
    }

    /**
     * Builds a class-hour tree whose title equals its id, so node("k1", node("k11")) is chapter k1
     * with one lesson. The children go into a fresh ArrayList, so the code under test may change
     * the list.
     */
    private static ClassHoursList node(String id, ClassHoursList... children) {
        ClassHoursList node = new ClassHoursList();
        node.Id = id;
        node.Title = id;
        node.Children = new ArrayList<ClassHoursList>(Arrays.asList(children));
        return node;
    }

    private String state(ListView list, int row) {
        // Measure and layout make the ListView create its rows; before that, getChildAt returns
        // null. row is a child index, which equals the adapter position while the list is not
        // scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(R.id.download_item_state)).getText().toString();
    }

    @Test
    public void batchDownloadOfTheChapterLessonsShowsInTheManager() throws Exception {
        Bundle bundle = new Bundle();
        // One chapter with lessons k11 to k13; the checks below expect two of them to reach the
        // manager, vu13 not among them.
        bundle.putSerializable("classHour", (Serializable) Arrays.asList(node("k1", node("k11"), node("k12"), node("k13"))));
        bundle.putSerializable("previousYear", 2023);
        final ZhangjieKeDownLoadActivity lessons = Robolectric.buildActivity(ZhangjieKeDownLoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhangjieKeDownLoadActivity.class).putExtras(bundle)).setup().get();
        final TextView download = (TextView) lessons.findViewById(R.id.video_download_text);
        // The first click starts the batch download, and the button then reads 查看下载列表; the second
        // click opens the manager with the Intent checked below.
        download.performClick();
        waitFor(() -> "查看下载列表".equals(download.getText().toString()));
        DownloadStore store = DownloadStore.get(lessons);
        assertFalse(store.isExist("vu13"));

        download.performClick();
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        Activity_DownLoadManage manage = Robolectric.buildActivity(Activity_DownLoadManage.class, intent).setup().get();
        // Shortly after opening, both rows are still downloading and the first shows 25%. After
        // the longer pass the downloading tab is empty, and both rows sit under the finished tab.
        pass(600);
        assertEquals(2, manage.listView.getCount());
        assertEquals("25%", state(manage.listView, 0));
        pass(5000);
        assertEquals(0, manage.listView.getCount());
        manage.findViewById(R.id.download_tab_finished).performClick();
        pass(10);
        assertEquals(2, manage.listView.getCount());
        assertEquals("已下载", state(manage.listView, 1));

        // Clicking a finished row starts playback, with uu and vu packed into the video extra.
        manage.listView.getChildAt(0).performClick();
        pass(10);
        Intent play = shadowOf(manage).getNextStartedActivity();
        assertEquals("uu=uu01&vu=vu11", play.getStringExtra("video"));
    }

    @Test
    public void successWithoutTheFileDownloadsTheVideoAgain() {
        VideoPlayBean.VideoPlayData video = new VideoPlayBean.VideoPlayData();
        video.uu = "uu01";
        video.vu = "vu11";
        DownloadStore store = DownloadStore.get(RuntimeEnvironment.getApplication());
        store.add(video, "new");
        Activity_DownLoadManage manage = Robolectric.buildActivity(Activity_DownLoadManage.class).setup().get();
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lecloud/vu11.mp4");
        // The observer is called directly with the path of a file that does not exist. The test
        // expects the video marked finished and the file present afterwards, so a success without
        // its file leads to a new download.
        new DownloadManageObserver(manage).onDownloadSuccess(new LeDownloadInfo("uu01", "vu11", "vu11", missing.getPath()));
        pass(3000);
        assertTrue(store.isFinished("vu11"));
        assertTrue(missing.exists());
    }

    @Test
    public void myCourseVideosStartAndMarkedOnesAreDeleted() throws Exception {
        VideoPlayBean.VideoPlayData video = new VideoPlayBean.VideoPlayData();
        video.uu = "uu01";
        video.vu = "vu12";
        video.title = "1.2 主要原理";
        DownloadStore store = DownloadStore.get(RuntimeEnvironment.getApplication());
        store.add(video, "old");
        Bundle bundle = new Bundle();
        // alvib carries the list Activity_MyCourseDetail hands over after a download pick, as its
        // test shows.
        bundle.putSerializable("alvib", new ArrayList<VideoPlayBean.VideoPlayData>(Arrays.asList(video)));
        Activity_DownLoadManage manage = Robolectric.buildActivity(Activity_DownLoadManage.class,
                new Intent().putExtras(bundle)).setup().get();
        pass(600);
        assertEquals(1, manage.listView.getCount());
        assertEquals("1.2 主要原理", ((TextView) manage.listView.getChildAt(0).findViewById(R.id.download_item_title)).getText().toString());

        // The title bar's right text switches the list to selection mode; checking one row sets
        // the delete button to 删除(1).
        manage.findViewById(R.id.textview_title_right).performClick();
        manage.listView.getChildAt(0).findViewById(R.id.download_item_check).performClick();
        pass(10);
        TextView delete = (TextView) manage.findViewById(R.id.download_delete);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // After the delete and a pass, the video is gone from both DownloadStore and the list.
        pass(3000);
        assertFalse(store.isExist("vu12"));
        assertEquals(0, manage.listView.getCount());
    }
}

/*
 * Drives photo picking from the refund form: the form's popup starts AlbumActivity, ticks in the
 * album grid fill PhotoSelection.selected, and submitting the refund sends the picked photos with
 * it. setUp gives the device a Camera folder in the public DCIM directory holding four small PNGs,
 * which is what the album grid and the folder list count. PhotoSelection.selected is static and
 * read by both screens, so what the album picks is what the refund form shows once the album
 * returns.
 */
package cn.miteren.pop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Cleared so that the refund found by order number at the end is the one this test made.
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (int i = 0; i < 4; i++) {
            FileOutputStream out = new FileOutputStream(new File(camera, "IMG_" + i + ".png"));
            // Each image gets its own width, 20 + i pixels, so the four files differ.
            Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    /**
     * Clicks the toggle inside the grid cell at that position; only cells the grid has laid out as
     * children can be reached this way.
     */
    private static void tick(AlbumActivity album, int position) {
        ((GridView) album.findViewById(R.id.album_grid)).getChildAt(position).findViewById(R.id.toggle_button_selct).performClick();
    }

    @Test
    public void albumPicksUpToTheLimitAreUploadedWithTheRefund() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Tuikuan_Apply.class)
                .putExtra("OrderNumber", "YT20240501120000001");
        Activity_Tuikuan_Apply refund = Robolectric.buildActivity(Activity_Tuikuan_Apply.class, intent).setup().get();
        ((EditText) refund.findViewById(R.id.et_tuikuan_phone)).setText("13800000000");
        EditText text = (EditText) refund.findViewById(R.id.et_tuikuan_shuom);
        text.setText("重复购买");
        shadowOf(refund).setCurrentFocus(text);
        GridView photos = (GridView) refund.findViewById(R.id.noScrollgridview);
        // Clicking the first cell of the refund's photo grid shows the popup whose Photo entry
        // starts the album.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent open = shadowOf(refund).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        assertEquals(4, ((GridView) album.findViewById(R.id.album_grid)).getChildCount());
        for (int i = 0; i < 4; i++) {
            tick(album, i);
        }
        // Four ticks against a limit of three: the fourth is refused with the only_choose_num
        // toast, so three stay selected.
        assertEquals(album.getString(R.string.only_choose_num), ShadowToast.getTextOfLatestToast());
        assertEquals(3, PhotoSelection.selected.size());
        // Ticking the first cell again unselects it, leaving two of three, which the OK button
        // shows as its count.
        tick(album, 0);
        assertEquals("完成(2/3)", ((TextView) album.findViewById(R.id.album_ok_button)).getText().toString());
        album.findViewById(R.id.album_ok_button).performClick();
        assertTrue(album.isFinishing());

        // The album answers RESULT_CANCELED with no data, so the refund form has to rebuild its
        // grid from the shared PhotoSelection.selected rather than from the result.
        shadowOf(refund).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
        // Waits because the grid and the selected photos' bitmaps are filled in asynchronously;
        // submitting earlier could send fewer photos.
        until(() -> photos.getChildCount() == 3 && PhotoSelection.selected.get(1).getBitmap() != null);
        refund.findViewById(R.id.textview_title_right).performClick();
        until(refund::isFinishing);
        // The stored refund records how many photos came with it: two after the untick.
        assertEquals(2L, Store.find("refunds", "orderNumber", "YT20240501120000001").get("photos"));
    }

    @Test
    public void folderListShowsTheDevicesPhotoFolders() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.album_folders).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageFile.class.getName(), open.getComponent().getClassName());
        ImageFile folders = Robolectric.buildActivity(ImageFile.class, open).setup().get();
        GridView grid = (GridView) folders.findViewById(R.id.fileGridView);
        // The label is the folder name followed by its photo count, four from setUp.
        assertEquals("Camera(4)", ((TextView) grid.getChildAt(0)).getText().toString());
        folders.findViewById(R.id.cancel).performClick();
        // Cancel on the folder list goes to the refund form, not back to the album.
        assertEquals(Activity_Tuikuan_Apply.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
    }
}

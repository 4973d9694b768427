/*
 * Drives the refund-application screen through Robolectric against the Backend and Store pair.
 * open starts the screen for an order number and waits for its description to load. fill and
 * takePhoto act as the user would: takePhoto opens the picker from the grid's add cell, answers
 * the camera intent with a bitmap and waits for the grid to grow. The tests then submit the form
 * and check the toast, whether the screen finishes, and the refund and order records left in
 * Store. The photo count lives in the static PhotoSelection.selected list, so grid positions
 * depend on how many photos earlier steps added.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.pop.GalleryActivity;
import cn.miteren.pop.PhotoSelection;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_Tuikuan_ApplyTest {
    /**
     * No test adds this order, yet the first test reads its order record from Store, so it must
     * come with the data Store.reset leaves in place.
     */
    private static final String PAID = "YT20240501120000001";

    @Before
    public void setUp() {
        // Each test gets a started Backend and a reset Store, so refunds and refundStatus changes
        // written by one test are not seen by the next; the username saved in SpUtil is the user
        // the screen acts for.
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
    }

    /** Opened for an order, as an order row opens it. */
    static Activity_Tuikuan_Apply open(String orderNumber) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Tuikuan_Apply.class).putExtra("OrderNumber", orderNumber);
        Activity_Tuikuan_Apply activity = Robolectric.buildActivity(Activity_Tuikuan_Apply.class, intent).setup().get();
        // The description view is only given its HTML through loadDataWithBaseURL once the content
        // has arrived, so open returns only after that; the first test reads that HTML.
        until(() -> shadowOf(activity.descriptionView).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    static void fill(Activity_Tuikuan_Apply activity, String phone, String description) {
        ((EditText) activity.findViewById(R.id.et_tuikuan_phone)).setText(phone);
        EditText text = (EditText) activity.findViewById(R.id.et_tuikuan_shuom);
        text.setText(description);
        // Leaves the description field as the activity's current focus, as typing into it would.
        shadowOf(activity).setCurrentFocus(text);
    }

    private static GridView grid(Activity_Tuikuan_Apply activity) {
        return (GridView) activity.findViewById(R.id.noScrollgridview);
    }

    private static void takePhoto(Activity_Tuikuan_Apply activity) throws Exception {
        GridView grid = grid(activity);
        // The add cell comes after the selected photos, so its index equals their count: child 0
        // with no photo, child 1 after one.
        int add = PhotoSelection.selected.size();
        grid.performItemClick(grid.getChildAt(add), add, 0);
        assertTrue(activity.pickerPopup.isShowing());
        activity.pickerPopup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap under the "data"
        // extra, so the result is built that way.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The grid holds one view per photo plus the add cell, so one more photo takes it from
        // add+1 to add+2 children; for the first photo that is 1 to 2.
        until(() -> grid.getChildCount() == add + 2);
    }

    @Test
    public void refundWithACameraPhotoIsApplied() throws Exception {
        Activity_Tuikuan_Apply activity = open(PAID);
        assertTrue(shadowOf(activity.descriptionView).getLastLoadDataWithBaseURL().data.contains("七天内申请"));
        fill(activity, "13800000000", "重复购买");
        takePhoto(activity);
        activity.findViewById(R.id.textview_title_right).performClick();
        until(activity::isFinishing);
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        Map<String, Object> refund = Store.find("refunds", "orderNumber", PAID);
        assertEquals("重复购买", refund.get("description"));
        // One takePhoto call gives one photo on the refund, and a stored refund sets the order's
        // refundStatus to 1.
        assertEquals(1L, refund.get("photos"));
        assertEquals(1L, Store.find("orders", "orderNumber", PAID).get("refundStatus"));
    }

    @Test
    public void formIsCheckedBeforeSending() throws Exception {
        Activity_Tuikuan_Apply activity = open(PAID);
        fill(activity, "13800000000", "");
        activity.findViewById(R.id.textview_title_right).performClick();
        assertEquals("退款说明不能为空", ShadowToast.getTextOfLatestToast());
        fill(activity, "12345", "重复购买");
        activity.findViewById(R.id.textview_title_right).performClick();
        assertEquals("无效的手机号!", ShadowToast.getTextOfLatestToast());
        fill(activity, "13800000000", "重复购买");
        activity.findViewById(R.id.textview_title_right).performClick();
        assertEquals("证件不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidOrderCannotBeRefunded() throws Exception {
        // An order with status 0 for the same user; the refusal comes back from Backend after the
        // submit, hence the wait on the toast, and the screen must stay open with no refund
        // stored.
        Store.add("orders", Backend.obj("orderNumber", "YT1", "username", "test", "status", 0L, "refundStatus", 0L));
        Activity_Tuikuan_Apply activity = open("YT1");
        fill(activity, "13800000000", "不想要了");
        takePhoto(activity);
        activity.findViewById(R.id.textview_title_right).performClick();
        until(() -> "订单未支付，不能退款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(null, Store.find("refunds", "orderNumber", "YT1"));
    }

    @Test
    public void galleryDeletesAPhotoAndReturnsToTheForm() throws Exception {
        Activity_Tuikuan_Apply activity = open(PAID);
        fill(activity, "13800000000", "重复购买");
        takePhoto(activity);
        takePhoto(activity);
        // Child 1 is the second photo, and the gallery is opened with its index as the "ID" extra.
        grid(activity).performItemClick(grid(activity).getChildAt(1), 1, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("ID", 0));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(show)).setup().get();
        // The gallery does not consume a volume-up key press, so dispatchKeyEvent returns false.
        assertFalse(gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        gallery.findViewById(R.id.gallery_del).performClick();
        // Deleting in the gallery removes the photo from the shared PhotoSelection.selected list,
        // taking it from two to one.
        assertEquals(1, PhotoSelection.selected.size());
        gallery.findViewById(R.id.send_button).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity_Tuikuan_Apply.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The form gets RESULT_CANCELED with no data and still redraws its grid from
        // PhotoSelection.selected: one photo plus the add cell gives 2 children.
        shadowOf(activity).receiveResult(show, Activity.RESULT_CANCELED, null);
        until(() -> grid(activity).getChildCount() == 2);
    }
}

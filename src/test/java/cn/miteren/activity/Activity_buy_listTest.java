/*
 * Checks the cart screen: which of Store's cart rows it lists, the total it shows, and how its
 * settle button opens the order form with that total or refuses an empty cart. Each test seeds
 * cart rows, builds the screen and waits for its list to load, since the rows arrive
 * asynchronously.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.row;
import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart: its products and total, and on to the order form. */
@RunWith(RobolectricTestRunner.class)
public class Activity_buy_listTest {

    @Before
    public void setUp() {
        SelfExamTests.signIn("test");
    }

    @Test
    public void listsTheCartAndSettlesItsTotal() throws Exception {
        // Two rows belong to the signed-in user and one to lisi; only two items may be listed,
        // which checks that the cart is filtered by user.
        Store.add("carts", Backend.obj("username", "test", "productId", "p3"));
        Store.add("carts", Backend.obj("username", "test", "productId", "p5"));
        Store.add("carts", Backend.obj("username", "lisi", "productId", "p6"));
        final Activity_buy_list activity = Robolectric.buildActivity(Activity_buy_list.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.buy_list_rcv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("科目一真题串讲", text(row(list, 1), R.id.item_buy_list_title));
        // 326.0 is the sum of the prices of p3 and p5, and the settle click passes that same value
        // to Activity_InputInfo as totalMoney.
        assertEquals("合计：¥326.0", text(activity, R.id.buy_list_total));

        activity.findViewById(R.id.buy_list_settle).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_InputInfo.class.getName(), order.getComponent().getClassName());
        assertEquals(326.0, order.getDoubleExtra("totalMoney", 0), 0.001);
    }

    @Test
    public void theCartChargesTheCurrentPriceAsTheOrderDoes() throws Exception {
        // With sp1 alone, the total must be 48.0, the same price CheckoutTest counts for sp1 in
        // its order total.
        Store.add("carts", Backend.obj("username", "test", "productId", "sp1"));
        final Activity_buy_list activity = Robolectric.buildActivity(Activity_buy_list.class).setup().get();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.buy_list_rcv)).getAdapter().getItemCount() == 1);
        assertEquals("合计：¥48.0", text(activity, R.id.buy_list_total));
    }

    @Test
    public void anEmptyCartCannotBeSettled() throws Exception {
        final Activity_buy_list activity = Robolectric.buildActivity(Activity_buy_list.class).setup().get();
        // With no cart rows, the empty view shows once loading ends; settling then only shows a
        // toast and starts no screen.
        waitFor(() -> activity.findViewById(R.id.buy_list_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.buy_list_settle).performClick();
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

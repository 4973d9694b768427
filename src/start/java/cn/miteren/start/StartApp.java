/*
 * Walks the app's start-up chain under Robolectric. show builds each Activity from its Intent,
 * lets the main looper run answers from the Backend threads, and dumps the visible texts and a
 * PNG; start then asks the shown Activity for the next Intent it started. When an Activity starts
 * nothing at once, five seconds of looper time pass before the chain ends. The last MainActivity
 * met is kept, and its menu is then opened item by item, each chosen screen shown the same way and
 * numbered after the chain.
 */
package cn.miteren.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.zhuntiku.MainActivity;
import stubs.server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with Robolectric as the host and the backend stand-in up:
 * the launcher Activity first, then each Activity that the one before starts. Prints each
 * screen's visible texts and writes a PNG of it under target/screens/. Then opens each screen of
 * MainActivity's menu the same way. Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Caps the chain so screens that keep starting each other still end the run; the first loop
     * writes at most files 01 to 20.
     */
    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // The launcher Intent of the app's own package; if there is none, neither loop runs.
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = null;
        int n = 1;
        // n is declared outside the loop so the menu screens continue the numbering; a chain of 3
        // screens leaves n at 4 for the first menu item.
        for (; next != null && n <= MAX_SCREENS; n++) {
            Activity activity = show(next, dir, n);
            if (activity instanceof MainActivity) {
                main = (MainActivity) activity;
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Let delayed work, such as the splash screen's jump, run as time passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        // The popup is opened afresh for each item, since MainActivity builds a new one per click.
        // The loop ends once item reaches the item count, for 18 entries after items 0 to 17.
        for (int item = 0; main != null; item++, n++) {
            main.findViewById(R.id.main_menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            if (item >= menu.getMenu().size()) {
                break;
            }
            System.out.println("== menu: " + menu.getMenu().getItem(item).getTitle());
            // Calling the listener directly has the effect of a tap: MainActivity's listener
            // starts the entry's screen, which the next line takes from the shadow.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
            menu.dismiss();
            show(shadowOf(main).getNextStartedActivity(), dir, n);
        }
    }

    private static Activity show(Intent intent, File dir, int n) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of 50 ms real sleep give other threads about a second to answer; each idle
        // then runs whatever they posted to the main looper.
        for (int i = 0; i < 20; i++) {
            // Let the screen's answers from the backend stand-in arrive.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For n 3 and MainActivity the name is 03-MainActivity, used both for the printout and for
        // the PNG file.
        String name = String.format("%02d-%s", n, type.getSimpleName());
        System.out.println("== screen " + name);
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        write(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
        return activity;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole. Texts come parent first, then the children in order.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void write(View root, File file) throws Exception {
        // A window never laid out has zero size, and createBitmap refuses zero dimensions, so no
        // PNG is written for it.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }
}

package cn.miteren.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with Robolectric as the host and the backend stand-in up:
 * the launcher Activity first, then each Activity that the one before starts. Prints each
 * screen's visible texts and writes a PNG of it under target/screens/. Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = String.format("%02d-%s", n, type.getSimpleName());
            System.out.println("== screen " + name);
            for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            write(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Let delayed work, such as the splash screen's jump, run as time passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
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
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }
}

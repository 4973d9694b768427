/*
 * Opens the downloaded-paper viewer with a downloadUrl and checks how it gets the file onto the
 * device and shows it in a WebView. A PDF is downloaded once into the pdf folder under the play
 * directory, and its path is saved in SpUtil under the file name. The bundled pdf.html viewer is
 * then loaded with that path. A later open finds the saved path and skips the download. A document
 * of another type whose path is already saved opens directly as a file URL, and failed downloads
 * and cancelled shares end in toasts.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YatiLookDetailActivityTest {
    /**
     * The play folder under external storage; the files the screen writes, or is pointed to, sit
     * inside it.
     */
    private File home;

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        home = new File(Environment.getExternalStorageDirectory(), "zhuntiku/play");
        // Created before each test so the screen and the tests can write below it.
        home.mkdirs();
    }

    /** Opened as a bought paper's row opens it, with the download folder the app keeps until the settings change it. */
    private YatiLookDetailActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YatiLookDetailActivity.class).putExtra("downloadUrl", url);
        return Robolectric.buildActivity(YatiLookDetailActivity.class, intent).setup().get();
    }

    private static String shownUrl(YatiLookDetailActivity activity) {
        // The shadow WebView records the last URL loaded, which is what the screen chose to show.
        return shadowOf((WebView) activity.findViewById(R.id.yati_word_wv)).getLastLoadedUrl();
    }

    @Test
    public void paperIsDownloadedOnceThenOpenedFromTheDevice() throws Exception {
        YatiLookDetailActivity first = open("http://m.app.example/files/ya2.pdf");
        // The progress bar hides once the download ends; only then are the file and the saved path
        // checked.
        until(() -> first.progressBar.getVisibility() == View.GONE);
        File file = new File(home, "pdf/ya2.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("%PDF"));
        // The key is the bare file name from the URL, and the value is the full path on the
        // device.
        assertEquals(file.getPath(), SpUtil.get(RuntimeEnvironment.getApplication(), "ya2.pdf", ""));
        assertEquals("file:///android_asset/pdf/pdf.html?pdfname=" + file.getPath(), shownUrl(first));

        YatiLookDetailActivity again = open("http://m.app.example/files/ya2.pdf");
        // With the path already saved, the second screen shows no progress and loads the same
        // viewer URL.
        assertEquals(View.GONE, again.progressBar.getVisibility());
        assertEquals("file:///android_asset/pdf/pdf.html?pdfname=" + file.getPath(), shownUrl(again));
    }

    @Test
    public void officeDocumentsOpenAsFiles() throws Exception {
        File doc = new File(home, "notes.docx");
        Files.write(doc.toPath(), new byte[]{'P', 'K'});
        SpUtil.put(RuntimeEnvironment.getApplication(), "notes.docx", doc.getPath());
        assertEquals("file://" + doc.getPath(), shownUrl(open("http://m.app.example/files/notes.docx")));
    }

    @Test
    public void aFailedDownloadIsTold() throws Exception {
        open("http://m.app.example/files/none.pdf");
        until(() -> "文件读取失败".equals(ShadowToast.getTextOfLatestToast()));
        // No partial file is left in the pdf folder after the failure.
        assertTrue(!new File(home, "pdf/none.pdf").exists());
    }

    @Test
    public void sharingBackedOutOfIsTold() throws Exception {
        YatiLookDetailActivity activity = open("http://m.app.example/files/ya2.pdf");
        // The title bar's right image starts sharing; the share comes back cancelled here, and the
        // screen reports it.
        activity.findViewById(R.id.imageView_title_right).performClick();
        until(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
    }
}

package cn.miteren.doc;

import android.net.Uri;

import java.io.File;

/**
 * The address a WebView opens a downloaded office document (.doc, .docx, .xls, .xlsx) at: the
 * file itself, for the WebView to show as it can.
 */
public class DocViewerUrl {
    public final String url;

    public DocViewerUrl(String path) {
        url = Uri.fromFile(new File(path)).toString();
    }
}

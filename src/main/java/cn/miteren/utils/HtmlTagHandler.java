/*
 * Acts as a shared Html.TagHandler, which Html.fromHtml calls for the tags it does not render
 * itself, and reacts only to closing table tags.
 */
package cn.miteren.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags Html.fromHtml leaves to the app: table rows start on a line of their own and the cells of
 * a row stay apart.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final HtmlTagHandler INSTANCE = new HtmlTagHandler();

    public static HtmlTagHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Acting only on closing tags puts the spacing after the content, for example
        // "<tr><td>a</td><td>b</td></tr>" gives "a  b  " followed by a newline.
        if (opening) {
            return;
        }
        if ("tr".equalsIgnoreCase(tag)) {
            output.append('\n');
        } else if ("td".equalsIgnoreCase(tag) || "th".equalsIgnoreCase(tag)) {
            output.append("  ");
        }
    }
}

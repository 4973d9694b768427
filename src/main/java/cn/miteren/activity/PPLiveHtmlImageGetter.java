/*
 * Supplies images for Html.fromHtml by opening each source URL and building a Drawable from the
 * stream, blocking the calling thread while it downloads. PPLiveVIPDetailHtmlRunnable uses it when
 * rendering the course intro.
 */
package cn.miteren.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import cn.miteren.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;

    //加载系列课简介html中的图片
    class PPLiveHtmlImageGetter implements Html.ImageGetter {
        final PPLiveVIPDetailHtmlRunnable htmlRunnable;

        PPLiveHtmlImageGetter(PPLiveVIPDetailHtmlRunnable pPLiveVIPDetailHtmlRunnable) {
            this.htmlRunnable = pPLiveVIPDetailHtmlRunnable;
        }

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                Log.i("ytt", "source:" + source);
                InputStream in = url.openStream();
                drawable = Drawable.createFromStream(in, "");
                in.close();
            } catch (Exception e) {
                // A bad URL, a failed download or an undecodable stream all yield null.
                return drawable;
            }
            if (drawable == null) {
                return null;
            }
            // The box is offset and enlarged: for a 100×60 image it runs from x 0 to 100 +
            // dip2px(90) and from y dip2px(20) to 60 + dip2px(50).
            drawable.setBounds(0, AppUtils.dip2px(20.0), drawable.getIntrinsicWidth() + AppUtils.dip2px(90.0), drawable.getIntrinsicHeight() + AppUtils.dip2px(50.0));
            return drawable;
        }
    }

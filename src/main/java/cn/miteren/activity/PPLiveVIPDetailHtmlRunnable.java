/*
 * Converts the product's ProductIntro HTML into styled text, with images fetched by
 * PPLiveHtmlImageGetter. It stores the result in the activity's intro and sends 955, so the
 * handler sets it on introView.
 */
package cn.miteren.activity;

import android.text.Html;

//解析系列课简介的html
class PPLiveVIPDetailHtmlRunnable implements Runnable {
    final PPLiveVIPDetailActivity activity;

    PPLiveVIPDetailHtmlRunnable(PPLiveVIPDetailActivity pPLiveVIPDetailActivity) {
        this.activity = pPLiveVIPDetailActivity;
    }

    @Override
    public void run() {
        this.activity.intro = Html.fromHtml(this.activity.productInfo.ProductIntro, new PPLiveHtmlImageGetter(this), null);
        this.activity.handler.sendEmptyMessage(955);
    }
}

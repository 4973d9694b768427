/*
 * Bridge object handed to a WebView so page script can call into native code. It resizes the
 * WebView to the content height the page reports. It also opens course or section detail screens
 * for ids the page passes, and forwards a number to an optional JSInteractive listener. Resizing
 * runs on the UI thread. The two navigation methods start activities through the stored context,
 * which only the two-argument constructor sets.
 */
package cn.miteren.interf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

public class SelfJavascriptInterface {
    private Context context;
    WebView self_section_content_webview;


    public SelfJavascriptInterface(WebView self_section_content_webview) {
        this.self_section_content_webview = self_section_content_webview;
    }

    private JSInteractive onJSInteractive;

    public void setOnJSInteractive(JSInteractive onJSInteractive) {
        this.onJSInteractive = onJSInteractive;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public SelfJavascriptInterface(Context context,WebView self_section_content_webview) {
        this.context = context;
        this.self_section_content_webview=self_section_content_webview;
    }



    /**
     * The page reports its content height in dp; it is converted to pixels and applied on the UI
     * thread. The new params replace the old ones wholesale, so any margins or weights set earlier
     * are dropped.
     */
    @JavascriptInterface
    public void resize(final float height) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("高度啊：resize："+height);

                // set the layout parameters of WebView
                if (self_section_content_webview.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    // In a LinearLayout parent the height gets 12 dp of extra space; in a
                    // RelativeLayout it is exact; under any other parent type the size is left
                    // unchanged.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(height)+AppUtils.dip2px(12.0));
                    self_section_content_webview.setLayoutParams(params);
                }

                if (self_section_content_webview.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(height));
                    self_section_content_webview.setLayoutParams(params);
                }

            }
        });

    }



    /**
     * 跳转指定的页面
     *
     * @param productsId
     */
    @JavascriptInterface
    public void freeStudy(String productsId,String sectionId) {
        LogUtils.log("selfCourseDetail productID:" + productsId+";sectionID:"+sectionId);
        Intent intent = new Intent(AppUtils.getContext(),SelfExamSectionDetailActivity.class);
        // Extra keys are case-sensitive: this method writes "ProductsId" and "SectionId", while
        // selfCourseDetail writes "productId".
        intent.putExtra("ProductsId", productsId);
        intent.putExtra("SectionId", sectionId);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void selfCourseDetail(String productID) {
        LogUtils.log("selfCourseDetail productID:" + productID);
        Intent intent = new Intent(AppUtils.getContext(),SelfExamCourseDetailActivity.class);
        intent.putExtra("productId", productID);
        context.startActivity(intent);
    }


    @JavascriptInterface
    public void startLoadingTest(int test) {

        // Without a registered listener the call from script is silently ignored.
        if (onJSInteractive!=null){
            onJSInteractive.jSInteractive(test);
        }

    }


}

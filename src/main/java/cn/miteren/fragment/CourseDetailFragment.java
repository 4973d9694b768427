/*
 * Shows a course detail page in a JavaScript-enabled WebView, or a tip text until a URL is set.
 * The URL comes either from the "courseURL" argument read in onCreate, or from setCourseUrl, which
 * loads it directly once the view exists. Long presses are swallowed, CourseDetailWebViewClient
 * asks the page for its height after loading, and a SelfJavascriptInterface is exposed to page
 * scripts as "android".
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.SelfJavascriptInterface;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

public class CourseDetailFragment extends Fragment {

    /**
     * Package-visible so CourseDetailWebViewClient can run script in it after each page finishes.
     */
    WebView webView;
    private String courseUrl;
    private TextView tipView;

    private SelfJavascriptInterface jsInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseUrl = getArguments().getString("courseURL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflate(R.layout.fragment_self_course_detail);
        webView = (WebView) view.findViewById(R.id.fragment_self_course_wv);
        tipView = (TextView) view.findViewById(R.id.fragment_self_course_tv);

        //禁止长按事件
        webView.setOnLongClickListener(new CourseDetailLongClickListener(this));

        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(courseUrl)) {
            webView.loadUrl(courseUrl);
            webView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new CourseDetailWebViewClient(this));

        jsInterface = new SelfJavascriptInterface(getActivity(), webView);
        // The name "android" must match the object that the injected script calls as
        // android.resize(...) in CourseDetailWebViewClient.
        webView.addJavascriptInterface(jsInterface, "android");
        return view;
    }

    public void setCourseUrl(String courseUrl) {
        LogUtils.log("课程详情url:" + courseUrl);
        this.courseUrl = courseUrl;
        if (webView != null) {
            // Before each new load the WebView is given full width and a height of 0.
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
            webView.loadUrl(courseUrl);
            webView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        } else {
            // Without a view yet, the URL is stored under "courseURL", where onCreate reads it so
            // onCreateView can load it.
            Bundle bundle = new Bundle();
            bundle.putString("courseURL", courseUrl);
            setArguments(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jsInterface = null;
        // The WebView exists only if onCreateView ran, hence the null check before destroying it.
        if (webView != null) {
            webView.destroy();
        }
    }
}

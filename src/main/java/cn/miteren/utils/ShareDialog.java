/*
 * Builds a drop-down popup with one text row per share platform and shares the app's link through
 * the UMeng ShareAction. show stores the link and anchors the popup under a view. A tap on a row
 * closes the popup, takes the platform from the row's tag and opens sharing to that platform
 * alone. The popup is also the share callback, so success, failure and cancel each end in a toast
 * from one ToastUtil, which replaces an earlier message instead of queueing behind it.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Drops down under an anchor and shares the app's link with WeChat or QQ friends.
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener, UMShareListener {
    private final Activity activity;
    private final ToastUtil toast;
    private String url;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.toast = new ToastUtil(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.addView(item("分享到微信", SHARE_MEDIA.WEIXIN));
        list.addView(item("分享到QQ", SHARE_MEDIA.QQ));
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup take touches outside itself and close on them,
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(String text, SHARE_MEDIA platform) {
        TextView item = new TextView(activity);
        int padding = AppUtils.dip2px(12);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(text);
        // The platform is stored in the row's tag, so a single onClick serves every row.
        item.setTag(platform);
        item.setOnClickListener(this);
        return item;
    }

    public void show(View anchor, String url) {
        // Kept for onClick, which runs on a later tap; each show replaces the link from the
        // previous one.
        this.url = url;
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        String appName = AppUtils.getString(R.string.app_name);
        new ShareAction(activity).setDisplayList((SHARE_MEDIA) v.getTag())
                .withTitle("给你推荐一款刷题神器:" + appName).withText("给你推荐一款刷题神器，答题听课一步到位，快来试试吧！")
                .withTargetUrl(url).setCallback(this).open();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        toast.show("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        toast.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        toast.show("分享取消");
    }
}

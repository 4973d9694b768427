/*
 * Parses the agreement reply for YaTiProtocolActivity and writes into its fields. On ResultCode 0
 * it stores the bean in protocolBean, titles the screen and loads the HTML content into the web
 * view. Other result codes show the server's message, and parse failures show a network toast.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * The secret-paper agreement (what 1): ResultCode 0 keeps the answer, which lets the user agree,
 * and shows the agreement; otherwise the server's message is shown.
 */
class ProtocolHandler extends Handler {
    final YaTiProtocolActivity activity;

    ProtocolHandler(YaTiProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 1 is handled; any other message leaves the dialog and the screen as they are.
        if (msg.what != 1) {
            return;
        }
        AppUtils.dismissDialog(activity.progressDialog);
        String result = (String) msg.obj;
        LogUtils.log("押密协议:" + result);
        try {
            YaTiProtocolBean bean = new Gson().fromJson(result, YaTiProtocolBean.class);
            if (bean.ResultCode == 0) {
                // protocolBean is set only here, so it keeps its earlier value until a reply
                // succeeds.
                activity.protocolBean = bean;
                activity.titleBar.setTitle(bean.Data.ProtocolTitle);
                // The content is HTML text loaded directly, with no base URL.
                activity.protocolWeb.loadDataWithBaseURL(null, bean.Data.ProtocolContent, "text/html", "utf-8", null);
            } else {
                activity.toaster.show(bean.Message);
            }
        } catch (Exception e) {
            // Any failure here, including a reply with a null Data, is shown as a network problem.
            activity.toaster.show("请检查网络");
        }
    }
}

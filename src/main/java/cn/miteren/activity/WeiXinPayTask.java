/*
 * Holds what one payment needs, set through the four setters before pullPay is called: the prepay
 * JSON, the activity used for toasts, its loading dialog and the WeChat API. pullPay turns the
 * JSON into a PayReq and hands it to WeChat. The static setResult reports an outcome, both here
 * and from callers that have no instance.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ToastUtil;

/**
 * Hands a prepaid order from WeiXinGetPara.aspx to WeChat, and tells the user how a payment
 * ended.
 */
public class WeiXinPayTask {
    private String request;
    private Activity context;
    private LoadingDialog loadingDialog;
    private IWXAPI wxApi;

    public void setRequest(String request) {
        this.request = request;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /**
     * Sends the order's pay request to WeChat; when WeChat does not take it, the payment has
     * failed.
     */
    public void pullPay() {
        // The dialog covers only building and sending the request; it closes right after sendReq,
        // not when the payment ends.
        loadingDialog.show("请稍等");
        // Stays false if any of the seven keys is missing, because getString throws and the catch
        // skips sendReq.
        boolean sent = false;
        try {
            JSONObject json = new JSONObject(request);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            // The app id taken from the order is registered before the request is sent.
            wxApi.registerApp(req.appId);
            sent = wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dismissDialog(loadingDialog);
        LogUtils.log("微信支付请求:" + sent);
        // A request WeChat did not take is reported at once; the empty info turns into the failure
        // toast.
        if (!sent) {
            setResult("", context);
        }
    }

    /**
     * Shows how a payment ended: info from the server or the payment, or, when there is none,
     * that it failed.
     */
    public static void setResult(String info, Activity activity) {
        // A null or empty info falls back to 支付失败.
        new ToastUtil(activity).show(TextUtils.isEmpty(info) ? "支付失败" : info);
    }
}

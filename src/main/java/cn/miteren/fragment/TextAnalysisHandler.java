/*
 * Turns the text analysis tab's server replies into list data for its fragment: msg.what 1
 * replaces the hot list, and 2 replaces the full list and looks for the logged-in user's own
 * analysis among its rows. It writes straight into the fragment's fields, adapters and views. A
 * reply marked "error", a nonzero ResultCode, missing Data, or a reply that arrives after the
 * fragment's view is gone changes nothing.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * Answers for the text analysis tab: 1 the hot analyses, 2 all of them, among which the user's
 * own (the note TextAnaynisFragment hands to OwnAnalysisActivity).
 */
class TextAnalysisHandler extends Handler {
    private final TextAnaynisFragment fragment;

    TextAnalysisHandler(TextAnaynisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String json = (String) msg.obj;
        LogUtils.log("TextAnalysisHandler " + msg.what + ": " + json);
        // Once getView() is null the fragment's views are destroyed, so the reply is dropped
        // rather than pushed into adapters and views no longer on screen.
        if ("error".equals(json) || fragment.getView() == null) {
            return;
        }
        TextHotAnalyBean bean = new Gson().fromJson(json, TextHotAnalyBean.class);
        if (bean.ResultCode != 0 || bean.Data == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                fragment.hotItems.clear();
                fragment.hotItems.addAll(bean.Data);
                fragment.hotAdapter.setData(fragment.hotItems);
                break;
            case 2:
                fragment.allItems.clear();
                fragment.allItems.addAll(bean.Data);
                // Both fields are cleared first, so an analysis found by an earlier load does not
                // survive when the user's row is gone; if several rows match, the loop keeps the
                // last one.
                fragment.userPreNote = null;
                fragment.userPreId = null;
                String username = AppUtils.getUsername();
                for (TextHotAnalyBean.Data item : bean.Data) {
                    // An empty username means nobody is logged in, and this check keeps a row with
                    // an empty Username from being taken as the user's own.
                    if (!username.isEmpty() && username.equals(item.Username)) {
                        fragment.userPreNote = item.Content;
                        fragment.userPreId = item.ID;
                    }
                }
                // The no-note view is shown only when no row belongs to the user.
                fragment.noNoteView.setVisibility(fragment.userPreNote == null ? View.VISIBLE : View.GONE);
                fragment.allAdapter.setData(fragment.allItems);
                break;
        }
    }
}

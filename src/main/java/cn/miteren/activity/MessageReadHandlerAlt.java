/*
 * Handles another message-read answer for My_Message the same way: the body goes to the log under
 * the 测试数据A: prefix, and nothing is shown or stored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.utils.LogUtils;

class MessageReadHandlerAlt extends Handler {
    final My_Message activity;
    MessageReadHandlerAlt(My_Message my_message) {
        activity = my_message;
    }

    public void handleMessage(Message message) {
        // Only logs. The obj must be a String, or the cast throws ClassCastException.
        message.what = 1;
        LogUtils.log((new StringBuilder()).append("测试数据A:").append((String)message.obj).toString());
    }
}

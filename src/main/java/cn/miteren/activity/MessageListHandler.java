/*
 * Passes a message-list answer to My_Message. It logs the body and hands the text to parseMessages
 * on this handler's thread.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.utils.LogUtils;

class MessageListHandler extends Handler {
    final My_Message activity;
    MessageListHandler(My_Message my_message) {
        activity = my_message;
    }

    public void handleMessage(Message message) {
        // Every message is treated as a string result and parsed, whatever its what. A non-String
        // obj throws on the cast.
        message.what = 1;
        String result = (String)message.obj;
        LogUtils.log((new StringBuilder()).append("测试数据A:").append(result).toString());
        // parseMessages gets the raw text, which is null when the message had no obj.
        activity.parseMessages(result);
    }
}

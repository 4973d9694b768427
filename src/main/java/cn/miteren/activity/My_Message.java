/*
 * Lists the user's messages and marks one as read. reload runs from onCreate and sends a GET whose
 * reply goes to MessageListHandler; parseMessages turns that reply into the list and sets a fresh
 * adapter. selectMessage copies one message into messageId, title, createTime and messContent.
 * markRead relies on messageId having been set first: it flags each matching message read,
 * redraws, and sends a second request whose reply goes to readHandler.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.MessageBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

/**
 * 我的消息: the user's messages; a tap opens one and marks it read.
 */
public class My_Message extends Activity {
    private static final String MESSAGE_URL = "http://api.exam-service.example/app/message.ashx";

    ListView listView;
    /**
     * Hold the last selected message's fields, set by selectMessage and kept until the next
     * selection.
     */
    String title, createTime, messContent;
    private String messageId;
    private List<MessageBean.Data> messages = new ArrayList<MessageBean.Data>();
    private ToastUtil toast;
    /**
     * Separate handlers keep list replies and read replies apart, since both requests use reply
     * code 1.
     */
    private Handler listHandler = new MessageListHandler(this);
    private Handler readHandler = new MessageReadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_my_message);
        SysApplication.getInstance().addActivity(this);
        toast = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的消息");
        titleBar.getBackView().setOnClickListener(new CloseClickListener(this));
        titleBar.getRightTextView().setText("刷新");
        titleBar.getRightTextView().setOnClickListener(new ClearAdapterClickListener(this));
        listView = (ListView) findViewById(R.id.message_list);
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        reload();
    }

    void reload() {
        // The user name is URL-encoded, while the key is appended as it stands.
        new HttpTask(this, listHandler, MESSAGE_URL + "?t=getlist&username="
                + Uri.encode(AppUtils.getUsername()) + "&key=" + AppUtils.getKey(), 1).execute();
    }

    void parseMessages(String result) {
        try {
            MessageBean bean = new Gson().fromJson(result, MessageBean.class);
            // State 1 means the list came back; any other state shows the server's Message text
            // instead.
            if (bean.State == 1) {
                messages = bean.Data;
                listView.setAdapter(new MessageAdapter());
            } else {
                toast.show("" + bean.Message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast.show("请检查网络设置");
        }
    }

    void selectMessage(int position) {
        // position indexes the list the adapter shows, so it must lie within messages.
        MessageBean.Data message = messages.get(position);
        messageId = message.Id;
        title = message.Title;
        createTime = message.CreateTime;
        messContent = message.MessContent;
    }

    void markRead() {
        // Marks every message carrying that id, so duplicate entries all turn read.
        for (MessageBean.Data message : messages) {
            if (message.Id.equals(messageId)) {
                message.IsRead = true;
            }
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        // Both the user name and the message id are URL-encoded into the query.
        new HttpTask(this, readHandler, MESSAGE_URL + "?t=read&username=" + Uri.encode(AppUtils.getUsername())
                + "&id=" + Uri.encode(messageId) + "&key=" + AppUtils.getKey(), 1).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : AppUtils.inflate(R.layout.item_message);
            MessageBean.Data message = messages.get(position);
            TextView titleView = (TextView) view.findViewById(R.id.message_title);
            titleView.setText(message.Title);
            // Unread messages stand out in bold.
            titleView.setTypeface(null, message.IsRead ? Typeface.NORMAL : Typeface.BOLD);
            ((TextView) view.findViewById(R.id.message_time)).setText(message.CreateTime);
            return view;
        }
    }
}

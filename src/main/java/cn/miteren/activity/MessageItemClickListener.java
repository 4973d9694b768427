/*
 * Opens Message_Detail_Activity for a tapped row of My_Message. selectMessage must run first,
 * since it sets the fields copied into the extras; markRead is called after the start.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final My_Message activity;
    MessageItemClickListener(cn.miteren.activity.My_Message my_message) {
        activity = my_message;
    }

    /**
     * The tapped message becomes the activity's title, createTime and messContent, which the
     * extras carry.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectMessage(position);
        Intent intent = new Intent(activity, Message_Detail_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Title",activity.title);
        bundle.putString("CreateTime",activity.createTime);
        bundle.putString("MessContent",activity.messContent);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The extras already hold the strings, so marking the message read afterwards cannot
        // change what the detail screen receives.
        activity.markRead();
    }
}

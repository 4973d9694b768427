/*
 * Shows one message from three string extras, Title, CreateTime and MessContent, each set straight
 * into its text view. The title bar's back view closes the screen. It makes no network request.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

/**
 * One message: its title, time and content, from the extras.
 */
public class Message_Detail_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_message_detail);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("消息详情");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras returns null when the intent carries no extras, and the reads below would then
        // throw. A single missing key only leaves its view empty, because TextView shows null as
        // empty text.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.message_detail_title)).setText(extras.getString("Title"));
        ((TextView) findViewById(R.id.message_detail_time)).setText(extras.getString("CreateTime"));
        ((TextView) findViewById(R.id.message_detail_content)).setText(extras.getString("MessContent"));
    }
}

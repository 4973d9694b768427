package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.widget.TitleBar;

/**
 * The plain screen of a bought product opened from an order (ProductItemClickListener): a title
 * and what the screen was opened with, one "name: value" line per extra.
 */
class ExtrasScreen {

    static void show(final Activity activity, String title) {
        activity.setContentView(R.layout.activity_plain_extras);
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setTitle(title);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        StringBuilder text = new StringBuilder();
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) activity.findViewById(R.id.plain_extras_text)).setText(text.toString().trim());
    }
}

package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

/**
 * 找回密码, opened from login ("type" "0") and from a visitor's prompt ("type" "1"); shows the
 * type it was opened with.
 */
public class GetBackPassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_get_back_pass);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("找回密码");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.get_back_pass_type)).setText(getIntent().getStringExtra("type"));
    }
}

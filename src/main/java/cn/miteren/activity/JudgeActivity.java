/*
 * Forwards straight to MainActivity and finishes, so nothing of its own stays on the back stack.
 * The theme is applied before super.onCreate, so it is set before the window is created.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.miteren.utils.ThemeUtils;
import cn.miteren.zhuntiku.MainActivity;

/**
 * Started by the splash screen: opens the main screen and closes itself.
 */
public class JudgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

/*
 * Shows the splash layout and posts one delayed SplashJumpRunnable through a SplashHandler built
 * with this activity. onDestroy clears everything pending, so leaving early cancels the jump.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;

/**
 * 闪屏页: shows the splash screen, then SplashJumpRunnable opens JudgeActivity.
 */
public class SplahActivity extends AppCompatActivity {

    /**
     * Milliseconds before the jump runs.
     */
    static final long SPLASH_DELAY = 2000;

    SplashHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new SplashHandler(this);
        handler.postDelayed(new SplashJumpRunnable(this), SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message, so the jump never runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

package cn.miteren.zhuntiku;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;

/**
 * The app's hub: hosts the study screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;

/**
 * 录播课程: opened with the course's "ProductsId"; shows which course it is.
 */
public class RecordPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_record_play);
        ((TextView) findViewById(R.id.record_play_product)).setText(getIntent().getStringExtra("ProductsId"));
    }
}

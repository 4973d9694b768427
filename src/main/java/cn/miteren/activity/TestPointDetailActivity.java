package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 考点详情 of a bought product (extras id (product), isChapter).
 */
public class TestPointDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtrasScreen.show(this, "考点详情");
    }
}

package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The exam points of a bought tag (extras typeid, ProductsId, TagID, mode = the tag's name).
 */
public class TestPointActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtrasScreen.show(this, getIntent().getStringExtra("mode"));
    }
}

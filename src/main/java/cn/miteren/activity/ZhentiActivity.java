package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;

/**
 * The past papers of a bought tag (extras typeid, id, TagID, type = the tag's name), under a banner
 * whose height BannerResizeRunnable sets.
 */
public class ZhentiActivity extends AppCompatActivity {
    View bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtrasScreen.show(this, getIntent().getStringExtra("type"));
        bannerLayout = findViewById(R.id.plain_extras_banner);
    }

    static class ZhentiActivityHolder {
        ZhentiActivity activity;
    }
}

/*
 * Shows the app name followed by the package's version name, under a title bar whose back arrow
 * closes the screen.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

/**
 * 关于: the app's name and version.
 */
public class AboutZhunTiKuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_about);
        String name = AppUtils.getString(R.string.app_name);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("关于" + name);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts empty, so a failed package lookup shows the name followed only by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_app_name)).setText(name + " " + version);
    }
}

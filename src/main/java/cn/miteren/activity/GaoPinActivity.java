package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 高频考点 of a bought product (extras SysClassId, dindaType).
 */
public class GaoPinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtrasScreen.show(this, "高频考点");
    }
}

/*
 * Reads the three fields and checks that none is blank after trimming. Only then does it copy them
 * into the public statics, set result 50 and finish. The statics outlive the activity, so the
 * caller can read them after it sees result 50. Cancel finishes without touching them or setting a
 * result.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.miteren.hdyzhuntiku.R;

/**
 * The secret-paper agreement form a first-time buyer signs with real name, ID-card number and
 * mobile, prefilled from the extras RealName, IDCard and Mobile. Confirming keeps the details in
 * the static fields and ends with result 50; cancelling ends without.
 */
public class ShengJiSeverDailog extends Activity implements View.OnClickListener {
    public static String mobile;
    public static String realName;
    public static String idCard;

    private EditText realNameInput;
    private EditText idCardInput;
    private EditText mobileInput;
    private ToastUtil toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengji_sever_dailog);
        toaster = new ToastUtil(this);
        realNameInput = (EditText) findViewById(R.id.shengji_dialog_realname);
        idCardInput = (EditText) findViewById(R.id.shengji_dialog_idcard);
        mobileInput = (EditText) findViewById(R.id.shengji_dialog_mobile);
        // A missing extra gives null, and setText shows null as an empty field.
        realNameInput.setText(getIntent().getStringExtra("RealName"));
        idCardInput.setText(getIntent().getStringExtra("IDCard"));
        mobileInput.setText(getIntent().getStringExtra("Mobile"));
        findViewById(R.id.shengji_dialog_ok).setOnClickListener(this);
        findViewById(R.id.shengji_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shengji_dialog_ok) {
            String name = realNameInput.getText().toString().trim();
            String card = idCardInput.getText().toString().trim();
            String phone = mobileInput.getText().toString().trim();
            // A blank field keeps the form open: the early return skips finish, so the user can
            // fill in what is missing.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(card) || TextUtils.isEmpty(phone)) {
                toaster.show("请填写完整的信息");
                return;
            }
            realName = name;
            idCard = card;
            mobile = phone;
            setResult(50);
        }
        // The cancel button also reaches this line, leaving the result unset, which is
        // RESULT_CANCELED.
        finish();
    }
}

/*
 * Settings screen for the signed-in user: it toggles the night theme, opens the zone, download
 * manager, about and login screens, signs out, and chooses where downloads are stored. Stored
 * preferences supply the username and exam id, which loadZones sends to fetch the user's zone. A
 * zone chosen on another screen comes back through onActivityResult. The storage dialog keeps a
 * pending choice in useSdCard and writes the "s_downloadpath" preference only when confirmed.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.InsertUserZoneBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.widget.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;

import com.google.gson.Gson;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView zoneText;
    private ViewDialog savePathDialog;
    private ImageView rootCardCheck, sdCardCheck;
    private String rootPath, sdPath, downloadPath;
    private TextView downloadButton;
    private String examId, username;
    private boolean isVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout inflates with it; night
        // mode in onClick relies on recreate() running this again.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_setting);
        // Registered with the application here and removed again in onDestroy.
        SysApplication.getInstance().addActivity(this);
        toastUtil = new ToastUtil(this);
        username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        examId = (String) SpUtil.get(AppUtils.getContext(), "examId", "");
        isVisitor = (Boolean) SpUtil.get(AppUtils.getContext(), "IsVisitor", false);
        //下载存储卡切换弹出框
        final View inflate = AppUtils.inflate(R.layout.setting_change_saveaddress);
        // Built once but opened only when external storage is mounted; the two size labels are
        // filled now and not refreshed later.
        savePathDialog = new ViewDialog(this, R.style.customDialog, inflate);

        rootCardCheck = (ImageView) inflate.findViewById(R.id.rootcard);
        rootCardCheck.setOnClickListener(this);
        sdCardCheck = (ImageView) inflate.findViewById(R.id.sdcard);
        sdCardCheck.setOnClickListener(this);

        inflate.findViewById(R.id.nosavepath).setOnClickListener(this);
        inflate.findViewById(R.id.savepath).setOnClickListener(this);

        ((TextView) inflate.findViewById(R.id.rootcard_tv)).setText("内置存储卡:" + AppUtils.getStorageSize(false) + "GB");
        ((TextView) inflate.findViewById(R.id.sdcard_tv)).setText("外置存储卡:" + AppUtils.getStorageSize(true) + "GB");

        // The zone request goes out before initViews sets zoneText.
        loadZones();
        initViews();
    }

    private ToastUtil toastUtil;
    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("设置");
        titleBar.getBackView().setOnClickListener(this);
        findViewById(R.id.myself_exit_login).setOnClickListener(this);
        findViewById(R.id.myself_mode_night).setOnClickListener(this);
        findViewById(R.id.setting_zone).setOnClickListener(this);
        findViewById(R.id.myself_download_manager).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.myself_app);
        textView.setText("关于" + AppUtils.getString(com.lecloud.skin.R.string.app_name));
        textView.setOnClickListener(this);
        findViewById(R.id.myself_change_login).setOnClickListener(this);
        zoneText = (TextView) findViewById(R.id.setting_select_zone);

        downloadButton = (TextView) findViewById(R.id.setting_download);
        downloadButton.setOnClickListener(this);
        // Internal downloads go under zhuntiku/play on the internal storage path, and external
        // ones go to this app's Movies folder under Android/data on the removable path.
        try {
            rootPath = AppUtils.getStoragePath(this, false) + "/zhuntiku/play";
            sdPath = AppUtils.getStoragePath(this, true) + "/Android/data/" + getPackageName() + "/files/Movies";
            LogUtils.log("getPackageName:" + getPackageName() + ";rootpath:" + rootPath + ";sdpath:" + sdPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadPath = (String) SpUtil.get(AppUtils.getContext(), "s_downloadpath", "");
        LogUtils.log("path:" + downloadPath);
        // Only an exact match with rootPath counts as internal. Any other stored value, including
        // the empty default on first run, shows the external label and preselects the SD card.
        if (rootPath.equals(downloadPath)) {
            downloadButton.setText("下载设置(内置存储卡:" + AppUtils.getStorageSize(false) + "GB)");
            useSdCard = false;
        } else {
            downloadButton.setText("下载设置(外置存储卡:" + AppUtils.getStorageSize(true) + "GB)");
            useSdCard = true;
        }
    }

    /**
     * Pending storage choice, set by the radio images and read only when the dialog is confirmed.
     */
    private boolean useSdCard;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_zone:
                Intent zone_intent = new Intent(AppUtils.getContext(), SettingZoneActivity.class);
                startActivityForResult(zone_intent, 1);
                break;
            case R.id.myself_mode_night:
                // Flips the stored theme flag and recreates the activity so onCreate applies it
                // again.
                boolean theme = (Boolean) SpUtil.get(AppUtils.getContext(), "theme", false);
                SpUtil.put(AppUtils.getContext(), "theme", !theme);
                recreate();
                break;
            case R.id.myself_download_manager:
                Intent downloadIntent = new Intent(AppUtils.getContext(), Activity_DownLoadManage.class);
                startActivity(downloadIntent);
                break;
            case R.id.setting_download:
                // The dialog opens only when primary external storage reports MEDIA_MOUNTED; in
                // any other state a toast says there is no card to switch to.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePathDialog.show();
                } else {
                   toastUtil.show("您没有可切换的外置存储卡");
                }
                break;
            case R.id.myself_app:
                Intent appIntent = new Intent(AppUtils.getContext(), AboutZhunTiKuActivity.class);
                startActivity(appIntent);
                break;
            case R.id.myself_change_login:  //账号切换
                Intent loginIntent = new Intent(AppUtils.getContext(), DynamicLoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.myself_exit_login:  //退出登录
                // Signing out clears the stored credentials and sets an empty push alias, whose
                // result goes to the callback.
                SpUtil.put(SettingActivity.this, "username", "");
                SpUtil.put(SettingActivity.this, "password", "");
                JPushInterface.setAlias(this, "", new SettingActivityTagAliasCallback(this));
                Toast.makeText(AppUtils.getContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.rootcard:     //内置存储卡选择
                useSdCard = false;
                // The chosen mark is tinted with the theme colour and the other reverts to the
                // plain unchecked image.
                rootCardCheck.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorTheme));
                sdCardCheck.setImageDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no));
                break;
            case R.id.sdcard:       //外置存储卡选择
                useSdCard = true;
                sdCardCheck.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorTheme));
                rootCardCheck.setImageDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no));
                break;
            case R.id.nosavepath:   //取消
                if (savePathDialog != null && savePathDialog.isShowing()) {
                    savePathDialog.dismiss();
                }
                break;
            case R.id.savepath:     //确定
                if (savePathDialog != null && savePathDialog.isShowing()) {
                    savePathDialog.dismiss();
                }
                // The path is stored before refreshDownloadPath is called, and the button label
                // follows the choice.
                if (useSdCard) {
                    SpUtil.put(AppUtils.getContext(), "s_downloadpath", sdPath);
                    downloadButton.setText("下载设置(外置存储卡:" + AppUtils.getStorageSize(true) + "GB)");
                } else {
                    SpUtil.put(AppUtils.getContext(), "s_downloadpath", rootPath);
                    downloadButton.setText("下载设置(内置存储卡:" + AppUtils.getStorageSize(false) + "GB)");
                }
                AppUtils.refreshDownloadPath();
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 matches the zone screen launch. Result code 1 is this app's own value, not
        // RESULT_OK (-1), so any other result, including a back press, leaves the label unchanged.
        if (requestCode == 1 && resultCode == 1) {
            String zoneName = data.getStringExtra("zoneName");
            zoneText.setText(zoneName + "");
        }
    }

    public void loadZones() {
        InsertUserZoneBean insertUserZoneBean = new InsertUserZoneBean();
        InsertUserZoneBean.InsertUserZoneData data = new InsertUserZoneBean.InsertUserZoneData();
        data.UserName = username;
        data.SysClassId = examId;
        insertUserZoneBean.Data = data;
        // Posts the username and exam id as JSON, and requestZone tags the reply for handler.
        new HttpTask(AppUtils.getContext(), handler, "http://exam-api.example/api/ApplyArea/GetApplyArea",
                new Gson().toJson(insertUserZoneBean), requestZone).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // Drops every pending message and callback on handler so no late reply reaches the
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A constant 0x01, so its use in loadZones, above this declaration, already sees the value.
     */
    private final int requestZone = 0x01;
    private Handler handler = new SettingActivityHandler(this);
}

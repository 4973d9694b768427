/*
 * Sets up process-wide state at startup and keeps a static registry of open activities. onCreate
 * saves the app context, the main thread and a main-thread Handler, applies the saved theme and
 * seeds a download path. It starts the player, crash and speech SDKs only in the main process, and
 * starts messaging, push, lifecycle callbacks and the image loader in every process. The static
 * activity and tag lists are shared by all callers and are changed through the add and remove
 * methods.
 */
package cn.miteren.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.iflytek.cloud.SpeechUtility;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.tencent.TIMManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends MultiDexApplication {
    private static final String TAG = "JPush";
    private static Context appContext;
    private static int mainThreadId;
    private static Thread mainThread;
    private static Handler mainHandler;
    /**
     * Static so every caller shares one list; finishing an activity leaves its entry here, and
     * removeActivity takes it out.
     */
    public static List<Activity> activities = new LinkedList<Activity>();
    /**
     * Kept apart from activities: removeActivity leaves tags alone, so they need
     * removeActivityTag.
     */
    public static List<String> activityTags = new LinkedList<String>();
    private static SysApplication instance;



    /**
     * Returns null when the running-process list is null or no entry has that pid.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }
    public  static String processName = null;
    @Override
    public void onCreate() {
        Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        // Captured in onCreate, which runs on the main thread, so the tid, thread and Handler
        // below all belong to that thread.
        appContext = getApplicationContext();
        mainThreadId = android.os.Process.myTid();    //线程id
        mainThread = Thread.currentThread();
        mainHandler = new Handler();
        // 切换主题
        if ((Boolean) SpUtil.get(AppUtils.getContext(), "theme", false)) {
            // Chosen when the saved theme flag is true; with nothing saved, the default false
            // gives the day theme.
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDay);
        }
        // Downloads go to the built-in folder that the settings offer until another is chosen there.
        if ("".equals(SpUtil.get(appContext, "s_downloadpath", ""))) {
            SpUtil.put(appContext, "s_downloadpath", AppUtils.getStoragePath(appContext, false) + "/zhuntiku/play");
        }
        // Only the main process, whose name equals the package name, starts these SDKs; a null
        // name fails the test and skips them.
        String pidProcessName = getProcessNameByPid(this, android.os.Process.myPid());
        if (getApplicationInfo().packageName.equals(pidProcessName)) {
            // Host type defaults to 1 when not saved; an exception from player setup is printed
            // and startup goes on.
            int type = this.getSharedPreferences("host", MODE_PRIVATE).getInt("host", 1);
            try {
                LeCloudPlayerConfig.setHostType(type);
                LeCloudPlayerConfig.init(this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            SpeechUtility.createUtility(appContext,
                    "appid=YOUR_IFLYTEK_APP_ID");

        }
        if (!getApplicationInfo().packageName.equals(getCurrentProcessName(getApplicationContext()))
                && "io.rong.push".equals(getCurrentProcessName(getApplicationContext()))) {
        }
        // 初始化 SDK
        TIMManager.getInstance().init(getApplicationContext());

        //极光推送
        JPushInterface.setDebugMode(false);    // 关闭调试日志
        JPushInterface.init(this);            // 初始化 JPush

        // Unlike the SDKs above, these run in every process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Same lookup as getProcessNameByPid, for the calling process.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取主线程的id
     */
    public static int getTid() {
        return mainThreadId;
    }

    /**
     * 获取主线程
     */
    public static Thread getMainThread() {
        return mainThread;
    }

    /**
     * 获取主线程的handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }


    /**
     * Synchronized so two threads cannot both see null and each create an object.
     */
    public static synchronized SysApplication getInstance() {
        LogUtils.log("instance::" + instance);
        if (null == instance) {
            instance = new SysApplication();
        }
        return instance;
    }

    // 添加Activity
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Adds to both lists; hasActivityTag then finds the tag until removeActivityTag drops it.
     */
    public void addActivityWithTag(Activity activity, String tag) {
        activities.add(activity);
        activityTags.add(tag);
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * The finally block exits the process even if a finish call throws; activities after that one
     * are then not finished.
     */
    public static void finishAllAndExit() {
        try {
            for (Activity activity : activities) {
                if (null != activity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            Log.e("wen", "close:" + activity.getLocalClassName());
            if (null != activity) {
                activity.finish();
            }
        }
    }

    /**
     * Breaking right after remove stops the for-each loop from reading the changed list again,
     * which could throw ConcurrentModificationException.
     */
    public void removeActivity(Activity activity) {
        for (Activity activityOne : activities) {
            Log.e("wen", "close:" + activity.getLocalClassName());
            if (activityOne.equals(activity)) {
                activities.remove(activityOne);
                break;
            }
        }
    }

    public void removeActivityTag(String nameTag) {
        // Drops only the first matching tag, so a tag added twice needs two calls.
        activityTags.remove(nameTag);
        LogUtils.log("移出" + nameTag);
    }

    public boolean hasActivityTag(String tag) {
        return activityTags.contains(tag);
    }

    /**
     * 方法描述：判断本应用是否在前台运行
     *
     */
    public static boolean isAppInForeground() {
        // Reads appContext, so onCreate must have run. True only if a foreground-importance
        // process has this app's process name.
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(appContext.getApplicationInfo().processName)) {
                LogUtils.log("MainActivity isRunningForeGround");
                return true;
            }
        }
        LogUtils.log("MainActivity isRunningBackGround");
        return false;
    }

    public int activityCount = 0;
}

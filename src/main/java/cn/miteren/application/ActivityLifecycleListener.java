/*
 * Counts started activities on the given SysApplication: each onActivityStarted adds one and each
 * onActivityStopped takes one away. The other callbacks do nothing. It takes effect only once
 * registered as the application's lifecycle callbacks. When moving between two screens, Android
 * starts the next one before stopping the previous, so the count does not fall to 0 in between.
 */
package cn.miteren.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps SysApplication.activityCount at the number of started activities, so the app knows
 * whether one of its screens is in the foreground.
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final SysApplication application;

    ActivityLifecycleListener(SysApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        application.activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.activityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

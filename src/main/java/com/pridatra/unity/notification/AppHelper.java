/*
 * Process-wide singleton that tells whether the app is in the foreground. Init registers a
 * NotifyDefaultLifecycleObserver on ProcessLifecycleOwner only when given an Activity, posting
 * that to the UI thread; isAppInForeground reports false until that registration has run.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

public class AppHelper {

    private static class AppHelperFactory {
        private static AppHelper helper = new AppHelper();
    }

    public static AppHelper getInstance() {
        return AppHelperFactory.helper;
    }

    private NotifyDefaultLifecycleObserver mObserver;

    public void Init(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(this::registerLifecycleObserver);
        }
        // Set at once, before the posted registration may have run, and also for non-Activity
        // contexts, so isInitialized can be true while isAppInForeground still returns false.
        isInitialized = true;
    }

    private void registerLifecycleObserver() {
        mObserver = new NotifyDefaultLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mObserver);
    }

    public boolean isAppInForeground() {
        if (mObserver == null) {
            return false;
        }
        return mObserver.isAppInForeground();
    }

    private boolean isInitialized;
    public boolean isInitialized(){
        return isInitialized;
    }

}

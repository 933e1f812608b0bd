/*
 * Six callbacks, one for each lifecycle event, each given the LifecycleOwner that changed state.
 */
package com.pridatra.unity.tools.callbacks;

import androidx.lifecycle.LifecycleOwner;

/**
 * The caller's lifecycle listener, handed to AppDefaultLifecycleObserver.
 */
public interface AppLifecycleObserver {
    void onCreate(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);
}

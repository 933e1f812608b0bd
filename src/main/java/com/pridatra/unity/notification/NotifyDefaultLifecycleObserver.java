/*
 * Tracks foreground state by counting resume against pause events of the lifecycle it observes;
 * the app counts as foreground while the count is above zero. Registered on ProcessLifecycleOwner,
 * as AppHelper does, it sees one resume when the first activity resumes and one pause after the
 * last pauses, so the count moves between 0 and 1. Adding it to an already resumed lifecycle
 * replays onResume, so the count starts correct.
 */
package com.pridatra.unity.notification;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class NotifyDefaultLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Not synchronized; the lifecycle delivers events on the main thread.
     */
    private int activityCount = 0;

    public boolean isAppInForeground() {
        return activityCount > 0;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        // Paired with the increment in onResume; the other overrides only call the interface
        // defaults and do not touch the count.
        activityCount--;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        activityCount++;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}

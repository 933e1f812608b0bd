/*
 * Relays the six DefaultLifecycleObserver callbacks to a wrapped AppLifecycleObserver, running
 * each relay through the activity's runOnUiThread. Nothing is forwarded when the activity is null,
 * and each relay does nothing when the observer is null.
 */
package com.pridatra.unity.tools.callbacks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AppDefaultLifecycleObserver implements DefaultLifecycleObserver {
    private AppLifecycleObserver mObserver;
    /**
     * Used only for runOnUiThread; it stays referenced for the life of this observer, including
     * after onDestroy.
     */
    private Activity mActivity;

    /**
     * Either argument may be null; every use of both fields checks for it.
     */
    public AppDefaultLifecycleObserver(Activity act, AppLifecycleObserver observer) {
        mActivity = act;
        mObserver = observer;
    }

    /**
     * Each dispatch helper rechecks mObserver when the posted lambda runs rather than when it is
     * queued.
     */
    private void dispatchCreate(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onCreate(owner);
        }
    }

    private void dispatchStart(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onStart(owner);
        }
    }

    private void dispatchResume(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onResume(owner);
        }
    }

    private void dispatchPause(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onPause(owner);
        }
    }

    private void dispatchStop(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onStop(owner);
        }
    }

    private void dispatchDestroy(LifecycleOwner owner) {
        if (mObserver != null) {
            mObserver.onDestroy(owner);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // The interface's default methods are empty, so these super calls have no effect beyond
        // the relay below.
        DefaultLifecycleObserver.super.onCreate(owner);
        if (mActivity != null) {
            // runOnUiThread runs the lambda at once when already on the UI thread and otherwise
            // queues it, so the observer may hear of an event after this method returns.
            mActivity.runOnUiThread(() -> dispatchCreate(owner));
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> dispatchStart(owner));
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> dispatchResume(owner));
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> dispatchPause(owner));
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> dispatchStop(owner));
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> dispatchDestroy(owner));
        }
    }
}

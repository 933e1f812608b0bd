/*
 * Robolectric tests that call UnityShareTools, VibratorTools, DeviceTools,
 * AppDefaultLifecycleObserver and FirebaseEvent with a real activity, then check what that
 * activity and the platform shadows recorded: started intents, vibrator calls, media store writes
 * and analytics bundles. Every test shares the activity field and the two helpers, install() and
 * started(). Tests that change static state, such as Build.VERSION.SDK_INT or the FirebaseEvent
 * singleton, put it back in a finally block so later tests see the normal values.
 */
package com.pridatra.unity.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridatra.unity.notification.FirebaseEvent;
import com.pridatra.unity.tools.callbacks.AppDefaultLifecycleObserver;
import com.pridatra.unity.tools.callbacks.AppLifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class UnityToolsTest {
    /**
     * setup() takes the activity through create, start and resume. JUnit builds a new test object
     * for each test method, so no test sees intents left over from another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers the package with the shadow package manager so lookups by that name find it.
     * Before this call shareToApp reports false for that name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null if none is left. Calls
     * must therefore match the order in which activities were started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareToAppNamedOrThroughChooser() {
        assertFalse(UnityShareTools.shareToApp(activity, "com.whatsapp", "Play"));
        install("com.whatsapp");
        assertTrue(UnityShareTools.shareToApp(activity, "com.whatsapp", "Play"));
        Intent intent = started();
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("Play", intent.getStringExtra(Intent.EXTRA_TEXT));
        // With an empty package name the share is wrapped in a chooser, so the text sits on the
        // inner intent in EXTRA_INTENT, not on the chooser itself.
        assertTrue(UnityShareTools.shareToApp(activity, "", "Play"));
        intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("Play", intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageToAppGivesFileProviderUriAndText() throws Exception {
        // The file is never written here, because only its path goes into the content URI. The
        // files-dir file maps to the "files" segment under the provider authority.
        File image = new File(activity.getFilesDir(), "shot.png");
        assertTrue(UnityShareTools.shareImageToApp(activity, "", image.getPath(), "Look"));
        Intent intent = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look", intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pridatra.unity.notification.fileprovider/files/shot.png", uri.toString());

        // Facebook goes through its share dialog, which the host app's initialised SDK shows.
        FacebookSdk.setApplicationId("1234");
        FacebookSdk.setClientToken("token");
        FacebookSdk.sdkInitialize(activity);
        install("com.facebook.katana");
        assertTrue(UnityShareTools.shareImageToApp(activity, "com.facebook.katana", image.getPath(), "Look"));
        // Only the class name of the started component is checked, so the test needs no running
        // Facebook UI.
        assertEquals(FacebookActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, while result is null. Each pass
     * idles the main looper so posted callbacks can run. On timeout it returns quietly and the
     * next assert fails.
     */
    private void idleUntil(Supplier<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void saveImageReportsToCallbackAndToast() throws Exception {
        // Registers the fake provider under the MediaStore authority so saveImage's insert and
        // openFile calls resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 4x4 PNG so saveImage gets an image it can decode instead of an empty
            // file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stays null until the callback runs, which is the condition idleUntil waits for.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        UnityShareTools.saveImage(activity, image.getPath(), saved::set);
        idleUntil(saved::get);
        assertTrue(saved.get());

        // The overload without a callback reports through a toast. The wait ends at the first
        // toast shown, whatever its text.
        UnityShareTools.saveImage(activity, image.getPath());
        idleUntil(ShadowToast::getTextOfLatestToast);
        assertEquals("Succeed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The host's media store, which keeps an inserted image in one file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Every insert gets the same row URI, ending in "1", no matter what values it is given.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        /**
         * Reports one row changed, so any update after the write counts as successful.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }

        /**
         * Every URI maps to one cache file named "image", so each save overwrites the last. The
         * mode string, such as "w", is turned into open flags.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "image"), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void shareToSmsAndEmail() {
        // SMS uses ACTION_SENDTO with an empty smsto: address and carries the body in the
        // "sms_body" extra. Email uses ACTION_SEND with EXTRA_TEXT.
        UnityShareTools.shareToSMS(activity, "Join me");
        Intent intent = started();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:", intent.getDataString());
        assertEquals("Join me", intent.getStringExtra("sms_body"));
        UnityShareTools.shareToEmail(activity, "Join me");
        intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Join me", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachVibratorCallReachesTheVibrator() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Without this the shadow reports no amplitude control and the assertion below would fail.
        shadowOf(vibrator).setHasAmplitudeControl(true);
        assertTrue(VibratorTools.hasVibrator(activity));
        assertTrue(VibratorTools.hasAmplitudeControl(activity));
        VibratorTools.vibrator(activity, 120L);
        assertEquals(120L, shadowOf(vibrator).getMilliseconds());
        // A repeat of -1 plays the pattern once. The shadow records the pattern exactly as passed.
        VibratorTools.vibrator(activity, new long[]{0, 200, 100, 200}, -1);
        assertArrayEquals(new long[]{0, 200, 100, 200}, shadowOf(vibrator).getPattern());
        // Amplitudes range from 0 to 255, and repeat 0 loops from index 0. The shadow keeps the
        // timings and the repeat index but the amplitudes are not checked here.
        VibratorTools.vibrator(activity, new long[]{0, 50}, new int[]{0, 255}, 0);
        assertArrayEquals(new long[]{0, 50}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // A single duration with an amplitude shows up in the shadow as a one-element pattern,
        // here {80}.
        VibratorTools.vibrator(activity, 80L, 128);
        assertArrayEquals(new long[]{80}, shadowOf(vibrator).getPattern());
        VibratorTools.vibrator(activity, VibrationEffect.EFFECT_CLICK);
        assertEquals(VibrationEffect.EFFECT_CLICK, shadowOf(vibrator).getEffectId());
        VibratorTools.cancel(activity);
        assertTrue(shadowOf(vibrator).isCancelled());

        // With no vibrator reported, the next call leaves the vibrator idle.
        shadowOf(vibrator).setHasVibrator(false);
        VibratorTools.vibrator(activity, 500L);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void vibratorBelowApi26FallsBackWithoutVibrationEffect() {
        // A mock, not the shadow, so the exact Vibrator overload used can be verified. The wrapper
        // returns it for every service name.
        Vibrator vibrator = mock(Vibrator.class);
        when(vibrator.hasVibrator()).thenReturn(true);
        Context context = new ContextWrapper(activity) {
            public Object getSystemService(String name) { return vibrator; }
        };
        int sdk = Build.VERSION.SDK_INT;
        // Forces API 25 (N_MR1), which is below API 26 where VibrationEffect first appears. The
        // real value saved above is put back in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            VibratorTools.vibrator(context, 80L, 128);
            VibratorTools.vibrator(context, VibrationEffect.EFFECT_CLICK);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On the older API the amplitude call falls back to vibrate(long) with the duration alone.
        // The predefined effect call makes no VibrationEffect call at all.
        verify(vibrator).vibrate(80L);
        verify(vibrator, never()).vibrate(any(VibrationEffect.class));
    }

    @Test
    public void deviceIdIsStableAndAdvertisingIdNullWithoutPlayServices() throws Exception {
        String id = DeviceTools.getDeviceID(activity);
        assertFalse(id.isEmpty());
        // Calling twice shows the ID is stable, not generated fresh on each call.
        assertEquals(id, DeviceTools.getDeviceID(activity));
        // The "unset" start value shows that the thread really ran and stored null, rather than
        // never setting anything.
        AtomicReference<String> advertisingId = new AtomicReference<>("unset");
        Thread thread = new Thread(() -> advertisingId.set(DeviceTools.getGoogleAdvertisingID(activity)));
        thread.start();
        thread.join();
        assertNull(advertisingId.get());
    }

    @Test
    public void lifecycleEventsReachTheObserver() {
        List<String> events = new ArrayList<>();
        AppLifecycleObserver observer = new AppLifecycleObserver() {
            public void onCreate(LifecycleOwner owner) { events.add("create"); }
            public void onStart(LifecycleOwner owner) { events.add("start"); }
            public void onResume(LifecycleOwner owner) { events.add("resume"); }
            public void onPause(LifecycleOwner owner) { events.add("pause"); }
            public void onStop(LifecycleOwner owner) { events.add("stop"); }
            public void onDestroy(LifecycleOwner owner) { events.add("destroy"); }
        };
        LifecycleOwner owner = mock(LifecycleOwner.class);
        // createUnsafe skips the main-thread check, and the mocked owner is only an identity.
        LifecycleRegistry registry = LifecycleRegistry.createUnsafe(owner);
        registry.addObserver(new AppDefaultLifecycleObserver(activity, observer));
        // Moving straight to RESUMED dispatches create, start and resume in that order. Moving to
        // DESTROYED then dispatches pause, stop and destroy. The wrapper forwards each one to the
        // observer.
        registry.setCurrentState(Lifecycle.State.RESUMED);
        registry.setCurrentState(Lifecycle.State.DESTROYED);
        assertEquals("[create, start, resume, pause, stop, destroy]", events.toString());
    }

    @Test
    public void firebaseMapEventKeepsSupportedValues() throws Exception {
        // FirebaseEvent holds a static singleton in sEvent. It is cleared before the test and
        // again in finally, so the instance built with the mocked analytics neither comes from nor
        // leaks into other tests.
        Field instance = FirebaseEvent.class.getDeclaredField("sEvent");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        // The static mock of getInstance lasts only inside this try block.
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
            HashMap<String, Object> params = new HashMap<>();
            params.put("int", 1);
            params.put("long", 2L);
            params.put("float", 1.5f);
            params.put("double", 2.5);
            params.put("text", "a");
            params.put("flag", true);
            // Eight entries go in. The null value and the list are not kept, which leaves the six
            // counted below.
            params.put("none", null);
            params.put("list", new ArrayList<String>());
            // The name " level up " reaches Firebase as "levelup", with its spaces removed.
            FirebaseEvent.getInstance(activity).logEvent(" level up ", params);
            ArgumentCaptor<Bundle> bundle = ArgumentCaptor.forClass(Bundle.class);
            verify(analytics).logEvent(eq("levelup"), bundle.capture());
            assertEquals(6, bundle.getValue().size());
            assertEquals(1.5f, bundle.getValue().getFloat("float"), 0f);
            assertEquals(2L, bundle.getValue().getLong("long"));
            assertNotNull(bundle.getValue().getString("text"));
            FirebaseEvent.getInstance(activity).logEvent("open");
            // The name-only overload logs with a null bundle.
            verify(analytics).logEvent("open", null);
            FirebaseEvent.getInstance(activity).logEvent("level", "number", 3);
            FirebaseEvent.getInstance(activity).logEvent("level", "name", "cave");
            // The captor keeps every value it captured. Index 0 is the map event's bundle, and
            // indexes 1 and 2 are the two "level" events in call order.
            verify(analytics, times(2)).logEvent(eq("level"), bundle.capture());
            assertEquals(3, bundle.getAllValues().get(1).getInt("number"));
            assertEquals("cave", bundle.getAllValues().get(2).getString("name"));
        } finally {
            instance.set(null, null);
        }
    }
}

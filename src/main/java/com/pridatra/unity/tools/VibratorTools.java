/*
 * Static vibration helpers with no shared state: each call fetches the Vibrator system service and
 * returns without effect when it is null or the device has no vibrator. Each method then chooses
 * the API by SDK level, using VibrationEffect from API 26 and predefined effects from API 29.
 */
package com.pridatra.unity.tools;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibratorTools {
    //检测
    public static boolean hasVibrator(Context context) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing service counts as no vibrator.
        if(vibrator == null) {
            return false;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        return vibrator.hasVibrator();
    }

    //检测
    public static boolean hasAmplitudeControl(Context context) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
            return false;
        }

        //是否有振幅控制震动强度
        boolean hasAmplitude = false;
        // hasAmplitudeControl exists only from API 26, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasAmplitude = vibrator.hasAmplitudeControl();
        }

        return hasAmplitude;
    }

    //停止
    public static void cancel(Context context) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
            return;
        }
        // Also stops a repeating pattern started with repeat 0 or above.
        vibrator.cancel();
    }
    //回执震动 不建议使用
    public static void vibrator(Context context, long ms) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
            return;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        if (!vibrator.hasVibrator()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //1.一个参数的 震动指定的时间（安卓highApi不建议使用）
            vibrator.vibrate(ms);
        } else {
            vibrator.vibrate(ms);
        }
    }

    //回执震动
    public static void vibrator(Context context, long[] pattern, int repeat) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
            return;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        if (!vibrator.hasVibrator()) {
            return;
        }

        // pattern alternates wait and vibrate durations in ms, starting with a wait; repeat is the
        // index to loop back to, or -1 to play once. Example: {0, 200, 100, 200} with -1 vibrates
        // 200 ms, pauses 100 ms, then vibrates 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //3.计时震动，-1 执行一次（0的时候一直循环）
            vibrator.vibrate(pattern, repeat);
        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }

    //回执震动
    public static void vibrator(Context context, long[] pattern, int[] amplitudes, int repeat) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null) {
            return;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        if (!vibrator.hasVibrator()) {
            return;
        }

        // On API 26 and up, amplitudes holds one amplitude (0 to 255) per pattern entry and must
        // match its length; below that, amplitudes is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //4.计时震动，-1 执行一次（0的时候一直循环）
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, repeat));
        } else {
            // Here pattern is read as alternating wait and vibrate times, while createWaveform
            // above treats each entry as a segment at its own amplitude, so {100, 200, 100} with
            // amplitudes {255, 0, 255} is on-off-on above but off-on-off here.
            vibrator.vibrate(pattern, repeat);
        }
    }

    //回执震动
    public static void vibrator(Context context, long ms, int amplitude) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // On API 26 and up createOneShot throws IllegalArgumentException unless ms is above 0 and
        // amplitude is 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE.
        if(vibrator == null) {
            return;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        if (!vibrator.hasVibrator()) {
            return;
        }

        // Amplitude can only be set from API 26 (O); below that it vibrates at the default strength.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //5. 第一个参数震动的时长 第二个参数震动的振幅
            vibrator.vibrate(VibrationEffect.createOneShot(ms, amplitude));
        } else {
            vibrator.vibrate(ms);
        }
    }

    //回执震动
    public static void vibrator(Context context, int effectId) {
        // 获取Vibrator震动器服务(获取震动器服务，需要加上震动的权限)
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // effectId should be a VibrationEffect EFFECT_ constant such as EFFECT_CLICK, as passed to
        // createPredefined.
        if(vibrator == null) {
            return;
        }

        // 判断是否有震动器(有的手机就没有振动器)
        if (!vibrator.hasVibrator()) {
            return;
        }

        // Predefined effects exist from API 29 (Q); below that nothing vibrates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //2.预置的效果
            vibrator.vibrate(VibrationEffect.createPredefined(effectId));
        }
    }
}

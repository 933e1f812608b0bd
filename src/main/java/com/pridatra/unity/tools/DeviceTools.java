/*
 * Static lookups for a device id and the Google advertising id; each returns null rather than
 * throwing when its lookup fails.
 */
package com.pridatra.unity.tools;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pridatra.unity.tools.id.DeviceIdGenerator;

import java.io.IOException;

public class DeviceTools {

    //设备信息
    public static String getDeviceID(Context context) {
        try {
            // Any exception from DeviceIdGenerator is swallowed and null is returned.
            return DeviceIdGenerator.readDeviceId(context);
        } catch (Exception e) {
        }
        return null;
    }

    //谷歌广告id
    public static String getGoogleAdvertisingID(Context context) {
        try {
            // getAdvertisingIdInfo blocks, so call this off the main thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return null;
    }
}

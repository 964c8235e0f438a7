/*
 * Builds one DeviceEntity from the telephony device id, the Wi-Fi MAC address and Build.SERIAL,
 * and caches it in the singleton so later calls return the same object. The two system-service
 * reads are guarded separately, so a SecurityException on one is logged and leaves only that field
 * at its default.
 */
package com.dortavel.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dortavel.common.entity.DeviceEntity;

/**
 * Reads the device identifiers once. An identifier the app may not read stays "".
 */
public class DeviceInfoProvider {
    private static DeviceInfoProvider instance;
    private DeviceEntity deviceEntity;

    public static synchronized DeviceInfoProvider getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized DeviceEntity getDeviceEntity(Context context) {
        if (deviceEntity != null) {
            return deviceEntity;
        }
        DeviceEntity entity = new DeviceEntity();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null service or device id leaves imei at its default.
            if (tm != null && tm.getDeviceId() != null) {
                entity.imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger2.warn("DeviceInfoProvider", "imei: " + e.getMessage());
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or connection info leaves mac at its default instead of
            // failing.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                entity.mac = info.getMacAddress();
            }
        } catch (SecurityException e) {
            Logger2.warn("DeviceInfoProvider", "mac: " + e.getMessage());
        }
        // Build.SERIAL is a static field, so it is read outside any try.
        if (Build.SERIAL != null) {
            entity.serial = Build.SERIAL;
        }
        // Cached only after all three reads, so a field that could not be read stays at its
        // default for later calls and is never read again.
        deviceEntity = entity;
        return entity;
    }
}

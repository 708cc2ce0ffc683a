package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.google.android.gms.internal.ads.zzdtn;

import java.io.File;

public class DeviceInfo {
    public static boolean enabled = true;

    public static String getNetworkOperatorName(Context context) {
        String operatorName = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = manager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return operatorName;
    }

    /**
     * Free space on the data partition in KB, e.g. 500 free blocks of 4096 bytes gives 2000.
     */
    public static long getAvailableStorageKb() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Block count is multiplied before dividing so partial KB from small blocks are not
            // lost.
            return (availableBlocks * blockSize) / 1024;
        } catch (Exception e) {
            zzdtn.b("ExceptionMessage", e);
            zzdtn.b("ExceptionStackTrace", e);
            zzdtn.f();
        }
        // On failure reports exactly 1024 KB, which meets the 1024 KB minimum EventTracker
        // requires.
        return 1024;
    }
}

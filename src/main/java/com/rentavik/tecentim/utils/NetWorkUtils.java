/*
 * Reports whether the device has an active, connected network, using the platform
 * ConnectivityManager.
 */
package com.rentavik.tecentim.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /** True while a network connection is up. */
    public static boolean IsNetWorkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service this reports no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network also gives false.
        return info != null && info.isConnected();
    }
}

/*
 * Answers connectivity questions using the system ConnectivityManager and TelephonyManager,
 * reached through BaseApplication. getNetworkType2 reports 0 for no active network, 2 for wifi,
 * and a mobile code from getMobileNetworkType. isNetworkConnected combines a wifi check, a scan of
 * all networks and that type code.
 */
package re.vilo.framework.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rentavik.architecture.core.base.application.BaseApplication;
import com.rentavik.architecture.logging.LogUtils;

public class NetworkUtil
{
  /**
   * isMobileNetworkOnly repeats isNetworkConnected, so this is true only when connected and
   * isWifiConnected returns true.
   */
  public static boolean isWifiNetworkAvailable()
  {
    return isNetworkConnected() ? !isMobileNetworkOnly() : false;
  }

  public static int getNetworkType2()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)BaseApplication.getApp().getSystemService("connectivity");

    if (connectivityManager == null)
    {
      return 0;
    }

    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

    int networkType = 0;

    if (activeNetInfo != null)
    {
      String netType = activeNetInfo.getTypeName();
      if ("mobile".equalsIgnoreCase(netType))
      {
        networkType = getMobileNetworkType();
      }
      else if ("wifi".equalsIgnoreCase(netType))
      {
        networkType = 2;
      }
    }

    return networkType;
  }

  /**
   * Maps the telephony network type into three groups returning 3, 4 or 5; any value not listed
   * returns 1.
   */
  public static int getMobileNetworkType() {
    TelephonyManager telephonyManager = (TelephonyManager)BaseApplication.getApp().getSystemService("phone");

    switch (telephonyManager.getNetworkType()) {
    case 1:
    case 2:
    case 4:
    case 7:
    case 11:
      return 3;
    case 3:
    case 5:
    case 6:
    case 8:
    case 9:
    case 10:
    case 12:
    case 14:
    case 15:
      return 4;
    case 13:
      return 5;
    }

    return 1;
  }

  public static boolean isNetworkConnected()
  {
    // A connected wifi network skips both the scan and the type check below.
    if (isWifiConnected())
    {
      return true;
    }

    boolean hasConnectivity = false;
    try
    {
      ConnectivityManager cm = (ConnectivityManager)BaseApplication.getApp().getSystemService("connectivity");

      if (cm == null)
      {
        LogUtils.warn("NetworkHelpers", "+++couldn't get connectivity manager");
      }
      else
      {
        NetworkInfo[] allNetworks = cm.getAllNetworkInfo();
        if (allNetworks != null)
        {
          for (int i = 0; i < allNetworks.length; ++i)
          {
            // Any network that is connected, connecting or merely reported available sets the
            // flag.
            if ((allNetworks[i].getState() == NetworkInfo.State.CONNECTED) || (allNetworks[i].getState() == NetworkInfo.State.CONNECTING) || (allNetworks[i].isAvailable()))
            {
              hasConnectivity = true;
              break;
            }

          }

        }

      }

    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    // A positive scan is overruled when getNetworkType2 finds no active wifi or mobile network,
    // such as when a network is only available but not active.
    if ((hasConnectivity) && (getNetworkType2() == 0))
    {
      LogUtils.warn("NetworkHelpers", "+++network is not available");
      hasConnectivity = false;
    }

    return hasConnectivity;
  }

  public static boolean isMobileNetworkOnly()
  {
    return isNetworkConnected() ? !isWifiConnected() : false;
  }

  public static boolean isWifiConnected() {
    ConnectivityManager connectivityManager = (ConnectivityManager)BaseApplication.getApp().getSystemService("connectivity");

    if (connectivityManager == null)
    {
      return false;
    }

    NetworkInfo mWifiConnect = null;
    try {
      // Any exception from the lookup counts as no wifi.
      mWifiConnect = connectivityManager.getNetworkInfo(1);
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    if (mWifiConnect == null)
      return false;

    return mWifiConnect.isConnected();
  }
}

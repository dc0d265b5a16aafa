/*
 * Reads Wi-Fi and connectivity state through system services taken from the BaseApp instance; only
 * the location check uses the caller's context. The helpers share no state, and each Wi-Fi helper
 * queries getConnectionInfo afresh, so results reflect the moment of each call.
 */
package velredor.com.baselib.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Locale;

import velredor.com.baselib.base.BaseApp;

/**
 * Network and Wi-Fi state of the device.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static WifiManager wifiManager() {
        return (WifiManager) BaseApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled() {
        return wifiManager().isWifiEnabled();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A connected mobile network gives false; the active network must be of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The connected network's name without quotes; "" when there is none or it is hidden.
     */
    public static String getWifiSsid() {
        WifiInfo info = wifiManager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform reports UNKNOWN_SSID when it cannot give the name, so that case returns ""
        // just as null does.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check keeps a lone quote, which both starts and ends the string, away from
        // substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The Wi-Fi address in dotted form, e.g. "192.168.1.5"; "0.0.0.0" when not connected.
     */
    public static String getWifiIpAddress() {
        WifiInfo info = wifiManager().getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android P the manager reports the overall location switch; before that, either the
        // GPS or the network provider being on counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

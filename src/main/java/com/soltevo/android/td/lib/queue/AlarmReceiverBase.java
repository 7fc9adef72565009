package com.soltevo.android.td.lib.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.preferences.SettingsActivity;

/**
 * Receives the repeating retry alarm set by ConnectionHelper.scheduleRetryAlarm. Each time it
 * restarts the failed downloads (and paused or queued ones, when the retry setting includes them)
 * through the download service, and cancels the alarm once interval retry is off or nothing is
 * left to retry.
 */
public abstract class AlarmReceiverBase extends BroadcastReceiver {

    public static String TAG = "AlarmReceiverBase";

    /**
     * Prepares the library (settings, service classes, actions) before the alarm is handled.
     */
    public abstract void onSetUp(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        onSetUp(context);
        if (!SettingsActivity.isAutoRetryOnInterval(context) || !QueueHolder.hasPending(context, true)) {
            UiHelper.logDebug(TAG, "Nothing to retry, canceling alarm");
            ConnectionHelper.cancelRetryAlarm(context);
            return;
        }
        // With "retry only on Wi-Fi", a round without Wi-Fi is skipped; the alarm stays set for
        // the next one, and Wi-Fi is asked to reconnect when the settings say so.
        if (SettingsActivity.isAutoRetryOnlyWifi(context) && !isWifiConnected(context)) {
            UiHelper.logDebug(TAG, "Not on Wi-Fi, skipping retry");
            if (SettingsActivity.isAutoRetryForceReconnectWifi(context)) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.reconnect();
            }
            return;
        }
        UiHelper.logDebug(TAG, "Retrying pending downloads");
        ConnectionHelper.startAutoService(context, true, true);
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

/*
 * Reacts to preference changes while the settings screen is in the foreground. It schedules or
 * cancels the retry alarm through ConnectionHelper when the auto-retry settings change, then
 * refreshes the screen's summaries for every key.
 */
package com.soltevo.android.td.preferences;

import android.content.SharedPreferences;

import com.soltevo.android.td.lib.ConnectionHelper;

class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final SettingsActivity settings;
    SettingsChangeListener(SettingsActivity settings) {
        this.settings= settings;
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Either key re-evaluates the on/off switch, so an interval change schedules again while
        // auto-retry is on and cancels while it is off.
        if(key.equals("autoRetryOnIntervalPref") || key.equals("autoRetryIntervalPref") ) {
            boolean status = SettingsActivity.isAutoRetryOnInterval(settings.activity);
            if (status) {
                ConnectionHelper.scheduleRetryAlarm(settings.activity);
            } else {
                ConnectionHelper.cancelRetryAlarm(settings.activity);
            }
        }
        else
        if(key.equals("autoRetryIncludePausedAndQueuedPref") )
        {
            // This branch only schedules; turning the option off leaves any existing alarm in
            // place.
            boolean status = SettingsActivity.isAutoRetryOnInterval(settings.activity) && SettingsActivity.isAutoRetryIncludePausedAndQueued(settings.activity);
            if( status ) {
                ConnectionHelper.scheduleRetryAlarm(settings.activity);
            }
        }
        settings.updateSummaries();

    }
}

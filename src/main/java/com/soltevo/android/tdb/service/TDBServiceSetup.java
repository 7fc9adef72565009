/*
 * Alarm-receiver hook that runs the app's configuration when the base class calls onSetUp;
 * TDBConfigurator.setUp returns at once after its first successful run.
 */
package com.soltevo.android.tdb.service;

import android.content.Context;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.lib.queue.AlarmReceiverBase;
import com.soltevo.android.tdbeta.config.TDBConfigurator;

public class TDBServiceSetup extends AlarmReceiverBase {
    @Override
    public void onSetUp(Context context) {
        UiHelper.logDebug("TDBServiceAlarmReceiver", "Setting up Lib");
        TDBConfigurator.setUp(context);
    }
}

/*
 * Queue service that fills in the global configuration before the base class's onCreate runs.
 */
package com.soltevo.android.tdb.service;

import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.tdbeta.config.TDBConfigurator;

public class TurboDownloaderService extends QueueHolder {
    @Override
    public void onCreate() {
        // The application context is not an Activity, so setUp shows no rating prompt from here.
        TDBConfigurator.setUp(getApplicationContext());
        super.onCreate();
    }
}

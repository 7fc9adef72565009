/*
 * Wraps one HttpURLConnection so that its disconnect call runs on whatever thread executes this
 * Runnable, with a debug log line before and after.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.base.UiHelper;

import java.net.HttpURLConnection;

class DisconnectRunnable implements Runnable
{

    private final HttpURLConnection connection;

    DisconnectRunnable(HttpURLConnection connection)
    {

        this.connection = connection;
    }

    @Override
    public void run ()
    {
        final String disconnectTAG = "HttpUtils";
        UiHelper.logDebug(disconnectTAG,"Closing Disconnect Thread started...");
        // A null connection is allowed; the run then only writes the two log lines.
        if (connection!=null)
        {
            UiHelper.logDebug(disconnectTAG,"Closing Conn Thread");
            connection.disconnect();
        }
        UiHelper.logDebug(disconnectTAG,"Closing Disconnect Thread finish...");
    }

}

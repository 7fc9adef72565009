/*
 * Releases an HTTP connection and its streams. Below KitKat the given streams are closed and the
 * connection is disconnected on the calling thread. From KitKat on the streams are not touched,
 * and only the connection is disconnected, on a new minimum-priority thread running
 * DisconnectRunnable, so this call returns without waiting for it.
 */
package com.soltevo.android.td.lib;

import android.os.Build;

import com.soltevo.android.base.UiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpUtils
{
    public static void disconnect(HttpURLConnection connection,InputStream inputStream, OutputStream outputStream)
    {
        final String TAG = "HttpUtils";
        UiHelper.logDebug(TAG,"disconnect Disconnecting");
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            if(inputStream!=null)
            {
                UiHelper.logDebug(TAG,"Closing in stream");
                try {
                    // A close failure is only printed, and the remaining steps still run.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream!=null)
            {
                UiHelper.logDebug(TAG,"Closing out stream");
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(connection!=null)
            {

                UiHelper.logDebug(TAG,"Closing disconnect Detected prior Kit Kat version disconnecting started");
                connection.disconnect();
                UiHelper.logDebug(TAG,"Closing disconnect Detected prior Kit Kat version disconnecting finish");
            }
        }else
        {
            // On KitKat and above disconnect on a background thread
            UiHelper.logDebug(TAG,"Closing disconnect Detected Kit Kat and above");
            // The connection may be null here; DisconnectRunnable then only logs.
            Thread disconnectThread = new Thread(new DisconnectRunnable(connection));
            disconnectThread.setPriority(Thread.MIN_PRIORITY);
            disconnectThread.setName("DisconnectThread");
            disconnectThread.start();

        }


    }
}

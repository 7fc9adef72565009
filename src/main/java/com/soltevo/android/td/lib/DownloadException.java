/*
 * Checked exception type that carries only a message string.
 */
package com.soltevo.android.td.lib;

public class DownloadException extends Exception
{
    public  DownloadException(String message)
    {
        super(message);
    }
}

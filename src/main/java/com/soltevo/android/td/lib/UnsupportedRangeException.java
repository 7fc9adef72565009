package com.soltevo.android.td.lib;

/**
 * Thrown when a fresh ranged request starting past byte 0 is answered with the whole file
 * instead of 206 Partial Content.
 */
public class UnsupportedRangeException extends Exception
{
    public UnsupportedRangeException(String message)
    {
        super(message);
    }
}

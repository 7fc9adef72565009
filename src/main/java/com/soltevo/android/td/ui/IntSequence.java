package com.soltevo.android.td.ui;

/**
 * A sequence of x and y values read by index.
 */
interface IntSequence
{
    int xAt( int i );

    int yAt( int i );
}

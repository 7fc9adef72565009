/*
 * IntSequence whose x and y values come from two int arrays indexed modulo their lengths, so with
 * three x values xAt(4) returns the second. Both setters must run before any lookup.
 */
package com.soltevo.android.td.ui;

class CyclicIntTable
        implements IntSequence
{
    // indices wrap around the configured values
    @Override
    public final int xAt( final int i )
    {
        return xValues[ i % xValues.length ];
    }

    @Override
    public final int yAt( final int i )
    {
        return yValues[ i % yValues.length ];
    }

    void setXValues( final int... values )
    {
        xValues = values;
    }

    void setYValues( final int... values )
    {
        yValues = values;
    }
    
    private int[] xValues;
    private int[] yValues;
}

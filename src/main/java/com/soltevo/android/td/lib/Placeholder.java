/*
 * Declares an empty public class with no fields or methods.
 */
package com.soltevo.android.td.lib;

public class Placeholder
{
}

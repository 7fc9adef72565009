/*
 * Declares a plain HashMap subtype that adds no fields or methods.
 */
package com.soltevo.android.base;

import java.util.HashMap;

public class ImageCache extends HashMap
{
}

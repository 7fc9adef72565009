/*
 * Declares a final class whose body is empty, so it holds no constants.
 */
package com.soltevo.android.base;

public final class Constants {
                	
}

/*
 * Holds the user id in a single static field that any code can read or overwrite; it starts empty.
 */
package com.soltevo.android.base;

public class AppState {
    public static String userId = "";
}

/*
 * Wraps an activity for a fragment; the constructor keeps nothing from its argument.
 */
package com.soltevo.android.base;

import android.app.Activity;

public class ActivityHolder {

	public ActivityHolder(Activity activity) {
	}

}

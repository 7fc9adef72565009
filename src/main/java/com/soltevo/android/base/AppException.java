/*
 * Checked exception type that carries no message or cause.
 */
package com.soltevo.android.base;

public class AppException extends Exception {

	public AppException() {
	}
}

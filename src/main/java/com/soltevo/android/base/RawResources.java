/*
 * Gives int ids for four raw-named resources, 0x7f060000 through 0x7f060003, sharing type byte
 * 0x06.
 */
package com.soltevo.android.base;

public final class RawResources
{
	public static final int apache_license_20 = 0x7f060000;

	public static final int eula = 0x7f060001;

	public static final int gtm_analytics = 0x7f060002;

	public static final int mimetypes = 0x7f060003;
}

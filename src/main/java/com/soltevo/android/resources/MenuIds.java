/*
 * Holds one compile-time int constant, search_menu, inlined wherever it is referenced.
 */
package com.soltevo.android.resources;

public final class MenuIds {

	public static final int search_menu=2131689474;
	
}

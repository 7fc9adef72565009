/*
 * Empty final class that declares no members.
 */
package com.soltevo.android.resources2;

public final class AttrIds {}

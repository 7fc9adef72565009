/*
 * Names a group of extensions with its sort order. conversions maps each extension in the group to
 * its conversion method, and hasConversions marks whether any such method is non-blank.
 */
package com.soltevo.android.base;

import java.util.Hashtable;

public class MimeGroup {
    public boolean hasConversions;
    public int sortOrder;

    public  Hashtable conversions;
    public String name;
    final MimeTypeRegistry registry;

    public MimeGroup(MimeTypeRegistry registry,String name, int sortOrder) {
        this.registry = registry;
        conversions = new Hashtable();
        this.name = name;
        this.sortOrder = sortOrder;
    }
}

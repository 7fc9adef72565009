/*
 * Holds one parsed row of the MIME type table: extension, MIME type, group, text conversion method
 * and two sort keys, plus the registry that built it. MimeTypeRegistry creates these and looks
 * them up by extension.
 */
package com.soltevo.android.base;

public class MimeEntry {
    public int extSort;
    String mimeType;
    String extension;
    private String group;
    String conversionMethod;
    public int groupSort;
    final MimeTypeRegistry registry;


       public MimeEntry(MimeTypeRegistry registry,String extension,String mimeType,  String group, String conversionMethod, int groupSort, int extSort) {
           this.registry = registry;
        this.extension = extension;
        this.mimeType = mimeType;
        this.group = group;
           this.conversionMethod = conversionMethod;
           this.groupSort = groupSort;
           this.extSort = extSort;
    }
}

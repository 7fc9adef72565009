package com.soltevo.android.base;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.soltevo.android.config.StorageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MimeTypeRegistry {
    /**
     * Column names by position; getColumn maps the i-th field of a row to columns[i], so rows must
     * follow this order.
     */
    String[] columns = {"EXTENSION", "TYPE", "GROUP", "TEXT_CONVERSION_METHOD","GROUP_SORT","EXT_SORT"};
    public  Hashtable groups;
    public boolean includeAllGroup;

    private Map entries;
    private String mimeTypesName = "MimeTypes";

    public static String allLabel = "All";
    public static String allTextLabel = "All Text";
    public static String plainTextLabel = " Plain Text (txt)";

    /**
     * Returns the field at columnName's position with all double quotes removed, or "" when line
     * is null, the field is missing, or it reads "null" in quotes. For "jpg";"image/jpeg";...
     * asking for TYPE gives image/jpeg. split drops trailing empty fields, so trailing columns
     * left empty also give "".
     */
    private String getColumn(String line, String columnName) {
        if (line != null) {
            String[] fields = line.split(";");
            for (int i = 0; i < fields.length; i++) {
                if(fields[i].equals("\"null\""))continue;
                if (columns[i].equals(columnName)) return fields[i].replace("\"", "");
            }
        }
        return "";
    }
    /**
     * Gives -1 when the column is empty or not an integer, such as "" or "a".
     */
    private int getIntColumn(String line, String columnName) {
        String value = getColumn(line,columnName);
        int num = -1;
        try { num = Integer.parseInt(value); }
        catch (Exception e)
        {

        }
        return num;
    }


    public MimeTypeRegistry(Context context) {
        allLabel = context.getResources().getString(StringResources.all);
        allTextLabel = context.getResources().getString(StringResources.allText);
        plainTextLabel = context.getResources().getString(StringResources.plainTextTxt);

        entries = new HashMap();
        String fileName = "defs/mimetypes.csv";
        ArrayList<String> mimetypesTable = FileUtils
                .readLines(context, fileName, StorageType.RESOURCES, RawResources.mimetypes, 1);

        groups = new Hashtable();

        // The combined text group is built every time, but it is put in groups and given
        // conversions only when includeAllGroup is set.
        MimeGroup allGroup = new MimeGroup(this, allTextLabel, 0);
        allGroup.hasConversions = true;
        if(this.includeAllGroup)groups.put(allTextLabel, allGroup);


        for (String mimeTypeRow : mimetypesTable) {
            String extension = getColumn(mimeTypeRow, "EXTENSION");
            String type = getColumn(mimeTypeRow, "TYPE");
            String group = getColumn(mimeTypeRow, "GROUP");
            int groupSort = getIntColumn(mimeTypeRow, "GROUP_SORT");
            int extSort = getIntColumn(mimeTypeRow, "EXT_SORT");
            String conversionMethod = getColumn(mimeTypeRow, "TEXT_CONVERSION_METHOD");

            // A row without a group gets no MimeEntry, so its extension is unknown to every
            // lookup.
            if(group==null || group.equals(""))
                continue;

            MimeEntry entry = new MimeEntry(this, extension,type, group, conversionMethod, groupSort, extSort);

            // A group's sort order comes from the first row naming it; later rows do not change
            // it.
            if (!groups.containsKey(group)) {
                MimeGroup newMimeGroup = new MimeGroup(this, group,groupSort);

                groups.put(group, newMimeGroup);
            }
            MimeGroup mimeGroup = (MimeGroup) groups.get(group);
            // Within a group, the first conversion method listed for an extension wins.
            // hasConversions stays true once any non-blank method is seen.
            if (!mimeGroup.conversions.containsKey(extension)) {
                mimeGroup.conversions.put(extension, conversionMethod);
                if (conversionMethod != null && !conversionMethod.trim().equals(""))
                    mimeGroup.hasConversions = true;
                if(this.includeAllGroup && mimeGroup.hasConversions)allGroup.conversions.putAll(mimeGroup.conversions); ///putAll better equals???
            }

            // Keyed by the extension as written in the table; unlike the group's conversions map,
            // a later row with the same extension replaces the entry.
            entries.put(extension,entry);

        }
    }

    public String getMimeType(String extension, boolean tableTypesFirst) {
        String type = "";
        extension = extension.toLowerCase();
        if (extension.startsWith(".")) extension = extension.substring(1);
        if (extension.length() > 0) {
            MimeTypeMap map =  MimeTypeMap.getSingleton();
            type = map.getMimeTypeFromExtension(extension);
            if(type==null || tableTypesFirst)
            {
                String mimeFromTable = getMimeTypeFromTable(extension);
                // The table gives "*/*" for an extension it lacks; the platform's type is kept then.
                if(mimeFromTable!=null && (type==null || !mimeFromTable.equals("*/*")))type=mimeFromTable;
            }
        }
        else type = "*/*";
        return type;
    }

    public String getMimeTypeFromTable(String extension) {
        String type="";

        extension = extension.toLowerCase();
        if (extension.startsWith(".")) extension = extension.substring(1);

        // Match the extension
        if (extension.length() > 0) {
            String lowerExt = extension.toLowerCase();
            MimeEntry me = (MimeEntry) entries.get(lowerExt);
            if(me==null)
                type="*/*";
            else
            {
                type = me.mimeType;
                if(type==null)type="*/*";

            }
        }
        else type = "*/*";
        return type;

    }

    /**
     * Looks the extension up exactly as given, without lower-casing or dot removal, so ".TXT" and
     * "txt" differ. Returns null when unknown, and "" when the row's method column was empty.
     */
    public String getConversionMethod(String extension) {
        MimeEntry m = ((MimeEntry)entries.get(extension));
        return (m!=null?m.conversionMethod:null);
    }

    /**
     * Same exact-key lookup as getConversionMethod; null when unknown.
     */
    public MimeEntry getEntry(String extension) {
        return ((MimeEntry)entries.get(extension));
    }

    /**
     * Extensions seen in the app's lists, lower-cased without the dot, each with the MIME type
     * found for it when it was first seen.
     */
    public Hashtable listedExtensions = new Hashtable();

    /**
     * Registers an extension seen in a list. tableTypesFirst is passed on to getMimeType. An empty
     * or already registered extension is skipped.
     */
    public void addExtension(String extension, boolean tableTypesFirst) {
        if (extension == null) return;
        extension = extension.toLowerCase();
        if (extension.startsWith(".")) extension = extension.substring(1);
        // The check runs after normalizing, so ".PDF" and "pdf" register once.
        if (extension.length() == 0 || listedExtensions.containsKey(extension)) return;
        String type = getMimeType(extension, tableTypesFirst);
        listedExtensions.put(extension, type != null ? type : "*/*");
    }

}

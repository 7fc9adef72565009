package com.soltevo.android.linkfinder;

import android.content.DialogInterface;

import com.soltevo.android.search.config.SearchConfig;

class SortOrderClickListener implements DialogInterface.OnClickListener {
    final FileBrowser activity;
    private final int option;

    SortOrderClickListener(FileBrowser a, int option) {
        activity = a;
        this.option = option;
    }

    public void onClick(DialogInterface dialog,
                        int id) {
        // The chosen key and order are stored even when the option matches no sort case.
        activity.sortChoice = option;
        activity.orderChoice = id;
        // Item 0 means ascending; any other index means descending.
        boolean ascending = (id==0);
        // Options follow the sort dialog: filename, path, type, then date (only with showDateColumn)
        // and size (only with showSizeColumn). Any other value leaves the list order unchanged.
        switch (option) {
            case 0: activity.sortByFilename(ascending); break;
            case 1: activity.sortByPath(ascending); break;
            case 2: activity.sortByType(ascending); break;
            case 3: if (SearchConfig.showDateColumn) activity.sortByDate(ascending); else activity.sortBySize(ascending); break;
            case 4: activity.sortBySize(ascending); break;
        }

        activity.fileAdapter.notifyDataSetChanged();
        dialog.cancel();
    }
}

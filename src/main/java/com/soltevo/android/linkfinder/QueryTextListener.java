/*
 * Links the search box to the FileBrowser. Typing updates its filter query, but while a search
 * runs, typing stops the search and puts the stored query back in the box. Submitting toggles the
 * search.
 */
package com.soltevo.android.linkfinder;

import android.support.v7.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {

    final FileBrowser activity;
    final private SearchView searchView;
    QueryTextListener(FileBrowser a, SearchView s) {
        activity=a;
        searchView=s;

    }

    public  boolean onQueryTextChange(String newText) {
        if (!activity.searchQuery.equals(newText)) {
            if (activity.searching) {
                activity.stopSearch();
                searchView.clearFocus();
                // Passing false restores the text without submitting it again.
                searchView.setQuery(activity.searchQuery, false);
            } else {
                activity.searchQuery = newText;
                activity.updateFilterHeader();
            }
        }
        return true;
    }

    public  boolean onQueryTextSubmit(String query) {
        activity.toggleSearch();
        return true;
    }
};

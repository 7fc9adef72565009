/*
 * Customizes the inherited file browser. After the base setup it switches item selection off and
 * hides the description view. Settings open the DownloadDefaults preferences class. A
 * download-or-share request always takes the download-and-share path and then shows a centered
 * toast telling the user the URL was updated.
 */
package com.talletec.download.Fille.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.linkfinder.FileBrowser;
import com.soltevo.android.td.preferences.DownloadDefaults;

public class TDGUFileManager extends FileBrowser {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The override below disables selection rather than enabling it, and it has an effect only
        // if fileAdapter exists once super.onCreate returns.
        enterMultiSelect(this);
        descriptionView.setVisibility(View.GONE);
    }

    @Override
    public Intent createSettingsIntent(){
        return new Intent(getBaseContext(), DownloadDefaults.prefsClass);
    }

    @Override
    public void enterMultiSelect(Activity activity){
        if (fileAdapter != null) {
            fileAdapter.selectionEnabled = false;
            // Refreshes the list so rows drop their selection controls right away.
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadOrShare(Activity activity, String uri){
         downloadAndShare(activity, uri, false, true);
         UiHelper.showCenterShortToast(activity,activity.getResources().getString(com.talletec.download.Fille.hd.R.string.urlUpdatedPressOnArrow));
    }
}

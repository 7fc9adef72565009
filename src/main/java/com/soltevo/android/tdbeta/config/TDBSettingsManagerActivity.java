/*
 * Settings screen that loads the settings_tdb preference XML when the base class reports that its
 * preference XML can be loaded; the version argument does not change which file is used.
 */
package com.soltevo.android.tdbeta.config;

import com.soltevo.android.td.preferences.SettingsActivity;
import com.talletec.download.Fille.hd.R;

public class TDBSettingsManagerActivity extends SettingsActivity {
    @Override
    public void onPrefsXmlLoaded(int version){addPreferencesFromResource(R.xml.settings_tdb);}
}

/*
 * Click handler for a dialog button that opens the app's market page. The activity serves both as
 * the context for building the URL and for opening it.
 */
package com.soltevo.android.td.lib;

class RateAppClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.app.Activity activity;

    RateAppClickListener(android.app.Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the market URL, built with the activity as context.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        com.soltevo.android.base.FileUtils.openUrl(this.activity,
                com.soltevo.android.base.FileUtils.getMarketUrl((android.content.Context) this.activity));
    }
}

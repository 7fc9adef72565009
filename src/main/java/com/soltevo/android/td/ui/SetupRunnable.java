/*
 * Delayed step posted from MainActivity.onPostCreate: builds the tabs, then calls
 * markRestartNeeded.
 */
package com.soltevo.android.td.ui;

class SetupRunnable implements Runnable {
    final MainActivity owner;

    SetupRunnable(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setupTabs();
        owner.markRestartNeeded();
    }
}

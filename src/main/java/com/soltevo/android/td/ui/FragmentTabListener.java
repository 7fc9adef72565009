package com.soltevo.android.td.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Adds the tab's fragment on its first selection and attaches it again on later ones; it is
 * detached on unselection. Reselecting the same tab does nothing.
 */
public class FragmentTabListener implements ActionBar.TabListener {
    private Fragment fragment;
    private final Activity activity;
    private final String tag;
    private final Class fragmentClass;

    public FragmentTabListener(Activity activity, String tag, Class fragmentClass) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // One instance per tab: the one detached at unselection is attached again.
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            fragmentTransaction.add(android.R.id.content, fragment, tag);
        } else {
            fragmentTransaction.attach(fragment);
        }
        // Publishing the shown fragment lets the activity's menu callbacks reach it. The menu is
        // then rebuilt through the cast currentActivity.
        MainActivity.currentFragment = fragment;
        ((ActionBarActivity) MainActivity.currentActivity).invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (fragment != null) {
            fragmentTransaction.detach(fragment);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // no op
    }
}

package com.soltevo.android.td.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Adds a fresh fragment on each selection and detaches it on unselection. Reselecting the same tab
 * does nothing.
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
        // A new instance is made on every selection, so the earlier detached one is not reused.
        fragment = Fragment.instantiate(activity, fragmentClass.getName());
        fragmentTransaction.add(android.R.id.content, fragment, tag);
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

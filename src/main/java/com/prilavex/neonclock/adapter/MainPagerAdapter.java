package com.prilavex.neonclock.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilavex.neonclock.home.AboutFragment;
import com.prilavex.neonclock.home.CircleFragment;
import com.prilavex.neonclock.home.DialFragment;
import com.prilavex.neonclock.home.SettingsFragment;
import com.prilavex.neonclock.home.ThemeFragment;

/**
 * Holds five fixed pages in order, one per clock style: circle, dial, theme, settings, about.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must equal the number of branches in getItem.
        return 5;
    }

    @Override
    public Fragment getItem(int index) {
        if (index == 0) {
            return CircleFragment.newInstance();
        } else if (index == 1) {
            return DialFragment.newInstance();
        } else if (index == 2) {
            return ThemeFragment.newInstance();
        } else if (index == 3) {
            return SettingsFragment.newInstance();
        } else if (index == 4) {
            return AboutFragment.newInstance();
        }
        // Any index outside 0..4 falls back to a new circle page rather than returning null.
        return CircleFragment.newInstance();
    }

}

/*
 * Fills the base class's square preview bitmap through ClockRenderer.drawClock, passing the whole
 * bitmap width where the wallpaper passes a scaled clock size.
 */
package com.prilavex.neonclock.home;

import android.graphics.Bitmap;

import com.prilavex.neonclock.dial.ClockRenderer;

/**
 * Home pager page 4: the hexagon style.
 */
public class AboutFragment extends ClockPreviewFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected void drawClock(Bitmap clock) {
        ClockRenderer.drawClock(getActivity(), clock, clock.getWidth());
    }
}

/*
 * Renders this page's preview through PolygonClockRenderer into the base class's square bitmap,
 * with the whole bitmap width passed as the size argument.
 */
package com.prilavex.neonclock.home;

import android.graphics.Bitmap;

import com.prilavex.neonclock.dial.PolygonClockRenderer;

/**
 * Home pager page 3: the twelve-sided polygon style.
 */
public class SettingsFragment extends ClockPreviewFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected void drawClock(Bitmap clock) {
        PolygonClockRenderer.drawPolygonClock(getActivity(), clock, clock.getWidth());
    }
}

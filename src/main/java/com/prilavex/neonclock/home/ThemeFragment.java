/*
 * Draws the preview with ClockFaceDrawer into the square bitmap supplied by the base class,
 * passing the bitmap's full width as the size argument.
 */
package com.prilavex.neonclock.home;

import android.graphics.Bitmap;

import com.prilavex.neonclock.dial.ClockFaceDrawer;

/**
 * Home pager page 2: the triangle style.
 */
public class ThemeFragment extends ClockPreviewFragment {

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected void drawClock(Bitmap clock) {
        ClockFaceDrawer.drawClockFace(getActivity(), clock, clock.getWidth());
    }
}

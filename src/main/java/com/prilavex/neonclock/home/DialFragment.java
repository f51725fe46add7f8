/*
 * Hands the square preview bitmap to BorderedClockFaceDrawer, using the bitmap's full width as the
 * size argument that the wallpaper would scale down.
 */
package com.prilavex.neonclock.home;

import android.graphics.Bitmap;

import com.prilavex.neonclock.dial.BorderedClockFaceDrawer;

/**
 * Home pager page 1: the two squares style.
 */
public class DialFragment extends ClockPreviewFragment {

    public static DialFragment newInstance() {
        return new DialFragment();
    }

    @Override
    protected void drawClock(Bitmap clock) {
        BorderedClockFaceDrawer.drawBorderedClockFace(getActivity(), clock, clock.getWidth());
    }
}

/*
 * Draws the preview with CircleClockRenderer into the square bitmap from the base class, giving
 * the bitmap's full width as the size argument.
 */
package com.prilavex.neonclock.home;

import android.graphics.Bitmap;

import com.prilavex.neonclock.dial.CircleClockRenderer;

/**
 * Home pager page 0: the circle style.
 */
public class CircleFragment extends ClockPreviewFragment {

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }

    @Override
    protected void drawClock(Bitmap clock) {
        CircleClockRenderer.drawCircleClock(getActivity(), clock, clock.getWidth());
    }
}

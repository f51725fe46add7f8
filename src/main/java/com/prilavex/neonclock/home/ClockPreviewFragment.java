package com.prilavex.neonclock.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.PrefManager;

/**
 * A page of the home pager: a preview of one clock style, drawn by that style's renderer into a
 * square bitmap on the saved background colour. It is drawn again on every resume, so changes
 * made in the settings show on return.
 */
public abstract class ClockPreviewFragment extends Fragment {

    private ImageView preview;

    /** Draws this page's clock style into the square bitmap. */
    protected abstract void drawClock(Bitmap clock);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new ImageView(getActivity());
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        Bitmap clock = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        drawClock(clock);
        preview.setBackgroundColor(PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        preview.setImageBitmap(clock);
    }
}

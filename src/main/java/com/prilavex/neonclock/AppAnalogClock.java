package com.prilavex.neonclock;

import android.app.Application;
import android.graphics.Typeface;

import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;

/**
 * The application: holds the instance that PrefManager and the clock renderers reach, and the
 * seven typefaces of the settings font group.
 */
public class AppAnalogClock extends Application {

    private static AppAnalogClock instance;

    public static AppAnalogClock getInstance() {
        return instance;
    }

    public static PrefManager getPrefManager() {
        return PrefManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything touches PrefManager, whose package name is read from it.
        instance = this;
        AppUtils.scheduleJob(this);
    }

    /**
     * The stored font index 0 to 6, in the order of the settings radio buttons. Any other index
     * gives the default typeface.
     */
    public Typeface getTypeface(int index) {
        switch (index) {
            case 1:
                return Typeface.DEFAULT_BOLD;
            case 2:
                return Typeface.SERIF;
            case 3:
                return Typeface.MONOSPACE;
            case 4:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
            case 5:
                return Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
            case 6:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            default:
                return Typeface.DEFAULT;
        }
    }
}

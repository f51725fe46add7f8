/*
 * Checks the home screen's pager of five clock previews and its buttons. Tests reach a page
 * through page(), which selects an index and fetches that page's fragment view. They then compare
 * preview bitmaps, read the intent the set-wallpaper button starts for the shown page, and check
 * the settings button and the banner. registerActivityFor adds a handler to the package manager so
 * that an intent with the given action resolves.
 */
package com.prilavex.neonclock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.service.AnalogClockFiveService;
import com.prilavex.neonclock.service.AnalogClockForService;
import com.prilavex.neonclock.service.AnalogClockOneService;
import com.prilavex.neonclock.service.AnalogClockThreeService;
import com.prilavex.neonclock.service.AnalogClockTwoService;
import com.prilavex.neonclock.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Native graphics mode makes the preview bitmaps hold really drawn pixels for getPixels and
 * sameAs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest extends AppTestCase {

    /**
     * The services are listed in page order: pager index i must set SERVICES[i].
     */
    private static final Class<?>[] SERVICES = {AnalogClockOneService.class, AnalogClockTwoService.class,
            AnalogClockThreeService.class, AnalogClockForService.class, AnalogClockFiveService.class};

    private static ImageView page(MainActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        // Selecting without smooth scroll and then idling lets the pager attach the page's
        // fragment. The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position>
        // form, and the fragment's root view is the preview ImageView.
        pager.setCurrentItem(index, false);
        Host.idle();
        return (ImageView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_home_vp_main + ":" + index).getView();
    }

    private static void registerActivityFor(MainActivity activity, String action) {
        ComponentName handler = new ComponentName("com.android.wallpaper", "Picker");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents only to filters with CATEGORY_DEFAULT, so
        // without it the handler would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void eachPageShowsItsOwnStyleOnTheSavedBackground() {
        prefs().put(string(R.string.prefKeyBackGroundColor), Color.BLUE);
        MainActivity activity = Host.launch();

        Bitmap[] previews = new Bitmap[5];
        for (int i = 0; i < 5; i++) {
            ImageView preview = page(activity, i);
            previews[i] = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            // Each preview's background is the saved colour, and a page whose pixels are all
            // transparent counts as blank.
            assertEquals(Color.BLUE, ((ColorDrawable) preview.getBackground()).getColor());
            int[] pixels = new int[previews[i].getWidth() * previews[i].getHeight()];
            previews[i].getPixels(pixels, 0, previews[i].getWidth(), 0, 0, previews[i].getWidth(), previews[i].getHeight());
            assertTrue("page " + i + " is blank", Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.TRANSPARENT));
        }
        // Compares all ten distinct pairs of the five bitmaps, so no two pages may draw the same
        // picture.
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                assertFalse("pages " + i + " and " + j, previews[i].sameAs(previews[j]));
            }
        }
    }

    @Test
    public void setWallpaperAppliesTheShownPagesService() {
        MainActivity activity = Host.launch();
        registerActivityFor(activity, string(R.string.intentMainAction));
        View setWallpaper = activity.findViewById(R.id.fragment_home_for_setwallpaper);

        for (int i = 0; i < 5; i++) {
            page(activity, i);
            setWallpaper.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(string(R.string.intentMainAction), intent.getAction());
            // The chosen service travels as a ComponentName extra keyed by the
            // intentActionCompinent string.
            ComponentName service = intent.getParcelableExtra(string(R.string.intentActionCompinent));
            assertEquals(SERVICES[i].getName(), service.getClassName());
        }
    }

    @Test
    public void setWallpaperFallsBackToChooserThenToast() {
        MainActivity activity = Host.launch();
        View setWallpaper = activity.findViewById(R.id.fragment_home_for_setwallpaper);

        // With no handler for either wallpaper action, nothing starts and a toast reports the
        // error. Once only the live wallpaper chooser action resolves, the button starts that
        // instead.
        setWallpaper.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(string(R.string.wallpaperSetActionError), ShadowToast.getTextOfLatestToast());

        registerActivityFor(activity, string(R.string.intentLiveWallpaper));
        setWallpaper.performClick();
        assertEquals(string(R.string.intentLiveWallpaper), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity activity = Host.launch();

        activity.findViewById(R.id.fragment_home_for_setting).performClick();

        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseHidesTheBanner() {
        prefs().put(string(R.string.prefKeyPurchase), true);
        MainActivity activity = Host.launch();

        // The purchase flag put before launch hides the home banner.
        assertEquals(View.GONE, activity.findViewById(R.id.bannerAdView).getVisibility());
    }
}

/*
 * Tests for AppUtils.formatDate, the key-value store reached through prefs(), and
 * NetworkUtils.checkNetwork. formatDate takes a day, a zero-based month index, a year and a format
 * code from 0 to 12; one overload reads the code from storage. checkNetwork's three flags decide
 * whether an offline result is reported, whether it is reported as a toast or as a dialog, and
 * whether the dialog offers a button that opens system settings.
 */
package com.prilavex.neonclock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UtilsTest extends AppTestCase {

    @Test
    public void formatDateGivesEachOfTheThirteenFormats() {
        String[] expected = {"7 March 2026", "March 7, 2026", "7 Mar 2026", "Mar 7, 2026", "03/07/2026",
                "07/03/2026", "2026/03/07", "03-07-2026", "07-03-2026", "2026-03-07", "03.07.2026",
                "07.03.2026", "2026.03.07"};
        for (int code = 0; code < expected.length; code++) {
            // Month index 2 gives March, so months are counted from zero.
            assertEquals(expected[code], AppUtils.formatDate(7, 2, 2026, code));
        }
        // Code 13 lies outside the thirteen formats and falls back to code 0's layout.
        assertEquals("7 March 2026", AppUtils.formatDate(7, 2, 2026, 13));
        // Month 8 is abbreviated as the four-letter Sept under code 2, unlike Mar.
        assertEquals("12 Sept 2026", AppUtils.formatDate(12, 8, 2026, 2));
    }

    @Test
    public void formatDateUsesTheStoredCode() {
        // With no stored code, the stored-code overload uses code 0.
        assertEquals("7 March 2026", AppUtils.formatDate(7, 2, 2026));

        prefs().put(string(R.string.prefKeyDateFormate), 9);

        assertEquals("2026-03-07", AppUtils.formatDate(7, 2, 2026));
    }

    @Test
    public void prefManagerStoresSupportedTypesAndRefusesOthers() {
        prefs().put("b", true);
        prefs().put("i", 3);
        prefs().put("f", 1.5f);
        prefs().put("l", 4L);
        prefs().put("s", "text");
        prefs().put("e", Thread.State.NEW);
        prefs().put("n", null);
        assertEquals(true, prefs().get("b", false));
        assertEquals(3, (int) prefs().get("i", 0));
        assertEquals(1.5f, prefs().get("f", 0f), 0f);
        assertEquals(4L, (long) prefs().get("l", 0L));
        assertEquals("text", prefs().get("s", ""));
        // An enum is stored by its name and comes back as a String.
        assertEquals("NEW", prefs().get("e", ""));
        assertNull(prefs().get("n", null));
        // Storing a plain Object must throw, and the key must remain unset afterwards.
        try {
            prefs().put("x", new Object());
            throw new AssertionError("an unsupported type was stored");
        } catch (RuntimeException expected) {
            assertNull(prefs().get("x", null));
        }

        prefs().clear();
        assertEquals("none", prefs().get("s", "none"));
    }

    @Test
    public void checkNetworkOfflineTellsAsAsked() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before any change, the shadow reports an active network, so the check passes with every
        // flag set.
        assertTrue(NetworkUtils.checkNetwork(activity, true, true, true));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With the first flag false, the offline result is returned silently and no toast appears.
        assertFalse(NetworkUtils.checkNetwork(activity, false, true, true));
        assertNull(ShadowToast.getLatestToast());

        assertFalse(NetworkUtils.checkNetwork(activity, true, true, false));
        assertEquals(string(R.string.check_your_internet), ShadowToast.getTextOfLatestToast());

        assertFalse(NetworkUtils.checkNetwork(activity, true, false, false));
        AlertDialog okOnly = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.alert_ok), okOnly.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // With the last flag set, the positive button opens system settings; that activity start
        // is checked after idling.
        assertFalse(NetworkUtils.checkNetwork(activity, true, false, true));
        AlertDialog withSettings = (AlertDialog) ShadowDialog.getLatestDialog();
        withSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

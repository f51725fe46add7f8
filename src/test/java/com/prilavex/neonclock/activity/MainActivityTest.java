/*
 * Checks MainActivity in the Robolectric host: the start screen and drawer entries, the fragments
 * the drawer opens and how the toolbar's back arrow returns from them, the intents drawer entries
 * start, the language dialog, the back-press dialogs at the root screen, and the rescheduling job
 * service. Every test first binds the billing service from Host.installBilling, then launches the
 * app through Host. Results are read from views, fragments, started intents, dialogs and the
 * preference values reached through prefs().
 */
package com.prilavex.neonclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.donate.DonateFragment;
import com.prilavex.neonclock.feedback.FeedbackFragment;
import com.prilavex.neonclock.home.HomeFragment;
import com.prilavex.neonclock.job.JobScheduleService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivityTest extends AppTestCase {

    @Before
    public void bindBilling() {
        Host.installBilling();
    }

    /**
     * Returns the names of the drawer's menu rows in display order, skipping the header row. Each
     * call reads the rows the RecyclerView has laid out at that moment.
     */
    private static List<String> drawerEntries(MainActivity activity) {
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        List<String> texts = new ArrayList<>();
        // Row 0 is the header; each row's first text is its entry.
        for (int i = 1; i < menu.getChildCount(); i++) {
            texts.add(((TextView) menu.getChildAt(i).findViewById(R.id.row_menu_item_tvDrawerItemName)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsHomeWithTitleAndDrawerEntries() {
        MainActivity activity = Host.launch();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Neon Clock", toolbar.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main) instanceof HomeFragment);
        assertEquals(7, drawerEntries(activity).size());
        assertEquals(string(R.string.menu_donate), drawerEntries(activity).get(0));
        // A default of 0 means this single launch raised the rate counter from nothing to 1.
        assertEquals(1, (int) prefs().get(string(R.string.prefKeyRate), 0));
    }

    @Test
    public void purchasedDrawerLeavesOutItsFirstEntry() {
        // The purchase flag is put before launch, so the drawer built at start leaves out the
        // donate entry and seven rows drop to six.
        prefs().put(string(R.string.prefKeyPurchase), true);
        MainActivity activity = Host.launch();

        assertEquals(6, drawerEntries(activity).size());
        assertFalse(drawerEntries(activity).contains(string(R.string.menu_donate)));
    }

    @Test
    public void drawerScreensShowWithTitleAndBackArrowThatGoesBack() {
        MainActivity activity = Host.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // Each drawer screen is pushed as a tagged fragment onto the back stack, which the arrow
        // pops back to zero. While the screen shows, the drawer is locked closed, so only the
        // toolbar arrow leads back.
        activity.onMenuItemClick(string(R.string.menu_feedback));
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") instanceof FeedbackFragment);
        assertEquals(string(R.string.label_feedback), toolbar.getTitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // pressToolbarNavigation clicks every ImageButton in the toolbar, which here is the back
        // arrow. Popping to the root restores the app title and unlocks the drawer.
        Host.pressToolbarNavigation(toolbar);
        Host.idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Neon Clock", toolbar.getTitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        activity.onMenuItemClick(string(R.string.menu_donate));
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DonateFragment") instanceof DonateFragment);
        assertEquals(string(R.string.label_donate), toolbar.getTitle().toString());
    }

    @Test
    public void drawerIntentsAreStarted() {
        MainActivity activity = Host.launch();

        activity.onMenuItemClick(string(R.string.menu_contactus));
        // Each getNextStartedActivity call consumes one intent, so the three reads below match the
        // three clicks in order.
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:" + string(R.string.contact_mail), contact.getDataString());

        activity.onMenuItemClick(string(R.string.menu_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the real share intent in EXTRA_INTENT, and its text ends with
        // the store query for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.prilavex.neonclock"));

        activity.onMenuItemClick(string(R.string.menu_moreapp));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://"));
    }

    @Test
    public void languageChoiceIsStoredAndRestartsInThatLocale() {
        MainActivity activity = Host.launch();

        activity.onMenuItemClick(string(R.string.menu_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list's second item (position 1, id 1) with no view. This stores language
        // index 1, finishes the activity and starts a fresh MainActivity that clears the task.
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals(1, (int) prefs().get(string(R.string.prefKeyAppLanguage), 0));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A new launch applies the stored index, which the test expects to make the default locale
        // "ar".
        Host.launch();
        assertEquals(new Locale("ar"), Locale.getDefault());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void languageDialogTitleIsSizedInPixelsOfItsDimension() {
        MainActivity activity = Host.launch();

        activity.onMenuItemClick(string(R.string.menu_language));
        ArrayList<View> titles = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(titles, string(R.string.app_laungages), View.FIND_VIEWS_WITH_TEXT);

        // The expected size is the dimension truncated to whole pixels, so at xhdpi any fraction
        // of _9sdp is dropped. The 0.01 tolerance absorbs float rounding.
        float expected = (int) activity.getResources().getDimension(R.dimen._9sdp);
        assertEquals(expected, ((TextView) titles.get(0)).getTextSize(), 0.01f);
    }

    @Test
    public void backAtRootOffersRateDialogOnEveryThirdStart() {
        // The start makes the counter 3.
        prefs().put(string(R.string.prefKeyRate), 2);
        MainActivity activity = Host.launch();

        // At the root, back shows the rate dialog because of the counter. Its Yes marks the app
        // rated, finishes the activity and opens the store details page.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.dialog_warning_tvYes).performClick();

        assertTrue(prefs().get(string(R.string.prefKeyIsRated), false));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void backAtRootAsksToExitOtherwise() {
        MainActivity activity = Host.launch();

        // With no counter put, the first start leaves the counter at 1, so back shows the exit
        // dialog instead. No keeps the activity, and a second back answered with Yes finishes it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.are_you_sure_you_want_to_exit),
                ((TextView) exit.findViewById(R.id.dialog_warning_tvMessage)).getText().toString());
        exit.findViewById(R.id.dialog_warning_tvNo).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jobScheduleServiceKeepsItsJobScheduled() {
        JobScheduler scheduler = (JobScheduler) AppAnalogClock.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling every job first makes any pending job found afterwards the one this run
        // scheduled.
        scheduler.cancelAll();

        // A run of the job schedules the next one through AppUtils.scheduleJob.
        assertFalse(Robolectric.buildService(JobScheduleService.class).create().get().onStartJob(null));

        // The job has id 0, a one-second minimum latency and JobScheduleService itself as its
        // target, so each run queues the next.
        JobInfo job = scheduler.getPendingJob(0);
        assertNotNull(job);
        assertEquals(JobScheduleService.class.getName(), job.getService().getClassName());
        assertEquals(1000, job.getMinLatencyMillis());
    }
}

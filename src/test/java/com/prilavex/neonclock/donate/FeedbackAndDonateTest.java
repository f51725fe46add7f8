/*
 * Drives the feedback and donate screens opened from MainActivity's drawer. Feedback builds a mail
 * from the chosen rating and note, or alerts when no rating is chosen, and its banner follows the
 * purchase flag. The donate tests bind Host's billing service before launch, then check how
 * restored purchases, a card click and a purchase result set the purchase preference.
 */
package com.prilavex.neonclock.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackAndDonateTest extends AppTestCase {

    /**
     * Launches the app, picks the drawer entry with the given string id, and idles so the chosen
     * fragment is attached before the test touches its views.
     */
    private static MainActivity open(int menuEntry) {
        MainActivity activity = Host.launch();
        activity.onMenuItemClick(string(menuEntry));
        Host.idle();
        return activity;
    }

    private static DonateFragment donate(MainActivity activity) {
        return (DonateFragment) activity.getSupportFragmentManager().findFragmentByTag("DonateFragment");
    }

    @Test
    public void feedbackSendsRatingAndNoteByMail() {
        MainActivity activity = open(R.string.menu_feedback);

        activity.findViewById(R.id.feedback_fragment_rb_good).performClick();
        ((EditText) activity.findViewById(R.id.feedback_fragment_edt_note)).setText(" Lovely glow ");
        activity.findViewById(R.id.feedback_fragment_btn_submit).performClick();

        // No mail app is installed in the host, so the share chooser carries the mail.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(string(R.string.contact_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The note's surrounding spaces are trimmed and the note follows the rating word, so "
        // Lovely glow " with Good gives the label followed by " Good Lovely glow".
        assertEquals(string(R.string.label_feedback_body) + " Good Lovely glow", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void feedbackWithoutRatingAlerts() {
        MainActivity activity = open(R.string.menu_feedback);

        activity.findViewById(R.id.feedback_fragment_btn_submit).performClick();

        // Submitting without a rating starts nothing and shows an AlertDialog whose message view
        // holds the feedback error.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.error_msg_feedback), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void purchaseFlagHidesTheFeedbackBanner() {
        prefs().put(string(R.string.prefKeyPurchase), true);

        MainActivity activity = open(R.string.menu_feedback);

        assertEquals(View.GONE, activity.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void unpaidRestoreLeavesTheFlagAndACardGetsNoPurchase() {
        Host.installBilling();
        MainActivity activity = open(R.string.menu_donate);
        // Reading with a default of true lets the check pass only if false is actually stored, so
        // opening donate with no purchase on record writes the flag as false.
        assertFalse(prefs().get(string(R.string.prefKeyPurchase), true));

        // Clicking the two-dollar card with this billing service starts no purchase activity and
        // leaves the flag false.
        activity.findViewById(R.id.fragment_donate_twodoller).performClick();
        Host.idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().get(string(R.string.prefKeyPurchase), true));
    }

    @Test
    public void paidRestoreSetsTheFlag() {
        BillingServiceStandIn billing = Host.installBilling();
        // Registers an owned ten-dollar product, so the restore done when the donate screen opens
        // sets the flag.
        billing.addPurchase("com.prilavex.neonclock.tendoller", "{\"productId\":\"com.prilavex.neonclock.tendoller\"}");

        open(R.string.menu_donate);

        assertTrue(prefs().get(string(R.string.prefKeyPurchase), false));
    }

    @Test
    public void purchaseResultSetsTheFlagAndThanksThenRestarts() {
        Host.installBilling();
        MainActivity activity = open(R.string.menu_donate);
        Intent result = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.prilavex.neonclock.rich\",\"purchaseToken\":\"token\"}");

        // Feeds the fragment the result a purchase flow would return: request code 1001, RESULT_OK
        // and purchase data naming a product. The thanks dialog's OK then restarts MainActivity in
        // a cleared task.
        donate(activity).onActivityResult(1001, Activity.RESULT_OK, result);

        assertTrue(prefs().get(string(R.string.prefKeyPurchase), false));
        Dialog thanks = ShadowDialog.getLatestDialog();
        thanks.findViewById(R.id.dialog_thanks_tvOk).performClick();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

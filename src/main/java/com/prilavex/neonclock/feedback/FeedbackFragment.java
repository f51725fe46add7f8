/*
 * Collects a required experience rating and an optional note and sends them as a feedback email.
 * initViews shows a banner ad only while the stored purchase flag, the same key the donation
 * screen writes, is false, then wires the submit button to onClick. On submit, isRatingMissing
 * must return false before the checked radio button is mapped to a label and sendFeedbackEmail
 * builds the mail intent. When no app handles the mailto intent, a plain-text share chooser is
 * used instead.
 */
package com.prilavex.neonclock.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.fragment.BaseFragment;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CustomButton;
import com.prilavex.neonclock.widget.CustomEdittext;

/**
 * @Description This class is use for get feedback from user
 */
public class FeedbackFragment extends BaseFragment {

    private RadioGroup ratingGroup;
    private CustomEdittext noteEdit;
    private CustomButton submitButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_back, container, false);
    }

    /**
     * @Description This method is use for initialize all layout variable
     * @param view the fragment's root view
     */
    @Override
    public void initViews(View view) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.label_feedback, true);

        //initialize banner ad view
        AdView mAdView= findView(R.id.bannerAdView, view);
        // The flag defaults to false, so the ad shows until a purchase has been recorded.
        if(PrefManager.getInstance().get(getString(R.string.prefKeyPurchase),false)){
            mAdView.setVisibility(View.GONE);
        }else {
            mAdView.setVisibility(View.VISIBLE);
            //google ad
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        ratingGroup = findView(R.id.feedback_fragment_rg_experience, view);
        noteEdit = findView(R.id.feedback_fragment_edt_note, view);
        submitButton = findView(R.id.feedback_fragment_btn_submit, view);
        submitButton.setOnClickListener(this);
    }

    /**
     * This is a click event handler method, which will automatically
     * fired when click to any view of the layout
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);

        if (v == submitButton) {
            if (!isRatingMissing()) {
                // Starts empty, so a checked id that matches no branch puts nothing for the rating
                // in the mail body.
                String rating = "";
                if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_excellent) {
                    rating = getString(R.string.label_excellent);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_good) {
                    rating = getString(R.string.label_good);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_ok) {
                    // The OK option reuses the alert_ok string as its label.
                    rating = getString(R.string.alert_ok);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_notgreat) {
                    rating = getString(R.string.label_not_great);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_bed) {
                    rating = getString(R.string.label_bad);
                }
                //send mail after all validation
                sendFeedbackEmail(rating, noteEdit.getText().toString().trim());
            }
        }
    }

    /**
     * @param rating the rating selected by user
     * @param note   the note typed by user
     * @Description This method for share the feedback by mail
     */
    private void sendFeedbackEmail(String rating, String note) {
        try {
            // ACTION_SENDTO with mailto data limits handlers to email apps. The body joins fixed
            // text, rating and note with single spaces, so an empty note leaves a trailing space.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(getString(R.string.mailto)));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + note);
            if (intent.resolveActivity(getActivity().
                    getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // The fallback is a generic text share through a chooser, which may also list
                // non-email apps; it carries the same recipient, subject and body.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + note);
                startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.send_feedback)));
            }
        } catch (Exception e) {
            // An exception while building or launching either intent is only printed, so the
            // feedback is not sent and the user is not told.
            e.printStackTrace();
        }
    }

    /**
     *
     * @return true, after an alert, when no rating is selected
     */
    private boolean isRatingMissing() {
        // -1 means no radio button is checked. The alert is shown before returning true, so the
        // caller only has to skip sending.
        if (ratingGroup.getCheckedRadioButtonId() == -1) {
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.error_msg_feedback),
                    getString(R.string.alert_ok), "", false,
                    false);
            return true;
        }
        return false;
    }
}

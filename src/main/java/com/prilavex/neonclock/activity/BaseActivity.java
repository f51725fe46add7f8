/*
 * Provides shared behaviour for the app's activities. It applies the stored language on creation,
 * swaps fragments in the main content container, debounces clicks and decides what the back button
 * does. Back presses first unwind the fragment back stack that switchFragment builds. At the root
 * they open either the rate dialog or the exit confirmation, and both dialogs can end the
 * activity.
 */
package com.prilavex.neonclock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CustomTextview;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the elapsedRealtime, in milliseconds, of the last click that isClickAllowed accepted.
     * Starting at 0 lets the first click through once the device has been up for over a second.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied right after super.onCreate. A subclass that inflates its layout
        // after calling super therefore gets strings in the chosen language.
        super.onCreate(savedInstanceState);

        //localization
        applyLocale();

    }

    private void applyLocale() {

        Locale locale;
        // The stored index picks the language: 0 en, 1 ar, 2 bn, 3 gu, 4 hi, 5 pa. Any other
        // value, such as 7 or -1, falls back to English.
        int localeChooserIndex = AppAnalogClock.getPrefManager().get(getString(R.string.prefKeyAppLanguage), 0);
        if (localeChooserIndex == 0) {
            locale = new Locale("en");
        } else if (localeChooserIndex == 1) {
            locale = new Locale("ar");
        } else if (localeChooserIndex == 2) {
            locale = new Locale("bn");
        } else if (localeChooserIndex == 3) {
            locale = new Locale("gu");
        } else if (localeChooserIndex == 4) {
            locale = new Locale("hi");
        } else if (localeChooserIndex == 5) {
            locale = new Locale("pa");
        } else {
            locale = new Locale("en");
        }

        // Both the default Locale and this activity's resources are switched, so formatting and
        // getString use the same language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    public void switchFragment(Fragment addScreen, Fragment removeScreen) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //transition animations
        ft.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
        );

        ft.add(R.id.main_activity_content_main, addScreen, addScreen.getClass().getSimpleName());
        // Hiding the old fragment instead of removing it keeps it and its view alive. The back
        // stack entry, named after the hidden fragment's class, undoes both the add and the hide
        // on pop, playing the enter_from_left and exit_to_right animations.
        ft.hide(removeScreen);
        ft.addToBackStack(removeScreen.getClass().getSimpleName());
        ft.commit();

    }

    /**
     * When isExit is true, the exit message is swapped in and Yes finishes the activity. When it
     * is false, the layout's own message stays and Yes only closes the dialog.
     */
    public void showExitConfirmation(final boolean isExit){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_are_you_sure, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the current window attributes so that only width and height change: the
            // dialog spans the screen width and wraps its content height.
            lp.copyFrom(window.getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (window != null) {
            window.setAttributes(lp);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so back presses and outside taps are ignored and only Yes
        // or No closes it.
        dialog.setCancelable(false);

        CustomTextview btnYes,btnNo;
        CustomTextview dialogMessage=view.findViewById(R.id.dialog_warning_tvMessage);
        if(isExit){
            dialogMessage.setText(getString(R.string.are_you_sure_you_want_to_exit));
        }
        btnYes=view.findViewById(R.id.dialog_warning_tvYes);
        btnNo=view.findViewById(R.id.dialog_warning_tvNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isExit){
                    finish();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Replacing without addToBackStack means back cannot return to the previous fragment, so
     * onBackPressed goes straight to the root dialogs.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //animation for replace fragment
        ft.setCustomAnimations(
                R.anim.fadein, R.anim.fadeout
        );

        //replace fragment
        ft.replace(R.id.main_activity_content_main, fragment, fragment.getClass().getSimpleName());
        ft.commit();

    }

    public <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Accepts a click only if 1000 ms or more have passed since the last accepted one, and
     * rejected calls do not move the timer. Example: after a click accepted at 5000, a call at
     * 5800 returns false and one at 6000 returns true.
     */
    public boolean isClickAllowed(){
        if (SystemClock.elapsedRealtime() - lastClickTime<1000){
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    //Rate app
    public void showRateDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rate, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (window != null) {
            window.setAttributes(lp);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the exit dialog, this one can be cancelled, which leaves the activity open.
        // Either button finishes the activity.
        dialog.setCancelable(true);

        CustomTextview btnYes,btnNo;
        btnYes=view.findViewById(R.id.dialog_warning_tvYes);
        btnNo=view.findViewById(R.id.dialog_warning_tvNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //Open market
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store link first. If no app handles it, the fallback URL plus the
                    // package name opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketurl) + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUrl) + getPackageName())));
                }

                // Recording the rated flag stops onBackPressed from offering this dialog again.
                PrefManager.getInstance().put(getString(R.string.prefKeyIsRated), true);
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // Pops one fragment at a time, so the root dialogs appear only once the back stack is
        // empty.
        if (getSupportFragmentManager().getBackStackEntryCount()>0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Integer rate=PrefManager.getInstance().get(getString(R.string.prefKeyRate),0);
            // The rate dialog shows when the stored count is a multiple of 3 and the app is not
            // yet rated. The default of 0 qualifies, while 4 leads to the exit confirmation.
            if(rate%3==0 && !PrefManager.getInstance().get(getString(R.string.prefKeyIsRated),false)){
                showRateDialog();
            }else{
                showExitConfirmation(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick should call super so the keyboard is still hidden.
        AppUtils.hideKeyboard(this);
    }

}

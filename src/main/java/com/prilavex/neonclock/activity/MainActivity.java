/*
 * Sets up the toolbar, the drawer toggle and the drawer menu, whose adapter reports the picked
 * entry's label to onMenuItemClick. onMenuItemClick closes the drawer and matches that label to
 * swap the content screen, start an outside activity or load an ad. setToolbarTitle keeps the
 * title, indicator and drawer lock in step, and needs the views from onCreate.
 */
package com.prilavex.neonclock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.adapter.NavigationMenuAdapter;
import com.prilavex.neonclock.donate.DonateFragment;
import com.prilavex.neonclock.feedback.FeedbackFragment;
import com.prilavex.neonclock.home.HomeFragment;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.NetworkUtils;
import com.prilavex.neonclock.util.PrefManager;

/**
 * The launcher screen: a toolbar, the drawer menu and the content frame that starts with the home
 * screen. Drawer entries open their screens here.
 */
public class MainActivity extends BaseActivity implements NavigationMenuAdapter.OnMenuItemClickListener {

    /**
     * These are assigned in onCreate and read by setToolbarTitle and onMenuItemClick, so neither
     * can run before onCreate.
     */
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findView(R.id.drawer_layout);
        // The two string resources describe opening and closing for accessibility, and both use
        // the app name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // This arrow replaces the drawer icon whenever setToolbarTitle turns off the drawer
        // indicator.
        drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        // With the drawer indicator off, the toolbar's arrow goes back as the back key does.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // As a drawer listener the toggle follows the drawer's slide, and syncState matches the
        // icon to the drawer's present state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        RecyclerView menu = findView(R.id.main_activity_rv_menu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves as both context and click listener, so menu taps arrive in
        // onMenuItemClick.
        menu.setAdapter(new NavigationMenuAdapter(this, this));

        setToolbarTitle(R.string.app_name, false);
        // After a recreation the fragment manager restores the shown fragment, so no second home
        // screen is added and the start is not counted twice.
        if (savedInstanceState == null) {
            // Each start is counted; BaseActivity.onBackPressed offers the rate dialog on every third.
            int rate = PrefManager.getInstance().get(getString(R.string.prefKeyRate), 0);
            PrefManager.getInstance().put(getString(R.string.prefKeyRate), rate + 1);
            replaceFragment(new HomeFragment());
        }
    }

    /**
     * With showBack the toolbar shows a back arrow and the drawer is locked; otherwise the drawer
     * toggle.
     */
    public void setToolbarTitle(int titleRes, boolean showBack) {
        // With showBack true, the toggle shows the arrow, whose click the listener set in onCreate
        // turns into onBackPressed, and swipes cannot open the drawer. With false, both are
        // undone.
        toolbar.setTitle(titleRes);
        drawerToggle.setDrawerIndicatorEnabled(!showBack);
        drawerLayout.setDrawerLockMode(showBack ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuItemClick(String action) {
        // The drawer closes on every click, before the chosen action runs.
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);

        // The action is a menu label, compared case-insensitively with the localized label
        // strings. A label matching none of them does nothing beyond closing the drawer.
        if (action.equalsIgnoreCase(getString(R.string.menu_donate))) {
            switchFragment(new DonateFragment(), shown);
        } else if (action.equalsIgnoreCase(getString(R.string.menu_feedback))) {
            switchFragment(new FeedbackFragment(), shown);
        } else if (action.equalsIgnoreCase(getString(R.string.menu_support_to_developer))) {
            showSupportAd();
        } else if (action.equalsIgnoreCase(getString(R.string.menu_moreapp))) {
            // As in showRateDialog: the market URI first, the web page when nothing handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsMarketUrl))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsUrl))));
            }
        } else if (action.equalsIgnoreCase(getString(R.string.menu_contactus))) {
            try {
                // The URI is the mailto prefix followed by the contact address. If no app handles
                // it, the failure is only logged.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.mailto) + getString(R.string.contact_mail))));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase(getString(R.string.menu_share))) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The text is the app name, a space, and the rate URL with the package name appended.
            // The chooser is titled with the share label.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + getString(R.string.rateUrl) + getPackageName());
            startActivity(Intent.createChooser(share, getString(R.string.menu_share)));
        } else if (action.equalsIgnoreCase(getString(R.string.menu_language))) {
            AppUtils.showLanguageDialog(this);
        }
    }

    /**
     * An interstitial ad, loaded and shown once it arrives, unless the purchase flag is set.
     */
    private void showSupportAd() {
        // An unset purchase flag reads as false, so the ad is tried unless the flag was set. A
        // false result from the network check also stops it.
        if (PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false)
                || !NetworkUtils.checkNetwork(this, true, false, true)) {
            return;
        }
        final InterstitialAd supportAd = new InterstitialAd(this);
        supportAd.setAdUnitId(getString(R.string.interstitialid));
        supportAd.setAdListener(new AdListener() {
            // Only a successful load is handled. On failure the default listener methods do
            // nothing, and no ad appears.
            @Override
            public void onAdLoaded() {
                supportAd.show();
            }
        });
        supportAd.loadAd(new AdRequest.Builder().build());
    }
}

/*
 * Runs the home screen: a pager of clock designs with a page indicator, a banner ad, and two
 * buttons that either set the current design as wallpaper or open the settings screen. initViews
 * reads the purchase flag from PrefManager. Without a purchase it may load the banner, and it
 * always starts loading two interstitial ads, one per button. A click either acts at once or shows
 * the matching loaded interstitial; that ad's onAdClosed listener then does the action and loads a
 * fresh ad for the next click. applyWallpaper maps the pager's current page to one of five clock
 * services and sends it in an intent.
 */
package com.prilavex.neonclock.home;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.adapter.MainPagerAdapter;
import com.prilavex.neonclock.fragment.BaseFragment;
import com.prilavex.neonclock.service.AnalogClockFiveService;
import com.prilavex.neonclock.service.AnalogClockForService;
import com.prilavex.neonclock.service.AnalogClockOneService;
import com.prilavex.neonclock.service.AnalogClockThreeService;
import com.prilavex.neonclock.service.AnalogClockTwoService;
import com.prilavex.neonclock.setting.SettingActivity;
import com.prilavex.neonclock.util.NetworkUtils;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CustomButton;
import com.prilavex.neonclock.widget.RoundCornerIndicaor;

public class HomeFragment extends BaseFragment {
    private ViewPager viewPager;
    private CustomButton setWallpaperButton;
    private CustomButton settingButton;

    /**
     * Each interstitial is built anew on every load. Both stay null when initViews found the
     * purchase flag set, which is why onClick tests for null before isLoaded().
     */
    private InterstitialAd wallpaperAd = null;
    private InterstitialAd settingAd = null;

    /**
     * Builds a new interstitial bound to the application object rather than the activity, starts
     * its load and stores it in settingAd. Any exception is printed and ends the method without a
     * retry.
     */
    private void loadSettingAd() {
        try {
            String unitId = getResources().getString(R.string.interstitialid);
            settingAd = new InterstitialAd(AppAnalogClock.getInstance());
            settingAd.setAdUnitId(unitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            settingAd.loadAd(adRequest);
            settingAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad is what opens SettingActivity, with the same slide animation
                    // onClick uses. A new ad is then loaded so the next click has one to show.
                    HomeFragment.this.startActivity(new Intent(AppAnalogClock.getInstance(), SettingActivity.class));
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    loadSettingAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load retries at once with a new instance. The isAdded() check is the only
                    // thing that ends this chain.
                    if (HomeFragment.this.isAdded())
                        loadSettingAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load cycle as loadSettingAd, but the result is kept in wallpaperAd and the close action
     * applies the wallpaper.
     */
    private void loadWallpaperAd() {
        try {
            String unitId = getResources().getString(R.string.interstitialid);
            wallpaperAd = new InterstitialAd(AppAnalogClock.getInstance());
            wallpaperAd.setAdUnitId(unitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            wallpaperAd.loadAd(adRequest);
            wallpaperAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The page is read when the ad closes, not when the button was tapped.
                    applyWallpaper(viewPager.getCurrentItem());
                    loadWallpaperAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (HomeFragment.this.isAdded())
                        loadWallpaperAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the clock service from the page index. Pages 0 to 4 each map to one service class,
     * passed as a ComponentName extra under the key held in intentActionCompinent; for example,
     * page 2 sends AnalogClockThreeService. A page index above 4 starts the intent with no extra.
     */
    private void applyWallpaper(int currentPage) {
        try {
            Intent intent = new Intent(getString(R.string.intentMainAction));
            // resolveActivity returns null when no installed activity handles the action, so this
            // test chooses between the main action and the fallback action.
            if (intent.resolveActivity(AppAnalogClock.getInstance().getPackageManager()) != null) {
                if (currentPage == 0) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppAnalogClock.getInstance(), AnalogClockOneService.class));
                } else if (currentPage == 1) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppAnalogClock.getInstance(), AnalogClockTwoService.class));
                } else if (currentPage == 2) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppAnalogClock.getInstance(), AnalogClockThreeService.class));
                } else if (currentPage == 3) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppAnalogClock.getInstance(), AnalogClockForService.class));
                } else if (currentPage == 4) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppAnalogClock.getInstance(), AnalogClockFiveService.class));
                }
                startActivity(intent);
            } else {
                // Fallback: a fresh intent with the action held in intentLiveWallpaper and no
                // service extra. If that does not resolve either, only a toast is shown.
                intent = new Intent();
                intent.setAction(getString(R.string.intentLiveWallpaper));
                if (intent.resolveActivity(AppAnalogClock.getInstance().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(AppAnalogClock.getInstance(), getString(R.string.wallpaperSetActionError), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by startActivity, ends with the same error toast
            // as the no-handler case.
            e.printStackTrace();
            Toast.makeText(AppAnalogClock.getInstance(), getString(R.string.wallpaperSetActionError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onHiddenChanged(boolean value) {
        super.onHiddenChanged(value);
        // The title is set only when isHidden() is false. The cast requires a MainActivity host; any
        // other host throws, the exception is caught, and the title stays as it was.
        if (!isHidden()) {
            try {
                ((MainActivity) getActivity()).setToolbarTitle(R.string.app_name, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A purchase means no banner and no interstitials, so both ad fields stay null. Otherwise the
     * banner loads only when checkNetwork reports a connection; its three false flags mean no
     * toast or dialog appears when offline. The interstitials start loading whether or not the
     * network check passed.
     */
    @Override
    public void initViews(View view) {
        AdView ad = findView(R.id.bannerAdView, view);
        Boolean isPurchase = PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false);
        if (isPurchase) {
            ad.setVisibility(View.GONE);
        } else {
            if (NetworkUtils.checkNetwork(getActivity(), false, false, false)) {
                ad.setVisibility(View.VISIBLE);
                ad.loadAd(new AdRequest.Builder().build());
            } else
                ad.setVisibility(View.GONE);
            loadWallpaperAd();
            loadSettingAd();
        }
        RoundCornerIndicaor indicator = findView(R.id.fragment_home_indicator, view);
        viewPager = findView(R.id.fragment_home_vp_main, view);
        setWallpaperButton = findView(R.id.fragment_home_for_setwallpaper, view);
        settingButton = findView(R.id.fragment_home_for_setting, view);
        // The page fragments are managed by the activity's support fragment manager, not by this
        // fragment's child manager.
        viewPager.setAdapter(new MainPagerAdapter(AppAnalogClock.getInstance(), getActivity().getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        // Both buttons report to this fragment's onClick, which tells them apart by reference.
        setWallpaperButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == setWallpaperButton) {
            try {
                // The purchase flag is read again at click time, so a purchase recorded after
                // initViews skips the ads from then on.
                Boolean isPurchase = PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (isPurchase) {
                    applyWallpaper(viewPager.getCurrentItem());
                } else {
                    // With no ad object, or when wallpaperAd.isLoaded() is false, the wallpaper is
                    // applied straight away. Otherwise wallpaperAd.show() runs and the listener
                    // applies it later.
                    if (wallpaperAd == null || !wallpaperAd.isLoaded()) {
                        applyWallpaper(viewPager.getCurrentItem());
                    } else {
                        wallpaperAd.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == settingButton) {
            try {
                Boolean isPurchase = PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (isPurchase) {
                    startActivity(new Intent(AppAnalogClock.getInstance(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    // Mirrors the wallpaper branch. With no loaded ad the settings screen opens
                    // now; otherwise show() runs and the listener set in loadSettingAd opens the
                    // screen when the ad closes.
                    if (settingAd == null || !settingAd.isLoaded()) {
                        startActivity(new Intent(AppAnalogClock.getInstance(), SettingActivity.class));
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    } else {
                        settingAd.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/* Stand-in for Google Mobile Ads' NativeContentAd (not served here): the texts an ad carries. */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

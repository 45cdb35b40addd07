// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever served, the
// calls only complete or fail the way the app expects.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

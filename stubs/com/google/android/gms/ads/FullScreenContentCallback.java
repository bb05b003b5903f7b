/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: only what the app
 * calls, enough for its code to run. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

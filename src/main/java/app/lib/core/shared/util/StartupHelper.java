/*
 * Its only work happens in the constructor, which passes the context to MobileAds.initialize and
 * keeps no reference to it.
 */
package app.lib.core.shared.util;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * The app's set-up at start: the Mobile Ads SDK is initialized before any rewarded ad is loaded.
 */
public class StartupHelper {

    public StartupHelper(Context context) {
        MobileAds.initialize(context);
    }
}

/*
 * Stand-in for the Appodeal ad SDK, which no registry here serves. There is no ad network here:
 * every ad type asked for fails to load, none is ever loaded, and nothing is shown. Only the
 * members the app calls.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int BANNER_BOTTOM = 4;

    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialFailedToLoad();
        }
        if ((adTypes & BANNER) != 0 && bannerCallbacks != null) {
            bannerCallbacks.onBannerFailedToLoad();
        }
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}

/*
 * Interstitial callbacks for MainActivity in which only the load event acts: it resets the
 * nbdownloads counter in the activity's prefs to 0. All other callbacks are empty.
 */
package com.valrovo.instasaver;

import com.appodeal.ads.InterstitialCallbacks;

class InterstitialAdListener implements InterstitialCallbacks {
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialLoaded(boolean isPrecache) {
        // Runs for precached and normal loads alike, since isPrecache is not checked.
        activity.prefs.edit().putInt("nbdownloads", 0).apply();
    }

    @Override
    public void onInterstitialFailedToLoad() {

    }

    @Override
    public void onInterstitialShown() {

    }

    @Override
    public void onInterstitialClicked() {

    }

    @Override
    public void onInterstitialClosed() {

    }

    @Override
    public void onInterstitialExpired() {

    }

    @Override
    public void onInterstitialShowFailed() {

    }
}

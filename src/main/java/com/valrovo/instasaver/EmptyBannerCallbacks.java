/*
 * Implements every banner ad callback with an empty body, so load, load failure, show, show
 * failure, click and expiry events cause no action here.
 */
package com.valrovo.instasaver;

import com.appodeal.ads.BannerCallbacks;

class EmptyBannerCallbacks implements BannerCallbacks {
    final MainActivity.MainFragment fragment;

    EmptyBannerCallbacks(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBannerLoaded(int height, boolean isPrecache) {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerShown() {

    }

    @Override
    public void onBannerShowFailed() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerExpired() {

    }
}

/* Stand-in for Google Mobile Ads' AdMob adapter (see com.google.android.gms.ads.AdView): only its class is used, as the key of an ad request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

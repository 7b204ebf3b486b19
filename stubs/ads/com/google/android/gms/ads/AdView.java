/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves: an empty view that
 * takes its ad unit id from the layout (app:adUnitId) and loads nothing, as there is no ad network
 * here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private String adUnitId = "";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("adUnitId".equals(attrs.getAttributeName(i))) {
                adUnitId = attrs.getAttributeValue(i);
            }
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
    }
}

/*
 * Keeps the action bar's selected navigation item in step with the pager by mirroring each newly
 * selected page position.
 */
package com.valrovo.instasaver;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.actionBar.setSelectedNavigationItem(position);
    }
}

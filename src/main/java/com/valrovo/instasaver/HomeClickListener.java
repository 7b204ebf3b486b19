/*
 * Click handler in the how-to-use fragment that switches the hosting activity's pager back to its
 * first page.
 */
package com.valrovo.instasaver;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class HomeClickListener implements View.OnClickListener {
    final MainActivity.HowToUseFragment fragment;

    HomeClickListener(MainActivity.HowToUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ViewPager viewPager =
                (ViewPager) fragment.getActivity().findViewById(R.id.pager);
        // Index 0 is the first page of the pager found in the hosting activity.
        viewPager.setCurrentItem(0);
    }
}

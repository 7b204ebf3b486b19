/*
 * Posted to the UI thread by CountryFetchRunnable when the country lookup ends; it reveals the yes
 * and no views of that task's activity.
 */
package com.valrovo.instasaver;

import android.view.View;

class GdprShowViewsRunnable implements Runnable {
    final CountryFetchRunnable task;

    GdprShowViewsRunnable(CountryFetchRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.yesView.setVisibility(View.VISIBLE);
        task.activity.noView.setVisibility(View.VISIBLE);
    }
}

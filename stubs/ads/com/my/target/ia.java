/*
 * Stand-in for the myTarget SDK's timer (see b_2): d(Runnable) runs the runnable on the main
 * thread once the delay has passed, e(Runnable) takes it back.
 */
package com.my.target;

import android.os.Handler;
import android.os.Looper;

public class ia {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int delayMillis;

    private ia(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public static ia K(int delayMillis) {
        return new ia(delayMillis);
    }

    public void d(Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void e(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}

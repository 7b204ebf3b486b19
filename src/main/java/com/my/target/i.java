package com.my.target;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader built from a slot with either no request list (falls back to super.b) or a
 * caller-supplied list of bz; the timer is armed on each a(Context) call.
 */
public final class i extends com.my.target.b_2<cx> {
    private final List<bz> adRequests;
    private final ia timer;
    private Runnable timeoutRunnable;

    private i(final com.my.target.a_2 slot, final int timeoutSeconds) {
        this(null, slot, timeoutSeconds);
    }

    @Override
    protected cv b(Context context) {
        return d(context);
    }

    protected cx d(Context context) {
        // Any non-null list takes this branch, even an empty one; only the slot-only factory
        // passes null.
        if (adRequests != null) {
            dk settings = dk.cz();
            cx ad = (cx) a(adRequests, null, b.b(), settings, context);
            return (cx) a(ad, context);
        }
        return (cx) super.b(context);
    }

    private i(final List<bz> adRequests, com.my.target.a_2 slot, final int timeoutSeconds) {
        super(new a_2(), slot);

        this.adRequests = adRequests;
        // Seconds are scaled to milliseconds here, so 30 becomes 30000.
        this.timer = ia.K(timeoutSeconds * 1000);
    }

    public static com.my.target.b_2<cx> a(com.my.target.a_2 slot, int timeoutSeconds) {
        return new i(slot, timeoutSeconds);
    }

    public static com.my.target.b_2<cx> a(final bz adItem, com.my.target.a_2 slot, int timeoutSeconds) {
        // A single item is wrapped in a new one-element list so it goes down the same path as a
        // caller list.
        final List<bz> adRequests = new ArrayList<>();
        adRequests.add(adItem);
        return new i(adRequests, slot, timeoutSeconds);
    }

    public static com.my.target.b_2<cx> a(final List<bz> adRequests, com.my.target.a_2 slot,
                                          int timeoutSeconds) {
        return new i(adRequests, slot, timeoutSeconds);
    }

    @Override
    public com.my.target.b_2<cx> a(Context context) {
        // The runnable is created once and reused, so every call hands the same instance to the
        // timer.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable passes itself back to the timer before reporting the "ad loading
                    // timeout" failure with no result.
                    timer.e(timeoutRunnable);
                    a(null, "ad loading timeout");
                }
            };
        }
        // Armed before super.a starts loading.
        timer.d(timeoutRunnable);
        super.a(context);
        return this;
    }

    static class a_2 implements com.my.target.b_2.a_2<cx> {
        private a_2() {
        }

        @Override
        public c_2<cx> b() {
            return j.f();
        }

        @Override
        public boolean a() {
            // Always true for this loader.
            return true;
        }

        @Override
        public d_2<cx> c() {
            return k.h();
        }

        @Override
        public e d() {
            return e.e();
        }
    }

    public interface b_2 extends com.my.target.b_2.b_3 {
    }

}

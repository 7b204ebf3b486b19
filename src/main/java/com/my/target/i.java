package com.my.target;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader built from a slot with either no request list (falls back to super.b) or a
 * caller-supplied list of bz; a timer in k_2 is armed on each a(Context) call.
 */
public final class i extends com.my.target.b_2<cx> {
    private final List<bz> j_3;
    private final ia k_2;
    private Runnable l;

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
        if (j_3 != null) {
            dk settings = dk.cz();
            cx ad = (cx) a(j_3, null, b.b(), settings, context);
            return (cx) a(ad, context);
        }
        return (cx) super.b(context);
    }

    private i(final List<bz> adRequests, com.my.target.a_2 slot, final int timeoutSeconds) {
        super(new a_2(), slot);

        this.j_3 = adRequests;
        // Seconds are scaled to milliseconds here, so 30 becomes 30000.
        this.k_2 = ia.K(timeoutSeconds * 1000);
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
        // The runnable is created once and reused, so every call hands the same instance to k_2.
        if (l == null) {
            l = new Runnable() {
                @Override
                public void run() {
                    // The runnable passes itself back to k_2 before reporting the "ad loading
                    // timeout" failure with no result.
                    k_2.e(l);
                    a(null, "ad loading timeout");
                }
            };
        }
        // Armed before super.a starts loading.
        k_2.d(l);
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

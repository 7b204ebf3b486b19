/*
 * Stand-in for the myTarget ad SDK's base ad loader, which no registry here serves; it keeps the
 * SDK's short names, which com.my.target.i extends and calls. a(Context) starts loading off the
 * main thread; whatever ends the load first, an ad or an error such as i's timeout, is handed on
 * to the listener once, on the main thread. There is no ad server here, so b(Context) finds no ad.
 */
package com.my.target;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public abstract class b_2<T extends cv> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private b_3 listener;
    private boolean done;

    protected b_2(a_2<T> factory, com.my.target.a_2 slot) {
    }

    public b_2<T> a(b_3 listener) {
        this.listener = listener;
        return this;
    }

    public b_2<T> a(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                final T ad = (T) b(context);
                if (ad != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            a(ad, (String) null);
                        }
                    });
                }
            }
        }).start();
        return this;
    }

    /** Loads the slot's ad from the ad server; none is reachable here. */
    protected cv b(Context context) {
        return null;
    }

    /** Loads the ads of the given requests; none is reachable here, so previous is kept. */
    protected T a(List<bz> requests, T previous, b params, dk settings, Context context) {
        return previous;
    }

    /** Checks a loaded ad before it is handed on. */
    protected T a(T ad, Context context) {
        return ad;
    }

    protected void a(T result, String error) {
        if (done) {
            return;
        }
        done = true;
        if (listener != null) {
            listener.a(result, error);
        }
    }

    public interface a_2<T extends cv> {
        c_2<T> b();

        boolean a();

        d_2<T> c();

        e d();
    }

    public interface b_3 {
        void a(cv result, String error);
    }
}

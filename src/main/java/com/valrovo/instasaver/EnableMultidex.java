/*
 * Application subclass that installs MultiDex while the base context is attached and publishes the
 * application context through a static field once onCreate runs.
 */
package com.valrovo.instasaver;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class EnableMultidex extends MultiDexApplication {
    private static EnableMultidex instance;
    /**
     * Null until onCreate has run, so readers before that point see null.
     */
    public static Context appContext;

    public EnableMultidex() {
        instance = this;
    }
    @Override
    protected  void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void  onCreate() {
        super.onCreate();
        //allocate appcontext
        appContext = getApplicationContext();
    }
}

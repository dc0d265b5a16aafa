package com.mob;

import android.content.Context;

/**
 * Stand-in for the MobTech SDK entry point (not served by any registry): it only keeps the
 * application context; no sharing service is contacted.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** Nothing is collected by this stand-in, so the choice needs no keeping. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}

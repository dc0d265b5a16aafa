// Stand-in for MobTech's MobSDK (share/sign-in platform, not served by Maven Central): keeps the
// context it is given and the user's privacy-policy answer; it contacts no server.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** callback is not used: the stand-in has no server to report the answer to. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}

// Stand-in for the QQ Music open-API SDK's command helper (CommonCmd), under the short names the
// login module calls; the SDK is served by no registry. No QQ Music app is installed here, so its
// commands start nothing: a = init(platformType), b = loginQQMusic(context, appId),
// d = startQQMusicProcess(context, appKey), e = verifyCallerIdentity(context, openAppId, appKey, url, appId).
package h.e.a.a.a.a;

import android.content.Context;

public class a {
    public static void a(String platformType) {
    }

    public static boolean b(Context context, String appId) {
        return false;
    }

    public static boolean d(Context context, String appKey) {
        return false;
    }

    public static boolean e(Context context, String openAppId, String appKey, String url, String appId) {
        return false;
    }
}

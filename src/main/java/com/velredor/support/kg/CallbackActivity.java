/*
 * Activity that receives login callback deep links, forwards known ones to the QuickLoginManager
 * singleton and then closes. The intent's URI path picks an integer code, which is handed over
 * together with the URI and the intent. An intent with no data, or with any other path, is dropped
 * without a call.
 */
package com.velredor.support.kg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lordaren.ultimatewifi.QuickLoginManager;
import com.lordaren.ultimatewifi.log.AppLogger;
import com.lordaren.ultimatewifi.util.LogUtil;

public class CallbackActivity extends Activity {

    private static final String TAG = CallbackActivity.class.getSimpleName();

    /**
     * 处理DeepLink
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        final String path = uri.getPath();
        if (AppLogger.enabled) {
            LogUtil.log(TAG, "uri: " + uri + ",  path: " + path);
        }
        // Paths match exactly and case-sensitively, so a trailing slash or different case falls
        // through all three branches.
        if ("/qqmusic".equals(path)) {  //QQ音乐回调
            QuickLoginManager.getInstance().handleActivityResult(2, uri, intent);
        } else if ("/kgmusic".equals(path)) {   //酷狗音乐回调
            QuickLoginManager.getInstance().handleActivityResult(1, uri, intent);
        } else if ("/kwmusic".equals(path)) { //酷我音乐回调
            QuickLoginManager.getInstance().handleActivityResult(3, uri, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleDeepLink();

        // finish runs whether or not a path matched, so this activity only relays the callback.
        finish();
    }
}

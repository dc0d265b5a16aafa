/*
 * Picks the first screen at launch (login when the stored token is missing or empty, otherwise the
 * main screen) and then closes itself.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.prefs.PublicPreferences;

public class LaunchActivity extends BaseActivity {
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stored token the user has to log in first
        Class launchClass = TextUtils.isEmpty(PublicPreferences.getInstance().getString("token", "")) ?
                LoginActivity.class : MainActivity.class;

        Intent intent = new Intent(this, launchClass);
        startActivity(intent);

        // Finishing removes this activity from the back stack, so pressing back on the chosen
        // screen does not return here.
        finish();
    }
}

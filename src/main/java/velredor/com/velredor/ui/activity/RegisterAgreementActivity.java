package velredor.com.velredor.ui.activity;

import android.os.Bundle;

/**
 * The user agreement, linked from the launcher's privacy notice and from registration: the web
 * page beside the privacy policy, shown like it.
 */
public class RegisterAgreementActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so both extras are already in the intent when WebViewActivity
        // starts up.
        getIntent().putExtra("url", "http://cloud.example/privacy/agreement.html");
        getIntent().putExtra("isPrivacy", true);
        super.onCreate(savedInstanceState);
    }
}

package com.velredor.support.kg;

import android.os.Bundle;

import velredor.com.velredor.ui.activity.WebViewActivity;

/**
 * The music service's user agreement, opened from the login screens' help icon.
 */
public class ProtocolActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the url extra is already present while the base class's
        // onCreate runs.
        getIntent().putExtra("url", KGRequestSigner.getServiceTermsUrl("KG"));
        super.onCreate(savedInstanceState);
    }
}

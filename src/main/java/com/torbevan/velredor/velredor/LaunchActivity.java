/*
 * Shows the launch layout, then at once opens BAChannelActivity and finishes, so this screen
 * serves only as a brief entry point.
 */
package com.torbevan.velredor.velredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_launch_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        Intent i = new Intent();
        i.setClass(LaunchActivity.this, BAChannelActivity.class);
        LaunchActivity.this.startActivity(i);
        // Finishing keeps Back from returning to this screen.
        LaunchActivity.this.finish();
    }
}

/*
 * Screen offering two ways to add a device, scanning a code or Wi-Fi configuration, each of which
 * opens its own activity.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.wifi.WiFiConfigFirstActivity;
import velredor.com.baselib.base.BaseActivity;

public class AddDeviceActivity extends BaseActivity {

    private void initListeners() {
        find(R.id.scan_add_layout)
                .setOnClickListener(view -> startActivity(new Intent(this, ScanCodeActivity.class)));
        find(R.id.net_add_layout)
                .setOnClickListener(view -> startActivity(new Intent(this, WiFiConfigFirstActivity.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setTitle("添加设备");
        setToolbarBack(true);
        initListeners();
    }
}

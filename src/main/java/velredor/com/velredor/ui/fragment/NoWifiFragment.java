/*
 * Tells the user there is no Wi-Fi and offers a text link that opens the system Wi-Fi settings
 * screen. The layout is inflated in createView, and the link is looked up and wired in
 * onViewCreated, so the lookup happens only after the view exists.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseFragment;

public class NoWifiFragment extends BaseFragment {

    private TextView wifiSettingsText;

    private void bindClickListener() {
        wifiSettingsText.setOnClickListener(v -> {
            // Uses the platform Wi-Fi settings action, so the system settings app opens rather
            // than a screen in this app.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
    }

    private void initViews(View root) {
        wifiSettingsText = root.findViewById(R.id.wifi_set_tv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClickListener();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_no_wifi, container, false);
    }

}

/*
 * Sets up the device screen. When the view is created, it turns on the translucent status bar,
 * shows the status bar background, places MyDeviceFragment in the content area and wires the add
 * button. Tapping that button builds an AddDevicePopup whose callback maps the chosen option type
 * to one of four activities, and then shows the popup near the top of the window. initViews must
 * run before bindAddButton, because the click listener is set on the ImageView that initViews
 * looks up.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.AddNearbyDeviceActivity;
import velredor.com.velredor.ui.activity.ScanCodeActivity;
import velredor.com.velredor.ui.activity.UnionDeviceMangeActivity;
import velredor.com.velredor.ui.activity.wifi.WiFiConfigFirstActivity;
import velredor.com.velredor.ui.view.AddDevicePopup;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

public class DeviceFragment extends BaseFragment {
    private ImageView addDeviceIv;

    private void bindAddButton() {
        this.addDeviceIv.setOnClickListener((v) -> {
            // The popup calls back with an integer option type: 0 opens nearby-device adding, 1
            // opens code scanning, 2 opens Wi-Fi configuration and 3 opens the union device
            // manager. Any other value starts nothing.
            AddDevicePopup popup = new AddDevicePopup(this.activity, (type) -> {
                if (type == 0) {
                    this.startActivity(new Intent(this.activity, AddNearbyDeviceActivity.class));
                } else if (type == 1) {
                    this.startActivity(new Intent(this.activity, ScanCodeActivity.class));
                } else if (type == 2) {
                    this.startActivity(new Intent(this.activity, WiFiConfigFirstActivity.class));
                } else if (type == 3) {
                    Intent intent = new Intent(this.activity, UnionDeviceMangeActivity.class);
                    // Only the union device manager launch carries this boolean extra, so that
                    // screen receives true under this key when it is opened from here.
                    intent.putExtra("KEY_MY_DEVICE_UNION", true);
                    this.startActivity(intent);
                }

                return null;
            });
            this.showAddMenu(popup);
        });
    }

    private void initViews(View view) {
        View starBarBgd = view.findViewById(R.id.star_bar_backgroud);
        starBarBgd.setVisibility(View.VISIBLE);
        this.addDeviceIv = view.findViewById(R.id.add_device_iv);
        // The child fragment manager ties MyDeviceFragment to this fragment's lifecycle, and
        // replace removes whatever fragment fly_content already holds.
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        MyDeviceFragment f = new MyDeviceFragment();
        fragmentTransaction.replace(R.id.fly_content, f);
        fragmentTransaction.commit();
    }

    private void showAddMenu(PopupWindow p) {
        // The popup is anchored to the activity's decor view with TOP gravity, offset 115 dp
        // across and 60 dp down. Both offsets are converted to pixels, so the position stays the
        // same across screen densities.
        p.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.TOP, AppUtils.dpToPxInt(115.0F), AppUtils.dpToPxInt(60.0F));
        p.setOnDismissListener(() -> {
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The status bar background view shown in initViews sits beneath the translucent status bar.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        this.initViews(view);
        // This runs after initViews because the listener is attached to addDeviceIv, which
        // initViews assigns; in the reverse order the field would still be null.
        this.bindAddButton();
        return view;
    }
}

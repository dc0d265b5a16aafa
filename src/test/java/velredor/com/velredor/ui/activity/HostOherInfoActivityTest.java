/*
 * Walks from the host settings screen through the common settings and the about-host screen to the
 * host info screen, tapping one list row at a time and taking each started activity with next. The
 * DeviceStandIns rule supplies the settings screen and the host it reaches. The offline message
 * must stay hidden on the way, and the final text must contain "版本 V" and be visible.
 */
package velredor.com.velredor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velredor.com.velredor.DeviceStandIns.await;
import static velredor.com.velredor.DeviceStandIns.next;
import static velredor.com.velredor.DeviceStandIns.tapRow;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velredor.com.velredor.DeviceStandIns;
import velredor.com.velredor.R;
import velredor.com.velredor.ui.activity.setting.HostCommonSettingActivity;
import velredor.com.velredor.ui.activity.setting.HostSettingActivity;

/** The host's other information, from the host settings opened on the device tab, with the stand-in host on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class HostOherInfoActivityTest {
    @Rule
    public final DeviceStandIns standIns = new DeviceStandIns(true, true);

    @Test
    public void hostOtherInfoShowsTheHostSystemInfo() {
        HostSettingActivity settings = standIns.hostSettings();
        tapRow(settings.findViewById(R.id.recycler_view), "通用");
        HostCommonSettingActivity common = next(settings, HostCommonSettingActivity.class);
        // The common settings list is filled after the screen opens, so the test waits for its
        // adapter before looking for a row to tap.
        await(() -> ((RecyclerView) common.findViewById(R.id.recycler_view)).getAdapter() != null);
        assertFalse(common.findViewById(R.id.offline_message).isShown());
        tapRow(common.findViewById(R.id.recycler_view), "关于主机");
        HostStateInfoActivity about = next(common, HostStateInfoActivity.class);
        assertFalse(about.findViewById(R.id.offline_message).isShown());
        tapRow(about.findViewById(R.id.recycler_view), "主机信息");
        HostOherInfoActivity info = next(about, HostOherInfoActivity.class);
        TextView content = info.findViewById(R.id.tv_content);
        // The host info arrives after the screen opens, so the text is polled until it is
        // non-empty; the assertion message then carries the whole text.
        await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString(), content.getText().toString().contains("版本 V"));
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}

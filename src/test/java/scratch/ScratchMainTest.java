package scratch;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.torbevan.velredor.velredor.VelreDorApplication;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.mainpage.BAMainContentView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = VelreDorApplication.class)
public class ScratchMainTest {
    void idle() throws Exception { for (int i = 0; i < 8; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); } }
    @Test
    public void main() throws Exception {
        BAMainActivity a = Robolectric.buildActivity(BAMainActivity.class).setup().get();
        idle();
        for (BAMainContentView.BAMainPageActionType t : BAMainContentView.BAMainPageActionType.values()) {
            try { a.mainContentViewDidAction(null, t); idle(); System.out.println("OK " + t); }
            catch (Throwable e) { System.out.println("FAIL " + t + " " + e); e.printStackTrace(System.out); }
        }
        String[] acts = {"setting.BASettingSceneActivity","setting.BASettingSoundEffectActivity","setting.BASettingPartyActivity","setting.BASettingRoomListActivity","setting.BASettingTalkBackActivity","setting.BASettingTimerActivity","setting.BASettingA75PanelActivity","setting.BASettingAboutActivity","setting.BASettingAudioSourceActivity","setting.BASettingIPActivity","playinfo.BAAudioPlayInfoActivity","playinfo.BAAudioPlayInfoPlayListActivity","playinfo.BAAudioPlayInfoCollectionListActivity","playinfo.BAAudioPlayInfoTimerListActivity","playinfo.BAAudioPlayInfoSceneListActivity","playinfo.BAFMPlayInfoActivity"};
        for (String n : acts) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.torbevan.velredor.velredor." + n);
                Intent i = new Intent(); i.putExtra("content", "{}");
                i.setClass(a, c);
                Robolectric.buildActivity(c, i).setup(); idle(); System.out.println("OK " + n);
            } catch (Throwable e) { System.out.println("FAIL " + n + " " + e); e.printStackTrace(System.out); }
        }
    }
}

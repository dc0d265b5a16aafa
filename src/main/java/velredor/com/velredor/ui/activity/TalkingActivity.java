/*
 * Runs a talk session with a device. The CloudDevice extra must be present with a non-empty local
 * id, or the screen finishes; the talk details arrive through a sticky EnterTalkingEvent.
 * Registering with EventBus at the end of onCreate delivers that sticky event on the main thread,
 * which fills in the title and the talk before onResume runs. onResume starts the animation and an
 * audio client for the talk's multicast IP and port, and onPause stops both, so audio runs only
 * while the screen is in the foreground.
 */
package velredor.com.velredor.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.bean.Saudioclient;
import velredor.com.velredor.event.EnterTalkingEvent;
import velredor.com.velredor.event.QuitTalk;
import velredor.com.baselib.base.BaseActivity;

import com.velredor.android.baapi.bean.Talk;
import com.velredor.android.baapi.util.BaUtils;
import com.velredor.banet.bean.CloudDevice;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkingActivity extends BaseActivity {
    private AnimationDrawable animation;
    private CloudDevice cloudDevice;
    private Saudioclient audioClient;
    private Talk talk;

    private void initAnimation() {
        ImageView imageView = (ImageView) find(R.id.iv_anim);
        animation = (AnimationDrawable) imageView.getBackground();
    }

    private synchronized void startAudio(String ip, int port) {
        // An existing client is kept, so repeated resumes never create a second one.
        if (audioClient != null) {
            return;
        }

        // The client is created under the lock, and only its start call moves to a new thread, off
        // the main thread.
        audioClient = new Saudioclient(ip, port, BaUtils.parseDeviceId(cloudDevice.deviceLocalId));

        new Thread(() -> {
            // The field is copied to a local because stopAudio may clear it before this thread
            // runs; in that case nothing is started.
            Saudioclient client = audioClient;
            if (client != null) {
                client.start();
            }
        }).start();
    }

    private synchronized void stopAudio() {
        if (audioClient != null) {
            // Frees the client and clears the field in one locked step, so the next onResume can
            // create a fresh client.
            audioClient.free();
            audioClient = null;
        }
    }

    /**
     * 通过反射清除固定的屏幕方向
     */
    private boolean unlockScreenOrientation() {
        try {
            // Clears the orientation stored in Activity's private mActivityInfo; any reflection
            // failure is printed and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);

            ((ActivityInfo) field.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void readCloudDevice() {
        CloudDevice cd = getIntent().getParcelableExtra("cloudDevice");
        // A null extra or an empty deviceLocalId ends the screen, since startAudio parses the
        // device id from it.
        if (cd == null || TextUtils.isEmpty(cd.deviceLocalId)) {
            finish();
            return;
        }

        cloudDevice = cd;
    }

    private void initClickListeners() {
        find(R.id.tv_talk_over).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void finish() {
        EventBus.getDefault().post(new QuitTalk());
        EventBus.getDefault().unregister(this);
        // The sticky event is removed on the way out, so a later talk screen does not receive the
        // same talk again.
        EventBus.getDefault().removeStickyEvent(EnterTalkingEvent.class);
        super.finish();
    }

    /**
     * 收到进入对讲的粘性事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(EnterTalkingEvent enterTalkingEvent) {
        TextView tvTitle = find(R.id.tv_title);
        tvTitle.setText(enterTalkingEvent.title);

        // Audio for this talk starts only at an onResume that finds it non-null.
        talk = enterTalkingEvent.talk;
        // The sticky event is kept while the screen lives, so an instance recreated after a
        // configuration change receives the same talk; finish removes it.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        unlockScreenOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);

        readCloudDevice();
        initAnimation();
        initClickListeners();
        // Registered last, after the views exist, because the sticky event is delivered right away
        // and initData writes to the title view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // finish may already have unregistered this screen, so the check avoids unregistering it
        // twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (animation.isRunning()) {
            animation.stop();
        }

        stopAudio();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!animation.isRunning()) {
            animation.start();
        }

        // talk stays null until the sticky event has arrived; until then no audio starts.
        if (talk != null) {
            startAudio(talk.talkMulticastIp, talk.talkPort);
        }


        super.onResume();
    }
}

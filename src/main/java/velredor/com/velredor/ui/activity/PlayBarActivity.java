/*
 * Runs the play bar screen for a connected host device and renders the channel state that the
 * presenter reports. onCreate builds the views, wires the listeners and places ContentRoomFragment
 * in content_layout. If DeviceManager has a device, it shows the bar and starts the presenter;
 * otherwise it shows a toast, dims the window and keeps touches blocked. The presenter then calls
 * back through PlayBarContract.PlayView to set texts, the play/pause icon, progress and whether
 * swiping is allowed. Swipes and play/pause taps go back to the presenter, and a tap on the scroll
 * layout opens PlayInfoActivity.
 */
package velredor.com.velredor.ui.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.PlayBarContract;
import velredor.com.velredor.mvp.presenter.PlayBarPresenter;
import velredor.com.velredor.mvp.request.DeviceManager;
import velredor.com.velredor.ui.View.ScrollRelativeLayout;
import velredor.com.velredor.ui.fragment.ContentRoomFragment;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.rx.ImageUrls;
import velredor.com.baselib.rx.ToastUtils;

import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KgSigner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.f_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PlayBarActivity extends BaseActivity implements PlayBarContract.PlayView {

    private ProgressBar progressBar;
    private TextView songNameText;
    private TextView singerNameText;
    private ImageView playPauseImage;
    private ImageView songHeadImage;
    private View playBarLayout;
    private ScrollRelativeLayout scrollLayout;
    private PlayBarContract.PlayPresenter presenter;
    /**
     * Set to true only on the device-present path of onCreate and never reset, so once touches are
     * enabled they stay enabled for this activity instance.
     */
    private volatile boolean ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_bar_room);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Must run before initListeners and presenter.start, because both use these view fields,
        // which stay null until found here.
        initViews();
        setToolbarBack(true);
        initListeners();

        // The presenter is created here and released in onDestroy. The first fragment is not added
        // to the back stack, so the up button on it falls through to onBackPressed.
        presenter = new PlayBarPresenter(this);
        showFragment(new ContentRoomFragment(), false);
        if (DeviceManager.getInstance().getBaDevice() != null) {
            ready = true;
            playBarLayout.setVisibility(View.VISIBLE);
            presenter.start();
        } else {
            ToastUtils.show("主机版本过低，请升级后使用");
            // On this path ready stays false, so the half-transparent window also ignores every
            // touch.
            setWindowAlpha(0.5f);
            f_2.a(3L, TimeUnit.SECONDS).a(this::finish).f();
            playBarLayout.setVisibility(View.GONE);
        }
    }

    private void setWindowAlpha(float v) {
        // The attributes are changed and then passed back through setAttributes, because the new
        // alpha only applies once they are set again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = v;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed until a device is available
        if (!ready) {
            // Returning true marks the event as consumed, so no child view receives it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.music_process_bar);
        songNameText = (TextView) find(R.id.song_name_tv);
        singerNameText = (TextView) find(R.id.singer_name_tv);
        playPauseImage = (ImageView) find(R.id.play_pause_iv);
        songHeadImage = (ImageView) find(R.id.song_head_iv);
        playBarLayout = find(R.id.play_bar_layout);
        scrollLayout = (ScrollRelativeLayout) find(R.id.ly_scroll);
    }

    private void initListeners() {
        scrollLayout.setOnClickListener(this::onScrollClick);
        playPauseImage.setOnClickListener(this::onPlayPauseClick);
        // These callbacks only forward the swipe; whether swiping is possible is switched by
        // setCanScroll in showChannelStat and showChannelClosed.
        scrollLayout.setCallback(new ScrollRelativeLayout.ScrollCallback() {
            @Override
            public void onSwipeRight() {
                presenter.onSwipeRight();
            }

            @Override
            public void onSwipeLeft() {
                presenter.onSwipeLeft();
            }
        });
    }

    private void onScrollClick(View v) {
        startActivity(new Intent(this, PlayInfoActivity.class));
    }

    private void onPlayPauseClick(View v) {
        presenter.togglePlay();
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment is in content_layout. Fragments added with
        // addToBackStack can later be popped by the up button in onOptionsItemSelected.
        transaction.replace(R.id.content_layout, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void setPlayProgress(int progress) {
        // The value must use the same units as the max, which showChannelStat takes from the media
        // duration.
        progressBar.setProgress(progress);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showChannelStat(ChannelStatInfo stat) {
        // Any devStat other than "open", including null, shows the closed state and skips the rest
        // of the update.
        if(!"open".equals(stat.devStat)){
            showChannelClosed();
            return;
        }
        // Only "inParty" and "inNormal" count as playing rooms; every other roomStat, including
        // null, takes the else branch.
        if (Objects.equals(stat.roomStat, "inParty") || Objects.equals(stat.roomStat, "inNormal")) {
            singerNameText.setVisibility(View.VISIBLE);
            playPauseImage.setVisibility(View.VISIBLE);
            scrollLayout.setCanScroll(true);
            // Only a playStat of "pause" counts as paused; any other value, including null, shows
            // the pause icon.
            setPlayingState(Objects.equals(stat.playStat, "pause"));
            if(stat.media!=null){
                // Media that is not Music gets vip 0 and an empty singer name.
                int vip = 0;
                if(stat.media instanceof Music){
                    vip = ((Music) stat.media).vip;
                }
                KgSigner.showVipTag(songNameText,vip);
                songNameText.setText(stat.media.findPlayName());
                String singerName = "";
                if(stat.media instanceof Music){
                    singerName = ((Music) stat.media).getSingersName();
                }
                singerNameText.setText(singerName);
                loadHeadImage(ImageUrls.formatUrl(stat.media.findHeadIamgeUrl()));
                // The duration is cast to int and becomes the bar maximum, and playTime is the
                // current position; for example, a max of 240 with a progress of 60 fills a
                // quarter of the bar.
                progressBar.setMax((int) stat.media._getDuration());
                progressBar.setProgress(stat.playTime);
            } else{
                // Without media only the song text changes; the singer text, head image and
                // progress keep their earlier values.
                songNameText.setText("无播放媒体");
            }
        } else {
            // Non-playing rooms hide the controls and disable swiping, matching showChannelClosed
            // but with a state-specific text.
            showRoomStatText(stat.roomStat);
            playPauseImage.setVisibility(View.GONE);
            scrollLayout.setCanScroll(false);
            singerNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayingState(boolean paused) {
        // While paused the play drawable is shown, and while playing the pause drawable is shown.
        playPauseImage.setImageResource(paused ? R.drawable.vd_room_play : R.drawable.vd_room_pause);
    }

    @Override
    public void showChannelClosed() {
        songNameText.setText("通道关闭");
        playPauseImage.setVisibility(View.GONE);
        scrollLayout.setCanScroll(false);
        singerNameText.setVisibility(View.GONE);
    }

    @Override
    public void showPlayBar() {
        // The visibility is only set when it differs, so repeated calls leave an already visible
        // bar untouched; hidePlayBar does the same for GONE.
        if (playBarLayout.getVisibility() != View.VISIBLE) {
            playBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlayBar() {
        if (View.GONE != playBarLayout.getVisibility()) {
            playBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void openTvMode(String lastFocus) {
        // lastFocus is passed as the "mode" extra, and this activity finishes so that going back
        // does not return here.
        startActivity(new Intent(this, TvActivity.class).putExtra("mode", lastFocus));
        finish();
    }

    private void showRoomStatText(String statStr) {
        // A null roomStat and values not listed here fall to the unknown-state text.
        switch (statStr == null ? "" : statStr) {
            case "inAirplay":
                songNameText.setText("AIRPlay模式中");
                break;
            case "inDlna":
                songNameText.setText("DLNA模式中");
                break;
            case "inAux":
                songNameText.setText("AUX");
                break;
            case "inTalk":
                songNameText.setText("对讲中");
                break;
            case "inClosed":
                songNameText.setText("通道关闭");
                break;
            default:
                songNameText.setText("未知状态");
        }
    }

    /**
     * 加载头像
     *
     * @param url 图片url
     */
    private void loadHeadImage(String url) {
        RequestOptions requestOptions = new RequestOptions()
                .a(R.mipmap.ic_song_default_head)
                .b(R.mipmap.ic_song_default_head)
                .i();
        Glide.a(this).f().a(url)
                .a(requestOptions).a(songHeadImage);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // 捕捉向上按钮
            // 判断Activity中的Fragment回退栈是否为空
            boolean stackEmpty = getSupportFragmentManager().getBackStackEntryCount() > 0;
            if (stackEmpty) {
                // 如果不为空，就进行回退
                getSupportFragmentManager().popBackStack();
            } else {
                // 否则调用系统回退
                onBackPressed();
            }
            // The home item is consumed here so super never handles it; any other item falls
            // through to the next line.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

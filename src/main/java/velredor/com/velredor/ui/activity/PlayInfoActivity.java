/*
 * Shows the now-playing screen for one channel and relays the user's taps, drags and volume keys
 * to a PlayPresenter. The presenter is created last in onCreate and then pushes state back through
 * the PlayContract.PlayView methods, chiefly showChannelStat, which refreshes title, cover,
 * progress, lyrics and which controls are visible. Cover art loads through Glide; the bitmap feeds
 * both the rotating head image and, scaled down, the presenter's background update. Pickers and
 * lists open as bottom popups that dim the window to half alpha until dismissed, and the
 * popupWindow field holds the most recent list popup so item callbacks can close it.
 */
package velredor.com.velredor.ui.Activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.contract.PlayContract;
import velredor.com.velredor.mvp.presenter.PlayPresenter;
import velredor.com.velredor.ui.View.DelayCloseDialog;
import velredor.com.velredor.ui.View.FloatPickerDialog;
import velredor.com.velredor.ui.View.LocalFmWindow;
import velredor.com.velredor.ui.View.MoreMenuWindow;
import velredor.com.velredor.ui.View.NetRadioWindow;
import velredor.com.velredor.ui.View.MediaPageWindow;
import velredor.com.velredor.ui.View.PairListWindow;
import velredor.com.velredor.ui.View.PlayListPickerDialog;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.rx.ImageUrls;
import velredor.com.baselib.rx.ScreenUtils;
import velredor.com.baselib.rx.DateUtils;
import velredor.com.baselib.listener.Callback;

import com.velredor.android.baapi.helper.ChannelState;
import com.velredor.android.baapi.bean.DelayClose;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.support.kg.KgSigner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;

import kotlin.Unit;

import me.wcy.lrcview.LrcView;

/**
 * Activity acting as the PlayView; all playback commands go through the presenter field, so
 * presenter must be set before any listener fires.
 */
public class PlayInfoActivity extends BaseActivity implements PlayContract.PlayView {

    /**
     * Glide listener for cover loads; it holds the activity only weakly, so a load finishing after
     * the activity is collected does nothing.
     */
    private static class CoverLoadListener implements RequestListener<Bitmap> {
        private WeakReference<PlayInfoActivity> activityRef;
        /**
         * Drawable used when the cover load fails.
         */
        private int resId;


        private CoverLoadListener(PlayInfoActivity activity, int resId) {
            this.activityRef = new WeakReference<>(activity);
            this.resId = resId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            PlayInfoActivity context = this.activityRef.get();
            if (context != null) {
                // fall back to the default image resource
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, halving the fallback bitmap's
                // memory; it has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
                context.presenter.updateBackground(bitmap);
                context.loadHeadImage(bitmap);
            }
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            PlayInfoActivity context = this.activityRef.get();
            if (context != null) {
                // The background only needs a small 40x40 copy, while the head image gets the
                // full-size bitmap.
                Bitmap temp = Bitmap.createScaledBitmap(resource, 40, 40, true);
                context.presenter.updateBackground(temp);
                context.loadHeadImage(resource);
            }
            return true;
        }
    }

    private ImageView backgroundIv;
    private ImageView headIv;
    private LrcView lrcView;
    private View headImageLayout;
    private View volumeLayout;
    private TextView songWordsTv;
    private SeekBar playTimeSeekBar;
    private TextView endTimeTv;
    private TextView currentTimeTv;
    private SeekBar volumeSeekBar;
    private ImageView playPauseIv;
    private TextView titleTv;
    private TextView singerNameTv;
    private ImageView playModeIv;
    private ImageView muteIv;
    private ImageView collectIv;
    private ImageView collectFolderIv;
    private ImageView downloadIv;
    private ImageView timerIv;
    private TextView fmAutoSearchTv;
    private TextView fmInputFreqTv;

    private PlayPresenter presenter;
    /**
     * One full turn of the head image every 30 seconds, paused and resumed with the play state.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Latest list popup, read by playNetRadio, playMediaFromPage and playMedia to dismiss it after
     * a pick.
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_info);
        // Lets content draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Views must be bound before listeners and the animator use them, and before the presenter
        // can call back into the view.
        bindViews();
        bindListeners();
        initRotateAnimator();
        presenter = new PlayPresenter(this);
        presenter.start();
    }

    @Override
    public void setPlayState(boolean isPause) {
        if (isPause) {
            pauseRotate();
        } else {
            resumeRotate();
        }
        // The button shows the action a tap would take: the play icon while paused, the pause icon
        // while playing.
        playPauseIv.setImageResource(isPause ? R.drawable.vd_play_info_play : R.drawable.vd_play_info_pause);
    }

    @Override
    public int getVolumeProgress() {
        return volumeSeekBar.getProgress();
    }

    @Override
    public void showChannelStat(ChannelStatInfo info) {
        // Media details are shown only when info.media is set, party and normal rooms included,
        // because the branch dereferences it.
        if (info.media != null) {
            int vip = 0;
            if (info.media instanceof Music) {
                // Non-Music media keep vip at 0.
                vip = ((Music) info.media).vip;
            }
            KgSigner.showVipIcon(titleTv, vip);
            singerNameTv.setVisibility(View.VISIBLE);
            titleTv.setText(info.media.findPlayName());
            String singerName = "";
            if (info.media instanceof Music) {
                singerName = ((Music) info.media).getSingersName();
            } else if (info.media instanceof LocalFm) {
                // For a local FM station the frequency is shown where the singer name would be.
                singerName = ((LocalFm) info.media).freq;
            }
            singerNameTv.setText(singerName);

            loadCoverImage(ImageUrls.fullUrl(info.media.findHeadIamgeUrl()), R.mipmap.ic_radio_default);
            // Duration must be set before the progress because setPlayProgress clamps against the
            // seek bar's max.
            setDuration(info.media._getDuration());
            setPlayProgress(info.playTime);
            lrcView.a("");
            presenter.loadLyric();
        } else {
            showRoomStatus(info.roomStat);
            singerNameTv.setVisibility(View.GONE);
            loadCoverImage("", R.mipmap.ic_radio_default);
        }
        // Any play state other than "playing", including null, is shown as paused.
        setPlayState(!"playing".equals(info.playStat));
        volumeSeekBar.setProgress(info.volume);
        setPlayModeIcon(info.playMode);
        setMuteState("mute".equals(info.mute));

        // The collect-to-folder button is shown only for Music, and download only when the Music
        // has a non-null, non-empty allRate.
        if (info.media instanceof Music) {
            collectFolderIv.setVisibility(View.VISIBLE);
            Music music = (Music) info.media;
            downloadIv.setVisibility(music.allRate != null && !music.allRate.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            collectFolderIv.setVisibility(View.GONE);
            downloadIv.setVisibility(View.GONE);
        }
        // canCollect decides whether the collect icon shows and whether its state is fetched;
        // canSeek enables or disables dragging the progress bar.
        ChannelState state = new ChannelState(info);
        if (state.canCollect) {
            presenter.loadCollectState();
        }
        collectIv.setVisibility(state.canCollect ? View.VISIBLE : View.GONE);
        playTimeSeekBar.setEnabled(state.canSeek);
        fmAutoSearchTv.setVisibility(info.media instanceof LocalFm ? View.VISIBLE : View.GONE);
        fmInputFreqTv.setVisibility(info.media instanceof LocalFm ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayModeIcon(String mode) {
        // A mode not in these four cases leaves the current icon unchanged.
        switch (mode) {
            case "single":
                playModeIv.setImageResource(R.drawable.vd_play_single);
                break;
            case "normal":
                playModeIv.setImageResource(R.drawable.vd_circle);
                break;
            case "circle":
                playModeIv.setImageResource(R.drawable.vd_play_order);
                break;
            case "shuffle":
                playModeIv.setImageResource(R.drawable.vd_play_shuttle);
                break;
        }
    }

    @Override
    public void setMuteState(boolean isMute) {
        muteIv.setImageResource(isMute ? R.drawable.vd_mute : R.drawable.vd_volume);
    }

    @Override
    public void setCollectState(boolean isLove) {
        collectIv.setVisibility(View.VISIBLE);
        int drawableRes = isLove ? R.drawable.vd_play_loved : R.drawable.vd_play_love;
        // The Boolean tag is what onCollectClick reads to choose between collect and uncollect.
        collectIv.setTag(isLove);
        collectIv.setImageResource(drawableRes);
    }

    @Override
    public void showDelayCloseDialog(DelayClose delayClose) {
        DelayCloseDialog delayCloseDialog = new DelayCloseDialog(this, delayClose, integer -> applyTimer(integer));
        // Offsetting by the bottom bar height keeps the dialog above the navigation bar.
        if (ScreenUtils.hasBottomBar()) {
            int height = ScreenUtils.getBottomBarHeight();
            delayCloseDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height);
        } else {
            delayCloseDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f);
        delayCloseDialog.setOnDismissListener(this::resetWindowAlpha);
    }

    /**
     * Maps a picked option index to minutes; index 0 disables the timer. Example: 3 gives "enable"
     * with 30; 0 gives "disable" with -1; an index above 6 becomes 4, giving 60; a negative index
     * becomes 0 but keeps "enable".
     */
    private void applyTimer(Integer integer) {
        String state = integer == 0 ? "disable" : "enable";
        int[] offTime = {-1, 10, 20, 30, 60, 90, 120};
        integer = integer < 0 ? 0 : integer;
        integer = integer > (offTime.length - 1) ? 4 : integer;
        presenter.setDelayClose(state, offTime[integer]);
    }


    private void resetWindowAlpha() {
        setWindowAlpha(1f);
    }


    /**
     * Used when no media is set; each known room state gets its own title, anything else a
     * fallback title.
     */
    private void showRoomStatus(String roomStat) {
        switch (roomStat) {
            case "inClosed":
                titleTv.setText("通道关闭");
                break;
            case "inAirplay":
                titleTv.setText("AIRPlay模式中");
                break;
            case "inDlna":
                titleTv.setText("DLNA模式中");
                break;
            case "inTalk":
                titleTv.setText("对讲中");
                break;
            case "inAux":
                titleTv.setText("AUX");
                break;
            default:
                titleTv.setText("未知状态");
                break;
        }
    }

    private void bindViews() {
        backgroundIv = (ImageView) find(R.id.background_iv);
        headIv = (ImageView) find(R.id.head_iv);
        lrcView = (LrcView) find(R.id.lrcview);
        headImageLayout = find(R.id.head_image_layout);
        volumeLayout = find(R.id.volume_layout);
        songWordsTv = (TextView) find(R.id.songWordsTv);
        playTimeSeekBar = (SeekBar) find(R.id.play_time_seekbar);
        endTimeTv = (TextView) find(R.id.end_time_tv);
        currentTimeTv = (TextView) find(R.id.current_time_tv);
        volumeSeekBar = (SeekBar) find(R.id.volume_seekbar);
        // Volume range is 0 to 31.
        volumeSeekBar.setMax(31);
        playPauseIv = (ImageView) find(R.id.play_pause_iv);
        titleTv = (TextView) find(R.id.title_tv);
        singerNameTv = (TextView) find(R.id.singer_name_tv);
        playModeIv = (ImageView) find(R.id.play_mode_iv);
        muteIv = (ImageView) find(R.id.mute_iv);
        collectIv = (ImageView) find(R.id.collect_iv);
        collectFolderIv = (ImageView) find(R.id.collect_folder_iv);
        downloadIv = (ImageView) find(R.id.down_load_iv);
        timerIv = (ImageView) find(R.id.timer_iv);
        fmAutoSearchTv = (TextView) find(R.id.tv_fm_auto_search);
        fmInputFreqTv = (TextView) find(R.id.tv_fm_input_freq);
    }

    @Override
    public void setVolumeProgress(int progress) {
        volumeSeekBar.setProgress(progress);
    }

    /**
     * Tapping the middle area alternates: if the lyric view was hidden, toggleLyricView shows it;
     * if it was already visible, this switches back to the head image and single-line lyric text.
     */
    private void showHeadImageView() {
        if (!toggleLyricView()) {
            lrcView.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
            headImageLayout.setVisibility(View.VISIBLE);
            songWordsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean toggleLyricView() {
        if (lrcView.getVisibility() != View.VISIBLE) {
            lrcView.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
            headImageLayout.setVisibility(View.GONE);
            songWordsTv.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPlayProgress(long playProgress) {
        if (playProgress > playTimeSeekBar.getMax()) {
            playProgress = playTimeSeekBar.getMax();
        }
        // The lyric view is moved and the current line copied only when lrcView.a() returns true;
        // otherwise the lyric text is cleared.
        if (lrcView.a()) {
            lrcView.a((playProgress + 1) * 1000L);
            songWordsTv.setText(getCurrentLyric());
        } else {
            songWordsTv.setText("");
        }
        playTimeSeekBar.setProgress((int) playProgress);
        currentTimeTv.setText(DateUtils.formatDuration(playProgress * 1000));
    }

    // reads the current lyric line through reflection on LrcView's private state
    private String getCurrentLyric() {
        try {
            Field lineField = lrcView.getClass().getDeclaredField("mCurrentLine");
            lineField.setAccessible(true);
            int index = (int) lineField.getInt(lrcView);
            Field mLrcEntryListField = lrcView.getClass().getDeclaredField("mLrcEntryList");
            mLrcEntryListField.setAccessible(true);
            List list = ((List) mLrcEntryListField.get(lrcView));
            if (list.isEmpty()) {
                return "";
            }
            index = index < 0 ? 0 : index;
            index = index > list.size() - 1 ? list.size() - 1 : index;
            Field textField = Class.forName("me.wcy.lrcview.a").getDeclaredField("text");
            textField.setAccessible(true);
            return (String) textField.get(list.get(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setDuration(long duration) {
        // Duration is in seconds and is multiplied by 1000 for formatting.
        playTimeSeekBar.setMax((int) duration);
        endTimeTv.setText(DateUtils.formatDuration(duration * 1000));

    }

    @SuppressLint("CheckResult")
    public void loadCoverImage(String url, int resId) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .a(new CoverLoadListener(this, resId))
                .c();
    }

    @Override
    public void setLyricMessage(String lyricMessage) {
        lrcView.a(lyricMessage);
    }

    private void loadHeadImage(Bitmap bitmap) {
        RequestOptions requestOptions = new RequestOptions().i();
        Glide.with(this).load(bitmap).apply(requestOptions).into(headIv);
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap) {
        // The presenter produces the bitmap passed here from the one given to updateBackground.
        backgroundIv.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void openTvMode(String roomStat) {
        // The room state goes along as the "mode" extra, and this screen finishes so back does not
        // return to it.
        startActivity(new Intent(this, TvActivity.class).putExtra("mode", roomStat));
        finish();
    }

    private void bindListeners() {
        find(R.id.back_iv).setOnClickListener(this::onBackClick);
        find(R.id.current_paly_list_iv).setOnClickListener(this::onPlayListClick);
        find(R.id.middle_layout).setOnClickListener(this::onMiddleClick);
        find(R.id.prev_iv).setOnClickListener(this::onPrevClick);
        find(R.id.next_iv).setOnClickListener(this::onNextClick);
        find(R.id.iv_more).setOnClickListener(this::onMoreClick);
        playPauseIv.setOnClickListener(this::onPlayPauseClick);
        // Volume is sent only when the drag ends, so one request goes out per gesture rather than
        // per step.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.setVolume(String.valueOf(seekBar.getProgress()));
            }
        });
        // Seeking also happens only on release, sending the bar's progress in seconds.
        playTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.seekTo(seekBar.getProgress());
            }
        });
        playModeIv.setOnClickListener(this::onPlayModeClick);
        muteIv.setOnClickListener(this::onMuteClick);
        collectIv.setOnClickListener(this::onCollectClick);
        timerIv.setOnClickListener(this::onTimerClick);
        collectFolderIv.setOnClickListener(this::onCollectFolderClick);
        downloadIv.setOnClickListener(this::onDownloadClick);
        fmAutoSearchTv.setOnClickListener(this::onFmAutoSearchClick);
        fmInputFreqTv.setOnClickListener(this::onFmInputClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onPlayListClick(View v) {
        presenter.loadCurrentPlayList();
    }

    private void onMiddleClick(View v) {
        showHeadImageView();
    }

    private void onPrevClick(View v) {
        presenter.playPrev();
    }

    private void onNextClick(View v) {
        presenter.playNext();
    }

    private void onMoreClick(View v) {
        showPopup(new MoreMenuWindow(this));
    }

    private void onPlayPauseClick(View v) {
        presenter.playOrPause();
    }

    private void onPlayModeClick(View v) {
        presenter.switchPlayMode();
    }

    private void onMuteClick(View v) {
        presenter.switchMute();
    }

    private void onCollectClick(View v) {
        // The tag is set only by setCollectState; until then the collect state is unknown and the
        // tap is ignored.
        if (collectIv.getTag() == null) {
            return;
        }
        if ((boolean) collectIv.getTag()) {
            presenter.uncollect();
        } else {
            presenter.collect();
        }
    }

    private void onTimerClick(View v) {
        presenter.loadDelayClose();
    }

    private void onCollectFolderClick(View v) {
        presenter.loadPlayLists();
    }

    private void onDownloadClick(View v) {
        presenter.download();
    }

    private void onFmAutoSearchClick(View v) {
        presenter.autoSearchFm(false);
    }

    private void onFmInputClick(View v) {
        showFloatPicker();
    }


    @Override
    public void showNetRadioList(List<NetRadio> radioList, long playingId, String picUrl) {
        // The chosen radio gets the list's picture url before it is played.
        popupWindow = new NetRadioWindow(this, radioList, playingId, item -> playNetRadio(picUrl, item));
        showPopup(popupWindow);
    }

    private void playNetRadio(String picUrl, NetRadio item) {
        popupWindow.dismiss();
        item.picURL = picUrl;
        presenter.playRadio(item);
    }

    @Override
    public void showMediaPage(PageResult<Media> pageResult, String folderName) {
        // The page window hands the picked media back to playMediaFromPage, which closes the popup
        // first.
        popupWindow = new MediaPageWindow(this, pageResult, folderName, this::playMediaFromPage);
        showPopup(popupWindow);
    }

    private void playMediaFromPage(Media media) {
        popupWindow.dismiss();
        presenter.playMedia(media);
    }


    @Override
    public void showLocalFmList(List<LocalFm> localFmList, String playing) {
        popupWindow = new LocalFmWindow(this, localFmList, playing, this::playMedia);
        showPopup(popupWindow);
    }

    private void playMedia(Media media) {
        popupWindow.dismiss();
        presenter.playMedia(media);
    }

    /**
     * The parameter shadows the field, so this also serves popups that are not stored in it, such
     * as the more menu and pair list.
     */
    private void showPopup(PopupWindow popupWindow) {
        if (ScreenUtils.hasBottomBar()) {
            int height = ScreenUtils.getBottomBarHeight();
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height);
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f);
        // Dismissing any popup restores full window alpha and passes the popup to the default
        // EventBus.
        popupWindow.setOnDismissListener(() -> onPopupDismiss(popupWindow));
    }

    private void onPopupDismiss(PopupWindow popupWindow) {
        setWindowAlpha(1f);
        EventBus.getDefault().c(popupWindow);
    }


    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        // Attributes must be set back on the window for the alpha change to take effect.
        getWindow().setAttributes(params);
    }

    private void initRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(headIv, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(30 * 1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void resumeRotate() {
        // On API 19 and up a started animator resumes from the angle it paused at; otherwise it
        // starts over from 0 degrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rotateAnimator.isStarted()) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.start();
        }
    }

    public void pauseRotate() {
        // Below API 19 there is no pause, so end() jumps the head image to the final angle
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rotateAnimator.pause();
        } else {
            rotateAnimator.end();
        }
    }


    @Override
    protected void onDestroy() {
        // The infinite animator is stopped so it no longer runs against the head view once the
        // screen is gone.
        rotateAnimator.cancel();
        presenter.destroy();
        super.onDestroy();
    }


    @Override
    @SuppressLint("CheckResult")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and sent to the presenter, so the channel volume changes
        // instead of the phone's; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                presenter.volumeUp();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                presenter.volumeDown();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void playPlayList(PlayList playList) {
        presenter.selectPlayList(playList);
    }

    @Override
    public void showPlayLists(List<PlayList> items) {
        Callback<PlayList> callback = this::playPlayList;
        // The chosen list is passed on to presenter.selectPlayList.
        new PlayListPickerDialog(this).show(items, callback);
    }

    @Override
    public void showPairList(List<Pair<String, String>> dataList, String selectParam, Callback<Pair<String, String>> callback) {
        // The caller's callback receives the picked pair directly; this popup is not stored in the
        // popupWindow field.
        showPopup(new PairListWindow(this, dataList, selectParam, callback));
    }


    private void showFloatPicker() {
        new FloatPickerDialog(this, this::onFreqPicked).show();
    }

    private Unit onFreqPicked(Float item) {
        // Formats with at most one decimal, e.g. 101.7 becomes "101.7" and 88.0 becomes "88".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        presenter.setFmFreq(decimalFormat.format(item));
        // The picker takes a Kotlin Unit-returning function, so null is returned to satisfy that
        // type.
        return null;
    }
}

/*
 * Shows a compact player panel for the channel selected in BADataCenter and keeps it in step with
 * the device. On view creation it binds its widgets and wires buttons that send play-state or
 * volume requests through BADataCenter. It then registers six broadcast receivers and calls
 * refreshState, which fetches volume, play state and playing info asynchronously. Fetched and
 * broadcast data land in shared fields (currentVolume, playStateType, audioDuration, audioProcess,
 * currentPlayingMediaInfoDataHolder, isSearchingRadio), and refreshPlayingInfo, refreshPlayBtn and
 * refreshProcessBar redraw from them. A one-second Timer posts to a Handler that advances the
 * progress bar between updates, and the head image rotates while that timer runs.
 */
package com.torbevan.velredor.velredor.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASingerInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BAMiniPlayerContentView extends Fragment {

    /**
     * Hooks through which the panel hands gestures and events to its host; the fragment only
     * reports them and does not act on them itself.
     */
    public interface Callback {
        /**
         * Receives every touch event on the audio info area, with the raw MotionEvent action and
         * the horizontal distance from the last ACTION_DOWN, so the host can follow the swipe
         * while it happens.
         */
        void miniPlayerSlidingAudioInfo(int action, float distance);
        void miniPlayerAudioInfoDidAction(BAMiniPlayerContentView miniPlayerContentView);
        void miniPlayerFMInfoDidAction(BAMiniPlayerContentView miniPlayerContentView);
        void miniPlayerPlayListDidAction(BAMiniPlayerContentView miniPlayerContentView);
        /**
         * Called from refreshPlayingInfo whenever the playing info shows the TALK room state, with
         * the talkID from that info.
         */
        void miniPlayerReceiveTalkBackAction(BAMiniPlayerContentView miniPlayerContentView, String talkBackInfo);
    }

    /**
     * Sets the listener for the Callback methods; it can be replaced at any time, and the next
     * event goes to the new listener.
     */
    public void setmCallBack(BAMiniPlayerContentView.Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Public and settable directly as well as through setmCallBack. Some call sites check it for
     * null before use and others do not, so set it before the view receives touches or playing
     * info.
     */
    public Callback mCallBack;

    private View miniPlyaerContentView;
    private LinearLayout musicOperationContentView;
    private LinearLayout audioInfoContentView;
    private ProgressBar musicProgressBar;
    private ImageView headImageView;
    private TextView songNameTextView;
    private TextView singerNameTextView;
    private ImageButton playImageBtn;
    private ImageButton nextImageBtn;
    private RelativeLayout fmOperationContentView;
    private ImageButton fmPrevImageBtn;
    private ImageButton fmNextImageBtn;
    private TextView fmTitleTextView;
    private LinearLayout auxOperationContentView;
    private ImageButton auxVolumeDecBtn;
    private ImageButton auxVolumeIncBtn;
    private ImageButton auxPrevBtn;
    private ImageButton auxNextBtn;
    private ImageButton auxPlayBtn;
    private ImageButton auxPauseBtn;
    private LinearLayout otherOperationContentView;

    /**
     * Latest playing info from either fetchPlayingInfo or the media-change broadcast; null after a
     * failed fetch, which refreshPlayingInfo shows as the unknown-state panel.
     */
    private BAChannelPlayingMediaInfoDataHolder currentPlayingMediaInfoDataHolder;
    /**
     * Last known room volume, kept as a float because both sources parse it with Float.valueOf;
     * the volume buttons truncate it to int before adding or subtracting one.
     */
    private float currentVolume = 0;
    /**
     * True while the FM-state broadcast reports a search in progress; the FM previous and next
     * buttons refuse to act while it is set.
     */
    private boolean isSearchingRadio = false;
    private TextView otherInfoTextView;

    /**
     * X position of the last ACTION_DOWN on the audio info area, used as the origin for swipe
     * distance on later events.
     */
    private float audioInfoDownEventX;

    /**
     * Track length and current position in the same units as the device reports them; the progress
     * bar's max and progress are set straight from these two values.
     */
    private int audioDuration = 0;
    private int audioProcess = 0;

    /**
     * Starts as PAUSE so the play button shows the play icon until the first state fetch or
     * broadcast arrives.
     */
    private BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE;

    /**
     * Inflates the panel, looks up every widget, attaches listeners, registers the receivers and
     * starts the first refresh. The widget fields are assigned here, so the receivers and refresh
     * methods that touch them depend on this having run.
     */
    @Override
    public @Nullable View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        miniPlyaerContentView = inflater.inflate(R.layout.ba_main_page_mini_player_view, container, false);

        musicOperationContentView = (LinearLayout)miniPlyaerContentView.findViewById(R.id.main_page_mini_music_player_view);
        audioInfoContentView = (LinearLayout)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_audio_info_content_view);
        musicProgressBar = (ProgressBar)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_process_bar);
        // play info
        headImageView = (ImageView)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_head_image_view);
        songNameTextView = (TextView)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_song_name_text_view);
        singerNameTextView = (TextView)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_singer_name_text_view);
        // play btn
        playImageBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_play_image_btn);
        nextImageBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_music_next_image_btn);
        // fm view
        fmOperationContentView = (RelativeLayout)miniPlyaerContentView.findViewById(R.id.main_page_mini_fm_player_view);
        // fm button
        fmPrevImageBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_fm_prev_btn);
        fmNextImageBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_fm_next_btn);
        // fm text
        fmTitleTextView = (TextView)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_fm_title_text_view);
        // aux
        auxOperationContentView = (LinearLayout)miniPlyaerContentView.findViewById(R.id.main_page_mini_aux_player_view);
        // aux volume button
        auxVolumeDecBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_volume_decrease_btn);
        auxVolumeIncBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_volume_increase_btn);
        // aux play operation button
        auxPrevBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_previous_btn);
        auxNextBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_next_btn);
        auxPlayBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_play_btn);
        auxPauseBtn = (ImageButton)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_aux_pause_btn);

        // The "other" panel is the fallback shown with a text message whenever the room is not in
        // a music, FM or AUX mode, or its state is unknown.
        otherOperationContentView = (LinearLayout)miniPlyaerContentView.findViewById(R.id.main_page_mini_other_player_view);
        otherInfoTextView = (TextView)miniPlyaerContentView.findViewById(R.id.main_page_mini_player_other_info_text_view);
        // play btn event
        playImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected flag first, so the new flag is the state being requested:
                // selected means a RESUME request goes out and the pause icon shows.
                v.setSelected(!v.isSelected());
                // The icon changes at once, without waiting for the device; a later play-state
                // broadcast or refreshPlayBtn call overwrites both icon and selection if the
                // device disagrees.
                if (v.isSelected()) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME);
                    playImageBtn.setImageResource(R.drawable.main_page_mini_player_pause);
                } else {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE);
                    playImageBtn.setImageResource(R.drawable.main_page_mini_player_play);
                }
            }
        });
        // Turns a horizontal swipe across the audio info into track skipping. The listener returns
        // true so it keeps receiving the MOVE and UP events after DOWN.
        audioInfoContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioInfoDownEventX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Distance is measured in pixels from the DOWN position. Example: down at
                        // x=40, up at x=190 gives 150, above 100, so NEXT is sent; up at x=-80
                        // gives -120, so PREV is sent; anything from -100 to 100 sends nothing.
                        float distantX = event.getX() - audioInfoDownEventX;
                        if (distantX > 100) {
                            BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID,
                                    BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_NEXT);
                        } else if (distantX < -100) {
                            BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID,
                                    BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PREV);
                        }
                        break;
                }
                // Runs for every event, not only UP, so the host gets live distances during MOVE;
                // for DOWN the distance is 0 because audioInfoDownEventX has just been set.
                mCallBack.miniPlayerSlidingAudioInfo(event.getAction(), event.getX() - audioInfoDownEventX);
                return true;
            }
        });
        // Tapping the cover image asks the host to open fuller audio info through the callback.
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioInfoContentViewDidAction();
            }
        });
        // next btn event
        nextImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.miniPlayerPlayListDidAction(BAMiniPlayerContentView.this);
                }
            }
        });
        // fm btn event
        fmPrevImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stations is blocked during an automatic station search; the toast tells
                // the user to wait until the search ends.
                if(!isSearchingRadio) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PREV);
                } else {
                    ToastUtil.showToast(getContext(), "正在自动搜台，请等待搜完台后再进行播放。", Toast.LENGTH_SHORT);
                }
            }
        });
        fmNextImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSearchingRadio) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_NEXT);
                } else {
                    ToastUtil.showToast(getContext(), "正在自动搜台，请等待搜完台后再进行播放。", Toast.LENGTH_SHORT);
                }
            }
        });
        // Tapping the FM title passes the FM info action to the host.
        fmTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fmInfoContentViewDidAction();
            }
        });
        // aux btn event
        String tmp = "";
        // Takes the first four characters of hostDeviceID, upper-cased, as a device type. If the
        // ID is null or shorter than four characters, substring throws, the exception is
        // swallowed, and tmp stays empty, which matches no type.
        try {
            tmp = BADataCenter.getInstance().hostDeviceID.substring(0, 4).toUpperCase();
        } catch (Exception e){

        }
        // Captured once when the view is created, so a change of host device is only seen after
        // the view is created again.
        final String deviceType = tmp;
        auxPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the device type "BA76" accepts transport commands on the AUX source. Any
                // other type, including the empty fallback, gets a toast saying only volume can be
                // changed.
                if(deviceType.equals("BA76")) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PREV);

                } else {
                    ToastUtil.showToast(getContext(), "当前型号的机器，AUX音源下只支持音量调节。", Toast.LENGTH_SHORT);
                }
            }
        });
        auxNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deviceType.equals("BA76")) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_NEXT);
                } else {
                    ToastUtil.showToast(getContext(), "当前型号的机器，AUX音源下只支持音量调节。", Toast.LENGTH_SHORT);
                }
            }
        });
        auxPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deviceType.equals("BA76")) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE);
                } else {
                    ToastUtil.showToast(getContext(), "当前型号的机器，AUX音源下只支持音量调节。", Toast.LENGTH_SHORT);
                }
            }
        });
        auxPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deviceType.equals("BA76")) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME);
                } else {
                    ToastUtil.showToast(getContext(), "当前型号的机器，AUX音源下只支持音量调节。", Toast.LENGTH_SHORT);
                }
            }
        });
        auxVolumeDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests one step below the cached volume after truncating it: a cached 12.7
                // becomes 12, so 11 is requested. No bounds are applied here, and currentVolume
                // only changes when a fetch or volume broadcast reports back.
                BADataCenter.getInstance().modifyRoomVolume(BADataCenter.getInstance().currentChannelID, (int)currentVolume - 1);
            }
        });
        auxVolumeIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the decrease button: a cached 12.7 requests 13. Pressing twice before
                // any update arrives requests 13 both times, because the cache has not moved.
                BADataCenter.getInstance().modifyRoomVolume(BADataCenter.getInstance().currentChannelID, (int)currentVolume + 1);
            }
        });

        // add notification center
        addObserver();

        // Called here and again in onResume, so the panel is refetched on every return to the
        // foreground as well as on creation.
        refreshState();

        return miniPlyaerContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }


    /**
     * Starts three independent asynchronous fetches for the current channel. Each callback writes
     * only its own fields and then redraws the parts that depend on them, so the order in which
     * the replies arrive does not change the final fields.
     */
    public void refreshState() {
        // volume
        BADataCenter.getInstance().fetchRoomVolume(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                if(successfully){
                    // The response is expected to be a numeric string; on failure the volume falls
                    // back to 10 so the volume buttons still have a base to step from.
                    currentVolume = Float.valueOf((String)response);
                }else{
                    currentVolume = 10.0f;
                }
            }
        });
        // play state
        BADataCenter.getInstance().fetchPlayState(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                if (successfully) {
                    // On failure the state falls back to PAUSE, which makes refreshPlayBtn stop
                    // the timer and show the play icon.
                    playStateType = (BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE) response;
                } else {
                    playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE;
                }
                refreshPlayBtn();
            }
        });
        // play info
        BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                if (successfully) {
                    currentPlayingMediaInfoDataHolder = (BAChannelPlayingMediaInfoDataHolder)response;
                } else {
                    // A failed fetch clears the info, so refreshPlayingInfo shows the
                    // unknown-state panel instead of stale track details.
                    currentPlayingMediaInfoDataHolder = null;
                }
                // refreshPlayingInfo runs first because it resets audioDuration from the new info
                // and audioProcess to 0; refreshProcessBar then fetches the real position against
                // that duration.
                refreshPlayingInfo();
                refreshProcessBar();
            }
        });
    }

    /**
     * Stops the timer and rotation before unregistering, so no tick reaches the Handler after the
     * view is gone. All six receivers registered in addObserver are unregistered here;
     * registration and unregistration must stay paired.
     */
    public @Override void onDestroy() {
        stopProcessTimer();
        getActivity().unregisterReceiver(soundValueDidChangeReceiver);
        getActivity().unregisterReceiver(currentPlayingMediaDidChangeReceiver);
        getActivity().unregisterReceiver(fmSearchStateReceiver);
        getActivity().unregisterReceiver(playTimeDidChangeReceiver);
        getActivity().unregisterReceiver(playDurationDidChangeReceiver);
        getActivity().unregisterReceiver(playStateDidChangeReceiver);
        super.onDestroy();
    }

    /**
     * Registers one receiver per action string; each broadcast carries a JSON text under the
     * "content" extra, which the receivers parse.
     */
    private void addObserver() {
        // volume
        IntentFilter otherDeviceInfoDidChangeIntentFilter = new IntentFilter();
        otherDeviceInfoDidChangeIntentFilter.addAction("VOLUME_CHANGE_NOTIICATION");
        getActivity().registerReceiver(soundValueDidChangeReceiver, otherDeviceInfoDidChangeIntentFilter);
        // play info
        IntentFilter currentMediaSrcTypeDidChangeIntentFilter = new IntentFilter();
        currentMediaSrcTypeDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
        getActivity().registerReceiver(currentPlayingMediaDidChangeReceiver, currentMediaSrcTypeDidChangeIntentFilter);
        // fm state
        IntentFilter fmSearchStateIntentFilter = new IntentFilter();
        fmSearchStateIntentFilter.addAction("FM_STATE_CHANGE_NOTIICATION");
        getActivity().registerReceiver(fmSearchStateReceiver, fmSearchStateIntentFilter);
        // play time
        IntentFilter playTimeIntentFilter = new IntentFilter();
        playTimeIntentFilter.addAction("PLAY_TIME_CHANGE_NOTIFICATION");
        getActivity().registerReceiver(playTimeDidChangeReceiver, playTimeIntentFilter);
        // play duration
        IntentFilter playDurationIntentFilter = new IntentFilter();
        playDurationIntentFilter.addAction("PLAYING_MEDIA_DURATION_DID_NOTIFICATION");
        getActivity().registerReceiver(playDurationDidChangeReceiver, playDurationIntentFilter);
        // play state
        IntentFilter playStateIntentFilter = new IntentFilter();
        playStateIntentFilter.addAction("PLAY_STATE_CHANGE_NOTIICATION");
        getActivity().registerReceiver(playStateDidChangeReceiver, playStateIntentFilter);
    }

    // Notification call back
    public BroadcastReceiver currentPlayingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);
            currentPlayingMediaInfoDataHolder = playingMediaInfoDataHolder;
            refreshPlayingInfo();
        }
    };

    /**
     * Applies a pushed play position. Parsing falls back to an empty object on bad JSON, which has
     * no "arg", so the method returns without changes.
     */
    public BroadcastReceiver playTimeDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject arg = recObj.optJSONObject("arg");
            if (arg == null) {
                return;
            }
            try {
                // optString returns an empty string when the key is missing, and Integer.valueOf
                // throws on it, so a message without "playTime" is ignored.
                audioProcess = Integer.valueOf(arg.optString("playTime"));
            } catch (NumberFormatException e) {
                return;
            }
            // refreshProcessBar fetches the position again, so the broadcast value is overwritten
            // by the fetched one as soon as that reply arrives.
            refreshProcessBar();
        }
    };

    /**
     * A duration message also marks the channel as PLAYING, which starts the local timer and
     * rotation through refreshPlayBtn.
     */
    public BroadcastReceiver playDurationDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject arg = recObj.optJSONObject("arg");
            if (arg == null) {
                return;
            }
            try {
                // Missing or non-numeric "duration" leaves both the duration and the play state
                // untouched.
                audioDuration = Integer.valueOf(arg.optString("duration"));
            } catch (NumberFormatException e) {
                return;
            }
            playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING;
            refreshPlayBtn();
            refreshProcessBar();
        }
    };

    /**
     * Maps the "playStat" text to a play state: "playing" and "resume" both become PLAYING,
     * "pause" becomes PAUSE, and "stop" becomes STOP. Any other text leaves the state unchanged,
     * but the button and progress bar are still redrawn.
     */
    public BroadcastReceiver playStateDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject arg = recObj.optJSONObject("arg");
            if (arg == null) {
                return;
            }
            switch (arg.optString("playStat")) {
                case "playing":
                case "resume":
                    if(playStateType != BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING){
                        playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING;
                    }
                    break;
                case "pause":
                    if(playStateType != BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE){
                        playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE;
                    }
                    break;
                case "stop":
                    if(playStateType != BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP){
                        playStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP;
                    }
                    break;
                default:
                    break;
            }
            refreshPlayBtn();
            refreshProcessBar();
        }
    };

    /**
     * Only updates the cached volume used by the volume buttons; nothing on screen shows the
     * volume, so no redraw follows.
     */
    public BroadcastReceiver soundValueDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject arg = recObj.optJSONObject("arg");
            if (arg == null) {
                return;
            }
            try {
                // On a missing or non-numeric value the exception is caught and currentVolume
                // keeps its previous value.
                currentVolume = Float.valueOf(arg.optString("volume"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tracks whether an automatic FM station search is running. The two recognised values set or
     * clear isSearchingRadio and toast the change, and other values do nothing.
     */
    public BroadcastReceiver fmSearchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject arg = recObj.optJSONObject("arg");
            if (arg == null) {
                return;
            }
            switch (arg.optString("fmStat")) {
                case "searching":
                    ToastUtil.showToast(getContext(), "正在搜索电台", Toast.LENGTH_SHORT);
                    isSearchingRadio = true;
                    break;
                case "normal":
                    ToastUtil.showToast(getContext(), "电台搜索已经停止", Toast.LENGTH_SHORT);
                    isSearchingRadio = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards a tap on the cover image to the host when a callback is set; without one the tap is
     * ignored.
     */
    private void audioInfoContentViewDidAction() {
        if (mCallBack != null){
            mCallBack.miniPlayerAudioInfoDidAction(this);
        }
    }

    /**
     * Same null-guarded forwarding as for the audio info, but for the FM title.
     */
    private void fmInfoContentViewDidAction() {
        if (mCallBack != null){
            mCallBack.miniPlayerFMInfoDidAction(this);
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text; Integer.parseInt reports null as
     * NumberFormatException, so one catch covers it. Example: "245" gives 245, "2:45" gives 0.
     */
    private static int parseIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Float.parseFloat throws NullPointerException rather than NumberFormatException for null, so
     * both are caught and give 0. Example: "1015" gives 1015.0, "abc" or null gives 0.
     */
    private static float parseFloatValue(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    // process timer action
    TimerTask timerTask = null;
    Timer processTimer = null;
    /**
     * Created when the fragment object is built, so it is bound to the looper of that thread, and
     * handleMessage runs there even though the Timer fires on its own thread. This lets it touch
     * the progress bar.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Advances the position by one per tick and stops at the duration. Example: with
            // duration 240 and position 238, two ticks reach 240 and further ticks change nothing,
            // though the timer keeps running.
            if (msg.what == 1 && audioProcess < audioDuration) {
                musicProgressBar.setProgress(++audioProcess);
            }
        }
    };

    /**
     * Cancels any running timer before creating a new one, so repeated calls from refreshPlayBtn
     * and refreshProcessBar never leave two timers stepping the bar.
     */
    private void startProcessTimer() {
        if (processTimer != null) {
            processTimer.cancel();
            processTimer.purge();
            processTimer = null;
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }
        };
        // The daemon flag keeps the timer thread from holding the process open; the first tick
        // comes one second after scheduling and then one per second.
        processTimer = new Timer(true);
        processTimer.schedule(timerTask, 1000l, 1000l);
        // Rotation starts with the timer so the cover spins only while the position is advancing.
        startRotating();
    }

    /**
     * Safe to call when no timer exists; the rotation is cleared in either case.
     */
    private void stopProcessTimer() {
        if (processTimer != null) {
            processTimer.cancel();
            processTimer.purge();
            processTimer = null;
            timerTask.cancel();
        }
        pauseRotation();
    }

    private void startRotating() {
        // Skips starting when an animation is already attached, so repeated starts do not restart
        // the spin from zero. It also skips when the fragment is detached, because loading the
        // animation needs a context.
        if (getActivity() != null && headImageView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
            animation.setInterpolator(new LinearInterpolator());
            headImageView.startAnimation(animation);
        }
    }

    private void pauseRotation() {
        headImageView.clearAnimation();
    }

    /**
     * Maps the play state to the timer and button: PLAYING and RESUME run the timer and show the
     * pause icon; the listed waiting, stopped, skipping and error states stop it and show the play
     * icon. Other values leave everything as it was.
     */
    private void refreshPlayBtn() {
        switch (playStateType) {
            case BA_CHANNEL_PLAY_STATE_PLAYING:
            case BA_CHANNEL_PLAY_STATE_RESUME:
                startProcessTimer();
                playImageBtn.setSelected(true);
                playImageBtn.setImageResource(R.drawable.main_page_mini_player_pause);
                break;
            case BA_CHANNEL_PLAY_STATE_PAUSE:
            case BA_CHANNEL_PLAY_STATE_STOP:
            case BA_CHANNEL_PLAY_STATE_BUFFERING:
            case BA_CHANNEL_PLAY_STATE_NEXT:
            case BA_CHANNEL_PLAY_STATE_PREV:
            case BA_CHANNEL_PLAY_STATE_ERROR:
                stopProcessTimer();
                playImageBtn.setSelected(false);
                playImageBtn.setImageResource(R.drawable.main_page_mini_player_play);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the current position and only touches the bar when 0 < position < duration. Example:
     * duration 240, position 30 sets max 240 and progress 30, then starts or stops the timer by
     * play state; position 0 or 240 leaves the bar and timer as they were.
     */
    private void refreshProcessBar() {
        BADataCenter.getInstance().fetchPlayingTime(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                if (successfully) {
                    // The response is expected as a numeric string; on failure the position
                    // becomes 0, which fails the range check below, so the bar is not redrawn.
                    audioProcess = Integer.valueOf((String)response);
                } else {
                    audioProcess = 0;
                }
                if (audioProcess > 0 && audioDuration > 0 && audioDuration > audioProcess) {
                    musicProgressBar.setMax(audioDuration);
                    musicProgressBar.setProgress(audioProcess);
                    switch (playStateType) {
                        case BA_CHANNEL_PLAY_STATE_PLAYING:
                        case BA_CHANNEL_PLAY_STATE_RESUME:
                            startProcessTimer();
                            break;
                        case BA_CHANNEL_PLAY_STATE_PAUSE:
                        case BA_CHANNEL_PLAY_STATE_STOP:
                        case BA_CHANNEL_PLAY_STATE_BUFFERING:
                        case BA_CHANNEL_PLAY_STATE_NEXT:
                        case BA_CHANNEL_PLAY_STATE_PREV:
                        case BA_CHANNEL_PLAY_STATE_ERROR:
                            stopProcessTimer();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Chooses which of the four panels to show and fills it. Each listed case makes exactly one
     * panel visible, while the default branches leave visibility unchanged. Music-type sources
     * also reset audioDuration from the info's duration and audioProcess to 0.
     */
    private void refreshPlayingInfo() {
        if (currentPlayingMediaInfoDataHolder == null) {
            musicOperationContentView.setVisibility(View.INVISIBLE);
            fmOperationContentView.setVisibility(View.INVISIBLE);
            auxOperationContentView.setVisibility(View.INVISIBLE);
            otherOperationContentView.setVisibility(View.VISIBLE);
            otherInfoTextView.setText("正处于未知状态");
        } else {
            // The room state is checked first: only NORMAL and PARTY look at the media source; the
            // other listed room states show a text message in the other panel.
            switch (currentPlayingMediaInfoDataHolder.roomStateType) {
                case BA_CHANNEL_STATE_NORMAL:
                case BA_CHANNEL_STATE_PARTY:
                    switch (currentPlayingMediaInfoDataHolder.mediaSrcType) {
                        case BA_MEDIA_SOURCE_LOCAL_MUSIC:
                        case BA_MEDIA_SOURCE_CLOUD_MUSIC:{
                            musicOperationContentView.setVisibility(View.VISIBLE);
                            fmOperationContentView.setVisibility(View.INVISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                            String singerNames = "";
                            // Joins non-empty singer names, each followed by a space. Example:
                            // names "A", "" and "B" give "A B "; if none are non-empty, the
                            // placeholder text is shown instead.
                            for (BASingerInfoDataHolder singerInfoDataHolder : currentPlayingMediaInfoDataHolder.singer) {
                                if (TextUtils.isEmpty(singerInfoDataHolder.singerName)) continue;
                                singerNames += singerInfoDataHolder.singerName + " ";
                            }
                            if (singerNames.length() <= 0) {
                                singerNames = "未知歌手";
                            }
                            singerNameTextView.setText(singerNames);
                            songNameTextView.setText(currentPlayingMediaInfoDataHolder.songName);
                            // parseIntValue turns a missing or malformed duration into 0, which
                            // keeps refreshProcessBar from redrawing the bar until a duration
                            // broadcast arrives.
                            audioDuration = parseIntValue(currentPlayingMediaInfoDataHolder.duration);
                            audioProcess = 0;
                            if (!TextUtils.isEmpty(currentPlayingMediaInfoDataHolder.picURL)) {
                                // Picasso shows the default icon while the cover loads; with no
                                // URL the default icon is set directly.
                                Picasso.with(getContext()).load(currentPlayingMediaInfoDataHolder.picURL).placeholder(R.drawable.audio_play_info_audio_default_icon).into(headImageView);
                            } else {
                                headImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                            }
                        }
                        break;
                        // News items show a fixed label in the singer line and the news title as
                        // the main text, with the same duration and cover handling as music.
                        case BA_MEDIA_SOURCE_CLOUD_NEWS:{
                            musicOperationContentView.setVisibility(View.VISIBLE);
                            fmOperationContentView.setVisibility(View.INVISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                            singerNameTextView.setText("新闻资讯");
                            songNameTextView.setText(currentPlayingMediaInfoDataHolder.newsTitle);
                            audioDuration = parseIntValue(currentPlayingMediaInfoDataHolder.duration);
                            audioProcess = 0;
                            if (!TextUtils.isEmpty(currentPlayingMediaInfoDataHolder.picURL)) {
                                Picasso.with(getContext()).load(currentPlayingMediaInfoDataHolder.picURL).placeholder(R.drawable.audio_play_info_audio_default_icon).into(headImageView);
                            } else {
                                headImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                            }
                        }
                        break;
                        // Story items show a fixed label in the singer line and the section name
                        // as the main text, with the same duration and cover handling as music.
                        case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING:{
                            musicOperationContentView.setVisibility(View.VISIBLE);
                            fmOperationContentView.setVisibility(View.INVISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                            singerNameTextView.setText("语言节目");
                            songNameTextView.setText(currentPlayingMediaInfoDataHolder.sectionName);
                            audioDuration = parseIntValue(currentPlayingMediaInfoDataHolder.duration);
                            audioProcess = 0;
                            if (!TextUtils.isEmpty(currentPlayingMediaInfoDataHolder.picURL)) {
                                Picasso.with(getContext()).load(currentPlayingMediaInfoDataHolder.picURL).placeholder(R.drawable.audio_play_info_audio_default_icon).into(headImageView);
                            } else {
                                headImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                            }
                        }
                        break;
                        case BA_MEDIA_SOURCE_FM_1:{
                            musicOperationContentView.setVisibility(View.INVISIBLE);
                            fmOperationContentView.setVisibility(View.VISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                            // Values of 870 or more are divided by ten and shown with one decimal
                            // place, so "1015" shows as "101.5". Smaller values, including 0 from
                            // an unparseable string, are shown as the raw text.
                            float freq = parseFloatValue(currentPlayingMediaInfoDataHolder.freq);
                            fmTitleTextView.setText("FM 1 " + (freq >= 870 ? String.format("%.1f", freq / 10) : currentPlayingMediaInfoDataHolder.freq));
                        }
                        break;
                        case BA_MEDIA_SOURCE_FM_2:{
                            musicOperationContentView.setVisibility(View.INVISIBLE);
                            fmOperationContentView.setVisibility(View.VISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                            float freq = parseFloatValue(currentPlayingMediaInfoDataHolder.freq);
                            fmTitleTextView.setText("FM 2 " + (freq >= 870 ? String.format("%.1f", freq / 10) : currentPlayingMediaInfoDataHolder.freq));
                        }
                        break;
                        // Both AUX inputs share one panel; whether its transport buttons work is
                        // decided by deviceType in the click listeners.
                        case BA_MEDIA_SOURCE_AUX_1:
                        case BA_MEDIA_SOURCE_AUX_2:{
                            musicOperationContentView.setVisibility(View.INVISIBLE);
                            fmOperationContentView.setVisibility(View.INVISIBLE);
                            auxOperationContentView.setVisibility(View.VISIBLE);
                            otherOperationContentView.setVisibility(View.INVISIBLE);
                        }
                        break;
                        case BA_MEDIA_SOURCE_UNKONW:{
                            musicOperationContentView.setVisibility(View.INVISIBLE);
                            fmOperationContentView.setVisibility(View.INVISIBLE);
                            auxOperationContentView.setVisibility(View.INVISIBLE);
                            otherOperationContentView.setVisibility(View.VISIBLE);
                            otherInfoTextView.setText("正处于未知状态");
                        }
                        break;
                        default:
                            break;
                    }
                    break;
                case BA_CHANNEL_STATE_DLNA:
                    musicOperationContentView.setVisibility(View.INVISIBLE);
                    fmOperationContentView.setVisibility(View.INVISIBLE);
                    auxOperationContentView.setVisibility(View.INVISIBLE);
                    otherOperationContentView.setVisibility(View.VISIBLE);
                    otherInfoTextView.setText("正处于DLNA状态");
                    break;
                case BA_CHANNEL_STATE_AIRPLAY:
                    musicOperationContentView.setVisibility(View.INVISIBLE);
                    fmOperationContentView.setVisibility(View.INVISIBLE);
                    auxOperationContentView.setVisibility(View.INVISIBLE);
                    otherOperationContentView.setVisibility(View.VISIBLE);
                    otherInfoTextView.setText("正处于AirPlay状态");
                    break;
                // Besides showing the talk message, this hands the talkID to the host. Because
                // refreshPlayingInfo runs on every fetch or media broadcast, the host is told
                // again each time while the room stays in this state.
                case BA_CHANNEL_STATE_TALK:
                    musicOperationContentView.setVisibility(View.INVISIBLE);
                    fmOperationContentView.setVisibility(View.INVISIBLE);
                    auxOperationContentView.setVisibility(View.INVISIBLE);
                    otherOperationContentView.setVisibility(View.VISIBLE);
                    otherInfoTextView.setText("正处于对讲状态");
                    mCallBack.miniPlayerReceiveTalkBackAction(this, currentPlayingMediaInfoDataHolder.talkID);
                    break;
                // Disconnected, powered-off, closed and unknown rooms all share the unknown-state
                // message used when no info is available.
                case BA_CHANNEL_STATE_UNCONNECTED:
                case BA_CHANNEL_STATE_POWEROFF:
                case BA_CHANNEL_STATE_CLOSE:
                case BA_CHANNEL_STATE_UNKONW:
                    musicOperationContentView.setVisibility(View.INVISIBLE);
                    fmOperationContentView.setVisibility(View.INVISIBLE);
                    auxOperationContentView.setVisibility(View.INVISIBLE);
                    otherOperationContentView.setVisibility(View.VISIBLE);
                    otherInfoTextView.setText("正处于未知状态");
                    break;
                default:
                    break;
            }
        }
    }
}

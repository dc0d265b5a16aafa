/*
 * Runs the now-playing screen for the channel in BADataCenter.getInstance().currentChannelID. It
 * reads the room's mute state, volume, media, position, play mode and play state through
 * BADataCenter callbacks. It keeps them current through seven broadcast receivers, each of which
 * parses a JSON "content" extra. Most controls send a request and leave their icon alone; the icon
 * changes only when a callback or broadcast reports the new state. Between server updates, a
 * one-second Timer posts to timeLineTimerHandler to advance the local position, and a second Timer
 * posts to timerHandler to hide the volume panel after a short idle time.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASingerInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.BlurBitmap;
import com.torbevan.velredor.velredor.widget.RoundImageView;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receivers registered with registerReceiver and Handlers created here both run on the main
 * thread. The play time, duration, mode, state and media holder they share are therefore written
 * from one thread when they come from those sources.
 */
public class BAAudioPlayInfoActivity extends Activity {
    /**
     * Volume panel: volumeBtn toggles it, and the volumeCount countdown in timerHandler hides it.
     */
    private RelativeLayout volumeContentView;
    private ImageButton backBtn;
    private SeekBar volumeSeekBar;
    private RoundImageView audioImageView;
    private ImageView audioBackgroundImageView;
    private TextView songNameTextView;
    private TextView singerNameTextView;
    /**
     * Its selected flag means the room is muted; the tap handler reads it to choose whether to
     * send "normal" or "mute".
     */
    private ImageView volumeMuteImageView;
    private ImageButton timerImageBtn;
    private ImageButton addCollectionBtn;
    private ImageButton sceneBtn;
    private ImageButton playListImageBtn;
    private ImageButton volumeBtn;
    private ImageButton playModeBtn;
    private ImageButton prevImageBtn;
    /**
     * Its selected flag means playing, and refreshPlayState sets it. A tap sends pause when it is
     * selected and resume otherwise.
     */
    private ImageButton playBtn;
    private ImageButton nextBtn;
    private ImageButton downloadBtn;
    /**
     * Its selected flag means the current media is in the default favorite folder. It is set from
     * isContainFavoriteMedia and from successful add or delete callbacks.
     */
    private ImageButton favoriteBtn;
    private TextView currentTimeTextView;
    private TextView totalTimeTextView;
    private SeekBar timeLineSeekBar;
    /**
     * Wrapper rows whose touch listeners forward every event to the seek bar inside them, so the
     * whole row works as the drag area.
     */
    private LinearLayout timeLineContentView;
    private LinearLayout volumeLineContentView;

    /**
     * Last mode reported by the server. The play-mode tap picks the next mode from this value but
     * never writes it; only the mode receiver and fetchPlayMode do.
     */
    private BADataKeyValuePairModual.BA_PLAY_MODE_TYPE currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_NORMAL_PLAY_MODE;
    /**
     * Starts as ERROR, which shows the play icon, until fetchPlayState or a state broadcast
     * replaces it.
     */
    private BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR;
    /**
     * Stays null until fetchPlayingInfo succeeds or a media broadcast parses. The favorite,
     * collection, download and play-mode taps return early while it is null.
     */
    private BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = null;

    /**
     * Position in seconds, as formatTimeSecond reads it. It is set from the server and then
     * incremented once per tick by timeLineTimerHandler.
     */
    private int currentPlayTime = 0;
    /**
     * Duration in seconds. The value 240 is the fallback whenever the media reports a duration of
     * 1 or less.
     */
    private int totalPlayTime = 240;
    /**
     * Only the volume receiver writes this; the seek bar is what shows the value.
     */
    private float currentVolume = 10;
    /**
     * The volume timer pair exists only while the panel is open. The timeline pair exists only
     * while playback is shown as running. Each pair is cancelled together and the timer is nulled.
     */
    private Timer volumeTimer;
    private Timer timeLineTimer;
    private TimerTask volumeTimerTask;
    private TimerTask timeLineTimerTask;
    /**
     * Ticks left before the volume panel hides. Any touch on the panel or its seek bar resets it
     * to 3.
     */
    private int volumeCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and all the finds below must come before any listener or refreshState
        // call, because those callbacks touch these views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba_audio_play_info_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        // Each cast has to match the widget type in ba_audio_play_info_activity, or the find
        // throws ClassCastException here.
        volumeContentView = (RelativeLayout) findViewById(R.id.audio_play_info_volume_content_view);
        backBtn = (ImageButton) findViewById(R.id.audio_play_info_back_image_btn);
        volumeSeekBar = (SeekBar) findViewById(R.id.audio_play_info_volume_seek_bar);
        audioImageView = (RoundImageView) findViewById(R.id.audio_play_info_audio_image_view);
        audioBackgroundImageView = (ImageView)findViewById(R.id.audio_play_info_audio_background_image_view);
        songNameTextView = (TextView) findViewById(R.id.audio_play_info_song_name_text_view);
        singerNameTextView = (TextView) findViewById(R.id.audio_play_info_singer_name_text_view);
        volumeMuteImageView = (ImageView) findViewById(R.id.audio_play_info_volume_mute_image_view);
        timerImageBtn = (ImageButton) findViewById(R.id.audio_play_info_timer_image_btn);
        addCollectionBtn = (ImageButton) findViewById(R.id.audio_play_info_add_collection_image_btn);
        sceneBtn = (ImageButton) findViewById(R.id.audio_play_info_scene_image_btn);
        playListImageBtn = (ImageButton) findViewById(R.id.audio_play_info_play_list_image_btn);
        volumeBtn = (ImageButton) findViewById(R.id.audio_play_info_volume_image_btn);
        playModeBtn = (ImageButton) findViewById(R.id.audio_play_info_play_mode_image_btn);
        prevImageBtn = (ImageButton) findViewById(R.id.audio_play_info_prev_image_btn);
        playBtn = (ImageButton) findViewById(R.id.audio_play_info_play_image_btn);
        nextBtn = (ImageButton) findViewById(R.id.audio_play_info_next_image_btn);
        downloadBtn = (ImageButton) findViewById(R.id.audio_play_info_download_image_btn);
        favoriteBtn = (ImageButton) findViewById(R.id.audio_play_info_my_favorite_image_btn);
        currentTimeTextView = (TextView) findViewById(R.id.audio_play_info_current_time_text_view);
        totalTimeTextView = (TextView) findViewById(R.id.audio_play_info_total_time_text_view);
        timeLineSeekBar = (SeekBar) findViewById(R.id.audio_play_info_time_line_seek_bar);
        timeLineContentView = (LinearLayout) findViewById(R.id.audio_play_info_time_line_content_view);
        volumeLineContentView = (LinearLayout) findViewById(R.id.audio_play_info_volume_seek_bar_content_view);

        // Cycles the room's play mode one step per tap. The button icon is not changed here; it
        // follows the mode receiver or the next fetchPlayMode.
        playModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingMediaInfoDataHolder == null) {
                    return;
                }
                // Only cloud or local music reaches the mode change; any other source shows a
                // toast and sends nothing.
                if (playingMediaInfoDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC &&
                        playingMediaInfoDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC) {
                    ToastUtil.showToast(BAAudioPlayInfoActivity.this, "播放模式仅支持云音乐与本地音乐播放", Toast.LENGTH_SHORT);
                    return;
                }
                // The request is chosen from the last known mode: normal → circle → shuffle →
                // single → normal. Example: if currentPlayModeType is SHUFFLE, the request sends
                // SINGLE's value. An ERROR mode falls to default and sends nothing.
                switch (currentPlayModeType) {
                    case BA_NORMAL_PLAY_MODE:
                        BADataCenter.getInstance().modifyPlayMode(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_CIRCLE_PLAY_MODE.getValue());
                        break;
                    case BA_CIRCLE_PLAY_MODE:
                        BADataCenter.getInstance().modifyPlayMode(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_SHUFFLE_PLAY_MODE.getValue());
                        break;
                    case BA_SHUFFLE_PLAY_MODE:
                        BADataCenter.getInstance().modifyPlayMode(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_SINGLE_PLAY_MODE.getValue());
                        break;
                    case BA_SINGLE_PLAY_MODE:
                        BADataCenter.getInstance().modifyPlayMode(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_NORMAL_PLAY_MODE.getValue());
                        break;
                    default:
                        break;
                }
            }
        });

        prevImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PREV state is requested; the new media and position arrive later through
                // the media and state receivers.
                BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PREV);
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request depends on what the button currently shows, not on
                // currentPlayStateType. If a state update is lost, one tap can send the same
                // request again.
                if (playBtn.isSelected()) {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE);
                } else {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME);
                }
            }
        });

        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches read the media object at arg.media of the raw playing payload. The
                // selected flag flips only inside a successful callback, so a failed call leaves
                // the icon as it was and shows a toast.
                if (playingMediaInfoDataHolder == null) {
                    return;
                }
                if (favoriteBtn.isSelected()) {
                    BADataCenter.getInstance().delFavoriteAudio(BADataCenter.getInstance().currentChannelID, BADataCenter.getInstance().favoriteDefaultFolderID(), playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media"), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (successfully) {
                                favoriteBtn.setSelected(false);
                                favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_00);
                            }
                            else {
                                ToastUtil.showToast(BAAudioPlayInfoActivity.this, "移除收藏媒体失败，请重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, BADataCenter.getInstance().favoriteDefaultFolderID(), playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media"), new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (successfully) {
                                favoriteBtn.setSelected(true);
                                favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_01);
                            }
                            else {
                                ToastUtil.showToast(BAAudioPlayInfoActivity.this, "添加收藏媒体失败，请重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_NEXT);
            }
        });

        // Opens the timer list screen; nothing is passed to it.
        timerImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playListIntent = new Intent();
                playListIntent.setClass(BAAudioPlayInfoActivity.this, BAAudioPlayInfoTimerListActivity.class);
                BAAudioPlayInfoActivity.this.startActivity(playListIntent);
            }
        });

        addCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current media's arg.media JSON to the collection list as a string
                // extra named "content".
                if (playingMediaInfoDataHolder == null) {
                    return;
                }
                Intent collectionIntent = new Intent();
                collectionIntent.putExtra("content", playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media").toString());
                collectionIntent.setClass(BAAudioPlayInfoActivity.this, BAAudioPlayInfoCollectionListActivity.class);
                BAAudioPlayInfoActivity.this.startActivity(collectionIntent);
            }
        });

        // The playlist screen opens with no extras.
        playListImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playListIntent = new Intent();
                playListIntent.setClass(BAAudioPlayInfoActivity.this, BAAudioPlayInfoPlayListActivity.class);
                BAAudioPlayInfoActivity.this.startActivity(playListIntent);
            }
        });

        // The scene list screen opens with no extras.
        sceneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sceneIntent = new Intent();
                sceneIntent.setClass(BAAudioPlayInfoActivity.this, BAAudioPlayInfoSceneListActivity.class);
                BAAudioPlayInfoActivity.this.startActivity(sceneIntent);
            }
        });

        volumeMuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles mute from the current flag. The icon changes only after the request
                // succeeds; a failure leaves it unchanged with no message.
                if (volumeMuteImageView.isSelected()) {
                    BADataCenter.getInstance().modifyRoomMuteState(BADataCenter.getInstance().currentChannelID, "normal", new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (successfully) {
                                volumeMuteImageView.setSelected(false);
                                volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_inc);
                            }
                        }
                    });
                } else {
                    BADataCenter.getInstance().modifyRoomMuteState(BADataCenter.getInstance().currentChannelID, "mute", new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (successfully) {
                                volumeMuteImageView.setSelected(true);
                                volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_mute);
                            }
                        }
                    });

                }
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingMediaInfoDataHolder == null) {
                    return;
                }
                // Download is offered only for cloud music. The current media is wrapped in a
                // one-element JSONArray, because downloadCloudMusic takes a list.
                if (playingMediaInfoDataHolder.mediaSrcType == BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC) {
                    JSONArray playList = new JSONArray();
                    playList.put(playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media"));
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (successfully) {
                                ToastUtil.showToast(BAAudioPlayInfoActivity.this, "正在下载...", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(BAAudioPlayInfoActivity.this, "下载失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoActivity.this, "仅云音乐支持下载", Toast.LENGTH_SHORT);
                }
            }
        });

        // Forwarding the event and returning true makes the row consume the touch and drive the
        // seek bar, so the slider still moves when the touch lands beside it.
        volumeLineContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volumeSeekBar.dispatchTouchEvent(event);
                return true;
            }
        });
        // Volume range is 0 to 31. The value 10 is shown until fetchRoomVolume or the volume
        // receiver reports the real level.
        volumeSeekBar.setMax(31);
        volumeSeekBar.setProgress(10);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, including one set by the volume receiver, restarts the three-tick
                // idle countdown so the panel stays open while the level moves.
                volumeCount = 3;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeCount = 3;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeCount = 3;
                // Only the value at release is sent, so dragging does not send one request per
                // step.
                BADataCenter.getInstance().modifyRoomVolume(BADataCenter.getInstance().currentChannelID, seekBar.getProgress());

                // Changing the volume clears the mute icon locally, without waiting for a mute
                // broadcast.
                if (volumeMuteImageView.isSelected()) {
                    volumeMuteImageView.setSelected(false);
                    volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_inc);
                }
            }
        });

        // Resets the hide countdown on touches the panel itself receives. Returning false leaves
        // the event unconsumed, so normal touch handling goes on.
        volumeContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volumeCount = 3;
                return false;
            }
        });
        volumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VISIBLE is read as open; INVISIBLE, which the close paths set, is read as
                // closed.
                boolean isOpen = volumeContentView.getVisibility() == View.VISIBLE;
                if (!isOpen) {
                    volumeCount = 3;
                    volumeContentView.setVisibility(View.VISIBLE);
                    // The task runs on the Timer's background thread, so it only posts what == 1
                    // to timerHandler, which touches the views on the main thread.
                    volumeTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            timerHandler.sendMessage(message);
                        }
                    };
                    // A daemon Timer whose first tick comes after 1 s and then every 1 s. With
                    // volumeCount at 3, the panel hides on the third tick, about 3 s after the
                    // last touch.
                    volumeTimer = new Timer(true);
                    volumeTimer.schedule(volumeTimerTask, 1000, 1000);
                } else {
                    // Closing by hand stops the countdown timer so no later tick acts on an
                    // already hidden panel.
                    volumeContentView.setVisibility(View.INVISIBLE);

                    if (volumeTimer != null) {
                        volumeTimer.cancel();
                        volumeTimer.purge();
                        volumeTimer = null;
                        volumeTimerTask.cancel();
                    }
                }
            }
        });

        // Same forwarding as the volume row, so the full row drags the timeline.
        timeLineContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timeLineSeekBar.dispatchTouchEvent(event);
                return true;
            }
        });
        // Only release is acted on, so dragging sends no seeks. The ticker can still move the
        // thumb while the user drags.
        timeLineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks the room to the released progress, in seconds, because the bar's max is
                // set from totalPlayTime.
                BADataCenter.getInstance().modifyCurrentPlayTime(BADataCenter.getInstance().currentChannelID, seekBar.getProgress());
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BAAudioPlayInfoActivity.this.finish();
            }
        });

        // Each action string must match the sender's exactly, as the string is written here, or
        // the receiver never fires. All seven receivers are unregistered in onDestroy.
        IntentFilter playStateDidChangeIntentFilter = new IntentFilter();
        playStateDidChangeIntentFilter.addAction("PLAY_STATE_CHANGE_NOTIICATION");
        registerReceiver(playStateDidChangeReceiver, playStateDidChangeIntentFilter);

        IntentFilter playModeDidChangeIntentFilter = new IntentFilter();
        playModeDidChangeIntentFilter.addAction("PLAY_MODE_CHANGE_NOTIICATION");
        registerReceiver(playModeDidChangeReceiver, playModeDidChangeIntentFilter);

        IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
        playingMediaDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
        registerReceiver(playingMediaDidChangeReceiver, playingMediaDidChangeIntentFilter);

        IntentFilter playTimeDidChangeIntentFilter = new IntentFilter();
        playTimeDidChangeIntentFilter.addAction("PLAY_TIME_CHANGE_NOTIFICATION");
        registerReceiver(playTimeDidChangeReceiver, playTimeDidChangeIntentFilter);

        IntentFilter playingMediaDurationDidChangeIntentFilter = new IntentFilter();
        playingMediaDurationDidChangeIntentFilter.addAction("PLAYING_MEDIA_DURATION_DID_NOTIFICATION");
        registerReceiver(playDurationDidChangeReceiver, playingMediaDurationDidChangeIntentFilter);

        IntentFilter volumeDidChangeIntentFilter = new IntentFilter();
        volumeDidChangeIntentFilter.addAction("VOLUME_CHANGE_NOTIICATION");
        registerReceiver(volumeDidChangeReceiver, volumeDidChangeIntentFilter);

        IntentFilter muteStatDidChangeIntentFilter = new IntentFilter();
        muteStatDidChangeIntentFilter.addAction("NotifyVolume");
        registerReceiver(volumeMuteStatDidChangeReceiver, muteStatDidChangeIntentFilter);

        // Loads every piece of state once the views and receivers are ready.
        refreshState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch refreshState issues its
        // requests twice. Afterwards it catches up on changes missed while the screen was in the
        // background.
        refreshState();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the seven receivers from onCreate one for one; leaving one registered would
        // leak this activity.
        unregisterReceiver(playStateDidChangeReceiver);
        unregisterReceiver(playModeDidChangeReceiver);
        unregisterReceiver(playingMediaDidChangeReceiver);
        unregisterReceiver(playTimeDidChangeReceiver);
        unregisterReceiver(playDurationDidChangeReceiver);
        unregisterReceiver(volumeDidChangeReceiver);
        unregisterReceiver(volumeMuteStatDidChangeReceiver);
        // Stops the position ticker and the cover spin.
        pauseProcess();
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer.purge();
            volumeTimer = null;
            volumeTimerTask.cancel();
        }
        // Drops ticks already queued, so a message posted just before the timers were cancelled
        // cannot touch views after destroy.
        timerHandler.removeCallbacksAndMessages(null);
        timeLineTimerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Hides the volume panel once volumeCount ticks pass without interaction.
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled. The countdown ends on reaching 0; the <= check also
            // covers a value already below 0.
            if (msg.what == 1) {
                volumeCount -= 1;
                // Hides the panel and stops its timer so the ticks end until volumeBtn opens the
                // panel again.
                if (volumeCount <= 0) {
                    volumeContentView.setVisibility(View.INVISIBLE);

                    if (volumeTimer != null) {
                        volumeTimer.cancel();
                        volumeTimer.purge();
                        volumeTimer = null;
                        volumeTimerTask.cancel();
                    }
                }
            }
        }
    };


    /**
     * Runs on the main thread and advances the local position by one second per message from
     * timeLineTimerTask.
     */
    Handler timeLineTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Stops at the duration. Example: with total 240 and current 239, one tick shows
                // 240 ("04:00"), and later ticks change nothing.
                if (currentPlayTime < totalPlayTime) {
                    timeLineSeekBar.setProgress(++currentPlayTime);
                    currentTimeTextView.setText(formatTimeSecond(currentPlayTime));
                }
            }
        }
    };

    private BroadcastReceiver playStateDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) { String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                // On a parse error, recObj stays the empty object built above and the exception is
                // only printed.
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // "playing" and "resume" map to RESUME and PLAYING. Both land in the same branch of
            // refreshPlayState, so either one shows the pause icon and starts the ticker. Any
            // unknown string becomes ERROR and shows the play icon.
            switch (recObj.optJSONObject("arg").optString("playStat"))
            {
                case "playing":
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME;
                    break;
                case "resume":
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PLAYING;
                    break;
                case "pause":
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PAUSE;
                    break;
                case "stop":
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_STOP;
                    break;
                default:
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR;
                    break;
            }

            refreshPlayState();
        }

    };

    private BroadcastReceiver playModeDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Maps the server's mode string onto the enum. An unknown string becomes ERROR, for
            // which refreshPlayMode leaves the current icon in place.
            switch (recObj.optJSONObject("arg").optString("playMode"))
            {
                case "normal":
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_NORMAL_PLAY_MODE;
                    break;
                case "circle":
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_CIRCLE_PLAY_MODE;
                    break;
                case "shuffle":
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_SHUFFLE_PLAY_MODE;
                    break;
                case "single":
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_SINGLE_PLAY_MODE;
                    break;
                default:
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE;
                    break;
            }

            refreshPlayMode();
        }

    };

    private BroadcastReceiver playingMediaDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String udpJSONStr = intent.getStringExtra("content");

            try {
                // The whole payload goes to the holder, which reads mediaSrcType and the fields
                // refreshPlayContent uses. Any exception is caught here, so a failure before the
                // assignment keeps the previous holder.
                JSONObject recObj = new JSONObject(udpJSONStr);
                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);
                BAAudioPlayInfoActivity.this.playingMediaInfoDataHolder = playingMediaInfoDataHolder;
                // A new media item starts from zero. The ticker then counts up from 0 until a play
                // time broadcast corrects it.
                currentPlayTime = 0;
                refreshPlayContent();
                // Restarts the ticker, whose first tick fires at once. After this call the bar
                // shows 1 s almost immediately.
                resumeProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private BroadcastReceiver playTimeDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Parses the position as an int from "playTime". Only the text is set here; the seek
            // bar catches up on the ticker's next tick, which runs at once from resumeProcess and
            // adds one. Example: playTime "90" shows "01:30", then 91 on the bar.
            currentPlayTime = Integer.parseInt(recObj.optJSONObject("arg").optString("playTime"));
            currentTimeTextView.setText(formatTimeSecond(currentPlayTime));
            resumeProcess();
        }

    };

    private BroadcastReceiver playDurationDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
             String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Parses the duration in seconds and updates the text. The seek bar max is not set
            // here; refreshPlayState's fetchPlayingTime callback sets it from totalPlayTime.
            totalPlayTime = Integer.parseInt(recObj.optJSONObject("arg").optString("duration"));
            totalTimeTextView.setText(formatTimeSecond(totalPlayTime));
            // A duration report is treated as playback running, so the pause icon and ticker start
            // even without a separate state broadcast.
            currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_RESUME;
            refreshPlayState();
        }

    };

    private BroadcastReceiver volumeDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Volume can arrive as a decimal string and is truncated for the seek bar. Example:
            // "12.7" becomes progress 12. That change also resets volumeCount through
            // onProgressChanged.
            currentVolume = Float.parseFloat(recObj.optJSONObject("arg").optString("volume"));
            volumeSeekBar.setProgress(Float.valueOf(currentVolume).intValue());
        }

    };

    private BroadcastReceiver volumeMuteStatDidChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Sent under the "NotifyVolume" action. Only the exact string "mute" counts as muted;
            // any other value shows the volume icon.
            String muteStat = recObj.optJSONObject("arg").optString("muteStat");
            volumeMuteImageView.setSelected(muteStat.equals("mute"));
            volumeMuteImageView.setImageResource(muteStat.equals("mute")?R.drawable.audio_play_info_volume_mute:R.drawable.audio_play_info_volume_inc);
        }

    };


    /**
     * Fires six independent requests: mute, volume, media, position, mode and state. Each callback
     * updates only its own part of the screen.
     */
    private void refreshState() {
        BADataCenter.getInstance().fetchRoomMuteState(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // A successful response must be a Boolean; true means muted.
                    volumeMuteImageView.setSelected((Boolean)response);
                    volumeMuteImageView.setImageResource(((Boolean)response)?R.drawable.audio_play_info_volume_mute:R.drawable.audio_play_info_volume_inc);
                }
                else {
                    // A failed fetch shows the muted icon and selected flag, so the next tap sends
                    // "normal".
                    volumeMuteImageView.setSelected(true);
                    volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_mute);
                }
            }
        });

        BADataCenter.getInstance().fetchRoomVolume(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // A successful response must be a numeric String. A failure falls back to 10,
                    // the value set in onCreate.
                    volumeSeekBar.setProgress(Integer.parseInt((String)response));
                }
                else {
                    volumeSeekBar.setProgress(10);
                }
            }
        });

        BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // A successful response is already a parsed holder. A failure closes the
                    // screen, because every media action needs it.
                    playingMediaInfoDataHolder = (BAChannelPlayingMediaInfoDataHolder) response;
                    refreshPlayContent();
                } else {
                    ToastUtil.showToast(BAAudioPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                    BAAudioPlayInfoActivity.this.finish();
                }
            }
        });

        BADataCenter.getInstance().fetchPlayingTime(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // The position response is a numeric String. The max falls back to 240 if
                    // totalPlayTime is not positive. Progress shows 0 unless the position is
                    // strictly between 0 and the total. Example: 300 with total 240 gives 0, and 0
                    // gives 0.
                    currentPlayTime = Integer.parseInt((String)response);
                    currentTimeTextView.setText(formatTimeSecond(currentPlayTime));
                    timeLineSeekBar.setMax(totalPlayTime > 0 ? totalPlayTime : 240);
                    timeLineSeekBar.setProgress(currentPlayTime > 0 && currentPlayTime < totalPlayTime ? currentPlayTime : 0);
                } else {
                    currentPlayTime = 0;
                    currentTimeTextView.setText(formatTimeSecond(0));
                    timeLineSeekBar.setMax(totalPlayTime > 0 ? totalPlayTime : 240);
                    timeLineSeekBar.setProgress(currentPlayTime > 0 && currentPlayTime < totalPlayTime ? currentPlayTime : 0);
                }
            }
        });

        // A successful response must be the mode enum itself. A failure stores ERROR, which leaves
        // the icon unchanged.
        BADataCenter.getInstance().fetchPlayMode(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    currentPlayModeType = (BADataKeyValuePairModual.BA_PLAY_MODE_TYPE)response;
                    refreshPlayMode();
                } else {
                    currentPlayModeType = BADataKeyValuePairModual.BA_PLAY_MODE_TYPE.BA_ERROR_PLAY_MODE;
                    refreshPlayMode();
                }
            }
        });

        // A successful response must be the state enum. A failure stores ERROR, which shows the
        // play icon and stops the ticker.
        BADataCenter.getInstance().fetchPlayState(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    currentPlayStateType = (BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE)response;
                    refreshPlayState();
                } else {
                    currentPlayStateType = BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_ERROR;
                    refreshPlayState();
                }
            }
        });
    }

    /**
     * Maps each of the four known modes to its icon. ERROR and any other value keep whatever icon
     * was shown before.
     */
    private void refreshPlayMode() {
        switch (currentPlayModeType) {
            case BA_NORMAL_PLAY_MODE:
                playModeBtn.setImageResource(R.drawable.audio_play_info_all_play);
                break;
            case BA_CIRCLE_PLAY_MODE:
                playModeBtn.setImageResource(R.drawable.audio_play_info_all_loop);
                break;
            case BA_SHUFFLE_PLAY_MODE:
                playModeBtn.setImageResource(R.drawable.audio_play_info_random_play);
                break;
            case BA_SINGLE_PLAY_MODE:
                playModeBtn.setImageResource(R.drawable.audio_play_info_single_loop);
                break;
            default:
                break;
        }
    }

    /**
     * Playing, resume and buffering start the ticker and re-fetch the position. Stop, prev, next
     * and error show the play icon and clear playBtn's selected flag, so the next tap sends
     * resume.
     */
    private void refreshPlayState() {
        switch (currentPlayStateType) {
            case BA_CHANNEL_PLAY_STATE_PLAYING:
            case BA_CHANNEL_PLAY_STATE_RESUME:
            case BA_CHANNEL_PLAY_STATE_BUFFERING:
                playBtn.setSelected(true);
                playBtn.setImageResource(R.drawable.audio_play_info_pause_btn);
                resumeProcess();
                // Re-fetches the server position on every move into a running state. This corrects
                // drift from the local ticker and re-applies the seek bar max after a duration
                // change.
                BADataCenter.getInstance().fetchPlayingTime(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (successfully) {
                            currentPlayTime = Integer.parseInt((String)response);
                            currentTimeTextView.setText(formatTimeSecond(currentPlayTime));
                            timeLineSeekBar.setMax(totalPlayTime > 0 ? totalPlayTime : 240);
                            timeLineSeekBar.setProgress(currentPlayTime > 0 && currentPlayTime < totalPlayTime ? currentPlayTime : 0);
                        } else {
                            currentPlayTime = 0;
                            currentTimeTextView.setText(formatTimeSecond(0));
                            timeLineSeekBar.setMax(totalPlayTime > 0 ? totalPlayTime : 240);
                            timeLineSeekBar.setProgress(currentPlayTime > 0 && currentPlayTime < totalPlayTime ? currentPlayTime : 0);
                        }
                    }
                });
                break;
            // Pause looks the same as the stopped group: play icon, flag cleared, ticker and spin
            // stopped. Tapping play then sends resume.
            case BA_CHANNEL_PLAY_STATE_PAUSE:
                playBtn.setSelected(false);
                playBtn.setImageResource(R.drawable.audio_play_info_play_btn);
                pauseProcess();
                break;
            case BA_CHANNEL_PLAY_STATE_STOP:
            case BA_CHANNEL_PLAY_STATE_PREV:
            case BA_CHANNEL_PLAY_STATE_NEXT:
            case BA_CHANNEL_PLAY_STATE_ERROR:
                playBtn.setSelected(false);
                playBtn.setImageResource(R.drawable.audio_play_info_play_btn);
                pauseProcess();
                break;
            // Any enum value not listed here leaves the button and ticker as they were.
            default:
                break;
        }
    }

    /**
     * Requires playingMediaInfoDataHolder to be non-null, since the switch reads it straight away.
     * Every caller sets it first.
     */
    private void refreshPlayContent() {
        switch (playingMediaInfoDataHolder.mediaSrcType) {
            case BA_MEDIA_SOURCE_CLOUD_MUSIC:
            case BA_MEDIA_SOURCE_LOCAL_MUSIC: {
                String singerNames = "";
                // Joins each non-empty singer name other than the placeholder "未知歌手", adding a
                // space after each one. Example: A, placeholder, B gives "A B " with a trailing
                // space. If no names are kept, the placeholder is shown.
                for (BASingerInfoDataHolder singerInfo : playingMediaInfoDataHolder.singer) {
                    if (!singerInfo.singerName.equals("未知歌手") && !TextUtils.isEmpty(singerInfo.singerName)) {
                        singerNames = singerNames + singerInfo.singerName + " ";
                    }
                }
                if (singerNames.length() <= 0) {
                    singerNames = "未知歌手";
                }
                singerNameTextView.setText(singerNames);
                songNameTextView.setText(playingMediaInfoDataHolder.songName);
                // Duration is a numeric string; parseInt throws on anything else. A value of 1 or
                // less falls back to 240 s, shown as "04:00", for both the bar max and
                // totalPlayTime.
                if (Integer.parseInt(playingMediaInfoDataHolder.duration) > 1) {
                    totalPlayTime = Integer.parseInt(playingMediaInfoDataHolder.duration);
                    timeLineSeekBar.setMax(Integer.parseInt(playingMediaInfoDataHolder.duration));
                    totalTimeTextView.setText(formatTimeSecond(Integer.parseInt(playingMediaInfoDataHolder.duration)));
                } else {
                    totalPlayTime = 240;
                    timeLineSeekBar.setMax(240);
                    totalTimeTextView.setText(formatTimeSecond(240));
                }
                // The cover loads asynchronously with the default icon as placeholder. The blurred
                // copy for the background is made only in the callbacks, after the final image is
                // in the view.
                if (!TextUtils.isEmpty(playingMediaInfoDataHolder.picURL)) {
                    Picasso.with(this).load(playingMediaInfoDataHolder.picURL).placeholder(R.drawable.audio_play_info_audio_default_icon).into(audioImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Assumes Picasso leaves a BitmapDrawable in the view; blur radius 30
                            // is used for every background here.
                            Bitmap bitmap = ((BitmapDrawable) audioImageView.getDrawable()).getBitmap();
                            if (bitmap != null) {

                                audioBackgroundImageView.setImageBitmap(BlurBitmap.doBlur(bitmap, 30, false));
                            }
                        }

                        @Override
                        public void onError() {
                            // On load failure, the default icon is shown and blurred, so the
                            // background never keeps the previous media's art.
                            audioImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                            Bitmap bitmap = ((BitmapDrawable) audioImageView.getDrawable()).getBitmap();
                            if (bitmap != null) {
                                audioBackgroundImageView.setImageBitmap(BlurBitmap.doBlur(bitmap, 30, false));
                            }
                        }
                    });
                } else {
                    audioImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                    Bitmap bitmap = ((BitmapDrawable) audioImageView.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        audioBackgroundImageView.setImageBitmap(BlurBitmap.doBlur(bitmap, 30, false));
                    }
                }

                // Asks whether this media is in the default favorite folder. A null response
                // counts as not contained, and a failed query shows the empty heart.
                BADataCenter.getInstance().isContainFavoriteMedia(BADataCenter.getInstance().currentChannelID, playingMediaInfoDataHolder.mediaSrcType, playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media"), BADataCenter.getInstance().favoriteDefaultFolderID(), new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        boolean isContain = response != null ? (Boolean)response : false;
                        if (successfully && isContain) {
                            favoriteBtn.setSelected(true);
                            favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_01);
                        }
                        else {
                            favoriteBtn.setSelected(false);
                            favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_00);
                        }
                    }
                });
                break;
            }
            // News shows a fixed label and the news title. The play-mode icon is forced to the
            // loop icon whatever the mode is. The favorite is cleared without asking the server.
            case BA_MEDIA_SOURCE_CLOUD_NEWS:
                singerNameTextView.setText("新闻资讯");
                songNameTextView.setText(playingMediaInfoDataHolder.newsTitle);
                if (Integer.parseInt(playingMediaInfoDataHolder.duration) > 1) {
                    totalPlayTime = Integer.parseInt(playingMediaInfoDataHolder.duration);
                    timeLineSeekBar.setMax(Integer.parseInt(playingMediaInfoDataHolder.duration));
                    totalTimeTextView.setText(formatTimeSecond(Integer.parseInt(playingMediaInfoDataHolder.duration)));
                } else {
                    totalPlayTime = 240;
                    timeLineSeekBar.setMax(240);
                    totalTimeTextView.setText(formatTimeSecond(240));
                }
                audioImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                // This bitmap local is declared inside the switch block, so the story-telling case
                // below reuses it by assignment rather than declaring a new one.
                Bitmap bitmap = ((BitmapDrawable) audioImageView.getDrawable()).getBitmap();
                audioBackgroundImageView.setImageBitmap(BlurBitmap.doBlur(bitmap, 30, false));
                playModeBtn.setImageResource(R.drawable.audio_play_info_all_loop);
                favoriteBtn.setSelected(false);
                favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_00);
                break;
            // Story programmes show a fixed label and the section name, force the loop icon like
            // news, and query favorite membership the same way as music.
            case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING:
                singerNameTextView.setText("语言节目");
                songNameTextView.setText(playingMediaInfoDataHolder.sectionName);
                if (Integer.parseInt(playingMediaInfoDataHolder.duration) > 1) {
                    totalPlayTime = Integer.parseInt(playingMediaInfoDataHolder.duration);
                    timeLineSeekBar.setMax(Integer.parseInt(playingMediaInfoDataHolder.duration));
                    totalTimeTextView.setText(formatTimeSecond(Integer.parseInt(playingMediaInfoDataHolder.duration)));
                } else {
                    totalPlayTime = 240;
                    timeLineSeekBar.setMax(240);
                    totalTimeTextView.setText(formatTimeSecond(240));
                }
                audioImageView.setImageResource(R.drawable.audio_play_info_audio_default_icon);
                bitmap = ((BitmapDrawable) audioImageView.getDrawable()).getBitmap();
                audioBackgroundImageView.setImageBitmap(BlurBitmap.doBlur(bitmap, 30, false));
                playModeBtn.setImageResource(R.drawable.audio_play_info_all_loop);

                BADataCenter.getInstance().isContainFavoriteMedia(BADataCenter.getInstance().currentChannelID, playingMediaInfoDataHolder.mediaSrcType, playingMediaInfoDataHolder.playingMediaInfo.optJSONObject("arg").optJSONObject("media"), BADataCenter.getInstance().favoriteDefaultFolderID(), new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        boolean isContain = response != null ? (Boolean)response : false;
                        if (successfully && isContain) {
                            favoriteBtn.setSelected(true);
                            favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_01);
                        }
                        else {
                            favoriteBtn.setSelected(false);
                            favoriteBtn.setImageResource(R.drawable.audio_play_info_my_favorite_00);
                        }
                    }
                });
                break;
            // FM and AUX sources have nothing to show here, so a toast appears and the screen
            // closes.
            case BA_MEDIA_SOURCE_FM_1:
            case BA_MEDIA_SOURCE_FM_2:
                ToastUtil.showToast(this, "当前正处于FM状态", Toast.LENGTH_SHORT);
                finish();
                break;
            case BA_MEDIA_SOURCE_AUX_1:
            case BA_MEDIA_SOURCE_AUX_2:
                ToastUtil.showToast(this, "当前正处于AUX状态", Toast.LENGTH_SHORT);
                finish();
                break;
            // Any other source closes the screen with no message.
            default:
                finish();
                break;
        }
    }


    /**
     * Starts the spin only when no animation is attached, so repeated resumeProcess calls do not
     * restart it from its first frame.
     */
    private void startRotating() {

        if (audioImageView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
            animation.setInterpolator(new LinearInterpolator());
            audioImageView.startAnimation(animation);
        }
    }

    /**
     * Clearing removes the animation, so the next startRotating sees null and loads a fresh one.
     */
    private void pauseRotation() {
        audioImageView.clearAnimation();
    }

    /**
     * Cancels any existing ticker before making a new one, so at most one timeline timer posts
     * ticks at a time.
     */
    private void resumeProcess() {

        if (timeLineTimer != null) {
            timeLineTimer.cancel();
            timeLineTimer.purge();
            timeLineTimer = null;
            timeLineTimerTask.cancel();
        }
        timeLineTimerTask = new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 1;
                timeLineTimerHandler.sendMessage(message);
            }
        };
        timeLineTimer = new Timer(true);
        // Delay 0 means the first tick comes at once and adds one second right away; after that a
        // tick follows every 1000 ms.
        timeLineTimer.schedule(timeLineTimerTask, 0, 1000);

        startRotating();
    }

    /**
     * Stops the ticker and spin without touching currentPlayTime, so a later resume counts on from
     * the same value.
     */
    private void pauseProcess() {

        if (timeLineTimer != null) {
            timeLineTimer.cancel();
            timeLineTimer.purge();
            timeLineTimer = null;
            timeLineTimerTask.cancel();
        }
        pauseRotation();
    }

    /**
     * Minutes are not wrapped into hours. Example: 125 gives "02:05" and 3725 gives "62:05". Each
     * field is padded to at least two digits.
     */
    private String formatTimeSecond(int second) {
        int m = second / 60;
        int s = second % 60;

        return String.format("%02d:%02d", m, s);
    }

}

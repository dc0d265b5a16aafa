/*
 * Shows and controls FM radio playback for the room that BADataCenter's currentChannelID names:
 * volume, mute, previous and next, a station list, and station search. onCreate wires every view
 * listener and starts the first asynchronous fetches: the station list, the room volume, and the
 * playing info followed by the FM search state. It also registers four broadcast receivers that
 * push later changes, and onResume repeats the fetches. The handlers share state:
 * playingMediaInfoDataHolder supplies the fmID that every play or search request needs,
 * isSearchingFM blocks tuning while a scan runs, and playListPage tracks list paging. When the
 * playing source turns out not to be FM, refreshPlayContent closes the screen.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAFMPlayInfoListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAAudioInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so a pull on refreshLayout reloads the first list page. Implements
 * the adapter's Callback so the list can ask for further pages.
 */
public class BAFMPlayInfoActivity extends Activity
        implements SwipeRefreshLayout.OnRefreshListener, BAFMPlayInfoListViewAdapter.Callback {

    private ImageButton backBtn;
    private TextView titleTextView;
    private ImageView playCircleImageView;
    private TextView fmFreqTextView;
    private ListView fmListView;
    private SwipeRefreshLayout refreshLayout;

    private ImageButton volumeBtn;
    private ImageButton prevBtn;
    private ImageButton nextBtn;
    private ImageButton playListBtn;
    private ImageButton moreBtn;

    private RelativeLayout volumeContentView;
    private SeekBar volumeSeekBar;
    private LinearLayout volumeSeekBarContentView;
    private ImageView volumeMuteImageView;

    /**
     * Latest playing-media snapshot, null until fetchPlayingInfo succeeds or a media-change
     * broadcast arrives. Its fmID is sent with every play and search request, so handlers that
     * need it show a toast and return while it is null.
     */
    private BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = null;

    /**
     * True while the device reports an FM scan in progress. Prev, next, list taps and both search
     * options refuse to act while it is set. It is set from the FM-state fetch, the FM-state
     * broadcast and a successful auto-search request.
     */
    private boolean isSearchingFM = false;
    /**
     * Last volume received by volumeDidChangeReceiver, kept as a float because the broadcast value
     * is read with Float.parseFloat.
     */
    private float currentVolume = 10;
    /**
     * Remaining one-second ticks before the volume panel hides itself. Any touch on the panel or
     * seek bar resets it to 3, and timerHandler takes one off per tick.
     */
    private int volumeCount = 3;

    /**
     * Created when the volume panel opens and cancelled when it closes, either by the volume
     * button or by timerHandler once volumeCount runs out. It is null while the panel is hidden
     * after such a close.
     */
    private Timer volumeTimer;
    private TimerTask volumeTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_fm_play_info_activity);
        // Applied right after setContentView so it acts on the content view that was just
        // inflated.
        AndroidBug54971Workaround.assistActivity(this.findViewById(android.R.id.content));

        // Every view reference is looked up once here; all listeners below work through these
        // fields.
        volumeContentView = findViewById(R.id.fm_play_info_volume_content_view);
        volumeSeekBar = findViewById(R.id.fm_play_info_volume_seek_bar);
        volumeSeekBarContentView = findViewById(R.id.fm_play_info_volume_seek_bar_content_view);
        volumeMuteImageView = findViewById(R.id.fm_play_info_volume_desc_image_view);
        backBtn = findViewById(R.id.fm_play_info_back_image_btn);
        titleTextView = findViewById(R.id.fm_play_info_title_text_view);
        playCircleImageView = findViewById(R.id.fm_play_info_circle_image_view);
        fmFreqTextView = findViewById(R.id.fm_play_info_fm_name_text_view);
        fmListView = findViewById(R.id.fm_play_info_list_view);
        refreshLayout = findViewById(R.id.fm_play_info_list_refresh_view);

        volumeBtn = findViewById(R.id.fm_play_info_volume_image_btn);
        prevBtn = (ImageButton)findViewById(R.id.fm_play_info_prev_image_btn);
        nextBtn = (ImageButton)findViewById(R.id.fm_play_info_next_image_btn);
        playListBtn = (ImageButton)findViewById(R.id.fm_play_info_play_list_image_btn);
        moreBtn = (ImageButton)findViewById(R.id.fm_play_info_back_more_btn);

        // A pull gesture calls onRefresh, which resets paging to page 1 and stops the spinner when
        // the fetch returns.
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes the activity; onDestroy then unregisters the receivers and
                // dismisses any popup.
                finish();
            }
        });

        // The seek bar range is 0 to 31. Position 10 is shown until fetchRoomVolume answers, and
        // it is also the fallback if that fetch fails.
        volumeSeekBar.setMax(31);
        volumeSeekBar.setProgress(10);
        // Every seek bar event resets the auto-hide countdown, so the panel stays open while the
        // user drags.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeCount = 3;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeCount = 3;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeCount = 3;
                // The volume is sent to the device only when the drag ends, not on every progress
                // step, so one request goes out per adjustment.
                BADataCenter.getInstance().modifyRoomVolume(BADataCenter.getInstance().currentChannelID, seekBar.getProgress());
                // A volume change counts as unmuting. The icon switches back to the unmuted look
                // right away, locally, without a mute-state request.
                if (volumeMuteImageView.isSelected()) {
                    volumeMuteImageView.setSelected(false);
                    volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_inc);
                }
            }
        });
        // Forwards touches on the wider container to the seek bar so the user can drag from
        // anywhere in the strip. Returning false leaves the event unconsumed for the container
        // itself.
        volumeSeekBarContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volumeSeekBar.dispatchTouchEvent(event);
                return false;
            }
        });
        // Returns false so touches still reach child views; its only job is restarting the
        // countdown.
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
                // Visibility serves as the open or closed flag, and anything other than VISIBLE
                // counts as closed. Closing uses INVISIBLE, so the layout keeps the panel's space.
                if (volumeContentView.getVisibility() != View.VISIBLE) {
                    volumeCount = 3;
                    volumeContentView.setVisibility(View.VISIBLE);
                    // The TimerTask runs on the Timer's own thread. It therefore only posts a
                    // message with what = 1 and lets timerHandler change views on the thread that
                    // created the handler.
                    volumeTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            timerHandler.sendMessage(message);
                        }
                    };
                    // Daemon timer: first tick after 1000 ms, then one every 1000 ms. Starting
                    // from volumeCount 3, the ticks take it to 2, 1 and 0, so the panel hides
                    // about three seconds after the last interaction.
                    volumeTimer = new Timer(true);
                    volumeTimer.schedule(volumeTimerTask, 1000, 1000);
                }
                else {
                    // Closing by hand cancels the timer and drops the reference, the same as
                    // timerHandler does when the countdown ends, so the next open creates a fresh
                    // Timer.
                    volumeContentView.setVisibility(View.INVISIBLE);
                    volumeTimer.cancel();
                    volumeTimer.purge();
                    volumeTimer = null;
                    volumeTimerTask.cancel();
                }
            }
        });
        // The selected state of volumeMuteImageView stands for muted. Each tap asks the device for
        // the opposite state and flips the icon only once the request succeeds, so a failed
        // request leaves the icon as it was.
        volumeMuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeMuteImageView.isSelected()) {
                    BADataCenter.getInstance().modifyRoomMuteState(BADataCenter.getInstance().currentChannelID,
                            "normal", new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        volumeMuteImageView.setSelected(false);
                                        volumeMuteImageView.setImageResource(R.drawable.audio_play_info_volume_inc);
                                    }
                                }
                            });
                }
                else {
                    BADataCenter.getInstance().modifyRoomMuteState(BADataCenter.getInstance().currentChannelID,
                            "mute", new BADataCenter.OnJSONResponseHandler() {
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
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tuning is refused with a toast while a scan runs. The same check guards next,
                // list taps and both search options.
                if (isSearchingFM) {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                }
                else {
                    // Sends the PREV play-state for the current channel with no callback, so the
                    // result is not checked here. The displayed station changes only when
                    // refreshPlayContent runs from a fetch or a media-change broadcast.
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID,
                            BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_PREV);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchingFM) {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                }
                else {
                    BADataCenter.getInstance().modifyPlayState(BADataCenter.getInstance().currentChannelID,
                            BADataKeyValuePairModual.BA_CHANNEL_PLAY_STATE_TYPE.BA_CHANNEL_PLAY_STATE_NEXT);
                }
            }
        });
        playListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the play-list screen. When the user comes back, onResume fetches this
                // screen's data again.
                Intent playListIntent = new Intent();
                playListIntent.setClass(BAFMPlayInfoActivity.this, BAAudioPlayInfoPlayListActivity.class);
                startActivity(playListIntent);
            }
        });
        // Tapping a station plays that item's freq on the current fmID. Nothing on screen changes
        // here, and only a failure is reported.
        fmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSearchingFM) {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                }
                else {
                    // The fmID comes from the playing info, so without it there is nothing to
                    // send.
                    if (playingMediaInfoDataHolder == null) {
                        ToastUtil.showToast(BAFMPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The adapter's items are BAAudioInfoDataHolder objects, and their freq string
                    // is passed through unchanged.
                    final BAAudioInfoDataHolder fmInfoDataHolder = (BAAudioInfoDataHolder)parent.getAdapter().getItem(position);
                    BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID,
                            "" + playingMediaInfoDataHolder.fmID, fmInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (!successfully) {
                                        ToastUtil.showToast(BAFMPlayInfoActivity.this, "播放FM失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }
            }
        });
        // Builds a new popup on every tap and stores it in popupWindow so the search callbacks and
        // onDestroy can dismiss it.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView = getLayoutInflater().inflate(R.layout.ba_audio_play_info_more_popup_view, null);
                Button autoSearch = popupView.findViewById(R.id.audio_play_info_more_popup_auto_search_btn);
                Button manualSearch = popupView.findViewById(R.id.audio_play_info_more_popup_manual_search_btn);

                // The size is given as 450 by 250 pixels. A background drawable together with
                // focusable and outside-touchable lets a touch outside the popup, or the back key,
                // dismiss it.
                popupWindow = new PopupWindow(popupView, 450, 250);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6f000000")));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();

                // Anchored directly below the more button with no offset.
                popupWindow.showAsDropDown(v, 0, 0);
                autoSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSearchingFM) {
                            ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                        }
                        else {
                            if (playingMediaInfoDataHolder == null) {
                                ToastUtil.showToast(BAFMPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                                return;
                            }
                            // Starts a device-side scan with the "search" command. On success
                            // isSearchingFM is set at once, before any FM-state broadcast arrives,
                            // so tuning is blocked from this moment.
                            BADataCenter.getInstance().autoSearchRadioStation(BADataCenter.getInstance().currentChannelID,
                                    "" + playingMediaInfoDataHolder.fmID, "search", new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if (!successfully) {
                                                ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统搜台失败", Toast.LENGTH_SHORT);
                                            }
                                            else {
                                                // The flag is set and the popup dismissed only on
                                                // success; a failure shows a toast and leaves the
                                                // popup open for another try.
                                                isSearchingFM = true;
                                                popupWindow.dismiss();
                                                popupWindow = null;
                                            }
                                        }
                                    });
                        }
                    }
                });
                manualSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSearchingFM) {
                            ToastUtil.showToast(BAFMPlayInfoActivity.this, "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                        }
                        else {
                            // The dialog is built in code: a centered EditText takes the number,
                            // and a TextView that states the allowed range serves as the title.
                            final EditText tmp = new EditText(BAFMPlayInfoActivity.this);
                            tmp.setGravity(Gravity.CENTER);
                            tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            TextView txtView = new TextView(BAFMPlayInfoActivity.this);
                            txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            txtView.setText("请输入播放频率(870-1080)");
                            txtView.setTextSize(20);
                            txtView.setPadding(40, 40, 40, 40);
                            txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                            new AlertDialog.Builder(BAFMPlayInfoActivity.this, R.style.Translucent_NoTitle)
                                    .setCustomTitle(txtView)
                                    .setView(tmp)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Validation runs in order: empty input, then digits
                                            // only, then the 870 to 1080 range, then the presence
                                            // of playing info. For example, "1015" passes every
                                            // step, is sent as "1015" and is later shown by
                                            // refreshPlayContent as 101.5. "98.5" fails the digits
                                            // check and "1081" fails the range check.
                                            String content = tmp.getText().toString().trim();
                                            if (TextUtils.isEmpty(content)) {
                                                ToastUtil.showToast(BAFMPlayInfoActivity.this, "频率不能为空", Toast.LENGTH_SHORT);
                                            }
                                            else {
                                                //验证数字
                                                String regex = "^[0-9]*$";
                                                Pattern pattern = Pattern.compile(regex);
                                                Matcher match = pattern.matcher(content);
                                                if (match.matches()) {
                                                    // The regex admits only ASCII digits and empty text
                                                    // was rejected earlier, so the string is a plain
                                                    // decimal number.
                                                    int freq = Integer.parseInt(content);
                                                    // Both bounds are inclusive, so 870 and 1080 are
                                                    // accepted.
                                                    if (freq < 870 || freq > 1080) {
                                                        ToastUtil.showToast(BAFMPlayInfoActivity.this, "播放频率只能在870至1080之间", Toast.LENGTH_SHORT);
                                                    }
                                                    else {
                                                        if (playingMediaInfoDataHolder == null) {
                                                            ToastUtil.showToast(BAFMPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                                                            return;
                                                        }
                                                        // The popup is dismissed only when playback
                                                        // succeeds, so after a failed attempt the menu stays
                                                        // open.
                                                        BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID,
                                                                "" + playingMediaInfoDataHolder.fmID, "" + freq, new BADataCenter.OnJSONResponseHandler() {
                                                                    @Override
                                                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                                        if (!successfully) {
                                                                            ToastUtil.showToast(BAFMPlayInfoActivity.this, "播放FM失败", Toast.LENGTH_SHORT);
                                                                        }
                                                                        else {
                                                                            popupWindow.dismiss();
                                                                            popupWindow = null;
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                                else {
                                                    // Any character other than a digit, including a
                                                    // decimal point or minus sign, lands here.
                                                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "不能输入特殊字符", Toast.LENGTH_SHORT);
                                                }
                                            }
                                            // Closes the dialog after any validation toast or
                                            // request, so the user has to reopen it from the menu
                                            // to try again.
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                });
            }
        });

        // First load of page 1 into a new adapter. This activity is registered as the adapter's
        // callback so the adapter can ask it for later pages.
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + playListPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // On success the response is a BAAudioPlayListDataHolder. A failure leaves any
                // existing adapter in place and only shows a toast.
                if (successfully) {
                    BAFMPlayInfoListViewAdapter adapter = new BAFMPlayInfoListViewAdapter(BAFMPlayInfoActivity.this,
                            (BAAudioPlayListDataHolder) response);
                    adapter.setmCallBack(BAFMPlayInfoActivity.this);
                    fmListView.setAdapter(adapter);
                }
                else {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "获取FM播放列表失败", Toast.LENGTH_SHORT);
                }
            }
        });
        BADataCenter.getInstance().fetchRoomVolume(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // The volume arrives as a string and is parsed to an int for the seek bar; a
                    // failed fetch falls back to 10.
                    volumeSeekBar.setProgress(Integer.parseInt((String)response));
                }
                else {
                    volumeSeekBar.setProgress(10);
                }
            }
        });
        // The playing info must arrive first because the FM-state request needs its fmID. If it
        // fails, the state is still queried with "0" as the FM id, and a toast reports that the
        // playing media is unknown.
        BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // Stored before refreshPlayContent is called, because that method reads the
                    // field.
                    playingMediaInfoDataHolder = (BAChannelPlayingMediaInfoDataHolder)response;
                    refreshPlayContent();
                    BADataCenter.getInstance().fetchFMState(BADataCenter.getInstance().currentChannelID,
                            "" + playingMediaInfoDataHolder.fmID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        // Only "searching" marks a scan in progress. "normal", any
                                        // other value and a failed request all clear the flag.
                                        switch ((String)response)
                                        {
                                            case "searching":
                                                isSearchingFM = true;
                                                break;
                                            case "normal":
                                                isSearchingFM = false;
                                                break;
                                            default:
                                                isSearchingFM = false;
                                                break;
                                        }
                                    }
                                    else {
                                        isSearchingFM = false;
                                    }
                                }
                            });
                }
                else {
                    BADataCenter.getInstance().fetchFMState(BADataCenter.getInstance().currentChannelID,
                            "0", new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        switch ((String)response)
                                        {
                                            case "searching":
                                                isSearchingFM = true;
                                                break;
                                            case "normal":
                                                isSearchingFM = false;
                                                break;
                                            default:
                                                isSearchingFM = false;
                                                break;
                                        }
                                    }
                                    else {
                                        isSearchingFM = false;
                                    }
                                }
                            });
                    // The toast is shown at once, while the FM-state request with "0" is still
                    // pending.
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                }
            }
        });

        // Four receivers take pushed updates as broadcasts whose "content" extra holds JSON. The
        // action strings must match the sender's exactly, and each registration is paired with an
        // unregister in onDestroy.
        IntentFilter volumeDidChangeIntentFilter = new IntentFilter();
        volumeDidChangeIntentFilter.addAction("VOLUME_CHANGE_NOTIICATION");
        registerReceiver(volumeDidChangeReceiver, volumeDidChangeIntentFilter);

        IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
        playingMediaDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
        registerReceiver(playingMediaDidChangeReceiver, playingMediaDidChangeIntentFilter);

        IntentFilter fmSearchStateIntentFilter = new IntentFilter();
        fmSearchStateIntentFilter.addAction("FM_STATE_CHANGE_NOTIICATION");
        registerReceiver(fmStateReceiver, fmSearchStateIntentFilter);

        IntentFilter muteStatDidChangeIntentFilter = new IntentFilter();
        muteStatDidChangeIntentFilter.addAction("NotifyVolume");
        registerReceiver(volumeMuteStatDidChangeReceiver, muteStatDidChangeIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again each time the screen returns to the foreground, so volume, list and playing
        // info reflect changes made elsewhere. The requests and their handling are the same as in
        // onCreate.
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + playListPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BAFMPlayInfoListViewAdapter adapter = new BAFMPlayInfoListViewAdapter(BAFMPlayInfoActivity.this,
                            (BAAudioPlayListDataHolder) response);
                    adapter.setmCallBack(BAFMPlayInfoActivity.this);
                    fmListView.setAdapter(adapter);
                }
                else {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "获取FM播放列表失败", Toast.LENGTH_SHORT);
                }
            }
        });
        BADataCenter.getInstance().fetchRoomVolume(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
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
                    playingMediaInfoDataHolder = (BAChannelPlayingMediaInfoDataHolder)response;
                    refreshPlayContent();
                    BADataCenter.getInstance().fetchFMState(BADataCenter.getInstance().currentChannelID,
                            "" + playingMediaInfoDataHolder.fmID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        switch ((String)response)
                                        {
                                            case "searching":
                                                isSearchingFM = true;
                                                break;
                                            case "normal":
                                                isSearchingFM = false;
                                                break;
                                            default:
                                                isSearchingFM = false;
                                                break;
                                        }
                                    }
                                    else {
                                        isSearchingFM = false;
                                    }
                                }
                            });
                }
                else {
                    BADataCenter.getInstance().fetchFMState(BADataCenter.getInstance().currentChannelID,
                            "0", new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        switch ((String)response)
                                        {
                                            case "searching":
                                                isSearchingFM = true;
                                                break;
                                            case "normal":
                                                isSearchingFM = false;
                                                break;
                                            default:
                                                isSearchingFM = false;
                                                break;
                                        }
                                    }
                                    else {
                                        isSearchingFM = false;
                                    }
                                }
                            });
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "未能获取到当前正在播放的媒体", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the four receivers registered in onCreate. Each must have been registered
        // before this point, or unregisterReceiver throws IllegalArgumentException.
        unregisterReceiver(volumeDidChangeReceiver);
        unregisterReceiver(playingMediaDidChangeReceiver);
        unregisterReceiver(fmStateReceiver);
        unregisterReceiver(volumeMuteStatDidChangeReceiver);
        // A popup still showing would otherwise outlive the activity's window. Failures during
        // dismissal are only logged.
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // 接收UDP响应发送的广播
    private BroadcastReceiver volumeDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            // If the content is not valid JSON, the exception is logged and recObj stays an empty
            // object.
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reads arg.volume, parses it as a float and truncates it for the seek bar, so "12.7"
            // sets progress 12. setProgress also fires onProgressChanged, which resets volumeCount
            // and keeps an open panel visible longer.
            currentVolume = Float.parseFloat(recObj.optJSONObject("arg").optString("volume"));
            volumeSeekBar.setProgress(Float.valueOf(currentVolume).intValue());
        }
    };

    private BroadcastReceiver playingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            try {
                JSONObject recObj = new JSONObject(udpJSONStr);
                // The whole payload becomes a new BAChannelPlayingMediaInfoDataHolder that
                // replaces the shared one. Any parse failure is caught and logged, leaving the
                // previous holder and display untouched.
                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);
                // Assigned through BAFMPlayInfoActivity.this because the local variable shadows
                // the field.
                BAFMPlayInfoActivity.this.playingMediaInfoDataHolder = playingMediaInfoDataHolder;
                refreshPlayContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            // Only the exact value "mute" shows as muted. Any other value, including an empty one,
            // shows the unmuted icon and clears the selection.
            String muteStat = recObj.optJSONObject("arg").optString("muteStat");
            volumeMuteImageView.setSelected(muteStat.equals("mute"));
            volumeMuteImageView.setImageResource(muteStat
                    .equals("mute") ? R.drawable.audio_play_info_volume_mute : R.drawable.audio_play_info_volume_inc);
        }
    };

    public BroadcastReceiver fmStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both known states update isSearchingFM and reload the list from page 1 through
            // onRefresh. Any other fmStat is ignored and leaves the flag unchanged.
            switch (recObj.optJSONObject("arg").optString("fmStat"))
            {
                case "searching":
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "FM正在搜台", Toast.LENGTH_SHORT);
                    isSearchingFM = true;
                    onRefresh();
                    break;
                case "normal":
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "FM搜台完毕", Toast.LENGTH_SHORT);
                    isSearchingFM = false;
                    onRefresh();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Must run only while playingMediaInfoDataHolder is set. Any source other than FM 1 or FM 2
     * shows a toast and closes this screen; the FM case fills in the title and frequency and
     * restarts the rotation.
     */
    private void refreshPlayContent() {
        switch (playingMediaInfoDataHolder.mediaSrcType) {
            case BA_MEDIA_SOURCE_LOCAL_MUSIC:
                ToastUtil.showToast(BAFMPlayInfoActivity.this, "当前正在播放本地音乐", Toast.LENGTH_SHORT);
                finish();
                break;
            case BA_MEDIA_SOURCE_CLOUD_MUSIC:
                ToastUtil.showToast(BAFMPlayInfoActivity.this, "当前正在播放云音乐", Toast.LENGTH_SHORT);
                finish();
                break;
            case BA_MEDIA_SOURCE_FM_1:
            case BA_MEDIA_SOURCE_FM_2:
                // fmID is zero-based in the data and shown one-based, so "0" becomes "FM 1".
                int fmID = Integer.parseInt(playingMediaInfoDataHolder.fmID) + 1;
                titleTextView.setText("FM " + fmID);
                float freq = Float.parseFloat(playingMediaInfoDataHolder.freq);
                // Values of 870 and above are treated as tenths and shown with one decimal, so
                // "1015" shows "101.5". Lower values are shown exactly as received.
                fmFreqTextView.setText(freq >= 870 ? String.format("%.1f", freq / 10) : playingMediaInfoDataHolder.freq);
                // Clearing first makes the null check in startRotating pass, so the disc animation
                // restarts on every refresh.
                pauseRotation();
                startRotating();
                break;
            case BA_MEDIA_SOURCE_AUX_1:
            case BA_MEDIA_SOURCE_AUX_2:
                ToastUtil.showToast(BAFMPlayInfoActivity.this, "当前正处于AUX状态", Toast.LENGTH_SHORT);
                finish();
                break;
            case BA_MEDIA_SOURCE_UNKONW:
                ToastUtil.showToast(BAFMPlayInfoActivity.this, "房间已退出FM状态", Toast.LENGTH_SHORT);
                finish();
                break;
        }
    }

    private void startRotating() {
        // Starts only when no animation is attached, so repeated calls without a clear neither
        // stack nor restart it. LinearInterpolator keeps the spin at a constant speed.
        if (playCircleImageView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
            animation.setInterpolator(new LinearInterpolator());
            playCircleImageView.startAnimation(animation);
        }
    }
    private void pauseRotation() {
        playCircleImageView.clearAnimation();
    }

    /**
     * Current more-menu popup, or null when none is showing. It is set to null after every
     * dismiss, so onDestroy only dismisses one that is still live.
     */
    private PopupWindow popupWindow;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and may
     * touch views. It receives the what = 1 ticks from volumeTimerTask.
     */
    Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each tick uses up one second; reaching zero hides the panel and stops the timer.
                // The null check covers a timer the volume button has already torn down.
                volumeCount--;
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
     * Number of the last requested list page. It is 1 after onCreate or a refresh and goes up by
     * one with each load-more request.
     */
    private int playListPage = 1;
    @Override
    public void onRefresh() {
        // Also called by fmStateReceiver whenever the scan state changes. The adapter is replaced
        // outright rather than merged, so items appended by earlier load-more calls are discarded.
        playListPage = 1;
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + playListPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BAFMPlayInfoListViewAdapter adapter = new BAFMPlayInfoListViewAdapter(BAFMPlayInfoActivity.this,
                            (BAAudioPlayListDataHolder) response);
                    adapter.setmCallBack(BAFMPlayInfoActivity.this);
                    fmListView.setAdapter(adapter);
                }
                else {
                    ToastUtil.showToast(BAFMPlayInfoActivity.this, "获取FM播放列表失败", Toast.LENGTH_SHORT);
                }
                // Stops the refresh spinner after success and failure alike.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void audioPlayInfoPlayListNeedMoreContent(final BAFMPlayInfoListViewAdapter adapter) {
        // Prefix increment: after a refresh playListPage is 1, so the first load-more asks for
        // page "2" and leaves the counter at 2.
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + ++playListPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder) response;
                    // New items are merged into the holder behind the list's current adapter, and
                    // notifyDataSetChanged redraws the list. An empty page or a failed request
                    // changes nothing on screen.
                    if (playListDataHolder.playListCount() >= 1) {
                        BAFMPlayInfoListViewAdapter listViewAdapter = (BAFMPlayInfoListViewAdapter) fmListView.getAdapter();
                        listViewAdapter.getPlayListDataHolder().combinePlayList(playListDataHolder);
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}

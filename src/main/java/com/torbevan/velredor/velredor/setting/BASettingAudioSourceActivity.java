/*
 * Shows the audio sources for the current channel as a list and lets a tap switch the channel to
 * one of them. On create the activity wires up the back button and the item taps. It asks
 * BADataCenter for the channel's playing info, and the callback builds the list adapter around
 * that info. It also registers a receiver for play-change broadcasts, which parses the broadcast
 * JSON and puts a new info holder into the same adapter. Taps read that holder back from the
 * adapter, so a tap on the source already playing only shows a toast and sends no request. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingAudioSourceListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

public class BASettingAudioSourceActivity extends Activity {
    private ImageButton backBtn;
    /**
     * Until the fetchPlayingInfo callback in onCreate runs, this view has no adapter, and both the
     * receiver and the click handler cast whatever getAdapter returns.
     */
    private ListView audioSourceListView;
    /**
     * Declared as a field so that onDestroy can pass the same instance to unregisterReceiver that
     * onCreate passed to registerReceiver.
     */
    private BroadcastReceiver playingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the playing-media JSON as a string under the "content" extra,
            // and the JSONObject parse below reads it.
            String udpJSONStr = intent.getStringExtra("content");

            try {
                // A missing extra, malformed JSON or a failing holder constructor throws here, and
                // the catch below swallows it, so the list keeps showing the previous state.
                JSONObject recObj = new JSONObject(udpJSONStr);
                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);

                // If a broadcast arrives before the first fetch callback has installed an adapter,
                // getAdapter returns null and the setter call throws into the catch below.
                BASettingAudioSourceListViewAdapter adapter = (BASettingAudioSourceListViewAdapter) audioSourceListView.getAdapter();
                adapter.setPlayingMediaInfoDataHolder(playingMediaInfoDataHolder);
                // The adapter is only told to refresh after the new holder is set, so its rows are
                // redrawn against the new playing source.
                adapter.notifyDataSetChanged();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /*
        LIFE CIRCLE
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.ba_setting_audio_source_activity);

        // Hands the content root of the freshly inflated layout to the workaround helper, so it
        // must come after setContentView.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));


        this.backBtn = (ImageButton)findViewById(R.id.setting_audio_source_back_image_btn);
        this.audioSourceListView = (ListView)findViewById(R.id.setting_audio_source_list_view);
        // The back button only finishes the activity, and onDestroy then unregisters the receiver.
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override      public void onClick(View v) {
                finish();
            }
        });

        // A row's position alone chooses the source; rows 0 to 7 are tied to fixed source names,
        // so the row order the adapter draws must match this switch.
        this.audioSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BASettingAudioSourceListViewAdapter adapter = (BASettingAudioSourceListViewAdapter)parent.getAdapter();
                // The holder may be null, for example when the fetch callback passed a null
                // response, so every case checks it for null before comparing source types.
                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = adapter.getPlayingMediaInfoDataHolder();
                // Each case follows one pattern. If the holder reports that source as already
                // playing, it only shows a toast. Otherwise it sends modifyAudioSource for the
                // current channel with a source name and a second argument. The reply then picks a
                // success or failure toast.
                switch (position) {
                    case 0 :
                        // The "already playing" check runs only against the holder last stored in
                        // the adapter, so a stale holder can let a repeat request through to
                        // modifyAudioSource.
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放云音乐", Toast.LENGTH_SHORT);
                        }
                        else {
                            // The channel ID is read from BADataCenter at tap time, not stored by
                            // this activity.
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"cloudMusic","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    // The callback reads only the success flag; the response
                                    // object and the throwable are not used, so failure details
                                    // are not shown.
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至云音乐", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "云音乐切换失败，请确定存在云音乐历史播放记录。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        // Each case ends with break, because falling through would send a second
                        // switch request.
                        break;
                    case 1 :
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放语言节目", Toast.LENGTH_SHORT);
                        }
                        else {
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"storyTelling","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至语言节目", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "语言节目切换失败，请确定存在语言节目历史播放记录。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 2 :
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放新闻资讯", Toast.LENGTH_SHORT);
                        }
                        else {
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"newsCenter","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至新闻资讯", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "新闻资讯切换失败，请确定存在新闻资讯历史播放记录。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 3 :
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放本地音乐", Toast.LENGTH_SHORT);
                        }
                        else {
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"localMusic","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至本地音乐", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "本地音乐切换失败，请确定存在本地音乐历史播放记录。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 4 :
                        // Rows 4 and 5 both send "fm", and rows 6 and 7 both send "aux". Within
                        // each pair only the second argument differs, "0" for the first row and
                        // "1" for the second, and each row checks against its own source type.
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放FM 1", Toast.LENGTH_SHORT);
                        }
                        else {
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"fm","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至FM 1", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "FM切换失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 5 :
                        // Rows 5 and 7 first check the device type. When deviceType() equals
                        // "BA5", the row only shows an unsupported-model toast and sends no
                        // request, whatever is playing.
                        if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "当前机型不支持此功能", Toast.LENGTH_SHORT);
                        }
                        else if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放FM 2", Toast.LENGTH_SHORT);
                        }
                        else {
                            // Same "fm" source as row 4, but with "1" as the second argument, and
                            // checked against the FM_2 source type.
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"fm","1",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至FM 2", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "FM切换失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 6 :
                        if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_1) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放AUX 1", Toast.LENGTH_SHORT);
                        }
                        else {
                            // A failed AUX switch shows the same toast for both rows 6 and 7, so
                            // the message does not tell the two apart.
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"aux","0",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至AUX 1", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "AUX切换失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    case 7 :
                        // Same device-type check as row 5. For "BA5" this row stops here, before
                        // the holder is even looked at.
                        if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "当前机型不支持此功能", Toast.LENGTH_SHORT);
                        }
                        else if (null!=playingMediaInfoDataHolder && playingMediaInfoDataHolder.mediaSrcType== BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_2) {
                            ToastUtil.showToast(BASettingAudioSourceActivity.this, "已在播放AUX 2", Toast.LENGTH_SHORT);
                        }
                        else {
                            // Same "aux" source as row 6, but with "1" as the second argument, and
                            // checked against the AUX_2 source type.
                            BADataCenter.getInstance().modifyAudioSource(BADataCenter.getInstance().currentChannelID,"aux","1",new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if (successfully) {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "已切换至AUX 2", Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        ToastUtil.showToast(BASettingAudioSourceActivity.this, "AUX切换失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                        break;
                    // Positions above 7 do nothing, so extra rows from the adapter would be inert.
                    default:
                        break;

                }
            }
        });

        // 请求当前播放媒体数据
        BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID,new BADataCenter.OnJSONResponseHandler() {
            // The adapter is created only inside this callback, so the list stays empty until the
            // reply arrives. The callback installs it whether or not the fetch succeeded.
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                BASettingAudioSourceListViewAdapter adapter = new BASettingAudioSourceListViewAdapter(BASettingAudioSourceActivity.this);
                // The response is cast straight to the holder type. A null response leaves the
                // adapter with a null holder, which the click cases handle as "nothing playing".
                adapter.setPlayingMediaInfoDataHolder((BAChannelPlayingMediaInfoDataHolder)response);
                audioSourceListView.setAdapter(adapter);
            }
        });
        // 监听音源改变
        try {
            IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
            // This action string must match, character for character, the action used by the code
            // that sends the broadcast, or the receiver never fires.
            playingMediaDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
            // The receiver is registered on every create and paired with the unregister in
            // onDestroy. Any exception here is only printed, leaving the list without live
            // updates.
            this.registerReceiver(this.playingMediaDidChangeReceiver,playingMediaDidChangeIntentFilter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example if registration in onCreate failed, and the catch keeps that
        // from stopping super.onDestroy.
        try {
            this.unregisterReceiver(this.playingMediaDidChangeReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy is called last, after the receiver has been released.
        super.onDestroy();
    }
}

/*
 * Shows the main page for the current channel. Its three fixed buttons and list rows forward a
 * BAMainPageActionType, and its back and setting buttons forward their own events, to the Callback
 * set through setmCallBack. A text view describes what the channel is playing. onCreateView wires
 * the views, registers two broadcast receivers and asks BADataCenter for the playing info and
 * device brief of currentChannelID. Playing info from that fetch or from a broadcast is stored in
 * playingMediaInfoDataHolder and rendered by refreshChannelInfo; a device-info broadcast
 * re-renders the stored holder. The device brief is parsed for a version; an older one shows a
 * dialog and posts the brief to a server on a background thread.
 */
package com.torbevan.velredor.velredor.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAMainPageListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BAMainContentView extends Fragment {
    private View mainPageContentView;

    private ImageButton backBtn;
    private ImageButton settingBtn;
    private RelativeLayout cloudRadioBtn;
    private RelativeLayout myCollectionBtn;
    private RelativeLayout songCategoryBtn;
    private ListView mainPageListView;
    private TextView channelInfoTextView;

    /**
     * Last known playing state, written by the fetchPlayingInfo handler and the playing-media
     * receiver. Null means unknown, and refreshChannelInfo then shows the channel name with the
     * unknown-state text.
     */
    private BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = null;

    /**
     * Re-renders the stored holder without fetching anything. refreshChannelInfo reads
     * currentChannelName from BADataCenter on every call, so the text picks up the current name
     * while the playing state stays as last received.
     */
    private BroadcastReceiver deviceInfoDidChangeNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChannelInfo(playingMediaInfoDataHolder);
        }
    };

    public BroadcastReceiver currentPlayingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the JSON under the "content" extra. If parsing throws
            // JSONException, recObj stays an empty JSONObject, and a holder is still built from it
            // and shown.
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);
            refreshChannelInfo(playingMediaInfoDataHolder);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainPageContentView = inflater.inflate(R.layout.ba_main_page_view, container, false);
        backBtn = (ImageButton) mainPageContentView.findViewById(R.id.main_page_content_view_back_btn);
        settingBtn = (ImageButton) mainPageContentView.findViewById(R.id.main_page_content_view_setting_btn);
        cloudRadioBtn = (RelativeLayout) mainPageContentView.findViewById(R.id.main_page_content_view_cloud_radio_btn);
        myCollectionBtn = (RelativeLayout) mainPageContentView.findViewById(R.id.main_page_content_view_my_collection_btn);
        songCategoryBtn = (RelativeLayout) mainPageContentView.findViewById(R.id.main_page_content_view_song_category_btn);
        mainPageListView = (ListView)  mainPageContentView.findViewById(R.id.main_page_content_view_list_view);
        channelInfoTextView = (TextView) mainPageContentView.findViewById(R.id.main_page_content_view_channel_info_text_view);
        // Back and setting get their own Callback methods; the other buttons and the list rows
        // share mainContentViewDidAction with an action type.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mainContentViewBackBtnDidAction(BAMainContentView.this);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mainContentViewSettingBtnDidAction(BAMainContentView.this);
            }
        });
        cloudRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.CloudMusicRadio);
            }
        });
        myCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.MyCollection);
            }
        });
        songCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.NewSong);
            }
        });

        // The adapter decides the row order, which the position switch below depends on.
        mainPageListView.setAdapter(new BAMainPageListViewAdapter(this.getContext()));
        mainPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to action types in the adapter's row order. For example, tapping
                // the fifth row (position 4) sends FM1. Positions beyond 7 match no case and do
                // nothing.
                switch (position) {
                    case 0:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.CloudMusic);
                        break;
                    case 1:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.StoryTelling);
                        break;
                    case 2:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.NewsCenter);
                        break;
                    case 3:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.LocalMusic);
                        break;
                    case 4:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.FM1);
                        break;
                    case 5:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.FM2);
                        break;
                    case 6:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.AUX1);
                        break;
                    case 7:
                        mCallBack.mainContentViewDidAction(BAMainContentView.this, BAMainPageActionType.AUX2);
                        break;
                }
            }
        });
        // The wrapping catch means a registration failure, for example getActivity() returning
        // null, is only logged and the view is still returned. The action strings must match those
        // used by whoever sends these broadcasts.
        try {
            IntentFilter deviceInfoDidChangeIntentFilter = new IntentFilter();
            deviceInfoDidChangeIntentFilter.addAction("DEVICE_INFO_CHANGE_NOTIICATION");
            getActivity().registerReceiver(deviceInfoDidChangeNotification, deviceInfoDidChangeIntentFilter);

            IntentFilter currentMediaSrcTypeDidChangeIntentFilter = new IntentFilter();
            currentMediaSrcTypeDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
            getActivity().registerReceiver(currentPlayingMediaDidChangeReceiver, currentMediaSrcTypeDidChangeIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the initial text. A failed fetch sets the holder to null, so the text shows the
        // unknown state rather than an older holder. On success the response is cast to
        // BAChannelPlayingMediaInfoDataHolder, so that is the type the fetch must deliver.
        BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    playingMediaInfoDataHolder = (BAChannelPlayingMediaInfoDataHolder) response;
                } else {
                    playingMediaInfoDataHolder  = null;
                }
                refreshChannelInfo(playingMediaInfoDataHolder);
            }
        });

        // Fetches the device brief string for the same channel to check its firmware version. A
        // failed fetch is ignored, and so is a brief without the expected version text.
        BADataCenter.getInstance().fetchDeviceBrief(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    final String deviceInfo = (String)response;

                    // Devices below firmware 1.5.5 get a warning and are reported to the server
                    if (deviceInfo.indexOf("版本") < 0) return;
                    // Cuts from the marker onward, so the "V" search below only sees text after
                    // it.
                    String lastPart = ((String)response).substring(((String)response).indexOf("版本"));
                    // Takes the five characters after the first "V" that follows "版本". A response
                    // without "版本", then a "V", then at least five more characters is skipped.
                    // For example, "…版本 V1.5.3 …" yields "1.5.3".
                    if (lastPart.indexOf("V") < 0 || lastPart.indexOf("V")+6 > lastPart.length()) return;
                    String versionStr = lastPart.substring(lastPart.indexOf("V")+1, lastPart.indexOf("V")+6).trim();
                    // This is a plain lexicographic String comparison. "1.5.3".compareTo("1.5.5")
                    // is negative, so 1.5.3 triggers the warning, while "1.5.5" and "1.6.0" do
                    // not.
                    if (versionStr.compareTo("1.5.5")<0) {
                        // The callback can arrive after the fragment is detached, when
                        // getContext() is null. The dialog is then skipped, but the report below
                        // is still sent.
                        if (getContext() != null) {
                            new AlertDialog.Builder(getContext()).setTitle("来自示例音响的温馨提示：").setMessage("本机器版本过旧，为了不影响您的使用，" +
                                    "请及时联系我们的售后进行升级。\n售后联系电话：10000000000").setPositiveButton("确定", null).show();
                        }

                        // SyncHttpClient blocks the calling thread until the request finishes, so
                        // the post runs on its own thread. The whole brief string is sent as the
                        // deviceInfo form field, and neither handler acts on the result.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RequestParams params=new RequestParams();
                                params.put("deviceInfo", deviceInfo);
                                SyncHttpClient client=new SyncHttpClient();

                                client.post("http://cloud.example/ossapi/upload/lowVersionLog",params,new AsyncHttpResponseHandler(){
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    }
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        if (responseBody != null) {
                                            String response=new String(responseBody);
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                    }
                }
            }
        });
        return mainPageContentView;
    }

    /**
     * Builds the channel line from currentChannelName plus a state or source suffix. The parameter
     * shadows the field, so the caller chooses which holder is rendered.
     */
    private void refreshChannelInfo(BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder) {
        String showText = BADataCenter.getInstance().currentChannelName;
        if (playingMediaInfoDataHolder == null) {
            channelInfoTextView.setText(showText + "正处于未知状态");
        } else {
            // The outer switch picks by room state. Only party and normal states go on to the
            // inner switch on media source.
            switch (playingMediaInfoDataHolder.roomStateType) {
                // PARTY has no break: it appends its suffix and falls into NORMAL. A party channel
                // therefore shows both the party text and the media-source text.
                case BA_CHANNEL_STATE_PARTY:
                    showText += " 当前处于Party状态";
                case BA_CHANNEL_STATE_NORMAL:
                    switch (playingMediaInfoDataHolder.mediaSrcType) {
                        case BA_MEDIA_SOURCE_LOCAL_MUSIC:
                            showText += " 正在播放本地音乐";
                            break;
                        case BA_MEDIA_SOURCE_CLOUD_MUSIC:
                            showText += " 正在播放云音乐";
                            break;
                        case BA_MEDIA_SOURCE_CLOUD_NEWS:
                            showText += " 正在播放新闻资讯";
                            break;
                        case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING:
                            showText += " 正在播放语言节目";
                            break;
                        case BA_MEDIA_SOURCE_FM_1:
                            showText += " 正在播放FM1";
                            break;
                        case BA_MEDIA_SOURCE_FM_2:
                            showText += " 正在播放FM2";
                            break;
                        case BA_MEDIA_SOURCE_AUX_1:
                            showText += " 正在播放AUX1";
                            break;
                        case BA_MEDIA_SOURCE_AUX_2:
                            showText += " 正在播放AUX2";
                            break;
                        case BA_MEDIA_SOURCE_UNKONW:
                            showText += " 未知音源";
                            break;
                    }
                    break;
                // DLNA, AirPlay, talk and the closed, powered-off, unconnected and unknown states
                // replace showText entirely, so the channel name is not shown for them.
                case BA_CHANNEL_STATE_DLNA:
                    showText = "正处于DLNA状态";
                    break;

                case BA_CHANNEL_STATE_AIRPLAY:
                    showText = "正处于AirPlay状态";
                    break;
                case BA_CHANNEL_STATE_TALK:
                    showText = "正处于对讲状态";
                    break;
                case BA_CHANNEL_STATE_CLOSE:
                case BA_CHANNEL_STATE_POWEROFF:
                case BA_CHANNEL_STATE_UNCONNECTED:
                case BA_CHANNEL_STATE_UNKONW:
                    showText = "正处于未知状态";
                    break;
                // Any other room state leaves showText as just the channel name.
                default:
                    break;
            }
            channelInfoTextView.setText(showText);
        }

    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch logs it so that super.onDestroy() still runs.
        try {
            getActivity().unregisterReceiver(deviceInfoDidChangeNotification);
            getActivity().unregisterReceiver(currentPlayingMediaDidChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host to react to this fragment's buttons and rows. Each method receives
     * the fragment, so one host can tell instances apart.
     */
    public interface Callback {
        void mainContentViewBackBtnDidAction(BAMainContentView bamainContentView);
        void mainContentViewSettingBtnDidAction(BAMainContentView bamainContentView);
        void mainContentViewDidAction(BAMainContentView view, BAMainPageActionType actionType);
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Must be set through setmCallBack before the user can tap anything, because every click
     * handler calls it without a null check.
     */
    public Callback mCallBack;

    /**
     * Actions sent through mainContentViewDidAction. CloudMusicRadio, MyCollection and NewSong
     * come from the fixed buttons; the rest come from list rows.
     */
    public enum BAMainPageActionType {
        CloudMusicRadio, MyCollection, NewSong, CloudMusic, LocalMusic, NewsCenter, StoryTelling, FM1, FM2, AUX1, AUX2
    }
}

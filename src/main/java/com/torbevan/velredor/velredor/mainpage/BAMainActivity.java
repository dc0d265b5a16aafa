/*
 * Hosts the main page of a channel: a right-hand sliding settings menu, a mini player fragment and
 * a content area where browsing screens are stacked one above another. Browsing fragments report
 * user actions back through their Callback interfaces, which this activity implements. Most
 * handlers build the next fragment, hand it the selected data holder and usually this activity as
 * callback, then add it to main_page_content_view on the back stack so Back returns to the
 * previous screen. Settings and player actions start separate activities instead. Five broadcast
 * receivers registered in onCreate and unregistered in onDestroy react to channel closing, system
 * updates and finished downloads, and onDestroy also leaves the current channel through
 * BADataCenter.
 */
package com.torbevan.velredor.velredor.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.torbevan.velredor.velredor.BAChannelActivity;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicAlbumInfoContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicAlbumInfoMutiSelectContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicMutiSelectAddToContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicNewSongContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicNewSongMutiSelectContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicRadioContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSingerInfoContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSingerInfoMutiSelectContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSongCategorySongListMutiSelectContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSongCategorySongListView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSongMenuAlbumView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSongMenuSongListMutiSelectContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicSongMenuSongListView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicTopInfoContentView;
import com.torbevan.velredor.velredor.cloudmusic.BACloudMusicTopInfoMutiSelectContentView;
import com.torbevan.velredor.velredor.collection.BACollectionAlbumFolderListView;
import com.torbevan.velredor.velredor.collection.BACollectionAlbumListView;
import com.torbevan.velredor.velredor.collection.BACollectionAudioFolderListView;
import com.torbevan.velredor.velredor.collection.BACollectionAudioListView;
import com.torbevan.velredor.velredor.collection.BACollectionCategoryListView;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BACloudDownloadMusicDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSubCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASystemUpdateDataHolder;
import com.torbevan.velredor.velredor.fm.BAFMListContentView;
import com.torbevan.velredor.velredor.localmusic.BALocalMusicContentView;
import com.torbevan.velredor.velredor.newscenter.BANewsCenterCategoryView;
import com.torbevan.velredor.velredor.newscenter.BANewsCenterSongListView;
import com.torbevan.velredor.velredor.newscenter.BANewsCenterSubCategoryView;
import com.torbevan.velredor.velredor.playinfo.BAAudioPlayInfoActivity;
import com.torbevan.velredor.velredor.playinfo.BAAudioPlayInfoPlayListContentView;
import com.torbevan.velredor.velredor.playinfo.BAFMPlayInfoActivity;
import com.torbevan.velredor.velredor.search.BACloudMusicSearchContentView;
import com.torbevan.velredor.velredor.search.BALocalMusicSearchContentView;
import com.torbevan.velredor.velredor.search.BAStoryTellingSearchContentView;
import com.torbevan.velredor.velredor.setting.BASettingA75PanelActivity;
import com.torbevan.velredor.velredor.setting.BASettingAboutActivity;
import com.torbevan.velredor.velredor.setting.BASettingAudioSourceActivity;
import com.torbevan.velredor.velredor.setting.BASettingIPActivity;
import com.torbevan.velredor.velredor.setting.BASettingListView;
import com.torbevan.velredor.velredor.setting.BASettingPartyActivity;
import com.torbevan.velredor.velredor.setting.BASettingRoomListActivity;
import com.torbevan.velredor.velredor.setting.BASettingSceneActivity;
import com.torbevan.velredor.velredor.setting.BASettingSoundEffectActivity;
import com.torbevan.velredor.velredor.setting.BASettingTalkBackActivity;
import com.torbevan.velredor.velredor.setting.BASettingTimerActivity;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingAlbumView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingAnchorAlbumView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingAnchorCategoryView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingAnchorView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingCategoryView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingMainMenuListView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingRankingAlbumView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingRankingAnchorView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingRankingListView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingRankingTrackView;
import com.torbevan.velredor.velredor.storytelling.BAStoryTellingSongListView;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Callback for the browsing fragments it creates, so navigation decisions live here
 * rather than in the fragments. Its handlers fall into three groups: ones that push a new fragment
 * onto the content area, ones that toggle the sliding settings menu, and ones that start another
 * activity or send a command to BADataCenter. Overloaded callbacks such as
 * storyTellingAlbumContentViewDidSelectAlbum are told apart only by their parameter type.
 */
public class BAMainActivity extends SlidingFragmentActivity implements BAMainContentView.Callback
                                                                , BACloudMusicRadioContentView.Callback
                                                                , BACloudMusicContentView.Callback
                                                                , BAStoryTellingCategoryView.Callback
                                                                , BAStoryTellingAlbumView.Callback
                                                                , BANewsCenterCategoryView.Callback
                                                                , BALocalMusicContentView.Callback
                                                                , BACollectionCategoryListView.Callback
                                                                , BACloudMusicSearchContentView.Callback
                                                                , BAStoryTellingSearchContentView.Callback
                                                                , BAMiniPlayerContentView.Callback
                                                                , BAFMListContentView.Callback
                                                                , BASettingListView.Callback
                                                                , BACloudMusicNewSongContentView.Callback
                                                                , BACloudMusicNewSongMutiSelectContentView.Callback
                                                                , BACloudMusicAlbumInfoContentView.Callback
                                                                , BACloudMusicSingerInfoContentView.Callback
                                                                , BACloudMusicTopInfoContentView.Callback
                                                                , BACloudMusicSongCategorySongListView.Callback
                                                                , BACloudMusicAlbumInfoMutiSelectContentView.Callback
                                                                , BACloudMusicSingerInfoMutiSelectContentView.Callback
                                                                , BACloudMusicTopInfoMutiSelectContentView.Callback
                                                                , BACloudMusicSongCategorySongListMutiSelectContentView.Callback
                                                                , BANewsCenterSubCategoryView.Callback
                                                                , BACloudMusicSongMenuAlbumView.Callback
                                                                , BACloudMusicSongMenuSongListView.Callback
                                                                , BACloudMusicSongMenuSongListMutiSelectContentView.Callback
                                                                , BACollectionAlbumListView.Callback
                                                                , BACollectionAlbumFolderListView.Callback
                                                                , BAStoryTellingMainMenuListView.Callback
                                                                , BACollectionAudioFolderListView.Callback
                                                                , BAStoryTellingAnchorCategoryView.Callback
                                                                , BAStoryTellingAnchorAlbumView.Callback
                                                                , BAStoryTellingAnchorView.Callback
                                                                , BAStoryTellingRankingListView.Callback
                                                                , BAStoryTellingRankingAnchorView.Callback
                                                                , BAStoryTellingRankingAlbumView.Callback
{
    // Root browsing fragment, created in onCreate and added to main_page_content_view beneath
    // everything pushed later; it is not on the back stack, so it stays in place while other
    // screens stack on top of it.
    private BAMainContentView mainContentView;
    // Mini player fragment in its own container; its callbacks open play-info screens, toggle the
    // play list, drive the swipe hint and open the talk back screen.
    private BAMiniPlayerContentView miniPlayerContentView;

    // Overlay shown only while the mini player is being swiped; miniPlayerSlidingAudioInfo makes
    // it visible on touch-down and hides it again on touch-up.
    private LinearLayout annotationContentView;

    // Text inside that overlay, showing the swipe instruction and the swipe progress percentage.
    private TextView annotationTextView;

    // Play list fragment currently shown from the mini player, or null when none is tracked;
    // miniPlayerPlayListDidAction reads it to decide whether to add a new one or remove the
    // existing one.
    private BAAudioPlayInfoPlayListContentView playListContentView = null;

    // Asks the user to confirm an update to the given version and, on confirmation, asks
    // BADataCenter to start it on the current channel. Called from the startup check in onCreate
    // and from the CHECK_SYSTEM_UPDATE_NOTIFICATION receiver.
    private void didCheckSystemUpdate(final String version, final String updateType) {
        // The dialog title is built as a padded TextView rather than a plain title string so its
        // size, padding and colours can be set; the text reads as a friendly reminder.
        TextView txtView = new TextView(BAMainActivity.this);
        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
        txtView.setText("温馨提示");//标题的内容
        txtView.setTextSize(20);
        txtView.setPadding(40, 40, 40, 40);
        txtView.setTextColor(getResources().getColor(R.color.colorBlack));

        // The message embeds the version exactly as received; an empty version still produces the
        // dialog, with nothing after the colon.
        String desc = "系统检测到更新，版本信息：" + version;

        // Only a positive button is set, so the update request is sent only when the user
        // confirms; the dialog uses the Translucent_NoTitle style from the app resources.
        new AlertDialog.Builder(BAMainActivity.this, R.style.Translucent_NoTitle)
                .setCustomTitle(txtView)
                .setMessage(desc)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        // updateType and version are passed on unchanged from the caller, together
                        // with the current channel id; the result arrives asynchronously in the
                        // handler below.
                        BADataCenter.getInstance().startSystemUpdate(BADataCenter.getInstance().currentChannelID,
                                updateType, version,
                                new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        // On success the user is sent back to BAChannelActivity
                                        // and this activity finishes, which also runs onDestroy
                                        // and quits the current channel.
                                        if (successfully) {
                                            Intent i = new Intent();
                                            i.setClass(BAMainActivity.this, BAChannelActivity.class);
                                            startActivity(i);
                                            BAMainActivity.this.finish();
                                        } else {
                                            // On failure the user stays on the main page and sees
                                            // a short toast asking them to retry later.
                                            ToastUtil.showToast(BAMainActivity.this, "升级失败，请稍后重试。", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Registers a receiver for the program's own broadcasts: from API 33 it is not exported, so
     * other apps' broadcasts don't reach it.
     */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // Listens for CHANNEL_STATE_DID_CHANGE_NOTIFICATION, whose "content" extra carries a JSON
    // string with an "arg" object, and closes this activity only when the device reports a
    // successful close. The same action is also handled by channelStateDidChangeReceiver, so both
    // run for each such broadcast.
    private BroadcastReceiver channelStateDidChangeNotification = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr= intent.getStringExtra("content");
            // Starts as an empty object so that a parse failure only prints the stack trace
            // instead of leaving recObj null.
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString returns an empty string for a missing key, so devState and resultCode are
            // non-null strings once "arg" itself is present.
            String devState = recObj.optJSONObject("arg").optString("devStat");
            String resultCode =  recObj.optJSONObject("arg").optString("resultCode");
            // All three conditions must hold: resultCode "0" with devStat "close" finishes the
            // activity, while resultCode "1", an empty resultCode or devStat "open" does nothing.
            if(!TextUtils.isEmpty(resultCode) && resultCode.equals("0") && devState.equals("close")) {
                ToastUtil.showToast(BAMainActivity.this, "当前房间已关闭，即将推出通道。", Toast.LENGTH_SHORT);
                // Finishes without starting another activity, so the user lands on whatever screen
                // lies below this one in the task; onDestroy then quits the channel.
                BAMainActivity.this.finish();
            }
        }
    };

    // Listens for CHECK_SYSTEM_UPDATE_NOTIFICATION and shows the confirm dialog for the version
    // and update type in the payload's "arg" object; unlike the startup check in onCreate, no
    // hasUpdate flag is consulted.
    private BroadcastReceiver checkSystemUpdateNotification = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr= intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Missing keys reach the dialog as empty strings because optString is used for both
            // values.
            BAMainActivity.this.didCheckSystemUpdate(recObj.optJSONObject("arg").optString("updateVersion"), recObj.optJSONObject("arg").optString("updateType"));
        }
    };

    // Listens for SYSTEM_START_UPDATE_NOTIFICATION: the update has already begun, so no
    // confirmation is asked; the user is told the target version and moved to BAChannelActivity.
    private BroadcastReceiver systemStartUpdateNotification = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr= intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String version = recObj.optJSONObject("arg").optString("updateVersion");
            // The toast names the target version read from arg.updateVersion and says the channel
            // will be left.
            ToastUtil.showToast(BAMainActivity.this, "系统正在升级，升级版本" + version + "即将推出通道。", Toast.LENGTH_SHORT);

            // BAChannelActivity is started before finishing so the user has a screen to land on;
            // finishing triggers onDestroy, which quits the current channel.
            Intent i = new Intent();
            i.setClass(BAMainActivity.this, BAChannelActivity.class);
            startActivity(i);
            BAMainActivity.this.finish();
        }
    };

    // Listens for DOWNLOAD_MUSIC_FINISHED_NOTIFICATION, turns the JSON payload into a
    // BACloudDownloadMusicDataHolder and reports the outcome with a toast; no screen changes.
    private BroadcastReceiver notifyDownloadMusicFinishedNotification = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            // Unlike the other receivers this starts as null and the catch takes any Exception, so
            // a payload that fails to parse reaches the data holder constructor as null.
            JSONObject recObj = null;
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BACloudDownloadMusicDataHolder baCloudDownloadMusicDataHolder = new BACloudDownloadMusicDataHolder(recObj);
            // Only the exact string "success" counts as success; any other result, including a
            // different letter case, shows the failure toast.
            if (baCloudDownloadMusicDataHolder.downloadResult.equals("success")) {
                // With a null or empty song name a generic completion toast is shown; otherwise
                // the name is placed in the message, so a song named A gives a toast naming A as
                // downloaded.
                if (baCloudDownloadMusicDataHolder.songName == null || baCloudDownloadMusicDataHolder.songName.isEmpty()) {
                    ToastUtil.showToast(BAMainActivity.this, "下载完成", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(BAMainActivity.this, "歌曲：" + baCloudDownloadMusicDataHolder.songName + " 下载完成", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(BAMainActivity.this, "下载失败", Toast.LENGTH_SHORT);
            }
        }
    };

    // Second receiver for CHANNEL_STATE_DID_CHANGE_NOTIFICATION. Unlike
    // channelStateDidChangeNotification it ignores resultCode, compares devStat with the close
    // value from BADataKeyValuePairModual, and opens BAChannelActivity without finishing this
    // activity.
    private BroadcastReceiver channelStateDidChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr= intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String devState = recObj.optJSONObject("arg").optString("devStat");
            // The close value is taken from BA_CHANNEL_SWITCH_CLOSE.getValue() rather than written
            // as a literal.
            if (devState.equals(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_CLOSE.getValue())) {
                ToastUtil.showToast(BAMainActivity.this, "当前房间已关闭，即将推出通道。", Toast.LENGTH_SHORT);
                Intent i = new Intent();
                i.setClass(BAMainActivity.this, BAChannelActivity.class);
                startActivity(i);
            }
        }
    };

    // Overridden with an empty body that does not call super, so nothing is written into outState
    // here for the activity or its fragments.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    // Builds the screen in a set order: the sliding menu's behind view and settings fragment, the
    // menu geometry, then the main layout with its two fragments, all placed by one transaction
    // committed once their containers exist. Receivers are registered afterwards and the system
    // update check is started last.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidBug54971Workaround.assistActivity is applied to the content view here, before
        // setContentView, and again right after it.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        //获取当前需要加载的Fragment 添加到FragmentManager中
        FragmentManager fm = getSupportFragmentManager();
        // One transaction is shared by the settings fragment and the two main fragments; it is
        // committed only after setContentView, when main_page_mini_player_content_view and
        // main_page_content_view exist in the view hierarchy.
        FragmentTransaction transaction = fm.beginTransaction();
        //设置SlidingMenu 视图
        setBehindContentView(R.layout.ba_setting_list_content_view);

        // The settings list fills the sliding menu's behind view and reports its button taps back
        // here through BASettingListView.Callback.
        BASettingListView settingListView = new BASettingListView();
        settingListView.setmCallBack(this);
        // replace is used because the behind container holds only this one fragment; it is not put
        // on the back stack, so Back never removes it.
        transaction.replace(R.id.setting_list_content_view, settingListView);

        // Shadow width, shadow drawable and behind offset come from app resources.
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadowright);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        // Screen width is read from the default display so the menu can be sized relative to it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        try {
            Class<?> cls = Display.class;
            Class<?>[] parameterTypes = {Point.class};
            Point parameter = new Point();
            // Display.getSize(Point) is looked up and called by reflection; if the lookup or the
            // call throws, the catch falls back to the older getWidth().
            Method method = cls.getMethod("getSize", parameterTypes);
            method.invoke(display, parameter);
            width = parameter.x;
        }
        catch (Exception e) {
            width = display.getWidth();
        }
        // The settings menu takes half the screen width: 1080 pixels gives a 540-pixel menu, and
        // integer division drops the half pixel on odd widths, so 1081 also gives 540.
        sm.setBehindWidth(width / 2);
        // 0.35 sets how strongly the content fades as the menu opens, on SlidingMenu's 0-to-1
        // scale.
        sm.setFadeDegree(0.35f);
        // TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, so swipes
        // inside the content, such as the mini player's, are left to the content.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // RIGHT places the menu on the right side, matching the shadowright drawable set above.
        sm.setMode(SlidingMenu.RIGHT);

        setContentView(R.layout.ba_main_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        // The swipe hint overlay is looked up after setContentView, once the layout exists; it
        // keeps the layout's initial visibility until miniPlayerSlidingAudioInfo changes it.
        annotationContentView = (LinearLayout) findViewById(R.id.main_page_annotation_content_view);
        annotationTextView = (TextView) findViewById(R.id.main_page_annotation_text_view);

        // Both fragments get this activity as callback before they are added, so their first
        // actions already reach it.
        mainContentView = new BAMainContentView();
        mainContentView.setmCallBack(this);

        miniPlayerContentView = new BAMiniPlayerContentView();
        miniPlayerContentView.setmCallBack(this);

        // add is used and neither fragment goes on the back stack, so both stay for the life of
        // the activity.
        transaction.add(R.id.main_page_mini_player_content_view, miniPlayerContentView);
        transaction.add(R.id.main_page_content_view, mainContentView);

        transaction.show(mainContentView);
        transaction.show(miniPlayerContentView);
        // commit schedules the transaction; the fragments are attached after this call rather than
        // inside it.
        transaction.commit();

        // Each receiver gets its own filter with a single action and goes through
        // registerOwnReceiver; each of the five is unregistered in onDestroy.
        IntentFilter channelStateDidChangeIntentFilter = new IntentFilter();
        channelStateDidChangeIntentFilter.addAction("CHANNEL_STATE_DID_CHANGE_NOTIFICATION");
        registerOwnReceiver(channelStateDidChangeNotification, channelStateDidChangeIntentFilter);

        IntentFilter checkSystemUpdateIntentFilter = new IntentFilter();
        checkSystemUpdateIntentFilter.addAction("CHECK_SYSTEM_UPDATE_NOTIFICATION");
        registerOwnReceiver(checkSystemUpdateNotification, checkSystemUpdateIntentFilter);

        IntentFilter systemStartUpdateIntentFilter = new IntentFilter();
        systemStartUpdateIntentFilter.addAction("SYSTEM_START_UPDATE_NOTIFICATION");
        registerOwnReceiver(systemStartUpdateNotification, systemStartUpdateIntentFilter);

        IntentFilter downloadMusicFinishedIntentFilter = new IntentFilter();
        downloadMusicFinishedIntentFilter.addAction("DOWNLOAD_MUSIC_FINISHED_NOTIFICATION");
        registerOwnReceiver(notifyDownloadMusicFinishedNotification, downloadMusicFinishedIntentFilter);

        // A second receiver is registered for the same action as the first filter, so both receive
        // each channel-state broadcast.
        IntentFilter channelStateDidChangeReceiverIntentFilter = new IntentFilter();
        channelStateDidChangeReceiverIntentFilter.addAction("CHANNEL_STATE_DID_CHANGE_NOTIFICATION");
        registerOwnReceiver(channelStateDidChangeReceiver, channelStateDidChangeReceiverIntentFilter);

        // Asks BADataCenter on startup whether the current channel has an update; the response is
        // cast to BASystemUpdateDataHolder and the confirm dialog is shown only when hasUpdate is
        // exactly "1". A failed request shows nothing.
        BADataCenter.getInstance().fetchSystemUpdate(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    if(((BASystemUpdateDataHolder)response).hasUpdate.equals("1")){
                        //发现版本更新
                        BAMainActivity.this.didCheckSystemUpdate(((BASystemUpdateDataHolder)response).updateVersion, ((BASystemUpdateDataHolder)response).updateType);
                    }
                }
            }
        });
    }

    // Only calls through; receiver registration and channel teardown live in onCreate and
    // onDestroy, not in the pause and resume pair.
    @Override
    protected void onPause() {
        super.onPause();
    }

    // Unregisters the five receivers registered in onCreate, then quits the current channel before
    // the superclass teardown, so every path that finishes this activity, such as the back button
    // or an update, also leaves the channel.
    @Override
    protected void onDestroy() {
        unregisterReceiver(channelStateDidChangeNotification);
        unregisterReceiver(systemStartUpdateNotification);
        unregisterReceiver(checkSystemUpdateNotification);
        unregisterReceiver(notifyDownloadMusicFinishedNotification);
        unregisterReceiver(channelStateDidChangeReceiver);
        BADataCenter.getInstance().quitCurrentChannel();
        super.onDestroy();
    }

    @Override
    public void mainContentViewBackBtnDidAction(BAMainContentView mainContentView) {
        Intent i = new Intent();
        i.setClass(this, BAChannelActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void mainContentViewDidAction(BAMainContentView mainContentView, BAMainContentView.BAMainPageActionType actionType) {
        // A transaction is begun for every action, including the AUX cases and refusals that never
        // commit it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (actionType) {
            case MyCollection:
            {
                // Opens the collection category list; its later choices arrive in the
                // collectionFolderContentViewDidSelect methods below.
                BACollectionCategoryListView folderListView = new BACollectionCategoryListView();
                folderListView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, folderListView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            case CloudMusicRadio:
            {
                BACloudMusicRadioContentView radioMusicView = new BACloudMusicRadioContentView();
                radioMusicView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, radioMusicView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            // New song list; its multi-select request arrives in
            // cloudMusicNewSongContentViewDidMutiSelect.
            case NewSong:
            {
                BACloudMusicNewSongContentView newSongContentView = new BACloudMusicNewSongContentView();
                newSongContentView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, newSongContentView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            // Cloud music home; its album, singer, top list, category, song menu and search
            // choices come back through the cloudMusicContentView methods below.
            case CloudMusic:
            {
                BACloudMusicContentView cloudMusicContentView = new BACloudMusicContentView();
                cloudMusicContentView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, cloudMusicContentView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            // Local music at its root: no directory node is set here, unlike the nested instances
            // created in localMusicContentViewDidSelectDirectory.
            case LocalMusic:
            {
                BALocalMusicContentView localMusicContentView = new BALocalMusicContentView();
                localMusicContentView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, localMusicContentView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            case NewsCenter:
            {
                // News center categories; a chosen category comes back through
                // newsCenterContentViewDidSelectCategory.
                BANewsCenterCategoryView newsCenterCategoryView = new BANewsCenterCategoryView();
                newsCenterCategoryView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, newsCenterCategoryView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            }

            case StoryTelling:
            {
                // The story telling main menu list, whose category, anchor and ranking choices
                // arrive in the storyTellingFolderContentViewDidSelect methods.
                BAStoryTellingMainMenuListView storyTellingCategoryView = new BAStoryTellingMainMenuListView();
                storyTellingCategoryView.setmCallBack(this);
                transaction.add(R.id.main_page_content_view, storyTellingCategoryView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            }

            // FM1 and FM2 share BAFMListContentView and differ only by the id passed to setFmID: 0
            // for FM1, 1 for FM2.
            case FM1:
            {
                BAFMListContentView fm1ListContentView = new BAFMListContentView();
                fm1ListContentView.setmCallBack(this);
                fm1ListContentView.setFmID(0);
                transaction.add(R.id.main_page_content_view, fm1ListContentView);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            }

            case FM2:
            {
                // FM2 is refused with a toast when deviceType() is "BA5"; nothing is added and the
                // begun transaction is left uncommitted.
                if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                    ToastUtil.showToast(this, "当前机型不支持此功能", Toast.LENGTH_SHORT);
                } else {
                    BAFMListContentView fm2ListContentView = new BAFMListContentView();
                    fm2ListContentView.setmCallBack(this);
                    fm2ListContentView.setFmID(1);
                    transaction.add(R.id.main_page_content_view, fm2ListContentView);

                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            }
            // AUX1 opens no screen: it asks BADataCenter to switch the current channel to aux
            // input "0" and only reports failure, leaving success silent.
            case AUX1:
            {
                BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "0", new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (!successfully) {
                            ToastUtil.showToast(BAMainActivity.this, "切换到AUX1失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;
            }
            // AUX2 sends input "1" and, like FM2, is refused with a toast on a "BA5" device.
            case AUX2:
            {
                if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                    ToastUtil.showToast(this, "当前机型不支持此功能", Toast.LENGTH_SHORT);
                } else {
                    BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "1", new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            if (!successfully) {
                                ToastUtil.showToast(BAMainActivity.this, "切换到AUX2失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
                break;
            }
            // Any other action type is ignored.
            default:
                break;
        }
    }

    @Override
    public void mainContentViewSettingBtnDidAction(BAMainContentView mainContentView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void cloudRadioContentViewSettingBtnDidAction(BACloudMusicRadioContentView radioMusicView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void cloudMusicContentViewSettingBtnDidAction(BACloudMusicContentView radioMusicView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void storyTellingContentViewSettingBtnDidAction(BAStoryTellingCategoryView categoryView) {
        getSlidingMenu().toggle(true);
    }

    // Overload for the anchor category view, told apart from the one above by parameter type; it
    // toggles the menu the same way.
    @Override
    public void storyTellingContentViewSettingBtnDidAction(BAStoryTellingAnchorCategoryView categoryView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void newsCenterContentViewSettingBtnDidAction(BANewsCenterCategoryView categoryView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void localMusicContentViewSettingBtnDidAction(BALocalMusicContentView contentView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void collectionFolderContentViewSettingBtnDidAction(BACollectionCategoryListView folderListView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void fmListContentViewSettingBtnDidAction(BAFMListContentView contentView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void newsCenterSubCategoryContentViewSettingBtnDidAction(BANewsCenterSubCategoryView categoryView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void songMenuAlbumViewSettingBtnDidAction(BACloudMusicSongMenuAlbumView songMenuAlbumView) {
        getSlidingMenu().toggle(true);
    }

    @Override
    public void storyTellingFolderContentViewSettingBtnDidAction(BAStoryTellingMainMenuListView folderListView) {
        getSlidingMenu().toggle(true);
    }

    // Pushes the album detail for an album chosen on the cloud music home, passing the full album
    // data holder.
    @Override
    public void cloudMusicContentViewDidSelectAlbum(BACloudSourceAlbumInfoDataHolder albumInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicAlbumInfoContentView albumInfoContentView = new BACloudMusicAlbumInfoContentView();
        albumInfoContentView.setmCallBack(this);
        albumInfoContentView.setAlbumInfoDataHolder(albumInfoDataHolder);
        transaction.add(R.id.main_page_content_view, albumInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Singer detail from the cloud music home, fed with the whole singer data holder, unlike the
    // search path, which passes name and MID separately.
    @Override
    public void cloudMusicContentViewDidSelectSinger(BACloudSourceSingerInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSingerInfoContentView singerInfoContentView = new BACloudMusicSingerInfoContentView();
        singerInfoContentView.setSingerInfoDataHolder(dataHolder);
        singerInfoContentView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, singerInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Top list detail, given the chosen top list holder; its multi-select request comes back
    // through cloudMusicTopInfoContentViewDidMutiSelect.
    @Override
    public void cloudMusicContentViewDidSelectTopInfo(BACloudSourceTopInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicTopInfoContentView topInfoContentView = new BACloudMusicTopInfoContentView();
        topInfoContentView.setDataHolder(dataHolder);
        topInfoContentView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, topInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Category song list, given the category detail holder; the collection path in
    // collectionAlbumContentViewDidSelectCategoryDetailInfo builds the same screen.
    @Override
    public void cloudMusicContentViewDidSelectCategory(BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongCategorySongListView songCategorySongListView = new BACloudMusicSongCategorySongListView();
        songCategorySongListView.setDetailInfoDataHolder(detailInfoDataHolder);
        songCategorySongListView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, songCategorySongListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Song menu album list for the chosen song menu category; its album choice comes back through
    // songMenuAlbumViewDidSelect.
    @Override
    public void cloudMusicContentViewDidSelectSongMenu(BACloudSourceSongMenuCategoryInfoDataHolder categoryInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongMenuAlbumView songMenuAlbumView = new BACloudMusicSongMenuAlbumView();
        songMenuAlbumView.setCategoryInfoDataHolder(categoryInfoDataHolder);
        songMenuAlbumView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, songMenuAlbumView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Story telling albums for a sub-category.
    @Override
    public void storyTellingContentViewDidSelectCategory(BAStoryTellingSubCategoryInfoDataHolder categoryInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingAlbumView albumView = new BAStoryTellingAlbumView();
        // The category id arrives as a string and is parsed to int; a non-numeric or empty id
        // throws NumberFormatException here, before any fragment is added.
        albumView.setCategoryID(Integer.parseInt(categoryInfoDataHolder.categoryID));
        albumView.setCategoryName(categoryInfoDataHolder.categoryName);
        albumView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, albumView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Ranking anchor list; the ranking title doubles as the shown category name and the whole
    // ranking holder is passed on.
    @Override
    public void storyTellingRankingContentViewDidSelectAnchor(BAStoryTellingRankingInfoDataHolder rankingInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingRankingAnchorView anchorView = new BAStoryTellingRankingAnchorView();
        anchorView.setCategoryName(rankingInfoDataHolder.rankingtitle);
        anchorView.setDataHoder(rankingInfoDataHolder);
        anchorView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, anchorView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Ranking album list, built the same way as the anchor variant above but with
    // BAStoryTellingRankingAlbumView.
    @Override
    public void storyTellingRankingContentViewDidSelectAlbum(BAStoryTellingRankingInfoDataHolder rankingInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingRankingAlbumView anchorView = new BAStoryTellingRankingAlbumView();
        anchorView.setCategoryName(rankingInfoDataHolder.rankingtitle);
        anchorView.setDataHoder(rankingInfoDataHolder);
        anchorView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, anchorView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Ranking track list, configured with the ranking list id, title and holder; no callback is
    // set on it.
    @Override
    public void storyTellingRankingContentViewDidSelectTrack(BAStoryTellingRankingInfoDataHolder rankingInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingRankingTrackView trackView = new BAStoryTellingRankingTrackView();
        trackView.setRankingListId(rankingInfoDataHolder.rankingListId);
        trackView.setRankingTitle(rankingInfoDataHolder.rankingtitle);
        trackView.setStoryTellingInfoDataHolder(rankingInfoDataHolder);

        transaction.add(R.id.main_page_content_view, trackView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Anchor list for an anchor category, titled with anchorCategoryTitle and given the whole
    // category holder.
    @Override
    public void storyTellingContentViewDidSelectAnchorCategory(BAStoryTellingAnchorCategoryInfoDataHolder baStoryTellingAnchorCategoryInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingAnchorView anchorView = new BAStoryTellingAnchorView();
        anchorView.setCategoryName(baStoryTellingAnchorCategoryInfoDataHolder.anchorCategoryTitle);
        anchorView.setDataHoder(baStoryTellingAnchorCategoryInfoDataHolder);
        anchorView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, anchorView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Only the anchor's uid is handed to the anchor album view.
    @Override
    public void storyTellingAnchorContentViewDidSelectAnchor(BAStoryTellingAnchorInfoDataHolder storyTellingInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingAnchorAlbumView albumView = new BAStoryTellingAnchorAlbumView();
        albumView.setAnchorID(storyTellingInfoDataHolder.uid);
        albumView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, albumView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Three overloads of this callback, told apart by holder type, all open
    // BAStoryTellingSongListView; this one passes the album holder unchanged, while the other two
    // first convert their holders into a BAStoryTellingAlbumInfoDataHolder. No callback is set on
    // the song list.
    @Override
    public void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSongListView songListView = new BAStoryTellingSongListView();
        songListView.setStoryTellingInfoDataHolder(storyTellingInfoDataHolder);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingAnchorAlbumInfoDataHolder anchorAlbumInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSongListView songListView = new BAStoryTellingSongListView();
        // Converted through the BAStoryTellingAlbumInfoDataHolder constructor that takes an anchor
        // album, so the song list receives a single holder type.
        BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder = new BAStoryTellingAlbumInfoDataHolder(anchorAlbumInfoDataHolder);
        songListView.setStoryTellingInfoDataHolder(storyTellingInfoDataHolder);

        transaction.add(R.id.main_page_content_view, songListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingRankingAlbumInfoDataHolder rankingAlbumInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSongListView songListView = new BAStoryTellingSongListView();
        // Same conversion for an album picked from a ranking, using the constructor that takes a
        // ranking album holder.
        BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder = new BAStoryTellingAlbumInfoDataHolder(rankingAlbumInfoDataHolder);
        songListView.setStoryTellingInfoDataHolder(storyTellingInfoDataHolder);

        transaction.add(R.id.main_page_content_view, songListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Song list for a news category; the sub-category path and the collection path build the same
    // screen the same way.
    @Override
    public void newsCenterContentViewDidSelectCategory(BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BANewsCenterSongListView songListView = new BANewsCenterSongListView();
        songListView.setCategoryInfoDataHolder(categoryInfoDataHolder);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Each directory tap pushes a fresh BALocalMusicContentView for that node, so nested folders
    // stack one fragment per level and Back walks up one directory at a time.
    @Override
    public void localMusicContentViewDidSelectDirectory(BALocalDirectoryNodeDataHolder directoryNodeDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BALocalMusicContentView contentView = new BALocalMusicContentView();
        contentView.setmCallBack(this);
        contentView.setDirectoryNodeDataHolder(directoryNodeDataHolder);
        transaction.add(R.id.main_page_content_view, contentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Cloud music search screen, opened from the search field on the cloud music home; its results
    // come back through the cloudMusicSearchContentView methods.
    @Override
    public void cloudMusicContentViewSearchEditTextDidAction(BACloudMusicContentView radioMusicView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSearchContentView contentView = new BACloudMusicSearchContentView();
        contentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, contentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Search album result: the album view gets the album MID and name instead of a full holder.
    @Override
    public void cloudMusicSearchContentViewDidSelectAlbum(BACloudSourceSearchedAlbumItemDataHolder albumItemDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicAlbumInfoContentView albumInfoContentView = new BACloudMusicAlbumInfoContentView();
        albumInfoContentView.setmCallBack(this);
        albumInfoContentView.setAlbumMID(albumItemDataHolder.albumMID);
        albumInfoContentView.setAlbumName(albumItemDataHolder.albumName);
        transaction.add(R.id.main_page_content_view, albumInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Overload for a generic search item: the item's songMid and songName are passed as the album
    // MID and name.
    @Override
    public void cloudMusicSearchContentViewDidSelectAlbum(BACloudSourceSearchingItemDataHolder searchingItemDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicAlbumInfoContentView albumInfoContentView = new BACloudMusicAlbumInfoContentView();
        albumInfoContentView.setmCallBack(this);
        albumInfoContentView.setAlbumMID(searchingItemDataHolder.songMid);
        albumInfoContentView.setAlbumName(searchingItemDataHolder.songName);
        transaction.add(R.id.main_page_content_view, albumInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Singer from search: singerName supplies the name and the item's songId supplies the singer
    // MID.
    @Override
    public void cloudMusicSearchContentViewDidSelectSinger(BACloudSourceSearchingItemDataHolder searchingItemDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSingerInfoContentView singerInfoContentView = new BACloudMusicSingerInfoContentView();
        singerInfoContentView.setmCallBack(this);
        singerInfoContentView.setSingerName(searchingItemDataHolder.singerName);
        singerInfoContentView.setSingerMID(searchingItemDataHolder.songId);
        transaction.add(R.id.main_page_content_view, singerInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // setSelectMusic(false) opens the album folder list in browse mode; the flag reaches the album
    // list through collectionAllAlbumListViewDidSelectAlbum.
    @Override
    public void collectionFolderContentViewDidSelectAlbumCollection(BACollectionCategoryListView folderListView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACollectionAlbumFolderListView baCollectionAlbumFolderListView = new BACollectionAlbumFolderListView();
        baCollectionAlbumFolderListView.setmCallBack(this);
        baCollectionAlbumFolderListView.setSelectMusic(false);
        transaction.add(R.id.main_page_content_view, baCollectionAlbumFolderListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Audio collection folders; a chosen folder comes back through
    // collectionFolderContentViewDidSelectAudioFolder.
    @Override
    public void collectionFolderContentViewDidSelectAudioCollection(BACollectionCategoryListView folderListView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACollectionAudioFolderListView baCollectionAudioFolderListView = new BACollectionAudioFolderListView();
        baCollectionAudioFolderListView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, baCollectionAudioFolderListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Local music search; no callback is set on it.
    @Override
    public void localMusicContentViewSearchEditTextDidAction(BALocalMusicContentView localMusicContentView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BALocalMusicSearchContentView contentView = new BALocalMusicSearchContentView();

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Story telling search, reached from either category view through the two overloads of this
    // method; both build the same screen.
    @Override
    public void storyTellingContentViewSearchEditTextDidAction(BAStoryTellingCategoryView categoryView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSearchContentView contentView = new BAStoryTellingSearchContentView();
        contentView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void storyTellingContentViewSearchEditTextDidAction(BAStoryTellingAnchorCategoryView categoryView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSearchContentView contentView = new BAStoryTellingSearchContentView();
        contentView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // A searched item is opened by its itemID and mediaName rather than by a holder.
    @Override
    public void storyTellingSearchContentViewDidSelectAlbum(BAStoryTellingSearchedItemDataHolder albumItemDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSongListView contentView = new BAStoryTellingSongListView();
        contentView.setStoryID(albumItemDataHolder.itemID);
        contentView.setStoryName(albumItemDataHolder.mediaName);

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // The three main menu choices open the category, anchor category and ranking list views
    // respectively, each with this activity as callback.
    @Override
    public void storyTellingFolderContentViewDidSelectCategory(BAStoryTellingMainMenuListView folderListView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingCategoryView baStoryTellingCategoryView = new BAStoryTellingCategoryView();
        baStoryTellingCategoryView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, baStoryTellingCategoryView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void storyTellingFolderContentViewDidSelectAnchor(BAStoryTellingMainMenuListView folderListView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingAnchorCategoryView baStoryTellingCategoryView = new BAStoryTellingAnchorCategoryView();
        baStoryTellingCategoryView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, baStoryTellingCategoryView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void storyTellingFolderContentViewDidSelectRanking(BAStoryTellingMainMenuListView folderListView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingRankingListView baStoryTellingCategoryView = new BAStoryTellingRankingListView();
        baStoryTellingCategoryView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, baStoryTellingCategoryView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Tapping the audio info area of the mini player opens the full audio play-info activity on
    // top of this one.
    @Override
    public void miniPlayerAudioInfoDidAction(BAMiniPlayerContentView contentView) {
        Intent playListIntent = new Intent();
        playListIntent.setClass(this, BAAudioPlayInfoActivity.class);
        startActivity(playListIntent);
    }

    // The FM variant opens BAFMPlayInfoActivity instead.
    @Override
    public void miniPlayerFMInfoDidAction(BAMiniPlayerContentView contentView) {
        Intent playListIntent = new Intent();
        playListIntent.setClass(this, BAFMPlayInfoActivity.class);
        startActivity(playListIntent);
    }


    // Toggles the play list fragment: when one is tracked it is removed directly, without popping
    // the back stack, and the field is cleared; otherwise a new one is added on the back stack and
    // remembered.
    @Override
    public void miniPlayerPlayListDidAction(BAMiniPlayerContentView contentView) {
        if (playListContentView != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(playListContentView);
            transaction.commit();
            playListContentView = null;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            playListContentView = new BAAudioPlayInfoPlayListContentView();
            transaction.add(R.id.main_page_content_view, playListContentView);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    // Shows a hint while the mini player is swiped sideways. distance is read as a percentage: its
    // integer part is capped at 100, positive values mean a right swipe toward the next song and
    // other values a left swipe toward the previous one.
    @Override
    public void miniPlayerSlidingAudioInfo(int motionEvent, float distance) {
        switch (motionEvent)
        {
            case MotionEvent.ACTION_DOWN:
                annotationContentView.setVisibility(View.VISIBLE);
                annotationTextView.setText("按住左右滑动可以切换歌曲");
                break;

            case MotionEvent.ACTION_MOVE:
            {
                if (distance > 0) {
                    // For example 42.7 becomes 42 and shows (42)%, while 130 is capped to 100 and
                    // shows the release-to-switch message.
                    int percent = Float.valueOf(distance).intValue();
                    if(percent > 100){ percent = 100; }
                    if (percent < 100) {
                        annotationTextView.setText("继续右滑将切换到下一曲" + "("+ percent + ")%");
                    } else {
                        annotationTextView.setText("松开手指将切换到下一曲");
                    }
                } else {
                    // The sign is flipped first, so -57.9 shows (57)% toward the previous song; a
                    // distance of exactly 0 also lands in this branch and shows 0%.
                    int percent = Float.valueOf(distance * -1.0f).intValue();
                    if(percent > 100){ percent = 100; }
                    if (percent < 100) {
                        annotationTextView.setText("继续左滑将切换到上一曲" + "("+ percent + ")%");
                    } else {
                        annotationTextView.setText("松开手指将切换到上一曲");
                    }
                }
                break;
            }

            // On release the overlay hides and its text is cleared; any other event code,
            // ACTION_CANCEL included, goes to default and changes nothing.
            case MotionEvent.ACTION_UP:
                annotationContentView.setVisibility(View.INVISIBLE);
                annotationTextView.setText("");
                break;

            default:
                break;
        }
    }

    // Opens the talk back screen for an incoming talk invitation, passing the invitation id as
    // talkId.
    @Override
    public void miniPlayerReceiveTalkBackAction(BAMiniPlayerContentView contentView, String talkID) {
        Intent talkBackIntent = new Intent();
        /**
         * 参数可选normal(来电事件) talk(语音对讲邀请事件)
         */
        talkBackIntent.putExtra("content", "talk");
        talkBackIntent.putExtra("talkId", talkID);
        talkBackIntent.setClass(this, BASettingTalkBackActivity.class);
        startActivity(talkBackIntent);
    }

    // Each settings list button starts its own activity on top of this one; the sliding menu is
    // not closed first.
    @Override
    public void settingListViewPartyBtnDidAction(BASettingListView contentView) {
        Intent partyIntent = new Intent();
        partyIntent.setClass(this, BASettingPartyActivity.class);
        startActivity(partyIntent);
    }

    @Override
    public void settingListViewAudioSourceBtnDidAction(BASettingListView contentView) {
        Intent audioSourceIntent = new Intent();
        audioSourceIntent.setClass(this, BASettingAudioSourceActivity.class);
        startActivity(audioSourceIntent);
    }

    @Override
    public void settingListViewA75PanelBtnDidAction(BASettingListView contentView) {
        Intent panelIntent = new Intent();
        panelIntent.setClass(this, BASettingA75PanelActivity.class);
        startActivity(panelIntent);
    }

    @Override
    public void settingListViewSoundEffectBtnDidAction(BASettingListView contentView) {
        Intent panelIntent = new Intent();
        panelIntent.setClass(this, BASettingSoundEffectActivity.class);
        startActivity(panelIntent);
    }

    @Override
    public void settingListViewRoomListBtnDidAction(BASettingListView contentView) {
        Intent roomListIntent = new Intent();
        roomListIntent.setClass(this, BASettingRoomListActivity.class);
        startActivity(roomListIntent);
    }

    @Override
    public void settingListViewTimerListBtnDidAction(BASettingListView contentView) {
        Intent timerlist = new Intent();
        timerlist.setClass(this, BASettingTimerActivity.class);
        startActivity(timerlist);
    }

    @Override
    public void settingListViewTalkShowBtnDidAction(BASettingListView contentView) {
        // Opens the same talk back screen as an incoming invitation, but in the normal mode and
        // without a talkId.
        Intent talkBackIntent = new Intent();
        /**
         * 参数可选normal(来电事件) talk(语音对讲邀请事件)
         */
        talkBackIntent.putExtra("content", "normal");
        talkBackIntent.setClass(this, BASettingTalkBackActivity.class);
        startActivity(talkBackIntent);
    }

    @Override
    public void settingListViewIPSettingBtnDidAction(BASettingListView contentView) {
        Intent talkBackIntent = new Intent();
        talkBackIntent.setClass(this, BASettingIPActivity.class);
        startActivity(talkBackIntent);
    }

    @Override
    public void settingListViewSceneSettingBtnDidAction(BASettingListView contentView) {
        Intent sceneIntent = new Intent();
        sceneIntent.setClass(this, BASettingSceneActivity.class);
        startActivity(sceneIntent);
    }

    @Override
    public void settingListViewAboutBtnDidAction(BASettingListView contentView) {
        Intent aboutIntent = new Intent();
        aboutIntent.setClass(this, BASettingAboutActivity.class);
        startActivity(aboutIntent);
    }

    // Unlike the other handlers, the fragment arrives ready-made from the multi-select view and is
    // only added on the back stack.
    @Override
    public void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView contentView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Each DidMutiSelect handler gives the new multi-select view the whole song list holder of the
    // screen it came from plus this activity as callback; its add-to request then returns through
    // mutiSelectContentViewRequestAddTo.
    @Override
    public void cloudMusicNewSongContentViewDidMutiSelect(BACloudMusicNewSongContentView newSongContentView, BACloudSourceNewSongListDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicNewSongMutiSelectContentView newSongMutiSelectContentView = new BACloudMusicNewSongMutiSelectContentView();
        newSongMutiSelectContentView.setSongAllListDataHolder(dataHolder);
        newSongMutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, newSongMutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void cloudMusicAlbumContentViewDidMutiSelect(BACloudMusicAlbumInfoContentView contentView, BACloudSourceAlbumDataHolder albumInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicAlbumInfoMutiSelectContentView mutiSelectContentView = new BACloudMusicAlbumInfoMutiSelectContentView();
        mutiSelectContentView.setAlbumSongAllListDataHolder(albumInfoDataHolder);
        mutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, mutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void cloudMusicSingerInfoContentViewDidMutiSelect(BACloudMusicSingerInfoContentView contentView, BACloudSourceSingerSongListDataHolder singerInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSingerInfoMutiSelectContentView mutiSelectContentView = new BACloudMusicSingerInfoMutiSelectContentView();
        mutiSelectContentView.setSongAllListDataHolder(singerInfoDataHolder);
        mutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, mutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void cloudMusicTopInfoContentViewDidMutiSelect(BACloudMusicTopInfoContentView contentView, BACloudSourceTopDetailDataHolder detailDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicTopInfoMutiSelectContentView mutiSelectContentView = new BACloudMusicTopInfoMutiSelectContentView();
        mutiSelectContentView.setTopSongListDataHolder(detailDataHolder);
        mutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, mutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void cloudMusicSongCategorySongListViewDidMutiSelect(BACloudMusicSongCategorySongListView contentView, BACloudSourceCategorySongListDataHolder detailDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongCategorySongListMutiSelectContentView mutiSelectContentView = new BACloudMusicSongCategorySongListMutiSelectContentView();
        mutiSelectContentView.setSongAllListDataHolder(detailDataHolder);
        mutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, mutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // A news sub-category opens the same song list as a top-level news category.
    @Override
    public void newsCenterSubCategoryContentViewDidSelectCategory(BANewsCenterCategoryInfoDataHolder categoryInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BANewsCenterSongListView songListView = new BANewsCenterSongListView();
        songListView.setCategoryInfoDataHolder(categoryInfoDataHolder);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Song list for the chosen song menu album; its multi-select request comes back through
    // cloudMusicSongMenuSongListViewDidMutiSelect.
    @Override
    public void songMenuAlbumViewDidSelect(BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongMenuSongListView songListView = new BACloudMusicSongMenuSongListView();
        songListView.setAlbumInfoDataHolder(albumInfoDataHolder);
        songListView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void cloudMusicSongMenuSongListViewDidMutiSelect(BACloudMusicSongMenuSongListView contentView, BACloudSourceSongMenuSongListDataHolder songListDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongMenuSongListMutiSelectContentView mutiSelectContentView = new BACloudMusicSongMenuSongListMutiSelectContentView();
        mutiSelectContentView.setSongAllListDataHolder(songListDataHolder);
        mutiSelectContentView.setmCallBack(this);
        transaction.add(R.id.main_page_content_view, mutiSelectContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // The collectionAlbumContentViewDidSelect handlers map a collected item to the same screen the
    // live browser opens for it, so collected and browsed items behave alike.
    @Override
    public void collectionAlbumContentViewDidSelectCategoryDetailInfo(BACloudSourceCategoryDetailInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongCategorySongListView songCategorySongListView = new BACloudMusicSongCategorySongListView();
        songCategorySongListView.setDetailInfoDataHolder(dataHolder);
        songCategorySongListView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, songCategorySongListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void collectionAlbumContentViewDidSelectSongMenuAlbumInfo(BACloudSourceSongMenuAlbumInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSongMenuSongListView songListView = new BACloudMusicSongMenuSongListView();
        songListView.setAlbumInfoDataHolder(dataHolder);
        songListView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void collectionAlbumContentViewDidSelectSingerInfo(BACloudSourceSingerInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicSingerInfoContentView singerInfoContentView = new BACloudMusicSingerInfoContentView();
        singerInfoContentView.setSingerInfoDataHolder(dataHolder);
        singerInfoContentView.setmCallBack(this);

        transaction.add(R.id.main_page_content_view, singerInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void collectionAlbumContentViewDidSelectAlbumInfo(BACloudSourceAlbumInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACloudMusicAlbumInfoContentView albumInfoContentView = new BACloudMusicAlbumInfoContentView();
        albumInfoContentView.setmCallBack(this);
        albumInfoContentView.setAlbumInfoDataHolder(dataHolder);
        transaction.add(R.id.main_page_content_view, albumInfoContentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // A collected radio station starts playing at once through BADataCenter by its radioId, with
    // no new screen; only failure is reported, as a toast asking to retry.
    @Override
    public void collectionAlbumContentViewDidSelectRadionStationInfo(BACloudSourceRadionStationInfoDataHolder dataHolder) {
        BADataCenter.getInstance().playCloudRadioWithRadioID(BADataCenter.getInstance().currentChannelID,
                dataHolder.radioId,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (!successfully) {
                            ToastUtil.showToast(BAMainActivity.this, "播放电台失败,请重试.", Toast.LENGTH_SHORT);
                        }
                    }
                }
        );
    }

    @Override
    public void collectionAlbumContentViewDidSelectNewsCenterCategoryInfo(BANewsCenterCategoryInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BANewsCenterSongListView songListView = new BANewsCenterSongListView();
        songListView.setCategoryInfoDataHolder(dataHolder);

        transaction.add(R.id.main_page_content_view, songListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void collectionAlbumContentViewDidSelectLocalDirectoryNode(BALocalDirectoryNodeDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BALocalMusicContentView contentView = new BALocalMusicContentView();
        contentView.setmCallBack(this);
        contentView.setDirectoryNodeDataHolder(dataHolder);
        transaction.add(R.id.main_page_content_view, contentView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void collectionAlbumContentViewDidSelectStoryTellingAlbumInfo(BAStoryTellingAlbumInfoDataHolder dataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BAStoryTellingSongListView songListView = new BAStoryTellingSongListView();
        songListView.setStoryTellingInfoDataHolder(dataHolder);

        transaction.add(R.id.main_page_content_view, songListView);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // isSelectMusic is passed through from the folder list to the album list unchanged.
    @Override
    public void collectionAllAlbumListViewDidSelectAlbum(BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder, boolean isSelectMusic) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACollectionAlbumListView contentView = new BACollectionAlbumListView();
        contentView.setmCallBack(this);
        contentView.setFolderInfoDataHolder(folderInfoDataHolder);
        contentView.setSelectMusic(isSelectMusic);

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Audio list for a collected audio folder; no callback is set on it.
    @Override
    public void collectionFolderContentViewDidSelectAudioFolder(BACollectionAudioFolderInfoDataHolder folderInfoDataHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACollectionAudioListView contentView = new BACollectionAudioListView();
        contentView.setFolderInfoDataHolder(folderInfoDataHolder);

        transaction.add(R.id.main_page_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}

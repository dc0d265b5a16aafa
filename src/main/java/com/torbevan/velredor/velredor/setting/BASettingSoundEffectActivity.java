/*
 * Lets the user view, pick and save the equalizer for the current channel held by BADataCenter. On
 * creation the channel's EQ is fetched and put into a list adapter. From then on the adapter's
 * holder is the working copy: preset buttons and list edits change it in place, and the save
 * button sends it through modifyEQ. A second holder, soundEffectEQDataHolder, keeps the last
 * fetched or saved state so the custom button can bring back saved bands. A broadcast with action
 * "NotifyMusicVolumeEq" can swap the adapter's holder. The button that matches the working copy's
 * eqType is drawn highlighted.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingSoundEffectListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

/**
 * Listens for clicks on the nine preset buttons, for pull-to-refresh on the list, and for the
 * adapter's callback when bands are edited inside the list.
 */
public class BASettingSoundEffectActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BASettingSoundEffectListViewAdapter.Callback {

    /**
     * Baseline EQ from the last successful fetch or save, kept apart from the adapter's working
     * holder. It is assigned before any adapter is set, so it is never null once the list has an
     * adapter.
     */
    private BASoundEffectEQDataHolder soundEffectEQDataHolder;

    private Button queryBtn;
    private ImageButton backBtn;
    /**
     * Preset buttons that share onClick; refreshBtnState keeps exactly one of them green when
     * eqType matches a known preset.
     */
    private Button customEqBtn, flatEqBtn, classicalEqBtn, clubEqBtn, liveEqBtn, partyEqBtn, popEqBtn, rockEqBtn, softEqBtn;
    private ListView eqListView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Replaces the list's EQ with one pushed from elsewhere in the app. Only the adapter's holder
     * changes: the baseline field and the button highlight are left as they were.
     */
    private BroadcastReceiver soundEffectDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "content" extra must be a JSON string. If it is missing or malformed, the
            // JSONObject constructor throws and the broadcast is only logged.
            String udpJSONStr = intent.getStringExtra("content");
            try {
                JSONObject recObj = new JSONObject(udpJSONStr);
                BASoundEffectEQDataHolder eqDataHolder = new BASoundEffectEQDataHolder(recObj);

                // Before the first fetch succeeds there is no adapter yet, so this call fails,
                // lands in the catch block and the update is dropped.
                BASettingSoundEffectListViewAdapter adapter = (BASettingSoundEffectListViewAdapter) eqListView.getAdapter();
                adapter.setEqDataHolder(eqDataHolder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_sound_effect_activity);
        AndroidBug54971Workaround.assistActivity( findViewById(android.R.id.content));


        // Every view lookup must run before any listener or fetch callback below, because those
        // callbacks read these fields.
        queryBtn = findViewById(R.id.setting_sound_effect_setting_image_btn);
        backBtn = findViewById(R.id.setting_sound_effect_back_image_btn);
        customEqBtn = findViewById(R.id.setting_sound_effect_custom_btn);
        flatEqBtn = findViewById(R.id.setting_sound_effect_flat_btn);
        classicalEqBtn = findViewById(R.id.setting_sound_effect_classical_btn);
        clubEqBtn = findViewById(R.id.setting_sound_effect_club_btn);
        liveEqBtn = findViewById(R.id.setting_sound_effect_live_btn);
        partyEqBtn = findViewById(R.id.setting_sound_effect_party_btn);
        popEqBtn = findViewById(R.id.setting_sound_effect_pop_btn);
        rockEqBtn = findViewById(R.id.setting_sound_effect_rock_btn);
        softEqBtn = findViewById(R.id.setting_sound_effect_soft_btn);
        eqListView = findViewById(R.id.setting_sound_effect_list_view);
        refreshLayout = findViewById(R.id.setting_sound_effect_list_refresh_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Save button: sends the adapter's working holder, as JSON, to modifyEQ for the channel
        // that is current at the moment of the click.
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BASettingSoundEffectListViewAdapter adapter = (BASettingSoundEffectListViewAdapter) eqListView.getAdapter();
                // nothing to save until the current EQ has been loaded
                if (adapter == null) {
                    return;
                }
                // Final so the response handler can rebuild the baseline from exactly the holder
                // that was sent.
                final BASoundEffectEQDataHolder eqDataHolder = adapter.getEqDataHolder();
                BADataCenter.getInstance().modifyEQ(BADataCenter.getInstance().currentChannelID,
                        eqDataHolder.toJSONObject(), new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (successfully) {
                            // The new baseline is built from a fresh JSON snapshot, not taken as
                            // the adapter's holder object. Later preset clicks therefore change
                            // the working copy without touching what the custom button restores.
                            soundEffectEQDataHolder = new BASoundEffectEQDataHolder(eqDataHolder.toJSONObject());
                            ToastUtil.showToast(BASettingSoundEffectActivity.this, "音效设置成功", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(BASettingSoundEffectActivity.this, "音效设置失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        // Pull-to-refresh runs onRefresh, which fetches again and rebuilds the adapter.
        refreshLayout.setOnRefreshListener(this);

        customEqBtn.setOnClickListener(this);
        flatEqBtn.setOnClickListener(this);
        classicalEqBtn.setOnClickListener(this);
        clubEqBtn.setOnClickListener(this);
        liveEqBtn.setOnClickListener(this);
        partyEqBtn.setOnClickListener(this);
        popEqBtn.setOnClickListener(this);
        rockEqBtn.setOnClickListener(this);
        softEqBtn.setOnClickListener(this);

        // First load of the channel's EQ. The preset buttons and the save button do nothing until
        // this succeeds, because they return early while the list has no adapter.
        BADataCenter.getInstance().fetchEQInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // Set before setAdapter so that onClick, which runs only once an adapter
                    // exists, can always read the baseline's eqType.
                    soundEffectEQDataHolder = new BASoundEffectEQDataHolder(((BASoundEffectEQDataHolder)response).eq);
                    // The adapter is given the response holder itself. That object becomes the
                    // working copy that onClick and the list edit in place.
                    BASettingSoundEffectListViewAdapter adapter = new BASettingSoundEffectListViewAdapter(BASettingSoundEffectActivity.this, ((BASoundEffectEQDataHolder) response));
                    // Lets band edits made in the list call back into
                    // soundEffectListViewDidChangeEq, which re-highlights the buttons.
                    adapter.setmCallBack(BASettingSoundEffectActivity.this);
                    eqListView.setAdapter(adapter);
                    // Must run after setAdapter, because refreshBtnState reads the holder through
                    // the list's adapter.
                    refreshBtnState();
                } else {
                    ToastUtil.showToast(BASettingSoundEffectActivity.this, "获取当前音效失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        });

        // Registration errors are only logged, so the screen still works without live EQ updates.
        try {
            IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
            // Must match the action string used by whatever sends the EQ change broadcast.
            playingMediaDidChangeIntentFilter.addAction("NotifyMusicVolumeEq");
            registerReceiver(soundEffectDidChangeReceiver, playingMediaDidChangeIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a preset by overwriting eqType and all ten band fields of the working holder, then
     * redraws. Nothing is sent to the device until the save button is pressed. For example, Rock
     * gives the bands from 31 up to 16K the values 8, 5, -6, -8, -3, 4, 9, 11, 11, 11.
     */
    @Override
    public void onClick(View v) {
        BASettingSoundEffectListViewAdapter adapter = (BASettingSoundEffectListViewAdapter) eqListView.getAdapter();
        // presets can only be applied once the current EQ has been loaded
        if (adapter == null) {
            return;
        }
        BASoundEffectEQDataHolder eqDataHolder = adapter.getEqDataHolder();

        // Each branch sets all ten bands, so no value from the previous preset is left behind.
        if (v.equals(customEqBtn)) {
            eqDataHolder.eqType = "UserDefine";
            // restore the saved custom bands if the device is already on a custom EQ, otherwise start flat
            if (soundEffectEQDataHolder.eqType.equals("UserDefine")) {
                eqDataHolder.bandValue31 = soundEffectEQDataHolder.bandValue31;
                eqDataHolder.bandValue62 = soundEffectEQDataHolder.bandValue62;
                eqDataHolder.bandValue125 = soundEffectEQDataHolder.bandValue125;
                eqDataHolder.bandValue250 = soundEffectEQDataHolder.bandValue250;
                eqDataHolder.bandValue500 = soundEffectEQDataHolder.bandValue500;
                eqDataHolder.bandValue1K = soundEffectEQDataHolder.bandValue1K;
                eqDataHolder.bandValue2K = soundEffectEQDataHolder.bandValue2K;
                eqDataHolder.bandValue4K = soundEffectEQDataHolder.bandValue4K;
                eqDataHolder.bandValue8K = soundEffectEQDataHolder.bandValue8K;
                eqDataHolder.bandValue16K = soundEffectEQDataHolder.bandValue16K;


            } else {
                eqDataHolder.bandValue31 = 0;
                eqDataHolder.bandValue62 = 0;
                eqDataHolder.bandValue125 = 0;
                eqDataHolder.bandValue250 = 0;
                eqDataHolder.bandValue500 = 0;
                eqDataHolder.bandValue1K = 0;
                eqDataHolder.bandValue2K = 0;
                eqDataHolder.bandValue4K = 0;
                eqDataHolder.bandValue8K = 0;
                eqDataHolder.bandValue16K = 0;

            }
        } else if (v.equals(flatEqBtn)) {
            // Flat and a fresh custom curve have the same all-zero bands. They differ only in
            // eqType, which decides the highlighted button and what is saved.
            eqDataHolder.eqType = "Flat";
            eqDataHolder.bandValue31 = 0;
            eqDataHolder.bandValue62 = 0;
            eqDataHolder.bandValue125 = 0;
            eqDataHolder.bandValue250 = 0;
            eqDataHolder.bandValue500 = 0;
            eqDataHolder.bandValue1K = 0;
            eqDataHolder.bandValue2K = 0;
            eqDataHolder.bandValue4K = 0;
            eqDataHolder.bandValue8K = 0;
            eqDataHolder.bandValue16K = 0;

        } else if (v.equals(classicalEqBtn)) {
            // Classical keeps the six lower bands at 0 and cuts the top four: 2K, 4K and 8K to -7,
            // and 16K to -10.
            eqDataHolder.eqType = "Classical";
            eqDataHolder.bandValue31 = 0;
            eqDataHolder.bandValue62 = 0;
            eqDataHolder.bandValue125 = 0;
            eqDataHolder.bandValue250 = 0;
            eqDataHolder.bandValue500 = 0;
            eqDataHolder.bandValue1K = 0;
            eqDataHolder.bandValue2K = -7;
            eqDataHolder.bandValue4K = -7;
            eqDataHolder.bandValue8K = -7;
            eqDataHolder.bandValue16K = -10;


        } else if (v.equals(clubEqBtn)) {
            eqDataHolder.eqType = "Club";
            eqDataHolder.bandValue31 = 0;
            eqDataHolder.bandValue62 = 0;
            eqDataHolder.bandValue125 = 8;
            eqDataHolder.bandValue250 = 6;
            eqDataHolder.bandValue500 = 6;
            eqDataHolder.bandValue1K = 6;
            eqDataHolder.bandValue2K = 3;
            eqDataHolder.bandValue4K = 0;
            eqDataHolder.bandValue8K = 0;
            eqDataHolder.bandValue16K = 0;


        } else if (v.equals(liveEqBtn)) {
            eqDataHolder.eqType = "Live";
            eqDataHolder.bandValue31 = -5;
            eqDataHolder.bandValue62 = 0;
            eqDataHolder.bandValue125 = 4;
            eqDataHolder.bandValue250 = 6;
            eqDataHolder.bandValue500 = 6;
            eqDataHolder.bandValue1K = 6;
            eqDataHolder.bandValue2K = 4;
            eqDataHolder.bandValue4K = 2;
            eqDataHolder.bandValue8K = 2;
            eqDataHolder.bandValue16K = 2;

        } else if (v.equals(partyEqBtn)) {
            eqDataHolder.eqType = "Party";
            eqDataHolder.bandValue31 = 7;
            eqDataHolder.bandValue62 = 7;
            eqDataHolder.bandValue125 = 0;
            eqDataHolder.bandValue250 = 0;
            eqDataHolder.bandValue500 = 0;
            eqDataHolder.bandValue1K = 0;
            eqDataHolder.bandValue2K = 0;
            eqDataHolder.bandValue4K = 0;
            eqDataHolder.bandValue8K = 7;
            eqDataHolder.bandValue16K = 7;


        } else if (v.equals(popEqBtn)) {
            eqDataHolder.eqType = "Pop";
            eqDataHolder.bandValue31 = -2;
            eqDataHolder.bandValue62 = 5;
            eqDataHolder.bandValue125 = 7;
            eqDataHolder.bandValue250 = 8;
            eqDataHolder.bandValue500 = 6;
            eqDataHolder.bandValue1K = 0;
            eqDataHolder.bandValue2K = 2;
            eqDataHolder.bandValue4K = 2;
            eqDataHolder.bandValue8K = 2;
            eqDataHolder.bandValue16K = 2;


        } else if (v.equals(rockEqBtn)) {
            eqDataHolder.eqType = "Rock";
            eqDataHolder.bandValue31 = 8;
            eqDataHolder.bandValue62 = 5;
            eqDataHolder.bandValue125 = -6;
            eqDataHolder.bandValue250 = -8;
            eqDataHolder.bandValue500 = -3;
            eqDataHolder.bandValue1K = 4;
            eqDataHolder.bandValue2K = 9;
            eqDataHolder.bandValue4K = 11;
            eqDataHolder.bandValue8K = 11;
            eqDataHolder.bandValue16K = 11;



        } else if (v.equals(softEqBtn)) {
            eqDataHolder.eqType = "Soft";
            eqDataHolder.bandValue31 = 5;
            eqDataHolder.bandValue62 = 2;
            eqDataHolder.bandValue125 = 0;
            eqDataHolder.bandValue250 = 2;
            eqDataHolder.bandValue500 = 0;
            eqDataHolder.bandValue1K = 4;
            eqDataHolder.bandValue2K = 8;
            eqDataHolder.bandValue4K = 10;
            eqDataHolder.bandValue8K = 11;
            eqDataHolder.bandValue16K = 12;

        }
        // Redraws the list rows from the holder that was just changed in place; no new holder is
        // given to the adapter.
        adapter.notifyDataSetChanged();
        refreshBtnState();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver done in onCreate; the two calls must stay paired.
        unregisterReceiver(soundEffectDidChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Same flow as the first load in onCreate, but it replaces the adapter with a new one. Any
        // preset or band changes that were not saved are thrown away, and the baseline is reset.
        BADataCenter.getInstance().fetchEQInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    soundEffectEQDataHolder = new BASoundEffectEQDataHolder(((BASoundEffectEQDataHolder)response).eq);
                    BASettingSoundEffectListViewAdapter adapter = new BASettingSoundEffectListViewAdapter(BASettingSoundEffectActivity.this, ((BASoundEffectEQDataHolder) response));
                    adapter.setmCallBack(BASettingSoundEffectActivity.this);
                    eqListView.setAdapter(adapter);
                    refreshBtnState();
                } else {
                    ToastUtil.showToast(BASettingSoundEffectActivity.this, "获取当前音效失败，请重试", Toast.LENGTH_SHORT);
                }
                // Stops the spinner after both success and failure, so a failed fetch does not
                // leave the refresh indicator running.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called by the adapter after the user changes the EQ from the list, so the highlight follows
     * eqType changes made there.
     */
    @Override
    public void soundEffectListViewDidChangeEq() {
        refreshBtnState();
    }

    /**
     * Paints all nine buttons white, then paints green only the one whose preset name matches the
     * working holder's eqType. An eqType outside the nine cases leaves every button white. The
     * caller must make sure the list already has an adapter.
     */
    private void refreshBtnState() {
        // All nine are reset first so that switching presets never leaves two buttons highlighted.
        customEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        flatEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        classicalEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        clubEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        liveEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        partyEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        popEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        rockEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));
        softEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorWhite));

        BASettingSoundEffectListViewAdapter adapter = (BASettingSoundEffectListViewAdapter) eqListView.getAdapter();
        BASoundEffectEQDataHolder eqDataHolder = adapter.getEqDataHolder();
        // String switch, so a match needs exact spelling and case, as in "UserDefine" for the
        // custom button.
        switch (eqDataHolder.eqType) {
            case "UserDefine":
                customEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Flat":
                flatEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Classical":
                classicalEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Club":
                clubEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Live":
                liveEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Party":
                partyEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Pop":
                popEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Rock":
                rockEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            case "Soft":
                softEqBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.colorLightGreenBackground));
                break;
            default:
                break;
        }
    }
}

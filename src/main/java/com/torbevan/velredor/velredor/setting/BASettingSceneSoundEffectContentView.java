/*
 * Edits an equalizer setting. A list adapter shows the band values of a BASoundEffectEQDataHolder,
 * and nine preset buttons overwrite that holder's eqType and all ten bands with fixed numbers. The
 * holder passed to setSoundEffectEQDataHolder seeds the adapter and is read again when the custom
 * preset restores saved bands. refreshBtnState colours the button whose name matches the current
 * eqType. It runs after creation, after each preset click and whenever the adapter reports an edit
 * through soundEffectListViewDidChangeEq. The confirm button sends the adapter's holder as JSON to
 * mCallBack and pops the fragment, and onDestroy sends mCallBack a second notification.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingSoundEffectListViewAdapter;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;

import org.json.JSONObject;

public class BASettingSceneSoundEffectContentView extends Fragment implements BASettingSoundEffectListViewAdapter.Callback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private Button  queryBtn;
    private ImageButton backBtn;
    private Button customEqBtn;
    private Button flatEqBtn;
    private Button classicalEqBtn;
    private Button clubEqBtn;
    private Button liveEqBtn;
    private Button partyEqBtn;
    private Button popEqBtn;
    private Button rockEqBtn;
    private Button softEqBtn;
    private ListView eqListView;
    public Callback mCallBack;
    private SwipeRefreshLayout refreshLayout;
    private View contentView;
    /**
     * Must be set before onCreateView, which hands it to the adapter. The custom button also reads
     * its eqType and bands.
     */
    private BASoundEffectEQDataHolder soundEffectEQDataHolder;

    public void setSoundEffectEQDataHolder(BASoundEffectEQDataHolder soundEffect) {
        soundEffectEQDataHolder = soundEffect;
    }

    /**
     * Both methods are only invoked when mCallBack is non-null.
     */
    public interface Callback {
        void settingSoundEffectContentViewBackBtnDidAction(BASettingSceneSoundEffectContentView settingSoundEffectContentView);
        /**
         * eqDataJson is produced by toJSONObject on the adapter's holder, so it carries any preset
         * or per-band edit made on this screen.
         */
        void settingSoundEffectContentViewRequestSaveSoundEffect(BASettingSceneSoundEffectContentView settingSoundEffectContentView, JSONObject eqDataJson);
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView    = inflater.inflate(R.layout.ba_setting_sound_effect_activity, container, false);
        queryBtn       = (Button) contentView.findViewById(R.id.setting_sound_effect_setting_image_btn);
        backBtn        = (ImageButton) contentView.findViewById(R.id.setting_sound_effect_back_image_btn);
        customEqBtn    = (Button) contentView.findViewById(R.id.setting_sound_effect_custom_btn);
        flatEqBtn      = (Button) contentView.findViewById(R.id.setting_sound_effect_flat_btn);
        classicalEqBtn = (Button) contentView.findViewById(R.id.setting_sound_effect_classical_btn);
        clubEqBtn      = (Button) contentView.findViewById(R.id.setting_sound_effect_club_btn);
        liveEqBtn      = (Button) contentView.findViewById(R.id.setting_sound_effect_live_btn);
        partyEqBtn     = (Button) contentView.findViewById(R.id.setting_sound_effect_party_btn);
        popEqBtn       = (Button) contentView.findViewById(R.id.setting_sound_effect_pop_btn);
        rockEqBtn      = (Button) contentView.findViewById(R.id.setting_sound_effect_rock_btn);
        softEqBtn      = (Button) contentView.findViewById(R.id.setting_sound_effect_soft_btn);
        eqListView     = (ListView) contentView.findViewById(R.id.setting_sound_effect_list_view);
        refreshLayout  = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_sound_effect_list_refresh_view);

        // The nine preset buttons share one handler, onClick(View), which tells them apart by
        // comparing the clicked view.
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is installed in onCreateView before this listener can fire, so the
                // cast finds it.
                BASettingSoundEffectListViewAdapter adapter =  (BASettingSoundEffectListViewAdapter)eqListView.getAdapter();
                BASoundEffectEQDataHolder dataholder =adapter.getEqDataHolder();
                if(mCallBack != null) {
                    mCallBack.settingSoundEffectContentViewRequestSaveSoundEffect(BASettingSceneSoundEffectContentView.this,dataholder.toJSONObject());
                }
                // The fragment is popped whether or not a callback was registered, so without
                // mCallBack the edits are dropped.
                getFragmentManager().popBackStack();
            }
        });
        // Each of the nine buttons routes to onClick(View), where the matching branch rewrites the
        // adapter's holder.
        customEqBtn.setOnClickListener(this);
        flatEqBtn.setOnClickListener(this);
        classicalEqBtn.setOnClickListener(this);
        clubEqBtn.setOnClickListener(this);
        liveEqBtn.setOnClickListener(this);
        partyEqBtn.setOnClickListener(this);
        popEqBtn.setOnClickListener(this);
        rockEqBtn.setOnClickListener(this);
        softEqBtn.setOnClickListener(this);

        //初始化EQ列表
        BASettingSoundEffectListViewAdapter adapter  = new BASettingSoundEffectListViewAdapter(getContext(),soundEffectEQDataHolder);
        // Lets the adapter call soundEffectListViewDidChangeEq after a band edit, so the
        // highlighted preset keeps up with manual changes.
        adapter.setmCallBack(this);
        eqListView.setAdapter(adapter);
        // Has to follow setAdapter, because refreshBtnState reads the eqType from the adapter's
        // holder.
        refreshBtnState();
        return contentView;
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner; nothing is reloaded, because the values come from the holder
        // given before creation.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // The adapter's holder is changed in place, and notifyDataSetChanged at the end makes the
        // list redraw from the new values.
        BASettingSoundEffectListViewAdapter adapter =  (BASettingSoundEffectListViewAdapter)eqListView.getAdapter();
        BASoundEffectEQDataHolder dataholder = adapter.getEqDataHolder();

        // View does not override equals, so these checks compare identity against the button
        // fields. A view that matches none of them changes nothing, but the list and the highlight
        // are still refreshed.
        if(v.equals(customEqBtn)) {
            dataholder.eqType = "UserDefine";
            // If the holder given from outside was a user-defined setting, its ten bands are
            // copied back. This lets a user switch to a preset and then return to the custom bands
            // without losing them.
            if(soundEffectEQDataHolder.eqType.equals("UserDefine")) {
                dataholder.bandValue31 = soundEffectEQDataHolder.bandValue31;
                dataholder.bandValue62 = soundEffectEQDataHolder.bandValue62;
                dataholder.bandValue125 = soundEffectEQDataHolder.bandValue125;
                dataholder.bandValue250 = soundEffectEQDataHolder.bandValue250;
                dataholder.bandValue500 = soundEffectEQDataHolder.bandValue500;
                dataholder.bandValue1K = soundEffectEQDataHolder.bandValue1K;
                dataholder.bandValue2K = soundEffectEQDataHolder.bandValue2K;
                dataholder.bandValue4K = soundEffectEQDataHolder.bandValue4K;
                dataholder.bandValue8K = soundEffectEQDataHolder.bandValue8K;
                dataholder.bandValue16K = soundEffectEQDataHolder.bandValue16K;
            } else {
                // Without a saved custom setting, the custom preset starts from all ten bands at
                // 0.
                dataholder.bandValue31 = 0;
                dataholder.bandValue62 = 0;
                dataholder.bandValue125 = 0;
                dataholder.bandValue250 = 0;
                dataholder.bandValue500 = 0;
                dataholder.bandValue1K = 0;
                dataholder.bandValue2K = 0;
                dataholder.bandValue4K = 0;
                dataholder.bandValue8K = 0;
                dataholder.bandValue16K = 0;
            }
        } else if(v.equals(flatEqBtn)) {
            // Every preset writes all ten bands, so no value from an earlier preset or from a
            // manual edit survives a preset click.
            dataholder.eqType = "Flat";
            dataholder.bandValue31 = 0;
            dataholder.bandValue62 = 0;
            dataholder.bandValue125 = 0;
            dataholder.bandValue250 = 0;
            dataholder.bandValue500 = 0;
            dataholder.bandValue1K = 0;
            dataholder.bandValue2K = 0;
            dataholder.bandValue4K = 0;
            dataholder.bandValue8K = 0;
            dataholder.bandValue16K = 0;
        } else if(v.equals(classicalEqBtn)) {
            dataholder.eqType = "Classical";
            dataholder.bandValue31 = 0;
            dataholder.bandValue62 = 0;
            dataholder.bandValue125 = 0;
            dataholder.bandValue250 = 0;
            dataholder.bandValue500 = 0;
            dataholder.bandValue1K  = 0;
            // Classical leaves the bands up to 1K at 0 and lowers only the top four: 2K, 4K and 8K
            // by 7 and 16K by 10.
            dataholder.bandValue2K = -7;
            dataholder.bandValue4K = -7;
            dataholder.bandValue8K = -7;
            dataholder.bandValue16K = -10;
        } else if(v.equals(clubEqBtn)) {
            dataholder.eqType = "Club";
            dataholder.bandValue31 = 0;
            dataholder.bandValue62 = 0;
            dataholder.bandValue125 = 8;
            dataholder.bandValue250 = 6;
            dataholder.bandValue500 = 6;
            dataholder.bandValue1K  = 6;
            dataholder.bandValue2K = 3;
            dataholder.bandValue4K = 0;
            dataholder.bandValue8K = 0;
            dataholder.bandValue16K = 0;
        } else if(v.equals(liveEqBtn)) {
            dataholder.eqType = "Live";
            dataholder.bandValue31 = -5;
            dataholder.bandValue62 = 0;
            dataholder.bandValue125 = 4;
            dataholder.bandValue250 = 6;
            dataholder.bandValue500 = 6;
            dataholder.bandValue1K  = 6;
            dataholder.bandValue2K = 4;
            dataholder.bandValue4K = 2;
            dataholder.bandValue8K = 2;
            dataholder.bandValue16K = 2;
        } else if(v.equals(partyEqBtn)) {
            dataholder.eqType = "Party";
            dataholder.bandValue31 = 7;
            dataholder.bandValue62 = 7;
            dataholder.bandValue125 = 0;
            dataholder.bandValue250 = 0;
            dataholder.bandValue500 = 0;
            dataholder.bandValue1K  = 0;
            dataholder.bandValue2K = 0;
            dataholder.bandValue4K = 0;
            dataholder.bandValue8K = 7;
            dataholder.bandValue16K = 7;
        } else if(v.equals(popEqBtn)) {
            dataholder.eqType = "Pop";
            dataholder.bandValue31 = -2;
            dataholder.bandValue62 = 5;
            dataholder.bandValue125 = 7;
            dataholder.bandValue250 = 8;
            dataholder.bandValue500 = 6;
            dataholder.bandValue1K  = 0;
            dataholder.bandValue2K = 2;
            dataholder.bandValue4K = 2;
            dataholder.bandValue8K = 2;
            dataholder.bandValue16K = 2;
        } else if(v.equals(rockEqBtn)) {
            dataholder.eqType = "Rock";
            // Rock is the largest spread here: from -8 at 250 up to 11 for each of 4K, 8K and 16K.
            dataholder.bandValue31 = 8;
            dataholder.bandValue62 = 5;
            dataholder.bandValue125 = -6;
            dataholder.bandValue250 = -8;
            dataholder.bandValue500 = -3;
            dataholder.bandValue1K  = 4;
            dataholder.bandValue2K = 9;
            dataholder.bandValue4K = 11;
            dataholder.bandValue8K = 11;
            dataholder.bandValue16K = 11;
        } else if(v.equals(softEqBtn)) {
            dataholder.eqType = "Soft";
            dataholder.bandValue31 = 5;
            dataholder.bandValue62 = 2;
            dataholder.bandValue125 = 0;
            dataholder.bandValue250 = 2;
            dataholder.bandValue500 = 0;
            dataholder.bandValue1K  = 4;
            dataholder.bandValue2K = 8;
            dataholder.bandValue4K = 10;
            dataholder.bandValue8K = 11;
            dataholder.bandValue16K = 12;
        }
        // Redraws the band rows first, so the list and the button colours both reflect the new
        // eqType in the same click.
        adapter.notifyDataSetChanged();
        refreshBtnState();
    }

    @Override
    public void onDestroy() {
        // Fires however the fragment is destroyed, not only through the back button. After a
        // confirm, the receiver therefore gets the save request first and this notification once
        // the pop destroys the fragment.
        if(mCallBack != null) {
            mCallBack.settingSoundEffectContentViewBackBtnDidAction(BASettingSceneSoundEffectContentView.this);
        }
        super.onDestroy();
    }

    @Override
    public void soundEffectListViewDidChangeEq() {
        // Re-runs the highlight so it follows whatever eqType the adapter's holder now has after
        // an edit.
        refreshBtnState();
    }
    private void refreshBtnState() {
        // All nine buttons go back to white first, so at most one ends up highlighted after the
        // switch below.
        customEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        flatEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        classicalEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        clubEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        liveEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        partyEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        popEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        rockEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));
        softEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorWhite));

        BASettingSoundEffectListViewAdapter adapter =  (BASettingSoundEffectListViewAdapter)eqListView.getAdapter();

        //根据类型判断应该激活的EQ
        BASoundEffectEQDataHolder dataholder = adapter.getEqDataHolder();
        // eqType must be non-null, since a switch on a null String throws NullPointerException. A
        // value matching none of the nine names leaves every button white. After a Rock click, for
        // example, eqType is "Rock" and only rockEqBtn turns green.
        switch (dataholder.eqType) {
            case "UserDefine":
                customEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Flat":
                flatEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Classical":
                classicalEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Club":
                clubEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Live":
                liveEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Party":
                partyEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Pop":
                popEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Rock":
                rockEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
            case "Soft":
                softEqBtn.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.colorLightGreenBackground));
                break;
        }
    }
}

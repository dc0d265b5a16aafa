/*
 * Edits a single scene action kept as the JSON object argInfo, which has an actionName, a
 * channelList of rooms and an arg object whose keys depend on the action. The host passes a copy
 * in through setArgInfo and a Callback through setmCallBack, then shows the fragment. onCreateView
 * fills in defaults when argInfo is empty and wires the views. The wheel switches the action type
 * and resets arg. Tapping the parameter text cycles a value, opens an input dialog, or asks the
 * host for a picker, and the host answers through modifyChannelList, modifyMeidaInfo or modifyEQ.
 * Save hands argInfo to the host and pops the back stack. The refresh methods redraw the three
 * views from argInfo and need the views to exist.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.widget.CycleWheelView;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every edit is written straight into argInfo. The host only learns of the result when the save
 * button fires the change callback; leaving through the back button drops the edits as far as the
 * host is concerned.
 */
public class BASettingSceneModifyActionContentView extends Fragment {

    /**
     * Save button; it is the only path that reports the edited action back to the host.
     */
    private Button                  saveBtn;
    /**
     * Wheel of eight action types. Its label order must match the index cases in onItemSelected
     * and in refreshActionTypeView.
     */
    private CycleWheelView          actionListView;
    /**
     * Shows the rooms the action applies to; tapping it asks the host for a room picker.
     */
    private TextView                actionRoomListTextView;
    /**
     * Shows the current arg in readable form; tapping it edits the arg in a way chosen by
     * actionName.
     */
    private TextView                actionInfoTextView;
    private ImageButton             backBtn;

    /**
     * Root of the inflated layout; it is made to swallow touches at the end of onCreateView.
     */
    private View                    contentView;

    /**
     * Working copy of the action, mutated in place by every handler and read by every refresh
     * method. Shape: actionName string, channelList array of objects with channelName and
     * channelUuid, and arg object.
     */
    private JSONObject              argInfo;

    /**
     * Kept only for the host through the getter and setter below; no code in this class reads it.
     */
    private BASettingSceneActionEditListView settingSceneActionEditListView = null;

    /**
     * Stored for callers through getPosition and setPosition; nothing in this class uses it.
     */
    private int position= 0;
    public BASettingSceneActionEditListView getSettingSceneActionEditListView() {
        return settingSceneActionEditListView;
    }

    public void setSettingSceneActionEditListView(BASettingSceneActionEditListView settingSceneActionEditListView) {
        this.settingSceneActionEditListView = settingSceneActionEditListView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set this before the room text or save button can be tapped, because those two handlers call
     * mCallBack without a null check; the media and EQ taps skip the call when it is null.
     */
    public void setmCallBack(Callback callback){
        this.mCallBack = callback;
    }

    /**
     * Hooks through which the fragment asks its host for pickers and reports the final action.
     * Each hook receives this fragment so the host can call its modify methods back.
     */
    public interface Callback{
        /**
         * Receives the live channelList array from argInfo, not a copy; the host is expected to
         * answer through modifyChannelList.
         */
        void settingSceneModifyActionContentViewSelectRoomListAction(BASettingSceneModifyActionContentView sceneActionContentView, JSONArray channelList);
        /**
         * Asks the host for a media choice; the answer comes back through modifyMeidaInfo, which
         * writes albumSet and media into arg.
         */
        void settingSceneModifyActionContentViewSelectMediaAction(BASettingSceneModifyActionContentView sceneActionContentView);
        /**
         * Passes an EQ holder built from the current arg; the edited EQ comes back through
         * modifyEQ, which replaces arg as a whole.
         */
        void settingSceneModifyActionContentViewSelectEQAction(BASettingSceneModifyActionContentView sceneActionContentView, BASoundEffectEQDataHolder eqDataHolder);
        /**
         * Called only from the save button, with the same argInfo object this fragment has been
         * mutating.
         */
        void settingSceneModifyActionContentViewChangeDidAction(BASettingSceneModifyActionContentView sceneActionContentView, JSONObject actionInfo);
    }

    /**
     * Public field, so it can also be assigned directly instead of through setmCallBack.
     */
    public Callback mCallBack;

    /**
     * Makes a deep copy by serialising the given object to text and parsing it again, so edits
     * here do not touch the caller's object until it is saved. Any failure, including a null
     * argument, leaves an empty object, which onCreateView then replaces with the default action.
     */
    public void setArgInfo(JSONObject info){
        try {
            argInfo = new JSONObject(info.toString());
        } catch (Exception e) {
            argInfo = new JSONObject();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.ba_setting_scene_edit_action_content_view, container, false);
        saveBtn = (Button)contentView.findViewById(R.id.setting_scene_edit_action_info_setting_image_btn);
        actionRoomListTextView = (TextView)contentView.findViewById(R.id.setting_scene_edit_action_info_room_list_text_view);
        actionInfoTextView = (TextView)contentView.findViewById(R.id.setting_scene_edit_action_info_action_parameter_text_view);
        actionListView = (CycleWheelView)contentView.findViewById(R.id.setting_scene_edit_action_info_action_list_cycle_wheel_view);
        backBtn = (ImageButton)contentView.findViewById(R.id.setting_scene_edit_action_info_back_image_btn);

        // Back only pops the back stack; no callback fires, so the host keeps its old action.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BASettingSceneModifyActionContentView.this.getFragmentManager().popBackStack();
            }
        });

        // A missing or empty argInfo becomes a default action: turn the device on, in the room
        // currently selected in BADataCenter.
        try {
            if(argInfo == null || argInfo.length() < 1){
                //default arginfo
                argInfo = new JSONObject();
                argInfo.put("actionName", "SetDevStat");

                JSONArray tmpChannelList = new JSONArray();
                JSONObject tmpChannelInfo = new JSONObject();
                // The inner try means a failure while filling the channel fields still adds the
                // entry, possibly incomplete, and the rest of the defaults are still built.
                try {
                    tmpChannelInfo.put("channelName", BADataCenter.getInstance().currentChannelName);
                    tmpChannelInfo.put("channelUuid", BADataCenter.getInstance().currentChannelID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                tmpChannelList.put(tmpChannelInfo);

                argInfo.put("channelList", tmpChannelList);

                JSONObject tmpArgInfo = new JSONObject();
                tmpArgInfo.put("devStat","open");
                argInfo.put("arg", tmpArgInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hands the host the channelList stored in argInfo; the picker result arrives later
        // through modifyChannelList.
        actionRoomListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BASettingSceneModifyActionContentView.this.mCallBack.settingSceneModifyActionContentViewSelectRoomListAction(BASettingSceneModifyActionContentView.this,
                        argInfo.optJSONArray("channelList"));
            }
        });

        // Each case edits arg for the current action type. Toggles and cycles apply at once;
        // dialog cases write only when their confirm button is pressed.
        actionInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // optString yields an empty string when actionName is missing, which falls
                    // through to the default case and changes nothing.
                    switch (argInfo.optString("actionName")){
                        case "SetDevStat":{
                            // Flips devStat between open and close. Any other value is left as it
                            // is, and the text then shows the off label, because the refresh only
                            // tests for open.
                            String type= argInfo.optJSONObject("arg").optString("devStat");
                            switch (type){
                                case "open":
                                    argInfo.optJSONObject("arg").put("devStat", "close");
                                    break;
                                case "close":
                                    argInfo.optJSONObject("arg").put("devStat", "open");
                                    break;
                                default:
                                    break;
                            }
                            refreshActionParamterView();
                        }break;
                        // The media choice is delegated to the host; this branch itself writes
                        // nothing to arg.
                        case "PlayScene":
                            if(mCallBack != null){
                                mCallBack.settingSceneModifyActionContentViewSelectMediaAction(BASettingSceneModifyActionContentView.this);
                            }
                            break;
                        // Bass and treble are stored in arg as decimal strings and edited together
                        // in one dialog with two seek bars.
                        case "SetBassTreble":{
                            //修改低音和高音
                            String bass = argInfo.optJSONObject("arg").optString("bass");
                            String treble = argInfo.optJSONObject("arg").optString("treble");
                            //显示seekbar
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            //解决dialog无法用键盘输入的问题
                            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            // The custom layout is installed on the window after show(), and the
                            // views below are then looked up through the window.
                            alertDialog.show();
                            Window window = alertDialog.getWindow();
                            window.setContentView(R.layout.ba_setting_bass_treble_alert_dialog);//设置布局
                            // 设置透明
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            final TextView bassTextView = (TextView) window.findViewById(R.id.setting_bass_alert_dialog_text_view);
                            final TextView trebleTextView = (TextView) window.findViewById(R.id.setting_treble_alert_dialog_text_view);
                            final SeekBar bassSeekBar = (SeekBar) window.findViewById(R.id.setting_bass_alert_dialog_seek_bar);
                            final SeekBar trebleSeekBar = (SeekBar) window.findViewById(R.id.setting_treble_alert_dialog_seek_bar);
                            LinearLayout bassSeekBarContentView = (LinearLayout) window.findViewById(R.id.setting_bass_alert_dialog_seek_bar_content_view);
                            // Forwards every touch on the row container to the seek bar, so
                            // dragging anywhere in the row moves it. Returning true keeps the
                            // container from handling the touch itself.
                            bassSeekBarContentView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    bassSeekBar.dispatchTouchEvent(event);
                                    return true;
                                }
                            });
                            LinearLayout trebleSeekBarContentView = (LinearLayout) window.findViewById(R.id.setting_treble_alert_dialog_seek_bar_content_view);
                            trebleSeekBarContentView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    trebleSeekBar.dispatchTouchEvent(event);
                                    return true;
                                }
                            });

                            // Limits both bars to 0..15, which matches the new-action default of
                            // bass 5 and treble 15.
                            bassSeekBar.setMax(15);
                            trebleSeekBar.setMax(15);

                            // The stored strings are parsed into positions; with the defaults,
                            // bass "5" puts the bar at 5 and treble "15" at its maximum.
                            bassSeekBar.setProgress(Integer.parseInt(bass));
                            trebleSeekBar.setProgress(Integer.parseInt(treble));

                            bassTextView.setText("低音:" + bass);
                            trebleTextView.setText("高音:" + treble);

                            // During a drag only the label follows the bar. argInfo is written
                            // once the finger lifts, in onStopTrackingTouch.
                            bassSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    if (fromUser) {
                                        bassTextView.setText("低音:" + progress);
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Both values are written from both bars, so either listener
                                    // stores the full pair. Example: dragging bass to 8 while
                                    // treble sits at 15 gives bass "8" and treble "15", written as
                                    // strings through "" + int.
                                    try {
                                        argInfo.optJSONObject("arg").put("bass", "" + bassSeekBar.getProgress());
                                        argInfo.optJSONObject("arg").put("treble", "" + trebleSeekBar.getProgress());
                                        refreshActionParamterView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Mirror of the bass listener for the treble bar; it also stores both
                            // values on release.
                            trebleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    if (fromUser) {
                                        trebleTextView.setText("高音:" + progress);
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    try {
                                        argInfo.optJSONObject("arg").put("bass", "" + bassSeekBar.getProgress());
                                        argInfo.optJSONObject("arg").put("treble", "" + trebleSeekBar.getProgress());
                                        refreshActionParamterView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                        // Wraps the current arg in an EQ holder for the host's editor; the result
                        // returns through modifyEQ.
                        case "SetMusicVolumeEq":{
                            if(BASettingSceneModifyActionContentView.this.mCallBack != null){
                                BASettingSceneModifyActionContentView.this.mCallBack.settingSceneModifyActionContentViewSelectEQAction(BASettingSceneModifyActionContentView.this,
                                        new BASoundEffectEQDataHolder(argInfo.optJSONObject("arg")));
                            }
                        }
                        break;

                        // Asks for a delay in seconds. On confirm the text must be non-empty,
                        // digits only and at most six characters long before it is stored as the
                        // delayTime string.
                        case "DelaySceneAction":{
                            final EditText tmp = new EditText(getContext());
                            tmp.setHint("请输入时间");
                            tmp.setGravity(Gravity.CENTER);
                            tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            TextView txtView = new TextView(getContext());
                            txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            txtView.setText("延迟执行时间（秒）");
                            txtView.setTextSize(20);
                            txtView.setPadding(40, 40, 40, 40);
                            txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                            new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                    .setCustomTitle(txtView)
                                    .setIcon(R.drawable.main_page_mini_player_default_icon)
                                    .setView(tmp)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String inputString = tmp.getText().toString();
                                            // The pattern also matches an empty string, so
                                            // emptiness is checked separately. Example: "12a" and
                                            // "" are rejected, "1234567" fails the length rule,
                                            // "120" is stored as "120" and "007" is stored
                                            // unchanged.
                                            Pattern pattern = Pattern.compile("^[0-9]*$");
                                            Matcher matcher = pattern.matcher(inputString);
                                            boolean isDigits = matcher.matches();
                                            if (inputString.length() <= 0 || !isDigits) {
                                                ToastUtil.showToast(getActivity(), "修改失败，请有效的输入正整数。", Toast.LENGTH_SHORT);
                                            } else {
                                                if (inputString.length() > 6) {
                                                    ToastUtil.showToast(getActivity(), "时间最长不能超过6位数", Toast.LENGTH_SHORT);
                                                } else {
                                                    try {
                                                        argInfo.optJSONObject("arg").put("delayTime", inputString);
                                                        refreshActionParamterView();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // The dialog closes whether or not the input was
                                            // accepted, so after a rejected entry the user has to
                                            // tap the text again.
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        break;
                        // Same flow as the delay dialog, but for delayCloseAfterTimes in minutes
                        // and limited to three digits: "999" is accepted and "1000" is rejected.
                        case "ModifyDelayCloseTimer":{
                            final EditText tmp = new EditText(getContext());
                            tmp.setHint("请输入时间");
                            tmp.setGravity(Gravity.CENTER);
                            tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            TextView txtView = new TextView(getContext());
                            txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            txtView.setText("延迟关机时间（分）");
                            txtView.setTextSize(20);
                            txtView.setPadding(40, 40, 40, 40);
                            txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                            new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                    .setCustomTitle(txtView)
                                    .setIcon(R.drawable.main_page_mini_player_default_icon)
                                    .setView(tmp)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String inputString = tmp.getText().toString();
                                            Pattern pattern = Pattern.compile("^[0-9]*$");
                                            Matcher matcher = pattern.matcher(inputString);
                                            boolean isDigits = matcher.matches();
                                            if (inputString.length() <= 0 || !isDigits) {
                                                ToastUtil.showToast(getActivity(), "修改失败，请有效的输入正整数。", Toast.LENGTH_SHORT);
                                            } else {
                                                if (inputString.length() > 3) {
                                                    ToastUtil.showToast(getActivity(), "时间最长不能超过3位数", Toast.LENGTH_SHORT);
                                                } else {
                                                    try {
                                                        argInfo.optJSONObject("arg").put("delayCloseAfterTimes", inputString);
                                                        refreshActionParamterView();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        break;
                        // Cycles normal, circle, shuffle, single, then back to normal. An
                        // unrecognised mode stays as it is, and the refresh then leaves the text
                        // unchanged.
                        case "SetPlayMode":{
                            String playMode= argInfo.optJSONObject("arg").optString("playMode");
                            switch (playMode){
                                case "normal":
                                    argInfo.optJSONObject("arg").put("playMode", "circle");
                                    break;
                                case "circle":
                                    argInfo.optJSONObject("arg").put("playMode", "shuffle");
                                    break;
                                case "shuffle":
                                    argInfo.optJSONObject("arg").put("playMode", "single");
                                    break;
                                case "single":
                                    argInfo.optJSONObject("arg").put("playMode", "normal");
                                    break;
                                default:
                                    break;
                            }
                            refreshActionParamterView();
                        }
                        break;
                        // Asks for a volume. Only digit strings of at most two characters with a
                        // value from 0 to 31 are stored.
                        case "SetVolume":{
                            final EditText tmp = new EditText(getContext());
                            tmp.setHint("请输入音量");
                            tmp.setGravity(Gravity.CENTER);
                            tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            TextView txtView = new TextView(getContext());
                            txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                            txtView.setText("音量（0-31）");
                            txtView.setTextSize(20);
                            txtView.setPadding(40, 40, 40, 40);
                            txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                            new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                    .setCustomTitle(txtView)
                                    .setIcon(R.drawable.main_page_mini_player_default_icon)
                                    .setView(tmp)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String inputString = tmp.getText().toString();
                                            Pattern pattern = Pattern.compile("^[0-9]*$");
                                            Matcher matcher = pattern.matcher(inputString);
                                            boolean isDigits = matcher.matches();
                                            if (TextUtils.isEmpty(inputString) || !isDigits) {
                                                ToastUtil.showToast(getActivity(), "修改失败，请有效的输入正整数。", Toast.LENGTH_SHORT);
                                            } else {
                                                // The length test runs first and short-circuits, so
                                                // parseInt only ever sees one or two digits.
                                                // Example: "31" is stored, "32" is rejected by the
                                                // range test, "100" by the length test, and "05" is
                                                // stored as "05".
                                                if (inputString.length() > 2 || Integer.parseInt(inputString) < 0 || Integer.parseInt(inputString) > 31) {
                                                    ToastUtil.showToast(getActivity(), "音量为0-31之间的正整数", Toast.LENGTH_SHORT);
                                                } else {
                                                    try {
                                                        argInfo.optJSONObject("arg").put("volume", inputString);
                                                        refreshActionParamterView();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        break;
                        // Cycles cloudMusic, localMusic, storyTelling, newsCenter, fm, aux, then
                        // back to cloudMusic; any unknown value restarts at cloudMusic.
                        case "SetAudioSource":{
                            String musicType= argInfo.optJSONObject("arg").optString("audioSource");
                            switch (musicType){
                                case "cloudMusic":
                                    argInfo.optJSONObject("arg").put("audioSource", "localMusic");
                                    break;
                                case "localMusic":
                                    argInfo.optJSONObject("arg").put("audioSource", "storyTelling");
                                    break;
                                case "storyTelling":
                                    argInfo.optJSONObject("arg").put("audioSource", "newsCenter");
                                    break;
                                case "newsCenter":
                                    argInfo.optJSONObject("arg").put("audioSource", "fm");
                                    // Entering fm or aux also writes id "0". Later steps do not
                                    // remove id, so it stays in arg as the cycle continues.
                                    argInfo.optJSONObject("arg").put("id", "0");
                                    break;
                                case "fm":
                                    argInfo.optJSONObject("arg").put("audioSource", "aux");
                                    argInfo.optJSONObject("arg").put("id", "0");
                                    break;
                                case "aux":
                                    argInfo.optJSONObject("arg").put("audioSource", "cloudMusic");
                                    break;
                                default:
                                    argInfo.optJSONObject("arg").put("audioSource", "cloudMusic");
                                    break;
                            }
                            refreshActionParamterView();
                        }
                        break;

                        default:
                            break;
                    }
                    // Runs after every branch. For the dialog cases it redraws the unchanged value
                    // now, and their confirm handlers redraw again after writing.
                    refreshActionParamterView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Index order here defines the wheel positions: 0 power, 1 delayed run, 2 media, 3 play
        // mode, 4 sound effect, 5 delayed shutdown, 6 volume, 7 audio source.
        List<String> labels = new ArrayList<>();
        labels.add("设置开关机");
        labels.add("设置延时执行");
        labels.add("设置播放媒体");
        labels.add("设置播放模式");
        labels.add("设置音效");
        labels.add("设置延时关机");
        labels.add("设置音量");
        labels.add("设置音源");

        actionListView.setLabels(labels);
        actionListView.setWheelItemLayout(R.layout.cycle_wheel_center_item_view, R.id.cycle_wheel_center_item_text_view);
        // A failure in setWheelSize is only logged, and the rest of the wheel setup still runs.
        try {
            actionListView.setWheelSize(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionListView.setCycleEnable(false);
        actionListView.setAlphaGradual(0.6f);
        // Color.alpha(0) returns 0, which as a color int is fully transparent, so the divider and
        // the solid fill are invisible.
        actionListView.setDivider(Color.alpha(0), 2);
        actionListView.setSolid(Color.alpha(0), Color.alpha(0));
        actionListView.setLabelColor(Color.WHITE);
        // Runs before the selection listener below is attached, so the initial setSelection taken
        // from argInfo cannot reach that listener and reset arg.
        refreshActionInfo();

        // Choosing a different type replaces arg with fresh defaults; choosing the type already
        // set keeps the existing arg, so edits survive. channelList is never touched here, so the
        // room choice carries over between types.
        actionListView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                try {
                    switch (position){
                        case 0: //设置开关机
                            // Default for power: devStat open.
                            if(!argInfo.optString("actionName").equals("SetDevStat")){
                                argInfo.put("actionName", "SetDevStat");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("devStat","open");
                            }
                            break;
                        case 1: //设置延时执行
                            // Default delay is the string "3", shown as 3 seconds.
                            if(!argInfo.optString("actionName").equals("DelaySceneAction")){
                                argInfo.put("actionName", "DelaySceneAction");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("delayTime","3");
                            }
                            break;
                        case 2: //设置播放媒体
                            // PlayScene starts with an empty arg, so the text shows the prompt to
                            // pick media until the host supplies albumSet.
                            if(!argInfo.optString("actionName").equals("PlayScene")){
                                argInfo.put("actionName", "PlayScene");
                                argInfo.put("arg",new JSONObject());
                            }
                            break;
                        case 3: //设置播放模式
                            if(!argInfo.optString("actionName").equals("SetPlayMode")){
                                argInfo.put("actionName", "SetPlayMode");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("playMode","circle");
                            }
                            break;
                        case 4: //设置音效
                            // Position 4 stands for two action names. If either is already set
                            // nothing changes, so the device check below only runs when switching
                            // from another type.
                            if(!argInfo.optString("actionName").equals("SetBassTreble") && !argInfo.optString("actionName").equals("SetMusicVolumeEq")){
                                // A device type equal to "BA5" gets the bass and treble action
                                // with bass "5" and treble "15"; any other type gets the EQ action
                                // built from a default holder's JSON.
                                if(BADataCenter.getInstance().deviceType().equals("BA5")){
                                    argInfo.put("actionName", "SetBassTreble");
                                    argInfo.put("arg",new JSONObject());
                                    argInfo.optJSONObject("arg").put("bass","5");
                                    argInfo.optJSONObject("arg").put("treble","15");
                                }else {
                                    argInfo.put("actionName", "SetMusicVolumeEq");
                                    argInfo.put("arg",new BASoundEffectEQDataHolder().toJSONObject());
                                }
                            }
                            break;
                        case 5: //设置延时关机
                            // Default shutdown delay is the string "3", shown in minutes.
                            if(!argInfo.optString("actionName").equals("ModifyDelayCloseTimer")){
                                argInfo.put("actionName", "ModifyDelayCloseTimer");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("delayCloseAfterTimes","3");
                            }
                            break;
                        case 6: //设置音量
                            // Default volume is "15", inside the 0..31 range the volume dialog
                            // enforces.
                            if(!argInfo.optString("actionName").equals("SetVolume")){
                                argInfo.put("actionName", "SetVolume");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("volume","15");
                            }
                            break;
                        case 7: //设置音源
                            // Default source is cloudMusic, the first step of the audio source
                            // cycle.
                            if(!argInfo.optString("actionName").equals("SetAudioSource")){
                                argInfo.put("actionName", "SetAudioSource");
                                argInfo.put("arg",new JSONObject());
                                argInfo.optJSONObject("arg").put("audioSource","cloudMusic");
                            }
                            break;
                        default:
                            break;
                    }
                    // Redraws the parameter text for both a changed and an unchanged type.
                    refreshActionParamterView();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Reports the live argInfo to the host and then leaves. The host gets the same object, not
        // a copy, and no further edits follow once the fragment is popped.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BASettingSceneModifyActionContentView.this.mCallBack.settingSceneModifyActionContentViewChangeDidAction(BASettingSceneModifyActionContentView.this, argInfo);

                BASettingSceneModifyActionContentView.this.getFragmentManager().popBackStack();
            }
        });

        // Returning true consumes every touch that reaches the root, so none passes to views lying
        // underneath in the same container.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return contentView;
    }

    /**
     * Full redraw of the room text, the wheel position and the parameter text from argInfo; it
     * needs onCreateView to have run.
     */
    public void refreshActionInfo(){
        refreshChannelListTextView();
        refreshActionTypeView();
        refreshActionParamterView();
    }

    /**
     * Renders arg for the current actionName. An unknown actionName leaves the text as it was.
     */
    public void refreshActionParamterView(){
        switch (argInfo.optString("actionName")) {
            case "SetDevStat": { //设置开关机
                String devStat = argInfo.optJSONObject("arg").optString("devStat");
                actionInfoTextView.setText("设置开关机:" + (devStat.equals("open") ? "开机" : "关机"));
            }
            break;
            case "SetBassTreble": { //设置音效
                String bass = argInfo.optJSONObject("arg").optString("bass");
                String treble = argInfo.optJSONObject("arg").optString("treble");
                actionInfoTextView.setText("设置低音:" + bass + " 设置高音:" + treble);
            }
            break;
            case "DelaySceneAction": { //设置延时执行
                String delayTime = argInfo.optJSONObject("arg").optString("delayTime");
                actionInfoTextView.setText("设置延时:" + delayTime + "s");
            }
            break;
            case "PlayScene": { //设置播放媒体
                // Only albumSet is shown. Its albumSetTypeName picks the data holder whose name
                // field is displayed; a missing albumSet or an unknown type shows the not-set
                // prompt. The media key written by modifyMeidaInfo is not displayed.
                JSONObject albumSet = argInfo.optJSONObject("arg").optJSONObject("albumSet");
                if (albumSet != null && albumSet.has("albumSetTypeName")) {
                    switch (albumSet.optString("albumSetTypeName")) {
                        case "cloudAlbumSet":{
                            BACloudSourceAlbumInfoDataHolder dataHolder = new BACloudSourceAlbumInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.albumName));
                        }break;
                        case "cloudSingerSet":{
                            BACloudSourceSingerInfoDataHolder dataHolder = new BACloudSourceSingerInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.singer_name));
                        }break;
                        case "cloudCategorySet":{
                            BACloudSourceCategoryDetailInfoDataHolder dataHolder = new BACloudSourceCategoryDetailInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.title));
                        }break;
                        case "cloudNetRadioSet":{
                            BACloudSourceRadionStationInfoDataHolder dataHolder = new BACloudSourceRadionStationInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.radioName));
                        }break;
                        case "cloudDissSet":{
                            BACloudSourceSongMenuAlbumInfoDataHolder dataHolder = new BACloudSourceSongMenuAlbumInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.dissName));
                        }break;
                        case "localMusicDirSet":{
                            BALocalDirectoryNodeDataHolder dataHolder = new BALocalDirectoryNodeDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.directoryName));
                        }break;
                        case "storyTellingAlbumSet":{
                            BAStoryTellingAlbumInfoDataHolder dataHolder = new BAStoryTellingAlbumInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.mediaName));
                        }break;
                        case "cloudNewsCategorySet":{
                            BANewsCenterCategoryInfoDataHolder dataHolder = new BANewsCenterCategoryInfoDataHolder(albumSet);
                            actionInfoTextView.setText("设置播放媒体:" + (dataHolder.categoryName));
                        }break;
                        default:
                            actionInfoTextView.setText("尚未设置播放媒体，请点击设置。");
                            break;
                    }
                } else {
                    actionInfoTextView.setText("尚未设置播放媒体，请点击设置。");
                }

            }
            break;
            case "SetMusicVolumeEq": { //设置音效
                BASoundEffectEQDataHolder dataHolder = new BASoundEffectEQDataHolder(argInfo.optJSONObject("arg"));
                // The eqType "UserDefine" gets a fixed custom label; every other eqType is shown
                // as its raw string.
                actionInfoTextView.setText("设置音效: " + (dataHolder.eqType.equals("UserDefine") ? "自定义音效" : dataHolder.eqType));
            }
            break;
            case "ModifyDelayCloseTimer": { //设置延时关机
                String delayCloseAfterTimes = argInfo.optJSONObject("arg").optString("delayCloseAfterTimes");
                actionInfoTextView.setText("设置延时关机:" + delayCloseAfterTimes + "分");
            }
            break;
            case "SetPlayMode": { //设置播放模式
                String playMode= argInfo.optJSONObject("arg").optString("playMode");
                switch (playMode){
                    case "normal":
                        actionInfoTextView.setText("设置播放模式:顺序播放");
                        break;
                    case "circle":
                        actionInfoTextView.setText("设置播放模式:全部循环");
                        break;
                    case "shuffle":
                        actionInfoTextView.setText("设置播放模式:随机播放");
                        break;
                    case "single":
                        actionInfoTextView.setText("设置播放模式:单曲循环");
                        break;
                    default:
                        break;
                }
            }
            break;
            case "SetVolume": { //设置音量
                String volume = argInfo.optJSONObject("arg").optString("volume");
                actionInfoTextView.setText("设置音量:" + volume);
            }
            break;
            case "SetAudioSource": { //设置音源
                String audioSource= argInfo.optJSONObject("arg").optString("audioSource");
                // Two steps: the source name maps to an index 0..5, or -1 when unknown, and the
                // index picks the label. Example: "fm" gives 4 and shows FM; "" gives -1 and shows
                // the unknown-source label.
                int musicType = -1;
                switch (audioSource){
                    case "cloudMusic":
                        musicType = 0;
                        break;
                    case "localMusic":
                        musicType = 1;
                        break;
                    case "storyTelling":
                        musicType = 2;
                        break;
                    case "newsCenter":
                        musicType = 3;
                        break;
                    case "fm":
                        musicType = 4;
                        break;
                    case "aux":
                        musicType = 5;
                        break;
                    default:
                        musicType = -1;
                        break;
                }
                switch (musicType){
                    case 0:
                        actionInfoTextView.setText("设置音源:云音乐");
                        break;
                    case 1:
                        actionInfoTextView.setText("设置音源:本地音乐");
                        break;
                    case 2:
                        actionInfoTextView.setText("设置音源:语言节目");
                        break;
                    case 3:
                        actionInfoTextView.setText("设置音源:新闻资讯");
                        break;
                    case 4:
                        actionInfoTextView.setText("设置音源:FM");
                        break;
                    case 5:
                        actionInfoTextView.setText("设置音源:AUX");
                        break;
                    default:
                        actionInfoTextView.setText("设置音源:未知音源");
                        break;

                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Inverse of the wheel's onItemSelected mapping: both sound effect action names land on
     * position 4, and an unknown name leaves the wheel where it is.
     */
    public void refreshActionTypeView(){

        switch (argInfo.optString("actionName")){
            case "SetDevStat":
                actionListView.setSelection(0);
                break;
            case "DelaySceneAction":
                actionListView.setSelection(1);
                break;
            case "PlayScene":
                actionListView.setSelection(2);
                break;
            case "SetPlayMode":
                actionListView.setSelection(3);
                break;
            case "SetBassTreble":
            case "SetMusicVolumeEq":
                actionListView.setSelection(4);
                break;
            case "ModifyDelayCloseTimer":
                actionListView.setSelection(5);
                break;
            case "SetVolume":
                actionListView.setSelection(6);
                break;
            case "SetAudioSource":
                actionListView.setSelection(7);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the channelName of every room, each followed by a space. Example: rooms A and B give
     * "A B ", and a room without channelName adds only a space.
     */
    public void refreshChannelListTextView(){
        String actionRooms = "";
        JSONArray channelList = argInfo.optJSONArray("channelList");
        for(int i=0; i<channelList.length(); i++){
            actionRooms += channelList.optJSONObject(i).optString("channelName") + " ";
        }
        actionRoomListTextView.setText("适用于房间:" + actionRooms);
    }

    /**
     * Stores the host's array as the new channelList. The room text is redrawn only when the view
     * exists; the array is stored either way.
     */
    public void modifyChannelList(JSONArray channelList){
        try {
            argInfo.put("channelList", channelList);
            if(actionRoomListTextView != null) {
                String actionRooms = "";
                for(int i = 0; i < channelList.length(); i++) {
                    actionRooms += channelList.optJSONObject(i).optString("channelName") + " ";
                }
                actionRoomListTextView.setText("适用于房间:" + actionRooms);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the picked albumSet and media into the current arg. A null argument leaves that key
     * as it was, and the parameter text is then redrawn.
     */
    public void modifyMeidaInfo(JSONObject albumInfo, JSONObject mediaInfo){
        try {
            if(albumInfo != null) {
                argInfo.optJSONObject("arg").put("albumSet", albumInfo);
            }
            if(mediaInfo != null) {
                argInfo.optJSONObject("arg").put("media", mediaInfo);
            }
            refreshActionParamterView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces arg as a whole with the host's EQ object, so keys not present in eqInfo are
     * dropped. actionName is not changed here.
     */
    public void modifyEQ(JSONObject eqInfo){
        try{
            argInfo.put("arg", eqInfo);
            refreshActionParamterView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

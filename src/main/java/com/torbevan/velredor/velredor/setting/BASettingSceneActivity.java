/*
 * Lists the scenes of the data center's current channel and coordinates a stack of editing
 * fragments layered into one container. onCreate wires up the list, swipe-to-refresh, a long-press
 * delete prompt and, after a one-second delay, the add and back buttons, then fetches the scene
 * list; refreshContentView repeats that fetch after each change. Every sub-screen is added to
 * R.id.setting_scene_content_view on the back stack and reports back through one of the
 * implemented callback interfaces. The activity relays results between those fragments, holding
 * the modify-action view and the album list in two fields while a media or EQ picker is open.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingSceneInfoListViewAdapter;
import com.torbevan.velredor.velredor.collection.BACollectionAlbumFolderListView;
import com.torbevan.velredor.velredor.collection.BACollectionAlbumListView;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASceneListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BASoundEffectEQDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The callback interfaces let each pushed fragment hand its result to this activity, which
 * forwards it to the fragment that opened the picker; the fragments shown here never call each
 * other directly.
 */
public class BASettingSceneActivity extends FragmentActivity implements
        BASettingSceneActionEditListView.Callback,
        BACollectionAlbumListView.SelectAlbumCallback,
        BASettingSceneModifyActionContentView.Callback,
        BASettingSceneSelectRoomListView.Callback,
        BACollectionAlbumFolderListView.Callback,
        BASettingSceneSoundEffectContentView.Callback

{
    private ImageButton backBtn;
    private ImageView addImageView;
    private SwipeRefreshLayout refreshLayout;

    private ListView listView;

    private TextView noneTextView;

    /**
     * Modify-action view that is waiting for a result from the media picker or the EQ screen. It
     * is set in the two select methods below and cleared once that result is applied or the EQ
     * screen is left, so it must be non-null when either result arrives.
     */
    private BASettingSceneModifyActionContentView tmpSceneEditListView = null;
    /**
     * Album list opened during a media pick, kept so the activity can close it after the user
     * chooses an album.
     */
    private BACollectionAlbumListView tmpCollectionAlbumListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba_setting_scene_content_view);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        addImageView = (ImageView) findViewById(R.id.setting_scene_list_add_scene_btn);

        noneTextView = (TextView) findViewById(R.id.setting_scene_list_none_text_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.setting_scene_list_refresh_view);
        // Pull-to-refresh reloads the scene list through the same path used after an add or a
        // delete.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContentView();
                // The spinner is cleared as soon as refreshContentView returns, without waiting
                // for the fetch handler to run, so it does not track how long the reload takes.
                refreshLayout.setRefreshing(false);
            }
        });

        listView = (ListView) findViewById(R.id.music_play_info_scene_info_list_view);
        // Divider height is given in pixels, so it stays one pixel thin on every screen density.
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a scene pushes the action editor for that scene's ID on top of the list,
                // with this activity registered as its callback so its room and modify requests
                // come back here.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                BASettingSceneActionEditListView sceneEditListView = new BASettingSceneActionEditListView();
                sceneEditListView.setmCallBack(BASettingSceneActivity.this);
                sceneEditListView.setSceneID(((BASceneInfoDataHolder)parent.getItemAtPosition(position)).sceneID);
                transaction.add(R.id.setting_scene_content_view, sceneEditListView);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding to the back stack lets the system back key pop the editor and reveal the
                // list again, instead of finishing the activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Both listeners cast the adapter's item to BASceneInfoDataHolder, so the adapter
                // must hold only such items.
                final BASceneInfoDataHolder sceneInfoDataHolder = (BASceneInfoDataHolder) parent.getAdapter().getItem(position);
                TextView txtView = new TextView(BASettingSceneActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                // Confirmation dialog; only the positive button sends a delete, and the negative
                // button just closes it.
                new AlertDialog.Builder(BASettingSceneActivity.this, R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setMessage("您确定要删除此场景吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item was read at long-click time, so a list reload while
                                // the dialog is open does not change which scene is deleted.

                                BADataCenter.getInstance().delScene(BADataCenter.getInstance().currentChannelID, sceneInfoDataHolder.sceneID, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        // On success the whole list is fetched again rather than
                                        // the row being removed locally, so the view follows the
                                        // data center's list; on failure the list is left as it
                                        // is.
                                        if (successfully) {
                                            refreshContentView();
                                        } else {
                                            ToastUtil.showToast(BASettingSceneActivity.this, "删除场景失败", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                                // The dialog closes right after the request is issued; the outcome
                                // is reported later through the handler above, by a list reload or
                                // a toast.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the editor.
                return true;
            }
        });

        backBtn = (ImageButton) findViewById(R.id.setting_scene_list_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder handler for the first second: pressing the on-screen back button
                // only shows a loading notice until the delayed runnable below swaps in the
                // handler that finishes the activity. The system back key is not affected.
                ToastUtil.showToast(BASettingSceneActivity.this, "正在加载数据，请稍后。", Toast.LENGTH_SHORT);
            }
        });


        // 延时1秒后再启用添加和返回按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the main thread, so this runnable runs on the UI
                // thread 1000 ms after onCreate; until then the add button has no listener and
                // taps on it do nothing.
                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog with an inline EditText for the new scene name; its title view is
                        // built the same way as the delete prompt's.
                        final EditText tmp = new EditText(BASettingSceneActivity.this);
                        tmp.setHint("请输入场景名称");
                        tmp.setGravity(Gravity.CENTER);
                        tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        TextView txtView = new TextView(BASettingSceneActivity.this);
                        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        txtView.setText("请输入场景名称，长度在1-10个字符。");
                        txtView.setTextSize(20);
                        txtView.setPadding(40, 40, 40, 40);
                        txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                        new AlertDialog.Builder(BASettingSceneActivity.this, R.style.Translucent_NoTitle)
                                .setCustomTitle(txtView)
                                .setView(tmp)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The text is trimmed before the check, so "  abc  " is
                                        // measured as "abc" (length 3) and a name made only of
                                        // spaces counts as empty. Length is counted in UTF-16
                                        // chars, and each allowed character is one char, so ten
                                        // Chinese characters pass and eleven fail.
                                        String content = tmp.getText().toString().trim();
                                        if (TextUtils.isEmpty(content) || content.length() > 10) {
                                            ToastUtil.showToast(BASettingSceneActivity.this, "场景名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                        } else {
                                            // Allows only ASCII letters, digits and CJK Unified
                                            // Ideographs U+4E00 to U+9FA5, at least one of them.
                                            // For example "客厅1" matches, while "Living Room" fails
                                            // on the space, as does any punctuation.
                                            String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
                                            Pattern pattern = Pattern.compile(regex);
                                            Matcher match = pattern.matcher(content);
                                            if (match.matches()) {
                                                // The scene is created in the current channel, the
                                                // same one whose list is shown, and a success
                                                // reloads the list before the toast appears.
                                                BADataCenter.getInstance().addScene(BADataCenter.getInstance().currentChannelID, content, new BADataCenter.OnJSONResponseHandler() {
                                                    @Override
                                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                        if (successfully) {
                                                            refreshContentView();
                                                            ToastUtil.showToast(BASettingSceneActivity.this, "场景创建成功", Toast.LENGTH_SHORT);
                                                        } else {
                                                            ToastUtil.showToast(BASettingSceneActivity.this, "场景创建失败，请重试。", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                });
                                            } else {
                                                ToastUtil.showToast(BASettingSceneActivity.this, "场景名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        // This runs after every branch, so the dialog closes
                                        // whether the name was rejected or sent, and a rejected
                                        // name has to be typed again.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });

                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // backBtnDidAction only calls finish, so any fragments still on the back
                        // stack go away with the activity rather than being popped one by one.
                        backBtnDidAction();
                    }
                });
            }
        }, 1000);

        // Initial load. The response is cast to BASceneListDataHolder only on success; an empty
        // list shows the empty-state text, and the adapter is built from the returned holder.
        BADataCenter.getInstance().fetchSceneList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BASceneListDataHolder dataHolder = (BASceneListDataHolder) response;

                    noneTextView.setVisibility(dataHolder.sceneListCount() > 0 ? View.GONE : View.VISIBLE);
                    listView.setAdapter(new BASettingSceneInfoListViewAdapter(BASettingSceneActivity.this, dataHolder));
                } else {
                    ToastUtil.showToast(BASettingSceneActivity.this, "获取场景列表失败，请重试。", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    public void refreshContentView() {
        // Same logic as the initial load in onCreate, run after pull-to-refresh and after a
        // successful add or delete. Each success installs a fresh adapter, and on failure the
        // previous adapter stays in place.
        BADataCenter.getInstance().fetchSceneList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BASceneListDataHolder dataHolder = (BASceneListDataHolder) response;

                    noneTextView.setVisibility(dataHolder.sceneListCount() > 0 ? View.GONE : View.VISIBLE);
                    listView.setAdapter(new BASettingSceneInfoListViewAdapter(BASettingSceneActivity.this, dataHolder));
                } else {
                    ToastUtil.showToast(BASettingSceneActivity.this, "获取场景列表失败，请重试。", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 返回按钮点击事件
     */
    private void backBtnDidAction() {
        finish();
    }


    // 修改媒体信息Fragment回调
    @Override
    public void collectionAlbumContentViewDidSelectAlbum(JSONObject info) {
        // Final step of a media pick: the album info goes to the modify-action view saved in
        // settingSceneModifyActionContentViewSelectMediaAction, and then the album list is told to
        // go back.
        tmpSceneEditListView.modifyMeidaInfo(info, null);
        tmpCollectionAlbumListView.backBtnDidAction();

        // Both references are cleared so the next media pick starts from fresh state.
        tmpCollectionAlbumListView = null;
        tmpSceneEditListView = null;
    }

    // 编辑场景Fragment回调
    @Override
    public void settingSceneEditListContentViewModifySceneDidAction(BASettingSceneActionEditListView contentView, JSONObject actionInfo, int position) {
        // Opens the action detail screen and hands it the edit list and the row position, so
        // settingSceneModifyActionContentViewChangeDidAction can write the edit back into that
        // row.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BASettingSceneModifyActionContentView actionContentView = new BASettingSceneModifyActionContentView();
        actionContentView.setSettingSceneActionEditListView(contentView);
        actionContentView.setPosition(position);
        actionContentView.setArgInfo(actionInfo);
        actionContentView.setmCallBack(this);

        transaction.add(R.id.setting_scene_content_view, actionContentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void settingSceneEditListContentViewSelectRoomListAction(BASettingSceneActionEditListView contentView, JSONArray channelList) { // 编辑场景 -> 选择房间

        // Room picker opened from the scene editor; only its edit-list reference is set, so its
        // result goes to modifyActionRooms.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BASettingSceneSelectRoomListView selectRoomListView = new BASettingSceneSelectRoomListView();

        selectRoomListView.setDefaultChannels(channelList);
        selectRoomListView.setmCallBack(this);
        selectRoomListView.setSettingSceneActionEditListView(contentView);

        transaction.add(R.id.setting_scene_content_view, selectRoomListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void settingSceneModifyActionContentViewSelectMediaAction(BASettingSceneModifyActionContentView contentView) {    // 修改动作 -> 修改多媒体

        // Saved before the picker opens because the album chosen two screens later, after the
        // folder list and then the album list, arrives through
        // collectionAlbumContentViewDidSelectAlbum, which has no other path to this view.
        tmpSceneEditListView = contentView;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BACollectionAlbumFolderListView baCollectionAlbumFolderListView = new BACollectionAlbumFolderListView();
        baCollectionAlbumFolderListView.setmCallBack(this);
        // Puts the folder list in music-selection mode; the flag is passed on to the album list in
        // collectionAllAlbumListViewDidSelectAlbum.
        baCollectionAlbumFolderListView.setSelectMusic(true);

        transaction.add(R.id.setting_scene_content_view, baCollectionAlbumFolderListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void settingSceneModifyActionContentViewSelectRoomListAction(BASettingSceneModifyActionContentView contentView, JSONArray channelList) {  // 修改动作 -> 选择房间

        // The same room picker, opened from the action detail screen; here only the modify-action
        // reference is set, so its result goes to modifyChannelList.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BASettingSceneSelectRoomListView selectRoomListView = new BASettingSceneSelectRoomListView();

        selectRoomListView.setDefaultChannels(channelList);
        selectRoomListView.setmCallBack(this);
        selectRoomListView.setSettingSceneModifyActionContentView(contentView);

        transaction.add(R.id.setting_scene_content_view, selectRoomListView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void settingSceneModifyActionContentViewSelectEQAction(BASettingSceneModifyActionContentView contentView, BASoundEffectEQDataHolder eqDataHolder) {    // 修改动作 -> 修改EQ

        // Saved so settingSoundEffectContentViewRequestSaveSoundEffect can deliver the EQ change;
        // it stays set until the EQ screen reports its back button.
        tmpSceneEditListView = contentView;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BASettingSceneSoundEffectContentView soundEffectContentView = new BASettingSceneSoundEffectContentView();

        // The action's current EQ values are handed in so the screen starts from them.
        soundEffectContentView.setSoundEffectEQDataHolder(eqDataHolder);
        soundEffectContentView.setmCallBack(this);

        transaction.add(R.id.setting_scene_content_view, soundEffectContentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void settingSceneModifyActionContentViewChangeDidAction(BASettingSceneModifyActionContentView contentView, JSONObject actionInfo) {
        // Writes the edited action back into the scene editor at the position stored when this
        // screen was opened; for example, editing row 2 in detail updates row 2 of the list.
        contentView.getSettingSceneActionEditListView().modifyActionInfo(actionInfo, contentView.getPosition());
    }

    @Override
    public void settingSceneSelectRoomListViewSelectRoomAction(BASettingSceneSelectRoomListView contentView, JSONArray channelList) {

        // Each of the two open methods above sets exactly one reference on the picker, so only one
        // of these branches runs; if neither is set, the selection is dropped.
        if (contentView.getSettingSceneActionEditListView() != null) {
            contentView.getSettingSceneActionEditListView().modifyActionRooms(channelList);
        }
        if (contentView.getSettingSceneModifyActionContentView() != null) {
            contentView.getSettingSceneModifyActionContentView().modifyChannelList(channelList);
        }
    }

    @Override
    public void collectionAllAlbumListViewDidSelectAlbum(BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder, boolean isSelectMusic) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Album list for the chosen folder, with the selection mode passed through from the folder
        // list; its album choice arrives in collectionAlbumContentViewDidSelectAlbum.
        BACollectionAlbumListView contentView = new BACollectionAlbumListView();
        contentView.setsCallBack(this);
        contentView.setFolderInfoDataHolder(folderInfoDataHolder);
        contentView.setSelectMusic(isSelectMusic);

        transaction.add(R.id.setting_scene_content_view, contentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();

        // Stored so that callback can close this list after the pick; commit runs asynchronously,
        // but the fragment object can already serve as a reference.
        tmpCollectionAlbumListView = contentView;
    }

    @Override
    public void settingSoundEffectContentViewRequestSaveSoundEffect(BASettingSceneSoundEffectContentView contentView, JSONObject eqInfo) {
        // The reference is not cleared here, so each save made while the EQ screen stays open goes
        // to the same modify-action view.
        tmpSceneEditListView.modifyEQ(eqInfo);
    }

    @Override
    public void settingSoundEffectContentViewBackBtnDidAction(BASettingSceneSoundEffectContentView contentView) {
        // Leaving the EQ screen ends the EQ session, and this is the only place where that
        // reference is cleared after an EQ pick.
        tmpSceneEditListView = null;
    }


}

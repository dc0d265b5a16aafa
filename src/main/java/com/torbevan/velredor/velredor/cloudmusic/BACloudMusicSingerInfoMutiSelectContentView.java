/*
 * Shows a singer's song list in multi-select mode and acts on whichever songs are checked. The
 * list adapter holds the selection. Each bottom button reads the checked rows back from it and
 * copies every row's singerSongInfo into a JSONArray. That array is then sent to BADataCenter to
 * play, download, or add to the current channel's play list or a favourite folder. "Add to" hands
 * a BACloudMusicMutiSelectAddToContentView to the host through mCallBack, and the user's choice
 * comes back to mutiSelectAddToPopViewDidSelectAddType. Both setSongAllListDataHolder and
 * setmCallBack must be called before the view is created or the add button is tapped.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSingerInfoMutiSelectListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements the add-to view's Callback so that it can report the chosen target back here, where
 * the current selection is read.
 */
public class BACloudMusicSingerInfoMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback{

    private View contentView;

    private RelativeLayout headContentView;
    private LinearLayout subContentView;
    private ListView mutiSelectListView;

    private TextView titleTextView;
    private ImageButton backBtn;
    private Button selectBtn;

    private Button playAllBtn;
    private Button downloadBtn;
    private Button addToBtn;

    /**
     * Read only once, in onCreateView, to build the adapter, so assigning a new holder after the
     * view exists does not reach the list.
     */
    private BACloudSourceSingerSongListDataHolder songAllListDataHolder;

    public void setSongAllListDataHolder(BACloudSourceSingerSongListDataHolder songListDataHolder) {
        this.songAllListDataHolder = songListDataHolder;
    }

    /**
     * The host decides how the add-to view is presented; this fragment only builds that view and
     * wires itself in as its callback.
     */
    public interface Callback{
        void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView addToContentView);
    }

    /**
     * Dereferenced without a null check when the add button is tapped with a non-empty selection.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //云音乐列表的多选
        this.contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view,
                                            container,
                                            false);
        this.headContentView = (RelativeLayout) this.contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        this.subContentView = (LinearLayout) this.contentView.findViewById(R.id.cloud_music_mutiselect_content_view);

        this.mutiSelectListView = (ListView) this.contentView.findViewById(R.id.cloud_music_mutiselect_view);
        // Every handler below fetches this adapter back through getAdapter() and a cast, so the
        // adapter is the only place that holds selection state.
        this.mutiSelectListView.setAdapter(new BACloudMusicSingerInfoMutiSelectListViewAdapter(this.getActivity(), this.songAllListDataHolder));
        this.mutiSelectListView.setDividerHeight(1);
        this.mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                BACloudMusicSingerInfoMutiSelectListViewAdapter adapter = (BACloudMusicSingerInfoMutiSelectListViewAdapter) parent.getAdapter();
                // Passes the tapped row's data holder to the adapter, which updates its own
                // selection for that song.
                adapter.didSelectSongInfo((BACloudSourceSingerSongInfoDataHolder) adapter.getItem(position));
            }
        });

        this.titleTextView = (TextView) this.contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);

        //返回
        this.backBtn = (ImageButton) this.contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack to return to the previous screen.
                getFragmentManager().popBackStack();
            }
        });
        //全选
        this.selectBtn = (Button) this.contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // The button's selected flag records whether "select all" is active. Only this button's
        // own clicks change it; tapping single rows does not.
        this.selectBtn.setSelected(false);
        this.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the branch tests the new value. For example, a
                // first tap goes from false to true, selects every row and switches the label to
                // the cancel text.
                selectBtn.setSelected(!selectBtn.isSelected());
                if (selectBtn.isSelected()) {
                    //全选
                    selectBtn.setText("取消全选");
                    ((BACloudMusicSingerInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter()).selectAll();
                } else {
                    //取消全选
                    selectBtn.setText("全选");
                    ((BACloudMusicSingerInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter()).unselectAll();
                }
            }
        });

        this.playAllBtn = (Button) this.contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        this.playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicSingerInfoMutiSelectListViewAdapter adapter = (BACloudMusicSingerInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // An empty selection goes to the else branch and shows a toast, and no request is
                // made.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    ArrayList<BACloudSourceSingerSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                    // The list is played on BADataCenter's current channel, with null as the
                    // second argument.
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceSingerSongInfoDataHolder dataHolder : dataHolders) {
                        // Songs are appended in the order the adapter returns them, so that order
                        // becomes the play order.
                        playList.put(dataHolder.singerSongInfo);
                    }
                    //播放音乐
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, playList,
                            new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object playInfo, boolean success, Throwable error) {
                                    // Success is silent; only a failed request shows a toast.
                                    if (!success) {
                                        ToastUtil.showToast(getActivity(), "播放云音乐失败，请重试。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行播放", Toast.LENGTH_SHORT);
                }

            }
        });

        this.downloadBtn = (Button) this.contentView.findViewById(R.id.cloud_music_mutiselect_download_btn);
        this.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicSingerInfoMutiSelectListViewAdapter adapter = (BACloudMusicSingerInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // Read once and reused for both the emptiness check and the loop.
                final ArrayList<BACloudSourceSingerSongInfoDataHolder> songInfoDataHolders = adapter.fetchSelectedDataHolders();

                if (songInfoDataHolders.size() > 0) {
                    // The array is sent to the fixed download library named in the call below.
                    JSONArray musicArray = new JSONArray();
                    for (BACloudSourceSingerSongInfoDataHolder dataHolder : songInfoDataHolders) {
                        musicArray.put(dataHolder.singerSongInfo);
                    }

                    //进行下载操作
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", musicArray, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object downLoadInfo, boolean success, Throwable error) {
                            // A success toast says the download is under way, not that it has
                            // finished.
                            if (success) {
                                ToastUtil.showToast(getActivity(), "正在下载...", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(getActivity(), "下载失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });

                } else {
                    ToastUtil.showToast(getActivity(), "请选择需要下载的歌曲", Toast.LENGTH_SHORT);
                }
            }
        });

        this.addToBtn = (Button) this.contentView.findViewById(R.id.cloud_music_mutiselect_add_to_btn);
        this.addToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicSingerInfoMutiSelectListViewAdapter adapter = (BACloudMusicSingerInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // The selected songs are not passed to the add-to view. They are read again from
                // the adapter once a target is chosen, so the selection current at that moment is
                // what gets added.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    //添加到
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    // Registering this fragment is what routes the chosen type back to
                    // mutiSelectAddToPopViewDidSelectAddType.
                    addToContentView.setmCallBack(BACloudMusicSingerInfoMutiSelectContentView.this);
                    mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        //这几行没有实际意义 是为了不让点击穿透
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return this.contentView;
    }

    /**
     * Only "playList" and "collectionList" trigger any work; any other type string does nothing.
     */
    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String type) {
        switch (type) {
            case "playList": {
                // The selection is read now, not when the add button was tapped.
                ArrayList<BACloudSourceSingerSongInfoDataHolder> dataHolders = ((BACloudMusicSingerInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter()).fetchSelectedDataHolders();
                JSONArray playList = new JSONArray();
                for (BACloudSourceSingerSongInfoDataHolder dataHolder : dataHolders) {
                    playList.put(dataHolder.singerSongInfo);
                }
                // Adds the songs to the current channel's play list without starting playback.
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, playList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean success, Throwable error) {
                        if (success) {
                            ToastUtil.showToast(getActivity(), "已添加至播放列表", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getActivity(), "添加至播放列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;
            }
            case "collectionList": {
                //获取收藏列表
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object folderList, boolean success, Throwable error) {
                        // The folder list arrives asynchronously. If the fragment is no longer
                        // attached by then, the dialog and the toast are both skipped.
                        if (getActivity() != null) {
                            if (success) {
                                View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);

                                // On success, the response object is cast directly to the
                                // folder-list holder that backs the dialog's list.
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(getContext(), (BACollectionAudioFolderListDataHolder)(folderList)));

                                // The dialog is shown before the item listener is attached. The
                                // listener captures alertDialog so that it can close the dialog
                                // after a pick.
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                        .setIcon(R.drawable.main_page_mini_player_default_icon)
                                        .setView(inputView).setNegativeButton("取消", null).show();

                                //点击具体某一列表后的操作
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped folder's playListID selects which favourite
                                        // list receives the songs.
                                        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) parent.getAdapter().getItem(position);
                                        //获取列表中指定的item 添加至收藏列表中
                                        BACloudMusicSingerInfoMutiSelectListViewAdapter adapter = (BACloudMusicSingerInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                                        // The selection is read again at the moment of the tap,
                                        // after the dialog has opened.
                                        ArrayList<BACloudSourceSingerSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                                        JSONArray array = new JSONArray();
                                        for (BACloudSourceSingerSongInfoDataHolder dataHolder : dataHolders) {
                                            array.put(dataHolder.singerSongInfo);
                                        }

                                        // The request is asynchronous. The dialog is dismissed
                                        // right after sending it, and the toast appears later when
                                        // the response arrives.
                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, array, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object response, boolean success, Throwable error) {
                                                if (success) {
                                                    ToastUtil.showToast(getActivity(), "已添加至歌单", Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtil.showToast(getActivity(),"添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });

                                        //最后需要对话框消失
                                        alertDialog.dismiss();
                                    }
                                });

                            } else {
                                ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
            // Reached by unrecognised types, and also after the "collectionList" case, which has
            // no break of its own; in both cases nothing happens.
            default:
                break;
        }
    }

}

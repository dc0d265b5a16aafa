/*
 * Shows an album's songs in a multi-select list and applies play, download or add-to actions to
 * the songs the user has selected. The album holder given through setAlbumSongAllListDataHolder
 * feeds the list adapter, which keeps the selection; every action asks the adapter for the
 * selected holders and packs each song's albumSongInfo into a JSONArray for a BADataCenter
 * request, mostly on the current channel. Add-to builds a BACloudMusicMutiSelectAddToContentView,
 * registers this fragment as its callback and passes it to the host through mCallBack. The choice
 * made there returns through mutiSelectAddToPopViewDidSelectAddType. Both setters must be called
 * before the view is used: the holder before onCreateView, the callback before the add-to button
 * is tapped.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicAlbumInfoMutiSelectListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumSongDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class BACloudMusicAlbumInfoMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback{

    /**
     * Source of the songs listed; it is read only once, when onCreateView builds the adapter.
     */
    private BACloudSourceAlbumDataHolder albumSongAllListDataHolder;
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
     * Call before the view is created: the adapter keeps the holder it received in onCreateView,
     * so assigning a new holder afterwards does not change the list on screen.
     */
    public void setAlbumSongAllListDataHolder(BACloudSourceAlbumDataHolder albumSongAllListDataHolder) {
        this.albumSongAllListDataHolder = albumSongAllListDataHolder;
    }

    /**
     * Host that presents the add-to view; only the add-to button uses it, so it must be set before
     * that button is tapped.
     */
    public BACloudMusicAlbumInfoMutiSelectContentView.Callback mCallBack;
    public void setmCallBack(BACloudMusicAlbumInfoMutiSelectContentView.Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public BACloudMusicAlbumInfoMutiSelectContentView() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view, container, false);

        headContentView = (RelativeLayout) contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        subContentView = (LinearLayout) contentView.findViewById(R.id.cloud_music_mutiselect_content_view);

        mutiSelectListView = (ListView) contentView.findViewById(R.id.cloud_music_mutiselect_view);
        // The adapter owns all selection state; every button below and the add-to callback read
        // the chosen songs from it, not from a field here.
        mutiSelectListView.setAdapter(new BACloudMusicAlbumInfoMutiSelectListViewAdapter(getActivity(), albumSongAllListDataHolder));
        mutiSelectListView.setDividerHeight(1);
        mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) parent.getAdapter();
                // Hands the tapped song to the adapter, which records the change in selection.
                adapter.didSelectSongInfo((BACloudSourceAlbumSongDataHolder) adapter.getItem(position));
            }
        });

        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);

        backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack removes this screen and shows whatever the fragment
                // manager displayed before it.
                getFragmentManager().popBackStack();
            }
        });

        selectBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // The button's selected flag records select-all mode and starts off, so the first tap
        // selects every song.
        selectBtn.setSelected(false);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the branch, so the branch acts on the new state: off
                // to on selects all, on to off clears all, and the label is swapped to match.
                selectBtn.setSelected(!selectBtn.isSelected());
                if (selectBtn.isSelected()) {
                    selectBtn.setText("取消全选");
                    BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                    adapter.selectAll();
                } else {
                    selectBtn.setText("全选");
                    BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                    adapter.unselectAll();
                }
            }
        });

        playAllBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // With nothing selected a hint toast is shown and no request is sent.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    ArrayList<BACloudSourceAlbumSongDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceAlbumSongDataHolder dataHolder : dataHolders) {
                        // Songs are added in the order the adapter returns them, and that order
                        // becomes the order of the play list.
                        playList.put(dataHolder.albumSongInfo);
                    }
                    // Only a failure is reported to the user; a successful play shows no toast.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseJSON, boolean success, Throwable throwable) {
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

        downloadBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                ArrayList<BACloudSourceAlbumSongDataHolder> songInfoDataHolders = adapter.fetchSelectedDataHolders();
                // An empty selection shows a hint and skips the download request.
                if (songInfoDataHolders.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (BACloudSourceAlbumSongDataHolder dataHolder : songInfoDataHolders) {
                        array.put(dataHolder.albumSongInfo);
                    }
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", array, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseJSON, boolean success, Throwable throwable) {
                            // A success toast means the request was accepted and the download is
                            // in progress, not that it has finished.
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

        addToBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_add_to_btn);
        addToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // The add-to view opens only when at least one song is selected, so the callback
                // below always starts with a non-empty selection.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    // A new add-to view is created on every tap, with this fragment as its
                    // callback, so the user's choice comes back to
                    // mutiSelectAddToPopViewDidSelectAddType.
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    addToContentView.setmCallBack(BACloudMusicAlbumInfoMutiSelectContentView.this);
                    mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        // A click listener that does nothing makes the root view consume taps, so taps on empty
        // areas do not reach views stacked beneath this fragment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        return contentView;
    }

    /**
     * Called by the add-to view with the chosen destination key; "playList" and "collectionList"
     * are handled, and any other key does nothing.
     */
    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String s) {
        switch (s) {
            case "playList": {
                BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                // The selection is read when the destination is chosen, not when the add-to view
                // was opened.
                ArrayList<BACloudSourceAlbumSongDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                JSONArray array = new JSONArray();
                for (BACloudSourceAlbumSongDataHolder dataHolder : dataHolders) {
                    array.put(dataHolder.albumSongInfo);
                }

                // Adds the songs to the current channel's play list without starting playback.
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, array, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseJSON, boolean success, Throwable throwable) {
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
                // The favorite folders are fetched first, so the user can pick a target folder
                // from the list the server returns.
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseJSON, boolean success, Throwable throwable) {
                        // The response can arrive after the fragment has detached; in that case no
                        // dialog or toast is shown.
                        if (getActivity() != null) {
                            if (success) {
                                View inputView = LayoutInflater.from(BACloudMusicAlbumInfoMutiSelectContentView.this.getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                final ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);
                                // On success responseJSON is treated as the folder list and
                                // becomes the dialog list's data.
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(BACloudMusicAlbumInfoMutiSelectContentView.this.getContext(), (BACollectionAudioFolderListDataHolder) responseJSON));
                                // The dialog is shown before the item listener is attached; the
                                // listener keeps this reference so it can dismiss the dialog after
                                // a pick.
                                final AlertDialog alertDialog = new AlertDialog.Builder(BACloudMusicAlbumInfoMutiSelectContentView.this.getContext(), R.style.Translucent_NoTitle)
                                        .setIcon(R.drawable.main_page_mini_player_default_icon)
                                        .setView(inputView)
                                        .setNegativeButton("取消", null)
                                        .show();
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped folder's playListID is the target of the add
                                        // request.
                                        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) parent.getAdapter().getItem(position);

                                        BACloudMusicAlbumInfoMutiSelectListViewAdapter adapter = (BACloudMusicAlbumInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                                        // The selection is read again at the moment a folder is
                                        // tapped, so it reflects the list as it is then.
                                        ArrayList<BACloudSourceAlbumSongDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                                        JSONArray array = new JSONArray();
                                        for (BACloudSourceAlbumSongDataHolder dataHolder : dataHolders) {
                                            array.put(dataHolder.albumSongInfo);
                                        }

                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, array, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object responseJSON, boolean success, Throwable throwable) {
                                                if (success) {
                                                    ToastUtil.showToast(getActivity(), "已添加至歌单", Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        // The dialog closes as soon as the request is sent; the
                                        // result arrives later as a toast.
                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(BACloudMusicAlbumInfoMutiSelectContentView.this.getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Implemented by the host, which decides how to present the add-to view it is given.
     */
    public interface Callback {
        void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView addToContentView);
    }
}

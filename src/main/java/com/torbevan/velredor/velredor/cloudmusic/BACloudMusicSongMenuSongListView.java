/*
 * Shows the songs of one cloud song menu in a pull-to-refresh list and lets the user play a song,
 * hand the list off for multi-select, or save the whole menu to a favorites folder. The caller
 * must supply the menu with setAlbumInfoDataHolder before the view is created, because
 * onCreateView reads its name and ID straight away. Song data arrives asynchronously from
 * BADataCenter, and each successful fetch installs a fresh adapter. Later actions read the current
 * song list back out of whichever adapter is set. Multi-select is delegated to the Callback owner,
 * while the adapter calls back into this fragment when its collection button is pressed.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongMenuSongListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

public class BACloudMusicSongMenuSongListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BACloudMusicSongMenuSongListViewAdapter.Callback {

    private ListView songListView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton mutiSelectBtn;
    private View contentView;
    /**
     * The menu being shown. Its dissName titles the screen and its dissID keys every song fetch.
     * It stays null until setAlbumInfoDataHolder runs.
     */
    private BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder;

    /**
     * Receiver of the multi-select request. It gets this fragment plus the song list held by the
     * current adapter.
     */
    public Callback mCallBack;

    /**
     * Implemented by the owner, which takes over when the user asks to select several songs at
     * once.
     */
    public interface Callback {
        public void cloudMusicSongMenuSongListViewDidMutiSelect(BACloudMusicSongMenuSongListView songListView, BACloudSourceSongMenuSongListDataHolder songListDataHolder);
    }

    public BACloudMusicSongMenuSongListView() {
    }

    /**
     * Must be called before onCreateView, which dereferences this holder without a null check.
     */
    public void setAlbumInfoDataHolder(BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder) {
        this.albumInfoDataHolder = albumInfoDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_song_category_song_list_view, container, false);
        songListView = (ListView)contentView.findViewById(R.id.cloud_music_song_category_song_list_view_list_view);
        backBtn = (ImageButton)contentView.findViewById(R.id.cloud_music_song_category_song_list_view_back_image_btn);
        titleTextView = (TextView)contentView.findViewById(R.id.cloud_music_song_category_song_list_view_head_text_view);
        titleTextView.setText(albumInfoDataHolder.dissName);
        refreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.cloud_music_song_category_song_list_view_list_refresh_view);
        // A swipe-down gesture on the list triggers onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 never starts playback. Only positions from 1 upward are cast to the song
                // holder and played.
                if (position!=0) {
                    final BACloudSourceSongMenuSongInfoDataHolder categorySongInfoDataHolder = (BACloudSourceSongMenuSongInfoDataHolder)parent.getAdapter().getItem(position);
                    BACloudSourceSongMenuSongListDataHolder categorySongListDataHolder = ((BACloudMusicSongMenuSongListViewAdapter)parent.getAdapter()).getSongListDataHolder();
                    // Tries to play the tapped song within the whole menu list on the current
                    // channel. If that request reports failure, the nested call retries by adding
                    // just this one song and playing it. A toast appears only when both attempts
                    // fail.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, categorySongInfoDataHolder.songMenuSongInfo, categorySongListDataHolder.songList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                            if (!success) {
                                BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, categorySongInfoDataHolder.songMenuSongInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                                        if (!success) {
                                            ToastUtil.showToast(getContext(), "播放失败，请重试!", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        mutiSelectBtn = (ImageButton)contentView.findViewById(R.id.cloud_music_song_category_song_list_view_setting_image_btn);
        mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the first fetch has succeeded, since the adapter, and with
                // it the song list handed to the callback, is only set then.
                if (songListView.getAdapter()!=null) {
                    mCallBack.cloudMusicSongMenuSongListViewDidMutiSelect(BACloudMusicSongMenuSongListView.this,((BACloudMusicSongMenuSongListViewAdapter)songListView.getAdapter()).getSongListDataHolder());
                }
            }
        });

        // This is the initial load. The reply may arrive after the fragment has left its activity,
        // so getActivity() is checked before touching views or the context. On success a new
        // adapter is built from the returned song list, and this fragment registers as its
        // callback so the collection button reaches
        // songCategorySongListViewAdapterCollectionBtnDidAction.
        BADataCenter.getInstance().fetchCloudSourceDissSong(albumInfoDataHolder.dissID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if (getActivity()!=null) {
                    if (success) {
                        BACloudMusicSongMenuSongListViewAdapter songCategorySongListViewAdapter = new BACloudMusicSongMenuSongListViewAdapter(getContext(), (BACloudSourceSongMenuSongListDataHolder) object,albumInfoDataHolder);
                        songCategorySongListViewAdapter.setmCallBack(BACloudMusicSongMenuSongListView.this);
                        songListView.setAdapter(songCategorySongListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "抱歉，暂未获取到分类信息。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // Swallow clicks so they don't fall through to the views underneath
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return contentView;
    }

    /**
     * Returns to the previous screen by popping the top transaction off the fragment manager's
     * back stack.
     */
    private void backBtnDidAction() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        // Repeats the initial fetch. The spinner is stopped before the outcome is handled, so it
        // stops on success and failure alike, but only while the fragment is still attached.
        BADataCenter.getInstance().fetchCloudSourceDissSong(albumInfoDataHolder.dissID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if (getActivity()!=null) {
                    refreshLayout.setRefreshing(false);
                    if (success) {
                        BACloudMusicSongMenuSongListViewAdapter songCategorySongListViewAdapter = new BACloudMusicSongMenuSongListViewAdapter(getContext(), (BACloudSourceSongMenuSongListDataHolder) object, albumInfoDataHolder);
                        songCategorySongListViewAdapter.setmCallBack(BACloudMusicSongMenuSongListView.this);
                        songListView.setAdapter(songCategorySongListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "抱歉，暂未获取到分类信息。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Loads the current channel's favorite folders and shows them in a dialog. Picking a folder
     * saves the menu passed in by the adapter into that folder; this parameter shadows the field
     * of the same name. Nothing is shown if the folder fetch fails.
     */
    @Override
    public void songCategorySongListViewAdapterCollectionBtnDidAction(BACloudMusicSongMenuSongListViewAdapter songCategorySongListViewAdapter, final BACloudSourceSongMenuAlbumInfoDataHolder albumInfoDataHolder) {
        // Like the other callbacks here, this one checks getActivity(), so a reply after
        // detach is ignored.
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if (success && getActivity()!=null) {
                    View alertDialogView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog,null,false);
                    ListView listView = (ListView)alertDialogView.findViewById(R.id.collection_add_list_view);
                    listView.setDividerHeight(1);
                    listView.setAdapter(new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(),(BACollectionAlbumSetFolderListDataHolder)object));

                    // The dialog offers only a cancel button, so tapping a folder row is the only
                    // way to confirm.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).setIcon(R.drawable.main_page_mini_player_default_icon).setView(alertDialogView).setNegativeButton("取消",null).show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder)parent.getAdapter().getItem(position);
                            // The add request takes a JSON array, so the single menu's albumInfo
                            // is wrapped as a one-element list and filed under the
                            // "cloudDissSetList" kind.
                            JSONArray list = new JSONArray();
                            list.put(albumInfoDataHolder.albumInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "cloudDissSetList", list, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                                    if (success) {
                                        ToastUtil.showToast(getActivity(),"已添加至收藏列表",Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(getActivity(),"添加失败",Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply. The outcome is reported later by a toast.
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}

/*
 * Fragment that shows one singer's songs from a cloud source as a paged list. From that list the
 * user can play a song, add the singer to a favorites folder, pull to refresh, or hand the loaded
 * songs to a host for multi-select. The singer is supplied through the setters before
 * onCreateView, which uses its name for the title and its MID for the first fetch of 20 songs.
 * Each successful full load builds a new list adapter with this fragment as its callback, and the
 * adapter calls back here to load more pages or to start the collect flow. All remote work goes
 * through the BADataCenter singleton, using its current channel ID for play and favorites calls.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSingerInfoListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

import org.json.JSONArray;

/**
 * Serves both as the list adapter's callback (paging and the collect button) and as the swipe
 * layout's refresh listener.
 */
public class BACloudMusicSingerInfoContentView extends Fragment implements BACloudMusicSingerInfoListViewAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {
    private View cloudMusicSingerInfoView;

    private ImageButton backBtn;
    private ImageButton mutiSelectBtn;
    private TextView titleTextView;
    private ListView singerInfoListView;
    private SwipeRefreshLayout refreshLayout;

    private String singerName;
    private String singerMID;
    /**
     * Kept only to pass to every adapter this fragment builds; its singer info is not read
     * directly by this class.
     */
    private BACloudSourceSingerInfoDataHolder singerInfoDataHolder;

    /**
     * Must be set before the multi-select button is tapped after a list has loaded, because the
     * click handler calls mCallBack without checking it.
     */
    public void setmCallBack(Callback callBack) {
        this.mCallBack = callBack;
    }

    public Callback mCallBack;

    /**
     * Call this before the view is created: onCreateView reads singerName for the title and
     * singerMID for the first fetch. It copies both values out of the holder and keeps the holder
     * itself for the adapters.
     */
    public void setSingerInfoDataHolder(BACloudSourceSingerInfoDataHolder dataHolder) {
        this.setSingerName(dataHolder.singer_name);
        this.setSingerMID(dataHolder.singer_mid);
        this.singerInfoDataHolder = dataHolder;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerMID(String singerMID) {
        this.singerMID = singerMID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the view returned from onCreateView is attached by the
        // fragment manager.
        cloudMusicSingerInfoView = inflater.inflate(R.layout.ba_cloud_music_singer_info_view, container, false);
        this.backBtn = cloudMusicSingerInfoView.findViewById(R.id.cloud_music_singer_song_list_view_back_image_btn);
        this.titleTextView = cloudMusicSingerInfoView.findViewById(R.id.cloud_music_singer_song_list_view_text_view);
        this.singerInfoListView = cloudMusicSingerInfoView.findViewById(R.id.cloud_music_singer_info_list_view);
        this.refreshLayout = cloudMusicSingerInfoView.findViewById(R.id.cloud_music_singer_info_list_refresh_view);
        this.refreshLayout.setOnRefreshListener(this);
        this.titleTextView.setText(this.singerName);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        this.singerInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 never starts playback; only rows after it are cast to song holders.
                if(position != 0) {
                    final BACloudSourceSingerSongInfoDataHolder songInfoDataHolder = (BACloudSourceSingerSongInfoDataHolder)parent.getItemAtPosition(position);
                    BACloudMusicSingerInfoListViewAdapter adapter = (BACloudMusicSingerInfoListViewAdapter) parent.getAdapter();
                    BACloudSourceSingerSongListDataHolder songListDataHolder = adapter.getSingerAllSongDataHolder();
                    // The first attempt plays the tapped song together with every song the adapter
                    // has loaded so far. If that fails, it falls back to adding only the tapped
                    // song with play, and the failure toast appears only when both attempts fail.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.singerSongInfo, songListDataHolder.singerSongList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object object, boolean successfully, Throwable throwable) {
                            if(!successfully) {
                                BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.singerSongInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object object, boolean successfully, Throwable throwable) {
                                        if(!successfully) {
                                            ToastUtil.showToast(getContext(),"播放失败，请重试!",0);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // The first page is requested at offset 0 with a page size of 20. The handler may run
        // after the fragment has been detached, so a null activity skips all view work.
        BADataCenter.getInstance().fetchCloudSourceSingerSongList(this.singerMID, 0, 20, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object jsonObject, boolean successfully, Throwable throwable) {
                if(getActivity() != null) {
                    if(successfully) {
                        // A new adapter replaces any existing one. Registering this fragment as
                        // its callback lets the adapter request further pages and forward the
                        // collect button.
                        BACloudMusicSingerInfoListViewAdapter adapter = new BACloudMusicSingerInfoListViewAdapter(getContext(), (BACloudSourceSingerSongListDataHolder) jsonObject, singerName, singerMID, singerInfoDataHolder);
                        adapter.setmCallBack(BACloudMusicSingerInfoContentView.this);
                        singerInfoListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(getActivity(), "获取歌曲列表失败", 0);
                    }
                }
            }
        });
        this.mutiSelectBtn = cloudMusicSingerInfoView.findViewById(R.id.cloud_music_singer_song_list_view_setting_image_btn);
        mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first fetch succeeds there is no adapter, so a tap does nothing rather
                // than sending an empty list.
                if(singerInfoListView.getAdapter() != null) {
                    mCallBack.cloudMusicSingerInfoContentViewDidMutiSelect(BACloudMusicSingerInfoContentView.this, ((BACloudMusicSingerInfoListViewAdapter) singerInfoListView.getAdapter()).getSingerAllSongDataHolder());
                }
            }
        });
        // The root view consumes every touch and treats its release as a back action, so touches
        // that no child handles close the fragment.
        this.cloudMusicSingerInfoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    backBtnDidAction();
                }
                return true;
            }
        });
        return ViewPagerFrameLayout.wrap(cloudMusicSingerInfoView);
    }

    /**
     * Pops the fragment back stack. The back button and a release anywhere on the root view both
     * end up here.
     */
    public void backBtnDidAction() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void singerSongListNeedMoreContent(final BACloudMusicSingerInfoListViewAdapter adapter) {
        // The offset is the number of songs already held, so pages follow on from one another. For
        // example, after the first 20 songs the request is offset 20, count 20, and after merging
        // that page the next is offset 40.
        BADataCenter.getInstance().fetchCloudSourceSingerSongList(this.singerMID, ((BACloudMusicSingerInfoListViewAdapter) this.singerInfoListView.getAdapter()).getSingerAllSongDataHolder().singerSongListCount(), 20,new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object jsonObject, boolean successfully, Throwable throwable) {
                if(getActivity() != null) {
                    if (successfully) {
                        // A page with zero songs (or fewer) marks the end of the list, so nothing
                        // is merged and only the "no more songs" toast is shown.
                        if(((BACloudSourceSingerSongListDataHolder)jsonObject).singerSongListCount() <= 0) {
                            ToastUtil.showToast(getContext(), "没有更多歌曲了", 0);
                        } else {
                            // The new page is merged into the adapter's existing holder in place.
                            // notifyDataSetChanged then makes the ListView redraw with the
                            // combined rows.
                            adapter.getSingerAllSongDataHolder().combineSingerSongList((BACloudSourceSingerSongListDataHolder)jsonObject);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "获取歌曲列表失败", 0);
                    }
                }
            }
        });
    }

    /**
     * Fetches the favorites folders for the current channel and shows them in a dialog. Tapping a
     * folder adds this singer's info to that folder under the "cloudSingerSetList" kind.
     */
    @Override
    public void cloudMusicSingerInfoListViewAdapterCollectionBtnDidAction(final BACloudMusicSingerInfoListViewAdapter adapter, final BACloudSourceSingerInfoDataHolder singerInfoDataHolder) {
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object jsonObject, boolean successfully, Throwable throwable) {
                // On failure, or once the fragment is detached, no dialog is shown and no message
                // is given.
                if (successfully && getActivity() != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                    ListView listView = view.findViewById(R.id.collection_add_list_view);
                    listView.setDividerHeight(1);
                    // This local adapter shadows the adapter parameter. Inside this handler,
                    // "adapter" refers to the folder list, not the song list.
                    BACollectionAlbumAddAlertDialogListViewAdapter adapter = new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(), (BACollectionAlbumSetFolderListDataHolder) jsonObject);
                    listView.setAdapter(adapter);
                    // Kept final so the item click handler can dismiss it; show() both displays
                    // the dialog and returns it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                            .setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(view)
                            .setNegativeButton("取消", null)
                            .show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each row of the dialog list is a folder holder, and its folderID
                            // chooses where the singer is added.
                            BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder)parent.getAdapter().getItem(position);
                            JSONArray jsonArray = new JSONArray();
                            // The request sends a one-element array holding only the singer info
                            // from the holder the adapter passed in.
                            jsonArray.put(singerInfoDataHolder.singerInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "cloudSingerSetList", jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object jsonObject, boolean successfully, Throwable throwable) {
                                    if(successfully) {
                                        // This handler does not check whether the fragment is
                                        // still attached before showing the toast.
                                        ToastUtil.showToast(getActivity(), "已添加至收藏列表", 0);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "添加失败", 0);
                                    }
                                }
                            });
                            // The dialog is dismissed as soon as the request is sent, so the
                            // success or failure toast arrives after it has closed.
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Refresh reloads from offset 0 with a new adapter, which drops any extra pages loaded by
        // scrolling. Paging then starts again from 20.
        BADataCenter.getInstance().fetchCloudSourceSingerSongList(this.singerMID, 0, 20, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object jsonObject, boolean successfully, Throwable throwable) {
                if(getActivity() != null) {
                    if(successfully) {
                        BACloudMusicSingerInfoListViewAdapter adapter = new BACloudMusicSingerInfoListViewAdapter(getContext(), (BACloudSourceSingerSongListDataHolder) jsonObject, singerName, singerMID, singerInfoDataHolder);
                        adapter.setmCallBack(BACloudMusicSingerInfoContentView.this);
                        singerInfoListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(getActivity(), "获取歌曲列表失败", 0);
                    }
                    // The spinner is stopped on both success and failure, but only while the
                    // fragment is attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Implemented by the host. It receives this fragment and the song holder with every page
     * merged so far.
     */
    public interface Callback {
        void cloudMusicSingerInfoContentViewDidMutiSelect(BACloudMusicSingerInfoContentView view, BACloudSourceSingerSongListDataHolder dataHolder);
    }
}

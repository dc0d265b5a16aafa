/*
 * Shows a song list as a full-screen multi-select page and runs batch actions on whichever songs
 * the adapter reports as selected. setSongAllListDataHolder must be called before onCreateView,
 * because the list adapter is built from that holder only once, when the view is created. Each
 * action button calls fetchSelectedDataHolders at click time, copies every holder's
 * songMenuSongInfo into a JSONArray and passes it to a BADataCenter request on the current
 * channel. The add-to flow is split across two steps: the add-to button hands a new
 * BACloudMusicMutiSelectAddToContentView to the host through Callback, and the chosen add type
 * returns to this fragment through mutiSelectAddToPopViewDidSelectAddType.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongMenuSongListMutiSelectListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fragment that is also the Callback of the add-to view it creates, so a choice made there is
 * handled here against the same list adapter.
 */
public class BACloudMusicSongMenuSongListMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback {

    /**
     * Implemented by the host, which receives the add-to view this fragment builds; what the host
     * does with that view is up to the host.
     */
    public interface Callback {
        public void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView addToContentView);
    }


    private RelativeLayout headContentView;
    private LinearLayout subContentView;

    private ListView mutiSelectListView;

    private View contentView;

    private TextView titleTextView;
    private ImageButton backBtn;
    private Button selectBtn;

    private Button playAllBtn, downloadBtn, addToBtn;

    /**
     * Must be set through setmCallBack before the add-to button is tapped with songs selected,
     * since that handler calls it without a null check.
     */
    public Callback mCallBack;

    /**
     * Read only in onCreateView, where it is given to the adapter; setting it after the view
     * exists does not refresh the list.
     */
    private BACloudSourceSongMenuSongListDataHolder songAllListDataHolder;

    public void setSongAllListDataHolder(BACloudSourceSongMenuSongListDataHolder songAllListDataHolder) {
        this.songAllListDataHolder = songAllListDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view, container, false);

        headContentView = (RelativeLayout) contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        subContentView = (LinearLayout) contentView.findViewById(R.id.cloud_music_mutiselect_content_view);
        mutiSelectListView = (ListView) contentView.findViewById(R.id.cloud_music_mutiselect_view);

        // The adapter is the only place selection state lives; every handler below gets it back
        // through mutiSelectListView.getAdapter() rather than keeping a field.
        BACloudMusicSongMenuSongListMutiSelectListViewAdapter listViewAdapter = new BACloudMusicSongMenuSongListMutiSelectListViewAdapter(getActivity(), songAllListDataHolder);
        mutiSelectListView.setAdapter(listViewAdapter);
        mutiSelectListView.setDividerHeight(1);
        mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is read from the AdapterView passed in, which is the one set just
                // above; the tapped row's holder is handed to didSelectSongInfo, which owns the
                // toggle.
                BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) adapterView.getAdapter();
                BACloudSourceSongMenuSongInfoDataHolder dataHolder = (BACloudSourceSongMenuSongInfoDataHolder) adapter.getItem(position);
                adapter.didSelectSongInfo(dataHolder);
            }
        });

        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);

        backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving relies on this fragment having been added to the back stack; popping
                // removes it and returns to the previous screen.
                getFragmentManager().popBackStack();
            }
        });

        selectBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // Starts unselected so the first tap takes the select-all branch; the button's selected
        // flag, not the adapter, decides which branch runs.
        selectBtn.setSelected(false);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first and then read, so a tap on an unselected button sets
                // the first label and calls selectAll, and a second tap sets the other label and
                // calls unselectAll.
                selectBtn.setSelected(!selectBtn.isSelected());
                if (selectBtn.isSelected() == true) {
                    selectBtn.setText("取消全选");
                    BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                    adapter.selectAll();
                } else {
                    selectBtn.setText("全选");
                    BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                    adapter.unselectAll();
                }
            }
        });

        playAllBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                // An empty selection only shows a toast; no request is sent, so BADataCenter never
                // receives an empty play list from here.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    ArrayList<BACloudSourceSongMenuSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceSongMenuSongInfoDataHolder dataHolder : dataHolders) {
                        playList.put(dataHolder.songMenuSongInfo);
                    }
                    // Plays the selected songs on currentChannelID with null as the second
                    // argument; a finished response does nothing, and only an unfinished one shows
                    // a retry toast.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseObject, boolean responseFinished, Throwable throwable) {
                            if (responseFinished == true) {
                            } else {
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
            public void onClick(View view) {
                BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                // Unlike the play handler, the selection is fetched once and reused for both the
                // size check and the loop.
                ArrayList<BACloudSourceSongMenuSongInfoDataHolder> songInfoDataHolders = adapter.fetchSelectedDataHolders();
                if (songInfoDataHolders.size() > 0) {
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceSongMenuSongInfoDataHolder dataHolder : songInfoDataHolders) {
                        playList.put(dataHolder.songMenuSongInfo);
                    }
                    // The first argument is a fixed library name string; the toast on success
                    // reports that downloading has started, not that it finished.
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseObject, boolean responseFinished, Throwable throwable) {
                            if (responseFinished) {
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
            public void onClick(View view) {
                BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                // The add-to view is only created when at least one song is selected; the songs
                // themselves are not captured here and are fetched again when a target is chosen.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    // Registers this fragment as the add-to view's Callback, so the selected add
                    // type is delivered to mutiSelectAddToPopViewDidSelectAddType below.
                    addToContentView.setmCallBack(BACloudMusicSongMenuSongListMutiSelectContentView.this);
                    mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        // Swallow clicks so they don't reach views underneath
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return contentView;
    }

    /**
     * Handles the destination chosen in the add-to view; only "playList" and "collectionList" are
     * acted on, any other string falls through the switch with no effect, and a null addType
     * throws NullPointerException from the String switch.
     */
    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String addType) {
        switch (addType) {
            case "playList":
                // The selection is read now, at choice time, so songs toggled after tapping the
                // add-to button are included; there is no empty check here because the add-to
                // button already required a selection.
                BACloudMusicSongMenuSongListMutiSelectListViewAdapter mAdapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                ArrayList<BACloudSourceSongMenuSongInfoDataHolder> dataHolders = mAdapter.fetchSelectedDataHolders();
                JSONArray playList = new JSONArray();
                for (BACloudSourceSongMenuSongInfoDataHolder dataHolder : dataHolders) {
                    playList.put(dataHolder.songMenuSongInfo);
                }
                // Adds the songs to the current channel's play list without starting playback, and
                // reports the outcome with a toast either way.
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, playList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean responseFinished, Throwable throwable) {
                        if (responseFinished) {
                            ToastUtil.showToast(getActivity(), "已添加至播放列表", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getActivity(), "添加至播放列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;
            case "collectionList":
                // Fetches the folders first so the user can pick a target; the songs are only sent
                // after a folder row is tapped in the dialog built below.
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean responseFinished, Throwable throwable) {
                        // The response can arrive after the fragment has been detached; then
                        // getActivity is null and the whole response, success or failure, is
                        // dropped instead of inflating views against a missing context.
                        if (getActivity() != null) {
                            if (responseFinished) {
                                View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);
                                // On success responseObject is expected to be a
                                // BACollectionAudioFolderListDataHolder; any other type fails this
                                // cast with ClassCastException.
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(getContext(), (BACollectionAudioFolderListDataHolder) responseObject));
                                // The dialog is built and shown before the item listener is
                                // attached, so the listener can capture alertDialog and dismiss it
                                // after a pick; its negative button only closes it.
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).setIcon(R.drawable.main_page_mini_player_default_icon).setView(inputView).setNegativeButton("取消", null).show();
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // The tapped row's folder supplies playListID, the
                                        // destination for addFavoriteAudio.
                                        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) adapterView.getAdapter().getItem(position);
                                        BACloudMusicSongMenuSongListMutiSelectListViewAdapter adapter = (BACloudMusicSongMenuSongListMutiSelectListViewAdapter) (mutiSelectListView.getAdapter());
                                        // Selection is read a third time, at the moment a folder
                                        // is tapped, so it reflects any change made while the
                                        // dialog was open.
                                        ArrayList<BACloudSourceSongMenuSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                                        JSONArray array = new JSONArray();
                                        for (BACloudSourceSongMenuSongInfoDataHolder dataHolder : dataHolders) {
                                            array.put(dataHolder.songMenuSongInfo);
                                        }
                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, array, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object responseObject, boolean responseFinished, Throwable throwable) {
                                                if (responseFinished) {
                                                    ToastUtil.showToast(getActivity(), "已添加至歌单", Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        // Dismisses right after sending, without waiting for the
                                        // response; the result is reported later only by the toast
                                        // in the handler above.
                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                // Reached only when the folder fetch did not finish and the
                                // fragment is still attached; no dialog is shown.
                                ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                break;
        }
    }
}

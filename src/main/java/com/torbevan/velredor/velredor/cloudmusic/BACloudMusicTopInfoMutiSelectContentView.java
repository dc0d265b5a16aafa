/*
 * Shows the songs of one top list as a multi-select list and runs a batch action on whichever
 * songs are selected. The songs can be played, downloaded, added to the play queue or added to a
 * favorite folder. The list adapter holds the selection state, and every button reads the
 * selection back from it. Each action copies each selected holder's topSongInfo into a JSONArray
 * and sends it through the BADataCenter singleton. "Add to" goes through two steps: the host,
 * through Callback, shows a chooser fragment, and that fragment reports the choice back through
 * mutiSelectAddToPopViewDidSelectAddType. setTopSongListDataHolder must run before the view is
 * created, and setmCallBack must run before "add to" is pressed.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicRankInfoMutiSelectListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Acts as the chooser's callback, so the add type the user picks comes back into this fragment,
 * where the current selection is available.
 */
public class BACloudMusicTopInfoMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback {

    /**
     * Implemented by the host, which decides how to present the chooser fragment; this fragment
     * only builds the chooser and wires it to itself.
     */
    public interface Callback {
        void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView addToContentView);
    }

    private View contentView;
    /**
     * Stays null until setmCallBack is called. The "add to" button dereferences it, so it must be
     * set before that button can be used.
     */
    public Callback mCallBack;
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
     * Read once, when the adapter is built in onCreateView. Setting a new holder after the view
     * exists does not change the list.
     */
    private BACloudSourceTopDetailDataHolder topSongListDataHolder;
    public BACloudMusicTopInfoMutiSelectContentView() {

    }

    public void setTopSongListDataHolder(BACloudSourceTopDetailDataHolder dataHolder) {
        topSongListDataHolder = dataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view, container, false);

        headContentView = contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        subContentView = contentView.findViewById(R.id.cloud_music_mutiselect_content_view);
        mutiSelectListView = (ListView)contentView.findViewById(R.id.cloud_music_mutiselect_view);
        // The adapter owns the selection. Every handler below gets it back through getAdapter()
        // and a cast, so the adapter type must not change.
        mutiSelectListView.setAdapter(new BACloudMusicRankInfoMutiSelectListViewAdapter(getActivity(), topSongListDataHolder));
        mutiSelectListView.setDividerHeight(1);
        mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)adapterView.getAdapter();
                BACloudSourceTopSongInfoDataHolder topInfoDataHolder = (BACloudSourceTopSongInfoDataHolder)adapter.getItem(i);
                // Passes the tapped holder to the adapter, which keeps the selection state. The
                // fragment keeps no copy of its own.
                adapter.didSelectSongInfo(topInfoDataHolder);
            }
        });
        titleTextView = contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);

        backBtn = contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous entry on the fragment manager's back stack instead of
                // finishing the activity.
                getFragmentManager().popBackStack();
            }
        });

        selectBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // Starts unselected, so the first tap takes the "select all" branch.
        selectBtn.setSelected(false);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected flag also records whether "all" is in effect. It is
                // flipped before the check, so the branch acts on the new state: one tap selects
                // all, the next unselects all, and the label text changes with it.
                selectBtn.setSelected(!selectBtn.isSelected());
                if (selectBtn.isSelected()) {
                    selectBtn.setText("取消全选");
                    BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                    adapter.selectAll();
                } else {
                    selectBtn.setText("全选");
                    BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                    adapter.unselectAll();
                }
            }
        });

        playAllBtn = contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                // With nothing selected, only a toast is shown and no request is sent.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    ArrayList<BACloudSourceTopSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceTopSongInfoDataHolder dataHolder : dataHolders) {
                        // Songs go into the array in the order fetchSelectedDataHolders returns
                        // them.
                        playList.put(dataHolder.topSongInfo);
                    }
                    // Plays the selected songs on the data center's current channel. Only a
                    // failure gives the user feedback.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                            if (!isResponseValid) {
                                ToastUtil.showToast(getActivity(), "播放云音乐失败，请重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行播放", Toast.LENGTH_SHORT);
                }
            }
        });

        downloadBtn = contentView.findViewById(R.id.cloud_music_mutiselect_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                ArrayList<BACloudSourceTopSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                // With an empty selection, a toast asks the user to pick songs and nothing is
                // downloaded.
                if (dataHolders.size() > 0) {
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceTopSongInfoDataHolder dataHolder : dataHolders) {
                        playList.put(dataHolder.topSongInfo);
                    }
                    // The first argument names the download library that receives the songs. Both
                    // success and failure are reported by toast.
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                            if (isResponseValid) {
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

        addToBtn = contentView.findViewById(R.id.cloud_music_mutiselect_add_to_btn);
        addToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter)mutiSelectListView.getAdapter();
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    // A new chooser is made on each tap and given this fragment as its callback.
                    // The host shows it, and the user's choice returns through
                    // mutiSelectAddToPopViewDidSelectAddType.
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    addToContentView.setmCallBack(BACloudMusicTopInfoMutiSelectContentView.this);
                    mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                } else {
                    ToastUtil.showToast(getActivity(), "请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        // Swallow clicks so they don't reach the views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return contentView;
    }

    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String type) {
        switch (type) {
            case "playList":
                BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                ArrayList<BACloudSourceTopSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                JSONArray playList = new JSONArray();
                for (BACloudSourceTopSongInfoDataHolder dataHolder : dataHolders) {
                    playList.put(dataHolder.topSongInfo);
                }
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, playList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                        if (isResponseValid) {
                            ToastUtil.showToast(getActivity(), "已添加至播放列表", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getActivity(), "添加至播放列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;
            case "collectionList":
                // The favorite folders are fetched first, because the dialog lists the folders the
                // user can add to.
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                        // The response can arrive after the fragment has been detached. In that
                        // case getContext() would be null and the dialog could not be built, so
                        // nothing is done.
                        if (getActivity() != null) {
                            if (isResponseValid) {
                                View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);
                                // The response content is taken to be a folder list holder, which
                                // the dialog adapter displays one folder per row.
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(getContext(), (BACollectionAudioFolderListDataHolder) responseContent));
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                        .setIcon(R.drawable.main_page_mini_player_default_icon)
                                        .setView(inputView)
                                        .setNegativeButton("取消", null)
                                        .show();
                                // The listener is attached after show(). This works because taps
                                // only arrive once the dialog is on screen, and the listener needs
                                // the alertDialog reference to close it.
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) adapterView.getAdapter().getItem(i);
                                        BACloudMusicRankInfoMutiSelectListViewAdapter adapter = (BACloudMusicRankInfoMutiSelectListViewAdapter) mutiSelectListView.getAdapter();
                                        // The selection is read again when a folder is tapped, so
                                        // it reflects the list at that moment.
                                        ArrayList<BACloudSourceTopSongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                                        JSONArray array = new JSONArray();
                                        for (BACloudSourceTopSongInfoDataHolder dataHolder : dataHolders) {
                                            array.put(dataHolder.topSongInfo);
                                        }
                                        // Adds the selected songs to the tapped folder, identified
                                        // by its playListID, on the current channel.
                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, array, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object responseContent, boolean isResponseValid, Throwable error) {
                                                if (isResponseValid) {
                                                    ToastUtil.showToast(getActivity(), "已添加至歌单", Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        // The dialog closes as soon as the request is sent. The
                                        // result is reported later by toast, after the dialog is
                                        // gone.
                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                break;
        }
    }

}

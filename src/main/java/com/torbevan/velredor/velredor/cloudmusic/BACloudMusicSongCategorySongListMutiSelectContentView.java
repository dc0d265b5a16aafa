/*
 * Shows a cloud-music category's songs in a multi-select list and acts on the songs the user
 * ticks: select all, play, download, or add to a favourites folder or the play queue. Each action
 * reads the current selection from the list adapter and builds a JSONArray from each selected
 * song's categorySongInfo. It passes that array to the BADataCenter singleton, whose response
 * handler shows a toast. The add button creates an add-to fragment, registers this fragment as
 * that fragment's callback, and hands it to the host through mCallBack. The chosen destination
 * comes back through mutiSelectAddToPopViewDidSelectAddType. setSongAllListDataHolder has to be
 * called before onCreateView, and mCallBack has to be set before the add button is pressed.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicSongCategoryMutiSelectListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategorySongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements the add-to view's Callback so that the destination the user picks there is reported
 * back here, where the selection lives.
 */
public class BACloudMusicSongCategorySongListMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback {
    /**
     * Lets the host display the add-to view; this fragment builds that view but never shows it
     * itself.
     */
    public interface Callback {
        void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView view);
    }

    /**
     * Public and also assigned by setmCallBack; only the add button's click handler reads it, and
     * it calls it without a null check.
     */
    public Callback mCallBack;

    public BACloudMusicSongCategorySongListMutiSelectContentView() {
        super();
    }

    private View contentView;
    private RelativeLayout headContentView;
    private LinearLayout subContentView;
    private TextView titleTextView;
    private Button selectBtn;
    private Button playAllBtn;
    private Button downloadBtn;
    private Button addToBtn;
    private ImageButton backBtn;

    /**
     * Read once in onCreateView to build the adapter, so assigning a new holder after the view
     * exists does not change the list.
     */
    private BACloudSourceCategorySongListDataHolder songAllListDataHolder;
    private ListView mutiSelectListView;

    /**
     * Call this before the fragment's view is created, because onCreateView passes this field to
     * the adapter.
     */
    public void setSongAllListDataHolder(BACloudSourceCategorySongListDataHolder songAllListDataHolder) {
        this.songAllListDataHolder = songAllListDataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the FragmentManager
        // attaches it to the container.
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view, container, false);

        headContentView = (RelativeLayout) contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        subContentView = (LinearLayout) contentView.findViewById(R.id.cloud_music_mutiselect_content_view);
        mutiSelectListView = (ListView) contentView.findViewById(R.id.cloud_music_mutiselect_view);
        // The adapter holds the selection state, and every handler below casts getAdapter() back
        // to this type to read or change it.
        mutiSelectListView.setAdapter(new BACloudMusicSongCategoryMutiSelectListViewAdapter(this.getActivity(), this.songAllListDataHolder));
        mutiSelectListView.setDividerHeight(1);
        mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's holder at position i is handed to the adapter's didSelectSongInfo, and
                // the adapter updates its selection.
                BACloudMusicSongCategoryMutiSelectListViewAdapter adapter = (BACloudMusicSongCategoryMutiSelectListViewAdapter)adapterView.getAdapter();
                adapter.didSelectSongInfo((BACloudSourceCategorySongInfoDataHolder) adapter.getItem(i));
            }
        });
        this.titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);
        this.backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack removes this screen only if the transaction that showed
                // it was added to the back stack.
                BACloudMusicSongCategorySongListMutiSelectContentView.this.getFragmentManager().popBackStack();
            }
        });

        this.selectBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // Starts unselected so that the first tap takes the select-all branch.
        this.selectBtn.setSelected(false);
        this.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own selected flag records select-all mode: it is flipped first and
                // then read. From false, a tap sets it to true, changes the label and calls
                // selectAll; the next tap goes back to false and calls unselectAll. Row clicks do
                // not change this flag.
                BACloudMusicSongCategorySongListMutiSelectContentView.this.selectBtn.setSelected(!BACloudMusicSongCategorySongListMutiSelectContentView.this.selectBtn.isSelected());
                if (BACloudMusicSongCategorySongListMutiSelectContentView.this.selectBtn.isSelected()) {
                    BACloudMusicSongCategorySongListMutiSelectContentView.this.selectBtn.setText("取消全选");
                    ((BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter()).selectAll();
                }
                else {
                    BACloudMusicSongCategorySongListMutiSelectContentView.this.selectBtn.setText("全选");
                    ((BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter()).unselectAll();
                }
            }
        });
        this.playAllBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        this.playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicSongCategoryMutiSelectListViewAdapter adapter = (BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter();
                // An empty selection only shows a prompt toast and makes no request.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    ArrayList<BACloudSourceCategorySongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                    JSONArray playList = new JSONArray();
                    for (final BACloudSourceCategorySongInfoDataHolder dataHolder : dataHolders) {
                        // Songs are added in the order the adapter returns them, which is the
                        // order the play request receives.
                        playList.put(dataHolder.categorySongInfo);
                    }
                    // The play request carries the current channel ID and a null second argument.
                    // Only a failure is shown to the user; a success is silent.
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseObject, boolean isSuccess, Throwable error) {
                            if (!isSuccess) {
                                ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "播放云音乐失败，请重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
                else {
                    ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "请选择歌曲后再进行播放", Toast.LENGTH_SHORT);
                }
            }
        });
        this.downloadBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_download_btn);
        this.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicSongCategoryMutiSelectListViewAdapter adapter = (BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter();
                // The selection is fetched once here and reused for both the size check and the
                // loop.
                ArrayList<BACloudSourceCategorySongInfoDataHolder> songInfoDataHolders = adapter.fetchSelectedDataHolders();
                if (songInfoDataHolders.size() > 0) {
                    JSONArray playList = new JSONArray();
                    for (BACloudSourceCategorySongInfoDataHolder dataHolder : songInfoDataHolders) {
                        playList.put(dataHolder.categorySongInfo);
                    }
                    // Downloads go to a fixed library name given as a string literal. Both the
                    // success and the failure outcome show a toast.
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", playList, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseObject, boolean isSuccess, Throwable error) {
                            if (isSuccess) {
                                ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "正在下载...", Toast.LENGTH_SHORT);
                            }
                            else {
                                ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "下载失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
                else {
                    ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "请选择需要下载的歌曲", Toast.LENGTH_SHORT);
                }
            }
        });

        this.addToBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_add_to_btn);
        this.addToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BACloudMusicSongCategoryMutiSelectListViewAdapter adapter = (BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter();
                // The add-to view is created only when at least one song is selected, so the
                // destination handler is reached with a non-empty selection as of this tap.
                if (adapter.fetchSelectedDataHolders().size() > 0) {
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    // Without this registration the destination chosen in the add-to view would
                    // not reach mutiSelectAddToPopViewDidSelectAddType.
                    addToContentView.setmCallBack(BACloudMusicSongCategorySongListMutiSelectContentView.this);
                    // The host decides how to present the add-to view; this fragment keeps no
                    // reference to it.
                    BACloudMusicSongCategorySongListMutiSelectContentView.this.mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                }
                else {
                    ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        // Swallow clicks so they do not reach views underneath this fragment
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });



        return contentView;
    }

    /**
     * Dispatches on the type string. "collectionList" fetches the favourite folders and shows a
     * picker dialog; "playList" adds the songs to the play queue at once. Any other string does
     * nothing. In both cases the selection is read when the destination is chosen, not when the
     * add button was pressed.
     */
    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String type) {
        switch (type) {
            case "collectionList":
                // The folder list is fetched for the current channel, and the dialog is built only
                // after this response arrives.
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean isSuccess, Throwable error) {
                        // The response can arrive after the fragment is detached. When getActivity
                        // is null, both the dialog and the toast are skipped, because no context
                        // remains to show them.
                        if (BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity() != null) {
                            if (isSuccess) {
                                View inputView = LayoutInflater.from(BACloudMusicSongCategorySongListMutiSelectContentView.this.getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);
                                // On success, responseObject is cast to the folder list holder,
                                // which becomes the dialog list's data.
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(BACloudMusicSongCategorySongListMutiSelectContentView.this.getContext(), (BACollectionAudioFolderListDataHolder) responseObject));
                                // The dialog is kept in a final local so the row-click handler
                                // below can dismiss it. The negative button has no listener and
                                // just closes the dialog.
                                final AlertDialog alertDialog =  new AlertDialog.Builder(BACloudMusicSongCategorySongListMutiSelectContentView.this.getContext(), R.style.Translucent_NoTitle).setIcon(R.drawable.main_page_mini_player_default_icon).setView(inputView).setNegativeButton("取消", null).show();
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // The tapped row's folder holder supplies the playListID
                                        // that the songs are added to.
                                        final BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) adapterView.getAdapter().getItem(i);
                                        BACloudMusicSongCategoryMutiSelectListViewAdapter adapter = (BACloudMusicSongCategoryMutiSelectListViewAdapter) BACloudMusicSongCategorySongListMutiSelectContentView.this.mutiSelectListView.getAdapter();
                                        // The selection is read again at tap time, so changes made
                                        // while the dialog was open are included.
                                        ArrayList<BACloudSourceCategorySongInfoDataHolder> dataHolders = adapter.fetchSelectedDataHolders();
                                        JSONArray array = new JSONArray();
                                        for (BACloudSourceCategorySongInfoDataHolder dataHolder : dataHolders) {
                                            array.put(dataHolder.categorySongInfo);
                                        }
                                        // Adds the whole array to the chosen folder in one request
                                        // for the current channel.
                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, array, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object responseObject, boolean isSuccess, Throwable error) {
                                                if (isSuccess) {
                                                    // The toasts use getActivity without the null check
                                                    // used above, so they depend on the fragment still
                                                    // being attached when this response arrives.
                                                    ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "已添加至歌单", Toast.LENGTH_SHORT);
                                                }
                                                else {
                                                    ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        // The dialog closes right after the request is sent; the
                                        // result toast appears later, when the response comes
                                        // back.
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                            else {
                                // The failure toast here uses getContext, whereas the other
                                // handlers use getActivity.
                                ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                break;
            case "playList":
                // This branch has no empty check of its own; the add button allowed it only with a
                // non-empty selection at the time it was pressed.
                ArrayList<BACloudSourceCategorySongInfoDataHolder> dataHolders = ((BACloudMusicSongCategoryMutiSelectListViewAdapter) this.mutiSelectListView.getAdapter()).fetchSelectedDataHolders();
                JSONArray playList = new JSONArray();
                for (BACloudSourceCategorySongInfoDataHolder dataHolder : dataHolders) {
                    playList.put(dataHolder.categorySongInfo);
                }
                // Adds the songs to the channel's list without starting playback, unlike the play
                // button's playCloudMusicWithMusicList.
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, playList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean isSuccess, Throwable error) {
                        if (isSuccess) {
                            ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "已添加至播放列表", Toast.LENGTH_SHORT);
                        }else {
                            ToastUtil.showToast(BACloudMusicSongCategorySongListMutiSelectContentView.this.getActivity(), "添加至播放列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;
        }
    }
}

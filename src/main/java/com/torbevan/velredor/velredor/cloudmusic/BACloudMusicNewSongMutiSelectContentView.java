/*
 * Shows a song list handed in from outside as a list of selectable rows and applies play, download
 * or add actions to the rows that are selected. The selection lives in the adapter. Every action
 * reads it through fetchSelectedDataHolders and turns each songInfo into one element of a
 * JSONArray before calling BADataCenter. The add-to action creates a
 * BACloudMusicMutiSelectAddToContentView, makes this fragment its callback and hands it to
 * mCallBack to show. The chosen target then returns through
 * mutiSelectAddToPopViewDidSelectAddType. For a favorite list, a dialog of folders is fetched and
 * shown first.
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicNewSongMutiSelectGridViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceNewSongListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 云音乐多选
 */

public class BACloudMusicNewSongMutiSelectContentView extends Fragment implements BACloudMusicMutiSelectAddToContentView.Callback{
    /** 委托 */
    public interface Callback{
        /** 多选请求添加跳转视图 */
        void mutiSelectContentViewRequestAddTo(BACloudMusicMutiSelectAddToContentView addToContentView);
    }

    /** 委托 */
    public Callback mCallBack;
    /** fragment可视区域 */
    private View contentView;
    /** 副可视区 */
    private LinearLayout subContentView;
    /** 头部可视区 */
    private RelativeLayout headContentView;
    /** 多选列表 */
    private ListView mutiSelectListView;
    /** 标题 */
    private TextView titleTextView;
    /** 返回按钮 */
    private ImageButton backBtn;
    /** 全选按钮 */
    private Button selectBtn;
    /** 播放全部按钮 */
    private Button playAllBtn;
    /** 下载按钮 */
    private Button downloadBtn;
    /** 添加到按钮 */
    private Button addToBtn;
    /** 歌曲详细信息 */
    private BACloudSourceNewSongListDataHolder songAllListDataHolder;

    /** 设置歌曲信息 */
    public void setSongAllListDataHolder(BACloudSourceNewSongListDataHolder songAllListDataHolder) {
        // Must be called before onCreateView, because the adapter is built there once from
        // whatever value this field holds at that moment.
        this.songAllListDataHolder = songAllListDataHolder;
    }

    /** 委托设置 */
    public void setmCallBack(Callback mCallBack) {
        // The add-to button calls this callback without a null check, so it has to be set before
        // that button is tapped.
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 获取视图
        contentView = inflater.inflate(R.layout.ba_cloud_music_mutiselect_list_view, container, false);

        // 副可视区
        headContentView = (RelativeLayout) contentView.findViewById(R.id.cloud_music_mutiselect_head_content_view);
        subContentView = (LinearLayout) contentView.findViewById(R.id.cloud_music_mutiselect_content_view);

        //执行列表数据展示
        mutiSelectListView = (ListView) contentView.findViewById(R.id.cloud_music_mutiselect_view);
        // The adapter is created only here. Every later action casts getAdapter() back to this
        // adapter type to read the selection.
        mutiSelectListView.setAdapter(new BACloudMusicNewSongMutiSelectGridViewAdapter(getActivity(), songAllListDataHolder));

        // A divider height of 1 is in pixels.
        mutiSelectListView.setDividerHeight(1);

        //点击列表项切换选中状态
        mutiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BACloudMusicNewSongMutiSelectGridViewAdapter adapter = (BACloudMusicNewSongMutiSelectGridViewAdapter) parent.getAdapter();
                BACloudSourceNewSongInfoDataHolder dataHolder = (BACloudSourceNewSongInfoDataHolder) adapter.getItem(position);
                // The adapter keeps the selection state itself, so nothing in the fragment tracks
                // which rows are chosen.
                adapter.didSelectSongInfo(dataHolder);
            }
        });

        //标题栏目
        titleTextView = (TextView) contentView.findViewById(R.id.cloud_music_mutiselect_title_text_view);

        //返回按钮
        backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_mutiselect_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消失动画
                BACloudMusicNewSongMutiSelectContentView.this.getFragmentManager().popBackStack();
            }
        });

        //全选按钮
        selectBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_more_btn);
        // Starting unselected means the first tap switches to select-all mode.
        selectBtn.setSelected(false);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is flipped first and then read back to decide the action. From
                // the initial state, a first tap selects every row and relabels the button for
                // cancelling, and a second tap clears them all. Tapping single rows never updates
                // this button.
                selectBtn.setSelected(!selectBtn.isSelected());
                if(selectBtn.isSelected()){
                    selectBtn.setText("取消全选");
                    ((BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter()).selectAll();
                }else{
                    selectBtn.setText("全选");
                    ((BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter()).unselectAll();
                }
            }
        });

        //播放全部按钮
        playAllBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_play_all_btn);
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提取列表播放
                BACloudMusicNewSongMutiSelectGridViewAdapter adapter = (BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter();
                // With nothing selected, a hint toast appears and no request is sent.
                if(adapter.fetchSelectedDataHolders().size()>0) {
                    ArrayList<BACloudSourceNewSongInfoDataHolder> selectedItems = adapter.fetchSelectedDataHolders();
                    JSONArray selectedItemsArray = new JSONArray();
                    // The array keeps the order in which the adapter returns the selected holders.
                    for(BACloudSourceNewSongInfoDataHolder dataHolder: selectedItems){
                        selectedItemsArray.put(dataHolder.songInfo);
                    }

                    // 播放歌曲
                    BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, null, selectedItemsArray, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                            if (!isSuccess) {
                                ToastUtil.showToast(getActivity(), "播放云音乐失败，请重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }else{
                    ToastUtil.showToast(getActivity(),"请选择歌曲后再进行播放", Toast.LENGTH_SHORT);
                }
            }
        });

        //下载按钮
        downloadBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提取列表下载
                ArrayList<BACloudSourceNewSongInfoDataHolder> selectedItems = ((BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter()).fetchSelectedDataHolders();
                // An empty selection shows a hint toast instead of starting a download.
                if(selectedItems.size()>0) {
                    JSONArray selectedItemsArray = new JSONArray();
                    for (BACloudSourceNewSongInfoDataHolder dataHolder : selectedItems) {
                        selectedItemsArray.put(dataHolder.songInfo);
                    }
                    //下载音频
                    BADataCenter.getInstance().downloadCloudMusic("云音乐下载库", selectedItemsArray, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                            // The success toast only reports that the request was accepted. It
                            // does not mean the downloads have finished.
                            if(isSuccess){
                                ToastUtil.showToast(getActivity(), "正在下载...", Toast.LENGTH_SHORT);
                            }else{
                                ToastUtil.showToast(getActivity(), "下载失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }else{
                    ToastUtil.showToast(getActivity(),"请选择需要下载的歌曲", Toast.LENGTH_SHORT);
                }

            }
        });

        //添加到按钮
        addToBtn = (Button) contentView.findViewById(R.id.cloud_music_mutiselect_add_to_btn);
        addToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提取列表添加
                BACloudMusicNewSongMutiSelectGridViewAdapter adapter = (BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter();
                // The add-to view is created only when at least one song is selected. Otherwise a
                // hint toast is shown.
                if(adapter.fetchSelectedDataHolders().size()>0) {
                    BACloudMusicMutiSelectAddToContentView addToContentView = new BACloudMusicMutiSelectAddToContentView();
                    // Registering this fragment as the callback is what routes the user's choice
                    // back to mutiSelectAddToPopViewDidSelectAddType.
                    addToContentView.setmCallBack(BACloudMusicNewSongMutiSelectContentView.this);
                    // This fragment does not display the add-to view. The owner of mCallBack is
                    // responsible for showing it.
                    mCallBack.mutiSelectContentViewRequestAddTo(addToContentView);
                }else{
                    ToastUtil.showToast(getActivity(),"请选择歌曲后再进行添加", Toast.LENGTH_SHORT);
                }
            }
        });

        //防穿透层
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /** 添加委托*/
    @Override
    public void mutiSelectAddToPopViewDidSelectAddType(String addToType) {
        // Only "playList" and "collectionList" are handled. Any other value does nothing.
        switch (addToType){
            case "playList":
                //播放列表处理
                ArrayList<BACloudSourceNewSongInfoDataHolder> selectedItems = ((BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter()).fetchSelectedDataHolders();
                JSONArray selectedItemsArray = new JSONArray();
                for (BACloudSourceNewSongInfoDataHolder dataHolder : selectedItems) {
                    selectedItemsArray.put(dataHolder.songInfo);
                }
                // 增加至播放列表
                BADataCenter.getInstance().addCloudMusicWithMusicListWithoutPlay(BADataCenter.getInstance().currentChannelID, selectedItemsArray, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                        if(isSuccess){
                            ToastUtil.showToast(getActivity(),"已添加至播放列表", Toast.LENGTH_SHORT);
                        }else{
                            ToastUtil.showToast(getActivity(),"添加至播放列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                break;

            case "collectionList":
                //收藏列表处理
                //加载需要添加的收藏列表视图
                BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                        if(getActivity() != null) {
                            if (isSuccess) {
                                // 显示添加列表
                                LayoutInflater inflater;
                                inflater = LayoutInflater.from(getContext());
                                // The view is inflated with no parent because it becomes the
                                // dialog's content view.
                                View inputView = inflater.inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                                ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                                collectionListView.setDividerHeight(1);
                                collectionListView.setAdapter(new BACollectionAudioAddAlertDialogListViewAdapter(getContext(), (BACollectionAudioFolderListDataHolder) dataObject));

                                // show() runs before the item listener is attached. The listener
                                // keeps this final reference so it can close the dialog.
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                        .setIcon(R.drawable.main_page_mini_player_default_icon).setView(inputView)
                                        .setNegativeButton("取消", null)
                                        .show();

                                //列表点击
                                collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The playListID of the tapped folder is the target for
                                        // the selected songs.
                                        final BACollectionAudioFolderInfoDataHolder folderInfoDataHolder = (BACollectionAudioFolderInfoDataHolder) parent.getAdapter().getItem(position);
                                        //提取选中列表
                                        BACloudMusicNewSongMutiSelectGridViewAdapter adapter = (BACloudMusicNewSongMutiSelectGridViewAdapter) mutiSelectListView.getAdapter();
                                        // The selection is read again at the moment a folder is
                                        // tapped.
                                        ArrayList<BACloudSourceNewSongInfoDataHolder> selectedItems = adapter.fetchSelectedDataHolders();
                                        JSONArray selectedItemsArray = new JSONArray();
                                        for(BACloudSourceNewSongInfoDataHolder dataHolder: selectedItems){
                                            selectedItemsArray.put(dataHolder.songInfo);
                                        }

                                        BADataCenter.getInstance().addFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, selectedItemsArray, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object dataObject, boolean isSuccess, Throwable error) {
                                                if(isSuccess){
                                                    ToastUtil.showToast(getActivity(),"已添加至歌单", Toast.LENGTH_SHORT);
                                                }else{
                                                    ToastUtil.showToast(getActivity(),"添加失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });

                                        // The dialog closes right after the request is sent,
                                        // without waiting for the reply. The result toast arrives
                                        // later from the callback above.
                                        alertDialog.dismiss();
                                    }
                                });

                            } else {
                                // A failed folder fetch shows this toast and no dialog, and it
                                // does not retry.
                                ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                break;

        }
    }
}

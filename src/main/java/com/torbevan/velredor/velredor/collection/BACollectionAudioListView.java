/*
 * Shows the media items in one favorite playlist, loaded in pages from
 * BADataCenter.fetchFavoriteMediaList. setFolderInfoDataHolder must be called before the view is
 * created, because onCreateView reads the playlist's name and ID. The first load and onRefresh
 * both fetch from position 0 and install a new adapter. collectionAudioListViewNeedMoreContent,
 * which the adapter calls through its Callback, fetches from the current item count and appends
 * the results to the existing adapter. A tap plays an item, and a confirmed long press deletes it
 * and then reloads the list.
 */
package com.torbevan.velredor.velredor.collection;

import android.content.DialogInterface;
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

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioMediaListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BACollectionAudioListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BACollectionAudioListViewAdapter.Callback {

    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView audioListView;
    /**
     * The playlist being shown; its playListID keys every fetch, play and delete request.
     */
    private BACollectionAudioFolderInfoDataHolder folderInfoDataHolder;

    public void setFolderInfoDataHolder(BACollectionAudioFolderInfoDataHolder folderInfoDataHolder) {
        this.folderInfoDataHolder = folderInfoDataHolder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.ba_collection_audio_list_view,container,false);
        backBtn = (ImageButton)contentView.findViewById(R.id.collection_audio_content_view_back_image_btn);
        titleTextView =(TextView)contentView.findViewById(R.id.collection_audio_content_view_head_text_view);
        refreshLayout =(SwipeRefreshLayout)contentView.findViewById(R.id.collection_audio_content_view_list_refresh_view);
        audioListView =(ListView)contentView.findViewById(R.id.collection_audio_content_view_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        titleTextView.setText(folderInfoDataHolder.playListName);

        refreshLayout.setOnRefreshListener(this);

        // The second argument is the start position, since the paging call passes the current item
        // count there; 100 is passed on every fetch.
        BADataCenter.getInstance().fetchFavoriteMediaList(BADataCenter.getInstance().currentChannelID, 0, folderInfoDataHolder.playListID, 100, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                if (successfully) {

                    // The fragment registers itself as the adapter's callback so that the adapter
                    // can ask it for the next page.
                    BACollectionAudioListViewAdapter audioListViewAdapter=new BACollectionAudioListViewAdapter(getContext(),(BACollectionAudioMediaListDataHolder)response);
                    audioListViewAdapter.setmCallBack(BACollectionAudioListView.this);
                    audioListView.setAdapter(audioListViewAdapter);

                } else {
                    ToastUtil.showToast(getContext(),"获取收藏歌曲失败",0);
                }

            }
        });

        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                BACollectionAudioMediaInfoDataHolder mediaInfoDataHolder =(BACollectionAudioMediaInfoDataHolder)adapterView.getAdapter().getItem(i);
                // Plays the chosen item within this playlist; only a failure is reported to the
                // user.
                BADataCenter.getInstance().playMyFavoriteAudio(BADataCenter.getInstance().currentChannelID,folderInfoDataHolder.playListID,mediaInfoDataHolder.mediaInfo,new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                        if (!successfully) {

                            ToastUtil.showToast(getContext(),"播放歌曲失败",0);
                        }
                    }
                });

            }
        });


        audioListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int i, long l) {

                TextView txtView =new TextView(getContext());
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20);
                txtView.setPadding(40,40,40,40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle).setCustomTitle(txtView)
                        .setMessage("您确定要删除此媒体吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The item is looked up when the user confirms, using the position
                                // captured at the long press.
                                BACollectionAudioMediaInfoDataHolder mediaInfoDataHolder =(BACollectionAudioMediaInfoDataHolder)adapterView.getAdapter().getItem(i);
                                BADataCenter.getInstance().delFavoriteAudio(BADataCenter.getInstance().currentChannelID, folderInfoDataHolder.playListID, mediaInfoDataHolder.mediaInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if (successfully) {

                                            onRefresh();
                                        } else {

                                            ToastUtil.showToast(getContext(),"删除歌曲失败",0);
                                        }
                                    }
                                });
                                // Closes the dialog at once, without waiting for the delete
                                // result; a successful delete reloads from position 0.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

                return true;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return contentView;
    }

    private void backBtnDidAction() {

        getFragmentManager().popBackStack();
    }


    @Override
    public void onRefresh() {

        // Replaces the adapter with the first page again, so any pages loaded earlier are
        // discarded.
        BADataCenter.getInstance().fetchFavoriteMediaList(BADataCenter.getInstance().currentChannelID, 0, folderInfoDataHolder.playListID, 100, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                if (successfully) {
                    BACollectionAudioListViewAdapter audioListViewAdapter=new BACollectionAudioListViewAdapter(getContext(),(BACollectionAudioMediaListDataHolder)response);
                    audioListViewAdapter.setmCallBack(BACollectionAudioListView.this);
                    audioListView.setAdapter(audioListViewAdapter);

                } else{
                    ToastUtil.showToast(getContext(),"获取收藏歌曲失败",0);
                }
                // Runs after either outcome, so the spinner never stays on after a failed reload.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Requires an adapter to be installed already, since it reads its count and casts it back to
     * the concrete adapter type.
     */
    @Override
    public void collectionAudioListViewNeedMoreContent() {


        // With 100 items showing, the request starts at position 100 and asks for up to 100 more.
        BADataCenter.getInstance().fetchFavoriteMediaList(BADataCenter.getInstance().currentChannelID, audioListView.getAdapter().getCount(), folderInfoDataHolder.playListID, 100, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                if (successfully) {

                    BACollectionAudioListViewAdapter audioListViewAdapter =(BACollectionAudioListViewAdapter)audioListView.getAdapter();
                    // The new page is merged into the existing holder, and notifyDataSetChanged
                    // redraws the rows in place without resetting the adapter.
                    audioListViewAdapter.getMediaListDataHolder().combineMediaList(((BACollectionAudioMediaListDataHolder)response).mediaList);
                    audioListViewAdapter.notifyDataSetChanged();

                } else {

                    ToastUtil.showToast(getContext(),"获取收藏歌曲失败",0);
                }

            }
        });


    }
}

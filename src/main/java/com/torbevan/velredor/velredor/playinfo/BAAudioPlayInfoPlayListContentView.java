/*
 * Shows the current channel's play list, fetched page by page through the BADataCenter singleton,
 * and lets the user play, delete or clear its items. onCreateView binds the views and listeners,
 * then asks for page 1. When that list arrives it asks for the channel's now-playing info, and
 * only then builds a fresh adapter and installs it on the ListView. onResume and swipe-to-refresh
 * repeat that load through onRefresh, and the adapter calls back into
 * audioPlayInfoPlayListNeedMoreContent to append later pages. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroy, updates the installed adapter's now-playing info.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoPlayListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAAudioInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

/**
 * Implements the adapter's Callback so that the adapter, given this fragment through setmCallBack,
 * can ask it for the next page of the play list.
 */
public class BAAudioPlayInfoPlayListContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAAudioPlayInfoPlayListViewAdapter.Callback{
    private View contentView;
    private ImageButton backBtn;
    private Button clearBtn;
    private ListView playListView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Page number sent to fetchPlayingList as a string. onRefresh resets it to 1 and each
     * more-content request adds 1 before fetching, so after a refresh and two more-content calls
     * it is 3.
     */
    private int currentPageNum = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the fragment manager
        // adds it to the container.
        contentView = inflater.inflate(R.layout.ba_audio_play_info_play_list_activity,container, false);

        backBtn = (ImageButton)contentView.findViewById(R.id.audio_play_info_play_list_view_back_image_btn);
        playListView = (ListView)contentView.findViewById(R.id.audio_play_info_play_list_view_list_view);
        clearBtn = (Button)contentView.findViewById(R.id.audio_play_info_play_list_view_setting_image_btn);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.audio_play_info_play_list_view_list_refresh_view);
        // A pull-down gesture calls onRefresh below, which reloads page 1 and stops the spinner
        // when the reply comes.
        refreshLayout.setOnRefreshListener(this);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the data center to clear the whole list for the current channel. On success
                // onRefresh rebuilds the adapter from page 1 rather than editing the shown data.
                BADataCenter.getInstance().removeAllPlayMediaList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if(successfully){
                            onRefresh();
                        }else {
                            ToastUtil.showToast(getContext(),"清空播放列表失败，请重试。",Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, removing this fragment from the screen.
                getFragmentManager().popBackStack();
            }
        });

        // First load of page 1. It follows the same steps as onRefresh except that it does not
        // stop the refresh spinner.
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID,currentPageNum+"", new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // keeps the code below from touching views or a null context.
                if(BAAudioPlayInfoPlayListContentView.this.getActivity()==null)
                {
                    return;
                }
                if (successfully){
                    final BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder) response;

                    // Clearing is offered only when the list's source is cloud music. INVISIBLE
                    // hides the button but keeps its layout space.
                    if(playListDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC){
                        clearBtn.setVisibility(View.INVISIBLE);
                    }
                    else{
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    // The adapter is built only after the now-playing info arrives, so it can mark
                    // the playing item. This inner callback does not check its successfully flag
                    // and casts whatever response it gets.
                    BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            // Each load builds a new adapter around the newly fetched holder and
                            // replaces the old one on the ListView.
                            BAAudioPlayInfoPlayListViewAdapter adapter = new BAAudioPlayInfoPlayListViewAdapter(getContext(),playListDataHolder);
                            adapter.setmCallBack(BAAudioPlayInfoPlayListContentView.this);
                            adapter.setPlayingMediaInfoDataHolder((BAChannelPlayingMediaInfoDataHolder) response);
                            playListView.setAdapter(adapter);
                        }
                    });
                }else {
                    ToastUtil.showToast(getContext(),"获取播放列表失败，请下拉重试",Toast.LENGTH_SHORT);
                }
            }
        });

        // A tap plays the tapped item. The switch uses the source type of the whole play list,
        // whereas long-press uses the type stored on the item itself.
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)parent.getAdapter();
                final BAAudioInfoDataHolder audioInfoDataHolder = (BAAudioInfoDataHolder)listViewAdapter.getItem(position);

                //播放当前媒体
                switch (listViewAdapter.getPlayListDataHolder().mediaSrcType){
                    case BA_MEDIA_SOURCE_LOCAL_MUSIC: //本地音乐
                        // Local music is played by sending the item's audioInfo together with the
                        // current channel ID.
                        BADataCenter.getInstance().playLocalMusicWithMusicList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if(BAAudioPlayInfoPlayListContentView.this.getActivity() == null)
                                {
                                    return;
                                }
                                if(!successfully){
                                    ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_MUSIC: //云音乐
                        // Cloud music goes through the call that adds the item to the channel's
                        // list and plays it.
                        BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID,
                                audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if(BAAudioPlayInfoPlayListContentView.this.getActivity() == null)
                                        {
                                            return;
                                        }
                                        if(!successfully){
                                            ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    // FM 1 and FM 2 fall through to one call. It passes the item's fmID and freq
                    // instead of its audioInfo.
                    case BA_MEDIA_SOURCE_FM_1: //FM 1
                    case BA_MEDIA_SOURCE_FM_2: //FM 2
                        BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.fmID, audioInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if(BAAudioPlayInfoPlayListContentView.this.getActivity() == null)
                                {
                                    return;
                                }
                                if(!successfully){
                                    ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_NEWS: //新闻资讯
                        // News items send the item's audioInfo to the data center's news-play
                        // call.
                        BADataCenter.getInstance().playCloudNewsWithNewsList(BADataCenter.getInstance().currentChannelID,
                                audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if(BAAudioPlayInfoPlayListContentView.this.getActivity() == null)
                                        {
                                            return;
                                        }
                                        if(!successfully){
                                            ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING: //云故事
                        // Story items send the item's audioInfo to the data center's story-play
                        // call.
                        BADataCenter.getInstance().playCloudStoryWithStoryList(BADataCenter.getInstance().currentChannelID,
                                audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if(BAAudioPlayInfoPlayListContentView.this.getActivity() == null)
                                        {
                                            return;
                                        }
                                        if(!successfully){
                                            ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    case BA_MEDIA_SOURCE_AUX_1: //Aux 1
                        // AUX 1 is requested by passing "0" as the aux input, and AUX 2 below by
                        // passing "1".
                        BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "0", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if(!successfully){
                                    ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_AUX_2: //Aux 2
                        BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "1", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if(!successfully){
                                    ToastUtil.showToast(getContext(),"媒体播放失败",Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        break;
                    // Any source type not listed above, including the unknown type, only shows a
                    // failure toast.
                    default:
                        ToastUtil.showToast(getContext(),"播放失败，未知媒体类型。",Toast.LENGTH_SHORT);
                        break;
                }
            }
        });

        // Long-press removes an item, and only cloud-music items can be removed. For every other
        // known type a toast explains that removal is not supported.
        playListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)parent.getAdapter();
                final BAAudioInfoDataHolder audioInfoDataHolder = (BAAudioInfoDataHolder)listViewAdapter.getItem(position);

                //从播放列表删除当前媒体
                switch (audioInfoDataHolder.mediaSrcType){
                    case BA_MEDIA_SOURCE_LOCAL_MUSIC: //本地音乐
                        ToastUtil.showToast(getContext(),"本地音乐不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_MUSIC: //云音乐
                    {
                        // A TextView built in code serves as the dialog's custom title, with
                        // 40-pixel padding on each side and colors taken from resources.
                        TextView txtView = new TextView(getContext());
                        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        txtView.setText("温馨提示");
                        txtView.setTextSize(20);
                        txtView.setPadding(40,40,40,40);
                        txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                        // A confirmation dialog whose message puts the song name inside the
                        // question. Its negative button has no listener, so choosing it just
                        // closes the dialog.
                        new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                .setCustomTitle(txtView)
                                .setMessage("您确定要删除"+audioInfoDataHolder.songName+"吗?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //删除
                                        BADataCenter.getInstance().removePlayMediaFromPlayList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                if(successfully){
                                                    // On success the item is removed from the local
                                                    // holder at the long-pressed position, which the
                                                    // dialog captured when it opened, and the list is
                                                    // redrawn without a fresh fetch.
                                                    listViewAdapter.getPlayListDataHolder().removeAudioInfoAtIndex(position);
                                                    listViewAdapter.notifyDataSetChanged();
                                                }else{
                                                    ToastUtil.showToast(getContext(),"删除定时器失败，请重试。",Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        // The dialog closes right after the request is sent,
                                        // without waiting for the server's reply.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                    }
                    case BA_MEDIA_SOURCE_FM_1: //FM 1
                        ToastUtil.showToast(getContext(),"FM不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_FM_2: //FM 2
                        ToastUtil.showToast(getContext(),"FM不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_NEWS: //新闻资讯
                        ToastUtil.showToast(getContext(),"新闻资讯不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING: //云故事
                        ToastUtil.showToast(getContext(),"语言节目不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_AUX_1: //Aux 1
                        ToastUtil.showToast(getContext(),"AUX不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_AUX_2: //Aux 2
                        ToastUtil.showToast(getContext(),"AUX不支持删除播放列表",Toast.LENGTH_SHORT);
                        break;
                    case BA_MEDIA_SOURCE_UNKONW: //未知
                        ToastUtil.showToast(getContext(),"未知音源类型",Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the long-press, so the tap listener above does not also
                // start playback.
                return true;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件，不传递给下层控件
            }
        });

        // The receiver is registered on the hosting activity. Any exception is only printed, and
        // the view is still returned.
        try {
            IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
            // Only broadcasts with this exact action string reach the receiver below.
            playingMediaDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
            getActivity().registerReceiver(playingMediaDidChangeReceiver, playingMediaDidChangeIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }

    /**
     * Parses the broadcast's "content" extra as JSON into a now-playing holder, hands it to the
     * adapter that is installed now, and redraws the list. A parse failure, or a broadcast that
     * comes before any adapter is installed, ends in the catch block and leaves the list as it
     * was.
     */
    private BroadcastReceiver playingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr =  intent.getStringExtra("content");
            try {
                JSONObject recObj = new JSONObject(udpJSONStr);
                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);
                //更新正在播放的媒体信息
                BAAudioPlayInfoPlayListViewAdapter adapter = (BAAudioPlayInfoPlayListViewAdapter)playListView.getAdapter();
                adapter.setPlayingMediaInfoDataHolder(playingMediaInfoDataHolder);

                //刷新列表
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();

        try{
            // Unregisters the receiver that onCreateView registered, using the same activity.
            // Exceptions are printed and ignored.
            getActivity().unregisterReceiver(playingMediaDidChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment resumes, the list is reloaded from page 1. On first display this
        // runs after the load started in onCreateView.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 means the next more-content request asks for page 2.
        currentPageNum = 1;
        //加载数据
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID,currentPageNum+"", new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // The spinner is stopped first, before the activity check, so it is turned off
                // whether or not the fragment is still attached.
                refreshLayout.setRefreshing(false);
                if(BAAudioPlayInfoPlayListContentView.this.getActivity()==null)
                {
                    return;
                }
                if (successfully){
                    final BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder) response;

                    // Same rule as the first load: the clear button is shown only for a
                    // cloud-music list.
                    if(playListDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC){
                        clearBtn.setVisibility(View.INVISIBLE);
                    }
                    else{
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                            // A fresh adapter replaces the current one, dropping any pages
                            // appended by earlier more-content calls.
                            BAAudioPlayInfoPlayListViewAdapter adapter = new BAAudioPlayInfoPlayListViewAdapter(getContext(),playListDataHolder);
                            adapter.setmCallBack(BAAudioPlayInfoPlayListContentView.this);
                            adapter.setPlayingMediaInfoDataHolder((BAChannelPlayingMediaInfoDataHolder) response);
                            playListView.setAdapter(adapter);
                        }
                    });
                }else {
                    ToastUtil.showToast(getContext(),"获取播放列表失败，请下拉重试",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Called by the adapter when it needs more rows. The page number is raised before the request,
     * so right after a refresh this asks for "2".
     */
    @Override
    public void audioPlayInfoPlayListNeedMoreContent(BAAudioPlayInfoPlayListViewAdapter adapter) {
        currentPageNum += 1;
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID,currentPageNum+"", new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(BAAudioPlayInfoPlayListContentView.this.getActivity()==null)
                {
                    return;
                }
                if (successfully){
                    final BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder) response;

                    // An empty page means there is nothing more to load. The shown data is left
                    // unchanged, and currentPageNum keeps its raised value.
                    if(playListDataHolder.playListCount()<1){
                        ToastUtil.showToast(getContext(),"没有更多内容了",Toast.LENGTH_SHORT);
                    }
                    else{
                        final BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)playListView.getAdapter();
                        // Appends the new page to the holder inside the installed adapter instead
                        // of replacing it, then redraws the list. A failed request shows nothing.
                        listViewAdapter.getPlayListDataHolder().combinePlayList(playListDataHolder);

                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

}

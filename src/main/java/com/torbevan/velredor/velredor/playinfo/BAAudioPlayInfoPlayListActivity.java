/*
 * Shows the current channel's play queue from BADataCenter in a pull-to-refresh list, and lets the
 * user play, delete or clear entries. Loading is a two-step chain: fetchPlayingList returns the
 * playlist holder, then fetchPlayingInfo returns the now-playing record, and only after both is a
 * new adapter built and attached. The adapter calls back into audioPlayInfoPlayListNeedMoreContent
 * to append further pages, tracked by currentPageNum, which onRefresh sets back to 1. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy pushes now-playing changes into
 * the attached adapter. Every request passes BADataCenter's currentChannelID as it stands at the
 * moment of the call.
 */
package com.torbevan.velredor.velredor.playinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAAudioPlayInfoPlayListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAAudioInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAAudioPlayListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAChannelPlayingMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONObject;

/**
 * Acts as the refresh listener for the pull gesture and as the adapter's callback for loading
 * further pages.
 */
public class BAAudioPlayInfoPlayListActivity extends Activity
    implements SwipeRefreshLayout.OnRefreshListener,
               BAAudioPlayInfoPlayListViewAdapter.Callback {
    private ImageButton backBtn;

    private ListView playListView;

    private Button clearBtn;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Number of the last page merged into the list. It is sent to the server as a decimal string,
     * so page 1 goes out as "1".
     */
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba_audio_play_info_play_list_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        backBtn = (ImageButton)findViewById(R.id.audio_play_info_play_list_view_back_image_btn);
        playListView = (ListView)findViewById(R.id.audio_play_info_play_list_view_list_view);
        clearBtn = (Button)findViewById(R.id.audio_play_info_play_list_view_setting_image_btn);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.audio_play_info_play_list_view_list_refresh_view);

        // Registering this activity makes a pull-down gesture call onRefresh, which reloads from
        // page 1.
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BAAudioPlayInfoPlayListActivity.this.finish();
            }
        });

        // First load, running the same two-step chain as onRefresh but without touching the
        // refresh spinner. onResume also calls onRefresh right after this, and both build a fresh
        // adapter, so whichever response arrives last decides what is shown.
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                if (isOK) {
                    final BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder)res;

                    // The clear button is shown only when the list comes from cloud music.
                    // INVISIBLE rather than GONE keeps its space in the layout.
                    if (playListDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC) {
                        clearBtn.setVisibility(View.INVISIBLE);
                    }
                    else {
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    // The adapter is created inside this second callback, so no list appears until
                    // both the playlist and the now-playing info have come back.
                    BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                            // playListDataHolder is final so this inner callback can capture it
                            // from the outer one.
                            BAAudioPlayInfoPlayListViewAdapter adapter = new BAAudioPlayInfoPlayListViewAdapter(BAAudioPlayInfoPlayListActivity.this, playListDataHolder);
                            adapter.setmCallBack(BAAudioPlayInfoPlayListActivity.this);
                            adapter.setPlayingMediaInfoDataHolder((BAChannelPlayingMediaInfoDataHolder)res);

                            playListView.setAdapter(adapter);
                        }
                    });
                }
                else {
                    // On failure the old adapter, if any, stays in place. The toast tells the user
                    // to pull down, which leads to onRefresh.
                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "获取播放列表失败，请下拉重试", 0);
                }
            }
        });


        // Clearing asks the server to empty the channel's queue. On success onRefresh reloads page
        // 1 and replaces the adapter; on failure the list is left as it was.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BADataCenter.getInstance().removeAllPlayMediaList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                        if (isOK) {
                            onRefresh();
                        }
                        else {
                            ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "清空播放列表失败，请重试。", 0);
                        }
                    }
                });
            }
        });

        // A tap plays the tapped entry. The request used depends on the media source of the whole
        // playlist, and the outcome is reported only when it fails.
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)parent.getAdapter();
                final BAAudioInfoDataHolder audioInfoDataHolder = (BAAudioInfoDataHolder)listViewAdapter.getItem(position);

                // This switch reads the list-level mediaSrcType from the playlist holder, while
                // the long-press handler below reads each item's own mediaSrcType.
                switch (listViewAdapter.getPlayListDataHolder().mediaSrcType) {
                    case BA_MEDIA_SOURCE_LOCAL_MUSIC:
                        // Local music, cloud music, cloud news and cloud story entries all pass
                        // the item's audioInfo, each to its own BADataCenter method.
                        BADataCenter.getInstance().playLocalMusicWithMusicList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_MUSIC:
                        BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_FM_1:
                    case BA_MEDIA_SOURCE_FM_2:
                        // Both FM sources share this branch and pass the item's fmID and freq
                        // instead of its audioInfo.
                        BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.fmID, audioInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_NEWS:
                        BADataCenter.getInstance().playCloudNewsWithNewsList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING:
                        BADataCenter.getInstance().playCloudStoryWithStoryList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_AUX_1:
                        // The AUX branches ignore the tapped item. The string argument "0" or "1"
                        // is what tells the two AUX sources apart.
                        BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "0", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    case BA_MEDIA_SOURCE_AUX_2:
                        BADataCenter.getInstance().switchToAux(BADataCenter.getInstance().currentChannelID, "1", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                if (!isOK) {
                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "媒体播放失败", 0);
                                }
                            }
                        });
                        break;
                    // Reached for BA_MEDIA_SOURCE_UNKONW and any other type not listed above.
                    default:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "播放失败，未知媒体类型。", 0);
                        break;
                }
            }
        });

        // A long press offers deletion, which only cloud-music entries support. Every other listed
        // type just gets a toast saying deletion is not supported.
        playListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)parent.getAdapter();
                final BAAudioInfoDataHolder audioInfoDataHolder = (BAAudioInfoDataHolder)listViewAdapter.getItem(position);

                // Switches on the pressed item's own source type. A type missing from these cases
                // falls through with no message.
                switch (audioInfoDataHolder.mediaSrcType) {
                    case BA_MEDIA_SOURCE_LOCAL_MUSIC:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "本地音乐不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_MUSIC:
                        // A plain TextView serves as the dialog's custom title, styled here
                        // because the dialog theme has no title of its own.
                        TextView txtView = new TextView(BAAudioPlayInfoPlayListActivity.this);
                        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        txtView.setText("温馨提示");
                        txtView.setTextSize(20);
                        txtView.setPadding(40, 40, 40, 40);
                        txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                        // The dialog shows the item's songName in its message. Only the positive
                        // button does anything; the negative button passes a null listener, which
                        // simply closes the dialog.
                        new AlertDialog.Builder(BAAudioPlayInfoPlayListActivity.this, R.style.Translucent_NoTitle)
                                .setCustomTitle(txtView)
                                .setMessage("您确定要删除" + audioInfoDataHolder.songName + "吗?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The entry is removed from the server first. The local
                                        // list changes only after the server reports success, so a
                                        // failed delete leaves the row on screen.
                                        BADataCenter.getInstance().removePlayMediaFromPlayList(BADataCenter.getInstance().currentChannelID, audioInfoDataHolder.audioInfo, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                                                if (isOK) {
                                                    // Removes the row at the position captured when the
                                                    // long press happened, then notifyDataSetChanged
                                                    // redraws the list.
                                                    listViewAdapter.getPlayListDataHolder().removeAudioInfoAtIndex(position);
                                                    listViewAdapter.notifyDataSetChanged();
                                                }
                                                else {
                                                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "删除定时器失败，请重试。", 0);
                                                }
                                            }
                                        });

                                        // The dialog closes straight away without waiting for the
                                        // server's reply.
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消",null).show();
                        break;
                    case BA_MEDIA_SOURCE_FM_1:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "FM不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_FM_2:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "FM不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_NEWS:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "新闻资讯不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_CLOUD_STORY_TELLING:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "语言节目不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_AUX_1:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "AUX不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_AUX_2:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "AUX不支持删除播放列表", 0);
                        break;
                    case BA_MEDIA_SOURCE_UNKONW:
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "未知音源类型", 0);
                        break;
                }

                // Returning true marks the long press as handled, so Android does not also deliver
                // an item click for the same gesture.
                return true;
            }
        });

        // Listens for the action "PLAYING_MEDIA_CHANGE_NOTIICATION", spelled exactly so. Senders
        // must use the same string, or this screen never hears about changes.
        IntentFilter playingMediaDidChangeIntentFilter = new IntentFilter();
        playingMediaDidChangeIntentFilter.addAction("PLAYING_MEDIA_CHANGE_NOTIICATION");
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired over the activity's lifetime.
        registerReceiver(playingMediaDidChangeReceiver, playingMediaDidChangeIntentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playingMediaDidChangeReceiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 every time the activity returns to the foreground, which drops any
        // pages appended by load-more.
        onRefresh();
    }

    /**
     * Applies a now-playing update pushed as a broadcast. The intent carries a JSON string in its
     * "content" extra, which is parsed into a BAChannelPlayingMediaInfoDataHolder and handed to
     * the current adapter.
     */
    private BroadcastReceiver playingMediaDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");

            try {
                // A malformed string, or a broadcast that arrives before any adapter is attached
                // (getAdapter then gives null), throws. The exception is caught below and printed,
                // so the list is left unchanged.
                JSONObject recObj = new JSONObject(udpJSONStr);

                BAChannelPlayingMediaInfoDataHolder playingMediaInfoDataHolder = new BAChannelPlayingMediaInfoDataHolder(recObj);

                BAAudioPlayInfoPlayListViewAdapter adapter = (BAAudioPlayInfoPlayListViewAdapter)playListView.getAdapter();
                adapter.setPlayingMediaInfoDataHolder(playingMediaInfoDataHolder);
                // Only the adapter's now-playing record is replaced. The playlist rows stay as
                // they are and are redrawn against the new record.
                adapter.notifyDataSetChanged();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restarts paging at page 1 and, on success, swaps in a brand-new adapter, so earlier appended
     * pages are dropped rather than merged.
     */
    @Override
    public void onRefresh() {
        // Set before the request is sent, so the counter reads 1 even if the request then fails.
        currentPageNum = 1;

        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                if (isOK) {
                    final BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder)res;

                    if (playListDataHolder.mediaSrcType != BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC) {
                        clearBtn.setVisibility(View.INVISIBLE);
                    }
                    else {
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    BADataCenter.getInstance().fetchPlayingInfo(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                            BAAudioPlayInfoPlayListViewAdapter adapter = new BAAudioPlayInfoPlayListViewAdapter(BAAudioPlayInfoPlayListActivity.this, playListDataHolder);
                            adapter.setmCallBack(BAAudioPlayInfoPlayListActivity.this);
                            adapter.setPlayingMediaInfoDataHolder((BAChannelPlayingMediaInfoDataHolder)res);

                            playListView.setAdapter(adapter);
                        }
                    });
                }
                else {
                    ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "获取播放列表失败，请下拉重试", 0);
                }

                // Runs whether the request succeeded or failed. It sits outside the nested
                // playing-info request, so the spinner stops before the new list appears.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void audioPlayInfoPlayListNeedMoreContent(BAAudioPlayInfoPlayListViewAdapter adapter) {
        // Asks for the page after the last one loaded, so the first "load more" asks for page 2
        // after page 1. The counter advances only when the request succeeds, so a failed page is
        // asked for again. Only onRefresh puts it back to 1.
        final int nextPageNum = currentPageNum + 1;
        BADataCenter.getInstance().fetchPlayingList(BADataCenter.getInstance().currentChannelID, "" + nextPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object res, boolean isOK, Throwable error) {
                if (isOK) {
                    // Set only inside the success branch, and before the emptiness check. Example:
                    // with pages 1 and 2 loaded and page 3 coming back empty, currentPageNum
                    // becomes 3 and the next load-more asks for page 4.
                    currentPageNum = nextPageNum;
                    BAAudioPlayListDataHolder playListDataHolder = (BAAudioPlayListDataHolder)res;

                    // An empty page is taken as the end of the list and shows a "no more content"
                    // toast. A failed request shows nothing.
                    if (playListDataHolder.playListCount() < 1) {
                        ToastUtil.showToast(BAAudioPlayInfoPlayListActivity.this, "没有更多内容了", 0);
                    }
                    else {
                        // Append the next page to the list already shown
                        BAAudioPlayInfoPlayListViewAdapter listViewAdapter = (BAAudioPlayInfoPlayListViewAdapter)playListView.getAdapter();
                        // The new rows are merged into the holder the attached adapter already
                        // uses, so no new adapter is built and the scroll position stays where it
                        // was.
                        listViewAdapter.getPlayListDataHolder().combinePlayList(playListDataHolder);
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}

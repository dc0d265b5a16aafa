/*
 * Shows the tracks of one ranking list in a fragment, one page at a time. A caller hands in the
 * ranking's id and title through the setters before the view is created. onCreateView then builds
 * the list and requests page 1. Later pages arrive through the adapter's load-more callback, and a
 * reload comes from pull-to-refresh; all three fetches share currentStoryPage and either swap or
 * extend the adapter on categoryListView. Tapping a row asks the data center to play that track on
 * the current channel, and every response handler first checks that the fragment is still attached
 * to an activity.
 */
package com.torbevan.velredor.velredor.storytelling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingSongListAdapter;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingTrackListAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingRankingTrackListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSongInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

/**
 * Serves as the refresh listener for its own SwipeRefreshLayout and as the callback for both
 * adapter types, so the adapters drive paging and collecting through this fragment.
 */
public class BAStoryTellingRankingTrackView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingSongListAdapter.Callback, BAStoryTellingTrackListAdapter.Callback {
    private View contentView = null;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;

    private BAStoryTellingRankingInfoDataHolder storyTellingInfoDataHolder;
    /**
     * One-based page counter used by every fetch. onRefresh resets it to 1, and load-more raises
     * it before the request and lowers it again if the request fails.
     */
    private int currentStoryPage = 1;
    private String storyID = "";
    private String rankingListId = "";
    private String rankingTitle = "";

    /**
     * Copies the ranking id and title out of the holder. This must run before onCreateView, which
     * reads both fields once to set the title and start the first fetch; a later setRankingListId
     * or setRankingTitle call overrides only its own field.
     */
    public void setStoryTellingInfoDataHolder(BAStoryTellingRankingInfoDataHolder storyTellingInfoDataHolder) {
        this.rankingListId = storyTellingInfoDataHolder.rankingListId;
        this.rankingTitle = storyTellingInfoDataHolder.rankingtitle;
        this.storyTellingInfoDataHolder = storyTellingInfoDataHolder;
    }

    public void setRankingListId(String rankingListId) {
        this.rankingListId = rankingListId;
    }

    public void setRankingTitle(String rankingTitle) {
        this.rankingTitle = rankingTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        this.contentView = inflater.inflate(R.layout.ba_story_telling_rank_track_list_view, container, false);
        this.backBtn = (ImageButton) this.contentView.findViewById(R.id.story_telling_song_list_back_image_btn);
        this.titleTextView = (TextView) this.contentView.findViewById(R.id.story_telling_song_list_head_text_view);
        this.refreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.story_telling_song_list_list_refresh_view);
        this.categoryListView = (ListView) this.contentView.findViewById(R.id.story_telling_song_list_list_view);

        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // The title is read from the field only at view creation, so a later setRankingTitle call
        // does not change the shown text.
        titleTextView.setText(rankingTitle);
        refreshLayout.setOnRefreshListener(this);

        // Initial load of page 1, the counter's starting value. On success a fresh adapter
        // replaces whatever the list held, and this fragment registers as its callback so the
        // adapter can reach songListViewNeedMoreContent.
        BADataCenter.getInstance().fetchtoryTellingRankingTrackList(rankingListId, currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                // The response can arrive after the fragment has left its activity; returning here
                // keeps the handler from working with a null context.
                if (getActivity() == null) {
                    return;
                }

                if (successfully) {

                    // The last two constructor arguments are an empty string and null, in the
                    // positions where the song-list fragment passes its story id and album holder.
                    BAStoryTellingTrackListAdapter songListAdapter = new BAStoryTellingTrackListAdapter(getContext(), (BAStoryTellingRankingTrackListDataHolder) resultJSON, rankingTitle, "" , null);
                    songListAdapter.setmCallBack(BAStoryTellingRankingTrackView.this);
                    categoryListView.setAdapter(songListAdapter);
                } else {
                    ToastUtil.showToast(getContext(), "获取语言节目失败，请重试。", Toast.LENGTH_SHORT);
                }
            }
        });

        this.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is never played; only rows from position 1 onward are cast to song holders
                // and sent for playback.
                if (position == 0) {
                    return;
                }

                BAStoryTellingSongInfoDataHolder songInfoDataHolder = (BAStoryTellingSongInfoDataHolder) parent.getAdapter().getItem(position);

                // Plays the tapped track on the data center's current channel. Success needs no
                // change on screen, so only a failure is reported with a toast.
                BADataCenter.getInstance().playCloudStoryWithStoryList(BADataCenter.getInstance().currentChannelID, songInfoDataHolder.songInfo, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (successfully) {
                        } else {
                            ToastUtil.showToast(getContext(), "节目播放失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        // An empty listener makes the root view clickable, so taps on bare areas stop here instead
        // of reaching views that lie beneath this fragment.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return this.contentView;
    }

    /**
     * Returns to the previous screen by popping the fragment back stack.
     */
    private void backBtnDidAction() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1. Because the success branch installs a new adapter,
        // any pages that load-more appended earlier are dropped.
        this.currentStoryPage = 1;

        BADataCenter.getInstance().fetchtoryTellingRankingTrackList(this.rankingListId, this.currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if (getActivity() == null) {
                    return;
                }

                if (successfully) {
                    BAStoryTellingTrackListAdapter songListAdapter = new BAStoryTellingTrackListAdapter(getContext(), (BAStoryTellingRankingTrackListDataHolder) resultJSON, rankingTitle, "" , null);
                    songListAdapter.setmCallBack(BAStoryTellingRankingTrackView.this);
                    categoryListView.setAdapter(songListAdapter);
                } else {
                    ToastUtil.showToast(getContext(), "获取语言节目失败，请重试。", Toast.LENGTH_SHORT);
                }
                // Runs after both success and failure so the refresh spinner stops, but not when
                // the fragment is detached, since that case returns early.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void songListViewNeedMoreContent() {
        // The counter is raised before the request so that the next page is asked for. For
        // example, with pages 1 and 2 shown the request asks for page 3; if it fails, the counter
        // drops back to 2 and a retry asks for page 3 again.
        this.currentStoryPage++;

        BADataCenter.getInstance().fetchtoryTellingRankingTrackList(this.rankingListId, this.currentStoryPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if (getActivity() == null) {
                    return;
                }

                if (successfully) {
                    // An empty page means there is nothing further to load, so a toast is shown
                    // and the current adapter is left as it is.
                    if (((BAStoryTellingRankingTrackListDataHolder) resultJSON).storyTellingListCount() < 1) {
                        ToastUtil.showToast(getContext(), "没有更多节目了", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Extends the current adapter's data holder in place and notifies it, rather
                    // than installing a new adapter as the initial load and onRefresh do. This
                    // assumes the list still holds a track-list adapter from an earlier successful
                    // load.
                    BAStoryTellingTrackListAdapter songListAdapter = (BAStoryTellingTrackListAdapter) categoryListView.getAdapter();
                    songListAdapter.getSongListDataHolder().combineStoryTellingListDataHolder((BAStoryTellingRankingTrackListDataHolder) resultJSON);
                    songListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), "获取语言节目失败，请重试。", Toast.LENGTH_SHORT);
                    currentStoryPage--;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the user's favorite folders for the current channel, then shows them in a dialog.
     * Nothing is shown if the fetch fails or if the fragment is no longer attached when the
     * response arrives.
     */
    @Override
    public void songListViewAdapterCollectionBtnDidAction(BAStoryTellingSongListAdapter adapter, final BAStoryTellingAlbumInfoDataHolder dataHolder) {
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                if (getActivity() == null) {
                    return;
                }

                if (successfully) {
                    View inputView = LayoutInflater.from(getContext()).inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                    ListView collectionListView = (ListView) inputView.findViewById(R.id.collection_add_list_view);
                    collectionListView.setDividerHeight(1);
                    collectionListView.setAdapter(new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(), (BACollectionAlbumSetFolderListDataHolder) resultJSON));
                    // The final reference lets the row listener below dismiss this dialog. The
                    // negative button has no listener, so it only closes the dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                            .setIcon(R.drawable.main_page_mini_player_default_icon)
                            .setView(inputView)
                            .setNegativeButton("取消", null).show();

                    collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Wraps the album's info in a one-element JSONArray and files it into
                            // the tapped folder under the list key passed as the second argument,
                            // for the current channel.
                            final BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder = (BACollectionAlbumSetFolderInfoDataHolder) parent.getAdapter().getItem(position);
                            JSONArray collectionList = new JSONArray();
                            collectionList.put(dataHolder.storyTellingInfo);
                            BADataCenter.getInstance().addSetToAlbumSetFavorite(folderInfoDataHolder.folderID, "storyTellingAlbumSetList", collectionList, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object resultJSON, boolean successfully, Throwable error) {
                                    if (successfully) {
                                        ToastUtil.showToast(getActivity(), "已添加至收藏列表", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            // The dialog closes right after the request is sent, without waiting
                            // for its outcome; the result is reported only through the toasts
                            // above.
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}

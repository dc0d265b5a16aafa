/*
 * Shows the songs of one chart, identified by its ID and date, in a pull-to-refresh list, and
 * supports tap-to-play and multi-select. setDataHolder must run before the view is created, since
 * onCreateView reads the chart's name, ID and date at once. The song list arrives asynchronously
 * from BADataCenter and is installed as a new adapter on each successful fetch. The play and
 * multi-select handlers then read the chart detail back from that adapter. Multi-select itself is
 * handed to the Callback owner, and the root view is returned wrapped by ViewPagerFrameLayout.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicTopInfoListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopDetailDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceTopSongInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

public class BACloudMusicTopInfoContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View topInfoContentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private ListView topSongListView;
    /**
     * The chart being shown. Its topName titles the screen, and topID together with topDate keys
     * every fetch.
     */
    private BACloudSourceTopInfoDataHolder dataHolder;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton mutiSelectBtn;

    /**
     * Receives multi-select requests, together with this fragment and the chart detail from the
     * current adapter.
     */
    public Callback mCallBack;

    public interface Callback {
        public void cloudMusicTopInfoContentViewDidMutiSelect(BACloudMusicTopInfoContentView cloudMusicTopInfoContentView, BACloudSourceTopDetailDataHolder topDetailDataHolder);
    }

    public BACloudMusicTopInfoContentView() {

    }

    /**
     * Must be set before onCreateView, which reads this holder without a null check.
     */
    public void setDataHolder(BACloudSourceTopInfoDataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        topInfoContentView = inflater.inflate(R.layout.ba_cloud_music_rank_song_list_view, container, false);

        refreshLayout = (SwipeRefreshLayout)topInfoContentView.findViewById(R.id.cloud_music_rank_song_list_refresh_view);
        // A swipe-down gesture triggers onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        backBtn = (ImageButton) topInfoContentView.findViewById(R.id.cloud_music_rank_song_list_view_back_image_btn);
        titleTextView = (TextView) topInfoContentView.findViewById(R.id.cloud_music_rank_song_list_view_text_view);
        topSongListView = (ListView) topInfoContentView.findViewById(R.id.cloud_music_rank_song_list_view);

        titleTextView.setText(dataHolder.topName);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // This is the initial load. Views and the context are touched only if the fragment still
        // has an activity when the reply arrives. On failure a toast is shown and the list stays
        // without an adapter.
        BADataCenter.getInstance().fetchCloudSourceTopListSong(dataHolder.topID, dataHolder.topDate, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if (getActivity()!=null) {
                    if (success) {
                        topSongListView.setAdapter(new BACloudMusicTopInfoListViewAdapter(getContext(), (BACloudSourceTopDetailDataHolder) object));

                    } else {
                        ToastUtil.showToast(getContext(), "获取歌曲列表失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        mutiSelectBtn = (ImageButton)topInfoContentView.findViewById(R.id.cloud_music_rank_song_list_view_setting_image_btn);
        mutiSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a fetch has succeeded and installed an adapter.
                if (topSongListView.getAdapter()!=null) {
                    mCallBack.cloudMusicTopInfoContentViewDidMutiSelect(BACloudMusicTopInfoContentView.this, ((BACloudMusicTopInfoListViewAdapter)topSongListView.getAdapter()).getTopDetailDataHolder());
                }
            }
        });

        topSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the song menu screen, every row, including position 0, is treated as a
                // song.
                final BACloudSourceTopSongInfoDataHolder topSongInfoDataHolder = (BACloudSourceTopSongInfoDataHolder)parent.getAdapter().getItem(position);
                BACloudSourceTopDetailDataHolder topDetailDataHolder = ((BACloudMusicTopInfoListViewAdapter)parent.getAdapter()).getTopDetailDataHolder();
                // Plays the tapped song within the full chart list on the current channel. If that
                // fails, it falls back to adding and playing that one song, and shows a toast only
                // if the fallback also fails.
                BADataCenter.getInstance().playCloudMusicWithMusicList(BADataCenter.getInstance().currentChannelID, topSongInfoDataHolder.topSongInfo, topDetailDataHolder.topDetailSongList, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                        if (!success) {
                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(BADataCenter.getInstance().currentChannelID, topSongInfoDataHolder.topSongInfo, new BADataCenter.OnJSONResponseHandler() {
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
        });

        topInfoContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                backBtnDidAction();
                return false;
            }
        });

        // The fragment's root view is whatever ViewPagerFrameLayout.wrap returns around the
        // inflated layout, not the layout itself.
        return ViewPagerFrameLayout.wrap(topInfoContentView);
    }

    /**
     * Pops the top transaction off the fragment manager's back stack to leave this screen.
     */
    public void backBtnDidAction() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        // Refetches the same chart by ID and date. Here the spinner is stopped after the result is
        // handled, and only while the fragment is still attached.
        BADataCenter.getInstance().fetchCloudSourceTopListSong(dataHolder.topID, dataHolder.topDate, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                if (getActivity()!=null) {
                    if (success) {
                        topSongListView.setAdapter(new BACloudMusicTopInfoListViewAdapter(getContext(), (BACloudSourceTopDetailDataHolder) object));
                    } else {
                        ToastUtil.showToast(getContext(), "获取歌曲列表失败", Toast.LENGTH_SHORT);
                    }
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}

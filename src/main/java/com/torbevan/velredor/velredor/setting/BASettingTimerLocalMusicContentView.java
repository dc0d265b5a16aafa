/*
 * Shows the contents of one local music directory, or of the top level when no directory node has
 * been set, as a list fetched from BADataCenter for the current channel in pages of 50. The first
 * page is loaded in onCreateView. A pull-to-refresh loads it again from offset 0. The adapter's
 * need-more callback adds further pages, using the number of items already held as the offset.
 * Each result is a BALocalDirectoryInfoDataHolder owned by the adapter, with directory rows first
 * and media rows after them. Taps on those rows and on the back button go to the owner through
 * Callback, so mCallBack has to be set before the user can tap anything.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTimerLocalMusicListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * 闹钟本地音乐分类列表内容页面，响应网络刷新
 */
public class BASettingTimerLocalMusicContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BASettingTimerLocalMusicListViewAdapter.Callback {

    /**
     * 本地音乐列表名称
     */
    private TextView titleTextView;
    /**
     * 返回按钮
     */
    private ImageButton backBtn;

    /**
     * 本地列表刷新视图
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 本地列表
     */
    private ListView localListView;

    /**
     * 当前查询目录节点
     */
    private BALocalDirectoryNodeDataHolder directoryNodeDataHolder;

    /**
     * 内容视图
     */
    private View contentView;

    /**
     * 接口
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Read by onCreateView and by every fetch. A value set after the view exists does not change
     * the title, but the next refresh or more-load will use it.
     */
    public void setDirectoryNodeDataHolder(BALocalDirectoryNodeDataHolder directoryNodeDataHolder) {
        this.directoryNodeDataHolder = directoryNodeDataHolder;
    }

    /*
     * 接口
     */

    /**
     * 音乐列表更改处理接口
     */
    public interface Callback {

        /**
         * 返回按钮被点击回调接口
         *
         * @param contentView 当前视图
         */
        void localMusicContentViewBackBtnDidAction(BASettingTimerLocalMusicContentView contentView);

        /**
         * 子目录被选中回调接口
         *
         * @param directoryNodeDataHolder 当前被点击目录节点
         * @see BASettingTimerLocalMusicContentView#onCreateView(LayoutInflater, ViewGroup, Bundle)
         */
        void localMusicContentViewDidSelectDirectory(BALocalDirectoryNodeDataHolder directoryNodeDataHolder);

        /**
         * 子媒体文件被选中回调接口
         *
         * @param mediaInfoDataHolder   当前被点击媒体项目
         * @see BASettingTimerLocalMusicContentView#onCreateView(LayoutInflater, ViewGroup, Bundle)
         */
        void localMusicContentViewDidSelectMedia(BALocalMediaInfoDataHolder mediaInfoDataHolder);
    }

    /*
     * 覆写方法
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the FragmentManager
        // attaches it.
        contentView = inflater.inflate(R.layout.ba_setting_timer_local_music_list_view, container, false);

        backBtn = (ImageButton) contentView.findViewById(R.id.setting_timer_local_music_content_view_back_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.setting_timer_local_music_content_view_head_text_view);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_timer_local_music_content_view_list_refresh_view);
        localListView = (ListView) contentView.findViewById(R.id.setting_timer_local_music_content_view_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // The title is the node's directoryName, or the fixed top-level label when no node was
        // given.
        if (directoryNodeDataHolder != null) {
            titleTextView.setText(directoryNodeDataHolder.directoryName);
        } else {
            titleTextView.setText("本地曲库");
        }

        // Swipe gestures on this layout call onRefresh below.
        refreshLayout.setOnRefreshListener(this);

        // 首次加载
        if (directoryNodeDataHolder != null) {
            // Requests the first page of the node's directory: offset "0" and count "50", both
            // passed as strings. The node's directoryMID picks the directory.
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder.directoryMID, "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object paramObj, boolean isSuccessful, Throwable e) {
                    // The response can arrive after the fragment has left its activity. In that
                    // case no context is available and the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    if (isSuccessful) {
                        // A new adapter is built around the returned holder. This fragment is
                        // registered as its callback, which lets the adapter call
                        // localListViewNeedMoreContent when it needs the next page.
                        BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = new BASettingTimerLocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) paramObj);
                        localMusicListViewAdapter.setmCallBack(BASettingTimerLocalMusicContentView.this);
                        localListView.setAdapter(localMusicListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            // With no node, an empty string is sent in place of a directory id. Offset and count
            // are the same as in the node branch.
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, "", "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object paramObj, boolean isSuccessful, Throwable e) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (isSuccessful) {
                        BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = new BASettingTimerLocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) paramObj);
                        localMusicListViewAdapter.setmCallBack(BASettingTimerLocalMusicContentView.this);
                        localListView.setAdapter(localMusicListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are classified against the current adapter's holder counts. For example,
                // with 3 directories and 10 media, positions 0 to 2 are directories and 3 to 12
                // are media. Position 13 or higher matches neither branch and is ignored.
                BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = (BASettingTimerLocalMusicListViewAdapter) localListView.getAdapter();
                int directoryListCount = localMusicListViewAdapter.getLocalDirectoryInfoDataHolder().directoryListCount();
                int mediaListCount = localMusicListViewAdapter.getLocalDirectoryInfoDataHolder().mediaListCount();

                // 子目录节点被点击
                if (position >= 0 && position < directoryListCount) {
                    BALocalDirectoryNodeDataHolder directoryNodeDataHolder = (BALocalDirectoryNodeDataHolder) localMusicListViewAdapter.getItem(position);
                    // The owner decides what to do with the chosen subdirectory. This fragment
                    // does not navigate by itself.
                    mCallBack.localMusicContentViewDidSelectDirectory(directoryNodeDataHolder);
                } else if (position >= directoryListCount && position < directoryListCount + mediaListCount) {
                    // 媒体项目被点击
                    BALocalMediaInfoDataHolder mediaInfoDataHolder = (BALocalMediaInfoDataHolder) localMusicListViewAdapter.getItem(position);
                    mCallBack.localMusicContentViewDidSelectMedia(mediaInfoDataHolder);
                }
            }
        });

        // Setting an empty listener makes the root view clickable. It then consumes taps on its
        // area instead of letting them reach views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /*
     * 点击事件
     */

    /**
     * 返回按钮点击响应事件
     */
    private void backBtnDidAction() {
        // Passes this fragment to the owner, which handles going back. Unlike the repeat-day and
        // special-day panels, this page does not pop the back stack itself.
        mCallBack.localMusicContentViewBackBtnDidAction(this);
    }

    /*
     * 刷新
     */

    @Override
    public void onRefresh() {
        // 刷新处理
        if (directoryNodeDataHolder != null) {
            // A refresh always restarts at offset 0 and installs a new adapter. Any pages that
            // localListViewNeedMoreContent had added are therefore replaced by the first page
            // only.
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder.directoryMID, "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object paramObj, boolean isSuccessful, Throwable e) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (isSuccessful) {
                        BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = new BASettingTimerLocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) paramObj);
                        localMusicListViewAdapter.setmCallBack(BASettingTimerLocalMusicContentView.this);
                        localListView.setAdapter(localMusicListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }

                    // Clears the refresh spinner after both success and failure, once the activity
                    // check has passed.
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, "", "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object paramObj, boolean isSuccessful, Throwable e) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (isSuccessful) {
                        BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = new BASettingTimerLocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) paramObj);
                        localMusicListViewAdapter.setmCallBack(BASettingTimerLocalMusicContentView.this);
                        localListView.setAdapter(localMusicListViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }

                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /*
     * 更多响应实现
     */

    @Override
    public void localListViewNeedMoreContent() {
        // 更多处理
        final BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter = (BASettingTimerLocalMusicListViewAdapter) localListView.getAdapter();
        // The next offset is the total number of items already held. For example, 40 directories
        // plus 10 media gives offset "50" with count "50", which asks for items from the 51st on.
        int directoryListCount = localMusicListViewAdapter.getLocalDirectoryInfoDataHolder().directoryListCount();
        int mediaListCount = localMusicListViewAdapter.getLocalDirectoryInfoDataHolder().mediaListCount();

        // A missing node sends an empty directory id, as the first-load and refresh paths do.
        BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder != null ? directoryNodeDataHolder.directoryMID : "", (directoryListCount + mediaListCount) + "", "50", new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object paramObj, boolean isSuccessful, Throwable e) {
                if (getActivity() == null) {
                    return;
                }

                if (isSuccessful) {
                    BALocalDirectoryInfoDataHolder directoryInfoDataHolder = (BALocalDirectoryInfoDataHolder) paramObj;
                    int directoryListCount = directoryInfoDataHolder.directoryListCount();
                    int mediaListCount = directoryInfoDataHolder.mediaListCount();

                    // An empty page leaves the list untouched. Otherwise the page's directories
                    // and media are merged into the holder of the adapter currently set on the
                    // list, using its combine methods.
                    if (directoryListCount + mediaListCount >= 1) {
                        BASettingTimerLocalMusicListViewAdapter localMusicListViewAdapter1 = (BASettingTimerLocalMusicListViewAdapter) localListView.getAdapter();
                        localMusicListViewAdapter1.getLocalDirectoryInfoDataHolder().combineDirectoryListWithArray(directoryInfoDataHolder.directoryList);
                        localMusicListViewAdapter1.getLocalDirectoryInfoDataHolder().combineMediaListWithArray(directoryInfoDataHolder.mediaList);

                        // Redraws the list so the merged rows appear. The directory/media position
                        // split in the click listener is computed from the holder's updated
                        // counts.
                        localMusicListViewAdapter1.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}

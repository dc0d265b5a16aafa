/*
 * Shows one level of a local music directory tree for the current channel, listing subdirectories
 * first and then media items, fetched from BADataCenter 50 entries at a time. When a directory
 * node is set before the view is created, the header shows that directory's name. When none is
 * set, the fragment acts as the root listing and shows a search field instead. Directory taps,
 * search touches and the settings button go to the host through Callback, while a media tap asks
 * the data center to play it. The list adapter calls back here to load the next page or to add the
 * shown directory to a favorite folder.
 */
package com.torbevan.velredor.velredor.localmusic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumAddAlertDialogListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BALocalMusicListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

/**
 * Acting as the refresh listener lets a pull gesture reload page one, and acting as the adapter's
 * Callback lets the adapter ask for more rows and report its collection button.
 */
public class BALocalMusicContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BALocalMusicListViewAdapter.Callback {

    // Callback
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The settings button and directory taps call this listener directly, so it must be set before
     * the user can interact; only the search-field touch checks it for null.
     */
    public Callback mCallBack;

    /**
     * Must be called before onCreateView, because the title, the fetch target and the refresh all
     * read the node from there; leaving it null makes this the root listing.
     */
    public void setDirectoryNodeDataHolder(BALocalDirectoryNodeDataHolder directoryNodeDataHolder) {
        this.directoryNodeDataHolder = directoryNodeDataHolder;
    }

    /**
     * directoryMID is the id sent with every fetch, directoryName becomes the title, and
     * directoryNodeInfo is the JSON sent when the directory is added to a favorite folder.
     */
    private BALocalDirectoryNodeDataHolder directoryNodeDataHolder;

    // View on screen
    private View contentView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView localListView;
    private EditText editText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_local_music_list_content_view, container, false);
        // View
        backBtn = (ImageButton)contentView.findViewById(R.id.local_music_content_view_back_image_btn);
        settingBtn = (ImageButton)contentView.findViewById(R.id.local_music_content_view_setting_image_btn);
        titleTextView = (TextView)contentView.findViewById(R.id.local_music_content_view_head_text_view);
        refreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.local_music_content_view_list_refresh_view);
        localListView = (ListView)contentView.findViewById(R.id.local_music_content_view_list_view);
        editText = (EditText)contentView.findViewById(R.id.local_music_content_view_edit_text_view);

        // Click handler
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.localMusicContentViewSettingBtnDidAction(BALocalMusicContentView.this);
            }
        });

        // Setting
        if (directoryNodeDataHolder != null) {// Show titleTextView
            editText.setVisibility(View.INVISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(directoryNodeDataHolder.directoryName);
        } else {// Show edit text
            titleTextView.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
        }
        refreshLayout.setOnRefreshListener(this);
        // Fetch content
        if (directoryNodeDataHolder != null) {
            // Requests the first page as offset "0" and count "50", passed as strings. The
            // response arrives asynchronously; a null getActivity() means the fragment is
            // detached, so the handler returns before touching views or the context.
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder.directoryMID, "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable respondError) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (successful) {
                        // Every successful fetch builds a new adapter that replaces the shown
                        // list, so earlier appended pages are dropped and paging restarts from
                        // this page.
                        BALocalMusicListViewAdapter listViewAdapter = new BALocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) responseObject, directoryNodeDataHolder != null? directoryNodeDataHolder.directoryName: "");
                        listViewAdapter.setmCallBack(BALocalMusicContentView.this);
                        localListView.setAdapter(listViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            });

        } else {
            // The root listing is requested with an empty directory id. Because onResume also runs
            // onRefresh right after creation, page one is requested twice, and whichever response
            // arrives later supplies the adapter that stays on screen.
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, "", "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable respondError) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (successful) {
                        BALocalMusicListViewAdapter listViewAdapter = new BALocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) responseObject, directoryNodeDataHolder != null? directoryNodeDataHolder.directoryName: "");
                        listViewAdapter.setmCallBack(BALocalMusicContentView.this);
                        localListView.setAdapter(listViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        // Row 0 maps to neither a directory nor a media item. Rows 1 to directoryCount are
        // directories, and the next mediaCount rows are media. For example, with 3 directories and
        // 5 media, rows 1–3 are directories, rows 4–8 are media, and a tap on row 0 or past row 8
        // does nothing.
        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BALocalMusicListViewAdapter listViewAdapter = (BALocalMusicListViewAdapter)localListView.getAdapter();
                int directoryCount = listViewAdapter.getLocalDirectoryInfoDataHolder().directoryListCount();
                int mediaCount = listViewAdapter.getLocalDirectoryInfoDataHolder().mediaListCount();

                // Handle diretory selected
                if (position >= 1 && position < directoryCount + 1) {
                    // The node for the tapped row, not the one this view displays, goes to the
                    // host so it can open a new content view for that subdirectory.
                    BALocalDirectoryNodeDataHolder directoryNodeDataHolder = (BALocalDirectoryNodeDataHolder)listViewAdapter.getItem(position);
                    mCallBack.localMusicContentViewDidSelectDirectory(directoryNodeDataHolder);
                    return;
                }

                // This media is after directory
                if (position >= directoryCount + 1 && position < directoryCount + mediaCount + 1) {
                    final BALocalMediaInfoDataHolder mediaInfoDataHolder = (BALocalMediaInfoDataHolder)listViewAdapter.getItem(position);

                    // Combine songlist and play
                    BADataCenter.getInstance().playLocalMusicWithMusicList(BADataCenter.getInstance().currentChannelID, mediaInfoDataHolder.mediaInfo, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                        public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable throwable) {
                            if (!successful) {
                                ToastUtil.showToast(getContext(), "本地音乐播放失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    return;
                }


            }
        });
        // Returning true consumes every touch, so the field never runs its own editing behaviour
        // and acts as a button. The keyboard is hidden on each event, and only ACTION_UP is
        // forwarded to the host, so one tap triggers one search action.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide input
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }

                if( mCallBack != null && event.getAction()== MotionEvent.ACTION_UP )
                {
                    mCallBack.localMusicContentViewSearchEditTextDidAction(BALocalMusicContentView.this);
                }
                return true;
            }
        });
        // Swallow clicks on the background
        contentView.setOnClickListener(new View.OnClickListener() {
            // Setting any listener makes the root view clickable, so taps are consumed here rather
            // than reaching a view layered underneath.
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /**
     * Removes the top back-stack entry, returning to whatever the fragment manager showed before
     * this view was pushed.
     */
    private void backBtnDidAction()
    {
        getFragmentManager().popBackStack();
    }

    // Refresh
    @Override
    public void onResume() {
        // Each time the fragment becomes visible again, including after returning from a
        // subdirectory, page one is reloaded and any appended pages are discarded.
        super.onResume();
        // Load content after display myself
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (directoryNodeDataHolder != null) {
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder.directoryMID, "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable respondError) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (successful) {
                        BALocalMusicListViewAdapter listViewAdapter = new BALocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) responseObject, directoryNodeDataHolder != null? directoryNodeDataHolder.directoryName: "");
                        listViewAdapter.setmCallBack(BALocalMusicContentView.this);
                        localListView.setAdapter(listViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }

                    // The spinner is cleared after both success and failure, but not when the
                    // fragment is already detached, because the early return skips this line.
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, "", "0", "50", new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable respondError) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (successful) {
                        BALocalMusicListViewAdapter listViewAdapter = new BALocalMusicListViewAdapter(getContext(), (BALocalDirectoryInfoDataHolder) responseObject, directoryNodeDataHolder != null? directoryNodeDataHolder.directoryName: "");
                        listViewAdapter.setmCallBack(BALocalMusicContentView.this);
                        localListView.setAdapter(listViewAdapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    }

                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    // Adapter callback
    @Override
    public void localListViewNeedMoreContent() {
        // The adapter calls this when it wants more rows, so an adapter is already set. The next
        // offset is the number of entries already loaded. For example, 12 directories plus 38
        // media gives offset "50" with count "50".
        final BALocalMusicListViewAdapter listViewAdapter = (BALocalMusicListViewAdapter)localListView.getAdapter();
        int directoryCount = listViewAdapter.getLocalDirectoryInfoDataHolder().directoryListCount();
        int mediaCount = listViewAdapter.getLocalDirectoryInfoDataHolder().mediaListCount();

        // The root is paged with an empty directory id, matching the first-page request.
        BADataCenter.getInstance().fetchLocalDiretory(BADataCenter.getInstance().currentChannelID, directoryNodeDataHolder != null? directoryNodeDataHolder.directoryMID: "", "" + (directoryCount+mediaCount), "50", new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }

                if (successful) {
                    BALocalDirectoryInfoDataHolder infoDataHolder = (BALocalDirectoryInfoDataHolder)responseObject;
                    int infoDirectoryCount = infoDataHolder.directoryListCount();
                    int infoMediaCount = infoDataHolder.mediaListCount();
                    // A response with zero directories and zero media means the end was reached;
                    // the list is left unchanged and only a notice is shown.
                    if (infoDirectoryCount + infoMediaCount < 1) {
                        ToastUtil.showToast(getContext(), "没有更多数据了。", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Append the new content to the list
                    BALocalMusicListViewAdapter listViewAdapter = (BALocalMusicListViewAdapter)localListView.getAdapter();
                    // New directories and media are added to the existing holder, and the counts
                    // used by the row mapping grow with them. notifyDataSetChanged then redraws
                    // the list without resetting its scroll position.
                    listViewAdapter.getLocalDirectoryInfoDataHolder().combineDirectoryListWithArray(infoDataHolder.directoryList);
                    listViewAdapter.getLocalDirectoryInfoDataHolder().combineMediaListWithArray(infoDataHolder.mediaList);
                    listViewAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), "获取列表失败，请重试。", Toast.LENGTH_SHORT);
                    return;
                }
            }
        });
    }

    @Override
    public void localListViewAdapterCollectionBtnDidAction(BALocalMusicListViewAdapter listViewAdapter, BALocalDirectoryInfoDataHolder directoryInfoDataHolder) {
        // Open alert view to choose which collection to add
        if (directoryNodeDataHolder != null) {
            BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable throwable) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (successful) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View alertDialogView = inflater.inflate(R.layout.ba_collection_add_list_alert_dialog, null, false);
                        final ListView collectionListView = (ListView) alertDialogView.findViewById(R.id.collection_add_list_view);
                        collectionListView.setDividerHeight(1);
                        // Each row of the dialog list is one favorite folder taken from the
                        // fetched folder list.
                        BACollectionAlbumAddAlertDialogListViewAdapter listViewAdapter = new BACollectionAlbumAddAlertDialogListViewAdapter(getContext(), (BACollectionAlbumSetFolderListDataHolder) responseObject);
                        collectionListView.setAdapter(listViewAdapter);

                        // Show alert
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                                .setIcon(R.drawable.main_page_mini_player_default_icon)//设置标题的图片
                                .setView(alertDialogView)//设置内容视图
                                .setNegativeButton("取消", null)//添加取消按钮
                                .show();//显示此对话框
                        // Item click
                        collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen folder's folderID names the target of the add
                                // request.
                                final BACollectionAlbumSetFolderInfoDataHolder setFolderInfo = (BACollectionAlbumSetFolderInfoDataHolder)parent.getAdapter().getItem(position);

                                JSONArray localMusicDirSetList = new JSONArray();
                                // The shown directory's node info is wrapped in a one-element
                                // array and sent under the key "localMusicDirSetList".
                                localMusicDirSetList.put(directoryNodeDataHolder.directoryNodeInfo);

                                BADataCenter.getInstance().addSetToAlbumSetFavorite(setFolderInfo.folderID, "localMusicDirSetList", localMusicDirSetList, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable throwable) {
                                        if (successful) {
                                            ToastUtil.showToast(getActivity(), "已添加至收藏列表", Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtil.showToast(getActivity(), "添加失败", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                                // The dialog closes right after the request is sent, without
                                // waiting for it; the outcome arrives later as a toast.
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            // The root listing has no directory node to send, so the user is told that collecting
            // is not allowed there.
            ToastUtil.showToast(getContext(), "根目录不允许收藏", Toast.LENGTH_SHORT);
        }

    }

    // Define Callback
    public interface Callback
    {
        /**
         * Receives the node of the tapped subdirectory row.
         */
        void localMusicContentViewDidSelectDirectory(BALocalDirectoryNodeDataHolder directoryNodeDataHolder);
        void localMusicContentViewSearchEditTextDidAction(BALocalMusicContentView localMusicContentView);
        void localMusicContentViewSettingBtnDidAction(BALocalMusicContentView localMusicContentView);
    }
}

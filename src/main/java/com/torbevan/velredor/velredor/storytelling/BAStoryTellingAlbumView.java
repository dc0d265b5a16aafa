/*
 * Shows the albums of one story-telling category as a paged list that grows on demand. The host
 * sets the category ID, name and callback before the view is created, because onCreateView reads
 * them to title the screen and request page 1. currentPageNum is shared by all three request
 * paths. The first load and a pull-to-refresh each build a fresh adapter and leave the counter at
 * 2. The adapter's request for more content fetches the current page, appends it to the adapter's
 * data holder and advances the counter. A tapped row is handed to the host through Callback.
 */
package com.torbevan.velredor.velredor.storytelling;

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
import com.torbevan.velredor.velredor.adapter.BAStoryTellingAlbumListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingAlbumView
        extends Fragment
        implements
            SwipeRefreshLayout.OnRefreshListener,
            BAStoryTellingAlbumListViewAdapter.Callback {

    /**
     * Implemented by the host to learn which album row was tapped; the argument is the adapter's
     * item for that row.
     */
    public interface Callback {
        void storyTellingAlbumContentViewDidSelectAlbum(BAStoryTellingAlbumInfoDataHolder infoDataHolder);
    }

    private ImageButton backBtn;
    private View contentView;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;
    /**
     * Must be set before any row is tapped, since the item click listener calls it without a null
     * check.
     */
    public Callback mCallBack;

    // other properties
    private int currentPageNum = 1;
    /**
     * Read each time a request is made and sent as its decimal text, so if setCategoryID was never
     * called, 0 goes out as "0".
     */
    private int categoryID = 0;
    private String categoryName = "";

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_story_telling_album_view, container, false);
        backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_album_back_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.story_telling_album_head_text_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.story_telling_album_list_refresh_view);
        categoryListView = (ListView) contentView.findViewById(R.id.story_telling_album_list_view);
        // The name is read once here, so calling setCategoryName after the view exists does not
        // change the title.
        titleTextView.setText(categoryName);
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // fetch data here.
        BADataCenter.getInstance().fetchStoryTelling("" + categoryID, currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                // The response can arrive after the fragment has left its activity, when
                // getContext returns null, so the result is dropped instead of building an adapter
                // or toast.
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAlbumListViewAdapter adapter =
                                new BAStoryTellingAlbumListViewAdapter(getContext(), (BAStoryTellingAlbumDataHolder) result);
                        // The adapter gets the callback, so it can trigger loading more pages.
                        adapter.setmCallBack(BAStoryTellingAlbumView.this);
                        categoryListView.setAdapter(adapter);
                        // Page 1 is now shown, so the next load-more request asks for page 2.
                        currentPageNum++;
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's getItem returning an album info holder for each
                // position.
                mCallBack.storyTellingAlbumContentViewDidSelectAlbum(
                    (BAStoryTellingAlbumInfoDataHolder) parent.getAdapter().getItem(position));
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // just make sure the click event not spread.
            }
        });
        return contentView;
    }

    private void backBtnDidAction() {
        // Returns to the previous screen only when the transaction that showed this fragment was
        // added to the back stack.
        getFragmentManager().popBackStack();
    }

    // protocol implementation
    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, like the initial load, and advances the counter on success.
        currentPageNum = 1;
        // Because the counter is reset before the request, a failed refresh leaves it at 1, so the
        // next load-more asks for page 1.
        BADataCenter.getInstance().fetchStoryTelling("" + categoryID, currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        // This adapter also gets the callback, so the list keeps requesting
                        // further pages after a refresh.
                        BAStoryTellingAlbumListViewAdapter adapter =
                                new BAStoryTellingAlbumListViewAdapter(getContext(), (BAStoryTellingAlbumDataHolder) result);
                        adapter.setmCallBack(BAStoryTellingAlbumView.this);
                        categoryListView.setAdapter(adapter);
                        currentPageNum++;
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                    // The spinner is stopped on success and failure alike, but only while the
                    // fragment is still attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // BAStoryTellingAlbumListViewAdapter.Callback protocol implementation.
    @Override
    public void albumListViewNeedMoreContent() {
        BADataCenter.getInstance().fetchStoryTelling("" + categoryID, currentPageNum, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAlbumDataHolder dataHolder = (BAStoryTellingAlbumDataHolder) result;
                        // An empty page marks the end of the list: the user is told there are no
                        // more albums and the counter is left alone, so a later request asks for
                        // the same page again.
                        if (dataHolder.storyTellingListCount() < 1) {
                            ToastUtil.showToast(getContext(), "没有更多专辑了。", Toast.LENGTH_SHORT);
                        } else {
                            // Expects the list's current adapter to be the album adapter set by
                            // the first load or a refresh; the new page is merged into its holder
                            // instead of building a new adapter.
                            BAStoryTellingAlbumListViewAdapter adapter = (BAStoryTellingAlbumListViewAdapter) categoryListView.getAdapter();
                            // update data holder
                            adapter.getDataHolder().combineStoryTellingListDataHolder(dataHolder);
                            adapter.notifyDataSetChanged();
                            // Example: after pages 1 and 2 are shown the counter is 3; a non-empty
                            // page 3 is merged and the counter becomes 4.
                            currentPageNum++;
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "获取专辑列表失败，请重试。", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}

/*
 * Shows the favourites saved in one collection folder as a list. It lets the user open, pick or
 * delete each entry. When the view is built, BADataCenter fetches the folder's favourite set, and
 * the reply becomes a fresh list adapter. A tap on an entry goes one of two ways. In selection
 * mode, the entry's raw JSON goes to SelectAlbumCallback and the fragment pops itself; otherwise
 * the typed holder goes to Callback. A long press asks to confirm, then sends a one-item delete
 * request whose list key depends on the holder type. A successful delete, like a pull to refresh,
 * reloads the whole list through onRefresh.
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
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceCategoryDetailInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceRadionStationInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSongMenuAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumFavoriteSetListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalDirectoryNodeDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own swipe-to-refresh listener, so onRefresh serves both the pull gesture and the
 * reload that follows a successful delete.
 */
public class BACollectionAlbumListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Receives the tapped entry's typed holder in normal browsing mode, with one method for each
     * of the eight holder types that the item click handler checks.
     */
    public interface Callback{
        void collectionAlbumContentViewDidSelectCategoryDetailInfo(BACloudSourceCategoryDetailInfoDataHolder categoryDetailInfoDataHolder);
        void collectionAlbumContentViewDidSelectSongMenuAlbumInfo(BACloudSourceSongMenuAlbumInfoDataHolder songMenuAlbumInfoDataHolder);
        void collectionAlbumContentViewDidSelectSingerInfo(BACloudSourceSingerInfoDataHolder singerInfoDataHolder);
        void collectionAlbumContentViewDidSelectAlbumInfo(BACloudSourceAlbumInfoDataHolder albumInfoDataHolder);
        void collectionAlbumContentViewDidSelectRadionStationInfo(BACloudSourceRadionStationInfoDataHolder radionStationInfoDataHolder);
        void collectionAlbumContentViewDidSelectNewsCenterCategoryInfo(BANewsCenterCategoryInfoDataHolder newsCenterCategoryInfoDataHolder);
        void collectionAlbumContentViewDidSelectLocalDirectoryNode(BALocalDirectoryNodeDataHolder localDirectoryNodeDataHolder);
        void collectionAlbumContentViewDidSelectStoryTellingAlbumInfo(BAStoryTellingAlbumInfoDataHolder albumInfoDataHolder);
    }

    /**
     * Receives only the JSONObject held inside the tapped entry. It is used in selection mode,
     * after which the fragment removes itself from the back stack.
     */
    public interface SelectAlbumCallback{
        void collectionAlbumContentViewDidSelectAlbum(JSONObject albumInfo);
    }

    /**
     * Decides which callback an item tap goes to and whether a long press offers deletion. It is
     * read at event time, so a change made after the view exists applies from the next tap or
     * press; it defaults to false.
     */
    private boolean isSelectMusic = false;

    public void setSelectMusic(boolean selectMusic) {
        this.isSelectMusic = selectMusic;
    }

    /**
     * View references bound in onCreateView; they stay null before that, and the asynchronous
     * response handlers reach the list and the refresh layout through them.
     */
    private View contentView;
    private ImageButton backBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView albumListView;

    /**
     * The folder being shown. Its folderName becomes the title and its folderID keys every fetch
     * and delete, so it must be set before onCreateView, which dereferences it without a check.
     */
    private BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder;
    public void setFolderInfoDataHolder(BACollectionAlbumSetFolderInfoDataHolder folderInfoDataHolder) {
        this.folderInfoDataHolder = folderInfoDataHolder;
    }

    /**
     * Used for taps in normal mode and called without a null check, so it must be set before the
     * user can tap an entry while isSelectMusic is false.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Used for taps in selection mode and called without a null check, so it must be set before
     * the user can tap an entry while isSelectMusic is true.
     */
    public SelectAlbumCallback sCallBack;

    public void setsCallBack(SelectAlbumCallback sCallBack) {
        this.sCallBack = sCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        contentView = inflater.inflate(R.layout.ba_collection_album_list_view,container,false);
        backBtn =(ImageButton)contentView.findViewById(R.id.collection_album_content_view_back_image_btn);
        titleTextView =(TextView)contentView.findViewById(R.id.collection_album_content_view_head_text_view);
        refreshLayout=(SwipeRefreshLayout)contentView.findViewById(R.id.collection_album_content_view_list_refresh_view);
        albumListView =(ListView)contentView.findViewById(R.id.collection_album_content_view_list_view);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        titleTextView.setText(folderInfoDataHolder.folderName);
        refreshLayout.setOnRefreshListener(this);
        // First load of the folder's favourites for the data center's current channel, with null
        // as the second argument. The reply arrives asynchronously, so it is ignored when the
        // fragment has lost its context by then. No refresh spinner is stopped here because no
        // swipe started this request.
        BADataCenter.getInstance().fetchFavoriteSet(folderInfoDataHolder.folderID, null, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                if(getContext() != null) {
                    if (successfully) {
                        // A successful reply is cast to the favourite-set list holder, and a new
                        // adapter replaces any previous one rather than updating it in place.
                        BACollectionAlbumFavoriteSetListDataHolder favoriteSetListDataHolder = (BACollectionAlbumFavoriteSetListDataHolder) object;
                        albumListView.setAdapter(new BACollectionAlbumListViewAdapter(getContext(), favoriteSetListDataHolder));
                    } else {
                        ToastUtil.showToast(getContext(), "获取收藏专辑失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // The entry is taken from the adapter with getItemAtPosition, and its runtime type picks
        // the field or callback method; the checks run in a fixed order and the first match wins.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode passes on only the inner JSON object; for example, a tapped
                // singer entry sends its singerInfo to collectionAlbumContentViewDidSelectAlbum.
                if (isSelectMusic){
                    Object albumInfoDataHolder = parent.getItemAtPosition(position);
                    if (albumInfoDataHolder instanceof BACloudSourceCategoryDetailInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BACloudSourceCategoryDetailInfoDataHolder) albumInfoDataHolder).detailInfo);
                    } else if (albumInfoDataHolder instanceof BACloudSourceSongMenuAlbumInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BACloudSourceSongMenuAlbumInfoDataHolder) albumInfoDataHolder).albumInfo);
                    } else if (albumInfoDataHolder instanceof BACloudSourceSingerInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BACloudSourceSingerInfoDataHolder) albumInfoDataHolder).singerInfo);
                    } else if (albumInfoDataHolder instanceof BACloudSourceAlbumInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BACloudSourceAlbumInfoDataHolder) albumInfoDataHolder).albumInfo);
                    } else if (albumInfoDataHolder instanceof BACloudSourceRadionStationInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BACloudSourceRadionStationInfoDataHolder) albumInfoDataHolder).radioStationInfo);
                    } else if (albumInfoDataHolder instanceof BANewsCenterCategoryInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BANewsCenterCategoryInfoDataHolder) albumInfoDataHolder).categoryInfo);
                    } else if (albumInfoDataHolder instanceof BALocalDirectoryNodeDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BALocalDirectoryNodeDataHolder) albumInfoDataHolder).directoryNodeInfo);
                    } else if (albumInfoDataHolder instanceof BAStoryTellingAlbumInfoDataHolder) {
                        sCallBack.collectionAlbumContentViewDidSelectAlbum(((BAStoryTellingAlbumInfoDataHolder) albumInfoDataHolder).storyTellingInfo);
                    }
                    // The fragment is popped after every tap in selection mode, including one on
                    // an entry that matched none of the eight types, in which case no callback
                    // runs first.
                    getFragmentManager().popBackStack();
                }else {
                    // Normal mode hands the whole typed holder to the matching Callback method; an
                    // entry of any other type causes no call and the fragment stays on screen.
                    Object albumInfoDataHolder = parent.getItemAtPosition(position);
                    if (albumInfoDataHolder instanceof BACloudSourceCategoryDetailInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectCategoryDetailInfo((BACloudSourceCategoryDetailInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BACloudSourceSongMenuAlbumInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectSongMenuAlbumInfo((BACloudSourceSongMenuAlbumInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BACloudSourceSingerInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectSingerInfo((BACloudSourceSingerInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BACloudSourceAlbumInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectAlbumInfo((BACloudSourceAlbumInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BACloudSourceRadionStationInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectRadionStationInfo((BACloudSourceRadionStationInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BANewsCenterCategoryInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectNewsCenterCategoryInfo((BANewsCenterCategoryInfoDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BALocalDirectoryNodeDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectLocalDirectoryNode((BALocalDirectoryNodeDataHolder) albumInfoDataHolder);
                    } else if (albumInfoDataHolder instanceof BAStoryTellingAlbumInfoDataHolder) {
                        mCallBack.collectionAlbumContentViewDidSelectStoryTellingAlbumInfo((BAStoryTellingAlbumInfoDataHolder) albumInfoDataHolder);
                    }
                }
            }
        });

        // Long-press deletion of a favourite entry, behind a confirmation dialog.
        albumListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectMusic){
                    // Declared final so the dialog's button listener, which runs later, can
                    // capture the entry chosen at press time.
                    final Object albumInfoDataHolder = parent.getItemAtPosition(position);
                    // A plain TextView serves as the dialog's custom title so its size, padding
                    // and colours can be set here.
                    TextView txtView = new TextView(getContext());
                    txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                    txtView.setText("温馨提示");
                    txtView.setTextSize(20);
                    txtView.setPadding(40,40,40,40);
                    txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                    // The negative button has a null listener, so choosing it only dismisses the
                    // dialog and sends nothing.
                    new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle)
                            .setCustomTitle(txtView)
                            .setMessage("您确定要删除此收藏专辑吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each branch wraps the entry's inner JSON in a one-element
                                    // array and names the favourite list it belongs to. For
                                    // example, confirming on a singer entry sends [singerInfo]
                                    // under "cloudSingerSetList" for this folder and the current
                                    // channel. A success reloads the whole list through onRefresh
                                    // instead of removing the row locally.
                                    if(albumInfoDataHolder instanceof BACloudSourceCategoryDetailInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BACloudSourceCategoryDetailInfoDataHolder) albumInfoDataHolder).detailInfo);
                                        // Categories use the "cloudCategorySetList" key; the
                                        // response handler has the same shape in every branch
                                        // below.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"cloudCategorySetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    // As in the initial load, a reply that arrives after
                                                    // detachment shows no toast.
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BACloudSourceSongMenuAlbumInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BACloudSourceSongMenuAlbumInfoDataHolder) albumInfoDataHolder).albumInfo);
                                        // Song-menu entries are deleted under "cloudDissSetList",
                                        // using the albumInfo field also sent in selection mode.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"cloudDissSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BACloudSourceSingerInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BACloudSourceSingerInfoDataHolder) albumInfoDataHolder).singerInfo);
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"cloudSingerSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BACloudSourceAlbumInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BACloudSourceAlbumInfoDataHolder) albumInfoDataHolder).albumInfo);
                                        // Album entries are deleted under "cloudAlbumSetList",
                                        // using their albumInfo field.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"cloudAlbumSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BACloudSourceRadionStationInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BACloudSourceRadionStationInfoDataHolder) albumInfoDataHolder).radioStationInfo);
                                        // Radio station entries are deleted under
                                        // "cloudNetRadioSetList", using radioStationInfo.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"cloudNetRadioSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BANewsCenterCategoryInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BANewsCenterCategoryInfoDataHolder) albumInfoDataHolder).categoryInfo);
                                        // News category entries are deleted under
                                        // "newsCategorySetList", using categoryInfo.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"newsCategorySetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BALocalDirectoryNodeDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BALocalDirectoryNodeDataHolder) albumInfoDataHolder).directoryNodeInfo);
                                        // Local directory nodes are deleted under
                                        // "localMusicDirSetList", using directoryNodeInfo.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"localMusicDirSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }else if(albumInfoDataHolder instanceof BAStoryTellingAlbumInfoDataHolder){
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(((BAStoryTellingAlbumInfoDataHolder) albumInfoDataHolder).storyTellingInfo);
                                        // Story-telling albums are deleted under
                                        // "storyTellingAlbumSetList", using storyTellingInfo.
                                        BADataCenter.getInstance().delFavoriteSet(folderInfoDataHolder.folderID,"storyTellingAlbumSetList",jsonArray, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                                                if(successfully){
                                                    onRefresh();
                                                }else if(getContext() != null){
                                                    ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }
                                    // The dialog closes as soon as the request is sent, without
                                    // waiting for its reply. It also closes when the entry matched
                                    // no type and so no request went out.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消",null).show();
                }
                // Returns true in both modes, which consumes the long press so that no item click
                // follows it; in selection mode a long press therefore does nothing at all.
                return true;
            }
        });
        return contentView;
    }

    /**
     * Pops the top back-stack entry. This is the same call made after a tap in selection mode, so
     * both leave the screen the same way.
     */
    public void backBtnDidAction() {
        getFragmentManager().popBackStack();
    }

    /**
     * Runs on a pull gesture and after each successful delete; each call sends a new fetch, so
     * replies may arrive in any order and the last one to arrive sets the adapter.
     */
    @Override
    public void onRefresh() {
        // Repeats the first load's request with the same folder, null second argument and current
        // channel.
        BADataCenter.getInstance().fetchFavoriteSet(folderInfoDataHolder.folderID, null, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean successfully, Throwable error) {
                // The spinner is stopped before the context check, so it stops even when the reply
                // arrives after detachment. When the reload comes from a delete, no spinner is
                // running and this call changes nothing visible.
                refreshLayout.setRefreshing(false);
                if(getContext() == null) {
                    return;
                }
                if(successfully) {
                    BACollectionAlbumFavoriteSetListDataHolder favoriteSetListDataHolder = (BACollectionAlbumFavoriteSetListDataHolder)object;
                    // As in the initial load, a reply that arrives after detachment is dropped
                    // above, since the adapter and the toast need a context.
                    albumListView.setAdapter(new BACollectionAlbumListViewAdapter(getContext(),favoriteSetListDataHolder));
                }else{
                    // A failed reload keeps the current adapter, so the rows already shown stay on
                    // screen under the toast.
                    ToastUtil.showToast(getContext(),"获取收藏专辑失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}

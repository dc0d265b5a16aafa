/*
 * Shows a grid of cloud albums filtered by four selections (type, letter index, area, time) and
 * loads them page by page from BADataCenter, 100 per request, sorted by score. onCreateView
 * fetches page one. A pull to refresh, or a new filter from the pop-up view, goes through
 * onRefresh, which resets to page one and installs a fresh adapter. When the grid adapter asks for
 * more, the next page is fetched and merged into the adapter's existing data holder. Album taps
 * and the filter pop-up are handed to the host through Callback.
 */
package com.torbevan.velredor.velredor.cloudmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicAlbumGridViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceAlbumListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

public class BACloudMusicAlbumContentView extends Fragment
        implements BACloudMusicAlbumGridViewAdapter.Callback,SwipeRefreshLayout.OnRefreshListener,BACloudMusicAlbumScreenPopView.Callback {




    /**
     * The host implements this: it receives the album the user tapped and the filter pop-up to
     * present, since this fragment does not show the pop-up itself.
     */
    public  interface  Callback{

        public  void albumContentViewDidSelectAlbum(BACloudSourceAlbumInfoDataHolder albumInfoDataHolder);
        public void albumContentViewRequestAddAlbumScreenPopView(BACloudMusicAlbumScreenPopView albumScreenPopView);
    };


    /**
     * The click listeners call this without a null check, so it must be set before any album or
     * the filter button is tapped.
     */
    public Callback mCallBack;

    private SwipeRefreshLayout refreshLayout;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    private GridView albumsGridView;


    /**
     * One-based page number sent with each request; it is reset to 1 on refresh, incremented
     * before loading more, and decremented again when that load fails.
     */
    private int currentPage = 1;

    // 筛选条件，对应下面各数组的下标
    private int type = 0;
    private int index = 0;
    /**
     * Starts at 1, so the first request and label use the second entry of areas rather than the
     * "全部" entry; with the other three at 0 the label is areas[1] followed by three spaces.
     */
    private int area = 1;
    private int time = 0;

    /**
     * The four arrays serve only as labels; requests and the pop-up view get the selected indexes.
     * Indexes from the pop-up must stay within these bounds or building the label throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] areas = {


            "全部",
            "国语",
            "粤语",
            "台语",
            "英文",
            "日语",
            "韩语",
            "法语",
            "西班牙语",
            "德语",
            "俄语",
            "其他"

    };
    private String[] indexes = {


            "全部",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#"
    };
    private String[] times = {


            "全部",
            "最近七天",
            "最近一月",
            "最近一季"

    };
    private String[] types = {


            "全部",
            "流行",
            "摇滚",
            "R&B",
            "乡村",
            "新世纪",
            "嘻哈",
            "世界",
            "布鲁斯",
            "爵士",
            "民谣",
            "拉丁",
            "雷鬼",
            "金属",
            "儿童",
            "影视",
            "游戏",
            "动漫",
            "舞曲",
            "网络",
            "古典",
            "轻音乐",
            "民歌",
            "经典",
            "对唱",
            "胎教音乐"

    };

    private Button screenBtn;
    private TextView screenTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        cloudMusicAlbumView = inflater.inflate(R.layout.ba_cloud_music_album_list_view,container,false);

        refreshLayout = (SwipeRefreshLayout)this.cloudMusicAlbumView.findViewById(R.id.cloud_music_album_grid_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        this.albumsGridView = (GridView)this.cloudMusicAlbumView.findViewById(R.id.cloud_music_album_grid_view);

        this.albumsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                BACloudSourceAlbumInfoDataHolder dataHolder= (BACloudSourceAlbumInfoDataHolder) adapterView.getItemAtPosition(i);
                mCallBack.albumContentViewDidSelectAlbum(dataHolder);
            }
        });

        this.screenBtn = (Button)this.cloudMusicAlbumView.findViewById(R.id.cloud_music_album_content_screen_btn);
        this.screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new pop-up is built on each tap and seeded with the current selection so it
                // opens showing it; this fragment becomes its callback, so a confirmed choice
                // returns through albumScreenPopViewDidScreen.
                BACloudMusicAlbumScreenPopView albumScreenPopView = new BACloudMusicAlbumScreenPopView();
                albumScreenPopView.setArea(area);
                albumScreenPopView.setIndex(index);
                albumScreenPopView.setTime(time);
                albumScreenPopView.setType(type);

                albumScreenPopView.setmCallBack(BACloudMusicAlbumContentView.this);
                mCallBack.albumContentViewRequestAddAlbumScreenPopView(albumScreenPopView);
            }
        });


        this.screenTextView = (TextView)this.cloudMusicAlbumView.findViewById(R.id.cloud_music_album_content_screen_condition_text_view);


        // Each "全部" selection becomes an empty string, but the separating spaces are kept, so
        // unselected filters leave runs of spaces between labels.
        final String screenText = (areas[area].equals("全部")?"":areas[area]) + " " + (types[type].equals("全部")?"":types[type]) + " " + (times[time].equals("全部")?"":times[time]) + " " + (indexes[index].equals("全部")?"":indexes[index]);

        this.screenTextView.setText(screenText);


        BADataCenter.getInstance().fetchCloudSourceAlbumList(time, area, type, index, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE, 100, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {

                // The response may arrive after the fragment has detached; with no activity there
                // is no context for the adapter or toast, so the result is dropped.
                if (getActivity()==null){
                    return;
                }
                if (successfully) {


                    // The adapter gets this fragment as its callback so it can ask for the next
                    // page through albumContentViewNeedMoreAlbum.
                    BACloudMusicAlbumGridViewAdapter albumGridViewAdapter = new BACloudMusicAlbumGridViewAdapter(getContext(), (BACloudSourceAlbumListDataHolder) responseObject);
                    albumGridViewAdapter.setmCallBack(BACloudMusicAlbumContentView.this);

                    albumsGridView.setAdapter(albumGridViewAdapter);


                } else {

                    ToastUtil.showToast(getActivity(), "获取专辑列表失败", Toast.LENGTH_SHORT);

                }
            }
        });


        return ViewPagerFrameLayout.wrap(this.cloudMusicAlbumView);



    }



    private View cloudMusicAlbumView;

    @Override
    public void onRefresh() {


        // Refresh discards paging: page one replaces the whole list with a new adapter instead of
        // being merged.
        this.currentPage = 1;
        BADataCenter.getInstance().fetchCloudSourceAlbumList(time, area, type, index, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE, 100, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {
                if (getActivity()==null){
                    return;
                }
                if (successfully){

                    BACloudMusicAlbumGridViewAdapter albumGridViewAdapter = new BACloudMusicAlbumGridViewAdapter(getContext(),(BACloudSourceAlbumListDataHolder)responseObject);
                    albumGridViewAdapter.setmCallBack(BACloudMusicAlbumContentView.this);

                    albumsGridView.setAdapter(albumGridViewAdapter);
                }else{

                    ToastUtil.showToast(getActivity(),"获取专辑列表失败",Toast.LENGTH_SHORT);

                }
                // Runs on success and on failure alike, so the swipe spinner stops whatever the
                // outcome.
                refreshLayout.setRefreshing(false);
            }

        });
    }

    @Override
    public void albumContentViewNeedMoreAlbum() {



        // Assumes an adapter is already set, which happens only after a successful first load.
        BACloudMusicAlbumGridViewAdapter gridViewAdapter =(BACloudMusicAlbumGridViewAdapter)this.albumsGridView.getAdapter();
        BACloudSourceAlbumListDataHolder albumListDataHolder =gridViewAdapter.getAlbumListDataHolder();

        // Paging stops while the holder has fewer than 80 albums; for example a first page of 60
        // never triggers a second request, while a full page of 100 does.
        if (albumListDataHolder.allAlbumCount() < 80)
        {
            return;
        }
        // Incremented before the request; the failure branch rolls it back so the next call asks
        // for the same page again.
        this.currentPage++;
        BADataCenter.getInstance().fetchCloudSourceAlbumList(time, area, type, index, BADataKeyValuePairModual.BA_CLOUD_SOURCE_ALBUM_SORT.ALBUM_SORT_SCORE, 100, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object responseObject, boolean successfully, Throwable error) {


                if (getActivity()==null){
                    return;
                }
                // On success the new page is merged into the current adapter's holder and the grid
                // is notified, so albums already loaded stay in place.
                if (successfully) {


                    ((BACloudMusicAlbumGridViewAdapter)albumsGridView.getAdapter()).getAlbumListDataHolder().combineAlbumList((BACloudSourceAlbumListDataHolder) responseObject);

                    ((BACloudMusicAlbumGridViewAdapter)albumsGridView.getAdapter()).notifyDataSetChanged();

                } else {

                    // For example, if page 2 fails, currentPage goes back to 1 and the next
                    // request for more asks for page 2 again.
                    currentPage--;
                    ToastUtil.showToast(getActivity(), "获取专辑列表失败", Toast.LENGTH_SHORT);

                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Receives the confirmed selection from the pop-up in the order type, index, area, time,
     * stores it, rebuilds the label and reloads from page one through onRefresh.
     */
    @Override
    public void albumScreenPopViewDidScreen(int _type, int _index, int _area, int _time) {


        this.type = _type;
        this.index = _index;
        this.area = _area;
        this.time = _time;
        String screenText = (areas[area].equals("全部")?"":areas[area]) + " " + (types[type].equals("全部")?"":types[type]) + " " + (times[time].equals("全部")?"":times[time]) + " " + (indexes[index].equals("全部")?"":indexes[index]);

        this.screenTextView.setText(screenText);


        this.onRefresh();

    }


}

/*
 * Shows a paged singer list filtered by singer type and initial letter, with pull-to-refresh and
 * load-more. The initial load, refresh, load-more and filter change all share the fields
 * singerType, singerIndex and currentPage. Page-1 loads replace the list adapter, and load-more
 * appends into the existing adapter's data holder. The filter button builds a
 * BACloudMusicSingerScreenPopView set to the current filter and hands it to the host through the
 * callback. The popup reports the new filter back through singerScreenPopViewDidScreen, which
 * updates the label and reloads from page 1. Filter keys are mapped to label text through parallel
 * key and value lists.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSingerListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSingerListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.ViewPagerFrameLayout;

import java.util.Arrays;
import java.util.List;

public class BACloudMusicSingerContentView extends Fragment implements BACloudMusicSingerListViewAdapter.Callback, SwipeRefreshLayout.OnRefreshListener, BACloudMusicSingerScreenPopView.Callback{

    /**
     * Must be set before the user taps a singer or the filter button, since both call it without a
     * null check.
     */
    public Callback mCallBack;
    private View cloudMusicSingerView;
    private ListView singerListView;
    private SwipeRefreshLayout refreshLayout;
    private Button screenBtn;
    private TextView screenTextView;

    /**
     * Page number counting from 1. It is reset to 1 on refresh and filter change, increased by
     * load-more, and decreased again when a load-more request fails.
     */
    private int currentPage = 1;
    /**
     * Both defaults must appear in the key lists, because the label lookup uses indexOf on them.
     */
    private String singerIndex = "all";
    private String singerType = "all_all";

    /**
     * Key and value lists are parallel: the same position holds a request key and its label. They
     * are built in onCreateView, so the filter callback needs the view to have been created.
     */
    private List singerTypeKeys;
    private List singerTypeValues;
    private List singerIndexKeys;
    private List singerIndexValues;

    public interface Callback{

        void singerContentViewDidSelectSinger(BACloudSourceSingerInfoDataHolder singerInfo);
        void singerContentViewRequestAddSingerScreenPopView(BACloudMusicSingerScreenPopView screenPopView);
    }

    public BACloudMusicSingerContentView(){

        super();
    }

    public void setmCallBack(Callback mCallBack){

        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        this.cloudMusicSingerView = inflater.inflate(R.layout.ba_cloud_music_singer_list_view, container, false);

        // The type key and value arrays each hold 18 entries, aligned by position. An entry added
        // to one must go into the other at the same index.
        String[] singerTypeKeyOptions = {"all_all","cn_man","cn_woman","cn_team","k_man","k_woman","k_team","j_man","j_woman","j_team","eu_man","eu_woman","eu_team","c_orchestra","c_performer","c_composer","c_cantor","other_other"};
        this.singerTypeKeys = Arrays.asList(singerTypeKeyOptions);
        String[] singerTypeValueOptions = {"全部","华语男","华语女","华语组合","韩国男","韩国女","韩国组合","日本男","日本女","日本组合","欧美男","欧美女","欧美组合","乐团","演奏家","作曲家","指挥家","其他"};
        this.singerTypeValues = Arrays.asList(singerTypeValueOptions);

        // Both index arrays hold 28 entries, and key "9" is labelled "#".
        String[] singerIndexKeyOptions = {"all","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","9"};
        this.singerIndexKeys = Arrays.asList(singerIndexKeyOptions);
        String[] singerIndexValueOptions = {"全部","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
        this.singerIndexValues = Arrays.asList(singerIndexValueOptions);

        this.refreshLayout = (SwipeRefreshLayout)this.cloudMusicSingerView.findViewById(R.id.cloud_music_singer_list_refresh_view);
        this.refreshLayout.setOnRefreshListener(this);

        this.singerListView = (ListView)this.cloudMusicSingerView.findViewById(R.id.cloud_music_singer_list_view);
        this.singerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BACloudSourceSingerInfoDataHolder dataHolder = (BACloudSourceSingerInfoDataHolder)parent.getItemAtPosition(position);
                mCallBack.singerContentViewDidSelectSinger(dataHolder);
            }
        });

        this.screenBtn = (Button)this.cloudMusicSingerView.findViewById(R.id.cloud_music_singer_content_screen_btn);
        this.screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BACloudMusicSingerScreenPopView singerScreenPopView = new BACloudMusicSingerScreenPopView();
                singerScreenPopView.setmCallBack(BACloudMusicSingerContentView.this);
                singerScreenPopView.setSingerIndex(singerIndex);
                singerScreenPopView.setSingerType(singerType);
                mCallBack.singerContentViewRequestAddSingerScreenPopView(singerScreenPopView);
            }
        });

        this.screenTextView = (TextView)this.cloudMusicSingerView.findViewById(R.id.cloud_music_singer_content_screen_condition_text_view);
        // The label is found by position. For example, singerType "cn_woman" is at index 2, which
        // gives "华语女". singerIndex "all" gives "全部", which is then blanked, so the label is "华语女
        // ".
        String singerTypeText = (String) singerTypeValues.get(singerTypeKeys.indexOf(this.singerType));
        String singerIndexText = (String) singerIndexValues.get(singerIndexKeys.indexOf(this.singerIndex));
        // "全部" means no filter, so it is shown as empty text rather than the word itself.
        singerTypeText = singerTypeText.equals("全部") ? "" : singerTypeText;
        singerIndexText = singerIndexText.equals("全部") ? "" : singerIndexText;
        String screenText = singerTypeText + " " + singerIndexText;
        this.screenTextView.setText(screenText);

        // Loads page 1 for the current filter. The adapter is attached only when the response
        // succeeds.
        BADataCenter.getInstance().fetchCloudSourceSingerList(this.singerType, this.singerIndex, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }
                if(successfully){
                    BACloudMusicSingerListViewAdapter adapter = new BACloudMusicSingerListViewAdapter(getContext(),(BACloudSourceSingerListDataHolder)json);
                    adapter.setmCallBack(BACloudMusicSingerContentView.this);
                    singerListView.setAdapter(adapter);
                }
                else{
                    ToastUtil.showToast(getActivity(), "获取歌手列表失败", Toast.LENGTH_SHORT);
                }
            }
        });

        // The wrapper, not cloudMusicSingerView itself, becomes the fragment's root view.
        return ViewPagerFrameLayout.wrap(this.cloudMusicSingerView);
    }

    /**
     * Becomes true only after a page-1 load succeeds and sets an adapter. It is false before the
     * view exists, and while the first load is pending or after it fails.
     */
    public boolean isGridViewHasAdapter(){
        return this.singerListView != null && this.singerListView.getAdapter() != null;
    }

    @Override
    public void onRefresh() {

        // Going back to page 1 lets the new adapter drop every page that load-more appended.
        this.currentPage = 1;
        BADataCenter.getInstance().fetchCloudSourceSingerList(this.singerType, this.singerIndex, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }
                if(successfully){
                    BACloudMusicSingerListViewAdapter adapter = new BACloudMusicSingerListViewAdapter(getContext(),(BACloudSourceSingerListDataHolder)json);
                    adapter.setmCallBack(BACloudMusicSingerContentView.this);
                    singerListView.setAdapter(adapter);
                }
                else{
                    ToastUtil.showToast(getActivity(), "获取歌手列表失败", Toast.LENGTH_SHORT);
                }
                // Stops the spinner after both success and failure, but not when the fragment has
                // detached.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void singerGridViewNeedMoreContent() {

        // Once currentPage reaches 3952, no request is sent and only a toast is shown. For
        // example, at page 3951 one more call requests page 3952, and the call after that stops
        // here.
        if(this.currentPage >= 3952){
            ToastUtil.showToast(this.getActivity(), "没有更多歌手数据了", Toast.LENGTH_SHORT);
        }
        else{
            // Pre-increment moves the page forward before the request, so the page sent is the new
            // one.
            BADataCenter.getInstance().fetchCloudSourceSingerList(this.singerType, this.singerIndex, ++this.currentPage, new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                    if(getActivity() == null){
                        return;
                    }
                    if(successfully){
                        ((BACloudMusicSingerListViewAdapter)singerListView.getAdapter()).getAllListDataHolder().combineSingerList((BACloudSourceSingerListDataHolder)json);
                        ((BACloudMusicSingerListViewAdapter)singerListView.getAdapter()).notifyDataSetChanged();
                    }
                    else{
                        // Undoes the pre-increment so the next load-more asks for the same page
                        // again.
                        currentPage--;
                        ToastUtil.showToast(getActivity(), "获取歌手列表失败", Toast.LENGTH_SHORT);
                    }

                }
            });
        }

    }

    @Override
    public void singerScreenPopViewDidScreen(String singerType, String singerIndex) {

        // Stored first so that later refreshes and load-more requests use the new filter.
        this.singerIndex = singerIndex;
        this.singerType = singerType;

        // Same key-to-label lookup as in onCreateView. Both keys must be present in the key lists.
        String singerTypeText = (String) singerTypeValues.get(singerTypeKeys.indexOf(singerType));
        String singerIndexText = (String) singerIndexValues.get(singerIndexKeys.indexOf(singerIndex));
        singerTypeText = singerTypeText.equals("全部") ? "" : singerTypeText;
        singerIndexText = singerIndexText.equals("全部") ? "" : singerIndexText;
        String screenText = singerTypeText + " " + singerIndexText;
        this.screenTextView.setText(screenText);

        //筛选条件变化后从第一页重新加载
        this.currentPage = 1;
        // The result replaces the adapter, dropping rows loaded under the old filter.
        BADataCenter.getInstance().fetchCloudSourceSingerList(this.singerType, this.singerIndex, this.currentPage, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object json, boolean successfully, Throwable error) {
                if(getActivity() == null){
                    return;
                }
                if(successfully){
                    BACloudMusicSingerListViewAdapter adapter = new BACloudMusicSingerListViewAdapter(getContext(),(BACloudSourceSingerListDataHolder)json);
                    adapter.setmCallBack(BACloudMusicSingerContentView.this);
                    singerListView.setAdapter(adapter);
                }
                else{
                    ToastUtil.showToast(getActivity(), "获取歌手列表失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}

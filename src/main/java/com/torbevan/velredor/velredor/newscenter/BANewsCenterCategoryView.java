package com.torbevan.velredor.velredor.newscenter;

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
import com.torbevan.velredor.velredor.adapter.BANewsCenterCategoryListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BANewsCenterCategoryNameListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BANewsCenterCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/**
 * Shows the news center categories. When the categories come with name classics,
 * a name list adapter is used, otherwise the plain category list adapter.
 */
public class BANewsCenterCategoryView extends Fragment implements SwipeRefreshLayout.OnRefreshListener,BANewsCenterCategoryNameListViewAdapter.Callback {
    /**
     * Receives the setting button and plain-list selections; must be set before the view is shown,
     * since the setting button calls it without a null check.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }
    //UI
    private View contentView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_news_center_category_list_view,container,false);
        backBtn = (ImageButton) contentView.findViewById(R.id.news_center_category_back_image_btn);
        settingBtn = (ImageButton) contentView.findViewById(R.id.news_center_category_setting_image_btn);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.news_center_category_list_refresh_view);
        categoryListView = (ListView) contentView.findViewById(R.id.news_center_category_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //let the callback handle the setting button.
                mCallBack.newsCenterContentViewSettingBtnDidAction(BANewsCenterCategoryView.this);
            }
        });

        refreshLayout.setOnRefreshListener(this);
        //request the category information.
        BADataCenter.getInstance().fetchNewsCenterCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {
                // The response can arrive after the fragment is detached; getActivity() is null
                // then and getContext() and the views must not be touched.
                if(getActivity() != null)
                {
                    if(success)
                    {
                        // The object is only cast on success; on failure it is never read.
                        BANewsCenterCategoryDataHolder dataHolder = (BANewsCenterCategoryDataHolder) object;
                        //check if have classic, if not the same as the list view will create the view.
                        if(dataHolder.categoryClassicIsAvailable())
                        {
                            //we can create the specific adapter.
                            BANewsCenterCategoryNameListViewAdapter adapter = new BANewsCenterCategoryNameListViewAdapter(getContext(),dataHolder);
                            // The name list adapter reports selections through this fragment's
                            // categoryListAdapterDidSelectCategory, not through the item click
                            // listener below.
                            adapter.setmCallBack(BANewsCenterCategoryView.this);
                            categoryListView.setAdapter(adapter);
                        }else{
                            //just use the same adapter.
                            BANewsCenterCategoryListViewAdapter adapter = new BANewsCenterCategoryListViewAdapter(getContext(),dataHolder);
                            categoryListView.setAdapter(adapter);
                        }
                    }else{
                        //we should toast some information for failed stuff.
                        ToastUtil.showToast(getContext(),"获取新闻资讯分类失败",Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // Registered after the fetch starts, but the response is delivered later, so the listener
        // is in place before any adapter is set.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //only the plain category list selects here, the name list adapter uses its own callback.
                if(adapterView.getAdapter() instanceof  BANewsCenterCategoryListViewAdapter)
                {
                    Object temp = adapterView.getItemAtPosition(i);
                    // Rows that are not category info holders are skipped, so only real categories
                    // reach the callback.
                    if(temp instanceof BANewsCenterCategoryInfoDataHolder){
                        mCallBack.newsCenterContentViewDidSelectCategory((BANewsCenterCategoryInfoDataHolder) temp);
                    }
                }
            }
        });

        //add event.
        contentView.setOnClickListener(new View.OnClickListener() {
            // An empty handler consumes clicks so they do not fall through to the view underneath
            // this fragment.
            @Override
            public void onClick(View view) {
                //this is prevent on click to occur to the mainview.
            }
        });


        return contentView;
    }

    /**
     * Relies on this fragment having been added to the back stack; otherwise nothing is popped.
     */
    private void backBtnDidAction() {
        this.getFragmentManager().popBackStack();
    }

    //view will have callback to deal with the stuff
    //the view will know the information and make a callback, let
    //content view know what's going to happen.
    public interface Callback{
        void newsCenterContentViewSettingBtnDidAction(BANewsCenterCategoryView categoryView);
        void newsCenterContentViewDidSelectCategory(BANewsCenterCategoryInfoDataHolder categoryInfo);
    }

    /**
     * Unlike the setting button, this path checks mCallBack for null and drops the selection if
     * none is set.
     */
    @Override
    public void categoryListAdapterDidSelectCategory(BANewsCenterCategoryInfoDataHolder categoryInfo) {
        //pass the selection on to the callback.
        if(mCallBack != null){
           mCallBack.newsCenterContentViewDidSelectCategory(categoryInfo);
        }
    }


    @Override
    public void onRefresh() {
        //request the source again.
        BADataCenter.getInstance().fetchNewsCenterCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object object, boolean success, Throwable throwable) {

                // The refresh spinner is only stopped while attached; a detached fragment has no
                // view to update.
                if(getActivity() != null){
                    // Stopped before branching so it is hidden on both success and failure.
                    refreshLayout.setRefreshing(false);//anyway hidden the refresh, even failed.
                    if(success)
                    {
                        BANewsCenterCategoryDataHolder dataHolder = (BANewsCenterCategoryDataHolder) object;
                        // A fresh adapter replaces the old one on every refresh, so the list shows
                        // only the newly fetched categories.
                        if(dataHolder.categoryClassicIsAvailable())
                        {
                            //we can create the specific adapter.
                            BANewsCenterCategoryNameListViewAdapter adapter = new BANewsCenterCategoryNameListViewAdapter(getContext(),dataHolder);
                            adapter.setmCallBack(BANewsCenterCategoryView.this);
                            categoryListView.setAdapter(adapter);
                        }else{
                            //just use the same adapter.
                            BANewsCenterCategoryListViewAdapter adapter = new BANewsCenterCategoryListViewAdapter(getContext(),dataHolder);
                            categoryListView.setAdapter(adapter);
                        }
                    }else{
                        //toast it.
                        ToastUtil.showToast(getContext(),"获取新闻资讯分类失败",Toast.LENGTH_SHORT);
                    }

                }
            }
        });
    }
}

/*
 * Shows the anchor categories in a grid with pull-to-refresh, a settings button, a search field
 * and a back button. The category list is fetched once in onCreateView and again on each refresh,
 * each time replacing the grid's adapter; there is no paging. The settings button, search field
 * and grid taps are reported to the host through Callback, which decides what to show next. The
 * back button pops the fragment back stack itself.
 */
package com.torbevan.velredor.velredor.storytelling;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingAnchorCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAnchorCategoryListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingAnchorCategoryView
        extends Fragment
        implements
            SwipeRefreshLayout.OnRefreshListener {

    /**
     * Implemented by the host; it receives this fragment for the settings and search actions and
     * the tapped category's info holder for a grid tap.
     */
    public interface Callback {
        void storyTellingContentViewSettingBtnDidAction(BAStoryTellingAnchorCategoryView view);
        void storyTellingContentViewSearchEditTextDidAction(BAStoryTellingAnchorCategoryView view);
        void storyTellingContentViewDidSelectAnchorCategory(BAStoryTellingAnchorCategoryInfoDataHolder infoDataHolder);
    }
    private View contentView;
    /**
     * The settings button calls this without a null check, so it must be set before that button is
     * pressed; the search field and grid taps skip the call when it is null.
     */
    public Callback mCallBack;
    private EditText editText;
    private GridView categoryListView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private SwipeRefreshLayout refreshLayout;


    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_story_telling_anchor_category_grid_view, container, false);
        categoryListView = (GridView) contentView.findViewById(R.id.story_telling_anchor_category_grid_view);

        // back button
        backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_anchor_category_grid_view_back_btn);

        editText = (EditText) contentView.findViewById(R.id.story_telling_content_view_edit_text_view);

        settingBtn = (ImageButton) contentView.findViewById(R.id.story_telling_anchor_category_grid_view_setting_btn);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.story_telling_anchor_category_grid_view_refresh_view);
        refreshLayout.setOnRefreshListener(this);

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.storyTellingContentViewSettingBtnDidAction(BAStoryTellingAnchorCategoryView.this);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });


        // The first load does not touch the refresh spinner, and a response arriving after the
        // fragment has left its activity is dropped because getContext would be null.
        BADataCenter.getInstance().fetchStoryTellingAnchorCategoryList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAnchorCategoryListViewAdapter adapter = new BAStoryTellingAnchorCategoryListViewAdapter(getContext(),
                                (BAStoryTellingAnchorCategoryListDataHolder)result);
                        categoryListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取主播分类失败，请重试!", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // The field acts as a button that opens search: every touch event hides the soft keyboard,
        // and only the final ACTION_UP reports to the host, so one tap yields one callback.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (mCallBack != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mCallBack.storyTellingContentViewSearchEditTextDidAction(BAStoryTellingAnchorCategoryView.this);
                    }
                }
                // Returning true consumes the event, so the EditText never runs its own touch
                // handling and does not take focus or show a cursor from the tap.
                return true;
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    // getItemAtPosition reads from the grid's adapter, so the cast relies on the
                    // adapter's items being category info holders.
                    mCallBack.storyTellingContentViewDidSelectAnchorCategory(
                            (BAStoryTellingAnchorCategoryInfoDataHolder) parent.getItemAtPosition(position));
                }
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // just to make sure we dont spread the click event.
            }
        });
        return contentView;
    }

    private void backBtnDidAction() {
        // Pops the top back-stack entry; it returns to the previous screen only if this fragment
        // was shown through a back-stack transaction.
        getFragmentManager().popBackStack();
    }

    // implement SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchStoryTellingAnchorCategoryList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean succeed, Throwable error) {
                if (getActivity() != null) {
                    if (succeed) {
                        BAStoryTellingAnchorCategoryListDataHolder audioFolderListDataHolder = (BAStoryTellingAnchorCategoryListDataHolder) result;
                        BAStoryTellingAnchorCategoryListViewAdapter adapter = new BAStoryTellingAnchorCategoryListViewAdapter(getContext(),
                                audioFolderListDataHolder);
                        // A fresh adapter replaces the old one, so the whole category list is
                        // swapped rather than merged.
                        categoryListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(getContext(), "获取主播分类失败，请重试!", Toast.LENGTH_SHORT);
                    }
                    // Runs after both success and failure, so the spinner stops whenever the
                    // fragment is still attached.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}

/*
 * Shows the list of storytelling categories fetched from the server through BADataCenter. The list
 * is loaded once when the view is created and again on each pull to refresh, always through a new
 * adapter. The adapter reports a chosen sub-category to this fragment, which relays it to the
 * host's Callback; the settings button and touches on the search field are reported the same way.
 * Every Callback call first checks that mCallBack is set, so without a host listener the fragment
 * still runs but reports nothing.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingAllCategoryDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSubCategoryInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BAStoryTellingCategoryView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BAStoryTellingCategoryListViewAdapter.Callback {
    //views related
    private View  contentView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private EditText editText;
    private SwipeRefreshLayout refreshLayout;
    private ListView categoryListView;

    //Call back
    public Callback mCallBack;//this is a delegate of this view

    public BAStoryTellingCategoryView() {
    }

    public void setmCallBack(Callback callback) {
        mCallBack = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.ba_story_telling_category_view, container, false);

        this.backBtn = (ImageButton) this.contentView.findViewById(R.id.story_telling_category_back_image_btn);
        this.settingBtn = (ImageButton) this.contentView.findViewById(R.id.story_telling_category_setting_image_btn);
        this.editText = (EditText) this.contentView.findViewById(R.id.story_telling_content_view_edit_text_view);
        this.refreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.story_telling_category_list_refresh_view);
        this.categoryListView = (ListView) this.contentView.findViewById(R.id.story_telling_category_list_view);

        // The fragment handles pull-to-refresh itself by fetching the category list again in
        // onRefresh.
        this.refreshLayout.setOnRefreshListener(this);
        //register button action
        this.settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call delegate
                if (BAStoryTellingCategoryView.this.mCallBack != null) {
                    // Passes this fragment as the argument, so the host receives the instance
                    // whose settings button was pressed.
                    BAStoryTellingCategoryView.this.mCallBack.storyTellingContentViewSettingBtnDidAction(BAStoryTellingCategoryView.this);
                }
            }
        });

        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        //fetch categories from server
        BADataCenter.getInstance().fetchStoryTellingCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean success, Throwable error) {
                // A response arriving after the fragment is detached is dropped, since
                // getActivity() is then null and there is no context for an adapter or a toast.
                if (BAStoryTellingCategoryView.this.getActivity() != null) {
                    if (success) {
                        BAStoryTellingAllCategoryDataHolder dataHolder = (BAStoryTellingAllCategoryDataHolder) result;
                        BAStoryTellingCategoryListViewAdapter adapter = new BAStoryTellingCategoryListViewAdapter(BAStoryTellingCategoryView.this.getContext(), dataHolder);
                        // Without this the adapter could not report a tapped category, and
                        // categoryListAdapterDidSelectCategory would never run.
                        adapter.setmCallBack(BAStoryTellingCategoryView.this); //set delegate
                        BAStoryTellingCategoryView.this.categoryListView.setAdapter(adapter);
                    } else {
                        // On failure the list keeps whatever adapter it had before, or none after
                        // a failed first load.
                        ToastUtil.showToast(BAStoryTellingCategoryView.this.getContext(), "获取语言节目分类失败，请重试!", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        //edit text view touch did action
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch event hides the soft keyboard, so typing never starts in this field;
                // searching is left to the host through the callback below.
                InputMethodManager imm = (InputMethodManager) BAStoryTellingCategoryView.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Only ACTION_UP notifies the host, so one tap gives one callback rather than one
                // for each down, move and up event.
                if (BAStoryTellingCategoryView.this.mCallBack != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    BAStoryTellingCategoryView.this.mCallBack.storyTellingContentViewSearchEditTextDidAction(BAStoryTellingCategoryView.this);
                }
                // Returning true consumes every touch, so the EditText's own handling, such as
                // taking focus, does not run and the field behaves like a button.
                return true;
            }
        });

        //Layout did touched
        this.contentView.setOnClickListener(new View.OnClickListener() {
            // The clickable root absorbs taps on blank areas so they do not reach views beneath
            // this fragment.
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        return this.contentView;
    }

    private void backBtnDidAction() {
        // Closes this screen by popping the top of the fragment back stack.
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void categoryListAdapterDidSelectCategory(BAStoryTellingSubCategoryInfoDataHolder subCategoryInfo) {
        if (this.mCallBack != null) {
            this.mCallBack.storyTellingContentViewDidSelectCategory(subCategoryInfo);
        }
    }

    /**
     * Same fetch as in onCreateView, except that the spinner is stopped afterwards, on success or
     * failure, as long as the fragment is still attached.
     */
    @Override
    public void onRefresh() {
        //fetch categories from server
        BADataCenter.getInstance().fetchStoryTellingCategory(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object result, boolean success, Throwable error) {
                if (BAStoryTellingCategoryView.this.getActivity() != null) {
                    if (success) {
                        BAStoryTellingAllCategoryDataHolder dataHolder = (BAStoryTellingAllCategoryDataHolder) result;
                        BAStoryTellingCategoryListViewAdapter adapter = new BAStoryTellingCategoryListViewAdapter(BAStoryTellingCategoryView.this.getContext(), dataHolder);
                        adapter.setmCallBack(BAStoryTellingCategoryView.this); //set delegate
                        // Each refresh installs a fresh adapter, so its callback has to be set
                        // again here.
                        BAStoryTellingCategoryView.this.categoryListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(BAStoryTellingCategoryView.this.getContext(), "获取语言节目分类失败，请重试!", Toast.LENGTH_SHORT);
                    }
                    //stop
                    BAStoryTellingCategoryView.this.refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The three events the host can react to; each is invoked only while mCallBack is non-null.
     */
    public interface Callback {
        public void storyTellingContentViewDidSelectCategory(BAStoryTellingSubCategoryInfoDataHolder subCategoryInfo);
        public void storyTellingContentViewSettingBtnDidAction(BAStoryTellingCategoryView contentView);
        public void storyTellingContentViewSearchEditTextDidAction(BAStoryTellingCategoryView contentView);
    }
}

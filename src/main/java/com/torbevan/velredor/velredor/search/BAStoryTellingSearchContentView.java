/*
 * Runs a storytelling search screen as a Fragment with a search field, a search button and a
 * result list. The keyboard opens as soon as the view is built. Confirming with the button or an
 * editor action checks the trimmed text and fetches page 1 of results. The list's adapter is
 * replaced only when a successful reply has at least one item. Tapping a row passes that row's
 * item to mCallBack when one is set. Unlike the music search, there are no live previews and
 * repeated searches are not blocked.
 */
package com.torbevan.velredor.velredor.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAStoryTellingSearchListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAStoryTellingSearchedItemDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BAStoryTellingSearchContentView extends Fragment {

    /** 返回按钮 */
    private ImageButton backBtn = null;
    /** 搜索列表 */
    private ListView searchListView = null;
    /** 搜索编辑框 */
    private EditText editTextView = null;
    /** 搜索按钮 */
    private ImageButton searchBtn = null;
    /** 返回界面 */
    private View contentView = null;

    public Callback mCallBack = null;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the Fragment returns the view and the framework
        // attaches it.
        contentView = inflater.inflate(R.layout.ba_story_telling_search_list_view,container,false);

        backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_search_content_view_back_image_btn);
        searchListView = (ListView) contentView.findViewById(R.id.story_telling_search_content_list_view);
        editTextView = (EditText) contentView.findViewById(R.id.story_telling_search_content_view_edit_text_view);
        searchBtn = (ImageButton) contentView.findViewById(R.id.story_telling_search_content_view_search_image_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        // The keyboard shows a search action key, and the field gets focus with the soft keyboard
        // forced open right away.
        editTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editTextView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, send and done actions, or a hardware Enter key-down, start a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchBtnDidAction();
                    // Returning true consumes the action, so the editor runs no default handling
                    // for it.
                    return true;
                }
                return false;
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBtnDidAction();
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skipped when no callback is set. Every row is treated as a searched item, so the
                // adapter's items must be of that type.
                if(BAStoryTellingSearchContentView.this.mCallBack != null){
                    BAStoryTellingSearchContentView.this.mCallBack.storyTellingSearchContentViewDidSelectAlbum((BAStoryTellingSearchedItemDataHolder) parent.getAdapter().getItem(position));
                }
            }
        });

        // Touching the list hides the keyboard. Returning false keeps scrolling and item clicks
        // working.
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Setting a listener makes the root view clickable, so taps on blank areas are consumed
        // here and do not reach views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /**
     * Hides the keyboard, then checks the trimmed text before any request. Each confirm sends a
     * new request, even for text that was just searched.
     */
    private void searchBtnDidAction(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
        String content = editTextView.getText().toString().trim();
        // 检查关键字是不是正确，为空显示提示，不是字母数字汉字显示错误提示
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(getContext(),"搜索内容不能为空",Toast.LENGTH_SHORT);
            return;
        }
        // One or more ASCII letters, digits or characters in U+4E00 to U+9FA5. For example "abc1"
        // passes, while "a-b" fails on the dash.
        String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        Pattern pattern=Pattern.compile(regex);
        Matcher match = pattern.matcher(content);
        if(match.matches()){
            // Always asks for page 1.
            BADataCenter.getInstance().fetchStoryTellingSearchList(content, 1, new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                    // Replies that arrive after the fragment leaves its activity are dropped.
                    if(getActivity() != null){
                        if(successfully){
                            BAStoryTellingSearchedDataHolder dataHolder = (BAStoryTellingSearchedDataHolder) response;
                            // An empty result only shows a toast, and the list keeps its previous
                            // results.
                            if(dataHolder.storyTellingListCount() < 1){
                                ToastUtil.showToast(getContext(),"没有搜索到内容，换个关键字试试。",Toast.LENGTH_SHORT);
                            }else {
                                searchListView.setAdapter(new BAStoryTellingSearchListViewAdapter(BAStoryTellingSearchContentView.this.getContext(),(BAStoryTellingSearchedDataHolder) response));
                            }
                        }else {
                            ToastUtil.showToast(getContext(),"搜索失败请重试",Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }else {
            ToastUtil.showToast(getContext(),"搜索内容只能为字母、汉字、数字。",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Public so a host can close the screen like the back button. It hides the keyboard before
     * popping the back stack.
     */
    public void backBtnDidAction(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
        getFragmentManager().popBackStack();
    }

    /**
     * The host implements this to open the selected item.
     */
    public interface Callback{
        void storyTellingSearchContentViewDidSelectAlbum(BAStoryTellingSearchedItemDataHolder storyTellingItemDataHolder);
    }
}

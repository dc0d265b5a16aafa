/*
 * A fragment that searches the host's local music by keyword and plays a tapped result on the
 * current channel. A search starts from the search button or from the keyboard's search or Enter
 * key. Both go through searchBtnDidAction, which hides the keyboard, rejects blank input, asks
 * BADataCenter for matches and shows their names in a plain list. The latest reply is kept in
 * searchedDataHolder, and a row tap reads the song at the same position from it. The back button
 * hides the keyboard and pops the fragment back stack.
 */
package com.torbevan.velredor.velredor.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BALocalMediaInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalMusicSearchedDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 本地音乐搜索：按关键字搜索主机上的本地音乐，点击一行即在当前房间播放该歌曲
 */
public class BALocalMusicSearchContentView extends Fragment {

    private ListView searchListView = null;
    private EditText editTextView = null;
    private View contentView = null;
    /**
     * Holds the most recent successful search reply and stays null before the first one. The list
     * gets its adapter only after this is assigned, so taps on rows never see it null.
     */
    private BALocalMusicSearchedDataHolder searchedDataHolder = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_story_telling_search_list_view, container, false);

        ImageButton backBtn = (ImageButton) contentView.findViewById(R.id.story_telling_search_content_view_back_image_btn);
        searchListView = (ListView) contentView.findViewById(R.id.story_telling_search_content_list_view);
        editTextView = (EditText) contentView.findViewById(R.id.story_telling_search_content_view_edit_text_view);
        ImageButton searchBtn = (ImageButton) contentView.findViewById(R.id.story_telling_search_content_view_search_image_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getFragmentManager().popBackStack();
            }
        });

        // Gives the soft keyboard a search action key, which reaches the listener below as
        // IME_ACTION_SEARCH.
        editTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, or an Enter key-down. The event is null for plain
                // IME actions, so it is checked before it is used. Returning true consumes the
                // action. Enter key-up and other actions return false and are left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchBtnDidAction();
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
                // Row positions equal holder indexes because the names list is built from the
                // holder in index order.
                BALocalMediaInfoDataHolder mediaInfoDataHolder = searchedDataHolder.localMediaInfoDataHolderWithIndex(position);
                BADataCenter.getInstance().playLocalMusicWithMusicList(BADataCenter.getInstance().currentChannelID, mediaInfoDataHolder.mediaInfo, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object responseObject, boolean successful, Throwable throwable) {
                        // The reply can arrive after the fragment is detached, when getContext is
                        // null, so the failure toast is shown only while it is attached.
                        if (!successful && getContext() != null) {
                            ToastUtil.showToast(getContext(), "本地音乐播放失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        // The empty click listener makes the root view clickable, so taps on its blank areas stop
        // here instead of reaching views behind the fragment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    private void hideKeyboard() {
        // The service lookup can return null, so the keyboard is hidden only when a manager is
        // present.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    private void searchBtnDidAction() {
        hideKeyboard();
        // Input is trimmed, so whitespace-only text counts as empty and gets the toast instead of
        // a request.
        String content = editTextView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getContext(), "搜索内容不能为空", Toast.LENGTH_SHORT);
            return;
        }
        BADataCenter.getInstance().fetchLocalMusicSearchList(content, 0, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // The reply may come after the fragment has left its activity. Returning here
                // avoids using a null context and a stale list.
                if (getActivity() == null) {
                    return;
                }
                if (!successfully) {
                    ToastUtil.showToast(getContext(), "搜索失败请重试", Toast.LENGTH_SHORT);
                    return;
                }
                searchedDataHolder = (BALocalMusicSearchedDataHolder) response;
                // An empty result still replaces the adapter with an empty list after the toast,
                // which clears earlier results.
                if (searchedDataHolder.localMusicListCount() < 1) {
                    ToastUtil.showToast(getContext(), "没有搜索到内容，换个关键字试试。", Toast.LENGTH_SHORT);
                }
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < searchedDataHolder.localMusicListCount(); i++) {
                    names.add(searchedDataHolder.localMediaInfoDataHolderWithIndex(i).mediaName);
                }
                searchListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
            }
        });
    }
}

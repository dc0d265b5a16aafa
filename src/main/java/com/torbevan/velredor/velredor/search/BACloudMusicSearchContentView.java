/*
 * Runs a cloud music search screen as a Fragment, with a list that shows either live previews or
 * the full results of a confirmed search. Each text edit requests a preview, and the list's
 * adapter is replaced only if that response still matches the latest typed text. Confirming with
 * the search button or an editor action checks the text, sets an empty results adapter, and starts
 * separate song, album and lyric fetches that each fill their own part of it. Row taps are read by
 * whichever adapter is current: songs and lyrics are played on the current channel, and albums and
 * singers go to mCallBack. The two search-text fields link typing and confirming, because each
 * path clears the field the other one checks.
 */
package com.torbevan.velredor.velredor.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.torbevan.velredor.velredor.adapter.BACloudMusicSearchedListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSearchedListViewDataItem;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSearchingListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BACloudMusicSearchingListViewDataItem;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedAlbumItemDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedLyricDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchedSongDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACloudSourceSearchingItemDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BACloudMusicSearchContentView extends Fragment {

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
    /** 当前搜索文字 实时变化之前*/
    private String currentPrevSearchText = "";
    /** 当前搜索文字 确认键之前*/
    private String currentAdvSearchText = "";

    /**
     * Receives album and singer selections. The item click handler calls it without a null check,
     * so the host must set it before such rows can be tapped.
     */
    public Callback mCallBack = null;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the Fragment returns the view and the framework
        // attaches it.
        contentView = inflater.inflate(R.layout.ba_cloud_music_search_list_view,container,false);

        backBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_search_content_view_back_image_btn);
        searchListView = (ListView) contentView.findViewById(R.id.cloud_music_search_content_list_view);
        editTextView = (EditText) contentView.findViewById(R.id.cloud_music_search_content_view_edit_text_view);
        searchBtn = (ImageButton) contentView.findViewById(R.id.cloud_music_search_content_view_search_image_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });

        editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Any edit clears the confirmed text, so confirming the same word again after
                 // editing it is not rejected as a repeat.
                 currentAdvSearchText = "";
                String content = editTextView.getText().toString().trim();
                // 检查当前的搜索内容是不是和之前的相同，为空直接略过
                if(currentPrevSearchText.equals(content) || TextUtils.isEmpty(content)){
                    return;
                }
                // Stored as the latest preview text. The response callback compares against this
                // value.
                currentPrevSearchText = editTextView.getText().toString().trim();
                // Keeps this request's text for the callback. For example, typing "ab" and then
                // "abc" sends two requests, and if the "ab" reply arrives after the field holds
                // "abc", it is dropped.
                final String requestedText = currentPrevSearchText;
                BADataCenter.getInstance().fetchCloudSourceSearchPreView(currentPrevSearchText, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        // On failure nothing changes, and the list keeps whatever adapter it had
                        // before.
                        if(successfully && requestedText.equals(currentPrevSearchText)){
                            BACloudSourceSearchingDataHolder searchingDataHolder = (BACloudSourceSearchingDataHolder) response;
                            // A preview response replaces the list's adapter only while its text is
                            // still the latest preview text and no full search has been confirmed.
                            searchListView.setAdapter(new BACloudMusicSearchingListViewAdapter(
                                    BACloudMusicSearchContentView.this.getContext(),searchingDataHolder));
                        }
                    }
                });
            }
        });


        // The keyboard shows a search action key, and the field takes focus with the soft keyboard
        // forced open as soon as the view is built.
        editTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editTextView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, send and done actions all trigger a search, and so does a hardware Enter
                // key on ACTION_DOWN only. Key-up is ignored, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchBtnDidAction();
                }
                // Returns false even after handling, so the event is not consumed and the editor
                // may still run its default handling.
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
                // The adapter type tells what the rows mean: a searched adapter after a confirmed
                // search, a searching adapter while previews are shown.
                if(parent.getAdapter() instanceof BACloudMusicSearchedListViewAdapter){
                    BACloudMusicSearchedListViewDataItem item = (BACloudMusicSearchedListViewDataItem) parent.getAdapter().getItem(position);
                    // Only item rows act on a tap; section rows are ignored.
                    if(item.type == BACloudMusicSearchedListViewDataItem.ITEM){
                        // An item row holds a song, an album or a lyric. The first holder that is
                        // set decides the action.
                        if(item.getSearchedSongItemDataHolder()!= null){
                            // Plays the song on the channel current at tap time. Only a failure
                            // gives feedback, a short toast.
                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(
                                    BADataCenter.getInstance().currentChannelID,
                                    item.getSearchedSongItemDataHolder().songItemInfo,
                                    new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if(!successfully)
                                                ToastUtil.showToast(BACloudMusicSearchContentView.this.getContext(),"歌曲播放失败。",Toast.LENGTH_SHORT);
                                        }
                                    }
                            );
                        }else if(item.getSearchedAlbumItemDataHolder()!= null){
                            // 跳转到专辑
                            mCallBack.cloudMusicSearchContentViewDidSelectAlbum(item.getSearchedAlbumItemDataHolder());
                        }else if(item.getSearchedLyricItemDataHolder()!=null){
                            // 播放
                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(
                                    BADataCenter.getInstance().currentChannelID,
                                    item.getSearchedLyricItemDataHolder().lyricItemInfo,
                                    new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if(!successfully)
                                                ToastUtil.showToast(BACloudMusicSearchContentView.this.getContext(),"歌曲播放失败。",Toast.LENGTH_SHORT);
                                        }
                                    }

                            );
                        }
                    }
                }else if(parent.getAdapter() instanceof BACloudMusicSearchingListViewAdapter){
                    // Preview rows carry a category name, and only "song", "album" and "singer"
                    // trigger an action. Other categories do nothing.
                    BACloudMusicSearchingListViewDataItem item = (BACloudMusicSearchingListViewDataItem) parent.getAdapter().getItem(position);
                    if(item.type == BACloudMusicSearchingListViewDataItem.ITEM){
                        if(item.getSearchingCategoryName().equals("song")){
                            BACloudSourceSearchingItemDataHolder itemDataHolder = item.getSearchingItemDataHolder();
                            // Builds a small song object from the preview fields: songId, songMid
                            // and songName, plus a "singer" array holding one object with the
                            // singer's name.
                            JSONObject object = new JSONObject();
                            JSONArray singers = new JSONArray();
                            JSONObject singer = new JSONObject();
                            try {
                                 object.put("songId",itemDataHolder.songId);
                                 object.put("songMid",itemDataHolder.songMid);
                                 object.put("songName",itemDataHolder.songName);
                                 singer.put("name",itemDataHolder.singerName);
                                 singers.put(singer);
                                 object.put("singer",singers);
                            } catch (JSONException e) {
                                // On a JSONException the trace is printed and the partly filled
                                // object is still sent to playback.
                                e.printStackTrace();
                            }
                            BADataCenter.getInstance().addCloudMusicWithMusicListWithPlay(
                                    BADataCenter.getInstance().currentChannelID,object, new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if(!successfully)
                                                ToastUtil.showToast(BACloudMusicSearchContentView.this.getContext(),"歌曲播放失败。",Toast.LENGTH_SHORT);
                                        }
                                    });
                        }else if(item.getSearchingCategoryName().equals("album")){
                            // 跳转到专辑
                            mCallBack.cloudMusicSearchContentViewDidSelectAlbum(item.getSearchingItemDataHolder());
                        }else if(item.getSearchingCategoryName().equals("singer")){
                            // 跳转到singer
                            mCallBack.cloudMusicSearchContentViewDidSelectSinger(item.getSearchingItemDataHolder());
                        }
                    }
                }
            }
        });

        // Touching the list hides the keyboard. Returning false lets the list still scroll and
        // receive item clicks.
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

        // Setting a listener makes the root view clickable, so touches on blank areas are consumed
        // here instead of passing to views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    /**
     * Confirms a search. It hides the keyboard, checks the text, rejects a repeat of the last
     * confirmed text, then sets a fresh results adapter and fetches songs, albums and lyrics.
     */
    private void searchBtnDidAction(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
        // Clearing the preview text makes any preview reply still in flight fail its match check,
        // so it cannot replace the results adapter.
        currentPrevSearchText = "";
        String content = editTextView.getText().toString().trim();
        // 检查关键字是不是正确，为空显示提示，不是字母数字汉字显示错误提示
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(getContext(),"搜索内容不能为空",Toast.LENGTH_SHORT);
            return;
        }
        // Accepts one or more ASCII letters, digits or characters in U+4E00 to U+9FA5. The text is
        // already trimmed, so "abc123" passes while "a b" fails on the inner space.
        String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        Pattern pattern=Pattern.compile(regex);
        Matcher match = pattern.matcher(content);
        if(match.matches()){
            // Only a confirm with no edit since the last one lands here, because every edit clears
            // currentAdvSearchText.
            if(currentAdvSearchText.equals(content)){
                ToastUtil.showToast(getContext(),"请不要重复搜索",Toast.LENGTH_SHORT);
            }else{
                currentAdvSearchText = content;
                // Set before the fetches so the list empties at once. Each callback fills its own
                // section of this captured adapter, so late replies from an older search fill an
                // adapter that is no longer shown.
                final BACloudMusicSearchedListViewAdapter searchedListViewAdapter = new BACloudMusicSearchedListViewAdapter(getContext());
                searchListView.setAdapter(searchedListViewAdapter);
                // 重新获取歌曲、专辑、歌词的列表
                BADataCenter.getInstance().fetchCloudSourceSearchSong(content, 0, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        // A reply that arrives after the fragment has left its activity is
                        // ignored.
                        if(getActivity() != null){
                            if(successfully){
                                searchedListViewAdapter.setSearchedSongDataHolder((BACloudSourceSearchedSongDataHolder) response);
                            }else {
                                // A failed fetch sets its section to null, so one failing section
                                // does not stop the other two.
                                searchedListViewAdapter.setSearchedSongDataHolder(null);
                            }
                        }
                    }
                });

                BADataCenter.getInstance().fetchCloudSourceSearchAlbum(content, 0, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if(getActivity() != null){
                            if(successfully){
                                searchedListViewAdapter.setSearchedAlbumDataHolder((BACloudSourceSearchedAlbumDataHolder) response);
                            }else {
                                searchedListViewAdapter.setSearchedAlbumDataHolder(null);
                            }
                        }
                    }
                });

                BADataCenter.getInstance().fetchCloudSourceSearchLyric(content, 0, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if(getActivity() != null){
                            if(successfully){
                                searchedListViewAdapter.setSearchedLyricDataHolder((BACloudSourceSearchedLyricDataHolder) response);
                            }else {
                                searchedListViewAdapter.setSearchedLyricDataHolder(null);
                            }
                        }
                    }
                });
            }
        }else {
            ToastUtil.showToast(getContext(),"搜索内容只能为字母、汉字、数字。",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Public so a host can close the screen the same way the back button does. It hides the
     * keyboard first, then pops this fragment off the back stack.
     */
    public void backBtnDidAction(){

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
        getFragmentManager().popBackStack();
    }

    /**
     * The first album method takes a row from confirmed results, and the second takes one from
     * previews. Singer selection only comes from previews.
     */
    public interface Callback{
        void cloudMusicSearchContentViewDidSelectAlbum(BACloudSourceSearchedAlbumItemDataHolder item);
        void cloudMusicSearchContentViewDidSelectAlbum(BACloudSourceSearchingItemDataHolder item);
        void cloudMusicSearchContentViewDidSelectSinger(BACloudSourceSearchingItemDataHolder item);
    }
}

/*
 * Shows the current channel's favorite playlists and lets the user create, delete and open them.
 * Every request goes through BADataCenter with its currentChannelID. Each successful fetch, from
 * the first load or from onRefresh, replaces the stored list holder and installs a new adapter
 * built from it. When a create or delete succeeds, the fragment calls onRefresh to reload the
 * whole list rather than editing rows locally. Tapping a row hands the chosen folder to mCallBack,
 * which must be set through setmCallBack before the user can tap.
 */
package com.torbevan.velredor.velredor.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAudioCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAudioFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BACollectionAudioFolderListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    private ImageButton backBtn;
    private ImageButton addCollectionBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView folderListView;
    /**
     * Latest playlist holder received from the server; it is replaced, not merged, on every
     * successful fetch.
     */
    private BACollectionAudioFolderListDataHolder audioFolderListDataHolder;
    /**
     * Receives the folder the user taps; onItemClick calls it directly, so the host must assign it
     * before the list is shown.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.ba_collection_all_audio_list,container,false);
        backBtn = (ImageButton)contentView.findViewById(R.id.collection_all_audio_list_view_back_image_btn);
        addCollectionBtn =(ImageButton)contentView.findViewById(R.id.collection_all_audio_list_view_setting_image_btn);
        titleTextView =(TextView)contentView.findViewById(R.id.collection_all_audio_list_view_head_text_view);
        refreshLayout =(SwipeRefreshLayout)contentView.findViewById(R.id.collection_all_audio_list_view_list_refresh_view);
        folderListView =(ListView)contentView.findViewById(R.id.collection_all_audio_list_view_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnDidAction();
            }
        });

        addCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declared final so the positive-button handler can read the typed name after the
                // dialog closes.
                final EditText tmp =new EditText(getContext());
                tmp.setHint("请输入名称");
                tmp.setGravity(Gravity.CENTER);
                tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView =new TextView(getContext());
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入名称，长度在1-10个字符。");
                txtView.setTextSize(20);
                txtView.setPadding(40,40,40,40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                // The custom TextView replaces the title and the EditText is the body; a null
                // negative listener just lets the dialog close on its own.
                new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle).setCustomTitle(txtView).setView(tmp)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The name is trimmed before its length is checked, so "  ab  " counts as
                        // 2; an empty name or one over 10 chars is rejected before the pattern
                        // runs.
                        String content =tmp.getText().toString().trim();
                        if (TextUtils.isEmpty(content) || content.length()>10) {
                            ToastUtil.showToast(getContext(),"歌单名称长度必须在1-10个字符之间",0);
                            dialog.dismiss();
                            return;
                        }

                        // matches() must cover the whole string, so "my list" fails on the space
                        // while "歌单1" passes; U+4E00–U+9FA5 is the basic CJK ideograph block.
                        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$"; // 只包含汉字、字母、数字的正则表达式

                        Pattern pattern=Pattern.compile(regex);
                        Matcher match=pattern.matcher(content);
                        if (match.matches()) {

                            // On success the list is reloaded from the server, so a newly created
                            // playlist only appears after that second fetch returns.
                            BADataCenter.getInstance().addFavoritePlayList(BADataCenter.getInstance().currentChannelID, content, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                                    if (successfully) {
                                        onRefresh();
                                    } else {

                                        ToastUtil.showToast(getContext(),"歌单创建失败，请重试。",0);
                                    }

                                }
                            });
                        }else {
                            //不包含
                            ToastUtil.showToast(getContext(),"歌单名称只能是汉字、字母、数字。",0);
                        }
                        // Dismisses whether or not the name passed the pattern, and before the
                        // create request answers.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消",null).show();

            }
        });
        titleTextView.setText("歌单收藏");

        refreshLayout.setOnRefreshListener(this);

        // Initial load; it does not touch refreshLayout because no swipe is in progress.
        BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                // The response can arrive after the fragment is detached, when getContext() would
                // be null; it is then dropped.
                if (getActivity() != null) {

                    if (successfully) {

                        audioFolderListDataHolder = (BACollectionAudioFolderListDataHolder)response;
                        folderListView.setAdapter(new BACollectionAudioCategoryListViewAdapter(getContext(),audioFolderListDataHolder));

                    } else {
                        ToastUtil.showToast(getContext(),"获取收藏列表失败",0);
                    }
                }
            }
        });

        // Long press asks for confirmation and then deletes; returning true consumes the press, so
        // the tap listener does not also fire.
        folderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The holder is captured final so the confirm handler still has it after the list
                // changes.
                final BACollectionAudioFolderInfoDataHolder dataHolder=(BACollectionAudioFolderInfoDataHolder)adapterView.getItemAtPosition(i);

                TextView txtView =new TextView(getContext());
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20);
                txtView.setPadding(40,40,40,40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                new AlertDialog.Builder(getContext(),R.style.Translucent_NoTitle).setCustomTitle(txtView)
                 .setMessage("您确定要删除" + dataHolder.playListName+ "吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Deletes by playListID; a success reloads the list through
                                // onRefresh, and a failure only shows a toast.
                                BADataCenter.getInstance().delFavoritePlayList(BADataCenter.getInstance().currentChannelID, dataHolder.playListID, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {


                                        if (successfully) {

                                            onRefresh();

                                        } else {

                                            ToastUtil.showToast(getContext(),"收藏夹删除失败，请重试。",0);
                                        }

                                    }
                                });
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();


                return true;
            }
        });
        // A tap does no work here beyond passing the folder at that position to the host.
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mCallBack.collectionFolderContentViewDidSelectAudioFolder((BACollectionAudioFolderInfoDataHolder)adapterView.getItemAtPosition(i));

            }
        });

        // An empty listener makes the root view clickable, so taps on blank areas are consumed
        // instead of reaching views stacked beneath this fragment.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return contentView;
    }

    /**
     * Returns to the previous back-stack entry, if this fragment was added to one.
     */
    private void backBtnDidAction() {

        getFragmentManager().popBackStack();
    }

    /**
     * Called by a swipe gesture and after each successful create or delete; the spinner is stopped
     * only while the fragment is still attached.
     */
    @Override
    public void onRefresh() {

        BADataCenter.getInstance().fetchFavoritePlayList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                if (getActivity() != null) {

                    refreshLayout.setRefreshing(false);
                    if (successfully) {

                        audioFolderListDataHolder = (BACollectionAudioFolderListDataHolder)response;
                        folderListView.setAdapter(new BACollectionAudioCategoryListViewAdapter(getContext(),audioFolderListDataHolder));

                    } else {
                        ToastUtil.showToast(getContext(),"获取收藏列表失败",0);
                    }
                }
            }
        });
    }


    public interface Callback {

        public abstract void collectionFolderContentViewDidSelectAudioFolder(BACollectionAudioFolderInfoDataHolder infoDataHolder);
    }
}

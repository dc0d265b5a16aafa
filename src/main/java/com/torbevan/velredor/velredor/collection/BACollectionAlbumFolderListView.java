/*
 * Shows the current channel's album favorite folders in a pull-to-refresh list, and lets the user
 * add, delete or pick a folder. The folders come from the BADataCenter singleton, keyed by its
 * currentChannelID. The list is fetched once when the view is built and again on every refresh.
 * Each successful fetch replaces the stored list holder and installs a new adapter. Creating or
 * deleting a folder goes through a dialog and then a data-center call, and each success reloads
 * the list through onRefresh. Tapping a folder hands it to the host through Callback, so
 * setSelectMusic and setmCallBack should be called before the view is created.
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
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BACollectionAlbumCategoryListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BACollectionAlbumSetFolderListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BACollectionAlbumFolderListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    private ImageButton backBtn, addCollectionBtn;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private ListView folderListView;
    /**
     * Holds the most recent successfully fetched folder list and stays null until the first fetch
     * succeeds; a failed fetch leaves the previous value in place.
     */
    private BACollectionAlbumSetFolderListDataHolder albumSetFolderListDataHolder;
    /**
     * When true, the add button is hidden, long-press deletion does nothing, and the flag is
     * passed to both the adapter and the callback; it defaults to false.
     */
    private boolean isSelectMusic = false;
    /**
     * Must be set before any folder row is tapped, because the item click handler calls it
     * directly.
     */
    public Callback mCallBack;

    /**
     * Implemented by the host to receive the tapped folder together with the current select-music
     * flag.
     */
    public interface Callback {
        void collectionAllAlbumListViewDidSelectAlbum(BACollectionAlbumSetFolderInfoDataHolder favoriteInfo, boolean selectMusic);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        contentView = inflater.inflate(R.layout.ba_collection_all_album_list, container, false);
        backBtn = (ImageButton) contentView.findViewById(R.id.collection_all_album_list_view_back_image_btn);
        addCollectionBtn = (ImageButton) contentView.findViewById(R.id.collection_all_album_list_view_setting_image_btn);
        titleTextView = (TextView) contentView.findViewById(R.id.collection_all_album_list_view_head_text_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.collection_all_album_list_view_list_refresh_view);
        folderListView = (ListView) contentView.findViewById(R.id.collection_all_album_list_view_list_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        // INVISIBLE rather than GONE, so the hidden button still keeps its space in the header
        // layout.
        if (isSelectMusic) {
            addCollectionBtn.setVisibility(View.INVISIBLE);
        }
        addCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示收藏名称设置框
                final EditText tmp = new EditText(getContext());
                tmp.setHint("请输入名称");
                tmp.setGravity(Gravity.CENTER);
                tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView = new TextView(getContext());
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入名称，长度在1-10个字符。");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setView(tmp)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Trimming first means surrounding spaces neither count toward the
                                // length nor fail the character check, so "  ab  " becomes "ab"
                                // with length 2 and is accepted.
                                String content = tmp.getText().toString().trim();
                                // The length check runs before the pattern: an empty entry or an
                                // 11-character entry such as "abcdefghijk" gets the length toast
                                // and never reaches the regex.
                                if (!TextUtils.isEmpty(content) && content.length() <= 10) {
                                    //只能是汉字、字母、数字
                                    String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher match = pattern.matcher(content);
                                    if (match.matches()) {
                                        // The response body is ignored; a successful create just
                                        // reloads the whole list through onRefresh.
                                        BADataCenter.getInstance().addAlbumSetFavoriteList(content, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                if (successfully) {
                                                    BACollectionAlbumFolderListView.this.onRefresh();
                                                } else {
                                                    ToastUtil.showToast(getContext(), "收藏夹创建失败，请重试。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtil.showToast(getContext(), "收藏夹名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtil.showToast(getContext(), "收藏夹名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                }
                                // Runs after every branch, including invalid input, so the user
                                // must reopen the dialog to try again. The server call is
                                // asynchronous, so the dialog closes before its reply arrives.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        titleTextView.setText("专辑收藏");

        refreshLayout.setOnRefreshListener(this);

        // Initial load; the getActivity check skips the UI work when the reply arrives after the
        // fragment has detached. Unlike onRefresh, it leaves the refresh spinner alone because no
        // swipe started it.
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    if (successfully) {
                        albumSetFolderListDataHolder = (BACollectionAlbumSetFolderListDataHolder) response;
                        // A fresh adapter is built from the new holder on every load instead of
                        // updating the existing one.
                        folderListView.setAdapter(new BACollectionAlbumCategoryListViewAdapter(getContext(), albumSetFolderListDataHolder, isSelectMusic));
                    } else {
                        ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // Always returns true, so the long press is consumed and no item click follows, even in
        // select-music mode where no dialog appears.
        folderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectMusic) {
                    // The row's item comes from the adapter, cast to the folder holder; its
                    // folderName is shown in the prompt and its folderID is used for deletion.
                    final BACollectionAlbumSetFolderInfoDataHolder dataHolder = (BACollectionAlbumSetFolderInfoDataHolder) parent.getItemAtPosition(position);
                    TextView txtView = new TextView(getContext());
                    txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                    txtView.setText("温馨提示");
                    txtView.setTextSize(20);
                    txtView.setPadding(40, 40, 40, 40);
                    txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                    new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle)
                            .setCustomTitle(txtView)
                            .setMessage("您确定要删除" + dataHolder.folderName + "吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The folder is deleted by its ID within the current channel;
                                    // on success the list reloads, otherwise a retry toast is
                                    // shown.
                                    BADataCenter.getInstance().delAlbumSetFavoriteList(dataHolder.folderID, BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if (successfully) {
                                                BACollectionAlbumFolderListView.this.onRefresh();
                                            } else {
                                                ToastUtil.showToast(getContext(), "收藏夹删除失败，请重试。", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                return true;
            }
        });
        // A tap passes the folder at that position and the current mode straight to the host.
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallBack.collectionAllAlbumListViewDidSelectAlbum((BACollectionAlbumSetFolderInfoDataHolder) parent.getItemAtPosition(position), isSelectMusic);
            }
        });

        // Consume clicks so they do not reach views underneath this fragment
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return contentView;
    }

    private void backBtnDidAction() {
        // Pops the top back-stack entry, which only returns from this screen if it was added with
        // addToBackStack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchAlbumSetFavoriteList(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (getActivity() != null) {
                    // The spinner is stopped before the result is checked, so it clears on failure
                    // as well; calling this when no refresh is showing has no visible effect.
                    refreshLayout.setRefreshing(false);
                    if (successfully) {
                        albumSetFolderListDataHolder = (BACollectionAlbumSetFolderListDataHolder) response;
                        folderListView.setAdapter(new BACollectionAlbumCategoryListViewAdapter(getContext(), albumSetFolderListDataHolder, isSelectMusic));
                    } else {
                        ToastUtil.showToast(getContext(), "获取收藏列表失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * The flag sets the add button's visibility and the initial adapter inside onCreateView, so it
     * should be set before the view is created. The click handlers and onRefresh read it when they
     * run.
     */
    public void setSelectMusic(boolean albumIn) {
        isSelectMusic = albumIn;
    }

    public void setmCallBack(Callback c) {
        mCallBack = c;
    }

}

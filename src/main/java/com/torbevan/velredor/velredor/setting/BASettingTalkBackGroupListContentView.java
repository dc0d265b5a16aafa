/*
 * Shows the talk groups of the current channel in a list, loaded through the BADataCenter
 * singleton and loaded again when the user pulls down on the swipe-to-refresh view. The fragment
 * handles none of the user's actions itself. Back, create, tapping a group and a confirmed
 * long-press delete are each forwarded to the Callback set through setmCallBack, with this
 * fragment passed as the first argument. Loading is asynchronous, and each successful load
 * replaces the list's adapter with a new one built on the returned holder.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTalkBackGroupListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupInfo;
import com.torbevan.velredor.velredor.dataholder.BATalkListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BASettingTalkBackGroupListContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton backBtn;
    private Button createBtn;
    private ListView talkGroupListView;

    /**
     * Every forwarding site checks this for null, so until a host sets it the buttons, item taps
     * and delete confirmations do nothing.
     */
    public Callback mCallBack;

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.ba_setting_talk_back_group_list_content_view, container, false);

        backBtn = (ImageButton) contentView.findViewById(R.id.setting_talk_back_group_list_back_image_btn);
        createBtn = (Button) contentView.findViewById(R.id.setting_talk_back_group_list_setting_image_btn);
        talkGroupListView = (ListView) contentView.findViewById(R.id.setting_talk_back_group_list_list_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_talk_back_group_list_list_refresh_view);

        // Registering the fragment makes onRefresh the handler for the pull-down gesture.
        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.talkBackGroupListViewContentViewBackBtnDidAction(BASettingTalkBackGroupListContentView.this);
                }
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.talkBackGroupListViewContentViewCreateBtnDidAction(BASettingTalkBackGroupListContentView.this);
                }
            }
        });

        // Initial load, the same request as onRefresh. It leaves refreshLayout alone because no
        // pull-down spinner was started.
        BADataCenter.getInstance().fetchTalkList(BADataCenter.getInstance().currentChannelID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        // The response can arrive after the fragment has been detached.
                        // getActivity is then null, and the adapter and toast steps are skipped so
                        // nothing runs against a missing context.
                        if (BASettingTalkBackGroupListContentView.this.getActivity() != null) {
                            if (successfully) {
                                // A successful response is cast to BATalkListDataHolder. The old
                                // adapter is dropped rather than updated.
                                talkGroupListView.setAdapter(
                                        new BASettingTalkBackGroupListViewAdapter(
                                                BASettingTalkBackGroupListContentView.this.getContext(),
                                                (BATalkListDataHolder) response));
                            } else {
                                // On failure the list keeps whatever adapter it already had, and
                                // the toast tells the user to pull down to retry.
                                ToastUtil.showToast(BASettingTalkBackGroupListContentView.this.getContext(), "获取对讲列表失败，请下拉刷新重试。", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

        //Item Click
        talkGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (mCallBack != null) {
                    // The group is read from the adapter at the tapped position and cast, so the
                    // adapter must hold BATalkGroupInfo items.
                    mCallBack.talkBackGroupListViewContentViewDidSelectTalkGroup(BASettingTalkBackGroupListContentView.this, (BATalkGroupInfo) (parent.getAdapter().getItem(position)));
                }
            }
        });

        //Item LongClick
        talkGroupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // The dialog title is a TextView built in code so its size, padding and colours
                // can be set here.
                TextView txtView = new TextView(BASettingTalkBackGroupListContentView.this.getContext());
                txtView.setBackgroundColor(BASettingTalkBackGroupListContentView.this.getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(BASettingTalkBackGroupListContentView.this.getResources().getColor(R.color.colorBlack));

                // The dialog only asks for confirmation. The delete itself and any later reload of
                // the list are left to the callback.
                new AlertDialog.Builder(BASettingTalkBackGroupListContentView.this.getContext(), R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setMessage("您确定要删除此对讲组吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // parent and position are captured, and the adapter is read only when
                            // the confirm button is pressed. If a refresh swaps the adapter while
                            // the dialog is open, the item is taken from the new adapter at the
                            // same position.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mCallBack != null) {
                                    mCallBack.talkBackGroupListViewContentViewNeedDelTalkGroup(BASettingTalkBackGroupListContentView.this, (BATalkGroupInfo) (parent.getAdapter().getItem(position)));
                                }
                                // The dialog is dismissed whether or not a callback is set.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null).show();

                // Returning true consumes the long press, so the ListView does not also deliver an
                // item click for the same gesture.
                return true;
            }
        });

        return contentView;
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchTalkList(BADataCenter.getInstance().currentChannelID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (BASettingTalkBackGroupListContentView.this.getActivity() != null) {
                            if (successfully) {
                                talkGroupListView.setAdapter(
                                        new BASettingTalkBackGroupListViewAdapter(
                                                BASettingTalkBackGroupListContentView.this.getContext(),
                                                (BATalkListDataHolder) response));
                            } else {
                                ToastUtil.showToast(BASettingTalkBackGroupListContentView.this.getContext(), "获取对讲列表失败，请下拉刷新重试。", Toast.LENGTH_SHORT);
                            }

                            // The spinner is stopped after both outcomes, but only while the
                            // fragment is still attached.
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Implemented by the host to handle navigation and group changes. Every method receives the
     * fragment that raised the event.
     */
    public interface Callback {
        void talkBackGroupListViewContentViewBackBtnDidAction(BASettingTalkBackGroupListContentView contentView);

        void talkBackGroupListViewContentViewCreateBtnDidAction(BASettingTalkBackGroupListContentView contentView);

        void talkBackGroupListViewContentViewDidSelectTalkGroup(BASettingTalkBackGroupListContentView contentView, BATalkGroupInfo talkGroupInfo);

        void talkBackGroupListViewContentViewNeedDelTalkGroup(BASettingTalkBackGroupListContentView contentView, BATalkGroupInfo talkGroupInfo);
    }
}

/*
 * Shows the stored frequency list of one FM source (0 or 1) on the device's current channel, and
 * lets the user play or delete an entry. onCreateView connects the views, asks the data center for
 * the FM state and the frequency list, and installs the click handlers. onResume and
 * pull-to-refresh fetch the list again through onRefresh, which replaces the list adapter each
 * time. An empty list makes the fragment ask the device to search for stations automatically. The
 * isSearchingFM flag is set both by the state query and by a broadcast receiver, and it blocks
 * play and delete while a search runs.
 */
package com.torbevan.velredor.velredor.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BAFMListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BALocalFMFreqListDataHolder;
import com.torbevan.velredor.velredor.dataholder.BALocalFMInfoDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BAFMListContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    private TextView titleTextView;
    private ImageButton backBtn;
    private ImageButton settingBtn;
    private SwipeRefreshLayout refreshLayout;
    private ListView fmListView;

    /**
     * Which FM source the list belongs to; every request receives it as its decimal string, so 1
     * becomes "1". It must be set with setFmID before onCreateView, because the title and the
     * first requests read it there.
     */
    private int fmID = 0;

    /**
     * Receives setting-button taps; it must be set before that button is pressed, because the
     * click handler calls it directly.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface Callback {
        void fmListContentViewSettingBtnDidAction(BAFMListContentView me);
    }

    public void setFmID(int fmID)  {
        this.fmID = fmID;
    }

    /**
     * True while the device reports a station search in progress; while it is set, item clicks and
     * long clicks only show a toast. It is written by the state-query callback and by
     * fmStateReceiver.
     */
    private boolean isSearchingFM;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.contentView = inflater.inflate(R.layout.ba_fm_list_view, container, false);
        this.backBtn = (ImageButton) this.contentView.findViewById(R.id.fm_list_back_image_btn);
        this.settingBtn = (ImageButton) this.contentView.findViewById(R.id.fm_list_setting_image_btn);
        this.titleTextView = (TextView) this.contentView.findViewById(R.id.fm_list_head_text_view);
        this.refreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.fm_list_list_refresh_view);
        this.fmListView = (ListView) this.contentView.findViewById(R.id.fm_list_list_view);

        this.refreshLayout.setOnRefreshListener(this);

        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnDidAction();
            }
        });
        this.settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment passes itself, so the owner can tell which list's setting button
                // was pressed.
                mCallBack.fmListContentViewSettingBtnDidAction(BAFMListContentView.this);
            }
        });

        // Only 0 and 1 are known sources. Any other value is reset to 0 with the plain title "FM";
        // for example, fmID 7 gives the title "FM" and the requests below send "0".
        if (this.fmID == 0) {
            this.titleTextView.setText("FM1");
        } else if (this.fmID == 1) {
            this.titleTextView.setText("FM2");
        } else {
            this.fmID = 0;
            this.titleTextView.setText("FM");
        }

        // 获取FM状态
        BADataCenter.getInstance().fetchFMState(BADataCenter.getInstance().currentChannelID, ""+this.fmID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // The reply is a state string. "searching" sets the flag, while any other value or
                // a failed request clears it, so an unreachable device does not leave the list
                // locked.
                if (successfully) {
                    switch ((String)response) {
                        case "normal":
                            BAFMListContentView.this.isSearchingFM = false;
                            break;
                        case "searching":
                            BAFMListContentView.this.isSearchingFM = true;
                            break;
                        default:
                            BAFMListContentView.this.isSearchingFM = false;
                            break;
                    }
                } else {
                    BAFMListContentView.this.isSearchingFM = false;
                }
            }
        });

        // 访问本地服务器FM列表
        BADataCenter.getInstance().fetchLocalFMFreq(BADataCenter.getInstance().currentChannelID, ""+this.fmID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    BALocalFMFreqListDataHolder fmFreqListDataHolder = (BALocalFMFreqListDataHolder)response;
                    // An empty list triggers a search request with the "search" command. The
                    // adapter is still set below, so the empty list stays on screen while the
                    // device searches, and the toast reports whether the request was accepted.
                    if (fmFreqListDataHolder.fmFreqListCount() < 1) {
                        // 访问搜台接口,请求自动搜台
                        BADataCenter.getInstance().autoSearchRadioStation(BADataCenter.getInstance().currentChannelID, ""+BAFMListContentView.this.fmID, "search", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (successfully) {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "没有FM列表没有电台，正在自动搜台。", Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "没有FM列表没有电台，自动搜台失败，请重试。", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }

                    // A new adapter replaces whatever the list showed before, wrapping the holder
                    // object this response delivered.
                    BAFMListContentView.this.fmListView.setAdapter(new BAFMListViewAdapter(BAFMListContentView.this.getContext(), (BALocalFMFreqListDataHolder)response));
                } else {
                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "获取FM列表失败", Toast.LENGTH_SHORT);
                }
            }
        });

        this.fmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The flag is checked on every tap, so a search that starts after the list loads
                // still blocks playback.
                if (BAFMListContentView.this.isSearchingFM) {
                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                } else {
                    // The adapter item at the tapped position supplies the freq sent to the
                    // device.
                    final BALocalFMInfoDataHolder fmInfoDataHolder = (BALocalFMInfoDataHolder)(parent.getAdapter().getItem(position));
                    // 播放指定FM
                    if (BADataCenter.getInstance().deviceType().equals("BA5")) {
                        BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID, ""+fmID, fmInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (!successfully) {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "播放FM失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        BADataCenter.getInstance().switchToFM(BADataCenter.getInstance().currentChannelID, "" + fmID, new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (successfully) {
                                    BADataCenter.getInstance().playRadioWithFreq(BADataCenter.getInstance().currentChannelID, "" + fmID, fmInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            if (!successfully) {
                                                ToastUtil.showToast(BAFMListContentView.this.getContext(), "播放FM失败", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "播放FM失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
        });

        this.fmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                if (BAFMListContentView.this.isSearchingFM) {
                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "系统正在搜索电台，请稍后再试。", Toast.LENGTH_SHORT);
                } else {
                    // A custom title view, with size-20 text and padding of 40 on every side,
                    // stands in for the default title under the translucent no-title dialog style.
                    TextView txtView = new TextView(BAFMListContentView.this.getContext());
                    txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                    txtView.setText("温馨提示");
                    txtView.setTextSize(20);
                    txtView.setPadding(40, 40, 40, 40);
                    txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                    new AlertDialog.Builder(BAFMListContentView.this.getContext(), R.style.Translucent_NoTitle)
                            .setCustomTitle(txtView)
                            .setMessage("您确定要删除此FM电台吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 访问接口，删除此电台
                                    final BAFMListViewAdapter listViewAdapter = (BAFMListViewAdapter) parent.getAdapter();
                                    final BALocalFMInfoDataHolder fmInfoDataHolder = (BALocalFMInfoDataHolder) (listViewAdapter.getItem(position));
                                    // The delete request uses the entry's own fmID and freq rather
                                    // than this fragment's fmID.
                                    BADataCenter.getInstance().delLocalFMFreq(BADataCenter.getInstance().currentChannelID, fmInfoDataHolder.fmID, fmInfoDataHolder.freq, new BADataCenter.OnJSONResponseHandler() {
                                        @Override
                                        public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                            // Only a confirmed deletion removes the freq from the
                                            // adapter's holder and redraws the list; on failure
                                            // the list stays unchanged.
                                            if (successfully) {
                                                listViewAdapter.getFmFreqListDataHolder().delFreq(fmInfoDataHolder.freq);
                                                listViewAdapter.notifyDataSetChanged();
                                            } else {
                                                ToastUtil.showToast(BAFMListContentView.this.getContext(), "删除FM失败", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                    // The dialog closes right away, before the delete reply
                                    // arrives.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }

                // Returning true consumes the long press, so the item click handler does not also
                // fire and play the station being deleted. It is returned even when the search
                // toast was shown.
                return true;
            }
        });

        // 吞噬UI的事件
        this.contentView.setOnClickListener(new View.OnClickListener() {
            // Giving the root a click listener makes it clickable, so taps on empty areas stop
            // here instead of reaching views behind this fragment.
            @Override
            public void onClick(View v) {
                return;
            }
        });

        // 注册FM状态改变通报接收器
        IntentFilter fmSearchStateIntentFilter = new IntentFilter();
        // The action string must match the broadcast sender's action exactly, or no state change
        // is received.
        fmSearchStateIntentFilter.addAction("FM_STATE_CHANGE_NOTIICATION");
        // The receiver is registered on the activity, so it is unregistered there again in
        // onDestroy.
        this.getActivity().registerReceiver(fmStateReceiver, fmSearchStateIntentFilter);

        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after the first onCreateView, so the list is fetched once more
        // through onRefresh right after the fetch started above.
        this.onRefresh();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreateView and runs before super.onDestroy.
        this.getActivity().unregisterReceiver(fmStateReceiver);
        super.onDestroy();
    }

    // FM状态改变监听
    public BroadcastReceiver fmStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "content" extra carries JSON text whose "arg" object holds the "fmStat" value.
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                // If parsing fails, the empty object remains, optJSONObject returns null, and the
                // method returns without changing the flag.
                recObj = new JSONObject(udpJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject argObj = recObj.optJSONObject("arg");
            if (argObj == null) {
                return;
            }
            String cmdName = argObj.optString("fmStat");
            // Only "searching" and "normal" change the flag. Any other state, or a missing fmStat
            // that optString turns into "", leaves the flag as it was.
            switch (cmdName) {
                case "searching":
                    BAFMListContentView.this.isSearchingFM = true;
                    break;
                case "normal":
                    BAFMListContentView.this.isSearchingFM = false;
                    break;
            }
        }
    };

    // 返回按钮被按下
    private void backBtnDidAction() {
        // Back removes this fragment by returning to the previous back-stack entry.
        this.getFragmentManager().popBackStack();
    }

    // SwipeRefreshLayout的下拉动作
    @Override
    public void onRefresh() {
        // 访问本地服务器FM列表
        BADataCenter.getInstance().fetchLocalFMFreq(BADataCenter.getInstance().currentChannelID, ""+fmID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                // This follows the same flow as the first fetch in onCreateView: an empty list
                // requests an auto search, the adapter is replaced, and a failure shows a toast.
                if (successfully) {
                    BALocalFMFreqListDataHolder fmFreqListDataHolder = (BALocalFMFreqListDataHolder)response;
                    if (fmFreqListDataHolder.fmFreqListCount() < 1) {
                        // 访问搜台接口,请求自动搜台
                        BADataCenter.getInstance().autoSearchRadioStation(BADataCenter.getInstance().currentChannelID, ""+BAFMListContentView.this.fmID, "search", new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (successfully) {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "没有FM列表没有电台，正在自动搜台。", Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "没有FM列表没有电台，自动搜台失败，请重试。", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }

                    BAFMListContentView.this.fmListView.setAdapter(new BAFMListViewAdapter(BAFMListContentView.this.getContext(), (BALocalFMFreqListDataHolder)response));
                } else {
                    ToastUtil.showToast(BAFMListContentView.this.getContext(), "获取FM列表失败", Toast.LENGTH_SHORT);
                }

                // The spinner stops in both branches, so a failed fetch does not leave it running.
                BAFMListContentView.this.refreshLayout.setRefreshing(false);
            }
        });
    }
}

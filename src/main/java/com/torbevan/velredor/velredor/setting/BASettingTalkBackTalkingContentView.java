/*
 * Runs a push-to-talk screen for one talk group, identified by talkID. It shows that group's rooms
 * in a grid, reloads them on pull-down, and turns presses on the talk button into start and stop
 * callbacks, with a hint view and a wave animation as feedback. setTalkID must be called before
 * the view is created, because onCreateView already sends talkID with the room request. Leaving
 * the screen pops the fragment. When the fragment is destroyed, onDestroy sends a close talk-state
 * request for the same talkID and then reports the back action to the callback.
 */
package com.torbevan.velredor.velredor.setting;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTalkBackTalkingGridViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;
import com.torbevan.velredor.velredor.widget.WaveView;

public class BASettingTalkBackTalkingContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read by the room requests and the close request in onDestroy. It stays null if setTalkID was
     * never called.
     */
    private String talkID;
    private View contentView;
    private ImageButton backBtn;
    private GridView roomGridView;
    private ImageButton talkBtn;
    private WaveView waveView;
    private RelativeLayout talkingAnnotationView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Must be set before the talk button is touched, because the touch handler calls it directly.
     * onDestroy tolerates it being null.
     */
    public Callback mCallBack;

    public void setTalkID(String TalkID) {
        this.talkID = TalkID;
    }

    public String getTalkID() {
        return talkID;
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_setting_talk_back_talking_grid_content_view, container, false);

        backBtn = (ImageButton) contentView.findViewById(R.id.setting_talk_back_talking_grid_content_view_back_btn);
        roomGridView = (GridView) contentView.findViewById(R.id.setting_talk_back_talking_grid_grid_view);
        talkBtn = (ImageButton) contentView.findViewById(R.id.setting_talk_back_talking_grid_content_view_talk_btn);
        waveView = (WaveView) contentView.findViewById(R.id.setting_talk_talking_grid_content_view_wave_view);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_talk_back_talking_grid_grid_refresh_view);
        talkingAnnotationView = (RelativeLayout) contentView.findViewById(R.id.setting_talk_back_talking_grid_content_view_talking_annotation_view);
        // The hint starts hidden and is shown only while the talk button is held down.
        talkingAnnotationView.setVisibility(View.INVISIBLE);

        refreshLayout.setOnRefreshListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pops the back stack. The callback's back notification comes later, from
                // onDestroy.
                BASettingTalkBackTalkingContentView.this.getFragmentManager().popBackStack();
            }
        });

        // Initial room load. Unlike the talk-group list, this handler does not check whether the
        // fragment is still attached before using the grid and context.
        BADataCenter.getInstance().fetchTalkRoomList(BADataCenter.getInstance().currentChannelID,
                talkID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        //获取对讲房间列表
                        if (successfully) {
                            // A successful response is cast to BATalkGroupRoomListDataHolder, and
                            // each success installs a new adapter.
                            roomGridView.setAdapter(
                                    new BASettingTalkBackTalkingGridViewAdapter(
                                            BASettingTalkBackTalkingContentView.this.getContext(),
                                            (BATalkGroupRoomListDataHolder) response));

                        } else {
                            ToastUtil.showToast(BASettingTalkBackTalkingContentView.this.getContext(), "获取对讲房间列表失败", Toast.LENGTH_SHORT);
                        }
                    }
                });

        // The wave is configured once, before any touch, so every start() call uses these
        // settings.
        waveView.setDuration(1000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.WHITE);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());

        // A press starts talking: show the hint, tell the callback, then start the wave. Release
        // and cancel undo those steps in reverse order.
        talkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //1.更改提示显示
                        talkingAnnotationView.setVisibility(View.VISIBLE);

                        //2.发送对讲开命令
                        mCallBack.talkBackTalkingContentViewTalkBtnDidTouchDown(BASettingTalkBackTalkingContentView.this);

                        //3.启动波纹
                        waveView.start();

                        break;
                    // Release or a cancelled gesture stops talking in the reverse order.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 1.更改提示显示
                        talkingAnnotationView.setVisibility(View.INVISIBLE);

                        //2.发送对讲关命令
                        mCallBack.talkBackTalkingContentViewTalkBtnDidTouchUp(BASettingTalkBackTalkingContentView.this);

                        //3.停止波纹
                        waveView.stop();

                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ImageButton's own touch
                // handling, such as its pressed state, still runs.
                return false;
            }
        });

        // The empty listener makes the root view clickable, so taps on blank areas are consumed
        // here rather than reaching views stacked beneath it in the same container.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return contentView;
    }

    /**
     * Gives outside callers the same effect as the on-screen back button.
     */
    public void backBtnDidAction() {
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        // A close request for this talkID is sent on every destroy, whether or not talking was
        // started. Its response is ignored.
        BADataCenter.getInstance().switchTalkState(BADataCenter.getInstance().currentChannelID,
                talkID,
                BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_CLOSE.getValue(), new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {

                    }
                });

        // The callback hears about leaving only after the close request has been sent.
        if (mCallBack != null) {
            mCallBack.talkBackTalkingContentViewBackBtnDidAction(BASettingTalkBackTalkingContentView.this);
        }

        // The framework teardown runs last, so the close request and the callback still run
        // against a fragment that has not yet been torn down.
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchTalkRoomList(BADataCenter.getInstance().currentChannelID,
                talkID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        //获取对讲房间列表
                        if (successfully) {
                            roomGridView.setAdapter(
                                    new BASettingTalkBackTalkingGridViewAdapter(
                                            BASettingTalkBackTalkingContentView.this.getContext(),
                                            (BATalkGroupRoomListDataHolder) response));

                        } else {
                            ToastUtil.showToast(BASettingTalkBackTalkingContentView.this.getContext(), "获取对讲房间列表失败", Toast.LENGTH_SHORT);
                        }
                        // The spinner is stopped after both success and failure.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Implemented by the host. The touch-down and touch-up methods arrive in pairs for each press,
     * with cancel counting as touch-up.
     */
    public interface Callback {
        void talkBackTalkingContentViewBackBtnDidAction(BASettingTalkBackTalkingContentView contentView);

        void talkBackTalkingContentViewTalkBtnDidTouchDown(BASettingTalkBackTalkingContentView contentView);

        void talkBackTalkingContentViewTalkBtnDidTouchUp(BASettingTalkBackTalkingContentView contentView);
    }
}

/*
 * Shows a device description fetched for the current channel and offers two host actions: clearing
 * all room settings and restarting the host server. Each button sends one asynchronous
 * BADataCenter request for BADataCenter.getInstance().currentChannelID, with no confirmation
 * dialog, and reports the result through a toast. The description text loads once, in onCreate.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

public class BASettingAboutActivity extends Activity{

    private ImageButton backBtn;
    private Button clearBtn;
    private Button restartBtn;

    private TextView aboutTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_about_activity);

        // Called right after setContentView so that the content view it receives already holds the
        // inflated layout.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        aboutTextView = (TextView)findViewById(R.id.setting_about_device_info_text_view);
        clearBtn = (Button)findViewById(R.id.setting_about_clear_device_info_btn);
        restartBtn = (Button)findViewById(R.id.setting_about_restart_device_btn);
        backBtn = (ImageButton)findViewById(R.id.setting_about_back_image_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BASettingAboutActivity.this.finish();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs as soon as the button is clicked, with no confirmation step, and toasts
                // both success and failure.
                BADataCenter.getInstance().clearAllRoomSetting(BADataCenter.getInstance().currentChannelID,
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                                if (successfully){

                                    ToastUtil.showToast(BASettingAboutActivity.this, "已成功清空信息。", Toast.LENGTH_SHORT);
                                }
                                else {

                                    ToastUtil.showToast(BASettingAboutActivity.this, "清空信息失败。", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                );
            }
        });

        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BADataCenter.getInstance().restartHostServer(BADataCenter.getInstance().currentChannelID,
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                                // Only failure is reported; on success nothing is shown.
                                if (!successfully){

                                    ToastUtil.showToast(BASettingAboutActivity.this, "重启失败，请确认主机网络是否通畅。", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                );
            }
        });


        // Set so the text view can scroll its own content when the fetched description is longer
        // than the view.
        aboutTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The response is cast to String and shown as is; on failure a fixed connection-failure
        // message is shown instead.
        BADataCenter.getInstance().fetchDeviceBrief(BADataCenter.getInstance().currentChannelID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                        if (successfully){

                            aboutTextView.setText((String)response);
                        }
                        else {

                            aboutTextView.setText("未能连接上主机");
                        }
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lets the user pick a volume on a seek bar and reports the choice back through EventBus. onCreate
 * reads the starting value from the "progress" extra and takes the maximum from the current
 * channel's volume total, or 31 when there is no channel. Every progress change and every gain of
 * window focus moves the label above the thumb and refreshes its text. Both hardware back and the
 * toolbar home button go through onBackPressed, which posts the seek bar's value in a
 * SetVolumentBackEvent before the screen closes.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.SetVolumentBackEvent;
import velredor.com.baselib.base.BaseActivity;

import com.velredor.android.baapi.bean.hostchannel.Channel;

import org.greenrobot.eventbus.EventBus;

public class SetVolumeActivity extends BaseActivity {
    private int progress;
    private SeekBar seekBar;
    private TextView progressText;

    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the setProgress call in onCreate alike.
                updateProgressText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reads the live seek bar value, not the progress field, which only holds the starting
        // value.
        EventBus.getDefault().post(new SetVolumentBackEvent(seekBar.getProgress()));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_set_volume);
        Intent intent = getIntent();
        progress = intent.getIntExtra("progress", 0);
        Channel channel = RoomParamsHolder.getParams().getCurrentChannel();
        seekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        progressText = (TextView) findViewById(R.id.progesss_tv);
        initSeekBarListener();
        setTitle("设置音量");
        setToolbarBack(true);
        // The maximum is set before the progress so the starting value is clamped to the channel's
        // range.
        seekBar.setMax(channel != null ? channel.getVolumeTotal() : 31);
        seekBar.setProgress(progress);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            // Routed through onBackPressed so the toolbar back button also posts the volume event.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // View widths are zero until layout, so the label is placed again once the window has
            // focus and sizes are known.
            updateProgressText();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // 让进度文字跟随滑块位置，两端做边界限制
    public void updateProgressText() {
        int width = seekBar.getWidth();
        int max = seekBar.getMax();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progressText.getLayoutParams();
        int progress = seekBar.getProgress();
        int textViewWidth = progressText.getWidth();
        // Integer math, multiplied before dividing: with width 620, max 31 and progress 15 this is
        // 9300 / 31 = 300 pixels.
        int progressToPixels = width * progress / max;

        // Near the right end the label is pinned inside the bar: progress 31 gives 620, and 620 +
        // 20 > 620 for a 40-pixel label, so the margin becomes 620 - 48 = 572.
        if (progressToPixels + textViewWidth * 0.5 > width) {
            layoutParams.leftMargin = (int) (width - 1.2 * textViewWidth);
        } else if (progressToPixels < textViewWidth * 0.8) {
            // Near the left end the margin is fixed at 0.4 of the label width, for example 16 for
            // a 40-pixel label.
            layoutParams.leftMargin = (int) (textViewWidth * 0.4);
        } else {
            // Otherwise the label shifts left by a fraction that grows with progress: at 300
            // pixels, progress 15 and a 40-pixel label, 300 - 40 × 0.6 = 276.
            layoutParams.leftMargin = (int) (progressToPixels - textViewWidth * (0.3 + (progress * 0.02)));
        }

        progressText.setLayoutParams(layoutParams);
        progressText.setText("" + seekBar.getProgress());
    }
}

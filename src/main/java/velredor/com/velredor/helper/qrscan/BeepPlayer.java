/*
 * Plays a short beep from the raw beep resource and optionally vibrates. One static MediaPlayer is
 * kept across calls, so later beeps reuse the prepared player. Sound plays only in normal ringer
 * mode, while vibration ignores ringer mode.
 */
package velredor.com.velredor.helper.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import velredor.com.velredor.R;

import java.io.IOException;

public class BeepPlayer {
    private static MediaPlayer mediaPlayer;
    private static boolean soundOn;

    public static void playBeep(Activity activity, boolean vibrate) {
        soundOn = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Sound plays only in normal ringer mode. Silent and vibrate modes skip playback.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundOn = false;
        }
        // An existing player is started; otherwise a new one is built, prepared and started.
        if (soundOn && mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinds after each play so the next start() replays the beep from its beginning.
            mediaPlayer.setOnCompletionListener(player -> player.seekTo(0));
            AssetFileDescriptor fileDescriptor = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
                if (soundOn) mediaPlayer.start();
            } catch (IOException e) {
                // A failed load clears the player, so the next call tries to build it again.
                mediaPlayer = null;
            }
        }
        if (vibrate) {
            VibrateHelper.vibrate(activity, 200);
        }
    }
}

/*
 * Shows an action sheet for one track: its name, its singers, its album, and rows for play next,
 * collect, download and delete. A popup can only be created through Builder, which fills a
 * MusicHandleConfig and passes that same object to the private constructor in build(activity).
 * Each action row dismisses the popup first and then passes config.music to the matching callback.
 * The callbacks start as empty lambdas, so a row whose callback was never set just closes the
 * popup. setMusic must be called before build, because bindViews reads the track's fields while
 * building the views.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;

public class MusicHandlePopup extends PopupWindow {

    /**
     * This holds the Builder's own config object, not a copy. The click lambdas read the callbacks
     * from it at click time, so any setter called later on the same Builder changes what the rows
     * do.
     */
    private MusicHandleConfig config;

    private TextView songNameView;
    private TextView nextPlayView;
    private TextView collectView;
    private TextView downloadView;
    private TextView singerView;
    private TextView albumView;
    private TextView deleteView;

    private MusicHandlePopup(MusicHandleConfig config) {
        super(config.activity);
        this.config = config;
        View contentView = LayoutInflater.from(config.activity).inflate(R.layout.pup_music_handle, null);

        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindViews(contentView);
        bindListeners();

    }

    private void bindViews(View contentView) {
        Music music = config.music;
        boolean collectable = config.collectable;
        boolean deletable = config.deletable;

        songNameView = contentView.findViewById(R.id.tv_song_name);
        songNameView.setText(music.songName);
        nextPlayView = contentView.findViewById(R.id.tv_next_play);
        collectView = contentView.findViewById(R.id.tv_collect);
        downloadView = contentView.findViewById(R.id.tv_download);
        // The download row is always hidden here. The delete row shows only when deletable was set
        // to true, and deletable defaults to false.
        downloadView.setVisibility(View.GONE);
        singerView = contentView.findViewById(R.id.tv_singer_name);
        // The singer and album labels are the fixed prefixes followed by the values taken from the
        // track.
        singerView.setText("歌手：" + music.getSingersName());
        albumView = contentView.findViewById(R.id.tv_album_name);
        albumView.setText("专辑：" + music.albumName);
        deleteView = contentView.findViewById(R.id.tv_del);
        deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        // 下一首播放
        nextPlayView.setOnClickListener(v -> {
            dismiss();
            config.onNextPlay.accept(config.music);
        });

        // 收藏
        collectView.setOnClickListener(v -> {
            dismiss();
            config.onCollect.accept(config.music);
        });

        // 下载
        downloadView.setOnClickListener(v -> {
            dismiss();
            // The cast requires config.music to be a CloudMusic, because onDownload only accepts
            // that type.
            config.onDownload.accept((CloudMusic) config.music);
        });

        // 删除
        deleteView.setOnClickListener(v -> {
            dismiss();
            config.onDelete.accept(config.music);
        });

        // 歌手
        singerView.setOnClickListener(v -> {
            dismiss();
        });

        // 专辑
        albumView.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Plain holder that the Builder fills and the popup reads. Its flags default to false and its
     * callbacks default to empty lambdas.
     */
    private static class MusicHandleConfig {
        Activity activity;
        Music music;
        boolean collectable;
        boolean deletable;
        Consumer<Music> onNextPlay = music -> {
        };
        Consumer<Music> onCollect = music -> {
        };
        Consumer<CloudMusic> onDownload = music -> {
        };
        Consumer<Music> onDelete = music -> {
        };
    }

    /**
     * Each setter writes one config field and returns this, so calls can be chained before build.
     */
    public static class Builder {
        private MusicHandleConfig config = new MusicHandleConfig();

        public MusicHandlePopup build(Activity activity) {
            // The activity serves as the PopupWindow context and as the source of the layout
            // inflater.
            config.activity = activity;
            return new MusicHandlePopup(config);
        }

        public Builder setOnCollect(Consumer<Music> onCollect) {
            config.onCollect = onCollect;
            return this;
        }

        public Builder setOnDelete(Consumer<Music> onDelete) {
            config.onDelete = onDelete;
            return this;
        }

        public Builder setDeletable(boolean deletable) {
            config.deletable = deletable;
            return this;
        }

        public Builder setCollectable(boolean collectable) {
            config.collectable = collectable;
            return this;
        }

        public Builder setOnDownload(Consumer<CloudMusic> onDownload) {
            config.onDownload = onDownload;
            return this;
        }

        public Builder setMusic(Music music) {
            config.music = music;
            return this;
        }

        public Builder setOnNextPlay(Consumer<Music> onNextPlay) {
            config.onNextPlay = onNextPlay;
            return this;
        }
    }
}

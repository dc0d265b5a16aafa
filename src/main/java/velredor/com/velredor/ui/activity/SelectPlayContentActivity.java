/*
 * Shows a content-picking screen chosen by the "mediaSrc" intent extra: one label opens a music
 * collection fragment, four others map to a source type for a collection fragment in select mode,
 * and any other value, including an empty one, closes the activity. The activity stays registered
 * on the default EventBus from creation to destruction and closes when a SelectedTagEvent arrives.
 */
package velredor.com.velredor.ui.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import velredor.com.velredor.R;
import velredor.com.velredor.event.SelectedTagEvent;
import velredor.com.velredor.ui.fragment.CollectionFragment;
import velredor.com.velredor.ui.fragment.MusicCollectionFragment;
import velredor.com.baselib.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPlayContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_play_content);
        // Registering before the early finish() calls means onDestroy's unregister always has a
        // matching registration.
        EventBus.getDefault().register(this);
        String mediaSrc = getIntent().getStringExtra("mediaSrc");
        if (TextUtils.isEmpty(mediaSrc)) {
            finish();
            return;
        }
        // Checked before the switch because this label uses a different fragment, with its new tag
        // hidden.
        if ("泊声音乐".equals(mediaSrc)) {
            MusicCollectionFragment fragment = new MusicCollectionFragment();
            fragment.hideNewTag = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, fragment).commit();
            return;
        }
        String sourceType = null;
        // Unlisted labels leave sourceType null, so the else branch finishes; for example "儿童"
        // yields "childrenAlbumSet".
        switch (mediaSrc) {
            case "儿童":
                sourceType = "childrenAlbumSet";
                break;
            case "网络电台":
                sourceType = "netRadioAlbumSet";
                break;
            case "新闻资讯":
                sourceType = "cloudNewsAlbumSet";
                break;
            case "语言节目":
                sourceType = "storyTellingAlbumSet";
                break;
        }
        if (sourceType != null) {
            CollectionFragment fragment = new CollectionFragment();
            fragment.sourceType = sourceType;
            fragment.selectMode = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, fragment).commit();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectedTag(SelectedTagEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

package velredor.com.velredor.ui.activity;

import android.os.Bundle;

import velredor.com.baselib.base.BaseActivity;
import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.SceneFragment;

/** The host's music scenes (run, delete, add), opened from the host settings. */
public class SceneListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amplifier);
        setToolbarBack(true);
        setTitle(R.string.music_scene_setting);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.amplifier_container, new SceneFragment()).commit();
        }
    }
}

package velredor.com.velredor.ui.activity.scene;

import android.os.Bundle;

import androidx.annotation.Nullable;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.SceneFragment;
import velredor.com.baselib.base.BaseActivity;

/**
 * The scenes of the current room, each executable with a tap, opened from the play screen's "more"
 * menu: hosts SceneFragment.
 */
public class ExecuteSceneListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_scene_list);
        // Only on first creation; on recreation the fragment manager restores SceneFragment, and
        // replacing it would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new SceneFragment()).commit();
        }
    }
}

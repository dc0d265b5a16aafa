package velredor.com.velredor.ui.activity.scene;

import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.fragment.SceneFragment;
import velredor.com.baselib.base.BaseActivity;

/**
 * The room's scenes to run (the play screen's "more" menu opens it): hosts SceneFragment, which
 * lists, runs, edits and deletes them.
 */
public class ExecuteSceneListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_scene_list);
        setTitle("场景");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new SceneFragment()).commit();
        }
    }
}

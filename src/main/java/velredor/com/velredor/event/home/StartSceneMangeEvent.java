package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.scene.Scene;

import java.util.List;

/**
 * Hands the scenes to manage to SceneMangeActivity (posted sticky before it starts).
 */
public class StartSceneMangeEvent {
    public List<Scene> scenes;

    public StartSceneMangeEvent(List<Scene> scenes) {
        this.scenes = scenes;
    }
}

package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.scene.Scene;

import java.util.List;

/**
 * Opens scene management with these scenes.
 */
public class StartSceneMangeEvent {
    /**
     * There is no constructor, and the list reference is handed over without a copy.
     */
    public List<Scene> scenes;
}

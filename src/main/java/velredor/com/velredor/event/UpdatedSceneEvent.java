/*
 * Wraps the Scene passed to its only constructor.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.scene.Scene;

public class UpdatedSceneEvent {
    public Scene scene;
    public UpdatedSceneEvent(Scene scene){
        this.scene=scene;
    }
}

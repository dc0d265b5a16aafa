/*
 * Wraps an added scene and marks that same scene object deletable and not executing.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.scene.Scene;

public class AddedSceneEvent {
    public Scene scene;

    /**
     * scene must not be null; the flags are written on the caller's object, not a copy.
     */
    public AddedSceneEvent(Scene scene) {
        this.scene = scene;
        scene.iCanDel = 1;
        scene.iExecuting = 0;
    }
}

/*
 * Holds a scene name, key and media source, all given together to the one constructor and kept in
 * public fields.
 */
package com.velredor.android.baapi.bean.scene;

public class BlurScene {
    public BlurScene(String sceneName, String key, String mediaSrc) {
        super();
        this.sceneName = sceneName;
        this.key = key;
        this.mediaSrc = mediaSrc;
    }

    public String sceneName;
    public String key;
    public String mediaSrc;
}

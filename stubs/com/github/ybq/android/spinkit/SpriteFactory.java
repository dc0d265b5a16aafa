// Replacement for the SpinKit library (com.github.ybq:Android-SpinKit, not served by Maven Central):
// makes the animated drawable of a style.
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpriteFactory {
    /**
     * The style is ignored; every call gives the same three dots.
     */
    public static Sprite create(Style style) {
        return new Sprite();
    }
}

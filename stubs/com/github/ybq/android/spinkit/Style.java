// Replacement for the SpinKit library (com.github.ybq:Android-SpinKit, not served by Maven Central):
// the loading animation styles that the app asks for.
package com.github.ybq.android.spinkit;

public enum Style {
    THREE_BOUNCE
}

// Stand-in for the Flutter embedding's FlutterSurfaceView (the Flutter renderer is not here): a plain
// SurfaceView that shows nothing.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}

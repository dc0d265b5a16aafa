// Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine is a host program that is
// not here): a channel's calls go through it as MethodCall objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler that receives the Dart side's calls on a channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the app to the Dart side. */
    void send(String channel, MethodCall call);
}

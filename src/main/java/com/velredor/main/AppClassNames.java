/*
 * Class names that App loads by reflection at startup, calling each as an AppCreateListener.
 */
package com.velredor.main;

public class AppClassNames {
    protected final static String[] appClassNames = {
            "velredor.com.velredor.App",
            "videochat.VideoChatApplication",
            "com.torbevan.doorbell.DoorBellApp"
    };
}

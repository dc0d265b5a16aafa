package com.lordaren.ultimatewifi.log;

/**
 * Switch for the music-app login module's logging; the application turns it on at start.
 */
public class AppLogger {
    /**
     * This is not volatile. It defaults to false, so nothing is logged until it is set.
     */
    public static boolean enabled;
}

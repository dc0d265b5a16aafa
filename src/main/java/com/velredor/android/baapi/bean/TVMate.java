/*
 * Holds a TV-related state value and a signal number.
 */
package com.velredor.android.baapi.bean;

public class TVMate {
    public int stat;
    public int signal;
}

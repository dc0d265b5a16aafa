/*
 * Empty event type with no data: receiving it is the whole signal.
 */
package com.velredor.android.baapi.event;

public class NotifySetLocatRoom {

}

/*
 * Holds app and signal numbers, with separate type and signal variants.
 */
package com.velredor.android.baapi.bean;

public class FamilyCinema {
	
	public int app;
	public int signal;
    public int hisenseType;
    public int hisenseSignal;
}

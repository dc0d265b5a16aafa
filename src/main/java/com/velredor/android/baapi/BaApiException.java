/*
 * Checked exception holding only a message, which callers must catch or declare.
 */
package com.velredor.android.baapi;

public class BaApiException extends Exception {

	public BaApiException(String s) {
		super(s);
	}

}

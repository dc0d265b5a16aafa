/*
 * Base response holding an integer result code, zero by default.
 */
package com.velredor.android.baapi.bean;

public class ResponseBean {
	public int resultCode;

	public ResponseBean() {
	}

	public ResponseBean(int resultCode) {
		this.resultCode = resultCode;
	}
}

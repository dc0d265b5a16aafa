/*
 * Wraps a single up flag, which the constructor sets when the object is built.
 */
package com.velredor.android.baapi.bean.blueteeth;

public class SpeechWakeSenseChange {
	
	public SpeechWakeSenseChange(boolean up) {
		this.up = up;
	}
	/** 是否升级到远场模式*/
	public boolean up;
}

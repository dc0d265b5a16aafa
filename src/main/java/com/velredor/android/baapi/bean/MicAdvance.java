/*
 * Microphone settings: data, mix, shift and echo arrays, harmonics, echo delay, feedback.
 */
package com.velredor.android.baapi.bean;

public class MicAdvance {
	public int[] data;
	public int[] mixArr;
	public int[] freShiftArr;
	public int[] echoArr;

	public int reset = 0;

	public int evenHarmonic;
	public int homoHarmonic;

    public int echoDelay;
    public int echoFeedback;
}

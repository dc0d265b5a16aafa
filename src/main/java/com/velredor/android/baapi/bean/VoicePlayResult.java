/*
 * Holds the outcome of a voice playback: success flag, TTS type, result code and provider.
 */
package com.velredor.android.baapi.bean;

public class VoicePlayResult {
    public boolean success;
    public int ttsType;
    public int resultCode;
    public String serviceProvider;
}

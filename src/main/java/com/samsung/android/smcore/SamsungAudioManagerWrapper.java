/*
 * Thin pass-through to SamsungAudioManager, the platform AudioManager and AudioSystem for
 * audio-usage queries.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.media.SamsungAudioManager;

public class SamsungAudioManagerWrapper {
    private SamsungAudioManager mSam;

    public SamsungAudioManagerWrapper(Context context) {
        mSam = new SamsungAudioManager(context);
    }

    public boolean isUsingAudio(String packageName) {
        return mSam.isUsingAudio(packageName);
    }

    /**
     * Uses the Context passed here, not the one given at construction, and returns whatever the
     * platform reports.
     */
    public String getCurrentAudioFocusPackageName(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        return audioManager.getCurrentAudioFocusPackageName();
    }

    public String getParameters(String keyValue) {
        return AudioSystem.getParameters(keyValue);
    }
}

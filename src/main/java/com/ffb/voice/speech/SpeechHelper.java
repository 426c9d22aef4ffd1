package com.ffb.voice.speech;

import android.content.Context;

import com.ffb.voice.core.VoicePlayer;

/**
 * 语音提示的入口：交给 VoicePlayer 去读。
 */
public final class SpeechHelper {

    private SpeechHelper() {
    }

    public static VoicePlayer getInstance(Context context) {
        return VoicePlayer.getInstance(context);
    }
}

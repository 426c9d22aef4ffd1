package com.ffb.voice.player;

import android.content.Context;

/**
 * 语音播报(导航提示用)：交给 com.ffb.voice.core.VoicePlayer 去读
 */
public final class VoicePlayer {

    private VoicePlayer() {
    }

    public static com.ffb.voice.core.VoicePlayer getInstance(Context context) {
        return com.ffb.voice.core.VoicePlayer.getInstance(context);
    }
}

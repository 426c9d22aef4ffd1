package com.ffb.voice.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报：用系统的 TextToSpeech 读出提示文字。引擎初始化完成前要读的文字先排队，初始化后再读。
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {

    private static VoicePlayer instance;

    private final TextToSpeech tts;
    private final Context appContext;
    private boolean initialized;
    private boolean ready;
    private final List<String> pending = new ArrayList<String>();

    protected VoicePlayer(Context context) {
        appContext = context.getApplicationContext();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tts = new TextToSpeech(app, this);
    }

    public static synchronized VoicePlayer getInstance(Context context) {
        // 一个应用一个实例；应用(进程)换了才重建
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new VoicePlayer(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        synchronized (this) {
            initialized = true;
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                int result = tts.setLanguage(Locale.CHINA);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.setLanguage(Locale.getDefault());
                }
                for (String text : pending) {
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                }
            }
            pending.clear();
        }
    }

    /** 打断正在读的，读 text */
    public void speak(String text) {
        speak(text, true);
    }

    /**
     * @param interrupt true 打断正在读的；false 排在其后
     */
    public synchronized void speak(String text, boolean interrupt) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!ready) {
            if (initialized) {
                // 引擎不可用，不读
                return;
            }
            if (interrupt) {
                pending.clear();
            }
            pending.add(text);
            return;
        }
        tts.speak(text, interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
    }

    public synchronized void stop() {
        pending.clear();
        if (ready) {
            tts.stop();
        }
    }
}

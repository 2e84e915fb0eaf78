// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: speaks through Android's TextToSpeech and reports begin/completed on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private final TextToSpeech tts;
	private Boolean ttsReady; // null until TextToSpeech has started
	private String pending;

	private SpeechSynthesizer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				ttsReady = status == TextToSpeech.SUCCESS;
				if (ttsReady && pending != null) speak(pending);
				pending = null;
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer(context);
		// Success is reported at once, even before TextToSpeech has started or if it later fails.
		if (listener != null) listener.onInit(0);
		return s;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (Boolean.TRUE.equals(ttsReady)) speak(text);
		else pending = text;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				listener.onSpeakBegin();
				// Begin and completion are posted together right away rather than when audio
				// starts and ends, and no progress, pause or resume events are sent.
				listener.onCompleted(Boolean.FALSE.equals(ttsReady) ? new SpeechError("语音引擎不可用") : null);
			}
		});
		return 0;
	}

	private void speak(String text) {
		tts.setSpeechRate(percent("speed") / 50f);
		tts.setPitch(percent("pitch") / 50f);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	private float percent(String key) {
		try {
			return Float.parseFloat(params.get(key));
		} catch (RuntimeException e) {
			return 50;
		}
	}
}

/*
 * Plain stand-in for the iFlytek speech SDK's SpeechRecognizer (dictation through the speech
 * cloud). No cloud here: startListening keeps the listener, and a test or the start example plays
 * the cloud's answers into it through getRecognizer().getListener().
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechRecognizer {
	private static SpeechRecognizer last;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private RecognizerListener listener;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		last = new SpeechRecognizer();
		if (initListener != null) {
			initListener.onInit(ErrorCode.SUCCESS);
		}
		return last;
	}

	/** The last recognizer created. */
	public static SpeechRecognizer getRecognizer() {
		return last;
	}

	/** The listener of the running session; null after cancel or destroy. */
	public RecognizerListener getListener() {
		return listener;
	}

	public void setParameter(String key, String value) {
		// A null value for PARAMS clears all parameters.
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
	}

	public int startListening(RecognizerListener l) {
		listener = l;
		l.onBeginOfSpeech();
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
	}

	public void cancel() {
		listener = null;
	}

	public void destroy() {
		listener = null;
		params.clear();
	}
}

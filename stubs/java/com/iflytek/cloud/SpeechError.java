// Stand-in for the iFlytek speech SDK's SpeechError: why speaking failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	SpeechError(String message) {
		super(message);
	}

	/**
	 * withCode is ignored in this stub; iFlytek adds the error code when it is true.
	 */
	public String getPlainDescription(boolean withCode) {
		return getMessage();
	}
}

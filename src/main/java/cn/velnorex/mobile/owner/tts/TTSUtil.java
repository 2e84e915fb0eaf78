/*
 * Speaks text through the iFlytek speech synthesizer, using a cloud voice. Rate, pitch, volume and
 * stream type are read from the "com.iflytek.setting" preferences. getInstance must run before
 * play: each call rebuilds the static synthesizer and preferences from the application context,
 * while the TTSUtil object is created only once. When speaking finishes without error, it
 * broadcasts "endPlayVoice".
 */
package cn.velnorex.mobile.owner.tts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音播报工具
 * 
 */
public class TTSUtil {
	/**
	 * Static and set in getInstance; setParam reads it on every play.
	 */
	private static SharedPreferences mSharedPreferences;
	// 默认发音人
	private String voicer = "xiaoyan";
	private static SpeechSynthesizer mTts;
	private static TTSUtil instance;
	/**
	 * Never reassigned in this class, so setParam always takes the cloud branch.
	 */
	private String mEngineType = "cloud";
	private static Context mContext;
	
	/**
	 * Every call creates a fresh synthesizer that replaces the previous one, and keeps the
	 * application context rather than the caller's.
	 */
	public static TTSUtil getInstance(Context context) {
		mContext = context.getApplicationContext();
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
		mSharedPreferences = mContext.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new TTSUtil();
		}
		return instance;
	}

	/**
	 * Parameters are reapplied before each utterance, so preference changes take effect on the
	 * next play. Unset preferences fall back to speed 50, pitch 50, volume 100 and stream type
	 * "3". Failures are only logged; nothing is thrown or returned to the caller.
	 */
	public void play(String txt) {
		// 设置参数
		setParam();
		// 进行语音合成
		int code = mTts.startSpeaking(txt, mTtsListener);
		// A return code of 0 means speaking started; the outcome then arrives through
		// mTtsListener.
		if (code != 0) {
			// 21001：合成组件未安装
			if (code == 21001) {
				Log.i("TTSUtil", "未安装,错误码: " + code);
			} else {
				Log.i("TTSUtil", "语音合成失败,错误码: " + code);
			}
		}
	}

	/**
	 * 参数设置
	 */
	private void setParam() {
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			mTts.setParameter("voice_name", voicer);
		} else {
			// A blank voice name leaves the choice of local voice to the speech component's own
			// settings.
			mTts.setParameter("engine_type", "local");
			// 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
			mTts.setParameter("voice_name", "");
		}
		// 设置合成语速
		mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
		// 设置合成音调
		mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
		// 设置合成音量
		mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "100"));
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
	}

	/**
	 * 初始化监听。
	 */
	private static InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("TTSUtil", "InitListener init() code = " + code);
			// A failed initialisation is only logged; play may still be called afterwards and will
			// report its own error code.
			if (code != 0) {
				Log.i("TTSUtil", "初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			Log.i("TTSUtil", "开始播放");
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a clean finish sends "endPlayVoice"; on error the description is logged and no
			// broadcast is sent.
			if (error == null) {
				Log.i("TTSUtil", "播放完成");
				Intent intent = new Intent("endPlayVoice");
				mContext.sendBroadcast(intent);
			} else if (error != null) {
				Log.i("TTSUtil", error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakPaused() {
			Log.i("TTSUtil", "暂停播放");
		}

		@Override
		public void onSpeakResumed() {
			Log.i("TTSUtil", "继续播放");
			
		}
	};

	/**
	 * Name of the preferences file opened in getInstance and read by setParam.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";

}

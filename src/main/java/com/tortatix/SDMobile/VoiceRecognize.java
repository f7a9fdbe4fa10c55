/*
 * Bridges the iFlytek speech recognizer to Unity through one shared instance built on
 * SDMobile.current. LoadVoiceRecognizePlugin recreates the audio folder, creates and configures
 * the recognizer, and initializes the MP3 encoder. StartListening asks for microphone permission
 * and then starts recognition, and the recognizer callbacks are forwarded as messages to the Unity
 * object "Client". When the final result arrives, the recorded PCM file is encoded to MP3 and its
 * duration is put in front of the recognized text. The class also plays files from the audio
 * folder and takes or releases audio focus.
 */
package com.tortatix.SDMobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.jalrevo.sdyxz.android.SDMobile;
import com.unity3d.player.UnityPlayer;
import com.tortatix.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

public class VoiceRecognize
{
	/**
	 * Created lazily by getInstance; several methods read their state through it rather than
	 * through this.
	 */
	public static VoiceRecognize Instance;
	public static final int SAMPLE_RATE = 16000;
	public static final int NUM_BYTE_PER_SAMPLE = 2;
	/**
	 * All three limits are 10000 ms and are passed to the recognizer as strings in InitParam.
	 */
	public static final int MAX_LISTENING_TIME = 10 * 1000;
	public static final int MAX_NET_TIMEOUT = 10 * 1000;
	public static final int MAX_QUIET_TIME = 10 * 1000;
	
	private SpeechRecognizer m_kSpeechRecognizer;
	/**
	 * Holds the text from every onResult call of one session; StartListening resets it to empty
	 * before each new session.
	 */
	private String m_strRecogizedResult;
	private float m_fLatestAudioTotalTime;
	private Context mContext;
	
	/**
	 * Any nonzero init code is reported to Unity as an error message; zero is silent.
	 */
	private InitListener m_kInitListener = new InitListener() {

		@Override
		public void onInit(int ret)
		{
			if (ret != 0)
			{
				UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "speech createRecognizer created failed!");
			}
		}
	};

	private RecognizerListener m_kRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech()
		{
			Log.d("SDYXZ", "onBeginOfSpeech");

			UnityPlayer.UnitySendMessage("Client", "OnBeginOfSpeech", "");
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			Log.d("SDYXZ", String.format("onVolumeChanged()-volume=%d", volume));

			UnityPlayer.UnitySendMessage("Client", "OnVolumeChange", String.format("%d", volume));
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.d("SDYXZ", "onEndOfSpeech");

			UnityPlayer.UnitySendMessage("Client", "OnEndOfSpeech", "");
		}

		@Override
		public void onError(SpeechError error)
		{
			Log.d("SDYXZ", String.format("onError()-error=%d", error.getErrorCode()));
			// 20006: recording could not be started
			if (error.getErrorCode() == 20006)
			{
				ShowAudioPermissionDialog();
			}

			UnityPlayer.UnitySendMessage("Client", "OnError", error.getErrorCode() + "," + error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
		}

		@Override
		public void onResult(final RecognizerResult result, boolean isLast)
		{
			// Partial results arrive over several callbacks and are joined in order.
			m_strRecogizedResult += result.getResultString();

			Log.d("SDYXZ", String.format("onResult()-results=%s", result.getResultString()));

			if (isLast)
			{
				CompressAudio();
				// Duration and text are joined with a bar, so 2.0 seconds and text t give "2.0|t".
				// CompressAudio must run first so that the duration belongs to this recording.
				m_strRecogizedResult = (m_fLatestAudioTotalTime + "|" + m_strRecogizedResult);

				UnityPlayer.UnitySendMessage("Client", "OnResult", m_strRecogizedResult);
				UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "iFly:onResults - last");
			}
		}
	};

	
	private Lame m_kMp3Encode = new Lame();
	private MediaPlayer m_kMediaPlayer = null;
	private String m_strAudioPath = "";
	private String m_strPCMFilePath = "";
	private String m_strMP3FilePath = "";

	private VoiceRecognize(Context context) {
		mContext = context;
	}

	public static VoiceRecognize getInstance() {
		if(Instance==null){
			// SDMobile.current must already be set at the first call, because it becomes the
			// context for dialogs, permission checks and audio focus.
			Instance = new VoiceRecognize(SDMobile.current);
		}
		return Instance;
	}

	private void InitSDK(Context context, String proxy, String port)
	{
		// Deleting before creating means each load starts with an empty folder, so files from
		// earlier sessions are gone.
		FileUtility.deleteDir("SDMobole_Audios");
		File dir = FileUtility.createSDDir("SDMobole_Audios");
		if (!FileUtility.isFileExist("SDMobole_Audios"))
		{
			UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "create audio directory failed!");
		}
		m_strAudioPath = dir.getAbsolutePath() + "/";
		UnityPlayer.UnitySendMessage("Client", "OnAudioDirectoryPathInit", m_strAudioPath);
		String strParameters = "appid=YOUR_APP_ID";
		if (proxy != null)
		{
			// The proxy address and port are added as extra comma-separated key=value pairs after
			// the appid.
			strParameters += (",net_type=custom, proxy_ip=" + proxy + ", proxy_port=" + port);
		}
		SpeechUtility utility = SpeechUtility.createUtility(context, strParameters);
		if (utility == null)
		{
			UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "SpeechUtility.createUtility failed!");
			// Returning here leaves the recognizer unset and the encoder uninitialized.
			return;
		}
		m_kSpeechRecognizer = SpeechRecognizer.createRecognizer(context, m_kInitListener);
		// Runs after m_strAudioPath is set, because InitParam builds the PCM and MP3 paths from
		// it.
		InitParam(proxy != null);
		
		m_kMp3Encode.init();
	}

	public void InitParam(boolean proxy)
	{
		m_kSpeechRecognizer.setParameter("params", null);
		m_kSpeechRecognizer.setParameter("domain", "iat");
		m_kSpeechRecognizer.setParameter("sample_rate", String.valueOf(SAMPLE_RATE));
		
		m_strPCMFilePath = (m_strAudioPath + "asr.pcm");
		m_kSpeechRecognizer.setParameter("asr_audio_path", m_strPCMFilePath);
		// The MP3 path is the PCM path plus ".mp3", for example <dir>/asr.pcm.mp3, and Unity
		// receives it.
		m_strMP3FilePath = (m_strPCMFilePath + ".mp3");
		UnityPlayer.UnitySendMessage("Client", "OnMP3FilePathInit", m_strMP3FilePath);

		m_kSpeechRecognizer.setParameter("timeout", String.valueOf(MAX_LISTENING_TIME));
		m_kSpeechRecognizer.setParameter("speech_timeout", String.valueOf(MAX_NET_TIMEOUT));
		m_kSpeechRecognizer.setParameter("vad_bos", String.valueOf(MAX_QUIET_TIME));
		m_kSpeechRecognizer.setParameter("result_type", "plain");
		if (proxy)
		{
			m_kSpeechRecognizer.setParameter("net_type", "custom");
		}
	}

	/**
	 * Needs InitSDK to have created the recognizer, because destroy is called on it without a null
	 * check.
	 */
	private void Shutdown()
	{
		if (m_kMp3Encode != null)
		{
			m_kMp3Encode.destroy();
		}
		m_kSpeechRecognizer.destroy();
	}

	public boolean checkRecordingPermission()
	{
		int result = Instance.mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		Log.d("SDYXZ", String.format("checkRecordingPermission() %d", result));
		
		return result == PackageManager.PERMISSION_GRANTED;
	}
	
	public void StartListening(){
		// The permission request and the start of recognition run on the activity's UI thread.
		SDMobile.current.runOnUiThread(new Runnable(){
			public void run(){
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				map.put(Manifest.permission.RECORD_AUDIO,"語音權限");
				PermissionUtil.requestPermission(SDMobile.current, true, new String[]{"申請麥克風權限是為了在遊戲中語音發話，如果拒絕將無法使用該功能。提示","您拒絕了麥克風權限，無法使用該功能，是否重新申請權限？","請您至設定頁面應用程式權限，開啟射鵰英雄傳3D麥克風權限後，方能在遊戲中語音發話。"}, map, new PermissionUtil.PermissionCallback() {
					@Override
					public void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever) {
						// Acts only when at least one permission was granted; since only the
						// microphone is requested, that means the microphone.
						if(!granted.isEmpty()){
				            // A session that is still running is canceled and no new one starts on
				            // this call; a later call starts the next session.
				            if (Instance.m_kSpeechRecognizer.isListening())
				            {
				                UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "Previous recognition hasn't been completed and be canceled now!");
				                Instance.m_kSpeechRecognizer.cancel();
				            }
				            else
				            {
				                Instance.m_strRecogizedResult = "";
				                // A nonzero return code from startListening counts as a failed
				                // start and shows the permission dialog.
				                if (m_kSpeechRecognizer.startListening(Instance.m_kRecognizerListener) != 0)
				                {
				                	Instance.ShowAudioPermissionDialog();
				                }
				            }
			            }
					}
				});
			}
		});
	}
	
	/**
	 * Shows a dialog whose confirm button opens the system application settings screen, and
	 * reports the failed start to Unity.
	 */
	public void ShowAudioPermissionDialog(){
		new AlertDialog.Builder(Instance.mContext)
        .setTitle("語音")
        .setMessage("請您開啟語音權限")
        .setPositiveButton("確定", new DialogInterface.OnClickListener(){
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_SETTINGS");
                SDMobile.current.startActivity(intent);
            }  
        })
        .show();  
		Log.d("SDYXZ", "ShowAudioPermissionDialog()");
		UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "Start listening failed!");
	}
	
	public boolean IsListening(){
		if(m_kSpeechRecognizer==null){
			return false;
		}
		return m_kSpeechRecognizer.isListening();
	}
	
	public void StopListening(){
		m_kSpeechRecognizer.stopListening();
        Log.d("SDYXZ", "StopListening");
	}
	
	public void Cancel()
    {
        m_kSpeechRecognizer.cancel();
    }
	
	public void PlayAudio(String fileName)
	{
		// Any earlier player is released before a new one is built, so only one clip plays at a
		// time.
		if (m_kMediaPlayer != null)
		{
			m_kMediaPlayer.release();
		}
		// fileName is relative to the audio folder set up in InitSDK.
		String audioFilePath = m_strAudioPath + fileName;
		m_kMediaPlayer = new MediaPlayer();
		// Playback starts in the prepared callback because prepareAsync returns before the player
		// is ready.
		m_kMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player)
			{
				player.start();
			}
		});
		try
		{
			m_kMediaPlayer.setDataSource(audioFilePath);
		}
		catch (IOException ex)
		{
			// A bad path or unreadable file ends here with an error message and no playback.
			UnityPlayer.UnitySendMessage("Client", "OnErrorInfo", "Start listening failed!");
			return;
		}
		m_kMediaPlayer.prepareAsync();
	}
	
	public void StopAudio() {
        if (m_kMediaPlayer != null) {
            m_kMediaPlayer.stop();
        }
    }
	
	/**
	 * When pause is true, the method asks for transient audio focus on the music stream, which
	 * normally makes other players pause; when it is false, the focus is given back. The method
	 * returns true only when the result equals AUDIOFOCUS_REQUEST_GRANTED.
	 */
	public boolean SetPhoneMusic(boolean pause) {
        if (Instance.mContext == null) {
            Log.d("ANDROID_LAB", "context is null.");
            return false;
        }
        AudioManager audioManager = (AudioManager) Instance.mContext.getSystemService(Context.AUDIO_SERVICE);
        int result = 0;
        if (pause) {
            result = audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = audioManager.abandonAudioFocus(null);
        }

        boolean ret = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        Log.d("ANDROID_LAB", "pauseMusic bMute=" + pause + " result=" + ret);
        return ret;
	}
	
	void CompressAudio()
	{
		int pcmSize = m_kMp3Encode.encode(m_strPCMFilePath, m_strMP3FilePath);
		// The byte count is divided by bytes per second: 16000 samples at 2 bytes each give 32000
		// per second, so 64000 bytes yields 2.0 seconds.
		m_fLatestAudioTotalTime = pcmSize * 1.0f / (NUM_BYTE_PER_SAMPLE * SAMPLE_RATE);
	}

	float GetAudioTotalTime()
	{
		return m_fLatestAudioTotalTime;
	}
	
	/**
	 * Must run before other methods that use the recognizer; it passes no proxy.
	 */
	public void LoadVoiceRecognizePlugin() {
		InitSDK(mContext, null, null);
	}
	
	public void UnLoadVoiceRecognizePlugin() {
		Shutdown();
	}
}

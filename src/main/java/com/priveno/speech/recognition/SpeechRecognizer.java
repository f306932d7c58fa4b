package com.priveno.speech.recognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priveno.speech.util.LibraryLoader;

import java.io.File;

/**
 * <p>Speech Recognition Class</p>
 *
 */
public class SpeechRecognizer {
	
	/**
	 * Set only by initializeLibrary when it gets a non-null context. startListening uses it
	 * without a check, so initializeLibrary must first run with a real context.
	 */
	private static Context mContextGet;
	private static final String TAG = "SpeechRecognizer";
	/**
	 * Stays false after a failed load, so the next initializeLibrary call tries loading again.
	 */
	private static boolean isLibraryLoaded = false;
	private static SpeechRecognizer mSavedSpeechRecognizer = null;
	
	private String mHost = "";
	private int mPort = 0;
	private int mTimeout = 5000;
	
    /**
     * These are the what codes for SpeechEventHandler messages. Each code fixes the cast of
     * msg.obj: Integer, String or FinalResultConf.
     */
    private static final int EVENT_ENERGY = 0;
    private static final int EVENT_PARTIAL = 1;
    private static final int EVENT_FINAL = 2;
    
    private int mRecordSpeechInterval = 20;
    private int mSendSpeechInterval = 100;
    private int mRecognitionInterval= 20;
    
    private String mApiKey = "unknown";
    private String mAppID = "unknown";
    private String mLanguage = Language.LANGUAGE_KO;
    private String mEncoding = Encoding.SPEECH_SPEEX;
    private String mService ="DICTATION";
    private String mUUID ="unknown";
    private String mModel = Build.HARDWARE;
    private String mOS = "Android-" + Build.VERSION.RELEASE;

    private String mUserDict = "";
    private String mPingpongDictPath = "";
    private String mPingpongConfPath = "";
    
    private int mPingpongConfFlag = 0;
    private String mReserve1 = "";
    private String mReserve2 = "";
    private String mReserve3 = "";
    private String mReserve4 = "";
    private String mReserve5 = "";
    
    private String mReserve6 = "";
    private String mReserve7 = "";
    private String mReserve8 = "";
    private String mReserve9 = "";
    private String mReserve10 = "";
    
    private int mRecordingFlag = 0;
    private String mRecordingPath = "";
    private int mEncryptTextFlag = 0;
    private String mNBest = "nbest";
    private int mSampleRate = 16000;
    private int mNBestConfCut = 0;
    
    /**
     * <p>error code enum</p>
     */
    public class ErrorCode {
    	public static final int ERROR_NONE = 0;
    	public static final int ERROR_AUDIO = 1;
    	public static final int ERROR_NETWORK = 2;
    	public static final int ERROR_NETWORK_TIMEOUT = 3;
    	public static final int ERROR_NO_RESULT = 4;
    	public static final int ERROR_CLIENT_INETRNAL = 5;
    	public static final int ERROR_SERVER_INTERNAL = 6;
    	public static final int ERROR_SERVER_TIMEOUT = 7;
    	public static final int ERROR_SERVER_AUTHENTICATION = 8;
    	public static final int ERROR_SERVER_SPEECH_TEXT_BAD = 9;
    	public static final int ERROR_SERVER_SPEECH_TEXT_EXCESS = 10;
    	public static final int ERROR_SERVER_UNSUPPORT_SERVICE = 11;
    	public static final int ERROR_SERVER_USERDICT_EMPTY = 12;
    	public static final int ERROR_SERVER_ALLOWED_REQUESTS_EXCESS = 13;
    	public static final int ERROR_SERVER_SPEECH_TEXT_FORBIDDEN = 14;
    }
    
    /**
     * <p>language spoked enum</p>
     */
    public class Language {
    	public static final String LANGUAGE_KO = "ko_KR";
    	public static final String LANGUAGE_EN = "en_US";
    	public static final String LANGUAGE_JA = "ja_JP";
    }
    
    /**
     * <p>speech compressed encoding enum </p>
     */
    public class Encoding {
    	public static final String SPEECH_SPEEX = "SPEEX";
    	public static final String SPEECH_ADPCM = "ADPCM";
    }
 
    private Listener mListener = null;

    /**
     * Returns the energy of the given frame and is called on the reader thread once per frame.
     */
    private native int addSpeech(short[] speech);
    private native boolean startListeningJNI(PackageInfo packInfo);
    private native boolean stopListeningJNI();
    private native boolean cancelJNI();
    private native void joinJNI();
    private native boolean isRunningJNI();
    private native int getSentDataSizeSessionJNI();
    private native int getRecvDataSizeSessionJNI();
    public static native String getVersion();
    public static native String getSessionID();
    
    public interface Listener {
    	public void onReady();
        public void onInactive();
        public void onBeginPointDetect();
        public void onEnergyChanged(int currEnergy);
    	public void onPartialResult(String text);
    	public void onEndPointDetect();
    	public void onFinalResult(String[] texts);
    	public void onFinalResultConf(String[] texts, int[] intAryConf);
    	public void onError(int errorCode, String errorMessage);
    }
    
    /**
     * Runs on the Looper of the thread that constructed the recognizer. Energy, partial and
     * final-with-confidence callbacks therefore reach the listener there, not on the reader
     * thread.
     */
    final class SpeechEventHandler extends Handler { 
        public void handleMessage(Message msg) { 
            switch (msg.what) 
            {
                case EVENT_ENERGY: 
                	handleEventEnergy(((Integer) msg.obj).intValue());
                    break;
                case EVENT_PARTIAL:
                	handleEventPartial((String) msg.obj);
                    break;
                case EVENT_FINAL:
                	handleEventFinal((FinalResultConf) msg.obj);
                	break;
            }
        }
    };

    private SpeechReaderManager mSpeechReaderManager;
    private SpeechReader mSpeechReader = null;
    private SpeechRecognizer.SpeechEventHandler mSpeechEventHandler;

    public SpeechRecognizer()
    {
    	mSpeechReaderManager = new SpeechReaderManager();
    	mSpeechReaderManager.setListener(new SpeechReaderManager.Listener() {
    		@Override
    		public void onStart() {
				if(mListener!= null){
					mListener.onReady();
				}    			
    		}
    		@Override
    		public void onStop() {
			}	
    		@Override
    		public void onRecord(short[] speech) {
				// Runs on the reader thread: each frame goes to the native side first, and the
				// energy it returns is then posted to the handler thread.
				int energy = addSpeech(speech);
				handleOnEnergyChanged(energy);
    		}
    		@Override
    		public void onError(int errorCode) {
    			// Reached only from start() while a reader thread exists, on the caller's thread;
    			// code 1 has the value of ERROR_AUDIO. handleOnError stops and joins the running
    			// thread before cancel() ends the native session.
    			handleOnError(errorCode, "failed AudioRecorder");
				cancel();
			}
    	});
    	// The no-argument Handler binds to the current thread's Looper and throws if it has none,
    	// so the recognizer must be constructed on a Looper thread.
    	mSpeechEventHandler = new SpeechEventHandler();
    }

	/**
	 * <p>Initialize recognition library. <br>
	 * must be used before all other recognition functions are engaged.</p>
	 * 
	 * @param context context to run
	 */
	public static boolean initializeLibrary(Context context)
	{
		// Returns false only when the native load fails. A null context is ignored and keeps any
		// earlier one.
		boolean bInitialize = true;
		if(context != null){ mContextGet = context;}
		if(!isLibraryLoaded){
			if(LibraryLoader.initializeLibrary())
				isLibraryLoaded = true;
			else
				bInitialize = false;
		}
		return bInitialize;
	}
	
	/**
	 * <p>Exit recognition library. <br>
	 * must be used when all recognition functions are finished.</p>
	 */
	public static void finalizeLibrary()
	{
		// Only a running shared instance is stopped and waited for. The instance, its listener and
		// the loaded library are all kept.
		if(mSavedSpeechRecognizer!=null && mSavedSpeechRecognizer.isRunning()){
			mSavedSpeechRecognizer.stopListening();
			mSavedSpeechRecognizer.join();
		}
	}
	
	/**
	 * <p>get the speech recognizer instance.</p>
	 * 
	 * @return instance of SpeechRecognizer
	 */
	public static SpeechRecognizer getInstance()
	{
		// There is one shared recognizer, so settings from earlier callers persist. Each call
		// replaces its reader with a new AndroidSpeechReader, also for callers already holding the
		// instance.
		if(mSavedSpeechRecognizer == null){
			mSavedSpeechRecognizer = new SpeechRecognizer();
		}
		
		mSavedSpeechRecognizer.mSpeechReader = new AndroidSpeechReader();
		mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(mSavedSpeechRecognizer.mSpeechReader);
		
		return mSavedSpeechRecognizer;
	}
	
	/**
	 * <p>get the speech recognizer instance.<br>
	 * the speechReader must have basic read function of audio.</p>
	 * 
	 * @param speechReader instance of SpeechReader class.
	 * 
	 * @return instance of SpeechRecognizer
	 */
	public static SpeechRecognizer getInstance(SpeechReader speechReader)
	{
		if(mSavedSpeechRecognizer == null){
			mSavedSpeechRecognizer = new SpeechRecognizer();
		}
		
		// A null reader is accepted. The reader thread then reads nothing and only reports start
		// and stop.
		mSavedSpeechRecognizer.mSpeechReader = speechReader;
		mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);
		
		return mSavedSpeechRecognizer;
	}
	
	/**
	 * 	<p>set Priveno Speech Recognition Server information.<br>
	 *	must be set.<br>
	 *	default is empty</p>
	 * 
	 * @param host Host(Domain) or IP Address
	 * @param port Port Number ( 1 ~ 65535 )
	 */
	public void setServer(String host, int port)
	{
		mHost = host;
		mPort = port;
	}
	
	/**
	 * <p>set listener of SpeechRecognizer.</p>
	 * 
	 * @param newListener instance of Listener class
	 */
	public void setListener(Listener newListener)
	{
		mListener = newListener;
	}
	
	/**
	 * <p>set speech recognition service type.<br>
	 * it is very important parameter. must be set.</p>
	 * 
	 * @param service 
	 * <ul>  
	 * <li>service type for short keyword speech recognition. 
	 * <ul> SERVICE_WAKEUP("WAKEUP")</ul>
	 * </li>  
	 * <li>service type for extended short word speech recognition.
	 * <ul> SERVICE_IWR("WORD")</ul>
	 * <ul> SERVICE_EIWR("EWORD")</ul>
	 * </li> 
	 * <li>service type for long keyword speech recognition. 
	 * <ul> SERVICE_DICTATION("DICTATION")</ul>
	 * </li> 
	 * <li>service type for web (search)
	 * <ul> SERVICE_WEB("WEB")</ul>
	 * </li> 
	 * <li>service type for
	 * <ul> SERVICE_LOCAL("LOCAL")</ul>
	 * </li> 
	 * <li>service type for
	 * <ul> SERVICE_KIDSAPP("KIDSAPP")</ul>
	 * </li> 
	 * <li>service type for test
	 * <ul> SERVICE_TEST("TEST")</ul>
	 * </li> 
	 * </ul>
	 * 
	 */
	public void setService(String service)
	{
		// Constant names ("SERVICE_X") and synonyms such as EIWR or SEARCH collapse to one server
		// value; any other string is stored unchanged. A null service throws NullPointerException.
		if(service.equals("SERVICE_WAKEUP") || service.equals("WAKEUP"))
			mService = "WAKEUP";
		else if(service.equals("SERVICE_EIWR") || service.equals("EIWR") || service.equals("EWORD"))
			mService = "EWORD";
		else if(service.equals("SERVICE_IWR") || service.equals("WORD"))
			mService = "WORD";
		else if(service.equals("SERVICE_DICTATION") || service.equals("DICTATION"))
			mService = "DICTATION";
		else if(service.equals("SERVICE_WEB") || service.equals("WEB") || service.equals("SEARCH"))
			mService = "WEB";
		else if(service.equals("SERVICE_LOCAL") || service.equals("LOCAL"))
			mService = "LOCAL";
		else if(service.equals("SERVICE_KIDSAPP") || service.equals("KIDSAPP"))
			mService = "KIDSAPP";
		else if(service.equals("SERVICE_TEST") || service.equals("TEST"))
			mService = "TEST";
		else if(service.equals("KAKAO"))
			mService = "KAKAO";
		else if(service.equals("LGUP_DICTATION"))
			mService = "LGUP_DICTATION";
		else if(service.equals("LGUP_WORD"))
			mService = "LGUP_WORD";
		else if(service.equals("LGUP_PHNNUM"))
			mService = "LGUP_PHNNUM";
		else
			mService = service;
	}
	
	/**
	 * <p>set spoking language type.<br>
	 * must be set.<br>
	 * select language supported in SPEECH REQUEST and RESPONSE
	 * default is "ko_KR"</p>
	 * 
	 * @param language
	 * <ul>
	 * <li>Korean
	 * <ul> LANGUAGE_KO("ko_KR")</ul>
	 * </li>
	 * <li>US English
	 * <ul> LANGUAGE_EN("en_US")</ul>
	 * </li>
	 * <li>Japanese
	 * <ul> LANGUAGE_JA("ja_JP")</ul>
	 * </li>
	 * </ul> 
	 */
	public void setLanguage(String language)
	{
		mLanguage = language;
	}
	
	/**
	 * <p>set user dictionary information.<br>
	 * it is option or optional field, default is nothing.</p>
	 * 
	 * @param userDict information of user dictionary word which will be applied by speech recognition server.
	 */
	public void setUserDict(String userDict)
	{
		mUserDict = userDict;
	}

	/**
	 * <p>set user unique identifier. <br>
	 * it is option or optional field, default is unknown.</p>
	 * 
	 * @param uUID user unique identifier.
	 */
	public void setUUID(String uUID)
	{
		mUUID = uUID;
	}
	
	/**
	 * <p>set licence key. <br>
	 * it is option or optional field, default is unknown.</p>
	 * 
	 * @param apiKey licence key.
	 */
	public void setAPIKey(String apiKey)
	{
		mApiKey = apiKey;
	}
	
	/**
	 * <p>set connect timeout of socket.<br>
	 * it is option or optional field, default is 5000 msec.</p>
	 *  
	 * @param msec timeout of connect socket.
	 */
	public void setTimeout(int msec)
	{
		mTimeout = msec;
	}

	public void setPingpongDictPath(String dictPath)
	{
		mPingpongDictPath = dictPath;
	}

	public void setReserve1(String reserve1)
	{
		mReserve1 = reserve1;
	}

	public void setReserve2(String reserve2)
	{
		mReserve2 = reserve2;
	}

	public void setReserve3(String reserve3)
	{
		mReserve3 = reserve3;
	}

	public void setReserve4(String reserve4)
	{
		mReserve4 = reserve4;
	}

	public void setReserve5(String reserve5)
	{
		mReserve5 = reserve5;
	}
	
	public void setReserve6(String reserve6)
	{
		mReserve6 = reserve6;
	}
	
	public void setReserve7(String reserve7)
	{
		mReserve7 = reserve7;
	}
	
	public void setReserve8(String reserve8)
	{
		mReserve8 = reserve8;
	}
	
	public void setReserve9(String reserve9)
	{
		mReserve9 = reserve9;
	}
	
	public void setReserve10(String reserve10)
	{
		mReserve10 = reserve10;
	}
	
	public void setPingpongConfPath(String confPath)
	{
		mPingpongConfPath = confPath;
	}
	
	public void setPingpongConfFlag(int flag)
	{
		mPingpongConfFlag = flag;
	}


    /**
     * <p>set recording path to save wave file of audio records.<br>
     * it is option or optional field, default is empty(not recording).</p>
     * 
     * @param recordingPath path for wave file of audio records.
     */
	public void setRecordingPath(String recordingPath)
	{
		Log.d(TAG, "setRecordingPath() - recordingPath : "+recordingPath);
		
		// A failed mkdirs is only logged, and the path is stored anyway. A null path throws
		// NullPointerException from the File constructor.
		File recordingDir = new File(recordingPath);
		if (!recordingDir.exists()) {  
			if (!recordingDir.mkdirs()) {
				Log.d(TAG, "setRecordingPath() - create directory failed");
			}
		}
		mRecordingPath = recordingPath;
	}
	
    /**
     * <p> set saving raw audio records as wav file. <br>
     * it is option or optional field, default is 0(not saving).</p>
     * 
     * @param recordingFlag flag of recording audio records. (0-not saving, 1-saving)
     */
	public void setRecordingFlag(int recordingFlag)
	{
		mRecordingFlag = recordingFlag;
	}
    
    /**
     * <p>set the option which recognized text to encrypted or not. <br>
     * it is option or optional field, default is 0(not encrypted).</p>
     * 
     * @param flag 1 - text to be encrypted, 0 - not encrypted
     */
	public void setEncryptTextFlag(int flag)
	{
		mEncryptTextFlag = flag;
	}

	public void setNBest(String nBest)
	{
		mNBest = nBest;
	}
	
	public void setSampleRate(int sampleRate)
	{
		// Forwarded so the reader frame matches the rate; for example, 8000 Hz gives 160-sample
		// frames of 20 ms.
		mSampleRate = sampleRate;
		mSpeechReaderManager.setSamplingRate(sampleRate);
	}
	
	public void setNBestConfCut(int nBestConfCut)
	{
		mNBestConfCut = nBestConfCut;
	}
	
	
	public void setRecordSpeechInterval(int time)
	{
		this.mRecordSpeechInterval = time;
	}
	
	public void setSendSpeechInterval(int time)
	{
		this.mSendSpeechInterval = time;
	}
	
	public void setRecognitionInterval(int time)
	{
		this.mRecognitionInterval = time;
	}
	
	
	/**
	 * <p>start speech recognition process.</p>
	 * 
	 * @return return start result(true - successed, false - failed)
	 */
	public boolean startListening()
	{
		Log.d(TAG, "startListening()");
		try {
			// Throws NullPointerException, which is not caught here, when initializeLibrary was
			// never given a context.
			Log.d(TAG, "startListening()"+mContextGet.getPackageName());
			if(mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null){
				Log.d(TAG, "startListening() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
			}
			PackageInfo packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);
			// The native session is started first. The reader thread starts only if that
			// succeeded, so a failed start leaves no audio capture running.
			if (startListeningJNI(packInfo)) {
				mSpeechReaderManager.start();
				return true;
			} else {
				Log.d(TAG, "startListening() - startListeningJNI: false");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "startListening() - NameNotFoundException");
		}
		return false;
	}
	
	public boolean stopListening()
	{
		// Only the native session is asked to stop. The reader thread is not stopped here and
		// keeps delivering frames until the manager is stopped.
		return stopListeningJNI();
	}
	
	public boolean cancel()
	{
		// stop() joins the reader thread, so no more addSpeech calls happen once the native cancel
		// runs.
		mSpeechReaderManager.stop();
		return cancelJNI();
	}
	
	/**
	 * <p>wait for recognition thread to terminate.<br>
	 * it called after start speech recognition.</p>
	 */
	public void join()
	{
		// Waits for the reader thread first, then for the native side.
		mSpeechReaderManager.join();
		joinJNI();
	}
	
	/**
	 * <p>check whether or not speech recognition process is running.</p>
	 * 
	 * @return true - process running, false - process is not running
	 */
	public boolean isRunning()
	{
		return isRunningJNI();
	}
	
	/**
	 * <p>get data size sent to recognition server in each session.<br>
	 * it is called after complete recognition.<br>
	 * data size is returned as octet unit.</p>
	 * 
	 * @return sent data size
	 */
	public int getSentDataSizeSession()
	{
		return getSentDataSizeSessionJNI();
	}
	
    /**
     * <p>get data size received from recognition server in each session.<br>
     * it is called after complete recognition.<br>
     * data size is returned as octet unit.</p>
     * 
     * @return received data size
     */
	public int getRecvDataSizeSession() 
	{
		return getRecvDataSizeSessionJNI();
	}
	
	/**
	 * <p>handle when recognition process is initialized completely.</p>
	 */
	private void handleOnReady()
	{
	}

	/**
	 * Stops and joins the reader thread before notifying, so no frame reaches addSpeech after
	 * onInactive.
	 */
	private void handleOnInactive()
	{
		mSpeechReaderManager.stop();
		mSpeechReaderManager.join();
		if (mListener != null) {
			mListener.onInactive();
		}
	}
	
    private void handleOnBeginPointDetect()
    {
    	if (mListener != null) {
    		mListener.onBeginPointDetect();
    	}
    }

    /**
     * Energy, partial and final-with-confidence results are queued to the handler thread; the
     * other listener callbacks run directly on the calling thread. The null check happens at post
     * time and again when the message runs, with mListener as it stands then.
     */
    private void handleOnEnergyChanged(Integer energy)
    {
    	if (mListener != null) {
    		mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_ENERGY, energy));
    	}
    }
	
	private void handleOnPartialResult(String text)
	{
    	if (mListener != null) {
    		mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_PARTIAL, text));
    	}
	}
    
	private void handleOnEndPointDetect()
	{
		// Only audio capture stops here; the native session is neither stopped nor cancelled.
		mSpeechReaderManager.stop();		 
		
		if (mListener != null) {
			mListener.onEndPointDetect();
		}
	}
	
	private void handleOnFinalResult(String[] texts)
	{
		if (mListener != null) {
    		mListener.onFinalResult(texts);
		}
	}

	private void handleOnFinalResultConf(String[] texts, int[] intAryConf)
	{
		// Texts and confidences travel in one message so the handler delivers them together. Both
		// arrays are passed on as given.
		FinalResultConf resultconf = new FinalResultConf();
		resultconf.texts = texts;
		resultconf.intAryConf = intAryConf;

		Log.d(TAG, "mSpeechEventHandler - "+mSpeechEventHandler);
		if (mListener != null) {
    		Log.d(TAG, "Final Result - texts: "+ texts+", confidences: "+intAryConf);
    		mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(EVENT_FINAL, resultconf));
		}
	}
	
	/**
	 * The reader thread is stopped and joined before the listener hears of the error, so no
	 * further frames follow onError.
	 */
	private void handleOnError(int errorCode, String errorMessage)
	{
		mSpeechReaderManager.stop();
		mSpeechReaderManager.join();
		if (mListener != null) {
    		mListener.onError(errorCode, errorMessage);
		}
	}
	
	private void handleEventEnergy(int energy)
	{
		if (mListener != null) {
			mListener.onEnergyChanged(energy);
		}
	}
	
	private void handleEventPartial(String text)
	{
		if (mListener != null) {
			mListener.onPartialResult(text);
		}
	}
	
	/**
	 * Holds the payload of one EVENT_FINAL message.
	 */
	final class FinalResultConf {
		String[] texts;
		int[] intAryConf;
	}

	private void handleEventFinal(FinalResultConf resultconf)
	{
		String[] texts = resultconf.texts;
		int[] intAryConf = resultconf.intAryConf;
		if (mListener != null) {
			mListener.onFinalResultConf(texts, intAryConf);
		}
	}
}

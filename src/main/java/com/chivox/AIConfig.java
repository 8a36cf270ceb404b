/*
 * Holds one process-wide set of settings for the evaluation engine: the app and secret keys, user
 * id, debug and log flags, file and resource paths, score adjustments, a translate timeout and the
 * audio format. The only instance is built eagerly in a static field and reached through
 * getInstance. Callers change it with plain setters or with the chainable with* methods, which
 * return that same object. The private constructor seeds the defaults before any caller can see
 * the instance. The fields are plain and unsynchronized, so the class adds no ordering between
 * threads that read and write them.
 */
package com.chivox;

import com.chivox.media.AudioFormat;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class AIConfig {
	
	static final String TAG=AIConfig.class.getSimpleName();
	
	/**
	 * Static initialization runs the private constructor once, when the class is loaded, so the
	 * defaults are already in place when getInstance first returns.
	 */
	private static AIConfig instance = new AIConfig();
	
	private String appKey;
	private String secretKey;
	private String userId;
	private boolean debugEnable;
	private boolean reviseScore;
	
	private String logPath;
	private String vadRes;
	private String provisionFile;
	private String downloadFilePath;
	private String recordFilePath;
	private String syntheFilePath;

	private String pinyinResourceDictPath;
	private String mutilPinyinResourceDictPath;
	private String chineseResourceDictPath;

	
	
	private String resDirectory;//资源目录路径
	private boolean improveScore;
	
	/**
	 * The constructor sets this field to mp3, and setAudioFormat ignores null, so the field does
	 * not become null after construction; the getter still guards against null.
	 */
	private AudioFormat audioFormat;
	private boolean androidDebug;//Android中使用的配置方式
	
	private float relaxationFactor;
	private int translateTimeout;
	
	public String getPinyinResourceDictPath() {
		return pinyinResourceDictPath;
	}

	public String getMutilPinyinResourceDictPath() {
		return mutilPinyinResourceDictPath;
	}

	public String getChineseResourceDictPath() {
		return chineseResourceDictPath;
	}

	public void setPinyinResourceDictPath(String f) {
		this.pinyinResourceDictPath = f;
	}

	public void setMutilPinyinResourceDictPath(String f) {
		this.mutilPinyinResourceDictPath = f;
	}


	public void setChineseResourceDictPath(String f) {
		this.chineseResourceDictPath = f;
	}

	


	/**
	 * 默认为5000
	 * @return
	 */
	public int getTranslateTimeout() {
		return translateTimeout;
	}
	
	/**
	 * 默认为5000
	 * @param translateTimeout
	 */
	public void setTranslateTimeout(int translateTimeout) {
		// No validation is done here, so zero or negative values are stored exactly as given.
		this.translateTimeout = translateTimeout;
	}

	/**
	 * 发音档次调整因子，默认值为1
	 * 取值范围：0.5-2.0，超出范围时取边界值
	 * @param f 调整因子
	 */
	public void setRelaxationFactor(float f) {
		// Out-of-range values are clamped to the nearest bound: 0.3 becomes 0.5, 2.5 becomes 2.0,
		// and 1.2 is kept. NaN fails both comparisons, so it passes through and is stored
		// unchanged.
		if(f < 0.5f) { f = 0.5f; }
		if(f > 2.0f) { f = 2.0f; }
		relaxationFactor = f;
	}
	
	
	/**
	 * 发音档次调整因子，默认值为1
	 * 取值范围：0.5-2.0
	 * @return return 调整因子
	 */
	public float getRelaxationFactor() {
		return relaxationFactor;
	}

	/**
	 * 是否进行分数修正
	 * @return
	 */
	public boolean isReviseScore() {
		return reviseScore;
	}


	/**
	 * 是否进行分数修正,默认修正
	 * @param score
	 *
	 */
	public void setReviseScore(boolean score) {
		this.reviseScore = score;
	}



	/**
	 * 是否是Android中所用的配置方式
	 * @return
	 */
	public boolean isAndroidDebug() {
		return androidDebug;
	}
	
	/**
	 * 是否是Android中所用的配置方式
	 * @param androidDebug
	 */
	public void setAndroidDebug(boolean androidDebug) {
		this.androidDebug = androidDebug;
	}
	
	/**
	 * The defaults go through the setters, so the same clamping and null handling apply as for
	 * callers. Fields not set here keep Java defaults: debugEnable is false and every path, key
	 * and id is null.
	 */
	private AIConfig() {
		setReviseScore(true);
		setImproveScore (true);
		setAndroidDebug(false);
		setRelaxationFactor(1.0f);
		setTranslateTimeout(5000);
		setAudioFormat(AudioFormat.mp3);
	}
	
	public static AIConfig getInstance() {
		return instance;
	}
	
	public boolean isDebugEnable() {
		return debugEnable;
	}

	public void setDebugEnable(boolean debugEnable) {
		this.debugEnable = debugEnable;
	}
	
	/**
	 * Each with* method delegates to its setter and returns this, so calls can be chained, for
	 * example getInstance().withAppKey(k).withSecretKey(s).withDebugEnable(true).
	 */
	public AIConfig withDebugEnable(boolean debugEnable) {
		setDebugEnable(debugEnable);
		return this;
	}
	
	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}
	
	public AIConfig withLogPath(String logPath) {
		setLogPath(logPath);
		return this;
	}

	public String getVadRes() {
		return vadRes;
	}

	public void setVadRes(String vadRes) {
		this.vadRes = vadRes;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public AIConfig withAppKey(String appKey) {
		setAppKey(appKey);
		return this;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	
	public AIConfig withSecretKey(String secretKey) {
		setSecretKey(secretKey);
		return this;
	}

	public String getProvisionFile() {
		return provisionFile;
	}

	public void setProvisionFile(String provisionFile) {
		this.provisionFile = provisionFile;
	}
	
	public AIConfig withProvisionFile(String provisionFile) {
		setProvisionFile(provisionFile);
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public AIConfig withUserId(String userId) {
		setUserId(userId);
		return this;
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
	
	public AIConfig withRecordFilePath(String recordFilePath) {
		setRecordFilePath(recordFilePath);
		return this;
	}

	public String getSyntheFilePath() {
		return syntheFilePath;
	}

	public void setSyntheFilePath(String syntheFilePath) {
		this.syntheFilePath = syntheFilePath;
	}
	
	public AIConfig withSyntheFilePath(String syntheFilePath) {
		setSyntheFilePath(syntheFilePath);
		return this;
	}
	
	public boolean isAudioFormatMp3() {
		// Going through getAudioFormat means a null field would read as mp3 here as well.
		return AudioFormat.mp3 == getAudioFormat();
	}
	
	public boolean isAudioFormatWav() {
		return AudioFormat.wav == getAudioFormat();
	}

	/**
	 * The enum is mapped to a file extension: mp3 gives ".mp3", wav gives ".wav", and any other
	 * constant falls through to ".pcm". Because the getter never returns null, null cannot reach
	 * this check.
	 */
	public String getAudioSuffix() {
		if (getAudioFormat() == AudioFormat.mp3) {
			return ".mp3";
		} else if (getAudioFormat() == AudioFormat.wav) {
			return ".wav";
		}
		return ".pcm";
	}

	public AudioFormat getAudioFormat() {
		// If the field is null, mp3 is reported, which matches the constructor's default.
		return audioFormat == null ? AudioFormat.mp3 : audioFormat;
	}


	public void setAudioFormat(AudioFormat af) {
		// A null argument is ignored and the previous format is kept, so withAudioFormat(null)
		// leaves the setting unchanged.
		if (af == null) {
			return;
		}
		this.audioFormat = af;
	}
	
	public AIConfig withAudioFormat(AudioFormat format) {
		setAudioFormat(format);
		return this;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}
	
	public AIConfig withDownloadFilePath(String downloadFilePath) {
		setDownloadFilePath(downloadFilePath);
		return this;
	}


	public void setResdirectory(String resDirectory) {
		this.resDirectory = resDirectory;
	}
	
	public String getResDirectory() {
		return resDirectory;
	}
	
	public AIConfig withResDirectory() {
		setResdirectory(resDirectory);
		return this;
	}

	public void setImproveScore(boolean score) {
		this.improveScore = score;
	}
	
	public boolean getImproveScroe() {
		return improveScore;
	}
	
	public AIConfig withImproveScroe(boolean score) {
		setImproveScore(score);
		return this;
	}
	
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	private void writeObject(ObjectOutputStream out) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    private void readObject(ObjectInputStream in) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be deserialized");
    }
    
    
	/**
	 * 配置信息
	 */
	@Override
	public String toString() {
		// Only when androidDebug is true does this return a brace-wrapped text of eight quoted
		// key/value pairs, one per line and without commas; null fields appear as "null" inside
		// quotes. Otherwise it falls back to Object.toString, which gives the class name and hash
		// code.
		if(isAndroidDebug()){
			return "{\n"
					+"\"appKey\":"+"\""+appKey + "\"\n"
					+"\"secretKey\":"+"\""+secretKey+ "\"\n"
					+"\"userId\":"+"\""+userId+ "\"\n"
					+"\"isDebugEnable\":"+"\""+debugEnable+ "\"\n"
					+"\"logPath\":"+"\""+logPath+ "\"\n"
					+"\"provisionFile\":"+"\""+provisionFile+ "\"\n"
					+"\"downloadFilePath\":"+"\""+downloadFilePath+ "\"\n"
					+"\"recordFilePath\":"+"\""+recordFilePath+ "\"\n"
					+"}";				
		} 
		return super.toString();
	}
}

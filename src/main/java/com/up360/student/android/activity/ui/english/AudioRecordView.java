/*
 * Provides a record button with a round progress bar for a read-aloud exercise, handing recording
 * and scoring to an ISpeechEvaluatorManager chosen by the English channel setting. setData must
 * run before a tap can start anything: it creates the manager and fixes the word, type and
 * timeout. A tap starts the manager with a callback that passes every result on to the Listener.
 * When speech begins, the handler switches the icon and starts a 40 ms progress loop, which stops
 * the manager once the timeout passes. interrupt and the timeout both return the button and bar to
 * idle.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.ise.result.Result;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundSeekBarView;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.utils.EnglishUtil;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.UPUtility;

public class AudioRecordView extends RelativeLayout implements View.OnClickListener, Handler.Callback {
	private final String TAG = " @english/AudioRecordView";

	private final int MSG_SPEECH_BEGIN = 1;
 	
	private Listener mListener;

	private WordBean mWord;
	private String mType;
	private int mBaseTime;
	private int mWordTime;
	/**
	 * Recording limit in ms, shared by setData, the bar's total and the progress loop. It stays -1
	 * until setData runs.
	 */
	private int mSpeechTimeout = -1;
	private RoundSeekBarView mProgressBar;
	private ImageView mBtn;
	public AudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_english_audio_record, null);
		addView(mParentView);
		
		mContext = context;
		
		loadViewLayout();
		setListener();
	}

	private ISpeechEvaluatorManager mSpeechEvaluatorManager;
	private Context mContext;
	private View mParentView;
	private Context context;
	/**
	 * Created with this view as its callback on the constructing thread, so MSG_SPEECH_BEGIN sent
	 * from the evaluator callback does its view changes on that thread.
	 */
	Handler handler =  new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SPEECH_BEGIN:
			UPUtility.loge("audio_dev", "msg MSG_SPEECH_BEGIN");
			// Starts the progress loop from wherever millisecond was last reset, normally 0.
			recordProgressHandler.post(recordProgressThread);
			mBtn.setImageResource(R.drawable.english_recording);
			break;
		default:
			break;
		}
		return false;
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
	
	/**
	 * 加载View布局方法
	 */
	private void loadViewLayout() {
		mProgressBar = (RoundSeekBarView) mParentView.findViewById(R.id.progressbar);
		mBtn = (ImageView) mParentView.findViewById(R.id.btn);
	}

	
	/**
	 * 设置View监听
	 */
	private void setListener() {
		mBtn.setOnClickListener(this);
	}



	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn: {//录音按钮
			// Taps do nothing until initManager has created a manager, and nothing while
			// recording, so a second tap cannot start another recording.
			if (null == mSpeechEvaluatorManager || mSpeechEvaluatorManager.isRecording()) {
				return;
			}

			if (mListener != null) {
				// The listener hears the tap even when the permission check below then blocks the
				// start.
				mListener.onRecordBtnClick();
			}
			// 版本大于6.0.X,无需检测，系统会自动弹窗询问用户是否授权
            if (Build.VERSION.SDK_INT < 23) {
                if (!RecordPermissionUtil.checkAudioRecordPermission(mContext)) {//检测是否有录音权限
                    UPUtility.showRecordPermissionDialog(mContext);
                    return;
                }
            }
			// Cleared so the progress loop, which an earlier interrupt stopped, can run again.
			isInterrupt = false;
			// The manager's setData reports whether recording may start. When it returns false, no
			// callback is set and start is never called.
			boolean started = mSpeechEvaluatorManager.setData(mWord, mBaseTime, mWordTime, mType);
			if (started) {
				mSpeechEvaluatorManager.setCallback(new ISpeechEvaluatorCallback() {
					@Override
					public void onBeginOfSpeech(String fileName) {
						// Only sends a message here; the icon change and progress loop run in
						// handleMessage on the handler's thread.
						handler.sendEmptyMessage(MSG_SPEECH_BEGIN);
					}

					@Override
					public void onRecordFinish(String fileName, WordBean word) {
						if (mListener != null) {
							mListener.onRecordFinish(fileName, word);
						}
					}

					@Override
					public void onMarkFinished(Result result, WordBean word, long interval) {
						if (mListener != null) {
							mListener.onMarkFinished(result, word, interval);
						}
					}

					@Override
					public void onMarkFinished(SingSoundResultBean result, WordBean word, long interval) {
						if (mListener != null) {
							mListener.onMarkFinished(result, word, interval);
						}
					}

					@Override
					public void onMarkFinished(ChivoxResultBean result, WordBean word) {
						if (mListener != null) {
							mListener.onMarkFinished(result, word);
						}
					}

					@Override
					public void onMarkStart() {
						if (mListener != null) {
							mListener.onMarkStart();
						}
					}

					@Override
					public void onError(String errorResp, WordBean word) {
						if (mListener != null) {
							mListener.onError(errorResp, word);
						}
					}

					@Override
					public void onVolumeChanged(float volume) {
						
					}

					@Override
					public void onNormalException(int errCode) {
						
					}
				});
				mSpeechEvaluatorManager.start();
			}

			break;
		}
		default:
			break;
		}
	}


	public interface Listener {
		/**
		 * 录音完毕，得到录音数据
		 * @param fileName 文件名
		 * @param word
		 */
		public void onRecordFinish(String fileName, WordBean word);

		/**
		 * 评测返回结果通知
		 * @param result
		 * @param word
		 */
		public void onMarkFinished(Result result, WordBean word, long interval);
		public void onMarkFinished(SingSoundResultBean result, WordBean word, long interval);
		public void onMarkFinished(ChivoxResultBean result, WordBean word);

		public void onMarkStart();
		
		public void onError(String errorMessage, WordBean word);
		
		public void onRecordBtnClick();
	}
	
	/**
	 * 初始化评测的管理者，根据通道类型选择讯飞、声搜或chivox评测
	 */
	public void initManager(long amount) {
		// Only the first call creates a manager. Later calls keep it, so a changed amount or
		// channel has no effect after that.
		if (mSpeechEvaluatorManager == null) {
			// 讯飞评测
			if ("2".equals(UPUtility.getEnChannel())) {
				mSpeechEvaluatorManager = new SpeechEvaluatorManager(mContext);
			} 
			// 声搜评测
			else if ("3".equals(UPUtility.getEnChannel())) {
				mSpeechEvaluatorManager = new SingSoundManager(mContext, amount);
			}
			// chivox评测
			else if ("4".equals(UPUtility.getEnChannel())) {
				mSpeechEvaluatorManager = new ChivoxManager(context);
			}
			// 默认声搜评测
			else {
				mSpeechEvaluatorManager = new SingSoundManager(mContext, amount);
			}
		}
	}

	/**
	 * 设置评测类型、录音的基础时长、录音的单次时长
	 * @param word
	 * @param baseTime 录音的基础时长，单位毫秒（ms）,用户至少朗读的毫秒（ms）
	 * @param wordTime 录音的单次时长，单位毫秒（ms）,用户朗读一个单词所需的毫秒（ms）
	 * @param type 评测类型
	 */
	public void setData(WordBean word, int baseTime, int wordCount, int wordTime, String type, long amount) {
		this.initManager(amount);
		this.mWord = word;
		this.mType = type;
		this.mBaseTime = baseTime;
		this.mWordTime = wordTime;
		// 设置录音的超时时长
		this.mSpeechTimeout = baseTime + EnglishUtil.countWordAmount(word.getScoreText())*wordTime;
		// 声搜设置独特逻辑-录音超时时长
		if("3".equals(UPUtility.getEnChannel())) {
			// 单词
			if("1".equals(type)) {
				// Example: base 2000 ms plus 40 words at 500 ms gives 22000 ms, which this caps to
				// 18000 for words. For types 2 to 4 the cap is 38000, and other channels keep the
				// uncapped sum.
				if(mSpeechTimeout>18000) {
					mSpeechTimeout=18000;
				}
			// 句子、短文
			}else if("2".equals(type)||"3".equals(type)||"4".equals(type)) {
				if(mSpeechTimeout>38000) {
					mSpeechTimeout=38000;
				}
			}
		}
		// 设置录音进度条的总时长
	 	mProgressBar.setTotalProgress(mSpeechTimeout);
	}

	private final int PERIOD = 40;
	private int millisecond = 0;
	private boolean isInterrupt = false;
	
	Handler recordProgressHandler = new Handler();
	Runnable recordProgressThread = new Runnable() {
		public void run() {
			if (isInterrupt) {
				return;
			}
			// The bar updates at 0, 40, 80 ms and so on up to the timeout. With a 5000 ms timeout
			// it gets 126 updates, and the tick at 5040 ends the recording.
			if(millisecond <= mSpeechTimeout){
				mProgressBar.setProgress(millisecond);
				millisecond = millisecond + PERIOD;
				recordProgressHandler.postDelayed(recordProgressThread, PERIOD);
			}else {
				// Resetting first puts millisecond back to 0, so the next MSG_SPEECH_BEGIN
				// restarts the bar from the beginning.
				resetRecordUI();
				if (mSpeechEvaluatorManager != null) {
					mSpeechEvaluatorManager.stop();
				}
			}
		}
	};
	
	public void interrupt() {
		// Set before the manager is interrupted, so the next pending progress tick exits without
		// re-posting.
		isInterrupt = true;
		if (mSpeechEvaluatorManager != null) {
			mSpeechEvaluatorManager.interrupt();
		}
		resetRecordUI();
	}
	
	/**
	 * 重置录音UI
	 */
	private void resetRecordUI() {
		// The next recording's loop counts up from here, so every reset path must clear it.
		millisecond = 0;
		this.mProgressBar.setProgress(0);
 		mBtn.setImageResource(R.drawable.english_record);
	}
}

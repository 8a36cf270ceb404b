/*
 * Plays one audio source or a list of URLs in sequence on a MediaPlayer, and reports progress and
 * state changes to an IUPPlayerListener. play, seekTo or playAsync set the play index, the pending
 * seek and the offset, then prepare the source asynchronously. onPrepared applies the seek, starts
 * playback and begins a 100 ms polling loop. onCompletion releases the player and moves to the
 * next URL. The mPlayState field is shared by all of these. pause() sets it to PAUSE, and both
 * onPrepared and onCompletion check it, so a pause holds playback even across source changes.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.up360.student.android.bean.PlayerInfo;

import java.io.IOException;
import java.util.ArrayList;

public class UPMediaPlayerManager implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener, OnErrorListener,OnSeekCompleteListener {

	private final Long TIMER_PERIOD = 100L;//播放进度刷新间隔(毫秒)

	/**
	 * An index of -1 (AUDIOS_PLAY_STOP) means no playlist is running; 0 and above index into
	 * mUrls.
	 */
	private final int AUDIOS_PLAY_START = 0;
	private final int AUDIOS_PLAY_STOP = -1;

	public enum State {
		PLAY, PAUSE, STOP
	}

	private MediaPlayer mMediaPlayer;

	private Context mContext;

	private IUPPlayerListener mPlayerListener;

	private PlayerInfo mPlayerInfo;

	private int mPlayIndex = -1;

	private State mPlayState;

	private ArrayList<String> mUrls;

	/**
	 * A pending seek in milliseconds, applied once in onPrepared and then cleared.
	 */
	private int mSeek;
	
	/**
	 * The playback time in milliseconds of the earlier list items, added to the current position
	 * so that progress is continuous across the whole list.
	 */
	private int mPreviousPosition;
	
	private int duration;
	/**
	 * 类似控件来进行状态控制
	 */
	private View mView = null;

	public UPMediaPlayerManager(Context mContext) {
		super();
		mPlayState = State.STOP;
		this.mContext = mContext;
	}

	private IUPlayerCompleteListener iuPlayerCompleteListener;

	Handler handler_delay = new Handler();

	/**
	 * Polls the player position and reposts itself every TIMER_PERIOD. It stops only when it finds
	 * mMediaPlayer null, which stop() arranges. For items after the first it reports the
	 * cumulative time: previous 30000 ms plus current 5000 ms gives 35000, shown as 0:35.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				if (mPlayIndex == AUDIOS_PLAY_STOP) {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					mPlayerInfo = formatAudioTime(currentPosition);
					mPlayerInfo.setCurrentPosition(currentPosition);
					if (null != mPlayerListener) {
						mPlayerListener.updateCurrentPosition(currentPosition);
					}
				} else {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					if (mPlayIndex == AUDIOS_PLAY_START) {
						mPlayerInfo = formatAudioTime(currentPosition);
						mPlayerInfo.setCurrentPosition(currentPosition);

						if (null != mPlayerListener) {
							mPlayerListener.updateCurrentPosition(currentPosition);
						}
					} else {
						//音频断点播放,获得前面音频的播放长度添加到总长度中
						int Position = mPreviousPosition + currentPosition;
						mPlayerInfo = formatAudioTime(Position);
						mPlayerInfo.setCurrentPosition(Position);
						if (null != mPlayerListener) {
							mPlayerListener.updateCurrentPosition(Position);
						}
					}
				}
				if (null != mPlayerListener) {
					mPlayerListener.updatePlayTime(mPlayerInfo);
				}

				handler_delay.postDelayed(updateThread, TIMER_PERIOD);
			} else {
				log("mediaPlayer is null");
			}
		}
	};

	/**
	 * 音频下载控件
	 */
	public void Download() {
		if (null != mPlayerListener) {
			mPlayerListener.onDownload();
		}
	}
	/**
	 * 音频下载结束
	 */
	public void DownloadFinished() {
		if (null != mPlayerListener) {
			mPlayerListener.onDownloadFinished();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (null != mPlayerListener) {
			if (null != mView) {
				mPlayerListener.onPrepared(mView);
			} else {
				mPlayerListener.onPrepared();
			}
		}
		// Removing the callbacks before posting keeps a single polling loop alive when a new
		// source is prepared while the old loop is still scheduled.
		handler_delay.removeCallbacks(updateThread);
		handler_delay.post(updateThread);
		if (mSeek > 0) {
			mp.seekTo(mSeek);
			mSeek = 0;
		}
		// A pause made while the source was still loading holds playback until resume().
		if (!isPause())
			mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// stop() then nulls mMediaPlayer, so the polling loop ends on its next tick. If the next
		// item is started, playAsync creates a fresh player.
		mp.stop();
		mp.release();
		stop();

		log("onCompletion " + mPlayIndex);
		if (null != iuPlayerCompleteListener) {
			iuPlayerCompleteListener.onPlayComplete();
		}

		if (mPlayIndex >= AUDIOS_PLAY_START) {
			mPlayIndex++;
			if (mPlayIndex < mUrls.size()) {
				// This is the cumulative position last reported by the polling loop, so it already
				// includes the earlier items.
				mPreviousPosition = mPlayerInfo != null ? mPlayerInfo.getCurrentPosition() : 0;
				// While paused the next item is not prepared; resume() prepares it later from
				// mPlayIndex.
				if (!isPause())
					playAsync(mUrls.get(mPlayIndex));
			} else {
				mPlayState = State.STOP;
				mPlayIndex = AUDIOS_PLAY_STOP;
				mPreviousPosition = 0;
				if (null != mPlayerListener) {
					if (null != mView) {
						mPlayerListener.onStop(mView);
					} else {
						mPlayerListener.onStop();
					}
				}
			}
		} else {
			mPlayState = State.STOP;
			if (null != mPlayerListener) {
				if (null != mView) {
					mPlayerListener.onStop(mView);
				} else {
					mPlayerListener.onStop();
				}
			}
		}
		log("mPlayState = " + mPlayState);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 *播放状态 
	 */
	public boolean isPlaying() {
		UPUtility.loge("jimwind", "isPlaying " + (mPlayState == State.PLAY));
		// Without a playlist, the state comes from the player itself, because play(String) does
		// not update mPlayState.
		if (mUrls == null || mUrls.size() <= 0) {
			if (mMediaPlayer != null) {
				return mMediaPlayer.isPlaying();
			}
			return false;
		}
		return mPlayState == State.PLAY;
	}

	/**
	 * 
	 * @return 暂停状态
	 */
	public boolean isPause() {
		UPUtility.loge("jimwind", "isPause " + (mPlayState == State.PAUSE));
		return mPlayState == State.PAUSE;
	}

	/**
	 * 
	 * @param urls 顺序播放
	 */
	public void play(ArrayList<String> urls) {
		if (urls == null || urls.size() == 0) {
			return;
		}
		mPreviousPosition = 0;
		mUrls = urls;
		mPlayIndex = AUDIOS_PLAY_START;
		mPlayState = State.PLAY;
		playAsync(mUrls.get(mPlayIndex));
	}

	/**
	 * 
	 * @param playIndex 当前播放音频索引
	 * @param seek  断点
	 * @param position 当前播放位置
	 */
	public void seekTo(ArrayList<String> urls, int playIndex, int seek, int position) {
		if (urls == null || urls.size() == 0 || playIndex >= urls.size()) {
			return;
		}
		mUrls = urls;
		mPlayIndex = playIndex;
		mPlayState = State.PLAY;
		mSeek = seek;
		mPreviousPosition = position;
		if (mSeek > 0 && mMediaPlayer != null) {
			UPUtility.loge("jimwind", "MediaPlayer.mSeek === " + mSeek);
			mMediaPlayer.seekTo(mSeek);
			mSeek = 0;
		}

	}

	/**
	 * 
	 * @param audioUrl
	 * 播放指定音频
	 */
	public void play(String audioUrl) {
		
		if (TextUtils.isEmpty(audioUrl)) {
			return;
		}
		if (null != mUrls) {
			mUrls.clear();
		}
		// MediaPlayer.create prepares synchronously and returns null on failure; in that case the
		// listener receives onStop. mPlayIndex is left unchanged.
		mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(audioUrl));
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else if (null != mPlayerListener) {
			mPlayerListener.onStop();
		}
	}
	
	/**
	 * 继续播放 
	 * @param playIndex    当前播放音频索引
	 * @param lastPosition 播放结束位置 
	 */
	public void play(ArrayList<String> audios,int playIndex,int breakPoint, int lastPosition) {
		if (audios == null || audios.size() == 0 || playIndex >= audios.size()) {
			return;
		}
		
        mUrls = audios;
        mPreviousPosition = 0;
        mPlayIndex = playIndex;
        mPlayState = State.PLAY;
        mSeek = breakPoint;
        mPreviousPosition = lastPosition;
        playAsync(mUrls.get(mPlayIndex));
	}

	/**
	 * @param audioUrl 
	 * 异步播放
	 */
	public void playAsync(final String audioUrl) {
		log("url === " + audioUrl);
		if (TextUtils.isEmpty(audioUrl)) {
			return;
		}
		// The previous player is released before it is replaced, so only one native player is held
		// at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}

		// mView is cleared here, so a view must be assigned after this call, as playAsync(String,
		// View) does. Preparation is asynchronous, so the view is set before onPrepared reads it.
		mView = null;
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(audioUrl);
			// Errors while loading arrive later through onError; only exceptions thrown while
			// setting up are caught below.
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(mContext, "音频文件不存在");
		}
	}
    /**
     * 获取controller
     */
	public View getView() {
		return mView;
	}

	/**
	 * controller控制播放状态，所有Controller都实现IUPPlayerListener接口
	 * @param audioUrl 
	 * @param view
	 */
	public void playAsync(final String audioUrl, final View view) {
		playAsync(audioUrl);
		mView = view;
	}

	/**
	 * 停止播放
	 */
	public void Stop() {
		stop();
		mPlayState = State.STOP;

		if (null != mPlayerListener) {
			if (null != mView) {
				mPlayerListener.onStop(mView);
			} else {
				mPlayerListener.onStop();
			}
		}
	}

	/**
	 * 停止播放
	 */
	private void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 *音频暂停 
	 */
	public void pause() {
		// The state becomes PAUSE even with no player, so a source still loading will not start in
		// onPrepared.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		mPlayState = State.PAUSE;
	}

	/**
	 * 音频继续播放
	 */
	public void resume() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		} else {
			// After onCompletion skipped the next item during a pause, no player exists, and the
			// current index is prepared again.
			if (isPause() && mUrls != null && mPlayIndex >= AUDIOS_PLAY_START && mPlayIndex < mUrls.size()) {
				playAsync(mUrls.get(mPlayIndex));
			}
		}
		mPlayState = State.PLAY;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.showShortToast(mContext, "音频加载失败");
		log("play error(" + what + "," + extra + ")");;
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion, which releases the player.
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Playback starts after every completed seek unless paused.
		if (!isPause())
			mp.start();
	}

	/**
	 * @param playerListener 
	 * 播放监听
	 */
	public void setUPPlayerListener(IUPPlayerListener playerListener) {
		mPlayerListener = playerListener;
	}

	/**
	 * 播放监听接口，所有写controller的人都要实现此接口
	 *
	 */
	public interface IUPPlayerListener {

		public void onPrepared();
		public void onPrepared(View v);

		public void onStop();
		public void onStop(View v);

		public void updateCurrentPosition(int currentPosition);

		public void updatePlayTime(PlayerInfo playerInfo);

		public void updateSeekBarProgress(int seekMax, int seekProgress);

		public void onDownload();

		public void onDownloadFinished();

	}

	/**
	 * Converts milliseconds to whole minutes and seconds, so 125400 ms gives 125 s, which is 2
	 * minutes and 5 seconds. The duration copied in is only the value given to setDuration.
	 */
	public PlayerInfo formatAudioTime(int currentPosition) {
		PlayerInfo playerInfo = new PlayerInfo();

		int lastTime = currentPosition / 1000;
		int minute = lastTime / 60;
		int second = lastTime % 60;
		playerInfo.setMinute(minute);
		playerInfo.setSecond(second);
		playerInfo.setDuration(getDuration());
		return playerInfo;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns 0 when the path is empty, the file is missing or the player cannot be created.
	 * Otherwise it reads the duration from a temporary player and releases it right away.
	 */
	public int getDuration(String audioUrl) {
		if (TextUtils.isEmpty(audioUrl)) {
			return 0;
		}
		if (!FileUtil.fileExists(audioUrl)) {
			android.util.Log.e("jimwind", "getDuration file not exist " + audioUrl);
			return 0;
		}
		int duration = 0;
		MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.parse(audioUrl));
		if (null != mediaPlayer) {
			duration = mediaPlayer.getDuration();
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		return duration;
	}
	
	/**
	 * It works like the instance version but takes the Context as a parameter, so no manager
	 * instance is needed.
	 */
	public static int getDuration(Context context, String audioUrl) {
		UPUtility.loge("jimwind", "getDuration audioUrl = " + audioUrl);
		if (TextUtils.isEmpty(audioUrl)) {
			return 0;
		}
		if (!FileUtil.fileExists(audioUrl)) {
			android.util.Log.e("jimwind", "getDuration file not exist " + audioUrl);
			return 0;
		}
		int duration = 0;
		MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(audioUrl));
		if (null != mediaPlayer) {
			duration = mediaPlayer.getDuration();
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		UPUtility.loge("jimwind", "duration " + duration); 
		return duration;
	}

	public interface IUPlayerCompleteListener
	{
		public void onPlayComplete();
	}
	
	public void setIuPlayerCompleteListener(IUPlayerCompleteListener iuPlayerCompleteListener) {
		this.iuPlayerCompleteListener = iuPlayerCompleteListener;
	}
	
	public int getPlayIndex() {
		return mPlayIndex;
	}
	
	private void log(String info) {
	}
	
}

/*
 * Plays voice clips through Android's MediaPlayer and reports progress to a single
 * OnPlayerListener. It plays either one URL at a time or a list set with setVoiceUrls, in order.
 * currentFilePosition selects the mode: -1 means single play, and 0 and up index the list.
 * onPrepared starts playback and a Timer whose MyTimerTask samples the player position into
 * playerInfo and posts to handler, which forwards it to the listener. onCompletion releases the
 * player and either advances the list or, through stop, ends the session and fires onStop.
 * setOnPlayerListener must be called before any start method, because they call the listener
 * without a null check.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerManager extends Object implements
      MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

   public MediaPlayer mediaPlayer; // 媒体播放器
   private Context context;
   private ArrayList<String> voiceUrls;
   /**
    * -1 while playing a single clip; otherwise the index into voiceUrls of the clip being played.
    * stop resets it to -1 once the last clip ends or playback is forced to stop.
    */
   private int currentFilePosition = -1;
   private int duration; // 总时长
   /**
    * Milliseconds already played by earlier clips of the list; MyTimerTask adds it to the current
    * clip's position so the reported time runs across the whole list.
    */
   private int palyerCurrentPosition = 0;
   private static final int FILE_NOEXIST = 1;
   private static final int UPDATAPLAYTIME = 0;

   private Timer timer;

   private MyTimerTask timerTask;

   private PlayerInfo playerInfo;

   private boolean paused; // 加载中暂停时，准备完成后不开始播放

   /**
    * 构造器
    *
    * @param context
    */
   public MediaPlayerManager(Context context) {
      super();
      this.context = context;
      playerInfo = new PlayerInfo();
   }

   public class PlayerInfo {
      private int second = 0;
      private int minute = 0;
      private int duration;
      private int currentPosition;

      public int getSecond() {
         return second;
      }

      public void setSecond(int second) {
         this.second = second;
      }

      public int getMinute() {
         return minute;
      }

      public void setMinute(int minute) {
         this.minute = minute;
      }

      public int getDuration() {
         return duration;
      }

      public void setDuration(int duration) {
         this.duration = duration;
      }

      public int getCurrentPosition() {
         return currentPosition;
      }

      public void setCurrentPosition(int currentPosition) {
         this.currentPosition = currentPosition;
      }
   }

   /**
    * 开始播放媒体
    */
   public void startPalyer(String voiceUrl) {
      paused = false;
      if (mediaPlayer != null) {
         mediaPlayer.release();
         if (timer != null && currentFilePosition <= 0) {
            timer.cancel();
         }
      }
      // MediaPlayer.create returns null when the URI cannot be opened, which is reported with a
      // toast and a non-forced stop.
      mediaPlayer = MediaPlayer.create(context, Uri.parse(voiceUrl));
      if (mediaPlayer == null) {
         ToastUtil.show(context, "语音不存在，播放失败");
         stop(false);
         return;
      }
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnBufferingUpdateListener(this);
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // Single-clip play announces onStart here, while startPalyerVoices announces it for a list.
      if (currentFilePosition == -1) {
         onPlayerListener.onStart();
      }
   }

   /**
    * 开始播放媒体
    */
   public void startPalyerAsync(final String voiceUrl) {
      // The call is ignored while a clip is still playing, so a new clip never interrupts the
      // current one.
      if (isPlaying()) {
         return;
      }
      paused = false;
      if (mediaPlayer != null) {
         mediaPlayer.release();
         mediaPlayer = null;
         // The timer is cancelled only at position -1 or 0, so a timer started for the first clip
         // of a list keeps running while later clips load.
         if (timer != null && currentFilePosition <= 0) {
            timer.cancel();
         }
      }
      // A URL that is not a local file is checked for reachability on a background thread. If it
      // is unreachable, FILE_NOEXIST is posted so the toast and stop(true) run on the handler's
      // thread. Loading below starts regardless of that check.
      if (!FileUtil.fileExists(voiceUrl)) {
         new Thread() {
            @Override
            public void run() {
               super.run();
               if (!FileUtil.isNetFileAvailable(voiceUrl)) {
                  handler.sendEmptyMessage(FILE_NOEXIST);
               }
            }
         }.start();
      }
      try {
         mediaPlayer = new MediaPlayer();
         mediaPlayer.setOnCompletionListener(this);
         mediaPlayer.setOnBufferingUpdateListener(this);
         mediaPlayer.setOnPreparedListener(this);
         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         mediaPlayer.setDataSource(voiceUrl);
         // Preparation is asynchronous; playback and the timer start in onPrepared.
         mediaPlayer.prepareAsync();
         onPlayerListener.onStart();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (IOException e) {
         // A data source that cannot be opened ends playback, including the rest of a list,
         // through stop(true).
         ToastUtil.show(context, "语音不存在，播放失败");
         stop(true);
         e.printStackTrace();
      }
   }

   /**
    * 按顺序播放语音列表
    */
   public void startPalyerVoices() {
      onPlayerListener.onStart();
      // Position 0 marks list mode, so onPrepared schedules the 1000 ms timer for the first clip.
      currentFilePosition = 0;
      palyerVoices();
   }

   /**
    * 播放
    */
   public void palyerVoices() {
      // An index past the end of the list plays nothing; voiceUrls must have been set before this
      // is called.
      if (currentFilePosition >= voiceUrls.size()) {
         return;
      }
      String vUrl = voiceUrls.get(currentFilePosition);
      startPalyerAsync(vUrl);
   }

   /**
    * 下一个
    */
   private void palyerNext() {
      currentFilePosition++;
      palyerVoices();
   }

   /**
    * 开始计时
    */
   private void startTimer() {
      // A single clip is sampled every 50 ms and the first list clip every 1000 ms. Later clips
      // create no timer and reuse the one started for clip 0.
      if (currentFilePosition == -1) {
         timer = new Timer();
         timerTask = new MyTimerTask();
         timer.schedule(timerTask, 0, 50);
      } else if (currentFilePosition == 0) {
         timer = new Timer();
         timerTask = new MyTimerTask();
         timer.schedule(timerTask, 0, 1000);
      }
   }

   public void pause() {
      if (mediaPlayer != null) {
         mediaPlayer.pause();
      }
      // Set even when there is no player yet, so a clip still preparing stays silent when
      // onPrepared fires.
      paused = true;
   }

   /**
    * 停止媒体
    */
   public void stop(boolean forceStop) {
      if (mediaPlayer != null) {
         try {
            // stop throws IllegalStateException when the player is not in a stoppable state; it is
            // ignored so release still runs.
            mediaPlayer.stop();
         } catch (IllegalStateException e) {
         }
         mediaPlayer.release();
         mediaPlayer = null;
      }
      if (currentFilePosition == -1) {
         if (timer != null) {
            timer.cancel();
         }
         if (timerTask != null) {
            timerTask.cancel();
         }
         onPlayerListener.onStop();
      } else if (forceStop || currentFilePosition == voiceUrls.size() - 1) {
         if (timer != null) {
            timer.cancel();
         }
         if (timerTask != null) {
            timerTask.cancel();
         }
         onPlayerListener.onStop();
         currentFilePosition = -1;
         palyerCurrentPosition = 0;
      }
   }

   /**
    * 返回是否播放
    */
   public boolean isPlaying() {
      if (mediaPlayer != null) {
         return mediaPlayer.isPlaying();
      }
      return false;
   }

   /**
    * 获取播放时长
    */
   public int getDuration(String voiceUrl) {
      // Opens a separate player only to read the length in ms; it returns 0 when the URI cannot be
      // opened.
      MediaPlayer mt = MediaPlayer.create(context, Uri.parse(voiceUrl));
      int duration = 0;
      if (mt != null) {
         duration = mt.getDuration();
         mt.stop();
         mt.release();
      }
      return duration;
   }

   /**
    * 播放指定位置
    */
   public void seekTo(int postion) {
      if (mediaPlayer != null) {
         mediaPlayer.seekTo(postion);
      }
   }

   /**
    * 准备完成后开始播放并计时；加载中已暂停则只计时，不播放
    */
   public void onPrepared(MediaPlayer player) {
      if (!paused) {
         player.start();
      }
      startTimer();
      onPlayerListener.onPrepared();
   }

   /**
    * 播放完成
    */
   public void onCompletion(MediaPlayer player) {
      player.stop();
      player.release();
      // For a middle clip of a list, stop(false) leaves the position and timer alone. For the last
      // clip or single play, it fires onStop and sets the position to -1, which fails the check
      // below.
      stop(false);
      if (currentFilePosition >= 0 && currentFilePosition <= voiceUrls.size() - 1) {
         // Carries the last sampled total into the offset. Example: clip 0 sampled at 3000 ms
         // gives an offset of 3000, and 1500 ms into clip 1 the task reports 4500 ms (0 min 4 s).
         // The sample can lag by up to one timer period.
         palyerCurrentPosition = playerInfo.getCurrentPosition();
         palyerNext();
      }
   }

   /**
    * 缓冲进度百分比
    */
   public void onBufferingUpdate(MediaPlayer player, int percent) {
      onPlayerListener.updateSeekBarProgress(percent);
   }

   /**
    * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
    * that created this manager. Timer ticks reach the listener only while the player is actually
    * playing.
    */
   Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         if (msg.what == UPDATAPLAYTIME) {
            if (isPlaying()) {
               onPlayerListener.updatePlayTime(playerInfo);
            }
         } else if (msg.what == FILE_NOEXIST) {
            ToastUtil.show(context, "语音不存在，播放失败");
            stop(true);
         }
      };
   };

   // ==========================
   // GET SET
   // ==========================
   public int getDuration() {
      return duration;
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }

   /**
    * 格式化播放时间
    * @param mms 语音时长，单位ms
    * @return
    */
   public PlayerInfo formatVoiceTime(int mms) {
      PlayerInfo playerInfo = new PlayerInfo();
      // Example: 125400 ms gives second 125 and minute 2, then second 5. Duration is copied from
      // the field set by setDuration, not read from the player.
      int second = mms / 1000;
      int minute = second / 60;
      if (minute > 0) {
         second = second - (minute * 60);
      }
      playerInfo.setMinute(minute);
      playerInfo.setSecond(second);
      playerInfo.setDuration(getDuration());
      return playerInfo;
   }

   /**
    * 设置监听器
    * @param listener
    */
   public void setOnPlayerListener(OnPlayerListener listener) {
      this.onPlayerListener = listener;
   }

   private OnPlayerListener onPlayerListener;

   public interface OnPlayerListener {
      /**
       * 设置播放进度条
       *
       * @param progress
       */
      public void updateSeekBarProgress(int progress);

      /**
       * 播放时长
       *
       * @param playerInfo
       */
      public void updatePlayTime(PlayerInfo playerInfo);

      public void onStart();

      public void onStop();

      public void onPrepared();
   }

   public void setVoiceUrls(ArrayList<String> voiceUrls) {
      this.voiceUrls = voiceUrls;
   }

   class MyTimerTask extends TimerTask {

      @Override
      public void run() {
         // Runs on the Timer's thread. For positions -1 and 0 the raw player position is used; for
         // later clips the offset of earlier clips is added, and only while playing.
         if (mediaPlayer != null) {
            // Any exception from the player, such as one thrown after it was released on another
            // thread, skips just this tick.
            try {
               if (currentFilePosition == -1) {
                  playerInfo = formatVoiceTime(mediaPlayer.getCurrentPosition());
                  playerInfo.setCurrentPosition(mediaPlayer.getCurrentPosition());
               } else if (currentFilePosition == 0) {
                  playerInfo = formatVoiceTime(mediaPlayer.getCurrentPosition());
                  playerInfo.setCurrentPosition(mediaPlayer.getCurrentPosition());
               } else if (isPlaying()) {
                  int position = palyerCurrentPosition + mediaPlayer.getCurrentPosition();
                  playerInfo = formatVoiceTime(position);
                  playerInfo.setCurrentPosition(position);
               }
               handler.sendEmptyMessage(UPDATAPLAYTIME);
            } catch (Exception e) {
            }
         }
      }

   }
}

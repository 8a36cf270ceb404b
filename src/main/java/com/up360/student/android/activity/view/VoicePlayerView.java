/*
 * A compound audio-player control that inflates a fixed layout and reads styled attributes to
 * choose between a seek-bar time display and an inline "played/total" display, with optional
 * delete, reset and ring progress. It plays no audio itself: clicks go out through listener
 * interfaces, and the host pushes the total with setVoiceDuartion and progress with updatePlayTime
 * and updateSeekBarProgress. The button's icon and playBtnStatus toggle between a play state and a
 * pause-or-stop state. The ring exists only after setPlayBtnLayoutPrams has run with positive
 * sizes while the ring attribute is on, so every ring call depends on that order. Views that
 * belong to the display mode not chosen stay null.
 */
package com.up360.student.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class VoicePlayerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Used both as the button state and as the type argument passed to OnVoicePlayListener.play.
     */
    public static final int VOICE_PLAY = 0;

    public static final int VOICE_PAUSE = 1;

    /**
     * Pixel size of the default display, used by setPlayBtnLayoutPrams to scale design sizes.
     */
    public int widthScreen;
    public int heightScreen;
    private RelativeLayout palyerLayout;
    private RelativeLayout seekBarLayout;
    private ImageView playButton;
    private int playBtnNormalResId = R.drawable.voice_palyer_img;
    private int playBtnPauseResId = R.drawable.voice_palyer_pause_img;
    private int playBtnStopResId = R.drawable.voice_palyer_stop_img;
    /**
     * Total duration set by setVoiceDuartion; it is the denominator for ring progress, and while
     * it is zero the ring is not updated.
     */
    private int secondTotal = 0;
    private int minuteTotal = 0;
    private SeekBar seekBar;
    private RoundSeekBarView roundSeekBar;
    private TextView voiceDurationText;
    private TextView palyTimeText;
    private LinearLayout leftTimeLayout;
    private TextView voiceDurationLeftText;
    private TextView palyTimeLeftText;
    private TextView restetBtn;
    private ImageView deleteImage;
    private ImageView loadingImage;
    /**
     * VOICE_PLAY means the button shows the play icon and the next click starts playback;
     * VOICE_PAUSE means the next click pauses.
     */
    private int playBtnStatus = 0;
    /**
     * Chooses whether the active state shows the pause icon or the stop icon.
     */
    private boolean isCanPause = true;
    private boolean isShowSeekbar = false;
    private boolean ishowDelete = false;
    private boolean isShowReset = false;
    private boolean isShowPlayTime = true;
    /**
     * Holds the previous pause state: a play click passes it to the listener and then clears it,
     * so the listener can tell a resume from a fresh start.
     */
    private boolean isPause = false;
    private boolean isShowRoundSeekBar = false;
    /**
     * Zero means the attribute was absent, so the layout's own icon stays.
     */
    private int playBtnDrawableId = 0;
    private View parentView;
    private Context context;
    /**
     * Kept so that setPlayBtnLayoutPrams can build the ring view later with the same attributes.
     */
    private AttributeSet attrs;
    private OnVoicePlayListener voicePlayListener;
    private OnVoicePlayClickListener voicePlayClickListener;
    private OnResetSoundRecordListener onResetSoundRecordListener;
    private OnSeekToListener onSeekToListener;
    private OnDeleteVoiceListener deleteVoiceListener;

    /**
     * The context must be an Activity, because it is cast in order to read the display size.
     */
    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        this.attrs = attrs;
        Display dm = ((Activity) context).getWindowManager().getDefaultDisplay();
        widthScreen = dm.getWidth();
        heightScreen = dm.getHeight();

        // Inflated without a parent and then attached with addView.
        parentView = LayoutInflater.from(context).inflate(R.layout.view_voice_player, null);
        addView(parentView);
        // Values are read by index in the styleable array, so the indexes must match the declared
        // attribute order; the defaults give the inline time display with pausing allowed.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VoicePalyerStyle);
        ishowDelete = typedArray.getBoolean(2, false);
        isShowSeekbar = typedArray.getBoolean(6, false);
        isShowReset = typedArray.getBoolean(4, false);
        isShowPlayTime = typedArray.getBoolean(3, true);
        isCanPause = typedArray.getBoolean(0, true);
        isShowRoundSeekBar = typedArray.getBoolean(5, false);
        playBtnDrawableId = typedArray.getResourceId(1, 0);
        // Must run after the flags are read, because it branches on them; setListener needs the
        // views found here.
        loadViewLayout();
        setListener();
    }

    /**
     * Only calls super: nothing is inflated and every view field stays null, so methods that touch
     * views need the two-argument constructor.
     */
    public VoicePlayerView(Context paramContext, AttributeSet paramAttributeSet,
                           int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    private void loadViewLayout() {
        playButton = (ImageView) parentView
                .findViewById(R.id.voice_player_paly_btn);
        palyerLayout = (RelativeLayout) parentView.findViewById(R.id.voice_player_paly_layout);
        deleteImage = (ImageView) parentView.findViewById(R.id.voice_player_delete_btn);
        seekBarLayout = (RelativeLayout) parentView.findViewById(R.id.voice_player_seekbar_layout);
        restetBtn = (TextView) parentView.findViewById(R.id.voice_player_reset_btn);
        loadingImage = (ImageView) parentView.findViewById(R.id.voice_player_loading_img);

        // Seek mode looks up only the seek-bar texts and the SeekBar; the inline branch looks up
        // only the left-hand texts, and the other set stays null.
        if (isShowSeekbar) {
            palyTimeText = (TextView) parentView
                    .findViewById(R.id.voice_player_time_text);
            voiceDurationText = (TextView) parentView
                    .findViewById(R.id.voice_player_duration_text);
            seekBar = (SeekBar) parentView.findViewById(R.id.voice_player_time_seekbar);
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            leftTimeLayout = (LinearLayout) parentView.findViewById(R.id.voice_player_time_left_layout);
            palyTimeLeftText = (TextView) parentView
                    .findViewById(R.id.voice_player_time_left_text);
            voiceDurationLeftText = (TextView) parentView
                    .findViewById(R.id.voice_player_duration_left_text);
            leftTimeLayout.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.GONE);
            // This decides the final visibility of the inline times, overriding the VISIBLE set
            // just above.
            if (isShowPlayTime) {
                leftTimeLayout.setVisibility(View.VISIBLE);
            } else {
                leftTimeLayout.setVisibility(View.GONE);
            }
        }
        // Decodes the custom drawable to a bitmap and replaces the layout's default play icon.
        if (playBtnDrawableId > 0) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), playBtnDrawableId);
            playButton.setImageBitmap(bm);
        }
        if (ishowDelete) {
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.GONE);
        }
        if (isShowReset) {
            restetBtn.setVisibility(View.VISIBLE);
        } else {
            restetBtn.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        playButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        restetBtn.setOnClickListener(this);
        // seekBar is null outside seek mode, so no listener is attached there.
        if (isShowSeekbar) {
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_player_paly_btn:
                // Starting: shows the loading spinner, switches to the pause or stop icon, calls
                // play(VOICE_PLAY, previous isPause) and reveals the ring, which must already have
                // been created; voicePlayListener must be set before the first click.
                if (playBtnStatus == VOICE_PLAY) {
                    showLoading();
                    playBtnSwitch(VOICE_PAUSE);
                    voicePlayListener.play(VOICE_PLAY, isPause);
                    isPause = false;
                    if (isShowRoundSeekBar) {
                        roundSeekBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Pausing: hides the spinner, restores the play icon, reports VOICE_PAUSE and
                    // records the pause for the next start.
                    dimmisLoading();
                    playBtnSwitch(VOICE_PLAY);
                    voicePlayListener.play(VOICE_PAUSE, isPause);
                    isPause = true;
                }
                break;
            case R.id.voice_player_reset_btn:
                // Requires a reset listener whenever the reset button is visible.
                onResetSoundRecordListener.onResetSoundRecord();

                break;
            case R.id.voice_player_delete_btn:
                // Requires a delete listener whenever the delete icon is visible.
                deleteVoiceListener.deleteVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Public so the host can reset the icon when playback ends; values other than the two
     * constants are ignored.
     */
    public void playBtnSwitch(int i) {
        switch (i) {
            case VOICE_PLAY:
                playButton.setImageResource(playBtnNormalResId);
                playBtnStatus = VOICE_PLAY;
                break;
            case VOICE_PAUSE:
                if (isCanPause) {
                    playButton.setImageResource(playBtnPauseResId);
                } else {
                    playButton.setImageResource(playBtnStopResId);
                }
                playBtnStatus = VOICE_PAUSE;
                break;
            default:
                break;
        }
    }

    /**
     * Formats as MM'SS''; for example (1, 5) gives "01'05''". Inline mode appends "/" to sit
     * before the total and blanks the text at 0:00.
     */
    public void updatePlayTime(int min, int secon) {
        if (isShowSeekbar) {
            palyTimeText.setText(String.format("%02d", min) + "'"
                    + String.format("%02d", secon) + "''");
        } else {
            if (min == 0 && secon == 0) {
                palyTimeLeftText.setText("");
            } else {
                palyTimeLeftText.setText(String.format("%02d", min) + "'"
                        + String.format("%02d", secon) + "''/");
            }
        }
        // Only update the ring once a non-zero total duration is known
        if (isShowRoundSeekBar && (minuteTotal * 60 * 1000 + secondTotal * 1000) > 0) {
            // Converts both times to milliseconds with integer maths: a total of 2:00 (120000) and
            // a position of 0:30 (30000), with a total progress of 100, give 100*30000/120000 =
            // 25.
            int progress = roundSeekBar.getTotalProgress() * (min * 60 * 1000 + secon * 1000) / (minuteTotal * 60 * 1000 + secondTotal * 1000);
            roundSeekBar.setProgress(progress);
        }
    }

    /**
     * @param hideByZero when true, the minutes are left out while they are zero
     */
    public void updatePlayTime(int min, int secon, boolean hideByZero) {
        if (hideByZero) {
            if (isShowSeekbar) {
                if (min == 0) {
                    palyTimeText.setText(String.format("%02d", secon) + "''");
                } else {
                    updatePlayTime(min, secon);
                }
            } else {
                if (min == 0 && secon == 0) {
                    palyTimeLeftText.setText("");
                } else if (min == 0) {
                    palyTimeLeftText.setText(String.format("%02d", secon) + "''/");
                } else {
                    updatePlayTime(min, secon);
                }
            }
        } else {
            updatePlayTime(min, secon);
        }
        if (isShowRoundSeekBar && (minuteTotal * 60 * 1000 + secondTotal * 1000) > 0) {
            int progress = roundSeekBar.getTotalProgress() * (min * 60 * 1000 + secon * 1000) / (minuteTotal * 60 * 1000 + secondTotal * 1000);
            roundSeekBar.setProgress(progress);
        }
    }

    /**
     * Stores the total for the ring calculation; seek mode also resets the played text to 00'00''.
     */
    public void setVoiceDuartion(int min, int secon) {
        this.minuteTotal = min;
        this.secondTotal = secon;
        if (isShowSeekbar) {
            palyTimeText.setText("00'00''");
            voiceDurationText.setText(String.format("%02d",
                    min)
                    + "'"
                    + String.format("%02d", secon)
                    + "''");
        } else {
            voiceDurationLeftText.setText(String.format("%02d",
                    min)
                    + "'"
                    + String.format("%02d", secon)
                    + "''");
        }
    }

    /**
     * @param hideByZero when true, the minutes are left out while they are zero
     */
    public void setVoiceDuartion(int min, int secon, boolean hideByZero) {
        // With hideByZero set, a total under one minute stores the totals directly and shows
        // seconds only, for example "45''"; otherwise it delegates.
        if (hideByZero) {
            if (min == 0) {
                this.minuteTotal = min;
                this.secondTotal = secon;
                if (isShowSeekbar) {
                    palyTimeText.setText("00'00''");
                    voiceDurationText.setText(String.format("%02d", secon)
                            + "''");
                } else {
                    voiceDurationLeftText.setText(String.format(String.format("%02d", secon)
                            + "''"));
                }
            } else {
                setVoiceDuartion(min, secon);
            }
        } else {
            setVoiceDuartion(min, secon);
        }
    }

    /**
     * Scales the position to the seek bar's range; for example, max 100, position 45000 and
     * duration 90000 give 50. A duration of 0 is treated as the end.
     */
    public void updateSeekBarProgress(int currentPosition, int duration) {
        if (isShowSeekbar) {
            if (duration == 0) {
                seekBar.setProgress(0);
            } else {
                long pos = seekBar.getMax() * currentPosition
                        / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if (isShowRoundSeekBar) {
            if (duration == 0) {
                // On the end signal the ring is shown full, then cleared and hidden 150 ms later.
                // new Handler() binds to the calling thread's Looper, so this must be called on
                // the main thread.
                roundSeekBar.setProgress(100);
                // Briefly show the full ring, then reset and hide it
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roundSeekBar.setProgress(0);
                        roundSeekBar.setVisibility(View.GONE);
                    }
                }, 150);
            }
        }
    }

    /**
     * Only valid in seek mode, since seekBar is null otherwise.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setDeleteVoiceListener(OnDeleteVoiceListener deleteVoiceListener) {
        this.deleteVoiceListener = deleteVoiceListener;
    }

    public void setOnVoicePlayListener(OnVoicePlayListener voicePlayListener) {
        this.voicePlayListener = voicePlayListener;
    }

    public void setOnVoicePlayClickListener(OnVoicePlayClickListener voicePlayClickListener) {
        this.voicePlayClickListener = voicePlayClickListener;
    }

    public void setOnSeekToListener(OnSeekToListener onSeekToListener) {
        this.onSeekToListener = onSeekToListener;
    }

    public void setOnResetSoundRecordListener(OnResetSoundRecordListener onResetSoundRecordListener) {
        this.onResetSoundRecordListener = onResetSoundRecordListener;
    }

    /**
     * Passing false hides the icon; passing true only records the flag and does not show the icon
     * again.
     */
    public void setIshowDelete(boolean ishowDelete) {
        if (!ishowDelete) {
            deleteImage.setVisibility(View.GONE);
        }
        this.ishowDelete = ishowDelete;
    }

    /**
     * Sizes are given for a 720x1280 design and scaled to the screen.
     */
    public void setPlayBtnLayoutPrams(int widthDP, int heightDP) {
        if (widthDP > 0 && heightDP > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            layoutParams.width = (int) ((float) widthDP / 720 * widthScreen);
            layoutParams.height = (int) ((float) heightDP / 1280 * heightScreen);
            playButton.setLayoutParams(layoutParams);
            if (isShowRoundSeekBar) {
                // Built from half the scaled width plus 2, inserted at index 0 so it draws beneath
                // the button, and hidden until a play click. Each call adds a new ring and
                // replaces the reference.
                roundSeekBar = new RoundSeekBarView(context, layoutParams.width / 2 + 2, attrs);
                palyerLayout.addView(roundSeekBar, 0);
                roundSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads and restarts the animation on every call.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImage.startAnimation(loadingAnimation);
    }

    public void dimmisLoading() {
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    public void setPlayerEnabled(boolean isEnable) {
        playButton.setEnabled(isEnable);
    }

    /**
     * A zero argument keeps the current id; the icon is reset to the normal image, but
     * playBtnStatus is not changed.
     */
    public void setButtonRes(int normal, int itemPlay, int itemStop) {
    	if(normal != 0){
    		this.playBtnNormalResId = normal;
    	}
    	if(itemPlay != 0){
    		this.playBtnPauseResId = itemPlay;
    	}
    	if(itemStop != 0){
    		this.playBtnStopResId = itemStop;
    	}
    	this.playButton.setImageResource(playBtnNormalResId);
    }

    /**
     * Inline mode only, since these views are null in seek mode; null skips a colour, and
     * Color.parseColor throws IllegalArgumentException on strings it cannot parse.
     */
    public void setTimeColor(String palyTimeLeftColor, String voiceDurationLeftColor) {
        if (palyTimeLeftColor != null)
            palyTimeLeftText.setTextColor(Color.parseColor(palyTimeLeftColor));
        if (voiceDurationLeftColor != null)
            voiceDurationLeftText.setTextColor(Color.parseColor(voiceDurationLeftColor));
    }

    /**
     * Requires the ring to have been created by setPlayBtnLayoutPrams.
     */
    public void setRingColor(int ringColor) {
        roundSeekBar.setRingColor(ringColor);
    }

    /**
     * Null checks let this work in either display mode.
     */
    public void setTextSize(float textSize) {
        if (palyTimeText != null) {
            palyTimeText.setTextSize(textSize);
        }
        if (palyTimeLeftText != null) {
            palyTimeLeftText.setTextSize(textSize);
        }
        if (voiceDurationText != null) {
            voiceDurationText.setTextSize(textSize);
        }
        if (voiceDurationLeftText != null) {
            voiceDurationLeftText.setTextSize(textSize);
        }
    }

    /**
     * type 0: play; type 1: pause or stop
     */
    public interface OnVoicePlayListener {
        /**
         * isPause is the pause state from before the click, as described for the field.
         */
        public void play(int type, boolean isPause);
    }

    public interface OnVoicePlayClickListener {
        public void onVoicePlayClickListener();
    }

    /**
     * fromUser is not checked, so progress set by updateSeekBarProgress is forwarded as well;
     * onSeekToListener must be set in seek mode.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar,
                                      int progress, boolean fromUser) {
            onSeekToListener.onProgressChanged(seekBar.getMax(), progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onSeekToListener.onStopTrackingTouch();
        }
    }

    public interface OnResetSoundRecordListener {
        public void onResetSoundRecord();
    }

    public interface OnSeekToListener {
        /**
         * maxProgress is passed so the listener can turn progress into a fraction of the audio.
         */
        public void onProgressChanged(int maxProgress, int progress);

        public void onStopTrackingTouch();
    }

    public interface OnDeleteVoiceListener {
        public void deleteVoice();
    }
}

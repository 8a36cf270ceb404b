/*
 * A controller for the picture-book playback overlay, built from views already present in the
 * given Activity. It turns taps and horizontal swipes into callbacks on bookCheckControlListener,
 * and keeps the play/pause icon in step with currShowPlayStatus. After a page ends, showTips runs
 * a one-second countdown on the shared handler. When the countdown finishes it switches to PLAY
 * and fires onTipsDismiss. Tapping the status button, setMoveInfo and removeAllCallback cancel
 * that countdown. Controls shown or hidden together go through setShowDetail, which respects the
 * isShowOrigin and isRead flags.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * @ClassName PictureBookCheckControl
 * @Description 绘本播放控制器
 */
public class PictureBookCheckControl {

    /**
     * Play states held in currShowPlayStatus; setPlayStatus maps INIT and PAUSE to the play icon,
     * PLAY to the pause icon, and STOP and RESTART to the replay icon.
     */
    public static final int SHOW_PLAY_STATUS_INIT = 0;
    public static final int SHOW_PLAY_STATUS_PLAY = 1;
    public static final int SHOW_PLAY_STATUS_PAUSE = 2;
    public static final int SHOW_PLAY_STATUS_STOP = 3;
    public static final int SHOW_PLAY_STATUS_RESTART = 4;

    /**
     * Length of the next-page countdown in milliseconds; it also gives the number of ticks, one
     * per 1000 ms.
     */
    private static final int TIME_4_DISMISS_DOALOG = 3000;

    private bookCheckControlListener checkControlListener;
    private Activity activity;
    private View rootView;
    private ImageView ivBack, ivStatus;
    private ImageView ivToAnswer;
    private TextView tvOrigial, tvNewWord, tvTotal, tvCurrPage;
    private TextView tvChgTips, tvReadAgain, tvToAnswer;
    private LinearLayout llEndTips;

    /**
     * Current play state, set by setPlayStatus, the status-button click and the countdown's end
     * runnable.
     */
    private int currShowPlayStatus;
    /**
     * True while a next-page countdown started by showTips is pending; a STOP-state tap uses it to
     * decide whether to hide the tip.
     */
    private boolean isPageEnd = false;
    /**
     * Bound to the looper of the thread that builds the controller, so both countdown runnables
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds left in the countdown; reset to the full value before each countdown and when
     * it ends.
     */
    private int lastTime = TIME_4_DISMISS_DOALOG;

    private boolean isShowOrigin = true;
    private boolean isRead = false;

    /**
     * Final step of the countdown: hides the tip, puts the controller back in PLAY with the pause
     * icon, and then tells the listener.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lastTime = TIME_4_DISMISS_DOALOG;
            tvChgTips.setVisibility(View.INVISIBLE);
            currShowPlayStatus = SHOW_PLAY_STATUS_PLAY;
            isPageEnd = false;
            setPlayStatus(currShowPlayStatus);
            checkControlListener.onTipsDismiss();
        }
    };

    /**
     * One countdown tick, which shows lastTime in seconds before decreasing it. Starting from
     * 3000, the ticks show 3, 2 and 1 at one-second spacing, and lastTime reaches 0. One second
     * later the end runnable runs, about three seconds after showTips.
     */
    private Runnable nextPlayRunnable = new Runnable() {
        @Override
        public void run() {
            tvChgTips.setText(lastTime / 1000 + "秒后播放下一页");
            lastTime -= 1000;
            if (lastTime > 0) {
                handler.postDelayed(nextPlayRunnable, 1000);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Touch slop in pixels; a swipe must move further than this horizontally to count.
     */
    private int minMoveDistance;

    public PictureBookCheckControl(Activity activity, bookCheckControlListener checkControlListener) {
        this.activity = activity;
        this.checkControlListener = checkControlListener;
        minMoveDistance = ViewConfiguration.get(activity).getScaledTouchSlop();
        // init looks up every view through the Activity, so the layout holding these ids must
        // already be set as its content when the controller is built.
        init();
    }

    private void init() {
        rootView = activity.findViewById(R.id.fragment_picture_book_control);
        ivBack = (ImageView) activity.findViewById(R.id.iv_picture_book_control_back);
        tvOrigial = (TextView) activity.findViewById(R.id.tv_picture_book_control_original);
        tvNewWord = (TextView) activity.findViewById(R.id.tv_picture_book_control_newword);
        ivStatus = (ImageView) activity.findViewById(R.id.iv_picture_book_control_status);
        tvCurrPage = (TextView) activity.findViewById(R.id.tv_picture_book_control_currpage);
        tvTotal = (TextView) activity.findViewById(R.id.tv_picture_book_control_total);
        tvChgTips = (TextView) activity.findViewById(R.id.tv_picture_book_control_tips);
        tvReadAgain = (TextView) activity.findViewById(R.id.tv_picture_book_control_readagain);
        tvToAnswer = (TextView) activity.findViewById(R.id.tv_picture_book_to_answer);
        llEndTips = (LinearLayout) activity.findViewById(R.id.ll_picture_book_control_end);
        ivToAnswer = (ImageView) activity.findViewById(R.id.iv_picture_book_control_toanswer);

        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every state except PLAY moves to PLAY, and PLAY moves to PAUSE. The listener
                // receives the new state before the icon is changed below.
                switch (currShowPlayStatus) {
                    case SHOW_PLAY_STATUS_INIT:
                        currShowPlayStatus = SHOW_PLAY_STATUS_PLAY;
                        checkControlListener.onClickStatus(currShowPlayStatus);
                        break;
                    case SHOW_PLAY_STATUS_PLAY:
                        currShowPlayStatus = SHOW_PLAY_STATUS_PAUSE;
                        checkControlListener.onClickStatus(currShowPlayStatus);
                        break;
                    case SHOW_PLAY_STATUS_PAUSE:
                        currShowPlayStatus = SHOW_PLAY_STATUS_PLAY;
                        checkControlListener.onClickStatus(currShowPlayStatus);
                        break;
                    case SHOW_PLAY_STATUS_STOP:
                        currShowPlayStatus = SHOW_PLAY_STATUS_PLAY;
                        checkControlListener.onClickStatus(currShowPlayStatus);
                        // Tapping replay while the countdown is still running drops the countdown,
                        // so the page does not also advance on its own.
                        if (isPageEnd) {
                            tvChgTips.setVisibility(View.INVISIBLE);
                            handler.removeCallbacksAndMessages(null);
                            isPageEnd = false;
                        }
                        if (llEndTips.getVisibility() == View.VISIBLE) {
                            llEndTips.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case SHOW_PLAY_STATUS_RESTART:
                        currShowPlayStatus = SHOW_PLAY_STATUS_PLAY;
                        checkControlListener.onClickStatus(currShowPlayStatus);
                        break;
                }
                setPlayStatus(currShowPlayStatus);
                // Runs on every tap, so any pending countdown or end step is cancelled once the
                // user picks a state by hand.
                handler.removeCallbacksAndMessages(null);
            }
        });

        tvOrigial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkControlListener.onClickOriginal();
            }
        });

        tvNewWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkControlListener.onClickNewWord();
            }
        });

        tvToAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkControlListener.onClick2Answer();
            }
        });

        ivToAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkControlListener.onClick2Answer();
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClick();
            }
        });
        // Detects horizontal swipes on the overlay. Returning false on DOWN and MOVE lets the
        // View's own touch handling go on, so plain taps still reach the click listener. Returning
        // true on a swipe's UP consumes that event, so the swipe does not also count as a tap.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Adds up the absolute step between consecutive MOVE events, so the total
                        // measures path length rather than net displacement. Motion back and forth
                        // still counts.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        // Direction comes only from the latest MOVE: a finger moving left reports
                        // FOCUS_RIGHT, and one moving right reports FOCUS_LEFT.
                        if (event.getX() < DownX) {
                            direction = View.FOCUS_RIGHT;
                        } else {
                            direction = View.FOCUS_LEFT;
                        }
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A gesture counts as a swipe only if it lasts over 50 ms and its
                        // horizontal path beats both the touch slop and the vertical path. For
                        // example, 40 px across and 10 px down passes when the slop is smaller
                        // than 40.
                        if (System.currentTimeMillis() - currentMS > 50) {
                            if (moveX > minMoveDistance && moveX > moveY) {
                                checkControlListener.onMove(direction);
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvReadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkControlListener.onReadAgain();
                llEndTips.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Swipe tracking state, reset on each ACTION_DOWN; direction starts as FOCUS_RIGHT until a
     * MOVE sets it.
     */
    float DownX, DownY, moveX, moveY;
    long currentMS;
    int direction = View.FOCUS_RIGHT;

    /**
     * Resets the overlay after a page change. It shows the play icon in INIT state, removes the
     * end panel, cancels both countdown runnables, shows the controls and hides the tip.
     */
    public void setMoveInfo() {
        setPlayStatus(SHOW_PLAY_STATUS_INIT);
        llEndTips.setVisibility(View.GONE);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(nextPlayRunnable);
        isPageEnd = false;
        setShowDetail(View.VISIBLE, View.GONE);
        lastTime = TIME_4_DISMISS_DOALOG;
    }

    public void hideBottomAnswer() {
        ivToAnswer.setVisibility(View.GONE);
    }
    public void showBottomAnswer() {
        ivToAnswer.setVisibility(View.VISIBLE);
    }

    public void showReadAgainView() {
        llEndTips.setVisibility(View.VISIBLE);
    }

    /**
     * A tap on the overlay toggles the controls; ivBack stands in for whether they are shown now.
     * The tip keeps its own visibility, and taps are ignored while the end panel is visible.
     */
    public void onRootClick() {
        if (llEndTips.getVisibility() == View.VISIBLE) {
            return;
        }
        if (ivBack.getVisibility() == View.VISIBLE) {
            setShowDetail(View.INVISIBLE, tvChgTips.getVisibility());
        } else {
            setShowDetail(View.VISIBLE, tvChgTips.getVisibility());
        }
    }

    /**
     * Applies one visibility to all the controls, and a separate one to the tip. The original-text
     * button changes only when isShowOrigin is set, and the bottom answer icon only when isRead is
     * set; otherwise they keep their last state.
     */
    public void setShowDetail(int visibility, int chgVisible) {
        tvNewWord.setVisibility(visibility);
        if (isShowOrigin) {
            tvOrigial.setVisibility(visibility);
        }
        tvTotal.setVisibility(visibility);
        tvCurrPage.setVisibility(visibility);
        ivBack.setVisibility(visibility);
        ivStatus.setVisibility(visibility);
        tvChgTips.setVisibility(chgVisible);
        if (isRead) {
            ivToAnswer.setVisibility(visibility);
        }
    }

    /**
     * Turning the option off hides the button right away. Turning it on does not show it until
     * setShowDetail next runs.
     */
    public void setShowOrigin(boolean isShowOrigin) {
        this.isShowOrigin = isShowOrigin;
        if (!isShowOrigin) {
            tvOrigial.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the state as well as changing the icon; a value outside the five constants is stored
     * but leaves the icon unchanged.
     */
    public void setPlayStatus(int playStatus) {
        currShowPlayStatus = playStatus;
        switch (currShowPlayStatus) {
            case SHOW_PLAY_STATUS_INIT:
                ivStatus.setImageResource(R.drawable.icon_picture_book_play);
                break;
            case SHOW_PLAY_STATUS_PLAY:
                ivStatus.setImageResource(R.drawable.icon_picture_book_pause);
                break;
            case SHOW_PLAY_STATUS_PAUSE:
                ivStatus.setImageResource(R.drawable.icon_picture_book_play);
                break;
            case SHOW_PLAY_STATUS_STOP:
                ivStatus.setImageResource(R.drawable.icon_picture_book_replay);
                break;
            case SHOW_PLAY_STATUS_RESTART:
                ivStatus.setImageResource(R.drawable.icon_picture_book_replay);
                break;
        }
    }

    /**
     * Starts the next-page countdown from the first tick straight away. The tip is shown here and
     * its text is set on every tick.
     */
    public void showTips() {
        tvChgTips.setVisibility(View.VISIBLE);
        // Marks the countdown as running, so a replay tap during it knows to hide the tip.
        isPageEnd = true;
        lastTime = TIME_4_DISMISS_DOALOG;
        handler.post(nextPlayRunnable);
    }

    /**
     * Clears every callback posted on the shared handler, which includes both countdown runnables,
     * and removes the tip from the layout.
     */
    public void removeAllCallback() {
        handler.removeCallbacksAndMessages(null);
        isPageEnd = false;
        tvChgTips.setVisibility(View.GONE);
    }

    /**
     * Paired with setTotalPage, which has no separator: page 3 of 10 shows "3/" next to "10",
     * reading 3/10.
     */
    public void setCurrPage(int p) {
        tvCurrPage.setText(p + "/");
    }

    public void setTotalPage(int t) {
        tvTotal.setText(t + "");
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Callbacks fired by the controller. onClickStatus receives the state after a tap, and onMove
     * receives FOCUS_RIGHT for a leftward swipe and FOCUS_LEFT for a rightward one.
     */
    public interface bookCheckControlListener {
        void onClickOriginal();

        void onClickNewWord();

        void onClickStatus(int statusType);

        void onClick2Answer();

        void onTipsDismiss();

        void onReadAgain();

        void onMove(int key);
    }
}

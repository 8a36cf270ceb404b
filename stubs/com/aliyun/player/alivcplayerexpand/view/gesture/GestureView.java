// Stands in for the video player SDK's GestureView (not served by any registry): a see-through
// layer over the video that turns touches into gestures: a sideways drag (seek), an up/down drag on
// the left half (brightness) or the right half (volume), the end of a drag, a tap and a double tap.
package com.aliyun.player.alivcplayerexpand.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.player.alivcplayerexpand.view.interfaces.ViewAction;

public class GestureView extends View implements ViewAction {

    private static final int NONE = 0, HORIZONTAL = 1, LEFT = 2, RIGHT = 3;

    private GestureListener listener;
    private final GestureDetector detector;
    private int dragging = NONE;
    private HideType hideType;

    public GestureView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragging = NONE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent now, float dx, float dy) {
                if (listener == null || down == null) {
                    return false;
                }
                if (dragging == NONE) {
                    if (Math.abs(now.getX() - down.getX()) >= Math.abs(now.getY() - down.getY())) {
                        dragging = HORIZONTAL;
                    } else {
                        dragging = down.getX() < getWidth() / 2f ? LEFT : RIGHT;
                    }
                }
                if (dragging == HORIZONTAL) {
                    listener.onHorizontalDistance(down.getX(), now.getX());
                } else if (dragging == LEFT) {
                    listener.onLeftVerticalDistance(down.getY(), now.getY());
                } else {
                    listener.onRightVerticalDistance(down.getY(), now.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging != NONE) {
            dragging = NONE;
            if (listener != null) {
                listener.onGestureEnd();
            }
        }
        return handled || listener != null;
    }

    public void setOnGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        hideType = null;
    }

    @Override
    public void show() {
        if (hideType == HideType.End) {
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(HideType hideType) {
        if (this.hideType != HideType.End) {
            this.hideType = hideType;
        }
        setVisibility(GONE);
    }

    public interface GestureListener {
        void onHorizontalDistance(float downX, float nowX);

        void onLeftVerticalDistance(float downY, float nowY);

        void onRightVerticalDistance(float downY, float nowY);

        void onGestureEnd();

        void onSingleTap();

        void onDoubleTap();
    }
}

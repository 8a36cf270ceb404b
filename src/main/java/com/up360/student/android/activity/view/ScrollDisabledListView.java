/*
 * A ListView that consumes move events, so the list never scrolls while taps still work. A press
 * that ends over a different row from the one it began on is cancelled.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {
    private int mPosition;
    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollDisabledListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // The row under the finger at touch-down, or INVALID_POSITION when the finger is not
            // over a row; it is compared again on release.
            mPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Returning true without passing the move to super keeps both the list and its rows
            // from seeing drags.
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int mMovePosition = pointToPosition((int)ev.getX(), (int)ev.getY());
            // Lifting over another row clears the pressed highlight and swallows the release, so
            // no item click fires.
            if (mMovePosition != mPosition) {
                setPressed(false);
                invalidate();
                return true;
            }
            super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}

/*
 * A ListView whose finger scrolling can be switched off while taps still work, by swallowing move
 * events before the list or its rows see them.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可禁止手指滚动的 ListView；禁止时仍可点击，代码 setSelection 不受影响
 */
public class MyListView extends ListView {
    private boolean isScrollEnable = true;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        isScrollEnable = scrollEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is consumed, so DOWN and UP still reach the list and item clicks keep
        // working; setSelection is not a touch path and is unaffected.
        if (!isScrollEnable && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

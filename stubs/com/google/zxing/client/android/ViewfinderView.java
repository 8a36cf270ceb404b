// Stand-in for the zxing view finder drawn over the camera preview: dims the screen around a
// centred square frame and reports the frame to its listener on each draw.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

    public interface Listener {
        void onDraw(Rect frame);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The scanning frame: a centred square, 5/8 of the shorter side. */
    public Rect getFramingRect() {
        // Computed from this view's size here; zxing's ViewfinderView takes the frame from its
        // camera manager.
        int w = getWidth();
        int h = getHeight();
        int size = Math.min(w, h) * 5 / 8;
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, w, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFF47CF5B);
        canvas.drawRect(frame, paint);
        if (listener != null) {
            listener.onDraw(frame);
        }
    }
}

/*
 * Adds a clear icon at the right end of an EditText. Focus changes and text changes both decide
 * whether the icon shows: only while focused and non-empty. Tapping in the icon's area empties the
 * text. An optional FocusCallback is told of every focus change.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private FocusCallback mFocusCallback;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Uses a right drawable set in XML if present, and otherwise the system clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is sized to 1.2 times the text size. For example, 40 px text gives a 48 px
        // square icon.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setFocusCallback(FocusCallback focusCallback) {
        mFocusCallback = focusCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on release and only when the icon is showing. Its x must fall between
        // the start of the right padding (which includes the icon) and the plain right padding,
        // which is the icon's horizontal band.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event is still passed on, so normal cursor and focus handling keeps working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (mFocusCallback != null) {
            mFocusCallback.focus(hasFocus);
        }
        // Losing focus always hides the icon. Gaining focus shows it only if there is text.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    /** 只换右侧图标，保留其余三个方向的图标 */
    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is replaced, and the other three compound drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text changes while unfocused, such as setText from code, leave the icon alone.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface FocusCallback {
        void focus(boolean focus);
    }
}

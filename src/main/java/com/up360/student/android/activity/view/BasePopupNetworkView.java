/*
 * Abstract popup for network problems: subclasses choose the content through setType(), and the
 * listener receives retry or cancel.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BasePopupNetworkView extends RelativeLayout {

    protected PopupNetworkInfoListener mListener;

    public BasePopupNetworkView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public abstract void setType(int resId);

    public void setPopupNetworkInfoListener(PopupNetworkInfoListener l) {
        this.mListener = l;
    }

    public interface PopupNetworkInfoListener {
        public void onRetry();
        public void onCancel();
    }
}

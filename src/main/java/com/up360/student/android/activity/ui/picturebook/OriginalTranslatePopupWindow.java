/*
 * Shows a picture book's original text and its translation in a full-screen popup that fades in
 * and out. The popup closes from its close button or a touch outside. The content view is inflated
 * and wired once in the constructor, so setText can be called any time after construction to fill
 * both text views.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.MyDividerItemDecoration;

public class OriginalTranslatePopupWindow extends PopupWindow {
    private final Context mContext;
    private TextView tvOriginal;
    private TextView tvTranslate;
    private int mWidth;
    private int mHeight;

    private ImageView ivClose;

    public OriginalTranslatePopupWindow(Context context){
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        final View contentView = View.inflate(mContext, R.layout.popup_picture_book_original,null);
        tvTranslate = contentView.findViewById(R.id.tv_picture_book_translate);
        tvOriginal = contentView.findViewById(R.id.tv_picture_book_original);
        ivClose = contentView.findViewById(R.id.iv_picture_book_original_close);
        // Fills the whole window; the transparent background leaves all visuals to the inflated
        // layout, and disabling clipping lets the popup extend past the screen's normal bounds.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationFadeUpDown);
        this.setOutsideTouchable(true);
        // Focusable, so the popup takes key and touch input, including dismissal on back press.
        this.setFocusable(true);
        this.setClippingEnabled(false);
        //把视图添加到 悬浮框中
        this.setContentView(contentView);
        //添加分界线
        MyDividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(mContext,DividerItemDecoration.VERTICAL,false);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.line_mental));
        ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 计算悬浮框的高度
     */
    private void calWidthAndHeight(Context context){
        // Width is the full screen width and height is 70% of the screen height: a 1920 px tall
        // display gives (int)(1920 * 0.7) = 1344.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //宽度填充满屏幕
        this.mWidth = displayMetrics.widthPixels;
        //高度为屏幕的 70%
        this.mHeight = (int) (displayMetrics.heightPixels *0.7);
    }


    public void setText(String original, String translate) {
        // Null or empty strings just leave the matching view blank.
        tvOriginal.setText(original);
        tvTranslate.setText(translate);
    }
}

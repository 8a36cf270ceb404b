/*
 * Builds an empty-state panel by inflating a layout into a vertical LinearLayout. It keeps
 * references to the spacer, image and text so callers can fill them in after construction.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;

/**
 * 空数据页：顶部留白、图片和一行提示文字
 */
public class EmptyView extends LinearLayout {
    private View viewSpace;
    private ImageView ivImg;
    private TextView tvContent;

    public EmptyView(Context context) {
        // Delegates so both constructors run the same inflation and view lookups.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing true attaches the layout's children straight to this LinearLayout, and the three
        // lookups below depend on those ids being in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        viewSpace = findViewById(R.id.empty_view_space);
        ivImg = (ImageView) findViewById(R.id.empty_view_img);
        tvContent = (TextView) findViewById(R.id.empty_view_content);
    }

    public void setImg(int resId) {
        ivImg.setImageResource(resId);
        // Shows the image whenever one is set, so the layout's own visibility for it matters only
        // until this is called.
        ivImg.setVisibility(VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Returns the TextView itself so callers can change its styling as well as its text.
     */
    public TextView getContent() {
        return tvContent;
    }

    /** 图片上方的留白，默认隐藏，调用方自己设高度 */
    public View getViewSpace() {
        return viewSpace;
    }
}

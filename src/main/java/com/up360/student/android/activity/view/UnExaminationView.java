/*
 * A RelativeLayout that shows a missed-exam notice with a title, a hint and call text. It inflates
 * its own layout, fills the annotated fields with xUtils injection, and then wires two buttons:
 * one places a phone call and the other hides the whole view.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.utils.Utils;

/**
 * 自定义缺考提示view
 */
public class UnExaminationView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**父布局文件*/
    private View parentView;

    /**标题内容*/
    @ViewInject(R.id.unexamintion_title_text)
    private TextView titleText;

    /**页面提示内容*/
    @ViewInject(R.id.unexamintion_hint_text)
    private TextView pagetHintText;

    /**拨打电话文字提示*/
    @ViewInject(R.id.unexamintion_call_text)
    private TextView callText;

    /**拨打电话按钮*/
    @ViewInject(R.id.unexamintion_call_btn)
    private TextView callBtn;

    /**关闭图片按钮*/
    @ViewInject(R.id.address_book_not_auth_close_img)
    private ImageView closImag;

    /**
     * Only the XML constructor exists, so the view is meant to be declared in layout files.
     */
    public UnExaminationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.view_unexamination, null);
        addView(parentView);
        // Must run before setListener and the setters, which use the injected fields.
        ViewUtils.inject(this);
        setListener();
    }

    /**
     * 初始化监听器
     */
    private void setListener(){
        callBtn.setOnClickListener(this);
        closImag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.unexamintion_call_btn:
                // Dials a fixed number through Utils.callPhone using this view's context.
                Utils.callPhone(context, "055501234");
                break;
            case R.id.address_book_not_auth_close_img:
                // Hides this whole view, not just the image.
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * 设置提示文本内容
     * @param hint
     */
    public void setPagetHintText(String hint){
        pagetHintText.setText(hint);
    }

    /**
     * 设置标题文本内容
     * @param title
     */
    public void setTitle(String title){
        titleText.setText(title);
    }

    /**
     * 提示跳转文本内容
     * @param call
     */
    public void setCallText(String call){
        callText.setText(call);
    }
}

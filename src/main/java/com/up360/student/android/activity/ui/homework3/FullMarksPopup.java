/*
 * A full-screen, transparent, focusable popup that shows how many full marks the student earned
 * this term, with close and share buttons. setData supplies the count and the SharePictureView,
 * and must be called before share is tapped. Sharing renders that view's drawing cache into a
 * bitmap, shows a hidden UPShareView overlay with it, and reports the three stored counters to the
 * optional Listener. The overlay is added in the constructor, after the main layout is looked up.
 */
package com.up360.student.android.activity.ui.homework3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ShareBean;

public class FullMarksPopup extends PopupWindow {

    private View mParentView;

    private Activity mContext;

    private RelativeLayout rlMainLayout;
    private TextView tvNote;
    private ImageView ivClose;
    private UPShareView mShareView;

    private SharePictureView mSharePicture;
    private Listener listener;

    private int studyDays;// 坚持学习天数
    private int allQuestinCount;// 累计题目数
    private int thisHwQuestionCount;// 本次作业题目数

    public FullMarksPopup(Activity context) {
        this(context, null);
    }

    public FullMarksPopup(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.popup_h3_full_marks, null);
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置弹出窗体的View
        this.setContentView(mParentView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // With clipping disabled, the window may extend past the screen edges instead of being
        // constrained to them.
        this.setClippingEnabled(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationFadeUpDown);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mParentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache is enabled, then built, then read, in that order. It stays
                // enabled until the share view's done callback, so the bitmap remains usable while
                // it is saved.
                mSharePicture.setDrawingCacheEnabled(true);
                mSharePicture.buildDrawingCache();
                Bitmap bitmap = mSharePicture.getDrawingCache();
                ShareBean shareBean = new ShareBean();
                // The text fields are left empty, and the shared content is the bitmap passed to
                // setBitmap.
                shareBean.setTitle("");
                shareBean.setUrl("");
                shareBean.setContent("");
                shareBean.setImage("");
                mShareView.setShareContent(shareBean);
                mShareView.setBitmap(bitmap, new UPShareView.DrawingCacheUseListener() {
                    @Override
                    public void done(String filePath) {
                        mSharePicture.setDrawingCacheEnabled(false);
                    }
                });
                mShareView.setVisibility(View.VISIBLE);
                if(listener != null) {
                    // The listener receives studyDays, allQuestinCount and thisHwQuestionCount as
                    // currently stored in the popup.
                    listener.onShare(studyDays, allQuestinCount, thisHwQuestionCount);
                }
            }
        });

        rlMainLayout = (RelativeLayout) mParentView.findViewById(R.id.main_layout);
        tvNote = (TextView) mParentView.findViewById(R.id.note);
        ivClose = (ImageView) mParentView.findViewById(R.id.close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        addShareView();
    }

    public void setData(int count, SharePictureView sharePictureView) {
        mSharePicture = sharePictureView;
        // The count and the following phrase are rendered in the given colour through
        // Html.fromHtml.
        tvNote.setText(Html.fromHtml("本学期已获得<font color=\"#fffc5a\">" + count +"次满分，</font>再接再厉！"));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Adds the share view as a full-size child of the main layout, hidden until share is tapped.
     * rlMainLayout must already be assigned when this runs.
     */
    private void addShareView() {
        mShareView = new UPShareView(mContext, null);
        mShareView.setVisibility(View.GONE);
        rlMainLayout.addView(mShareView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface Listener {
        public void onShare(int studyDays, int allQuestinCount, int thisHwQuestionCount);
    }
}

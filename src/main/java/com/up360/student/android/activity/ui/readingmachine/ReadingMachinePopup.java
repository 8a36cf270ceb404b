/*
 * Shows a popup with an English sentence and an optional Chinese translation, and reports its real
 * height once layout has measured the text. setData sets the text, then waits for global-layout
 * passes on the English view and, if Chinese is shown, the Chinese view. It then passes the summed
 * height and the stored anchor to Listener.onMeasureFinished so the caller can place the popup. A
 * version counter makes measurements from older setData calls stop at their check and report
 * nothing. The close button dismisses the popup and calls onClose.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.utils.UPUtility;

/**
 * 显示英文及中文释义的popup
 */
public class ReadingMachinePopup extends PopupWindow {

    private Context mContext;
    private TextView tvEnglish;
    private TextView tvChinese;
    private ImageView ivClose;
    private View vPopup;
    private Listener mListener;

    private boolean bShowChinese = true;// 是否显示中文
    /**
     * Per-call guards so each setData reports its measurement at most once.
     */
    private boolean bEnglishMeasured = false;
    private boolean bChineseMeasured = false;
    private int mDataVersion = 0;// 每次setData递增，只处理最新一次的测量

    private float mDensity;
    /**
     * Only the four-argument setData updates the anchor; the three-argument form reports the
     * previous anchor, or null if none was ever set.
     */
    private View vAnchor;//所依附的view

    public ReadingMachinePopup(Context context, float density) {
        super(context);
        mContext = context;
        mDensity = density;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_reading_machine, null);
        this.setContentView(view);

        // The popup is given a background drawable.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height wraps the content, so it changes with the text and must be measured after each
        // setData.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tvEnglish = (TextView) view.findViewById(R.id.english);
        tvEnglish.setTypeface(EnglishEntity.getSemiBoldFont(mContext));
        tvChinese = (TextView) view.findViewById(R.id.chinese);
        ivClose = (ImageView) view.findViewById(R.id.close);
        vPopup = view.findViewById(R.id.popup_panel);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    public void setData(View anchor, String english, String chinese, boolean canClose) {
        this.vAnchor = anchor;
        setData(english, chinese, canClose);
    }

    /**
     * The returned height is whatever the panel measured before this text was laid out; the height
     * for the new text arrives later through onMeasureFinished.
     */
    public int setData(final String english, final String chinese, boolean canClose) {
        tvEnglish.setText(english);
        ivClose.setVisibility(canClose ? View.VISIBLE : View.INVISIBLE);
        bEnglishMeasured = false;
        bChineseMeasured = false;
        // For example, two quick calls get versions 1 and 2; when the first call's layout listener
        // fires, mDataVersion is already 2, so it reports nothing.
        final int version = ++mDataVersion;
        //设置内容后，可以获取popup高度，注意测量中英文tv的高度
        ViewTreeObserver vTO = tvEnglish.getViewTreeObserver();
        vTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener removes itself on its first layout pass, so it runs once.
                tvEnglish.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (version == mDataVersion && !bEnglishMeasured) {
                    bEnglishMeasured = true;
                    UPUtility.loge("popupdev", "tvEnglish onGlobalLayout");
                    // The Chinese text is set only after the English view is measured, which needs
                    // a second layout pass before its height is known.
                    if (!TextUtils.isEmpty(chinese) && bShowChinese) {
                        tvChinese.setVisibility(View.VISIBLE);
                        tvChinese.setText(chinese);
                        ViewTreeObserver vTO = tvChinese.getViewTreeObserver();
                        vTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvChinese.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (version == mDataVersion && !bChineseMeasured) {
                                    bChineseMeasured = true;
                                    UPUtility.loge("popupdev", "tvChinese onGlobalLayout");
                                    if (mListener != null) {
                                        UPUtility.loge("popupdev", "englishH/chineseH " + tvEnglish.getMeasuredHeight() + "/" + tvChinese.getMeasuredHeight());
                                        // For example, at density 2 with English 60 px and Chinese
                                        // 40 px, the reported height is 60 + 40 + 62 = 162.
                                        mListener.onMeasureFinished(vAnchor, tvEnglish.getMeasuredHeight() + tvChinese.getMeasuredHeight() + (int)(31 * mDensity));
                                    }
                                }
                            }
                        });
                    } else {
                        // Clearing the text keeps a later setChineseVisible(true) from showing an
                        // old translation.
                        tvChinese.setVisibility(View.GONE);
                        tvChinese.setText("");
                        if (mListener != null) {
                            UPUtility.loge("popupdev", "englishH " + tvEnglish.getMeasuredHeight());
                            mListener.onMeasureFinished(vAnchor, tvEnglish.getMeasuredHeight() + (int) (31 * mDensity));
                        }
                    }
                }
            }
        });
        return vPopup.getMeasuredHeight();
    }

    public interface Listener {
        void onClose();
        void onMeasureFinished(View anchorView, int popupHeight);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Visibility changes now only when Chinese text is present; the flag also decides whether the
     * next setData shows Chinese.
     */
    public void setChineseVisible(boolean show) {
        bShowChinese = show;
        if (!TextUtils.isEmpty(tvChinese.getText())) {
            tvChinese.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only calls the PopupWindow version.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}

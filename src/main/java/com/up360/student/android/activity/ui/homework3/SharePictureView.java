/*
 * A share card that shows the user's avatar and name, today's date and three counters. Callers
 * fill it through setUserInfo and setShareInfo after construction.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.utils.DateShowUtils;

public class SharePictureView extends RelativeLayout {

    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvDays;
    private TextView tvTotal;
    private TextView tvCount;
    private View mParentView;
    private BitmapUtils bitmapUtils;

    public SharePictureView(Context context) {
       this(context, null);
    }

    public SharePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_share_picture, null);
        addView(mParentView);
        civHead = (CircleImageView)mParentView.findViewById(R.id.head);
        tvName = (TextView)mParentView.findViewById(R.id.name);
        tvDate = (TextView)mParentView.findViewById(R.id.date);
        tvDays = (TextView)mParentView.findViewById(R.id.days);
        tvTotal = (TextView)mParentView.findViewById(R.id.total);
        tvCount = (TextView)mParentView.findViewById(R.id.count);
        bitmapUtils = new BitmapUtils(context);
        // The same default head picture serves as the loading placeholder and as the failed-load
        // image, so the avatar slot shows a head in both cases.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
    }

    public void setUserInfo(String headUrl, String name) {
        bitmapUtils.display(civHead, headUrl);
        tvName.setText(name);
    }

    public void setShareInfo(int days, int total, int count) {
        // The date always comes from the current time at the moment of the call, not from any
        // parameter.
        tvDate.setText(DateShowUtils.df_CN_y_M_d.format(System.currentTimeMillis()));
        // Concatenating with an empty string turns the int into text. Passing the int itself to
        // setText would be read as a string resource id.
        tvDays.setText(days + "");
        tvTotal.setText(total + "");
        tvCount.setText(count + "");
    }

}

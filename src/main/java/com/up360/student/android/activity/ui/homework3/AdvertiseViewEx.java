/*
 * Lays out ads as rows of rounded image tiles, three per row on typical screens, inside the
 * inflated main layout. The constructor records the screen width, and setData rebuilds all rows
 * from it. Each tile is a square one third of the screen width minus 70 dp, loaded through
 * BitmapUtils with a shared placeholder, and a tap passes its ad to the Callback.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class AdvertiseViewEx extends LinearLayout {

    private View mParentView;
    private int widthScreen = 0;
    private Context context;
    private BitmapUtils bitmapUtils;
    private LinearLayout llMainLayout;
    private Callback mCallback;

    public AdvertiseViewEx(Context context) {
        this(context, null);
    }

    public AdvertiseViewEx(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_ui_h3_advertises_ex, null);
        addView(mParentView);
        llMainLayout = (LinearLayout)mParentView.findViewById(R.id.main_layout);
        WindowManager wm = (WindowManager)getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, fixed at construction and used for both tile size and row
        // wrapping.
        widthScreen = wm.getDefaultDisplay().getWidth();
    }

    public void setData(ArrayList<AdvertiseBean> ads) {
        initModuleView(ads, llMainLayout);
    }

    private void initModuleView(ArrayList<AdvertiseBean> ads, LinearLayout llModule) {
        // A null list returns without clearing the old tiles; an empty list leaves one empty row.
        if (ads == null) {
            return;
        }
        llModule.removeAllViews();
        LinearLayout ll = createLine();
        llModule.addView(ll);
        int margin70px = DesUtils.dip2px(context, 70);
        // For a 1080 px screen at density 3, 70 dp is 210 px, so each tile is 290 px wide.
        float imgWidth = (float) (widthScreen - margin70px) / 3;
        // Dividing and multiplying by 400 leaves the width unchanged, so tiles are square.
        float imgeHeight = imgWidth / 400 * 400;
        float density = context
                .getResources().getDisplayMetrics().density;
        int lineWidth = 0;
        for (int i = 0; i < ads.size(); i++) {
            RoundAngleImageView imageView = new RoundAngleImageView(context);
            int roundWH = (int) (8.0f * density);
            imageView.setRoundHeight(roundWH);
            imageView.setRoundWidth(roundWH);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tile except the first in each group of three gets a 10 dp gap on its left.
            if (i % 3 != 0) {
                params.leftMargin = DesUtils.dip2px(context, 10);
            }
            params.width = (int) imgWidth;
            params.height = (int) imgeHeight;
            imageView.setLayoutParams(params);
            final AdvertiseBean ad = ads.get(i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCallback != null) {
                        mCallback.onAdClick(ad);
                    }
                }
            });
            bitmapUtils.display(imageView, ads.get(i).getBgImage());
            // Only tile widths are counted, not gaps; at 1080 px, three tiles sum to 870 and a
            // fourth would reach 1160, so it starts a new row. Any screen wider than 280 dp wraps
            // after three tiles.
            if (lineWidth + imgWidth > widthScreen) {
                ll = createLine();
                llModule.addView(ll);
                lineWidth = 0;
            }
            lineWidth += imgWidth;
            ll.addView(imageView);
        }
    }

    /**
     * Builds an empty horizontal row with a 10 dp top margin, separating it from the row above.
     */
    private LinearLayout createLine() {
        int margin10px = DesUtils.dip2px(context, 10);
        LinearLayout lineLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin10px;
        lineLayout.setLayoutParams(params);
        return lineLayout;
    }

    public interface Callback{
        public void onAdClick(AdvertiseBean ad);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}

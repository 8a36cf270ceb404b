/*
 * Shows an activity notification as a full-size popup: the notification layout is inflated into
 * this view, stretched to fill it, and its root container stays hidden until an image loads.
 * setImageView loads the image, measures it against the display and picks one of two layouts: the
 * image at natural size with a close button inside it, or a full-window container with its own
 * close button. Clicks on either close button report 0 to the inherited listener, and clicks on
 * the image or the full-window container report 1. A failed load leaves the popup hidden.
 */
package com.up360.student.android.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.BasePopupScoreView;
import com.up360.student.android.bean.ActivityNotificationBean;

/**
 * Function： 活动通知
 */
public class ActivityNotificationView extends BasePopupScoreView {
    //图片view
    private ImageView img ;
    //关闭按钮2
    private ImageView close2;
    //关闭按钮1
    private ImageView close1 ;
    //撑开图片容器
    private RelativeLayout img_layout,img_layout2;
    //activity 根view
    private View mNotificationView;
    //根布局根布局(控制可见性)
    private RelativeLayout notification_main;
    //图片加载框架
    private BitmapUtils bitmapUtils;

    //activity 上下文
    private Context context;
    //传递过来的bean
    private ActivityNotificationBean bean;

    public ActivityNotificationView(Context context, AttributeSet attrs) {
        // The default style argument is 0, and init runs only after the parent is built.
        super(context, attrs, 0);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with a null root drops the layout root's own size, so width and height are
        // forced to MATCH_PARENT below; the cast assumes addView gave it RelativeLayout params.
        mNotificationView = LayoutInflater.from(context).inflate(R.layout.view_main_activity_notification, null);
        addView(mNotificationView);
        //初始化图片加载框架
        bitmapUtils = new BitmapUtils(context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNotificationView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mNotificationView.setLayoutParams(params);

        //初始化控件
        loadViewLayout();
        //设置监听事件
        setListener();
    }

    /**
     * 重写父类方法
     * @param noteScore
     * @param noteFullScore
     * @param oldNoteStr
     * @param newNoteStr
     */
    @Override
    public void showScoreAndNote(int noteScore, int noteFullScore, String oldNoteStr, String newNoteStr) {

    }

    //简单的点击事件类型监听器
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This field's initializer runs before the constructor body, so the listener exists
            // when init calls setListener.
            switch (v.getId()){
                //关闭按钮1的关闭事件
                case R.id.img_close1:
                    // Both close buttons report the same code, 0.
                    mListener.onClick(0);
                    break;
                //关闭按钮2的关闭事件
                case R.id.img_close2:
                    mListener.onClick(0);
                    break;
                //中间图片的点击事件
                case R.id.img_layout:
                    // R.id.img_layout is the id bound to img_layout2, the full-window container,
                    // not to the img_layout field.
                    mListener.onClick(1);
                    break;
                case R.id.activity_notification_img:
                    mListener.onClick(1);
                    break;
            }
        }
    };

    /**
     * 设置监听事件
     */
    private void setListener() {
        //当点击活动通知图片的时候
        img.setOnClickListener(clickListener);
        //当点击关闭按钮1的时候
        close1.setOnClickListener(clickListener);
        //当点击关闭按钮2的时候
        close2.setOnClickListener(clickListener);
        img_layout2.setOnClickListener(clickListener);
    }

    /**
     * 初始化控件
     */
    private void loadViewLayout() {
        //图片控件
        img = (ImageView) mNotificationView.findViewById(R.id.activity_notification_img);
        //关闭按钮2
        close2 = (ImageView) mNotificationView.findViewById(R.id.img_close2);
        //关闭按钮1
        close1 = (ImageView) mNotificationView.findViewById(R.id.img_close1);
        //图片容器1
        img_layout = (RelativeLayout) mNotificationView.findViewById(R.id.activity_notification_img_layout);
        //图片容器2
        img_layout2 = (RelativeLayout) mNotificationView.findViewById(R.id.img_layout);
        //根布局
        notification_main = (RelativeLayout) mNotificationView.findViewById(R.id.notification_main);
        // Hidden until a load in setImageView succeeds, so nothing half-built is shown.
        notification_main.setVisibility(View.GONE);
    }

    /**
     * 设置图片及其他相关
     * @param url
     */
    public void setImageView(String url){
        //加载图片
        bitmapUtils.display(img, url, new BitmapLoadCallBack<ImageView>() {
            //加载完成
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                //window默认显示
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                //获取window  width
                int width = display.getWidth();
                //获取window  height
                int height = display.getHeight();
                //加载图片
                imageView.setImageBitmap(bitmap);
                //尝试去测量图片的宽高
                img_layout.measure(0, 0);
                //图片宽度
                int img_width = img_layout.getMeasuredWidth();
                //图片高度
                int img_height = img_layout.getMeasuredHeight();
                //如果图片宽高都没有超过window的宽高，图片不做拉伸
                if (width > img_width && height > img_height) {
                    // measure(0, 0) gives the container its natural size, and both sides must be
                    // strictly smaller than the display to take this branch. Example: on a
                    // 1080x1920 display, a 600x800 image fits, and at density 3 the close button
                    // gets a left margin of 600 - 90 = 510 px and a top margin of 30 px.
                    close2.setVisibility(View.VISIBLE);
                    close1.setVisibility(View.GONE);
                    img_layout.setVisibility(View.VISIBLE);
                    img_layout2.setVisibility(View.GONE);
                    //关闭按钮在图片内更改位置
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //设置边距
                    params.setMargins(img_width - dip2px(30),dip2px(10),0,0);
                    // New params replace any position from the layout, so the button sits only by
                    // these margins near the image's top right corner.
                    close2.setLayoutParams(params);
                    //置于父控件最顶层
                    close2.bringToFront();
                } else {
                    //如果超过宽高，图片则铺满window
                    bitmapUtils.display(img_layout2,s);
                    // Reached when either side is equal to or larger than the display, e.g. a
                    // width of exactly 1080 on a 1080 px screen; the same url is loaded again into
                    // img_layout2.
                    close1.setVisibility(View.VISIBLE);
                    close2.setVisibility(View.GONE);
                    img_layout.setVisibility(View.GONE);
                    img_layout2.setVisibility(View.VISIBLE);
                }
                //手动设置显示
                notification_main.setVisibility(View.VISIBLE);
            }
            //加载失败
            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
            }
        });

    }

    /**
     * dp转换px
     * @param dp
     * @return
     */
    public int dip2px(float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 30 dp at density 2.75 gives 82.5 + 0.5 =
        // 83.
        return (int)(dp*scale + 0.5f);
    }
    public void setActivityNotificationBean(ActivityNotificationBean bean){
        this.bean = bean;
    }

}

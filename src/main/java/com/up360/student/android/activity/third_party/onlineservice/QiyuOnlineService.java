/*
 * Implements IOnlineService with the Qiyu Unicorn customer-service SDK. init must run first: it
 * creates the BitmapUtils loader that serves the SDK's image requests and records whether
 * Unicorn.init succeeded, which logout checks. setVisitorInfo pushes the avatar into the UI
 * options and sends the user id plus a JSON array of key/value entries built from QiyuUserInfo
 * beans. openOnlineService opens the chat screen only when the SDK reports the service available.
 */
package com.up360.student.android.activity.third_party.onlineservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class QiyuOnlineService implements IOnlineService {

    /**
     * Holds the result of Unicorn.init; it is false until init runs, so logout does nothing before
     * a successful init.
     */
    private boolean isInit;
    private String appKey = "YOUR_QIYU_APP_KEY";
    private BitmapUtils bitmapUtils;
    private ImageView mImageView;

    @Override
    public void init(Context context) {
        bitmapUtils = new BitmapUtils(context);
        // A throwaway ImageView that serves only as a display target, so BitmapUtils can hand the
        // bitmap to the SDK listener. Each load gets its own view built from this one's context.
        mImageView = new ImageView(context);
        // The anonymous loader routes the SDK's image requests to xUtils BitmapUtils.
        isInit = Unicorn.init(context, appKey, options(), new UnicornImageLoader() {
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                return null;
            }

            @Override
            public void loadImage(String uri, final int width, final int height, final ImageLoaderListener listener) {
                bitmapUtils.display(new ImageView(mImageView.getContext()), uri, new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String loadedUri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // The decoded bitmap is forwarded to the SDK listener, which may be null.
                        if (listener != null)
                            listener.onLoadComplete(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View container, String failedUri, Drawable drawable) {

                    }
                });
            }
        });
    }

    /**
     * 打开七鱼在线客服
     *
     * @param context
     * @param title       客服窗口标题
     * @param sourceUrl   访客来源页面地址
     * @param sourceTitle 访客来源页面标题
     */
    @Override
    public void openOnlineService(Context context, String title, String sourceUrl, String sourceTitle) {
        ConsultSource consultSource = new ConsultSource(sourceUrl, sourceTitle, "custom information string");
        SessionLifeCycleOptions sessionLifeCycleOptions = new SessionLifeCycleOptions();
        // The visitor cannot end the session from the chat screen but may leave the waiting queue.
        sessionLifeCycleOptions
                .setCanCloseSession(false)
                .setCanQuitQueue(true);
        consultSource.sessionLifeCycleOptions = sessionLifeCycleOptions;
        // When the SDK reports the service unavailable, the call does nothing and the caller gets
        // no feedback.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(context, title, consultSource);
        }
    }

    @Override
    public void setVisitorInfo(VisitorInfo info) {
        // A fresh YSFOptions carrying only the right-side avatar is passed to updateOptions; a
        // null info throws NullPointerException here.
        YSFOptions ysfOptions = new YSFOptions();
        ysfOptions.uiCustomization = new UICustomization();
        ysfOptions.uiCustomization.rightAvatar = info.getAvatar();
        Unicorn.updateOptions(ysfOptions);

        YSFUserInfo visitorInfo = new YSFUserInfo();
        visitorInfo.userId = info.getUid();

        // Each QiyuUserInfo becomes one object in the JSON array, which fastjson serializes
        // through its getters.
        QiyuUserInfo qiyuAvatarInfo = new QiyuUserInfo();
        qiyuAvatarInfo.setKey("avatar");
        qiyuAvatarInfo.setValue(info.getAvatar());
        JSONArray mUserInfoDataArray = new JSONArray();
        mUserInfoDataArray.add(qiyuAvatarInfo);

        QiyuUserInfo qiyuPhoneInfo = new QiyuUserInfo();
        qiyuPhoneInfo.setKey("mobile_phone");
        qiyuPhoneInfo.setValue(info.getPhone());
        mUserInfoDataArray.add(qiyuPhoneInfo);

        QiyuUserInfo qiyuAccountInfo = new QiyuUserInfo();
        qiyuAccountInfo.setKey("account");
        // Only the account entry gets an explicit index and a display label; the other entries
        // keep index 0 and no label.
        qiyuAccountInfo.setIndex(0);
        qiyuAccountInfo.setLabel("账号");
        qiyuAccountInfo.setValue(info.getAccount());
        mUserInfoDataArray.add(qiyuAccountInfo);

        QiyuUserInfo qiyuRealnameInfo = new QiyuUserInfo();
        qiyuRealnameInfo.setKey("real_name");
        qiyuRealnameInfo.setValue(info.getReal_name());
        mUserInfoDataArray.add(qiyuRealnameInfo);

        // 设置用户自定义信息
        visitorInfo.data = mUserInfoDataArray.toJSONString();

        Unicorn.setUserInfo(visitorInfo);
    }

    @Override
    public void logout() {
        // logout does nothing unless init ran and Unicorn.init succeeded.
        if (isInit) {
            Unicorn.logout();
        }
    }

    /**
     * Bean for one user-info entry; href is never set in this class.
     */
    class QiyuUserInfo {
        private int index;
        private String key;
        private String value;
        private String label;
        private String href;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }

    /**
     * 配置对象。
     *
     * @return 配置参数对象
     */
    private YSFOptions options() {
        // Only a default status-bar notification config is set on the options.
        YSFOptions ysfOptions = new YSFOptions();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        ysfOptions.statusBarNotificationConfig = config;

        return ysfOptions;
    }
}

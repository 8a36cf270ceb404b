/*
 * Shares a ShareBean to a platform picked by a string key, through the Umeng ShareAction API, or
 * for SMS by opening the messaging app. share() maps the key to a SHARE_MEDIA and stores the bean.
 * It then either calls initShareData at once or, when there is no URL but there is an image, first
 * downloads the image on a worker thread whose message to handler calls initShareData later.
 * initShareData chooses a link, text, remote-image or local-file share, and every one of these
 * reports to shareListener. shareListener forwards the start and the outcome to the optional
 * Listener and recycles any downloaded bitmap. mShareType and mShareBean are fields so that the
 * deferred path shares with the values from the latest share() call.
 */
package com.up360.student.android.activity.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ShareManager {

    /**
     * Both callbacks receive platform.name() of the SHARE_MEDIA constant, for example "WEIXIN" or
     * "QZONE", not the key passed to share().
     */
    public interface Listener{
        public void onStart(String shareMedia);

        public void onShared(boolean isSuccess, String shareMedia);
    }

    private Activity mContext;
    /**
     * Only a recognized key reassigns this, so an unknown or null key reuses the type from the
     * previous call, or QQ on the first call.
     */
    private SHARE_MEDIA mShareType = SHARE_MEDIA.QQ;
    private ShareBean mShareBean;
    private Listener mListener;

    public ShareManager(Activity context) {
        this.mContext = context;
    }

    /**
     * Keys are matched with case-sensitive equals on the literal, so a null shareType matches
     * nothing and leaves mShareType unchanged.
     */
    public void share(ShareBean bean, String shareType) {
        if ("WechatSession".equals(shareType)) {
            mShareType = SHARE_MEDIA.WEIXIN;
        } else if ("WechatTimeline".equals(shareType)) {
            mShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("QQ".equals(shareType)) {
            mShareType = SHARE_MEDIA.QQ;
        } else if ("Sms".equals(shareType)) {
            mShareType = SHARE_MEDIA.SMS;
        } else if ("Sina".equals(shareType)) {
            mShareType = SHARE_MEDIA.SINA;
        } else if ("Tencent".equals(shareType)) {
            mShareType = SHARE_MEDIA.TENCENT;
        } else if ("Qzone".equals(shareType)) {
            mShareType = SHARE_MEDIA.QZONE;
        } else if ("DingDing".equals(shareType)) {
            mShareType = SHARE_MEDIA.DINGTALK;
        }

        mShareBean = bean;

        // SMS skips the share SDK, so shareListener and the Listener get no callbacks for it.
        if (mShareType == SHARE_MEDIA.SMS) {
            try{
                //跳转到发信息页面，同时带上内容
                Intent intent = new Intent(Intent.ACTION_VIEW);
                //设置短信内容
                intent.setType("vnd.android-dir/mms-sms");
                // The body is the content, one space, then the short URL rather than the full one;
                // a null field shows as "null".
                intent.putExtra("sms_body", mShareBean.getContent() + " " + mShareBean.getUrlShort());
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when, for example, no installed activity handles the intent and
                // startActivity throws.
                ToastUtil.show(mContext, "您的设备不支持发送短信！");
            }
        } else if (mShareType == SHARE_MEDIA.QZONE) {
            // Qzone gets placeholder text when an image has no content. This branch never
            // downloads, so a remote image reaches initShareData as an address only.
            if (TextUtils.isEmpty(mShareBean.getContent()) &&
                    !TextUtils.isEmpty(mShareBean.getImage())) {
                mShareBean.setContent("图片");
            }
            initShareData(mShareType);
        } else {
            // A download is needed only when the image itself will be shared, which initShareData
            // does only when the URL is empty.
            if (TextUtils.isEmpty(mShareBean.getUrl()) && !TextUtils.isEmpty(mShareBean.getImage())) {
                new Thread(networkTask).start();
            } else {
                initShareData(mShareType);
            }
        }
    }

    /**
     * A non-empty URL always wins and is shared as a web link; otherwise a remote image is shared
     * from the downloaded bitmap or its address, a local one as a file, and with no image the text alone.
     */
    private void initShareData(SHARE_MEDIA shareType) {
        if (!TextUtils.isEmpty(mShareBean.getUrl())) {
            // For TENCENT the link is written into the title text: title "A" and url "u" give
            // "A点击链接【u】  ".
            if (shareType == SHARE_MEDIA.TENCENT) {
                shareUrl(shareType, mShareBean.getUrl(), mShareBean.getImage(), mShareBean.getTitle()
                        + "点击链接【" + mShareBean.getUrl() + "】  ", mShareBean.getContent());
            } else {
                shareUrl(shareType, mShareBean.getUrl(), mShareBean.getImage(), mShareBean.getTitle(), mShareBean.getContent());
            }
        } else if (TextUtils.isEmpty(mShareBean.getImage())) {
            new ShareAction(mContext).withText(mShareBean.getContent())
                    .setPlatform(shareType).setCallback(shareListener).share();
        } else if (URLUtil.isNetworkUrl(mShareBean.getImage())) {
            // bitmap is non-null only after the download path ran and decoding succeeded;
            // otherwise the SDK is given the address string.
            UMImage image = bitmap != null ? new UMImage(mContext, bitmap)
                    : new UMImage(mContext, mShareBean.getImage());
            new ShareAction(mContext).withMedia(image)
                    .setPlatform(shareType).setCallback(shareListener).share();
        } else {
            shareImageLocal(shareType, new File(mShareBean.getImage()));
        }
    }

    /**
     * Written by networkTask on the worker thread, read by initShareData through handler, and
     * recycled by shareListener.
     */
    Bitmap bitmap;
    /**
     * Runs on a separate thread because Android throws NetworkOnMainThreadException for network
     * I/O on the main thread. If an exception is thrown, no message is sent, so this share call
     * ends without sharing.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(mShareBean.getImage());
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream can return null for undecodable data; the share still proceeds
                // because initShareData then falls back to the image address.
                bitmap = BitmapFactory.decodeStream(is);
                // The message's what value is not read by handleMessage; the message only moves
                // control back to handler's thread.
                handler.sendEmptyMessage(1);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * ShareManager, so initShareData runs there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initShareData(mShareType);
        }
    };

    public void shareImageLocal(SHARE_MEDIA shareType,File file) {
        UMImage thumb = new UMImage(mContext, file);
        ShareAction action = new ShareAction(mContext).withMedia(thumb)
                .setPlatform(shareType).setCallback(shareListener);
        action.share();
    }

    /**
     * The thumbnail is attached only for a non-empty imgUrl, which is handed to UMImage as an
     * address string.
     */
    public void shareUrl(SHARE_MEDIA shareType,String url, String imgUrl, String title, String content) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        if (!TextUtils.isEmpty(imgUrl)) {
            UMImage image = new UMImage(mContext, imgUrl);//网络图片
            web.setThumb(image);  //缩略图
        }
        web.setDescription(content);//描述
        new ShareAction(mContext).withMedia(web)
                .setPlatform(shareType)
                .setCallback(shareListener)
                .share();
    }

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if(mListener != null){
                mListener.onStart(platform.name());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(mListener != null){
                mListener.onShared(true, platform.name());
            }
            // After any outcome, the downloaded pixels are freed and the field is cleared so a
            // later text or URL share does not pick up a recycled bitmap.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Unlike a cancel, an error also shows the throwable's message in a long toast before
            // the Listener hears of the failure.
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            if(mListener != null){
                mListener.onShared(false, platform.name());
            }
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(mListener != null){
                mListener.onShared(false, platform.name());
            }
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    };

    /**
     * May be null; every callback checks for that before forwarding.
     */
    public void setListener(Listener listener){
        this.mListener = listener;
    }
}

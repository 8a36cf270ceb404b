/*
 * Builds Umeng share-content objects for Tencent Weibo and Sina Weibo, using the stored context to
 * create the UMImage thumbnails. Each platform has two overloads: the five-argument one hands off
 * to the four-argument one when image is null or empty, which uses the bundled share icon, and
 * otherwise builds the image from the given string. In every case title fills both the share text
 * and the title, and url becomes the target link.
 */
package com.up360.student.android.share;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.up360.student.android.activity.R;

public class Weibo {

    /**
     * Needed to build each UMImage, whether from the drawable resource or from an image string.
     */
    Context context;

    public Weibo(Context context) {
        this.context = context;
    }

    /**
     * 腾讯微博
     * @param title     标题
     * @param text      内容
     * @param url       跳转链接
     */
    public TencentWbShareContent setTencentContent(String title, String text, String url, String video_url) {
        TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
        // The share text is taken from title, not from the text argument.
        tencentWbShareContent.setShareContent(title);
        tencentWbShareContent.setTitle(title);
        tencentWbShareContent.setTargetUrl(url);
        tencentWbShareContent.setShareImage(new UMImage(context, R.drawable.img_share_icon));
        return tencentWbShareContent;
    }

    public TencentWbShareContent setTencentContent(String title, String text, String url, String video_url, String image) {
        // For example, image "" or null returns the four-argument result with the bundled icon;
        // "a.png" builds a UMImage from that string.
        if (TextUtils.isEmpty(image)) {
            return setTencentContent(title, text, url, video_url);
        } else {
            TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
            tencentWbShareContent.setShareContent(title);
            tencentWbShareContent.setTitle(title);
            tencentWbShareContent.setTargetUrl(url);
            tencentWbShareContent.setShareImage(new UMImage(context, image));
            return tencentWbShareContent;
        }
    }

    /**
     * 新浪微博
     * @param title     标题
     * @param text      内容
     * @param url       跳转链接
     */
    public SinaShareContent setSinaContent(String title, String text, String url, String video_url) {
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(title);
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareImage(new UMImage(context, R.drawable.img_share_icon));
        sinaShareContent.setTargetUrl(url);
        return sinaShareContent;
    }

    public SinaShareContent setSinaContent(String title, String text, String url, String video_url, String image) {
        // Same fallback as the Tencent overload: an empty or null image gives the bundled icon.
        if (TextUtils.isEmpty(image)) {
            return setSinaContent(title, text, url, video_url);
        } else {
            SinaShareContent sinaShareContent = new SinaShareContent();
            sinaShareContent.setShareContent(title);
            sinaShareContent.setTitle(title);
            sinaShareContent.setShareImage(new UMImage(context, image));
            sinaShareContent.setTargetUrl(url);
            return sinaShareContent;
        }
    }

}

/*
 * Wraps the DingTalk share SDK: the constructor creates one IDDShareApi for the fixed app id, and
 * each send method builds a content object, places it in a DDMediaMessage inside a
 * SendMessageToDD.Req, and passes it to that shared api. In every send method the toDing flag
 * picks sendReqToDing when true and sendReq when false. checkShareToDingDingValid compares the
 * package name, app id and signature with the constants; no method here calls it, so callers
 * decide whether to run it before sending.
 */
package com.up360.student.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDZhiFuBaoMesseage;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ShareBean;

import java.io.File;

public class Dingding {

    //线上申请的包名、APP_ID与签名
    private static final String ONLINE_PACKAGE_NAME = "com.up360.student.android.activity";
    private static final String ONLINE_APP_ID = "YOUR_DINGTALK_APP_ID";
    private static final String ONLINE_SIGNATURE = "";
    //正在使用的id
    private static final String CURRENT_USING_APP_ID = ONLINE_APP_ID;


    private Context mContext;
    private IDDShareApi iddShareApi;

    public Dingding(Context context) {
        this.mContext = context;
        // The api is created once here and kept in iddShareApi, which every later send or auth
        // call uses.
        iddShareApi = DDShareApiFactory.createDDShareApi(mContext, CURRENT_USING_APP_ID, true);
        // A missing DingTalk app only shows a toast; the object is still built and later calls
        // still go to the api.
        if (!iddShareApi.isDDAppInstalled()) {
            Toast.makeText(mContext, "未安装钉钉，请安装后再分享", Toast.LENGTH_SHORT).show();
        }
    }



    // 登录授权
    public void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "sns_login";
        req.state = "test";

        // The request's required SDK level is compared with the level the installed DingTalk
        // supports; if the app's level is lower, a toast is shown and no request is sent.
        if (req.getSupportVersion() > iddShareApi.getDDSupportAPI()) {
            Toast.makeText(mContext, "钉钉版本过低，不支持登录授权", Toast.LENGTH_SHORT).show();
            return;
        }
        iddShareApi.sendReq(req);
    }

    // 文本分享
    public void sendTextMessage(boolean toDing, String mText) {
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = mText;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = textObject;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }

    /**
     * 校验包名、APP_ID与签名是否与线上申请的一致。
     */
    public boolean checkShareToDingDingValid() {
        // The three checks run in order and stop at the first mismatch, so at most one toast
        // appears and true is returned only when all three match.
        if (!TextUtils.equals(ONLINE_PACKAGE_NAME, mContext.getPackageName())) {
            Toast.makeText(mContext, "包名与线上申请的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.equals(ONLINE_APP_ID, CURRENT_USING_APP_ID)) {
            Toast.makeText(mContext, "APP_ID 与生成的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The MD5 signature of the running package, read through SignatureCheck, must equal the
        // constant exactly.
        if (!TextUtils.equals(ONLINE_SIGNATURE, SignatureCheck.getMD5Signature(mContext, mContext.getPackageName()))) {
            Toast.makeText(mContext, "签名与线上生成的不符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 网页分享
    public void sendWebPageMessage(boolean toDing, ShareBean bean) {
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = bean.getUrl();
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageObject;
        mediaMessage.mTitle = bean.getTitle();
        mediaMessage.mContent = bean.getContent();

        //设置小图
        if (TextUtils.isEmpty(bean.getImage())) {
            mediaMessage.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_share_icon));
        } else {
            mediaMessage.mThumbUrl = bean.getImage();
        }

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }

    /**
     * Wraps the caller's bitmap in an image message and then recycles it, so the caller must not
     * draw that bitmap after this call; a null bitmap skips recycling.
     */
    public void sendByteImage(boolean toDing, Bitmap bitmap) {
        DDImageMessage imageMessage = new DDImageMessage(bitmap);
        if (bitmap != null) {
            bitmap.recycle();// 尽快回收bitmap
        }
        DDMediaMessage ddMediaMessage = new DDMediaMessage();
        ddMediaMessage.mMediaObject = imageMessage;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = ddMediaMessage;

        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }

    // 图片分享（网络图片）
    public void sendOnlineImage(boolean toDing) {
        // The image is sent by its network address in mImageUrl instead of by pixel data.
        DDImageMessage imageMessage = new DDImageMessage();
        String url = "https://img-download.pchome.net/download/1k1/ut/5a/ouzdgm-1dzc.jpg";
        imageMessage.mImageUrl = url;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageMessage;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }

    // 图片分享（本地图片）
    public void sendLocalImage(boolean toDing) {
        String path = "/storage/emulated/0/Android/data/com.alibaba.android.rimet/cache/outter_share/4AEC3689513A9FA35177B83009490937.jpg";
        File file = new File(path);
        // If the fixed path has no file, a long toast shows the path and the method returns before
        // any request is built.
        if (!file.exists()) {
            Toast.makeText(mContext, "no pic" + " path = " + path, Toast.LENGTH_LONG).show();
            return;
        }

        DDImageMessage imageMessage = new DDImageMessage();
        imageMessage.mImagePath =
                path;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageMessage;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;


        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }

    // 支付宝红包
    public void sendZFBMessage(boolean toDing) {
        // Builds a DDZhiFuBaoMesseage with a fixed link, title, description and thumbnail URL,
        // then sends it like the other messages.
        DDZhiFuBaoMesseage zhiFuBaoMesseage = new DDZhiFuBaoMesseage();
        zhiFuBaoMesseage.mUrl = "http://www.baidu.com";
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = zhiFuBaoMesseage;
        mediaMessage.mTitle = "支付宝红包标题这是一个很长很长的标题";
        mediaMessage.mContent = "支付宝红包内容描述";
        mediaMessage.mThumbUrl = "https://t.alipayobjects.com/images/rmsweb/T1vs0gXXhlXXXXXXXX.jpg";
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (toDing){
            iddShareApi.sendReqToDing(req);
        }else {
            iddShareApi.sendReq(req);
        }
    }


}

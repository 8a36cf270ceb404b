/*
 * Shows a grid of sharing channels over the current screen and sends the content of a ShareBean to
 * the tapped channel, mostly through the UMeng ShareAction API. A caller first calls one of the
 * setShareContent overloads, which stores the bean and fills the grid; a tap then either opens the
 * system SMS composer or goes through initShareData, which tries a web link, a network image, a
 * local image path and finally an in-memory bitmap, in that order. For the channels in the final
 * branch, when there is an image but no link, the image is downloaded on a worker thread and
 * passed back through a Handler before sharing. The bitmap field is shared by all these paths, and
 * the share callback recycles and clears it after every result, error or cancel.
 */
package com.up360.student.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UPShareView extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the platform name once a share has been handed on from initShareData or after a
     * downloaded image; it is set only through setBitmap.
     */
    public interface DrawingCacheUseListener {
        void done(String shareType);
    }

    /**
     * onStart relays the SDK's start event; onShared gets true from a result and false from an
     * error or a cancel, each with the platform name.
     */
    public interface Listener {
        void onShared(boolean isCompleted, String shareType);
        void onStart(String shareType);
    }

    private Activity mContext;
    private ShareBean mShareBean;// 分享的内容
    private Listener mListener;
    /**
     * Starting at -1 means the first setShareContent(bean, style) call with any of 0 to 5 differs
     * from the stored value and builds the grid.
     */
    private int mStyle = -1;// 内容类型：-1 首次使用或者未设置 0自学  1作业分享  2往日作业分享  3评语分享 4签名分享 5个人信息分享邀请码

    private View vMain, mParentView;
    private TextView btnCancel;
    private GridView gvShare;
    private Adapter mAdapter;
    private ShareAction mShareAction;

    /**
     * The list handed to the grid adapter; the eight ShareType fields below are built once in
     * createShareType and reused by every style, so a style only picks and orders them.
     */
    private ArrayList<ShareType> mShareTypes = new ArrayList<ShareType>();
    ShareType stQQ;
    ShareType stWeiXin;
    ShareType stQzone;
    ShareType stWeiXinCircle;
    ShareType stSms;
    ShareType stSina;
    ShareType stTencentWeibo;
    ShareType stDingding;

    public UPShareView(Activity mContext) {
        this(mContext, null);
    }

    public UPShareView(Activity context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        // Inflated with no parent, so the root has no layout params of its own until addView gives
        // it RelativeLayout defaults.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_share, null);
        addView(mParentView);

        // vMain is this view itself, so hiding it dismisses the whole panel, grid and cancel
        // button together.
        this.vMain = this;
        // The params read here are the defaults added by addView, and they are widened so the
        // inflated layout fills this view.
        RelativeLayout.LayoutParams pp = (LayoutParams) mParentView.getLayoutParams();
        pp.height = LayoutParams.MATCH_PARENT;
        pp.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(pp);

        btnCancel = (TextView) mParentView.findViewById(R.id.cancel);
        gvShare = (GridView) mParentView.findViewById(R.id.share_gridview);
        mAdapter = new Adapter(context);
        gvShare.setAdapter(mAdapter);
        // Must run before any setShareContent call, because every overload adds these fields to
        // the list and a null entry would reach the adapter.
        createShareType();
        setListener();
    }

    /**
     * Builds one descriptor per supported channel, pairing the SDK platform constant with its grid
     * icon and label.
     */
    private void createShareType() {
        stQQ = new ShareType();
        stQQ.setType(SHARE_MEDIA.QQ);
        stQQ.setImageResId(R.drawable.share_qq);
        stQQ.setText("QQ好友");

        stWeiXin = new ShareType();
        stWeiXin.setType(SHARE_MEDIA.WEIXIN);
        stWeiXin.setImageResId(R.drawable.share_weixin);
        stWeiXin.setText("微信好友");

        stQzone = new ShareType();
        stQzone.setType(SHARE_MEDIA.QZONE);
        stQzone.setImageResId(R.drawable.share_qzone);
        stQzone.setText("QQ空间");

        stWeiXinCircle = new ShareType();
        stWeiXinCircle.setType(SHARE_MEDIA.WEIXIN_CIRCLE);
        stWeiXinCircle.setImageResId(R.drawable.share_weixin_circle);
        stWeiXinCircle.setText("朋友圈");

        stSms = new ShareType();
        stSms.setType(SHARE_MEDIA.SMS);
        stSms.setImageResId(R.drawable.share_sms);
        stSms.setText("信息");

        stSina = new ShareType();
        stSina.setType(SHARE_MEDIA.SINA);
        stSina.setImageResId(R.drawable.share_weibo);
        stSina.setText("新浪微博");

        stTencentWeibo = new ShareType();
        stTencentWeibo.setType(SHARE_MEDIA.TENCENT);
        stTencentWeibo.setImageResId(R.drawable.share_tengxun_weibo);
        stTencentWeibo.setText("腾讯微博");

        stDingding = new ShareType();
        stDingding.setType(SHARE_MEDIA.DINGTALK);
        stDingding.setImageResId(R.drawable.share_dingding);
        stDingding.setText("钉钉");
    }

    /**
     * 设置分享内容---默认添加QQ好友、微信好友、朋友圈、qq空间
     * @param bean
     */
    public void setShareContent(ShareBean bean) {
        // Style 0 shows WeChat friends, QQ friends, Moments and Qzone, in that order.
        setShareContent(bean, 0);
    }

    /**
     * 设置分享内容
     * @param bean
     * @param style 0自学  1作业分享  2往日作业分享  3评语分享 4签名分享（qq好友 微信好友 朋友圈） 5个人信息（微信 微信朋友圈 qq 钉钉）
     */
    public void setShareContent(ShareBean bean, int style) {
        this.mShareBean = bean;
        // The bean is always replaced, but the grid is rebuilt only when the style changes, so
        // calling twice with the same style keeps the current channel list; a value outside 0 to 5
        // is stored and leaves the list as it was.
        if (mStyle != style) {
            this.mStyle = style;
            switch (style) {
                case 0:
                    mShareTypes.clear();
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stWeiXinCircle);
                    mShareTypes.add(stQzone);
                    break;
                case 1:
                    mShareTypes.clear();
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stWeiXinCircle);
                    mShareTypes.add(stSms);
                    break;
                case 2:
                    mShareTypes.clear();
                    // Only style 2 changes the column count here, for its three channels.
                    gvShare.setNumColumns(3);
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stSms);
                    break;
                case 3:
                    mShareTypes.clear();
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stDingding);
                    mShareTypes.add(stWeiXinCircle);
                    break;
                case 4:
                    mShareTypes.clear();
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stWeiXinCircle);
                    break;
                case 5:
                    mShareTypes.clear();
                    mShareTypes.add(stWeiXin);
                    mShareTypes.add(stWeiXinCircle);
                    mShareTypes.add(stQQ);
                    mShareTypes.add(stDingding);
                    break;
            }
            mAdapter.clearTo(mShareTypes);
        }
    }

    /**
     * 设置分享内容
     * @param bean
     * @param list 渠道集合
     */
    public void setShareContent(ShareBean bean, ArrayList<String> list) {
        // Rebuilds the list on every call and leaves mStyle untouched; unknown names are skipped
        // and repeats add the same channel again, so ["QQ", "Sina", "x", "QQ"] shows QQ, Sina and
        // QQ.
        this.mShareBean = bean;
        mShareTypes.clear();
        for(int i = 0; i < list.size(); i++){
            String type = list.get(i);
            if("WechatSession".equals(type)){
                mShareTypes.add(stWeiXin);
            }else if("WechatTimeline".equals(type)){
                mShareTypes.add(stWeiXinCircle);
            }else if("QQ".equals(type)){
                mShareTypes.add(stQQ);
            }else if("Sms".equals(type)){
                mShareTypes.add(stSms);
            }else if("Sina".equals(type)){
                mShareTypes.add(stSina);
            }else if("Tencent".equals(type)){
                mShareTypes.add(stTencentWeibo);
            }else if("Qzone".equals(type)){
                mShareTypes.add(stQzone);
            }else if("DingDing".equals(type)){
                mShareTypes.add(stDingding);
            }
        }
        mAdapter.clearTo(mShareTypes);
    }

    private void setListener() {
        btnCancel.setOnClickListener(this);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without a bean there is nothing to share, so the tap only shows a toast and the
                // panel stays open.
                if (mShareBean == null) {
                    Toast.makeText(mContext, "YOU should SET Share Content by setShareContent(ShareBean)", Toast.LENGTH_LONG).show();
                    return;
                }

                ShareType st = (ShareType) mAdapter.getItem(i);
                LogUtil.e("sharedebug", "share type = " + st.text + " URL is =" + mShareBean.getUrl() + "===" + st.getType() + "----" + mShareBean.getImage());
                // 处理内容
                if (st.getType() == SHARE_MEDIA.SMS) {
                    try {
                        //调用系统发信息
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("sms_body", mShareBean.getContent() + " " + mShareBean.getUrlShort());//短信内容
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(mContext, "您的设备不支持发送短信！");
                    }
                } else if (st.getType() == SHARE_MEDIA.QZONE) {
                    // 处理内容
                    if (TextUtils.isEmpty(mShareBean.getContent()) && !TextUtils.isEmpty(mShareBean.getImage())) {
                        mShareBean.setContent("图片");
                    }
                    initShareData(st.getType());
                } else if (st.getType() == SHARE_MEDIA.QQ) {
                    // 处理内容
                    if (TextUtils.isEmpty(mShareBean.getContent()) && !TextUtils.isEmpty(mShareBean.getImage())) {
                        mShareBean.setContent("图片");
                    }
                    initShareData(st.getType());
                } else if (st.getType() == SHARE_MEDIA.DINGTALK) {
                    initShareData(st.getType());
                } else {
                    // 具体某个平台分享
                    if (mShareBean != null) {
                        // The download path runs only when there is no link but an image is
                        // present; for example url "" with an http image on WeChat starts the
                        // thread, while a non-empty url goes straight to initShareData. shareMedia
                        // records the platform for the Handler.
                        if (TextUtils.isEmpty(mShareBean.getUrl()) && !TextUtils.isEmpty(mShareBean.getImage())) {
                            shareMedia = st.getType();
                            // 启动线程，下载图片后再分享
                            new Thread(networkTask).start();
                        } else {
                            initShareData(st.getType());
                        }
                    }
                }
                // The panel is hidden as soon as the tap is dispatched, before any download or SDK
                // share finishes.
                vMain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Written by share, setBitmap and the download thread, read by the Handler and initShareData,
     * and recycled then set to null by the share callback.
     */
    Bitmap bitmap = null;
    /**
     * Holds the platform chosen for a pending download; it is set just before the thread starts.
     */
    SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;

    // 子线程
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            try {
                URL url = new URL(mShareBean.getImage());
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                handler.sendEmptyMessage(1);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created with no looper argument, so it runs on the thread that constructs the view, letting
     * the SDK share start from that thread once the download is done.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A failed decode leaves bitmap null, and the share then falls back to initShareData,
            // which uses the image address directly as a network image or file.
            if (bitmap != null) {
                shareImageLocalBitmap(shareMedia, bitmap);
                // shareImageLocalBitmap does not notify this listener, so it is called here to
                // match initShareData.
                if (mDrawingCacheUseListener != null) {
                    mDrawingCacheUseListener.done(shareMedia.name());
                }
            } else {
                initShareData(shareMedia);
            }
        }
    };


    /**
     * 直接分享到某个渠道
     *
     * @param platform
     */
    public void share(final SHARE_MEDIA platform,Bitmap bitmap) {
        // Blank title, link, content and image make every string check in initShareData fail, so a
        // later tap on this view can reach only the bitmap branch, while the bitmap is still held.
        this.bitmap = bitmap;
        mShareBean = new ShareBean();
        mShareBean.setTitle("");
        mShareBean.setUrl("");
        mShareBean.setContent("");
        mShareBean.setImage("");
        UMImage umImage = new UMImage(mContext, bitmap);
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(platform)
                .setCallback(shareListener).share();
    }

    public void setBitmap(Bitmap bitmap,DrawingCacheUseListener drawingCacheUseListener){
        // The bitmap becomes the last fallback in initShareData, and the listener is told when a
        // share has been handed on.
        this.bitmap = bitmap;
        mDrawingCacheUseListener = drawingCacheUseListener;
    }

    private DrawingCacheUseListener mDrawingCacheUseListener;

    public void shareImageLocal(SHARE_MEDIA platform, File file) {
        // Shares a single image read from a local file, with no link or text.
        UMImage umImage = new UMImage(mContext, file);
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(platform)
                .setCallback(shareListener).share();
    }

    public void shareImageLocalBitmap(SHARE_MEDIA platform, Bitmap bitmap) {
        UMImage umimage = new UMImage(mContext, bitmap);// bitmap文件
        // The same bitmap serves as both the image and its thumbnail.
        umimage.setThumb(new UMImage(mContext, bitmap));
        new ShareAction(mContext)
                .withMedia(umimage)
                .setPlatform(platform)
                .setCallback(shareListener).share();
    }

    /**
     * Builds a web card: title and summary are passed as given, and a thumbnail is added only when
     * a thumb address is present.
     */
    public void shareUrl(SHARE_MEDIA platform, String url, String thumb, String title, String summary) {
        UMWeb web = new UMWeb(url);
        // 网络路径分享
        web.setTitle(title);
        if (!TextUtils.isEmpty(thumb)) {
            UMImage umImage = new UMImage(mContext, thumb);// 网络图片
            web.setThumb(umImage); //缩略图
        }
        web.setDescription(summary);

        new ShareAction(mContext)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 根据不同的类型初始化不同的分享内容.
     *
     * @param nst 分享平台
     */
    private void initShareData(SHARE_MEDIA nst) {
        // 分享数据--最先判断url是否为空。
        if (!TextUtils.isEmpty(mShareBean.getUrl())) {
            shareUrl(nst, mShareBean.getUrl(), mShareBean.getImage(), mShareBean.getTitle(), mShareBean.getContent());
        } else if (URLUtil.isNetworkUrl(mShareBean.getImage())) {
            new ShareAction(mContext).withMedia(new UMImage(mContext, mShareBean.getImage()))
                    .setPlatform(nst).setCallback(shareListener).share();
        } else if (!TextUtils.isEmpty(mShareBean.getImage())) {
            shareImageLocal(nst, new File(mShareBean.getImage()));
        } else if (null != bitmap){
            shareImageLocalBitmap(nst,bitmap);
        }
        // Called whichever branch ran, including when nothing was shared.
        if (mDrawingCacheUseListener != null){
            mDrawingCacheUseListener.done(nst.name());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; grid taps use their own
        // listener.
        switch (v.getId()) {
            case R.id.cancel:
                vMain.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills each grid cell with the icon and label of one ShareType.
     */
    class Adapter extends AdapterBase<ShareType> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated only when there is no view to recycle; the holder stored in
            // its tag keeps the two child views so reused cells skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gridview_share, null);
                holder.image = (ImageView) convertView.findViewById(R.id.share_image);
                holder.text = (TextView) convertView.findViewById(R.id.share_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareType st = (ShareType) getItem(position);
            holder.text.setText(st.getText());
            holder.image.setImageResource(st.getImageResId());
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

    /**
     * Every ending, whether result, error or cancel, recycles the shared bitmap and sets it to
     * null, so a bitmap passed through share or setBitmap cannot be used again after one share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (mListener != null){
                mListener.onStart(share_media.name());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onShared(true, platform.name());
            }
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast shows the throwable's message, so an error is reported even when no
            // Listener is set.
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            if (mListener != null) {
                mListener.onShared(false, platform.name());
            }
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onShared(false, platform.name());
            }
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }
    };

    /**
     * One grid entry: the SDK platform, its label and its drawable resource id.
     */
    class ShareType implements Serializable {
        private SHARE_MEDIA type;
        private String text;
        private int imageResId;

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public SHARE_MEDIA getType() {
            return type;
        }

        public void setType(SHARE_MEDIA type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * 分享的回调逻辑处理
     * listener用于刷新界面的接口
     *
     * @param listener 通知具体界面刷新
     */
    public void setListener(Listener listener) {
        // Public overload that only stores the callback; the private no-argument setListener wires
        // the click handlers.
        this.mListener = listener;
    }
}

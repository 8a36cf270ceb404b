/*
 * Shows one home-page module tile as a background image with a name and a description line, and
 * reports taps on the background to a Callback together with the bound module. The constructors
 * inflate one of two layouts and then look up the views, so the click listener can attach to the
 * background. setData sizes the background, chooses its image (a cached file, a local resource, or
 * a download that swaps the image in when it ends) and, for layout type 0, scales the text to the
 * screen width. setCallback must be called for taps to have any effect.
 */
package com.up360.student.android.activity.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleTextView;
import com.up360.student.android.bean.IndexPageBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.utils.DownloadThread;
import com.up360.student.android.utils.UPUtility;

import java.io.File;

public class ModuleView extends LinearLayout {

    private Context context;
    private Callback mCallback;
    private View mParentView;
    private RoundAngleTextView ratvModuleBg;
    private TextView tvModuleName;
    private TextView tvUserNumber;

    private IndexPageBean.ModuleBean moduleBean;

    /**
     * 0 selects view_homepage_module and turns on text sizing by screen width in setData; 1
     * selects view_homepage_module_1 and keeps the layout's own text sizes.
     */
    private int mType = 0;

    /**
     * Font size as a fraction of a 750-unit-wide design: on a 1080 px screen the name gets 1080 *
     * 34 / 750 ≈ 48.96 px and the number gets 1080 * 20 / 750 = 28.8 px.
     */
    private float NAME_TEXT_SIZE_ON_750 = (float) 34/750;
    private float NUMBER_TEXT_SIZE_ON_750 = (float) 20 / 750;


    public ModuleView(Context context) {
        super(context);
        this.context = context;
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_homepage_module, null);
        mType = 0;
        addView(mParentView);
        // loadViewLayout must run before setListener, because the listener is attached to
        // ratvModuleBg, which loadViewLayout finds.
        loadViewLayout();
        setListener();
    }

    public ModuleView(Context context, int type) {
        super(context);
        this.context = context;

        // Any type other than 1 falls back to layout type 0.
        if(type == 1){
            mType = 1;
            mParentView = LayoutInflater.from(context).inflate(R.layout.view_homepage_module_1, null);
        }else {
            mType = 0;
            mParentView = LayoutInflater.from(context).inflate(R.layout.view_homepage_module, null);
        }

        addView(mParentView);
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout(){
        ratvModuleBg = mParentView.findViewById(R.id.module_bg);
        tvModuleName = mParentView.findViewById(R.id.module_name);
        tvUserNumber =  mParentView.findViewById(R.id.user_number);
    }

    private void setListener() {
        ratvModuleBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // moduleBean is null until setData has run, so a tap before then passes null to
                // openModule.
                if (mCallback != null){
                    mCallback.openModule(moduleBean);
                }
            }
        });
    }


    /**
     * The cast requires the background view's parent to be a RelativeLayout; normalWidth and
     * normalHeight are cut to whole pixels.
     */
    public void setData(IndexPageBean.ModuleBean module, float normalWidth, float normalHeight, int screenWidth){

        // 通过逻辑宽度和高度设置背景图的尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratvModuleBg.getLayoutParams();
        layoutParams.width = (int) normalWidth;
        layoutParams.height = (int) normalHeight;
        ratvModuleBg.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(module.getBgImage())){
            // The last four characters of the URL serve as the extension, so a URL ending in
            // "bg.png" gives the file name MD5(url) + ".png".
            String extensionName = module.getBgImage().substring(module.getBgImage().length() - 4);
            String fileName = MD5Util.stringToMD5(module.getBgImage()) + extensionName;
            // When there is no record for the file, the local fallback resource is shown at once,
            // and the download replaces it when it finishes.
            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName)){
                if (module.getBgResLocal() != 0){
                    ratvModuleBg.setBackgroundResource(module.getBgResLocal());
                }
                download(module.getBgImage(), fileName);
            } else {
                String fullName = UPUtility.getFullName(context, fileName);
                File file= new File(fullName);
                // When a record exists but the file is gone, the background is left as it is and
                // no fallback is set.
                if(file.exists()){
                    Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                    ratvModuleBg.setBackground(d);
                }
            }
        } else {
            if (module.getBgResLocal() != 0){
                ratvModuleBg.setBackgroundResource(module.getBgResLocal());
            }
        }

        // For the "youpin_mall" module, the name and description are not set, so the layout's own
        // text stays.
        if (!"youpin_mall".equals(module.getModuleCode())){
            tvModuleName.setText(module.getModuleName());
            if(mType == 0){
                tvModuleName.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * NAME_TEXT_SIZE_ON_750);
            }

            tvUserNumber.setText(module.getModuleDes());
            if(mType == 0){
                tvUserNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * NUMBER_TEXT_SIZE_ON_750);
            }
        }

        // Stored last, so the click listener always forwards the module most recently bound.
        moduleBean = module;
    }

    /**
     * md5 is the derived cache file name; onFinished looks for a file under that same name and
     * leaves the background alone if none is there, and a failure is ignored.
     */
    private void download(String url, final String md5){
        DownloadThread downloadThread = new DownloadThread(context, -1, url, new DownloadThread.Listener() {
            @Override
            public void onStart(int total) {
            }

            @Override
            public void onFinished(int finished) {
                String fullName = UPUtility.getFullName(context, md5);
                File file= new File(fullName);
                if(file.exists()){
                    Drawable d = Drawable.createFromPath(file.getAbsolutePath());
                    ratvModuleBg.setBackground(d);
                }
            }

            @Override
            public void onFailed(int id, String errorMsg) {
            }
        });
        downloadThread.start();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void openModule(IndexPageBean.ModuleBean module);
    }
}

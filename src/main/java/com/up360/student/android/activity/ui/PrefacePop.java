/*
 * A full-screen introduction panel for a course module: it lets the user pick a child, shows
 * module-specific header and content images, and passes close, VIP and child-change actions to a
 * host callback. The constructors inflate and inject the layout, load the children list, and
 * create the presenter. bindData must then be called to choose the child and module; it styles the
 * views and requests the introduction. The answer arrives in mIHomeworkView, which fills in the
 * VIP state and either shows a cached content image or starts a download that records the file
 * name in shared preferences for later calls. A scroll listener fades in the title bar background
 * as the content scrolls.
 */
package com.up360.student.android.activity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.view.ObservableScrollView;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.IntroductionBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DownloadThread;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Visibility is this view's only open/close state: show makes it visible and stores the anchor the
 * child picker is shown against, and hide or the study button sets it to GONE.
 */
public class PrefacePop extends RelativeLayout implements View.OnClickListener {

    @ViewInject(R.id.img_close)
    private ImageView imgClose;
    @ViewInject(R.id.img_vip)
    private ImageView imgVip;
    @ViewInject(R.id.tv_vip)
    private TextView tvVip;
    @ViewInject(R.id.tv_buy)
    private TextView tvBuy;
    @ViewInject(R.id.ll_vip)
    private LinearLayout llVip;
    @ViewInject(R.id.ll_name)
    private LinearLayout llName;
    @ViewInject(R.id.img_content)
    private ImageView imgContent;
    @ViewInject(R.id.img_study)
    private ImageView imgStudy;
    @ViewInject(R.id.img_top)
    private ImageView imgTop;
    @ViewInject(R.id.v_line)
    private View line;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;
    @ViewInject(R.id.rela_buy)
    private RelativeLayout relaBuy;
    @ViewInject(R.id.img_buy)
    private ImageView imgBuy;
    @ViewInject(R.id.tv_study)
    private TextView tvStudy;
    @ViewInject(R.id.rela_study)
    private RelativeLayout relaStudy;
    @ViewInject(R.id.ll_title_right)
    private LinearLayout llTitleRight;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.scrollview)
    private ObservableScrollView mScrollView;
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout relaTitlebar;
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private UserInfoBean currChild;
    /**
     * Created only when there is more than one child; showChgChildDialog checks the same condition
     * before touching it.
     */
    private SelectChildPopupWindow mSCPW;

    private CallBack mCallBack;
    /**
     * Null until show is called; showChgChildDialog uses it as the parent for the picker popup.
     */
    private View anchor;
    public SharedPreferencesUtils mSPU;
    /**
     * Preference keys holding the file name of a downloaded dictation image, one for grade 3 and
     * below and one for grades above 3.
     */
    private static final String SP_NAME_DICTATION_1 = "dictation_1";
    private static final String SP_NAME_DICTATION_2 = "dictation_2";
    private HomeworkPresenterImpl mHomeworkPresenter;
    private IntroductionBean mIntroductionBean;
    /**
     * Set only when an introduction response carries the chinese_dictation module code.
     */
    private String buyUrl;
    private String moduleCode;
    /**
     * Replaced in init by the list from UPUtility, so this empty list only exists during field
     * initialization.
     */
    private ArrayList<UserInfoBean> mChildren = new ArrayList<>();

    public PrefacePop(Context context) {
        super(context);
        init(context);
    }

    public PrefacePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrefacePop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * initView must run first, because view injection is what assigns llName and line before they
     * are hidden here; with a single child there is nothing to switch to, so the name selector is
     * removed.
     */
    private void init(final Context context) {
        mContext = context;
        initView();
        mChildren = UPUtility.getChildrenInfo(context);
        if (mChildren.size() > 0) {
            currChild = mChildren.get(0);
            if (mChildren.size() == 1) {
                llName.setVisibility(GONE);
                line.setVisibility(INVISIBLE);
            }
        }
        // Runs after mChildren is loaded, because it decides from the list size whether the picker
        // exists.
        initSelectChildPop();
        setListener();
        mBitmapUtils = new BitmapUtils(context);
        mBitmapUtils.configDefaultShowOriginal(true);
        mSPU = new SharedPreferencesUtils(mContext);
        // Instance field initializers run before the constructor body, so mIHomeworkView is
        // already assigned when the presenter receives it.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
    }

    /**
     * Picks the child whose id matches userId, keeping the last match; if none matches, currChild
     * stays the first child chosen in init. moduleCode must be non-null because equals is called
     * on it.
     */
    public void bindData(final long userId, String moduleCode) {
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i).getUserId() == userId) {
                currChild = mChildren.get(i);
            }
        }
        tvName.setText(currChild.getRealName() + " ");
        this.moduleCode = moduleCode;
        // Five module codes are recognised; any other code keeps the layout's default title colour
        // and images.
        if (moduleCode.equals("chinese_word")) {
            imgTop.setImageResource(R.drawable.preface_bg_top_character);
            relaTitlebar.setBackgroundColor(getResources().getColor(R.color.character_main_corlor));
        } else if (moduleCode.equals("olympic_math")) {
            relaTitlebar.setBackgroundColor(getResources().getColor(R.color.dictation_main_color));
            imgTop.setImageResource(R.drawable.preface_bg_top_olympics_math);
        } else if (moduleCode.equals("english_click_read")) {
            relaTitlebar.setBackgroundColor(Color.parseColor("#FF6A3E"));
            imgTop.setImageResource(R.drawable.preface_bg_top_english_click_read);
        } else if (moduleCode.equals("picture_book")) {
            relaTitlebar.setBackgroundColor(Color.parseColor("#FF6A3E"));
            imgTop.setImageResource(R.drawable.preface_bg_top_picture_book);
        } else if (moduleCode.equals("chinese_dictation")) {
            relaTitlebar.setBackgroundColor(getResources().getColor(R.color.dictation_main_color));
            imgClose.setImageResource(R.drawable.dictation_index_close);
            imgTop.setImageResource(R.drawable.preface_bg_top_dictation);
            line.setVisibility(INVISIBLE);
            llVip.setVisibility(GONE);
            // For dictation with only one child, the whole right side of the title bar is hidden,
            // not only the name selector.
            if(mChildren.size()==1){
                llTitleRight.setVisibility(GONE);
            }
        }
        // The title bar starts fully transparent over the header image. mutate gives this view its
        // own drawable state, so the alpha change does not affect other users of the same
        // drawable.
        if (relaTitlebar.getBackground() != null) {
            relaTitlebar.getBackground().mutate().setAlpha(0);
        }
        if (moduleCode.equals("chinese_dictation")) {
            setDictationContentImg();
        } else if (moduleCode.equals("chinese_word")) {
            imgContent.setImageResource(R.drawable.preface_bg_character);
        } else if (moduleCode.equals("olympic_math")) {
            imgContent.setImageResource(R.drawable.preface_bg_olympics_math);
        } else if (moduleCode.equals("english_click_read")) {
            imgContent.setImageResource(R.drawable.preface_bg_english_click_read);
        } else if (moduleCode.equals("picture_book")) {
            imgContent.setImageResource(R.drawable.preface_bg_picture_book);
        }
        // The result comes back through mIHomeworkView.onGetIntroduction, which updates the VIP
        // texts and may replace imgContent.
        mHomeworkPresenter.getIntroduction(userId, moduleCode);
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scroll offsets from 11 to 509 map to alpha y/2, for example y=300 gives 150, so
                // the bar is nearly opaque by the upper bound. Offsets of exactly 10 or 510 match
                // no branch and keep the previous alpha.
                if (y < 510 && y > 10) {
                    relaTitlebar.getBackground().mutate().setAlpha(y / 2);
                } else if (y < 10) {
                    relaTitlebar.getBackground().mutate().setAlpha(0);
                } else if (y > 510) {
                    relaTitlebar.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    /**
     * Reads the file name saved by download's onFinished under the grade-specific key. If a name
     * is stored but the file is gone, imgContent is left as it was; the bundled image is used only
     * when no name is stored.
     */
    private void setDictationContentImg() {
        //3年级及以下使用设置1，大于3年级使用设置2
        if (currChild.getGrade() > 3) {
            if (!TextUtils.isEmpty(mSPU.getStringValues(SP_NAME_DICTATION_2))) {
                String name = mSPU.getStringValues(SP_NAME_DICTATION_2);
                String fileName = UPUtility.getFullName(mContext, name);
                File file = new File(fileName);
                if (file.exists()) {
                    mBitmapUtils.display(imgContent, file.getPath());
                }
            } else {
                imgContent.setImageResource(R.drawable.preface_bg_dictation_2);
            }
        } else {
            if (!TextUtils.isEmpty(mSPU.getStringValues(SP_NAME_DICTATION_1))) {
                String name = mSPU.getStringValues(SP_NAME_DICTATION_1);
                String fileName = UPUtility.getFullName(mContext, name);
                File file = new File(fileName);
                if (file.exists()) {
                    mBitmapUtils.display(imgContent, file.getPath());
                }
            } else {
                imgContent.setImageResource(R.drawable.preface_bg_dictation_1);
            }
        }
    }

    public void show(View anchor) {
        this.anchor = anchor;
        setVisibility(VISIBLE);
    }

    private void initView() {
        // Inflated with no parent and then added to this layout, so the layout file's root becomes
        // a child of this RelativeLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop_preface, null);
        ViewUtils.inject(this, view);
        addView(view);
    }

    private void setListener() {
        imgClose.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llName.setOnClickListener(this);
        imgStudy.setOnClickListener(this);
        imgBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The buy image and the VIP row lead to the same callback; the study image only hides the
        // panel and notifies nobody.
        switch (v.getId()) {
            case R.id.img_close:
                if (mCallBack != null) {
                    mCallBack.closeActivity();
                }
                break;
            case R.id.img_buy:
            case R.id.ll_vip:
                if (mCallBack != null) {
                    mCallBack.ToVip();
                }
                break;
            case R.id.ll_name:
                showChgChildDialog(true);
                break;
            case R.id.img_study:
                hide();
                break;
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Runs on a separate thread with position -1; start and failure are ignored, so a failed
     * download simply leaves the name unrecorded and the next response tries again.
     */
    private void download(String urlString, final String name) {
        DownloadThread thread = new DownloadThread(mContext, -1, urlString, new DownloadThread.Listener() {

            @Override
            public void onStart(int currentPos) {
            }

            @Override
            public void onFailed(int currentPos, String errorInfo) {
            }

            @Override
            public void onFinished(int currentPos) {
                // Records the file only if it actually exists. For dictation, the name is saved
                // under the grade-specific key that setDictationContentImg reads. The boolean flag
                // keyed by the file name is what onGetIntroduction checks before reusing a cached
                // file. imgContent is not changed here.
                File file = new File(UPUtility.getFullName(mContext, name));
                if (file.exists()) {
                    if (moduleCode.equals("chinese_dictation")) {
                        if (currChild.getGrade() > 3) {
                            mSPU.putStringValues(SP_NAME_DICTATION_2, name);
                        } else {
                            mSPU.putStringValues(SP_NAME_DICTATION_1, name);
                        }
                    } else {
                        mSPU.putStringValues(moduleCode, name);
                    }
                    mSPU.putBooleanValues(name, true);
                }
            }
        });
        thread.start();
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetIntroduction(IntroductionBean entity) {
            super.onGetIntroduction(entity);
            if (entity != null) {
                mIntroductionBean = entity;
                // A permission flag of "1" means the course is already opened; any other value,
                // including null, shows the not-opened texts.
                if ("1".equals(mIntroductionBean.getPermissionFlag())) {
                    imgVip.setImageResource(R.drawable.icon_character_vip_have);
                    tvVip.setText("已开通");
                    tvBuy.setText("课程续费");
                } else {
                    imgVip.setImageResource(R.drawable.icon_character_vip_un);
                    tvVip.setText("未开通");
                    tvBuy.setText("开通课程");
                }
                tvNum.setText(mIntroductionBean.getUsedUserCount() + "位家长选择的理由");
                // The suffix is 8 characters, so a count of up to 7 digits stays under 16
                // characters and uses 18sp; for example, 120 gives 11 characters.
                if (tvNum.getText().length() < 16) {
                    tvNum.setTextSize(18);
                } else {
                    tvNum.setTextSize(16);
                }
                if (mIntroductionBean.getIntroduction() != null) {
                    String img = mIntroductionBean.getIntroduction().getImage();
                    if (!TextUtils.isEmpty(img)) {
                        // Assumes the URL ends in a four-character extension such as ".png". The
                        // cache name is the MD5 of the URL plus that extension, so the same URL
                        // always maps to the same local file.
                        String fileType = img.substring(img.length() - 4);
                        String fileName = MD5Util.stringToMD5(img) + fileType;
                        String fullName = UPUtility.getFullName(mContext, fileName);
                        File file = new File(fullName);
                        // A cached file is reused only when both the preference flag and the file
                        // exist; otherwise it is downloaded again under the same name.
                        if (mSPU.getBooleanValues(fileName,false) && file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            imgContent.setImageBitmap(bitmap);
                        } else {
                            download(img, fileName);
                        }
                    }
                }
                // Only dictation responses change the buy area; for other modules relaBuy keeps
                // its layout default and buyUrl is left untouched.
                if (mIntroductionBean.getModuleCode() != null) {
                    if (mIntroductionBean.getModuleCode().equals("chinese_dictation")) {
                        // A missing introduction is treated as an empty buy URL; an empty buy URL
                        // hides the buy button and widens the study
                        // button.
                        buyUrl = mIntroductionBean.getIntroduction() != null
                                ? mIntroductionBean.getIntroduction().getUrl() : null;
                        if (TextUtils.isEmpty(buyUrl)) {
                            relaBuy.setVisibility(GONE);
                            imgStudy.setImageResource(R.drawable.pop_preface_bg_btn_big);
                        } else {
                            tvBuy.setText("购买听写本");
                            relaBuy.setVisibility(VISIBLE);
                            imgStudy.setImageResource(R.drawable.pop_preface_bg_btn_small);
                        }
                    }
                }
            }
        }
    };
    /**
     * The picker exists only for two or more children. Selecting the current child again does
     * nothing. A different child updates the name, notifies the host, and refetches the
     * introduction for the same moduleCode.
     */
    private void initSelectChildPop() {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(mContext);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int pos) {
                    UserInfoBean clicked = mChildren.get(pos);
                    if (currChild == null || currChild.getUserId() != clicked.getUserId()) {
                        currChild = clicked;
                        tvName.setText(currChild.getRealName() + " ");
                        mSCPW.setCloseImageviewVisibility(true);
                        if (mCallBack != null) {
                            mCallBack.changeChild(clicked);
                        }
                        mHomeworkPresenter.getIntroduction(currChild.getUserId(), moduleCode);
                    }
                }
            });
        }
    }

    /**
     * Null until a chinese_dictation response has been handled, and may be null or empty
     * afterwards.
     */
    public String getBuyUrl() {
        return buyUrl;
    }

    /**
     * The size guard matches initSelectChildPop, so mSCPW is non-null here; show must have set
     * anchor first.
     */
    private void showChgChildDialog(boolean show) {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(show);
            mSCPW.showAtLocation(anchor, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Shrinks uniformly by the smaller of the two ratios so the result fits both limits; for
     * example, 2000x1000 with limits 1000x800 gives ratios 0.5 and 0.8, so it scales by 0.5 to
     * 1000x500. A bitmap that already fits is returned as is and never enlarged.
     */
    public Bitmap decodeSampledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > reqWidth || height > reqHeight) {
            float scaleWidth = ((float) reqWidth) / width;
            float scaleHeight = ((float) reqHeight) / height;
            Matrix matrix = new Matrix();
            if (scaleHeight < scaleWidth) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * Implemented by the host; every call site null-checks mCallBack, so actions are silently
     * dropped until setCallBack is called.
     */
    public interface CallBack {
        void ToVip();

        void closeActivity();

        void changeChild(UserInfoBean childInfoBean);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}

/*
 * A full-screen popup that asks for an image captcha before a message auth code is requested for a
 * phone number. Showing the popup asks UserInfoPresenterImpl for a captcha image, and the
 * presenter answers through iUserInfoView. That callback displays the image and keeps the call
 * value that came with it. When getAuthCode succeeds, the typed code and that call value go to the
 * Listener and the popup closes. setPhoneNumber must be called before the user submits, or submit
 * stops without any request.
 */
package com.up360.student.android.activity.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.presenter.UserInfoPresenterImpl;

public class ValidatePopupWindow extends PopupWindow implements View.OnClickListener
{
    private Context mContext;
    // 图片验证码
    private EditText etValidate;
    // 显示图片验证码
    private ImageView ivValidate;
    // 手机号码
    private String mPhoneNumber;

    private Button cancel;
    private Button submit;

    /**
     * Holds the trimmed captcha text from the last submit. It is handed to the listener only once
     * the presenter reports success.
     */
    private String imageCode;
    /**
     * Holds the value delivered with the most recent captcha image. It is kept so it can travel
     * back to the listener alongside the typed code.
     */
    private String mCall;

    // 回调
    private Listener listener;
    // http请求
    private UserInfoPresenterImpl userInfoPresenter;
    // 图片请求
    private BitmapUtils bitmapUtils;

    public interface Listener
    {
        /**
         * authCode receives the image code the user typed, not a code returned by the server.
         */
        void onGetMsgAuthCodeSuccess(String authCode, String mCall);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public ValidatePopupWindow(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
        setlistener();
    }

    public void setPhoneNumber(String phoneNumbe)
    {
        this.mPhoneNumber = phoneNumbe;
    }

    private void initView()
    {
        View view = View.inflate(mContext, R.layout.view_popup_validate, null);
        setContentView(view);
        // Focusable so the EditText inside the popup can receive keyboard input.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_img_authcode_fail);

        etValidate = (EditText)view.findViewById(R.id.popup_validate_et);
        ivValidate = (ImageView)view.findViewById(R.id.popup_validate_img);
        cancel = (Button)view.findViewById(R.id.popup_validate_cancel);
        submit = (Button)view.findViewById(R.id.popup_validate_submit);

        userInfoPresenter = new UserInfoPresenterImpl(mContext, iUserInfoView);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
        // Every showing requests a new captcha, so reopening the popup never shows a stale image.
        userInfoPresenter.getVerifyImage();

    }

    private void setlistener()
    {
        ivValidate.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0)
    {

        switch (arg0.getId())
        {

        case R.id.popup_validate_img:
            // Tapping the image clears the input and loads a new captcha, since an answer typed
            // for the old image would no longer match.
            etValidate.setText("");
            userInfoPresenter.getVerifyImage();
            break;
        case R.id.popup_validate_cancel:
            etValidate.setText("");
            dismiss();
            break;

        case R.id.popup_validate_submit:
            // With no phone number set, submit only prints to standard output and returns. The
            // user sees no message.
            if (TextUtils.isEmpty(mPhoneNumber))
            {
                System.out.println("需要设置手机号码");
                return;
            }

            imageCode = etValidate.getText().toString().trim();
            if (TextUtils.isEmpty(imageCode))
            {
                Toast.makeText(mContext, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            userInfoPresenter.getAuthCode(mPhoneNumber, imageCode);
            break;

        }
    }

    private IUserInfoView iUserInfoView = new IUserInfoView()
    {

        @Override
        public void setAuthCode()
        {
            // With no listener registered, the popup still clears its input and dismisses on
            // success.
            if (listener != null)
            {
                listener.onGetMsgAuthCodeSuccess(imageCode, mCall);
            }
            etValidate.setText("");
            dismiss();
        }

        @Override
        public void setVerifyImage(String bfProjectId, String call)
        {
            // The value arriving as bfProjectId is what gets loaded as the image source. Failed
            // loads fall back to the image configured in initView.
            bitmapUtils.display(ivValidate, bfProjectId);
            mCall = call;
        }

        @Override
        public void getVerifyImageFailed()
        {
            ivValidate.setImageResource(R.drawable.load_img_authcode_fail);
        }

        @Override
        public void showError()
        {
            // On an error, only the input is cleared. The popup stays open and keeps the current
            // captcha image.
            etValidate.setText("");
        }
    };
}

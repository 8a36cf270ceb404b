/*
 * Collects a written feedback message and an optional screenshot, then sends them through the
 * user-info and homework presenters. The text watcher and onClick keep the message to 10–300
 * trimmed characters. Adding an image runs a chooser, then a camera or storage permission step,
 * then a camera or gallery activity, and onActivityResult records the result in picturePath.
 * submitFeedback sends the text at once when no image is set; otherwise it uploads the image first
 * and sends the text with the returned URL from the upload callback. A successful response shown
 * by handleMessage closes the screen.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.DialogListviewAdapter;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.familytoshcool.FNoticeShowBigImageActivity;
import com.up360.student.android.activity.ui.mine2.SingleChoiceAdapter;
import com.up360.student.android.activity.ui.mine2.SingleSelectedPopView;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

public class MFeedBackActivity extends PermissionBaseActivity implements View.OnClickListener {

    private static final int SELECT_CAREMA = 0;
    private static final int SELECT_ALBUM = 1;

    @ViewInject(R.id.feedback_edit)
    private EditText feedBackEditText;
    @ViewInject(R.id.feedback_count_text)
    private TextView countTextView;
    @ViewInject(R.id.feedback_image)
    private ImageView imageView;
    @ViewInject(R.id.feedback_submit_btn)
    private Button submitButton;
    @ViewInject(R.id.linear_1)
    private LinearLayout linear1;
    @ViewInject(R.id.linear_2)
    private LinearLayout linear2;
    @ViewInject(R.id.tv_close)
    private TextView tvClose;
    private SingleSelectedPopView selectedPopView;
    private ListView dialogListview;
    private View dialogView;
    /**
     * An empty string means no image is attached; onClick, onActivityResult and submitFeedback all
     * test for it.
     */
    private String picturePath = "";
    /**
     * Set by takePhoto and read back in onActivityResult for request 256 to rebuild the saved
     * photo's path.
     */
    private String fileName;
    private UserInfoPresenterImpl userInfoPresenter;
    private HomeworkPresenterImpl homeworkPresenter;
    /**
     * Holds the trimmed text from the last submit, because the upload callback sends it later.
     */
    private String conent;
    private ArrayList<String> dialogContentList = new ArrayList<>();
    /**
     * Index of the chooser option waiting for a permission result: 0 camera, 1 album, -1 none
     * pending.
     */
    private int currSelectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText(R.string.feedback);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_gridview_add);
        feedBackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed length, as the submit check does, so the hint and the button's
                // look match what submitting accepts; for example 25 characters show 275 remaining
                // and a fully opaque button.
                if (s.toString().trim().length() >= 10) {
                    countTextView.setText("你还可以输入" + (300 - s.toString().trim().length()) + "字");
                    submitButton.setAlpha(1f);
                } else {
                    countTextView.setText("至少输入10个字");
                    submitButton.setAlpha(0.3f);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void setListener() {
        imageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        dialogContentList.add("拍照");
        dialogContentList.add("从相册选择");
        dialogContentList.add("取消");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_image:
                // With no image yet, a tap offers a source; with one, it opens the viewer allowing
                // deletion, whose OK result comes back as request 3.
                if ("".equals(picturePath)) {
                    createSelectPicDialog();
                } else {
                    Bundle bd = new Bundle();
                    bd.putString("image", picturePath);
                    bd.putBoolean("isDelete", true);
                    activityIntentUtils.turnToActivityForReuslt(this, FNoticeShowBigImageActivity.class, bd, 3);
                }
                break;
            case R.id.feedback_submit_btn:
                conent = feedBackEditText.getText().toString().trim();
                // The button is only dimmed below 10 characters, not disabled, so the length
                // limits are enforced here.
                if (conent.length() < 10) {
                    ToastUtil.showToast(this, "描述不能少于10字");
                    return;
                }
                if (conent.length() > 300) {
                    ToastUtil.showToast(this, "描述不能超过300字");
                    return;
                }

                submitFeedback();
                break;
            case R.id.tv_close:
                finish();
                break;
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Assumes every message carries a ResponseResult; only a result of 1 counts as success and
        // closes the screen.
        ResponseResult responseResult = (ResponseResult) message.obj;
        if (responseResult.getResult() == 1) {
            ToastUtil.showToast(this, "提交成功，谢谢你的宝贵意见");
            this.finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The viewer returned OK after deletion; the empty path makes the display fall
                    // back to the load-failed image set in loadViewLayout.
                    picturePath = "";
                    bitmapUtils.display(imageView, picturePath);
                    break;
                case 256:
                    // The camera wrote to the file named in takePhoto, so the path is rebuilt from
                    // the same directory and fileName.
                    picturePath = SystemConstants.APP_SDCARD_PATH + "camera/" + fileName;
                    break;
                case 257:
                    Uri uri = data.getData();
                    String uriStr = uri.toString();
                    // A file: URI is kept as a string and cleaned up in submitFeedback; other URIs
                    // are looked up in MediaStore's DATA column for a path.
                    if (uriStr.contains("file:")) {
                        picturePath = uriStr;
                    } else {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            try {
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                // 获取游标第一行
                                if (columnIndex != -1 && cursor.moveToFirst()) {
                                    // 获取选中图片路径
                                    picturePath = cursor.getString(columnIndex);
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                    break;
            }
            // Only a non-empty path is shown, so a cancelled lookup leaves the current image
            // alone.
            if (!"".equals(picturePath)) {
                bitmapUtils.display(imageView, picturePath);
            }
        }
    }

    private void createSelectPicDialog() {
        // The popup is built once and reused, so later taps just show it again.
        if (null == selectedPopView) {
            selectedPopView = new SingleSelectedPopView(context);
            selectedPopView.bindData(dialogContentList);
            selectedPopView.hideAction();
            selectedPopView.setListener(new SingleChoiceAdapter.onSelectedListener() {
                @Override
                public void onSelected(int position) {
                    currSelectIndex = position;
                    // The choice is stored before permissions are asked, because
                    // grantedStoragePermission reads it to decide what to open; the third option
                    // only dismisses.
                    if (position == 0) {
                        requestCaremaPermission();
                    } else if (position == 1) {
                        requestStoragePermission();
                    }
                    selectedPopView.dismiss();
                }
            });
        }
        selectedPopView.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Offers the same three options in a CustomDialog; a tap records the choice and starts the
     * same permission flow as the popup.
     */
    private void createSelectImageDialog() {

        dialogView = inflater.inflate(R.layout.view_popup_list, null);
        dialogListview = (ListView) dialogView.findViewById(R.id.view_popup_listview);
        DialogListviewAdapter adapter = new DialogListviewAdapter(context, dialogContentList);
        dialogListview.setAdapter(adapter);
        final CustomDialog.Builder builder = new CustomDialog.Builder(MFeedBackActivity.this);
        builder.setContentView(dialogView);
        final CustomDialog dialog = builder.create();
        // Showing a dialog on a finishing or destroyed activity fails, so the method returns
        // without showing it.
        if (context.isFinishing())
            return;
        // isDestroyed exists only from API 17, the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (context.isDestroyed())
                return;
        }
        dialog.show();
        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currSelectIndex = position;
                if (position == 0) {
                    requestCaremaPermission();
                } else if (position == 1) {
                    requestStoragePermission();
                }
                builder.dimiss();
            }
        });
    }

    /**
     * @Description: Call photos
     */
    public void takePhoto() {
        // A timestamped name keeps each photo separate; onActivityResult uses fileName to find it.
        fileName = Utils.format.format(new Date()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Make sure the camera directory exists
        File dir = new File(SystemConstants.APP_SDCARD_PATH + "camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(SystemConstants.APP_SDCARD_PATH + "camera/", fileName);
        // The full path is also kept in the shared SystemConstants field for other code to read.
        SystemConstants.takePhotoImgPath = file.getPath();
        Uri uri = Uri.fromFile(file);
        // From API 24 a file: URI cannot be handed to another app, so a FileProvider content URI
        // with a read grant is passed to the camera instead.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.up360.student.android.activity.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 256);
    }

    // 提交反馈
    private void submitFeedback() {
        // Album results may arrive as encoded file: URI strings rather than plain paths, so they
        // are cleaned up before upload.
        if (!TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (!file.exists()) {
                try {
                    // Only decoded when the raw string names no existing file, so a real path
                    // holding a literal '%' is left alone.
                    picturePath = URLDecoder.decode(picturePath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (picturePath.contains("file:")) {
                picturePath = picturePath.substring(5, picturePath.length());
            }
        }
        // No image means the feedback goes out at once with an empty image URL; otherwise sending
        // waits for the upload callback.
        if (TextUtils.isEmpty(picturePath)) {
            userInfoPresenter.feedback("", conent);
        } else {
            homeworkPresenter.uploadImageFile(3, (long) 0, "", "", picturePath, null, true);
        }
    }

    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onUploadImage(PictureBean bean) {
            // Runs after the upload finishes and sends the uploaded image's URL with the saved
            // text.
            userInfoPresenter.feedback(bean.getUrl(), conent);
        }
    };

    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onAdviceFeedback() {
            // After the feedback call succeeds, the input section is hidden and the second section
            // is shown.
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
        }
    };

    private void requestCaremaPermission() {
        cameraTask();
    }

    private void requestStoragePermission() {
        storageTask();
    }

    @Override
    protected void grantedCaremaPermission(int granted) {
        super.grantedCaremaPermission(granted);
        // Camera permission alone is not enough: storage is requested next, and its callback opens
        // the camera.
        if (granted == 1) {
            requestStoragePermission();
        } else {
            ToastUtil.show(context, "拒绝相机权限将无法拍照");
        }
    }

    @Override
    protected void grantedStoragePermission(int granted) {
        super.grantedStoragePermission(granted);
        if (granted == 1) {
            // The stored choice decides the action: the album opens the gallery picker as request
            // 257, the camera goes through takePhoto.
            if (currSelectIndex == 1) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 257);
            } else if (currSelectIndex == 0) {
                takePhoto();
            }
        } else {
            ToastUtil.show(context, "需要存储权限才能打开相册");
            // Refusing storage closes the feedback screen entirely, not just the chooser.
            finish();
        }
        // Cleared whatever the outcome, so a later permission callback cannot repeat an old
        // choice.
        currSelectIndex = -1;
    }
}

/*
 * Gets one photo from the camera or the gallery and shows it. On confirm, it cuts out the centre
 * square, scales it to HEAD_SIZE, and sends it as JPEG bytes to MChangeHeadImgPreviewActivity.
 * Permissions are chained: to take a photo, the camera permission is asked first, and its grant
 * triggers the storage request, whose grant finally opens the camera or the picker. Every failure
 * (a denied permission, a cancelled pick, an unreadable image) goes through finishIfEmpty. That
 * closes the page only when no image is shown yet, so a failed re-choose keeps the earlier image.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 更换头像第一步：按 type（take_photo 拍照 / select_photo 相册）取得图片，显示中间的正方形区域，
 * 确定后把裁出的头像交给 MChangeHeadImgPreviewActivity，operationType 原样传下去。
 */
public class MChangeHeadImgClipActivity extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult filters on; any other result is left to the base class
     * alone.
     */
    private static final int REQUEST_TAKE_PHOTO = 256;
    private static final int REQUEST_SELECT_PHOTO = 257;
    // 头像边长（像素）
    private static final int HEAD_SIZE = 400;
    // 读图时长边不超过此值，避免大图占满内存
    private static final int MAX_DECODE_SIZE = 1280;

    @ViewInject(R.id.iv_clip_head_img)
    private ImageView ivClip;

    @ViewInject(R.id.tv_clip_head_img_rechoose)
    private TextView tvRechoose;

    private TextView tabRightBtn;

    private String operationType;

    /**
     * take_photo means the camera and any other value means the gallery. Re-choosing reuses the
     * same value.
     */
    private String type;

    /**
     * Target file the camera writes into. It is null when this instance did not open the camera,
     * which is why onActivityResult rebuilds the same fixed path.
     */
    private File photoFile;

    /**
     * Stays null until an image decodes; finishIfEmpty and the confirm button both depend on that.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_change_head_img_clip);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("裁剪头像");
        tabRightBtn = getTabRightButton();
        tabRightBtn.setText("确定");
    }

    @Override
    protected void setListener() {
        tabRightBtn.setOnClickListener(this);
        tvRechoose.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        operationType = getIntent().getStringExtra("operationType");
        type = getIntent().getStringExtra("type");
        choosePhoto();
    }

    private void choosePhoto() {
        if ("take_photo".equals(type)) {
            // 拍照还要存储权限，相机权限通过后再申请
            cameraTask();
        } else {
            storageTask();
        }
    }

    @Override
    protected void grantedCaremaPermission(int granted) {
        super.grantedCaremaPermission(granted);
        // Only 1 counts as a grant; any other value is handled as a denial.
        if (granted == 1) {
            storageTask();
        } else {
            ToastUtil.show(context, "拒绝相机权限将无法拍照");
            finishIfEmpty();
        }
    }

    @Override
    protected void grantedStoragePermission(int granted) {
        super.grantedStoragePermission(granted);
        if (granted == 1) {
            if ("take_photo".equals(type)) {
                takePhoto();
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_SELECT_PHOTO);
            }
        } else {
            ToastUtil.show(context, "需要存储权限才能选择图片");
            finishIfEmpty();
        }
    }

    private void takePhoto() {
        File dir = new File(SystemConstants.APP_SDCARD_PATH + "camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Fixed file name, so each new photo overwrites the previous one.
        photoFile = new File(dir, "headImageTake.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(photoFile);
        // API 24 起不能把文件 Uri 交给其他应用
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority has to match the one the app declares for its FileProvider, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.up360.student.android.activity.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finishIfEmpty();
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Both branches give the same file, so a null photoFile still finds the captured
            // photo.
            uri = Uri.fromFile(photoFile != null ? photoFile : new File(SystemConstants.APP_SDCARD_PATH + "camera/", "headImageTake.jpg"));
        } else if (data != null) {
            uri = data.getData();
        }
        // A null URI, for example a picker result with no data, is handled the same way as a
        // decode failure.
        Bitmap decoded = uri == null ? null : decode(uri);
        if (decoded == null) {
            ToastUtil.show(context, "图片读取失败，请重新选择");
            finishIfEmpty();
            return;
        }
        bitmap = decoded;
        ivClip.setImageBitmap(bitmap);
    }

    /**
     * 按采样率读图，长边不超过 MAX_DECODE_SIZE
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample doubles until the long side fits. A 4000x3000 photo gives 4000, 2000 and
            // then 1000, so sample is 4 and the bitmap decodes at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or decode error returns null, which the caller reports as a read failure.
            return null;
        }
    }

    /**
     * 没有取到图片时关闭本页
     */
    private void finishIfEmpty() {
        if (bitmap == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_btn:
                if (bitmap == null) {
                    ToastUtil.show(context, "请先选择图片");
                    return;
                }
                // 取中间的正方形，即界面上显示的区域
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The compressed bytes travel in the Intent, not the Bitmap object.
                head.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent intent = new Intent(context, MChangeHeadImgPreviewActivity.class);
                intent.putExtra("bitmap", out.toByteArray());
                intent.putExtra("operationType", operationType);
                startActivity(intent);
                break;
            case R.id.tv_clip_head_img_rechoose:
                // Re-choosing repeats the same source and permission chain; if it is cancelled,
                // the current image stays.
                choosePhoto();
                break;
            default:
                break;
        }
    }
}

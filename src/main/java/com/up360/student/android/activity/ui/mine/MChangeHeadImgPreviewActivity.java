/*
 * Shows a bitmap passed in by the caller as a full-screen preview and, once the title-bar confirm
 * button is pressed, writes it to a JPEG on external storage and forwards that file path.
 * loadViewLayout reads the "operationType" and "bitmap" extras and shows the decoded image.
 * onClick saves the bitmap through getPicPath, then opens the screen chosen by operationType with
 * the path under the "path" key.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.mine2.ChildDetailActivity;
import com.up360.student.android.activity.ui.mine2.ParentInfoActivity;
import com.up360.student.android.config.SystemConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MChangeHeadImgPreviewActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.change_head_img_preview_img)
    private ImageView previewImage;
    private TextView tabRightBtn;
    private String operationType;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_change_head_img_preview);
        ViewUtils.inject(this);
        loadViewLayout();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        tabRightBtn = getTabRightButton();
        tabRightBtn.setTextSize(18);
        tabRightBtn.setText("确定");
        Intent intent = getIntent();
        // operationType is kept in a field because onClick later uses it to pick the next screen.
        operationType = intent.getStringExtra("operationType");
        if (intent != null) {
            // The "bitmap" extra holds encoded image bytes, which are decoded back into a Bitmap
            // here.
            byte[] bis = intent.getByteArrayExtra("bitmap");
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        }
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setListener() {
        tabRightBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_btn) {
            // The image is written to disk first so that only its file path, not the bitmap,
            // travels in the bundle.
            String picPth = getPicPath(bitmap);
            Bundle bd = new Bundle();
            bd.putString("path", picPth);
            // Only "change_my_head_img" and "change_child_head_img" lead anywhere; for any other
            // value the file is still written but nothing opens.
            if (operationType.equals("change_my_head_img")) {
                activityIntentUtils.turnToNextActivity(ParentInfoActivity.class, bd);
            } else if (operationType.equals("change_child_head_img")) {
                activityIntentUtils.turnToNextActivity(ChildDetailActivity.class, bd);
            }
        }
    }


    public String getPicPath(Bitmap bitmap) {
        String dir = SystemConstants.APP_SDCARD_PATH + "camera/";
        new File(dir).mkdirs();
        // The name is fixed, so each confirm overwrites the same headImage.jpg rather than piling
        // up files.
        String path = SystemConstants.APP_SDCARD_PATH + "camera/" + "headImage.jpg";
        File f = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting, keeping as much detail as the format
            // allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when opening the file failed, so callers get a path whether or
        // not the image was written.
        return path;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

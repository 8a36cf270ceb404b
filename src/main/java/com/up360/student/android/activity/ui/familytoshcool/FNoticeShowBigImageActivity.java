/*
 * Shows one notice image full screen as a zoomable PhotoView, with a single title-bar action
 * chosen by the launching Intent: delete or save to the gallery. The image URL and the delete flag
 * come from extras. The loaded bitmap is kept so that saving writes what is on screen. Tapping the
 * photo closes the screen, and confirming a delete closes it with RESULT_OK and no extras, so the
 * caller has to know which image it opened.
 */
package com.up360.student.android.activity.ui.familytoshcool;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.utils.Utils;

public class FNoticeShowBigImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.show_big_img)
    private PhotoView imageView;
    /**
     * Title bar right button used by both modes; onClick matches its clicks by the
     * title_bar_right_btn id.
     */
    private TextView deleteText;
    /**
     * Set only when loading succeeds and null until then, which keeps the save action from doing
     * anything while the image loads.
     */
    private Bitmap bigImg;
    /**
     * Read from the 'isDelete' extra; false selects save mode.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_notice_show_bigimage);
        // Injection has to run before init() because the setup hooks use imageView.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // deleteText is assigned here and used by setListener and initData, so this hook must run
        // before both of them.
        deleteText = ((TextView) getTabRightButton());
    }

    @Override
    protected void setListener() {
        imageView.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // A tap anywhere on the photo closes the viewer, as does the plain click listener above.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String imgUrl = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key leaves the URL null and the flag false.
            imgUrl = bundle.getString("image");
            isDelete = bundle.getBoolean("isDelete");
        }
        // A failed load shows the default grid image instead of an empty view.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_grid_default);
        bitmapUtils.display(imageView, imgUrl, new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                bigImg = null;
                // Keep the decoded bitmap for the save action, which reads it in onClick.
                bigImg = bitmap;
                FNoticeShowBigImageActivity.this.imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {

            }
        });

        // Delete mode shows only the remove icon with no text. Save mode gets a transparent
        // background and the save-to-album label.
        if (isDelete) {
            deleteText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_remove_green, 0, 0, 0
            );
            deleteText.setText("");
        } else {
            deleteText.setBackgroundColor(Color.TRANSPARENT);
            deleteText.setText("保存到相册");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_big_img:
                finish();
                break;
            case R.id.title_bar_right_btn:
                // In delete mode a tap asks for confirmation. In save mode it saves only once a
                // bitmap has arrived, so taps during loading are ignored.
                if(isDelete){
                    showDeleteDialog();
                }else{
                    if(bigImg != null){
                        Utils.saveImageToGallery(FNoticeShowBigImageActivity.this, bigImg);
                    }
                }
                break;
        }
    }

    private void showDeleteDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View contentView = inflater.inflate(R.layout.dialog_prompt_content_31_19, null);
        TextView msgTxt = (TextView) contentView.findViewById(R.id.msg);
        msgTxt.setText("你确定要删除该照片？");
        builder.setContentView(contentView);


        // set the delete button
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            // Delete reports RESULT_OK with an empty Intent. setResult must come before finish, or
            // the result would not reach the caller.
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                dialog.dismiss();
            }
        }, 1);

        // set the keep button
        builder.setPositiveButton("保留", new DialogInterface.OnClickListener() {
            // Keep only closes the dialog and leaves the viewer open.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);

        final PromptDialog dialog = builder.create();
        // A dialog cannot attach to the window of a finishing or destroyed activity, so it is
        // shown only while the activity is still alive.
        if (!isDestroyed() && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}

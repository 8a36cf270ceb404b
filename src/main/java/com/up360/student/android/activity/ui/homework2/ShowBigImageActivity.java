/*
 * Shows a list of pictures full screen in a ViewPager, one page per picture, with the title
 * showing the current position and the total. mPictures is the one list read by the adapter, the
 * title and the delete action, and mIndex follows the page on screen. In edit mode a title-bar
 * button deletes the current picture after a confirm dialog. Every exit path goes through back(),
 * which in edit mode hands the current list back to the caller.
 */
package com.up360.student.android.activity.ui.homework2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.PictureBean;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看图片列表。
 * Extras: "picture_list" (ArrayList<PictureBean>), "picture_index" (first picture shown) and
 * "is_edit_mode". In edit mode pictures can be deleted, and the remaining list is returned as
 * "picture_list" with RESULT_OK.
 */
public class ShowBigImageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.big_image_viewpager)
    private ViewPager mViewPager;

    /**
     * Filled once from the extras and shrunk only by deleteCurrent; the adapter reads it directly,
     * so any change must be followed by notifyDataSetChanged.
     */
    private ArrayList<PictureBean> mPictures = new ArrayList<PictureBean>();
    private int mIndex;
    private boolean isEditMode;
    private BigImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework2_show_big_image);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                showIndex();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<PictureBean> pictures = (ArrayList<PictureBean>) bundle.getSerializable("picture_list");
            if (pictures != null) {
                mPictures.addAll(pictures);
            }
            mIndex = bundle.getInt("picture_index", 0);
            isEditMode = bundle.getBoolean("is_edit_mode", false);
        }
        // An index outside the list falls back to the first page: 3 pictures with picture_index 5
        // open at 0, and an empty list also ends at 0.
        if (mIndex < 0 || mIndex >= mPictures.size()) {
            mIndex = 0;
        }
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_grid_default);
        mAdapter = new BigImageAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mIndex);
        // Sets the title directly, since selecting the page the pager already shows does not fire
        // onPageSelected.
        showIndex();
        if (isEditMode) {
            showRightBtn("删除");
            tabRightButton.setOnClickListener(this);
        }
    }

    /**
     * Builds the title from the 1-based position, so mIndex 1 of 3 pictures gives "2/3"; with no
     * pictures the title is cleared.
     */
    private void showIndex() {
        if (mPictures.size() > 0) {
            setTitleText((mIndex + 1) + "/" + mPictures.size());
        } else {
            setTitleText("");
        }
    }

    /**
     * 本地图片显示原图路径，已上传的图片显示网络地址（相对地址补全为完整地址）。
     */
    private String getPicturePath(PictureBean pictureBean) {
        // A picture with attachId 0 and a local path is shown from that path; otherwise a url not
        // starting with "http" goes through getFullUrl, and any other url, empty included, is
        // returned as is.
        if (pictureBean.getAttachId() == 0 && !TextUtils.isEmpty(pictureBean.getImagePath())) {
            return pictureBean.getImagePath();
        }
        if (!TextUtils.isEmpty(pictureBean.getUrl()) && !pictureBean.getUrl().startsWith("http")) {
            return pictureBean.getFullUrl();
        }
        return pictureBean.getUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_btn:
                if (mPictures.size() > 0) {
                    showDeleteDialog();
                }
                break;
            default:
                // 点击图片退出浏览
                back();
                break;
        }
    }

    private void showDeleteDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View contentView = inflater.inflate(R.layout.dialog_prompt_content_31_19, null);
        TextView msgTxt = (TextView) contentView.findViewById(R.id.msg);
        msgTxt.setText("你确定要删除该照片？");
        builder.setContentView(contentView);
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCurrent();
            }
        }, 1);
        builder.setPositiveButton("保留", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        PromptDialog dialog = builder.create();
        // No dialog is shown once the activity is finishing or destroyed, since it would have no
        // live window to attach to.
        if (!isDestroyed() && !isFinishing()) {
            dialog.show();
        }
    }

    private void deleteCurrent() {
        // With 3 pictures and mIndex 2, removal leaves 2, mIndex is pulled back to 1 and the title
        // reads "2/2"; deleting from the middle keeps mIndex, which now points at the next
        // picture.
        mPictures.remove(mIndex);
        if (mPictures.size() == 0) {
            // Removing the last picture leaves nothing to show, so the activity closes and returns
            // the empty list.
            back();
            return;
        }
        if (mIndex >= mPictures.size()) {
            mIndex = mPictures.size() - 1;
        }
        // The adapter is notified before setCurrentItem so the pager works with the new count;
        // POSITION_NONE in getItemPosition makes it rebuild every page.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mIndex, false);
        // Needed when mIndex did not change, because then no onPageSelected arrives to refresh the
        // count.
        showIndex();
    }

    private void back() {
        // Outside edit mode no result is set; inside it RESULT_OK is sent even when nothing was
        // deleted.
        if (isEditMode) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("picture_list", mPictures);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void backBtnOnclick(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    class BigImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any picture reaches the default branch of onClick and leaves the viewer.
            imageView.setOnClickListener(ShowBigImageActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = getPicturePath(mPictures.get(position));
            // An empty path leaves the page blank; otherwise bitmapUtils, given a fallback image
            // in initData, loads it into the view.
            if (!TextUtils.isEmpty(path)) {
                bitmapUtils.display(imageView, path);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除图片后重建所有页
            return POSITION_NONE;
        }
    }
}

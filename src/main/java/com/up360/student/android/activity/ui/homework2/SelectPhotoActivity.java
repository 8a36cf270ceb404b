/*
 * Shows the pictures of one album in a selectable grid and returns the selection, including photos
 * chosen before this screen, within a limit. start() passes an index into
 * PhotoAlbumActivity.photosList, the photos already selected and the limit. onCreate resolves the
 * album, resets each picture's selected flag and keeps the incoming selection in mSelectedPhotos.
 * When a cell is bound, an incoming photo whose image path matches that picture is moved out of
 * mSelectedPhotos and onto the picture's selected flag, so the limit check adds both counts.
 * Finishing appends each flagged picture to mSelectedPhotos and returns that list.
 */
package com.up360.student.android.activity.ui.homework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.PhotoAlbumBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.utils.AlbumHelper;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

    private GridView mGridView;
    private AlbumHelper helper;
    private PhotoAlbumBean photoAlbumBean;
    /**
     * Starts empty, so an unresolved album shows an empty grid; otherwise it becomes the album's
     * own imageList.
     */
    private ArrayList<PictureBean> photoList = new ArrayList<>();
    private SelectPhotosAdapter mAdapter;
    /**
     * Photos chosen before this screen that have not yet been matched to a bound picture of this
     * album; matched ones are removed and live on as the picture's selected flag.
     */
    private ArrayList<PictureBean> mSelectedPhotos = new ArrayList<>();
    private int mSelectLimited = 3;
    public final static String EXTRA_SELECTED_PHOTOS = "selected_photos";

    @ViewInject(R.id.preview_photos)
    private TextView preview_photos; //预览
    @ViewInject(R.id.finish_select_photos)
    private TextView finish_select_photos; //完成

    public static void start(Activity activity, int index, ArrayList<PictureBean> selectedPhotos, int limited, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("album_index", index);
        intent.putExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
        intent.putExtra("select_limited", limited);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key reads as 0, the first album; an out-of-range index leaves
            // photoAlbumBean null.
            int index = extras.getInt("album_index");
            if (index >= 0 && index < PhotoAlbumActivity.photosList.size()) {
                photoAlbumBean = PhotoAlbumActivity.photosList.get(index);
            }
            if (photoAlbumBean != null) {
                // This is the same list object held in photosList, so selection flags set here are
                // stored on the shared album beans.
                photoList = (ArrayList<PictureBean>) photoAlbumBean.imageList;
            }
            for (int i = 0; i < photoList.size(); ++i) {
                // Clears flags left from an earlier visit, so only the incoming list and taps on
                // this screen decide what is selected.
                photoList.get(i).setSelected(false);
            }
            mSelectedPhotos.addAll((ArrayList<PictureBean>) extras.getSerializable(EXTRA_SELECTED_PHOTOS));
            // Unlike PhotoAlbumActivity, a missing key here keeps the default of 3.
            mSelectLimited = extras.getInt("select_limited", mSelectLimited);
        }
        // Fills the annotated TextViews that setListener dereferences.
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_select_photos:
                // Appends this album's flagged pictures, including those matched from the incoming
                // list during binding, after the incoming photos that are still unmatched.
                for (int i = 0; i < photoList.size(); ++i) {
                    if (photoList.get(i).isSelected) {
                        mSelectedPhotos.add(photoList.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        this.setTitleText("手机相册");
        mGridView = (GridView) findViewById(R.id.select_photo_gridview);
    }

    @Override
    protected void setListener() {
        finish_select_photos.setOnClickListener(this);
        preview_photos.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        mAdapter = new SelectPhotosAdapter(context);
        mGridView.setAdapter(mAdapter);

        mAdapter.clearTo(photoList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    class SelectPhotosAdapter extends AdapterBase<PictureBean> {

        /**
         * Holder of the most recently bound cell; each getExView call reassigns it before use.
         */
        private ViewHolder holder;
        private BitmapUtils bitmapUtils;

        {
            // An instance initializer, which runs after the AdapterBase constructor and before the
            // body of this constructor.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
        }

        public SelectPhotosAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gridview_select_photo, null);
                holder.photoImageView = (ImageView) convertView.findViewById(R.id.item_grid_select_photo_img);
                holder.selectedImageView = (ImageView) convertView.findViewById(R.id.item_grid_select_photo_isselected_img);
                holder.textView = (TextView) convertView.findViewById(R.id.item_grid_select_photo_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PictureBean bean = getList().get(position);
            // Matches by image path; on a match the picture is flagged and the entry removed, so
            // each incoming photo marks one picture and is counted once. Example: with incoming
            // [a, b] and this cell showing b, the cell is flagged and mSelectedPhotos becomes [a].
            for (int j = 0; j < mSelectedPhotos.size(); ++j) {
                if (bean.getImagePath().equals(mSelectedPhotos.get(j).getImagePath())) {
                    bean.setSelected(true);
                    mSelectedPhotos.remove(j);
                    break;
                }
            }
            bitmapUtils.display(holder.photoImageView, bean.imagePath);

            // The mark is drawn from the picture's flag, so a recycled view shows the state of the
            // picture it now holds.
            if (bean.isSelected) {
                holder.selectedImageView.setImageResource(R.drawable.icon_data_select);
                holder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
            } else {
                holder.selectedImageView.setImageResource(-1);
                holder.textView.setBackgroundColor(0x00000000);
            }

            // A new listener is set on each bind and captures this call's position, so a recycled
            // view acts on the picture it currently shows.
            holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting is refused once the limit is reached; deselecting is always
                    // allowed.
                    if (!getList().get(position).isSelected) {
                        // Handles the case where the unmatched incoming photos alone already reach
                        // the limit.
                        if (mSelectedPhotos.size() == mSelectLimited) {
                            ToastUtil.showToast(context, "最多选择" + mSelectLimited + "张照片!");
                            return;
                        } else {
                            // Counts the flagged pictures in this album, which include matched
                            // incoming photos.
                            int selectedSize = 0;
                            for (int i = 0; i < getList().size(); ++i) {
                                if (getList().get(i).isSelected) {
                                    ++selectedSize;
                                }
                            }
                            // Example: a limit of 3, one unmatched incoming photo and two flagged
                            // pictures give 1 + 2 = 3, so tapping a fourth picture only shows the
                            // toast.
                            if (mSelectedPhotos.size() + selectedSize == mSelectLimited) {
                                ToastUtil.showToast(context, "最多选择" + mSelectLimited + "张照片!");
                                return;
                            }
                        }
                        getList().get(position).setSelected(true);
                    } else {
                        getList().get(position).setSelected(false);
                    }
                    // Updates the tapped cell in place rather than rebinding the grid; the child
                    // index is the position minus the first visible position, and a cell scrolled
                    // out of view yields null and is drawn from its flag when next bound.
                    View selectPhotosItemView = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
                    if (selectPhotosItemView != null) {
                        ImageView isSelectedImageView = (ImageView) selectPhotosItemView.findViewById(R.id.item_grid_select_photo_isselected_img);
                        TextView currentTextView = (TextView) selectPhotosItemView.findViewById(R.id.item_grid_select_photo_text);
                        if (getList().get(position).isSelected) {
                            isSelectedImageView.setImageResource(R.drawable.icon_data_select);
                            currentTextView.setBackgroundResource(R.drawable.bgd_relatly_line);
                        } else {
                            isSelectedImageView.setImageResource(-1);
                            currentTextView.setBackgroundColor(0x00000000);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private ImageView selectedImageView;
            private ImageView photoImageView;
            private TextView textView;
        }

    }

}

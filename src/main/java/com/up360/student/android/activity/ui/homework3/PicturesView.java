/*
 * Displays a grid of picture thumbnails, optionally followed by an "add" tile, and reports taps to
 * a Listener. setData copies the caller's list into mPictures, appends the add tile while there is
 * still room under mMaxSize, picks the column count, then hands the list to PictureAdapter. The
 * adapter sizes each cell from mPictureWidth and mPictureHeight and chooses a local or cloud image
 * source. Item clicks are resolved through the adapter: the add tile calls add() and any other
 * cell calls view(position). setMaxSize should be called before setData, because the limit is only
 * checked there, and taps are ignored while no listener is set.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class PicturesView extends LinearLayout implements View.OnClickListener{

    private View vParent;
    private Context mContext;
    private GridView gvPictures;
    private ImageView ivAdd;
    private PictureAdapter mAdapter;
    private int mMaxSize = 3;
    private Listener mListener;
    private ArrayList<PictureBean> mPictures = new ArrayList<>();
    private int mPictureWidth = 60;
    private int mPictureHeight = 60;

    public PicturesView(Context context) {
        this(context, null);
    }

    public PicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout becomes the single child of this view, then it is stretched to full
        // width and wraps its content height.
        vParent = LayoutInflater.from(mContext).inflate(R.layout.view_pictures, null);
        addView(vParent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vParent.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        vParent.setLayoutParams(params);
        gvPictures = (GridView)vParent.findViewById(R.id.pictures);
        ivAdd = (ImageView)vParent.findViewById(R.id.add_picture);
        ivAdd.setOnClickListener(this);
        gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The add tile is always appended after the real pictures, so the positions
                    // passed to view() line up with the indexes of the list given to setData.
                    if (((PictureBean)(mAdapter.getItem(position))).isLocalAddIcon()) {
                        mListener.add();
                    } else {
                        mListener.view(position);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * width and height are written straight into layout params, so they are pixels. exit_add_icon
     * asks for the trailing add tile, and horSpace and verSpace are the grid gaps.
     */
    public void setData(ArrayList<PictureBean> pictures, int width, int height, int horSpace, int verSpace, boolean exit_add_icon) {
        mPictureWidth = width;
        mPictureHeight = height;
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(mContext);
            gvPictures.setAdapter(mAdapter);
        }
        gvPictures.setVerticalSpacing(verSpace);
        gvPictures.setHorizontalSpacing(horSpace);
        mPictures.clear();
        mPictures.addAll(pictures);
        // With a limit of 3, two pictures become three cells including the add tile, while three
        // pictures get no tile, so the tile does not push the grid past mMaxSize.
        if (exit_add_icon && mPictures.size() < mMaxSize) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setLocalAddIcon(true);
            mPictures.add(pictureBean);
        }
        // Fewer than three cells use one column each, and anything larger is capped at three. For
        // example, two cells give two columns, and four cells give three columns and two rows.
        if (mPictures.size() < 3) {
            gvPictures.setNumColumns(mPictures.size());
        } else {
            gvPictures.setNumColumns(3);
        }
        mAdapter.clearTo(mPictures);
        // Called last, once the adapter holds the final list and both spacings are set.
        UPUtility.setGridViewWidthBasedOnChildren(gvPictures, horSpace, verSpace);
    }

    class PictureAdapter extends AdapterBase<PictureBean> {

        public PictureAdapter(Context context) {
            super(context);
            // These placeholders apply to every picture this adapter displays: one while a load is
            // in progress and a small fallback when the load fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.webimage_loading_fail_image_small);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pictures_image, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (RoundAngleImageView) convertView.findViewById(R.id.image);
                //修改图片的宽度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.image.getLayoutParams();
                // The size is applied only when a row is first inflated. Recycled rows keep the
                // size they were created with, so a later setData with new dimensions affects only
                // newly inflated cells.
                params.width = mPictureWidth;
                params.height = mPictureHeight;

                viewHolder.image.setLayoutParams(params);

                viewHolder.image_frame = (ImageView)convertView.findViewById(R.id.image_frame);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)viewHolder.image_frame.getLayoutParams();
                params1.width = mPictureWidth;
                params1.height = mPictureHeight;
                viewHolder.image_frame.setLayoutParams(params1);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PictureBean pictureBean = getItem(position);
            if (pictureBean.isLocalAddIcon()) {
                viewHolder.image.setImageResource(R.drawable.add_picture);
            } else {
                // In both branches the thumbnail path is preferred, and the full image is used
                // only when the thumbnail string is null or empty.
                if (pictureBean.getAttachId() == 0) {
                    //本地图片
                    if (!TextUtils.isEmpty(pictureBean.getAbbrImgPath())) {
                        bitmapUtils.display(viewHolder.image, pictureBean.getAbbrImgPath());
                    } else {
                        bitmapUtils.display(viewHolder.image, pictureBean.getImagePath());
                    }
                } else {
                    //云端图片
                    if (!TextUtils.isEmpty(pictureBean.getUrlThumb())) {
                        bitmapUtils.display(viewHolder.image, pictureBean.getUrlThumb());
                    } else {
                        bitmapUtils.display(viewHolder.image, pictureBean.getUrl());
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            private RoundAngleImageView image;
            //图片的边框
            private ImageView  image_frame;
        }

    }

    public interface Listener {
        public void add();
        public void view(int position);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only setData reads this value, so a new limit takes effect on the next setData call.
     */
    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
    }



}

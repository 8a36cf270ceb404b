/*
 * Shows attached pictures in a grid, with an optional trailing add tile. setData copies the
 * caller's pictures into mPictures, appends the add placeholder when there is room, picks the
 * column count and resizes the grid to fit. Taps go to the Listener registered with setListener:
 * the add tile and the separate add button call add(), and a real picture calls view() with its
 * grid position. setMaxSize affects only later setData calls, since the limit is read there.
 */
package com.up360.student.android.activity.ui.homework2;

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

public class PictureAttachmentView extends LinearLayout implements View.OnClickListener {

    private View mParentView;
    private GridView mPictureGrid;
    private ImageView mAddPictureBtn;
    private PictureAdapter mPictureAdapter;

    private ArrayList<PictureBean> mPictures = new ArrayList<>();
    /**
     * Number of pictures at which the add tile stops being offered; it is read only in setData.
     */
    private int mMaxSize = 3;

    private Context mContext;

    private Listener mListener;

    public PictureAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Inflated without a parent and then added, so its layout params come from this
        // LinearLayout and are overridden below to full width and wrapped height.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_picture_attachment, null);
        addView(mParentView);

        LayoutParams layoutParams = (LayoutParams) mParentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mParentView.setLayoutParams(layoutParams);

        mPictureGrid = (GridView) mParentView.findViewById(R.id.pictures);
        mAddPictureBtn = (ImageView) mParentView.findViewById(R.id.add_picture);
        mAddPictureBtn.setOnClickListener(this);

        mPictureAdapter = new PictureAdapter(context);
        mPictureGrid.setAdapter(mPictureAdapter);
        mPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mListener != null) {
                    // The add tile is always the last item, so a real picture's position matches
                    // its index in the list given to setData.
                    boolean isAdd = ((PictureBean) mPictureAdapter.getItem(i)).isLocalAddIcon();

                    if (isAdd) {
                        mListener.add();
                    } else {
                        mListener.view(i);
                    }
                }
            }
        });
    }

    public PictureAttachmentView(Context context) {
        this(context, null);
    }

    public void setData(ArrayList<PictureBean> data, boolean isShowAdd) {
        mPictures.clear();
        // Copies into the view's own list, so the placeholder added below never enters the
        // caller's list.
        mPictures.addAll(data);

        // Example: with 2 pictures, a limit of 3 and isShowAdd true, a third item is added as the
        // add tile; with 3 pictures none is added.
        if (isShowAdd && mPictures.size() < mMaxSize) {
            PictureBean addPictureItem = new PictureBean();
            addPictureItem.setLocalAddIcon(true);
            mPictures.add(addPictureItem);
        }

        // The column count equals the item count up to three, so 2 items give 2 columns and 5
        // items give 3.
        if (mPictures.size() < 3) {
            mPictureGrid.setNumColumns(mPictures.size());
        } else {
            mPictureGrid.setNumColumns(3);
        }

        mPictureAdapter.clearTo(mPictures);
        // Ten density-independent pixels converted to screen pixels, e.g. 20 at density 2, passed
        // as both spacing values when the grid is sized to its children.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 10);
        UPUtility.setGridViewWidthBasedOnChildren(mPictureGrid, padding, padding);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.add_picture:
                if (mListener != null) {
                    mListener.add();
                }
                break;
        }
    }

    class PictureAdapter extends AdapterBase<PictureBean> {

        /**
         * Side length in pixels of each square tile, set once in the constructor.
         */
        private int mSize = 0;

        public PictureAdapter(Context context) {
            super(context);

            // Configures the bitmapUtils inherited from AdapterBase with this grid's placeholder
            // images.
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.webimage_loading_fail_image_small);

            float density = context.getResources().getDisplayMetrics().density;
            if(mSize <= 0){
                // The field starts at 0, so this always sets 60 dp, e.g. 180 pixels at density 3.
                mSize = (int) (60*density);
            }
        }

        @Override
        protected View getExView(int position, View v, ViewGroup parent) {
            ViewHolder vh;
            if (v == null) {
                v = inflater.inflate(R.layout.item_gridview_homework_image, null);
                vh = new ViewHolder();
                vh.image = (RoundAngleImageView) v.findViewById(R.id.image);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.image.getLayoutParams();
                // The image and its frame get the same square size so the frame lines up with the
                // picture.
                layoutParams.height = mSize;
                layoutParams.width = mSize;
                vh.image.setLayoutParams(layoutParams);
                vh.image_frame = (ImageView) v.findViewById(R.id.image_frame);
                layoutParams = (RelativeLayout.LayoutParams) vh.image_frame.getLayoutParams();
                layoutParams.height = mSize;
                layoutParams.width = mSize;
                vh.image_frame.setLayoutParams(layoutParams);

                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }

            PictureBean pictureBeean = (PictureBean) getItem(position);

            if (pictureBeean.isLocalAddIcon()) {
                // The add tile shows a fixed drawable instead of loading a picture.
                vh.image.setImageResource(R.drawable.img_gridview_add);
            } else {
                // no attachment id: show the local image
                if (pictureBeean.getAttachId() == 0){
                    if(!TextUtils.isEmpty(pictureBeean.getAbbrImgPath())){
                        // Uses getAbbrImgPath when it is not empty and falls back to the full
                        // image path otherwise.
                        bitmapUtils.display(vh.image, pictureBeean.getAbbrImgPath());
                    } else {
                        bitmapUtils.display(vh.image, pictureBeean.getImagePath());
                    }

                }else{
                    // Remote pictures use the thumbnail URL when it is not empty and fall back to
                    // the full URL otherwise.
                    if(!TextUtils.isEmpty(pictureBeean.getUrlThumb())){
                        bitmapUtils.display(vh.image, pictureBeean.getUrlThumb());
                    } else {
                        bitmapUtils.display(vh.image, pictureBeean.getUrl());
                    }

                }
            }
            return v;
        }

        class ViewHolder {
            private ImageView image_frame;
            private RoundAngleImageView image;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        public void add();
        public void view(int position);
    }

    public void setMaxSize(int maxSize) {
        // Takes effect only at the next setData call.
        mMaxSize = maxSize;
    }
}

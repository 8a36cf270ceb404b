/*
 * Shows a single picture loaded from a URL. newInstance stores the URL in the arguments, and
 * onCreate reads it into pictureUrl. onCreateView then inflates the layout, injects ivPicture and
 * calls init. initData draws the URL into ivPicture with xUtils BitmapUtils. The fragment
 * lifecycle runs onCreate before onCreateView, so pictureUrl is set by the time the view is built.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;

/**
 * 大图
 */
public class CheckPictureBookFragment extends BaseFragment {
    /**
     * This is the argument key shared by newInstance and onCreate. Arguments are restored when the
     * fragment is recreated, so the URL survives that.
     */
    private static String PICTURE_URL = "picture_url";
    private String pictureUrl;

    @ViewInject(R.id.iv_picture_book_check)
    private ImageView ivPicture;

    private BitmapUtils mBitmapUtils;


    /**
     * Use this factory rather than the constructor, because only this path places the URL in the
     * arguments.
     */
    public static CheckPictureBookFragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString(PICTURE_URL, imageUrl);
        CheckPictureBookFragment fragment = new CheckPictureBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View contentView = inflater.inflate(
                R.layout.fragment_ui_h2_picture_book, null);
        // ivPicture is bound here, so it must come before init, which leads to the image load.
        ViewUtils.inject(this, contentView);
        init();
        return contentView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, pictureUrl stays null and is still passed to display.
        if (bundle != null) {
            pictureUrl = bundle.getString(PICTURE_URL);
        }
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // A new BitmapUtils is created every time initData runs.
        mBitmapUtils = new BitmapUtils(context);
        mBitmapUtils.display(ivPicture, pictureUrl);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}

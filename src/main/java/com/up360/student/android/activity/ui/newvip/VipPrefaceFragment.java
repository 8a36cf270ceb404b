/*
 * Displays one intro image inside the VIP preface pager. newInstance packs the data server and the
 * image bean into the fragment arguments. onCreateView reads them back and loads the image into
 * imgContent once the layout is inflated. A back click is forwarded to whatever CallBack was set
 * through setCallback.
 */
package com.up360.student.android.activity.ui.newvip;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.IntroImageBean;

import java.io.File;

public class VipPrefaceFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout relaTitlebar;
    @ViewInject(R.id.nestedscrollview)
    private NestedScrollView mNestedScrollView;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.img_content)
    private ImageView imgContent;

    private BitmapUtils mBitmapUtils;
    private String dataServer;
    private IntroImageBean mIntroImageBean;

    private CallBack mCallback;

    /**
     * The bean is stored as Serializable in the arguments, so it is restored when the fragment is
     * recreated from them. A bean with no image path gives an empty page instead of a load.
     */
    public static VipPrefaceFragment newInstance(String dataServer,IntroImageBean introImageBean) {
        VipPrefaceFragment fragment = new VipPrefaceFragment();
        Bundle args = new Bundle();
        args.putSerializable("introImageBean", introImageBean);
        args.putString("dataServer", dataServer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_preface, container, false);
        ViewUtils.inject(this,view);
        mBitmapUtils = new BitmapUtils(context);
        // Instances made through newInstance always carry this key, so the image is loaded here.
        // The URL is dataServer + "/" + image; for example, "host" and "a.png" give "host/a.png".
        if (getArguments().containsKey("introImageBean")) {
            dataServer = getArguments().getString("dataServer");
            mIntroImageBean = (IntroImageBean) getArguments().getSerializable("introImageBean");
            // Loading is skipped when either part is empty. This covers the empty bean the
            // activity passes for a child intro without images.
            if (!TextUtils.isEmpty(dataServer) && !TextUtils.isEmpty(mIntroImageBean.getImage())) {
                mBitmapUtils.display(imgContent, dataServer + File.separator + mIntroImageBean.getImage());
            }
        }
        return view;
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
    }

    public interface CallBack {
        void back();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                // With no callback set, the back button does nothing.
                if (mCallback != null) {
                    mCallback.back();
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    public void setCallback(CallBack callback) {
        this.mCallback = callback;
    }

}

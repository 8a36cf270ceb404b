/*
 * Shows the description images of another app in a list and opens that app's download address when
 * the open button is tapped. The static start method packs an OpenAppInfoBean into the intent
 * under "openAppInfo". initData reads it back into mOpenAppInfo, which both the click handler and
 * the adapter then read: the first for the download URI and the second for the image server
 * prefix.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.ImageBean;
import com.up360.student.android.bean.OpenAppInfoBean;

/**
 * 第三方APP介绍界面
 */
public class IntroduceOtherApp extends BaseActivity {

    @ViewInject(R.id.introduce)
    private ListView lvIntroduce;
    @ViewInject(R.id.open_app)
    private View vOpenApp;
    private MyAdapter mAdapter;
    private OpenAppInfoBean mOpenAppInfo;

    /**
     * The bean travels as an intent extra and is read back with getSerializable under the same
     * "openAppInfo" key, so the two keys must stay identical.
     */
    public static void start(Context aContext, OpenAppInfoBean openAppInfo) {
        Intent intent = new Intent(aContext, IntroduceOtherApp.class);
        intent.putExtra("openAppInfo", openAppInfo);
        aContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework3_introduce_other_app);
        // Binds the @ViewInject fields against the layout set on the previous line, so it has to
        // come after setContentView.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        vOpenApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // The generic VIEW action with the download string as data lets the system choose
                // a handler for that URI.
                mIntent.setAction("android.intent.action.VIEW");
                Uri guideUrl = Uri.parse(mOpenAppInfo.getDownload());
                mIntent.setData(guideUrl);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOpenAppInfo = (OpenAppInfoBean)bundle.getSerializable("openAppInfo");
        }
        mAdapter = new MyAdapter(context);
        lvIntroduce.setAdapter(mAdapter);
        mAdapter.clearTo(mOpenAppInfo.getDescImage());
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    class MyAdapter extends AdapterBase<ImageBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row only when no recycled view is given and caches the ImageView in the
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ui_homework3_introduce_item, null);
                viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            ImageBean imageBean = getItem(position);
            // Each image address is the data server prefix, a slash and the image's relative name,
            // so a server of S and an image of a.png load S/a.png.
            ImageLoader.getInstance().loadImage(context, viewHolder.image, ImageLoaderOptions.builder(mOpenAppInfo.getDataServer()
                    + "/" + imageBean.getImage()).build());
            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }

    }

}

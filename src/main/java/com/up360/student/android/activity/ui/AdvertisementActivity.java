/*
 * Opens a full-screen advertisement through start, which passes the image url under the
 * "imagePath" extra. onCreate sets the layout, injects the annotated container and calls init, and
 * the overridden hooks here are empty.
 */
package com.up360.student.android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;

public class AdvertisementActivity extends BaseActivity {

    @ViewInject(R.id.advertisement_layout)
    private RelativeLayout advertisementLayout;

    /**
     * Any reader of the url has to use the same "imagePath" key.
     */
    public static void start(Activity activity,String imgUrl){
        Intent intent = new Intent(activity, AdvertisementActivity.class);
        intent.putExtra("imagePath",imgUrl);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Injection has to follow setContentView so the annotated field can be found in the
        // inflated layout.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so none is handled here.
        return false;
    }
}

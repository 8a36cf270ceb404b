/*
 * An activity shell whose hooks are all empty: it loads no layout, sets no listeners, loads no
 * data and handles no messages.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.os.Message;

import com.up360.student.android.activity.ui.BaseActivity;

public class BookSeries extends BaseActivity {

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
        return false;
    }
}

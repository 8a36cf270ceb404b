/*
 * Base for the app's fragments. In onCreate it captures the host activity as context, builds a
 * Handler that sends messages to the subclass's handleMessage, and creates a preferences helper.
 * Subclasses supply three setup hooks, which init() runs in a fixed order, and use handleResult to
 * check server responses.
 */
package com.up360.student.android.activity.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.ToastUtil;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

    /**
     * Set in onCreate from getActivity(), so it is null before onCreate runs.
     */
    protected Context context;
    public Handler handler;
    public SharedPreferencesUtils mSPU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The fragment itself is the callback, so posted messages reach the subclass's
        // handleMessage.
        handler = new Handler(this);
        mSPU = new SharedPreferencesUtils(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to Umeng analytics so that each visible period is counted.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Runs layout, then listeners, then data.
     */
    protected void init(){
        loadViewLayout();
        setListener();
        initData();
    }
    protected abstract void loadViewLayout();
    protected abstract void setListener();
    protected abstract void initData();

    /**
     * Returns true only for a non-null response whose result code is 1. A null response shows the
     * generic data error toast, and any other code shows the server's message; both return false.
     * For example, result 0 with message 'x' shows 'x' and returns false.
     */
    protected boolean handleResult(ResponseResult responseResult) {
        if (responseResult == null) {
            ToastUtil.show(context, R.string.data_error);
            return false;
        } else if (responseResult.getResult() != 1) {
            ToastUtil.show(context, responseResult.getMsg());
            return false;
        }
        return true;

    }

}

/*
 * Hosts a Homework3Fragment showing a child's homework list, handing it the child and the starting
 * page read from the intent. The fragment already attached to the container is reused; otherwise a
 * new one is created. Its refresh callback sets this activity's result to RESULT_OK for callers
 * that started it for a result.
 */
package com.up360.student.android.activity.ui.homework2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.fragment.Homework3Fragment;
import com.up360.student.android.bean.UserInfoBean;

/**
 * 作业列表activity
 */
public class HomeworkListActivity extends BaseActivity implements View.OnClickListener {
    private Homework3Fragment mHomework3Fragment;
    private UserInfoBean mChild;
    private int currentPage = 1;

    /**
     * Opens for a result so the caller learns of a refresh. The child extra is left out when null.
     */
    public static void start(Fragment fragment, int currentPage, UserInfoBean mChild, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), HomeworkListActivity.class);
        intent.putExtra("currentPage", currentPage);
        if (null != mChild) {
            intent.putExtra("child", mChild);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without a result, so the RESULT_OK set on refresh reaches no caller.
     */
    public static void start(Activity activity, UserInfoBean mChild) {
        Intent intent = new Intent(activity, HomeworkListActivity.class);
        intent.putExtra("child", mChild);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        ViewUtils.inject(this);


        init();
    }

    @Override
    protected void loadViewLayout() {

        // The child is required; without it the activity is finished.
        if (getIntent().hasExtra("child")) {
            mChild = (UserInfoBean) getIntent().getSerializableExtra("child");
        } else {
            finish();
        }

        // currentPage keeps the field's default of 1 when the extra is absent.
        if (getIntent().hasExtra("currentPage")) {
            currentPage = getIntent().getIntExtra("currentPage", 1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created only when none was restored; its callback is set on whichever is used.
        if (mHomework3Fragment == null && fragmentManager.findFragmentById(R.id.homework_main_fragment) instanceof Homework3Fragment) {
            mHomework3Fragment = (Homework3Fragment) fragmentManager.findFragmentById(R.id.homework_main_fragment);
        }
        if (mHomework3Fragment == null) {
            mHomework3Fragment = Homework3Fragment.newInstance(true, currentPage, mChild);
            transaction.add(R.id.homework_main_fragment, mHomework3Fragment);
        }
        mHomework3Fragment.setHomework3FragmentCallback(new Homework3Fragment.Homework3FragmentCallback() {
            @Override
            public void onRefresh() {
                // Any refresh in the fragment tells the caller to refresh too.
                setResult(RESULT_OK);
            }
        });
        // show makes the fragment visible whether it was restored or just added, and commit
        // applies the add when there was one.
        transaction.show(mHomework3Fragment);
        transaction.commit();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


}

/*
 * Base class for the mine2 screens. onCreate sets a shared layout made of a title bar and a
 * content frame, inflates the subclass layout from getLayoutView into that frame, and wires the
 * back button to onBackPressed. Subclasses fill the bar through setTitle, setRightText,
 * setRightTvColor and getRightTv. These read fields set during onCreate, so they only work after
 * super.onCreate has run.
 */
package com.up360.student.android.activity.ui.mine2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.PermissionBaseActivity;

public abstract class MineBaseActivity extends PermissionBaseActivity{

    private FrameLayout flBase;

    private Button btnBack;

    private TextView tvTitle;

    private TextView tvRight;

    protected LinearLayout llRoot;

    protected View vTitleBar;

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_base);
        initBaseInfo();
        activity=this;
    }

    private void initBaseInfo(){
        flBase=findViewById(R.id.fl_mine_base);
        btnBack=findViewById(R.id.btn_bar_mine_back);
        tvTitle=findViewById(R.id.tv_bar_mine_title);
        tvRight=findViewById(R.id.tv_bar_mine_right);
        llRoot=findViewById(R.id.ll_mine_base_root);
        vTitleBar=findViewById(R.id.view_title_bar);
        // getLayoutView is called during super.onCreate, before the subclass's own onCreate body
        // runs, so it must return a layout id without using subclass state.
        View childView= inflater.inflate(getLayoutView(),null);
        flBase.addView(childView);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MineBaseActivity.this.onBackPressed();
            }
        });
    }

    /**
     * This overloads Activity.setTitle(CharSequence). A String argument resolves to this version,
     * which writes the custom bar's text instead of the window title.
     */
    protected void setTitle(String title){
        tvTitle.setText(title);
    }

    protected void setRightText(String content){
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(content);
    }

    protected void setRightTvColor(int color){
        tvRight.setTextColor(color);
    }

    protected TextView getRightTv(){
        return tvRight;
    }

    protected abstract  int getLayoutView();

}

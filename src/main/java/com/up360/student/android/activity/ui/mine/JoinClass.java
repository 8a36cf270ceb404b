/*
 * Lists the classes passed in by intent and lets the given student request to join one. Each row's
 * join button refuses with a toast when the class's join flag is "0". Otherwise it opens a
 * confirmation dialog naming the class and its teachers. Confirming stores the class in tempClass
 * and sends the request through the presenter. The status in onJoinClass decides the outcome, and
 * status "4" hands the student and the stored class to JoinClassExistName, whose OK result
 * finishes this page with result code 2.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class JoinClass extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.classes)
    private ListView lvClasses;
    @ViewInject(R.id.title)
    private TextView tvTitle;

    ArrayList<ClassBean> mClasses;
    ClassAdapter mClassAdapter;
    UserInfoBean mStudent;
    private UserInfoPresenterImpl userInfoPresenter;
    /**
     * Class of the most recent join request, read when a status "4" response arrives; only the
     * latest request's class is kept.
     */
    private ClassBean tempClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_join_class);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("加入班级");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mClassAdapter = new ClassAdapter(context);
        lvClasses.setAdapter(mClassAdapter);
        Bundle data = getIntent().getExtras();
        // Both extras are optional. Without classes the list stays empty, and without a student
        // the heading keeps its layout text.
        if (data != null) {
            mClasses = (ArrayList<ClassBean>) data.getSerializable("classes");
            mStudent = (UserInfoBean) data.getSerializable("student");
        }
        if (mClasses != null) {
            mClassAdapter.clearTo(mClasses);
        }
        if (mStudent != null) {
            tvTitle.setText("请选择" + mStudent.getRealName() + "的班级");
        }
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
    }

    /**
     * Maps the join status. "1" shows success, asks the presenter to refresh children with true,
     * returns RESULT_OK and closes. "2" and "3" only show a toast, and "4" opens
     * JoinClassExistName for a result. Any other status does nothing and the page stays open.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onJoinClass(StatusBean statusBean) {
            if ("1".equals(statusBean.getStatus())) {
                ToastUtil.show(context, "添加成功");
                userInfoPresenter.getChildren(true);
                setResult(RESULT_OK);
                finish();
            } else if ("2".equals(statusBean.getStatus())) {
                ToastUtil.show(context, "不能加入，老师已关闭该功能");
            } else if ("3".equals(statusBean.getStatus())) {
                ToastUtil.show(context, "不能超过100人");
            } else if ("4".equals(statusBean.getStatus())) {
                Intent intent = new Intent(context, JoinClassExistName.class);
                intent.putExtra("status", statusBean);
                intent.putExtra("student", mStudent);
                intent.putExtra("class", tempClass);
                startActivityForResult(intent, REQUEST_CODE_EXIST_NAME);
            }
        }
    };

    class ClassAdapter extends AdapterBase<ClassBean> {

        public ClassAdapter(Context context) {
            super(context);
        }

        /**
         * Holds a row's views in the row's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView className;
            TextView schoolName;
            TextView join;
        }

        @Override
        protected View getExView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.activity_ui_mine_join_class_item, null);
                viewHolder = new ViewHolder();
                viewHolder.className = (TextView) view.findViewById(R.id.class_name);
                viewHolder.schoolName = (TextView) view.findViewById(R.id.school_name);
                viewHolder.join = (TextView) view.findViewById(R.id.join);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final ClassBean cls = (ClassBean) getItem(position);
            viewHolder.className.setText(cls.getClassName());
            viewHolder.schoolName.setText(cls.getSchoolName());
            // The listener is replaced on every bind, so a recycled row acts on the class it now
            // shows.
            viewHolder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(cls.getJoinFlag())) {
                        ToastUtil.show(context, "不能加入，你的老师已关闭该功能");
                    } else {
                        showPromptDialog(cls);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Builds the confirmation dialog. The button labelled 取消 only dismisses it, and the one
     * labelled 加入 sends the join request.
     */
    private void showPromptDialog(final ClassBean cls) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View promptContentView =
                inflater.inflate(R.layout.dialog_prompt_content_join_class, null);
        TextView className = (TextView) promptContentView.findViewById(R.id.class_name);
        TextView teachers = (TextView) promptContentView.findViewById(R.id.teachers);
        className.setText(cls.getClassName());

        // Teacher names are joined with 、, so teachers A and B give 任课老师：A、B, and a null or empty
        // list gives 任课老师：无任课老师.
        String teacherStr = "任课老师：";
        if (cls.getTeachers() == null || cls.getTeachers().size() == 0) {
            teacherStr += "无任课老师";
        } else {
            for (int i = 0; i < cls.getTeachers().size(); i++) {
                if (i > 0) {
                    teacherStr += "、";
                }
                teacherStr += cls.getTeachers().get(i).getRealName();
            }
        }
        teachers.setText(teacherStr);
        builder.setContentView(promptContentView);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        builder.setNegativeButton("加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //加入班级
                tempClass = cls;
                userInfoPresenter.joinClass(cls.getClassId(), mStudent.getUserId());
            }
        }, 1);
        PromptDialog dialog = builder.create();
        // The dialog is built but not shown if the activity is finishing or, from API 17 where
        // isDestroyed exists, already destroyed.
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the existing-name page ends this page, with result code 2 rather
        // than the RESULT_OK used on direct success.
        if (requestCode == REQUEST_CODE_EXIST_NAME && resultCode == RESULT_OK) {
            setResult(2);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    /**
     * Request code for JoinClassExistName, matched in onActivityResult.
     */
    private final int REQUEST_CODE_EXIST_NAME = 1;
}

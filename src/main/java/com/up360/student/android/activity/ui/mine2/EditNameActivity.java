/*
 * Lets the user edit a real name and returns the outcome to whichever screen opened it for a
 * result. start packs the current name, the title, the target id and the current-user flag into
 * the intent. initData restores them, fills the edit field, and closes the screen if no previous
 * name was passed. The save button in the title bar checks the trimmed input and posts it through
 * HttpNewUtils. The parsed reply reaches handleMessage through the handler: success returns
 * RESULT_OK and finishes, and any other result shows a prompt dialog and keeps the screen open.
 */
package com.up360.student.android.activity.ui.mine2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.ClearEditText;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.InputValidateUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.HashMap;

public class EditNameActivity extends MineBaseActivity implements View.OnClickListener {

    private String preName;

    private static final String PRE_NAME = "pre_name";

    private static final String EDIT_TITLE = "EDIT_TITLE";

    private static final String BUSSNISS_ID = "bussniss_id";

    private static final String IS_CURR_USR = "is_curr_usr";

    private String bussnissId;

    private String isCurrUsr;

    @ViewInject(R.id.cet_mine_parent_edit)
    private ClearEditText cetName;

    /***
     * @param isCurrUsr 是否当前用户，1代表是0代表否
     * @param bussnissId 修改的角色ID
     */
    public static void start(Activity activity, String preName, String title,String bussnissId,String isCurrUsr,
                             int requestCode) {
        // The requestCode comes back to the caller's onActivityResult; ParentInfoActivity passes
        // Mine2Utils.REQ_CHG_NAME and reloads user info on RESULT_OK.
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra(PRE_NAME, preName);
        intent.putExtra(EDIT_TITLE, title);
        intent.putExtra(BUSSNISS_ID, bussnissId);
        intent.putExtra(IS_CURR_USR,isCurrUsr);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutView() {

        return R.layout.activity_mine_parent_edit;
    }

    @Override
    protected void loadViewLayout() {
        // The save label and its colour go on the base class's right-hand bar text, whose clicks
        // setListener routes to onClick.
        setRightText("保存");
        setRightTvColor(ContextCompat.getColor(context,R.color.green));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate because that is where MineBaseActivity sets its
        // layout and inflates this screen's layout into its frame, so cetName can only be found
        // from then on.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void setListener() {
        getRightTv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // start always puts this key, so the check passes for any intent built by start, even when
        // the name is null.
        if(intent.hasExtra(PRE_NAME)){
            preName = intent.getStringExtra(PRE_NAME);
            cetName.setText(preName);
            isCurrUsr=intent.getStringExtra(IS_CURR_USR);
            bussnissId=intent.getStringExtra(BUSSNISS_ID);
            setTitle(intent.getStringExtra(EDIT_TITLE));
        }else{
            finish();
        }
    }

    public void requestUpdateName(String realName) {
        HashMap map = new HashMap<>();
        // isCurrUsr must be non-null here; "1" sends isCurUser as "1", and any other value, such
        // as "0", sends "0".
        if(isCurrUsr.equals("1")){
            map.put("isCurUser","1");
        }else{
            map.put("isCurUser","0");
        }
        map.put("userId",bussnissId);
        map.put("realName",realName);
        // The same path string goes to JsonBuildUtils and HttpNewUtils. The JSON travels in the
        // moJson form field, and the reply is parsed into ResponseResult<String> and posted to
        // handler with what set to R.id.getUpdateName.
        String json = JsonBuildUtils.getConsMapJson("/um/03/7", map, this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        HttpNewUtils httpNewUtils = new HttpNewUtils(
                this, params,
                "/um/03/7",
                R.id.getUpdateName,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        // With the helper's toasts turned off, all feedback for this request comes from
        // handleMessage.
        httpNewUtils.setShowToast(false);
        httpNewUtils.httpPost();
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == R.id.getUpdateName) {
            ResponseResult r = (ResponseResult) msg.obj;
            // Any result other than 1 counts as a refusal, so the dialog appears and the screen
            // stays open for another attempt.
            if (r.getResult() != 1) {
                showDialog();
            } else {
                ToastUtil.show(this, "姓名设置成功");
                setResult(RESULT_OK);
                finish();
            }
        }
        return false;
    }

    private void showDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_prompt_content_31_19, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setText(Html.fromHtml("姓名不能随意更改，有问题请致电\n<font color=\"#47cf5b\">0000-12345</font>"));
        builder.setContentView(view);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 1);
        PromptDialog dialog = builder.create();
        // The reply can arrive after the user has left the screen. Showing a dialog on a finishing
        // or destroyed activity fails, so both cases return early. isDestroyed exists only from
        // API 17, which is why the version test is there.
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_bar_mine_right:
                String name = cetName.getText().toString().trim();
                // Length counts UTF-16 chars after trimming. For example, "张" (1 char) is
                // rejected, and so is an 11-char name; names of 2 to 10 chars go on to the
                // isChinese check.
                if (name.length() < 2) {
                    ToastUtil.showToast(this, "姓名长度请控制在2到10位汉字以内");
                    return;
                } else if (name.length() > 10) {
                    ToastUtil.showToast(this, "姓名长度请控制在2到10位汉字以内");
                    return;
                } else {
                    if (!InputValidateUtils.isChinese(name)) {
                        ToastUtil.showToast(this, "姓名中不能包含数字、字母或特殊字符");
                        return;
                    }
                    // An unchanged name sends no request and leaves the screen open with no
                    // message.
                    if (!name.equals(preName)) {
                        requestUpdateName(name);
                    }
                }
                break;
        }
    }
}

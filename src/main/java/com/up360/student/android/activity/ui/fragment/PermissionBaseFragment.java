/*
 * Gives fragments a shared way to ask for storage and phone-state permissions through
 * EasyPermissions. The time of each request is stored in mSPU. Within 172800 seconds (48 hours) of
 * a storage request the system dialog is not shown again; a one-button prompt appears instead.
 * Within the same window, phone state is treated as already held. Subclasses override
 * grantedStoragePermission and grantedPhoneStatePermission to act on the outcome of storageTask
 * and phoneStateTask.
 */
package com.up360.student.android.activity.ui.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.utils.PermissionUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限申请Fragment基类，与PermissionBaseActivity相同的存储、手机信息权限流程。
 * The granted hooks get 1 when the permission is held; EasyPermissions calls the task again
 * after a grant, which then reports 1.
 */
public abstract class PermissionBaseFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private final static int REQUEST_STORAGE_CODE = 1158;// 存储权限
    private final static int REQUEST_PHONE_STATE_CODE = 1155;// 电话状态信息

    protected boolean hasStoragePermission() {
        boolean hasStoragePermission = EasyPermissions.hasPermissions(context, PermissionUtils.STORAGE);
        if (!hasStoragePermission) {
            // A stored value of 0 or less counts as never asked. The toast is only a hint, and the
            // method still returns false. Example: a request 10 hours ago gives 36000 s, under
            // 172800, so the toast shows.
            long FLAG = mSPU.getLongValues("PERMISSION_STORAGE_STATE");
            if (FLAG > 0) {
                long min = System.currentTimeMillis() - FLAG;
                // 48小时内申请过，只提示到设置中开启
                if (min / 1000 < 172800) {
                    ToastUtil.showToast(context, "请在设置-应用-权限中开启存储权限");
                }
            }
        }
        return hasStoragePermission;
    }

    protected boolean hasReadPhoneStatePermission() {
        boolean hasReadPhoneStatePermission = EasyPermissions.hasPermissions(context, PermissionUtils.PHONE);
        if (!hasReadPhoneStatePermission) {
            long FLAG = mSPU.getLongValues("PERMISSION_PHONE_STATE");
            // 48小时内申请过的按已有处理，不再申请
            if (FLAG > 0) {
                long min = System.currentTimeMillis() - FLAG;
                // Inside the window this returns true although the permission is not held, so
                // phoneStateTask skips the request. Example: a denial 10 hours ago gives 36000 s <
                // 172800, so the hook receives 0 from its own EasyPermissions check.
                if (min / 1000 < 172800) {
                    return true;
                }
            }
        }
        return hasReadPhoneStatePermission;
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what drives onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted tasks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @AfterPermissionGranted(REQUEST_STORAGE_CODE)
    public void storageTask() {
        // hasStoragePermission shows its toast when the last request was recent, so this path can
        // show both the toast and the prompt dialog.
        if (hasStoragePermission()) {
            grantedStoragePermission(1);
        } else {
            long FLAG = mSPU.getLongValues("PERMISSION_STORAGE_STATE");
            if (FLAG > 0) {
                long min = System.currentTimeMillis() - FLAG;
                if (min / 1000 < 172800) {
                    showPromptDialog("为了提升你的学习体验，需缓存部分图片，将获取你的存储权限");
                    return;
                }
            }
            // The time is saved before asking, which opens the 48-hour window in which this method
            // only shows the prompt.
            mSPU.putLongValues("PERMISSION_STORAGE_STATE", System.currentTimeMillis());
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_storage), REQUEST_STORAGE_CODE, PermissionUtils.STORAGE);
        }
    }

    @AfterPermissionGranted(REQUEST_PHONE_STATE_CODE)
    public void phoneStateTask() {
        phoneStateTask(false);
    }

    public void phoneStateTask(boolean isSetting) {
        if (hasReadPhoneStatePermission()) {
            // Reports 1 only when the permission is really held; 0 means the request was skipped
            // because of a recent one.
            grantedPhoneStatePermission(EasyPermissions.hasPermissions(context, PermissionUtils.PHONE) ? 1 : 0);
        } else {
            // Saving the time first means a denial will not lead to another request for 48 hours.
            mSPU.putLongValues("PERMISSION_PHONE_STATE", System.currentTimeMillis());
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tips_phone), REQUEST_PHONE_STATE_CODE, PermissionUtils.PHONE);
        }
    }

    protected void grantedPhoneStatePermission(int granted) {

    }

    protected void grantedStoragePermission(int granted) {

    }

    /**
     * 只有一个按钮的提示框，不发起申请
     */
    private void showPromptDialog(String tips) {
        // No dialog is shown once the host activity is gone or finishing, so it never attaches to
        // a dead window.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_warn, null);
        builder.setContentView(view);
        TextView tTitle = ((TextView) view.findViewById(R.id.tv_permission_title));
        Button setting = ((Button) view.findViewById(R.id.btn_permission_setting));
        tTitle.setText(tips);
        final PromptDialog dialog = builder.create();
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only button just closes the dialog; no permission request or settings screen
                // follows.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

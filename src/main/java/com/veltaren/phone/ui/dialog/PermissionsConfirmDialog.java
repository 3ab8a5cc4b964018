/*
 * Confirmation dialog for the app's permission set. isHasAllPermissions lets callers check first.
 * Tapping confirm closes the dialog and asks the system for all the listed permissions, with a
 * toast if any are refused.
 */
package com.veltaren.phone.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;

import java.util.List;

/**
 * desc   : 权限说明对话框：说明应用要用的权限，点击授权后向系统申请
 */
public final class PermissionsConfirmDialog {

    /**
     * 应用要用的权限：定位（配网、选择家庭位置）、相机和存储（上传图片）
     */
    private static final String[] PERMISSIONS = {
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION,
            Permission.CAMERA,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE
    };

    public static final class Builder extends CommonDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.permissions_confirm_dialog);
            setOnClickListener(R.id.tv_cancel, R.id.btn_confirm);
        }

        /**
         * 权限是否都已经授予了
         */
        public boolean isHasAllPermissions() {
            // True only when every permission in the list is granted.
            return XXPermissions.isGranted(getContext(), PERMISSIONS);
        }

        @Override
        public void onClick(View view) {
            // Closes on either button before anything else, so cancel needs no further handling.
            autoDismiss();
            // The permission request needs an Activity; with any other context the dialog just
            // closes and nothing is requested.
            if (view.getId() != R.id.btn_confirm || !(getContext() instanceof Activity)) {
                return;
            }
            XXPermissions.with((Activity) getContext())
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.show(R.string.common_permission_fail_1);
                        }
                    });
        }
    }
}

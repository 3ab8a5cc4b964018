/*
 * Shared base Builder for the app's dialogs, giving subclasses a self-typed builder and a single
 * autoDismiss call to close after a button tap.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;

import com.hjq.base.BaseDialog;

/**
 * desc   : 项目通用对话框的 Builder 基类（内容布局由子类自己设置）
 */
public final class CommonDialog {

    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        public Builder(Context context) {
            super(context);
        }

        /**
         * 点击按钮后自动关闭对话框
         */
        public void autoDismiss() {
            dismiss();
        }
    }
}

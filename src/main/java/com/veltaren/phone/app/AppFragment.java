/*
 * Base fragment that routes loading-dialog calls to the attached activity, shows toasts, and acts
 * as a default OnHttpListener. A request shows the dialog on start, toasts the server message or
 * the error text, and hides the dialog at the end. Subclasses override these callbacks to handle
 * results themselves.
 */
package com.veltaren.phone.app;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.http.model.HttpData;

import okhttp3.Call;

/**
 * desc   : Fragment 业务基类：加载对话框和吐司交给所在的 {@link AppActivity}，并处理网络请求回调
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements OnHttpListener<Object> {

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // Before attachment or after detachment there is no activity, so the call is silently
        // skipped.
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog();
        }
    }

    /**
     * 显示加载对话框，msg 为空时显示默认的文字
     */
    public void showDialog(String msg) {
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog(msg);
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
        }
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    /**
     * {@link OnHttpListener}
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Results that are not HttpData produce no toast at all.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}

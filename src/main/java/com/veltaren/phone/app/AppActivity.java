/*
 * Base activity wiring the title bar, immersive status bar, a shared loading dialog, toasts and
 * HTTP callbacks together. The title bar and status bar config are found or built lazily and
 * cached in fields. Loading is counted: each showDialog, including the one from an HTTP onStart,
 * raises mDialogTotal, and the dialog closes only when matching hideDialog calls bring it back to
 * zero. A touch outside the focused EditText hides the keyboard before normal dispatch.
 */
package com.veltaren.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;

import okhttp3.Call;

/**
 * desc   : Activity 业务基类：标题栏、沉浸式状态栏、加载对话框、吐司、网络请求回调
 */
public abstract class AppActivity extends BaseActivity
        implements OnTitleBarListener, OnHttpListener<Object> {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 加载对话框的文字 */
    private TextView mDialogMessageView;
    /** 加载对话框显示的次数（每个 showDialog 对应一个 hideDialog） */
    private int mDialogTotal;

    @Override
    protected void initLayout() {
        super.initLayout();

        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // Built here on first use; subclasses change it by overriding createStatusBarConfig or
            // the two boolean hooks.
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /**
     * 布局里的标题栏，没有则为 null
     */
    public TitleBar getTitleBar() {
        // Only a found bar is cached; when the layout has none, every call searches the view tree
        // again.
        if (mTitleBar == null) {
            mTitleBar = findTitleBar(getContentView());
        }
        return mTitleBar;
    }

    /**
     * Depth-first search in child order; the first TitleBar met is returned, so a nested one
     * inside an earlier child beats a later direct child.
     */
    private static TitleBar findTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the resource and goes through setTitle(CharSequence), so the title bar text is
        // updated too.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    /**
     * 设置标题栏右边的文字，为空则隐藏
     */
    public void setRightTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(title);
        }
    }

    /**
     * 标题栏左边的 View 被点击了：关闭当前界面
     */
    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * 标题栏中间的 View 被点击了
     */
    @Override
    public void onTitleClick(View view) {
    }

    /**
     * 标题栏右边的 View 被点击了
     */
    @Override
    public void onRightClick(View view) {
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        showDialog(null);
    }

    /**
     * 显示加载对话框，msg 为空时显示默认的文字
     */
    public void showDialog(String msg) {
        // A finishing or destroyed activity neither counts the call nor shows a dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogTotal++;
        // The dialog and its message view are built once and reused; the text is reset on every
        // call, so the newest message wins.
        if (mDialog == null) {
            BaseDialog.Builder<?> builder = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.loading_dialog)
                    .setCancelable(false);
            mDialogMessageView = builder.findViewById(R.id.tv_loading_message);
            mDialog = builder.create();
        }
        mDialogMessageView.setText(TextUtils.isEmpty(msg) ? getString(R.string.common_loading) : msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框（所有 showDialog 都对应了 hideDialog 之后才关闭）
     */
    public void hideDialog() {
        // The count stops at zero, so extra hideDialog calls change nothing. Example: two
        // showDialog calls then one hideDialog leave the count at 1 and the dialog open.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
        // While the activity is finishing the dismiss is skipped here; onDestroy closes the dialog
        // then.
        if (mDialogTotal == 0 && mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示一个左右两个按钮的提示对话框
     */
    public void showConfirmCancelHintDialog(String content, String left, String right,
                                            ConfirmCancelHintDialog.OnListener listener) {
        new ConfirmCancelHintDialog.Builder(this)
                .setContent(content)
                .setLeftText(left)
                .setRightText(right)
                .setListener(listener)
                .show();
    }

    /**
     * 打开界面：界面已经在栈里时，关闭它上面的界面并回到它
     */
    public void startActivity_SingleTop(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        // CLEAR_TOP closes the activities above an existing instance, and SINGLE_TOP makes that
        // instance receive the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 按下时先交给 {@link #safeHideKeyboard(MotionEvent, View)} 处理软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event triggers the check, and the event is still passed on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            safeHideKeyboard(event, getCurrentFocus());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 点到了有焦点的输入框外面就隐藏软键盘
     *
     * @param view 当前有焦点的 View
     */
    public void safeHideKeyboard(MotionEvent event, View view) {
        if (!(view instanceof EditText)) {
            return;
        }
        // Compares raw screen coordinates with the view's screen bounds, edges inclusive: an
        // EditText at (100, 200) sized 300x50 keeps the keyboard for a touch at x = 400 but hides
        // it at x = 401.
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        if (x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight()) {
            hideKeyboard(view);
        }
    }

    /**
     * {@link OnHttpListener}
     */
    @Override
    public void onStart(Call call) {
        // Start and end pair with the dialog counter, so overlapping requests keep one dialog up
        // until the last ends.
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData results show their message; other result types stay silent.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        // For a ResultException this shows the server's message; for the IOException from
        // RequestHandler, the status code and reason.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}

package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

/**
 * Replacement for the template's base activity (com.hjq.base, not published): loads the layout and
 * calls initView/initData from onCreate, and offers the helpers the app's activities call
 * (intent extras, click wiring, main-thread posting, soft keyboard, activity results by callback).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result of an activity started with {@link #startActivityForResult(Intent, OnActivityCallback)}.
     */
    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Callbacks waiting for a result, by request code */
    private final SparseArray<OnActivityCallback> mActivityCallbacks = new SparseArray<>();
    /** Next request code for a callback (kept in the lower 16 bits, above the app's own codes) */
    private int mNextRequestCode = 0x1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Nullable
    private Bundle getBundle() {
        return getIntent().getExtras();
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    public int getInt(String name, int defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getInt(name, defaultValue);
    }

    @Nullable
    public String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }

    /**
     * Sends clicks on these views to {@link #onClick(View)}; ids that are not in the layout are skipped.
     */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Runs on the main thread after the delay, unless this activity is destroyed first.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), callback);
    }

    /**
     * Starts the activity with a request code of its own; the result goes to the callback instead
     * of {@link #onActivityResult(int, int, Intent)}.
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = mNextRequestCode;
        mNextRequestCode = mNextRequestCode >= 0xFFFF ? 0x1000 : mNextRequestCode + 1;
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mActivityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        mActivityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HANDLER.removeCallbacksAndMessages(this);
    }
}

/*
 * Abstract base view for editing one device's actions, each stored as a `DeviceShotActBean` keyed
 * by attribute name. Subclasses supply the layout, build their widgets in `initView`, and refresh
 * them from the map in `updateView`. `addAct` and `removeAct` change the map and pass the same map
 * object to the listener. `setActMap` swaps in a caller's map and refreshes the view.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltaren.phone.widget.SwitchDeviceView;

import java.util.LinkedHashMap;

public abstract class BaseDeviceActView extends FrameLayout {

    private Context mContext;
    /**
     * Insertion-ordered map. Putting an existing key again replaces its bean but keeps its
     * original position.
     */
    public LinkedHashMap<String, DeviceShotActBean> mDeviceActMap = new LinkedHashMap<>();
    public ActChangeListener mListener;
    private SwitchDeviceView switchView;
    protected String deviceType;

    public BaseDeviceActView(Context context) {
        this(context, (AttributeSet) null, null);
    }

    public BaseDeviceActView(Context context, String deviceType) {
        this(context, (AttributeSet) null, deviceType);
    }

    public BaseDeviceActView(Context context, AttributeSet attrs, String deviceType) {
        this(context, attrs, 0, deviceType);
    }

    public BaseDeviceActView(Context context, AttributeSet attrs, int defStyleAttr, String deviceType) {
        this(context, attrs, defStyleAttr, 0, deviceType);
    }

    /**
     * `deviceType` is set before inflating and calling `initView`, because subclasses read it
     * there. `initView` runs inside this constructor, before subclass field initializers, so any
     * subclass field assigned in `initView` must not have an initializer or it would be reset.
     */
    public BaseDeviceActView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String deviceType) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.deviceType = deviceType;
        mContext = context;
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater.from(mContext).inflate(getLayoutId(), this);

        initView();

    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Keeps the given map itself rather than a copy, so later `addAct` and `removeAct` calls
     * change the caller's map.
     */
    public BaseDeviceActView setActMap(LinkedHashMap<String, DeviceShotActBean> deviceActMap) {
        mDeviceActMap = deviceActMap;
        updateView();
        return this;
    }

    public abstract void updateView();

    public BaseDeviceActView setChangedListener(ActChangeListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Replaces any earlier action for the same key; the listener is called only if one is set.
     */
    public void addAct(String key, String value) {
        mDeviceActMap.put(key, new DeviceShotActBean(deviceType, key, value));
        if (mListener != null) {
            mListener.onActChanged(mDeviceActMap);
        }
    }

    public void removeAct(String key) {
        mDeviceActMap.remove(key);
        if (mListener != null) {
            mListener.onActChanged(mDeviceActMap);
        }
    }

    /**
     * Returns `defaultState` when no action exists for `key`; otherwise returns the stored value.
     */
    public String getState(String key, String defaultState) {
        DeviceShotActBean deviceShotActBean = mDeviceActMap.get(key);
        if (deviceShotActBean == null) return defaultState;
        return deviceShotActBean.value;
    }
}

/*
 * Picks the scene-action editor view for a device by comparing its type string with DeviceType
 * constants in order and returning the first match. Both air-conditioner types share
 * AirConditionerShotView, which is given the type string. The adjustable-color type reuses the
 * dimming view, and any other type gets NoSuchShotView, so every call returns a view.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;

import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.ui.uiutil.DeviceType;

public class ShotViewManager {

    /**
     * Each call constructs a new view instance for the given context.
     */
    public static BaseDeviceActView getDeviceView(Context context, DeviceBean deviceBean) {
        if (deviceBean.getDeviceType().equals(DeviceType.SWITCH.stringType)) {
            return new DeviceLightShutView(context);
        } else if (deviceBean.getDeviceType().equals(DeviceType.ADJUST_LIGHT.stringType)) {
            return new DimmingLightShotView(context);
        } else if (deviceBean.getDeviceType().equals(DeviceType.TCT_DL.stringType)) {
            return new ColorTemperatureLightShotView(context);
        } else if (deviceBean.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            return new KHCurtainShotView(context);
        } else if (deviceBean.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            return new RollerShutterShotView(context);
        } else if (deviceBean.getDeviceType().equals(DeviceType.DAJIN_AIR_CONDITIONER.stringType)) {
            return new AirConditionerShotView(context,deviceBean.getDeviceType());
        } else if (deviceBean.getDeviceType().equals(DeviceType.HAILIN_AIR_CONDITIONER.stringType)) {
            return new AirConditionerShotView(context,deviceBean.getDeviceType());
        }else if (deviceBean.getDeviceType().equals(DeviceType.ADJUST_COLOR.stringType)) {
            return new DimmingLightShotView(context);
        }else {
            return new NoSuchShotView(context);
        }
    }
}

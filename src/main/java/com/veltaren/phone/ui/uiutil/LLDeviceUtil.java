/*
 * Turns device property/value pairs into display text and picks the detail fragment for a device
 * record. The public getValueStr overloads format each property either with a unit suffix or, for
 * air-conditioner mode, wind speed and wind direction, through getValueNameByDeviceType. That
 * method looks up a named string resource in the device info parsed for the device type.
 * getValueStr_max3 is the list form cut short with an ellipsis. getDeviceDetailPage matches a
 * DeviceBean's type string against DeviceType values to choose a fragment, and
 * getControllerTypeName maps hex-style controller codes to label resources; resource lookups go
 * through the AppApplication instance.
 */
package com.veltaren.phone.ui.uiutil;

import android.text.TextUtils;

import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.bean.AirConditionerInfoBean;
import com.veltaren.phone.ui.fragment.device.AirConditionerFragment;
import com.veltaren.phone.ui.fragment.device.BaseDeviceFragment;
import com.veltaren.phone.ui.fragment.device.ColorTemperatureFragment;
import com.veltaren.phone.ui.fragment.device.DimmingFragment;
import com.veltaren.phone.ui.fragment.device.KHCurtainFragment;
import com.veltaren.phone.ui.fragment.device.NoSuchFragment;
import com.veltaren.phone.ui.fragment.device.RollerShutterFragment;
import com.veltaren.phone.ui.fragment.device.SwitchFragment;
import com.veltaren.phone.utils.DeviceInfoParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LLDeviceUtil {

    /**
     * Power values as they appear in value maps; getValueStr compares against the literal "1", so
     * any other value, including null, is shown as off.
     */
    public static final String POWER_ON = "1";
    public static final String POWER_OFF= "0";

    /**
     * Curtain commands use "2" for open and "1" for close, not the 1/0 scheme used for power.
     */
    public static final String CURTAIN_OPEN = "2";
    public static final String CURTAIN_CLOSE = "1";

    //亮度
    public static final String LIGHT = "light";
    //百分比
    public static final String STROKE_PERCENTAGE = "strokepercentage";
    //状态
    public static final String STROKE_STATE = "strokestate";
    //色温
    public static final String KELVIN = "kelvin";
    //模式
    public static final String MODE = "mode";
    //温度
    public static final String TEMPERATURE = "temperature";
    //风速
    public static final String WIND_SPEED = "windspeed";
    //风向
    public static final String WIND_DIRECTION = "winddirection";
    //开关
    public static final String POWER = "power";

    /**
     * Returns "" for any property not listed below. Example: ("x", "light", "50") gives "50%" and
     * ("x", "kelvin", "4000") gives "4000K". The result can be null when getValueNameByDeviceType
     * finds no match.
     */
    public static String getValueStr(String deviceType, String property, String value){
        String str = "";
        // Only light and strokepercentage are matched case-insensitively; the other properties
        // must match exactly. A null property throws at toLowerCase.
        if("light".equals(property.toLowerCase()) ||
                "strokepercentage".equals(property.toLowerCase())){
            //亮度 百分比
            str = value + "%";
        } else if(KELVIN.equals(property)){
            //色温
            str = value + "K";
        } else if(MODE.equals(property)){
            //模式
            str = getValueNameByDeviceType(deviceType, property, value);
        } else if(TEMPERATURE.equals(property)){
            //温度
            str = value + "℃";
        } else if(WIND_SPEED.equals(property)){
            //风速
            str = getValueNameByDeviceType(deviceType, property, value);
        } else if(WIND_DIRECTION.equals(property)){
            //风向
            str = getValueNameByDeviceType(deviceType, property, value);
        } else if(POWER.equals(property)){
            //开关
            str = getString("1".equals(value)?R.string.switch_on:R.string.switch_off);
        }
        return str;
    }

    /**
     * Returns a generic label for the property when deviceType is empty or parsing yields no bean.
     * Otherwise it returns the string resource named by the ValueBean whose value matches. It
     * returns null when the bean has no list for the property, when no entry matches, or when the
     * property is not one of the three handled cases.
     */
    private static String getValueNameByDeviceType(String deviceType, String property, String value){
        AirConditionerInfoBean airConditionerInfoBean = null;
        // Parsing is skipped for an empty type, so airConditionerInfoBean stays null and each case
        // below falls back to its generic label.
        if(!TextUtils.isEmpty(deviceType)){
            airConditionerInfoBean = DeviceInfoParseUtil.parseData(AppApplication.getInstance(), deviceType, AirConditionerInfoBean.class);
        }
        List<AirConditionerInfoBean.ValueBean> valueBeans = null;
        switch (property){
            case MODE: //模式
                if(airConditionerInfoBean == null){
                    return AppApplication.getInstance().getString(R.string.mode);
                }
                valueBeans = airConditionerInfoBean.getMode();
                break;
            case WIND_SPEED: //风速
                if(airConditionerInfoBean == null){
                    return AppApplication.getInstance().getString(R.string.wind_speed);
                }
                valueBeans = airConditionerInfoBean.getWind_speed();
                break;
            case WIND_DIRECTION: //风向
                if(airConditionerInfoBean == null){
                    return AppApplication.getInstance().getString(R.string.wind_direction);
                }
                valueBeans = airConditionerInfoBean.getWind_direction();
                break;
        }
        // Also reached for a property outside the three cases, since valueBeans is never assigned
        // then.
        if(valueBeans == null){
            return null;
        }
        for(AirConditionerInfoBean.ValueBean valueBean: valueBeans){
            // Prefixing "" turns the bean's value into text of any type, so a bean holding 3
            // matches the input "3". The bean's name is then used as a string resource name; if no
            // such resource exists, getIdentifier yields 0 and getString throws
            // Resources.NotFoundException.
            if((""+valueBean.getValue()).equals(value)){
                int resid = AppApplication.getInstance().getResources().getIdentifier(valueBean.getName(), "string",
                        AppApplication.getInstance().getPackageName());
                return AppApplication.getInstance().getString(resid);
            }
        }
        return null;
    }

    public static String getString(int id){
        return AppApplication.getInstance().getString(id);
    }

    /**
     * Returns one entry per key, in the map's iteration order. An entry may be "" or null as
     * getValueStr allows, and a null or empty map gives an empty list.
     */
    public static List<String> getValueStr(String deviceType, Map<String, String> valueMap){
        if(valueMap == null || valueMap.isEmpty()){
            return new ArrayList<>();
        }

        List<String> list = new ArrayList<>();
        for(String property: valueMap.keySet()){
            String valueStr = getValueStr(deviceType, property, valueMap.get(property));
            list.add(valueStr);
        }
        return list;
    }

    /**
     * Returns at most three entries. Maps with fewer than three keys are formatted in full.
     * Otherwise only the first two are formatted and "..." is added as the third, so a map of
     * exactly three keys also ends with "...", e.g. [v1, v2, "..."].
     */
    public static List<String> getValueStr_max3(String deviceType, Map<String, String> valueMap){
        if(valueMap == null || valueMap.isEmpty()){
            return new ArrayList<>();
        }

        List<String> list = new ArrayList<>();

        int i = 0;
        // This size check decides whether truncation is needed before any entries are formatted.
        if(valueMap.size() < 3){
            for(String property: valueMap.keySet()){
                String valueStr = getValueStr(deviceType, property, valueMap.get(property));
                list.add(valueStr);
            }
        } else {
            for(String property: valueMap.keySet()){
                // The check runs before formatting, so i counts entries already added and the loop
                // stops after two.
                if(i==2){
                    list.add("...");
                    break;
                }
                String valueStr = getValueStr(deviceType, property, valueMap.get(property));
                list.add(valueStr);

                i++;
            }
        }

        return list;
    }

    /**
     * data.getDeviceType() must be non-null because equals is called on it. Both air-conditioner
     * types share AirConditionerFragment. ADJUST_COLOR and any unmatched type fall through to
     * NoSuchFragment.
     */
    public static BaseDeviceFragment getDeviceDetailPage(DeviceBean data, int enterType) {
        BaseDeviceFragment page = null;
        if (data.getDeviceType().equals(DeviceType.SWITCH.stringType)) {
            page = SwitchFragment.newInstance();
            page.setDevice(data);
        } else if (data.getDeviceType().equals(DeviceType.ADJUST_LIGHT.stringType)) {
            page = DimmingFragment.newInstance();
            page.setDevice(data);
        } else if (data.getDeviceType().equals(DeviceType.TCT_DL.stringType)) {
            page = ColorTemperatureFragment.newInstance();
            page.setDevice(data);
        }
        else if (data.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            page = KHCurtainFragment.newInstance();
            page.setDevice(data);
        }
        else if (data.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            page = RollerShutterFragment.newInstance();
            page.setDevice(data);
        } else if (data.getDeviceType().equals(DeviceType.HAILIN_AIR_CONDITIONER.stringType)) {
            page = AirConditionerFragment.newInstance();
            page.setDevice(data);
        }
        else if (data.getDeviceType().equals(DeviceType.DAJIN_AIR_CONDITIONER.stringType)) {
            page = AirConditionerFragment.newInstance();
            page.setDevice(data);
        } else {
            page = NoSuchFragment.newInstance();
            page.setDevice(data);
        }
        // Every branch assigns a fragment, so page is non-null here.
        page.setEnterType(enterType);
        return page;
    }

    /**
     * A null deviceType throws, as a String switch does. Codes 0x0001 to 0x0008 give the light
     * controller label, 0x0501 to 0x0507 smart switch, and 0x2501 to 0x2505 detector. The single
     * codes map as listed, and anything else gives R.string.other.
     */
    public static int getControllerTypeName(String deviceType){
        switch (deviceType){
            case "0x0001":
            case "0x0002":
            case "0x0003":
            case "0x0004":
            case "0x0005":
            case "0x0006":
            case "0x0007":
            case "0x0008": return R.string.light_controller;
            case "0x0501":
            case "0x0502":
            case "0x0503":
            case "0x0504":
            case "0x0505":
            case "0x0506":
            case "0x0507": return R.string.smart_switch;
            case "0x1001": return R.string.curtain_controller;
            case "0x1002": return R.string.background_music;
            case "0x1003": return R.string.audio_controller;
            case "0x2001": return R.string.air_conditioner_controller;
            case "0x2002": return R.string.ventilation_controller;
            case "0x2003": return R.string.floor_heater_controller;
            case "0x2501":
            case "0x2502":
            case "0x2503":
            case "0x2504":
            case "0x2505": return R.string.detector;
            default: return R.string.other;
        }
    }

}

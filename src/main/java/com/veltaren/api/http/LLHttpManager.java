/*
 * Sends the app's requests to its backend for login, houses, floors, rooms, scenes, devices,
 * controllers, messages, time records and app settings, with one static method per endpoint. Each
 * method builds a payload, either a caller-supplied Map or bean passed through unchanged or a
 * HashMap it assembles from its arguments, wraps it with an endpoint path in a DataApi, and hands
 * it to EasyHttp.post bound to the given LifecycleOwner. The reply comes back asynchronously
 * through the HttpCallback, whose HttpData type argument sets the type the response is delivered
 * as. The class keeps no state between calls, so the methods can be called in any order, and
 * sceneSort is the only one that changes the objects it is given.
 */
package com.veltaren.api.http;

import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.entity.BeforeAfterTimesBean;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.ControllerSettingBean;
import com.veltaren.api.db.entity.CreateSceneResult;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FirmwareUpgradeBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.api.http.model.HttpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and only static methods; each call starts a fresh EasyHttp builder, so concurrent
 * calls share nothing through this class.
 */
public class LLHttpManager {

    /**
     * The caller's map goes out unchanged as the sms/send body, so the caller supplies every
     * field; compare applogin, which fixes smsType itself.
     */
    public static void sendSms(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<SmsBean>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("sms/send", data))
                .request(listener);
    }

    /**
     * Sends the whole HouseBean as the payload instead of a map of chosen fields, so whatever the
     * bean holds is what the edit request carries.
     */
    public static void house_editinfo(LifecycleOwner lifecycleOwner, HouseBean houseInfoBean, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/editinfo", houseInfoBean))
                .request(listener);
    }

    /**
     * Wraps the single id in a one-key map under houseId; the callback still expects a list of
     * HouseBean for this one id.
     */
    public static void getHouseById(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<HouseBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/gethousebyid", data))
                .request(listener);
    }

    /**
     * Uses the same one-key houseId body as the lookups; only the path user/user/editdefaulthouse
     * sets what the server does with it.
     */
    public static void editDefaultHouse(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<Void>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/user/editdefaulthouse", data))
                .request(listener);
    }


    /**
     * DataApi is built from the path alone, so this request carries no fields from this class and
     * no house id.
     */
    public static void getbasichouseinfolist(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<List<HouseBean>>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getbasichouseinfolist"))
                .request(listener);
    }

    /**
     * This method and the three after it send the identical body {houseId}; only the path and the
     * element type of the returned list differ.
     */
    public static void house_getrooms(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<RoomBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getrooms", data))
                .request(listener);
    }

    public static void house_getfloors(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<FloorBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getfloors", data))
                .request(listener);
    }

    public static void house_getdevices(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<DeviceBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getdevices", data))
                .request(listener);
    }

    public static void house_getscenes(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<SceneBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getscenes", data))
                .request(listener);
    }

    /**
     * Same one-key houseId body as the house lookups; only the path user/house/delete makes this a
     * removal.
     */
    public static void deleteHouse(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<SceneBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/delete", data))
                .request(listener);
    }

    /**
     * Builds a two-level body: phone, code and a fixed smsType of login at the top, plus a nested
     * loginDevice map describing the handset this login comes from.
     */
    public static void applogin(LifecycleOwner lifecycleOwner, String phone, String smsCode, String phoneSerialNo, HttpCallback<HttpData<LoginBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        data.put("code", smsCode);
        data.put("smsType", "login");
        // Everything in loginDevice except phoneSerialNo is read from android.os.Build or fixed
        // here, so callers cannot override platform, phoneName or version.
        Map<String, Object> loginDevice = new HashMap<>();
        loginDevice.put("platform", "Android");
        // Joins manufacturer and model with an underscore; a manufacturer Acme and model X1 give
        // phoneName Acme_X1.
        String phoneName = Build.MANUFACTURER + "_" + Build.MODEL;
        loginDevice.put("phoneName", phoneName);
        loginDevice.put("phoneSerialNo", phoneSerialNo);
        loginDevice.put("token", "");
        // Build.VERSION.RELEASE is the user-visible Android version string, not the numeric SDK
        // level.
        loginDevice.put("version", Build.VERSION.RELEASE);
        data.put("loginDevice", loginDevice);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/user/applogin", data))
                .request(listener);
    }

    /**
     * Both addHouse overloads post to user/house/create; this one takes a ready-made map, the next
     * a HouseBean, and the callback type is the same for both.
     */
    public static void addHouse(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<HouseBean>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/create", data))
                .request(listener);
    }

    public static void addHouse(LifecycleOwner lifecycleOwner, HouseBean data, HttpCallback<HttpData<HouseBean>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/create", data))
                .request(listener);
    }

    /**
     * Both houseId and floorName are put into the map whether null or not; HashMap accepts nulls,
     * so nothing here rejects a missing value.
     */
    public static void addFloor(LifecycleOwner lifecycleOwner, String houseId, String floorName, HttpCallback<HttpData<FloorBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        data.put("floorName", floorName);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/floor/create", data))
                .request(listener);
    }

    /**
     * A room is created under both a house and a floor, so all three of houseId, floorId and name
     * are always sent together.
     */
    public static void addRoom(LifecycleOwner lifecycleOwner, String houseId, String floorId, String name, HttpCallback<HttpData<RoomBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        data.put("floorId", floorId);
        data.put("name", name);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/room/create", data))
                .request(listener);
    }

    /**
     * roomId picks the room to edit; floorId and name are always put as well, so pass the current
     * floorId when only renaming.
     */
    public static void editRoom(LifecycleOwner lifecycleOwner, String roomId, String floorId, String name, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("floorId", floorId);
        data.put("name", name);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/room/edit", data))
                .request(listener);
    }

    /**
     * Pass-through: the caller's map is the full body of user/floor/editname, with no keys added
     * here.
     */
    public static void editFloorName(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/floor/editname", data))
                .request(listener);
    }


    /**
     * Sends the whole UserInfoBean as the payload of user/user/editbasicinfo.
     */
    public static void editBasicInfo(LifecycleOwner lifecycleOwner, UserInfoBean data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/user/editbasicinfo", data))
                .request(listener);
    }

    /**
     * Builds the device/scene/belong body from typed arguments; the int type is autoboxed to
     * Integer when put into the map.
     */
    public static void sceneBelong(LifecycleOwner lifecycleOwner, int type, String targetSerialNo, List<String> sceneSerialNoList, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("sceneSerialNoList", sceneSerialNoList);
        data.put("targetSerialNo", targetSerialNo);
        data.put("type", type);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/belong", data))
                .request(listener);
    }

    /**
     * Same endpoint as the typed overload; to match it, the caller's map needs the keys
     * sceneSerialNoList, targetSerialNo and type.
     */
    public static void sceneBelong(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/belong", data))
                .request(listener);
    }


    /**
     * Pass-through of the caller's map to device/deviceitem/belong.
     */
    public static void deviceBelong(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/belong", data))
                .request(listener);
    }

    /**
     * Pass-through; the favourite flag and scene keys come entirely from the caller's map.
     */
    public static void sceneIsFavourite(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/isfavourite", data))
                .request(listener);
    }


    /**
     * Device counterpart of sceneIsFavourite, posting the caller's map to
     * device/deviceitem/isfavourite unchanged.
     */
    public static void deviceIsFavourite(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/isfavourite", data))
                .request(listener);
    }

    /**
     * Sends the order of the given list as the new scene order: position i in the list becomes
     * sort i on the server.
     */
    public static void sceneSort(LifecycleOwner lifecycleOwner, List<SceneBean> sceneBeans, HttpCallback<HttpData<Void>> listener) {
        // A null list returns at once without sending anything, so the listener is never called;
        // an empty list still posts an empty sortSceneList.
        if (sceneBeans == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        List<Map<String, String>> sortSceneList = new ArrayList<>();
        for (int i = 0; i < sceneBeans.size(); i++) {
            SceneBean sceneBean = sceneBeans.get(i);
            // Mutates the caller's beans: each gets its new sort index and a null id, so the local
            // list reflects the new order even before the server replies.
            sceneBean.setSort(i);
            sceneBean.setId(null);
            Map<String, String> map = new HashMap<>();
            map.put("serialNo", sceneBean.getSerialNo());
            // The sort value is sent as a string, not a number; for a list of three scenes the
            // entries carry "0", "1" and "2" with their serialNo.
            map.put("sort", String.valueOf(i));
            sortSceneList.add(map);
        }
        data.put("sortSceneList", sortSceneList);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/sort", data))
                .request(listener);
    }

    /**
     * Pass-through of the caller's map to user/room/delete.
     */
    public static void deleteRoom(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/room/delete", data))
                .request(listener);
    }

    /**
     * Pass-through of the caller's map to user/floor/delete.
     */
    public static void deleteFloor(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/floor/delete", data))
                .request(listener);
    }

    /**
     * Accepts many serial numbers at once; the whole list goes under sceneSerialNoList to
     * device/scene/deleteall.
     */
    public static void deleteScene(LifecycleOwner lifecycleOwner, List<String> sceneSerialNoList, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("sceneSerialNoList", sceneSerialNoList);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/deleteall", data))
                .request(listener);
    }

    /**
     * Sends only the scene's serial number to device/scene/operation; no state is sent with it.
     */
    public static void sceneOperation(LifecycleOwner lifecycleOwner, String sceneSerialNo, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("sceneSerialNo", sceneSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/operation", data))
                .request(listener);
    }

    /**
     * sceneCreate and sceneSave take the same SceneDetailBean and expect the same
     * CreateSceneResult; only the path, create or save, differs.
     */
    public static void sceneCreate(LifecycleOwner lifecycleOwner, SceneDetailBean editScene, HttpCallback<HttpData<CreateSceneResult>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/create", editScene))
                .request(listener);
    }


    public static void sceneSave(LifecycleOwner lifecycleOwner, SceneDetailBean editScene, HttpCallback<HttpData<CreateSceneResult>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/save", editScene))
                .request(listener);
    }

    /**
     * The getall endpoint takes a list, so the single serial number is wrapped in a one-element
     * list and the reply is a list of details.
     */
    public static void getSceneDetailInfo(LifecycleOwner lifecycleOwner, String sceneSerialNo, HttpCallback<HttpData<List<SceneDetailBean>>> listener) {
        List<String> sceneSerialNoList = new ArrayList<>();
        sceneSerialNoList.add(sceneSerialNo);
        Map<String, Object> data = new HashMap<>();
        data.put("sceneSerialNoList", sceneSerialNoList);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/scene/getall", data))
                .request(listener);

    }

    /**
     * Shapes one device command as {deviceItem: [{serialNo, stateData}]}; the batch endpoint
     * receives a list holding exactly this one device.
     */
    public static void operationDevice(LifecycleOwner lifecycleOwner, String serialNo, Map<String, Object> stateData, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> deviceItem = new HashMap<>();
        deviceItem.put("serialNo", serialNo);
        // stateData is put as given, so its keys and values must already be in the form the
        // endpoint expects; nothing is checked or copied here.
        deviceItem.put("stateData", stateData);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(deviceItem);
        data.put("deviceItem", list);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/operationdevice", data))
                .request(listener);
    }

    /**
     * Paging and category are sent as boxed integers; no range checks are made, so zero or
     * negative pages go out as they are.
     */
    public static void getMessages(LifecycleOwner lifecycleOwner, int pageIndex, int pageSize, int category, HttpCallback<HttpData<MessageBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        data.put("category", category);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/information/getmessages", data))
                .request(listener);
    }

    /**
     * Same one-key houseId body as the house lookups, posted to user/house/getcontrollerbase and
     * parsed as a list of ControllerBean.
     */
    public static void getControllers(LifecycleOwner lifecycleOwner, String houseId, HttpCallback<HttpData<List<ControllerBean>>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("houseId", houseId);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/house/getcontrollerbase", data))
                .request(listener);
    }

    /**
     * The settings getters below send no body; each differs only in path and in the nested
     * SettingBean type its reply is parsed into.
     */
    public static void getAllSetting(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<SettingBean>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/getallsetting"))
                .request(listener);
    }

    public static void getMessageSetting(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<SettingBean.SettingDTO.MessageDTO>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/getmessagesetting"))
                .request(listener);
    }

    public static void getInterfaceCustomizationSetting(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/getinterfacecustomizationsetting"))
                .request(listener);
    }

    public static void getIntelligentControlModeSetting(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/getintelligentcontrolmodesetting"))
                .request(listener);
    }

    public static void getTouchFeedbackSetting(LifecycleOwner lifecycleOwner, HttpCallback<HttpData<SettingBean.SettingDTO.TouchFeedbackDTO>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/gettouchfeedbacksetting"))
                .request(listener);
    }

    /**
     * The customization setter sends the same nested DTO type that
     * getInterfaceCustomizationSetting returns, so a fetched value can be edited and posted back.
     */
    public static void setInterfaceCustomizationSetting(LifecycleOwner lifecycleOwner, SettingBean.SettingDTO.InterfaceCustomizationDTO data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/setinterfacecustomizationsetting", data))
                .request(listener);
    }

    /**
     * The boolean is autoboxed and sent under downloadInWifi; the parameter name data does not
     * appear on the wire.
     */
    public static void setDownloadWifi(LifecycleOwner lifecycleOwner, boolean data, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("downloadInWifi", data);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/setdownloadinwifi", params))
                .request(listener);
    }

    /**
     * Same pattern as setDownloadWifi, with the flag under agingAdaptation.
     */
    public static void setAgingAdaptation(LifecycleOwner lifecycleOwner, boolean data, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("agingAdaptation", data);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/setagingadaptation", params))
                .request(listener);
    }


    /**
     * Unlike the other setters, message settings go as the caller's raw map rather than the
     * MessageDTO type that getMessageSetting returns.
     */
    public static void setMessageSetting(LifecycleOwner lifecycleOwner, Map<String, Object> params, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/setmessagesetting", params))
                .request(listener);
    }

    /**
     * Sends the IntelligentControlModeDTO bean whole as the payload.
     */
    public static void setIntelligentControlModeSetting(LifecycleOwner lifecycleOwner, SettingBean.SettingDTO.IntelligentControlModeDTO data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/setintelligentcontrolmodesetting", data))
                .request(listener);
    }

    /**
     * Sends the TouchFeedbackDTO bean whole as the payload.
     */
    public static void setTouchFeedbackSetting(LifecycleOwner lifecycleOwner, SettingBean.SettingDTO.TouchFeedbackDTO data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/appsetting/settouchfeedbacksetting", data))
                .request(listener);
    }

    /**
     * Pass-through of the caller's map to sms/verify; the keys come entirely from the caller.
     */
    public static void codeVerify(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("sms/verify", data))
                .request(listener);
    }

    /**
     * Pass-through of the caller's map to user/user/changephone.
     */
    public static void changePhone(LifecycleOwner lifecycleOwner, Map<String, Object> data, HttpCallback<HttpData<Void>> listener) {
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("user/user/changephone", data))
                .request(listener);
    }

    /**
     * Uses a Map<String, String> since every value is a string; controllerSerialNo is a plain
     * string here, unlike isdisable and delete below.
     */
    public static void getControllerSet(LifecycleOwner lifecycleOwner, String controllerSerialNo, HttpCallback<HttpData<ControllerSettingBean>> listener) {
        Map<String, String> data = new HashMap<>();
        data.put("controllerSerialNo", controllerSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/getcontrollerset", data))
                .request(listener);

    }

    /**
     * The controller/save body carries only the serial number and the new name, so this call
     * changes the name and nothing else.
     */
    public static void updateControllerName(LifecycleOwner lifecycleOwner, String controllerSerialNo, String name, HttpCallback<HttpData<Void>> listener) {
        Map<String, String> data = new HashMap<>();
        data.put("controllerSerialNo", controllerSerialNo);
        data.put("name", name);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/save", data))
                .request(listener);
    }

    /**
     * Query and upgrade send an identical {controllerSerialNo} body and both expect a
     * FirmwareUpgradeBean; only the path decides whether an upgrade is started.
     */
    public static void controllerUpgradeQuery(LifecycleOwner lifecycleOwner, String controllerSerialNo, HttpCallback<HttpData<FirmwareUpgradeBean>> listener) {
        Map<String, String> data = new HashMap<>();
        data.put("controllerSerialNo", controllerSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/upgradequery", data))
                .request(listener);
    }

    public static void controllerUpgrade(LifecycleOwner lifecycleOwner, String controllerSerialNo, HttpCallback<HttpData<FirmwareUpgradeBean>> listener) {
        Map<String, String> data = new HashMap<>();
        data.put("controllerSerialNo", controllerSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/upgrade", data))
                .request(listener);
    }

    /**
     * Here the controllerSerialNo key holds a one-element list rather than a string, so the same
     * key name carries a different shape than in getControllerSet.
     */
    public static void controllerIsDisable(LifecycleOwner lifecycleOwner, String controllerSerialNo, boolean isDisable, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        List<String> controllerSerialNos = new ArrayList<>();
        controllerSerialNos.add(controllerSerialNo);
        data.put("controllerSerialNo",controllerSerialNos);
        data.put("isDisable",isDisable);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/isdisable", data))
                .request(listener);
    }

    /**
     * As in controllerIsDisable, the single serial number is wrapped in a list under
     * controllerSerialNo.
     */
    public static void controllerDelete(LifecycleOwner lifecycleOwner, String controllerSerialNo, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        List<String> controllerSerialNos = new ArrayList<>();
        controllerSerialNos.add(controllerSerialNo);
        data.put("controllerSerialNo",controllerSerialNos);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/delete", data))
                .request(listener);
    }

    /**
     * The one serial number passed in is wrapped in a list under serialNoList, the key the
     * deviceitem endpoints use, not controllerSerialNo.
     */
    public static void deviceIsDisable(LifecycleOwner lifecycleOwner, String controllerSerialNo, boolean isDisable, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        List<String> serialNoList = new ArrayList<>();
        serialNoList.add(controllerSerialNo);
        data.put("serialNoList",serialNoList);
        data.put("isDisable",isDisable);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/isdisable", data))
                .request(listener);
    }

    /**
     * Copies six fields from the bean into a fresh map instead of sending the bean; device must be
     * non-null or the first getter throws.
     */
    public static void modifyDevice(LifecycleOwner lifecycleOwner, DeviceBean device, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("serialNo", device.getSerialNo());
        data.put("sort", device.getSort());
        data.put("name", device.getName());
        data.put("isFavourite", device.isIsFavourite());
        data.put("isDisable", device.isIsDisable());
        // The server key imageUrl is filled from getStatusImageUrl, so the two names differ
        // between bean and request.
        data.put("imageUrl", device.getStatusImageUrl());
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/save", data))
                .request(listener);
    }

    /**
     * Sends two paging blocks: beforePagata uses the caller's page and size, while afterPagData is
     * fixed to page 1 with size Integer.MAX_VALUE, asking for every after-record on a single page.
     */
    public static void getTimes(LifecycleOwner lifecycleOwner, int nowPage, int pageCount, int pagNum, String houseSerialNo, HttpCallback<HttpData<BeforeAfterTimesBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Integer> beforePagata = new HashMap<>();
        // The caller's nowPage goes under pagNum and pageCount under num; with nowPage 2 and
        // pageCount 20 the block is {pagNum: 2, num: 20}.
        beforePagata.put("pagNum", nowPage);
        beforePagata.put("num", pageCount);
        data.put("beforePagata", beforePagata);
        Map<String, Integer> afterPagData = new HashMap<>();
        afterPagData.put("pagNum", 1);
        afterPagData.put("num", Integer.MAX_VALUE);
        data.put("afterPagData", afterPagData);
        data.put("houseSerialNo", houseSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/timerecord/getall", data))
                .request(listener);
    }

    /**
     * masterSerialNo is left out of the body entirely when null or empty, because
     * TextUtils.isEmpty is true for both; deviceSn and houseSerialNo are always put.
     */
    public static void addControllerByWired(LifecycleOwner lifecycleOwner, String masterSerialNo, String deviceSn, String houseSerialNo, HttpCallback<HttpData<ControllerBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(masterSerialNo)) {
            data.put("masterSerialNo", masterSerialNo);
        }
        data.put("deviceSn", deviceSn);
        data.put("houseSerialNo", houseSerialNo);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/add", data))
                .request(listener);
    }

    /**
     * Wi-Fi variant of addControllerByWired: masterSerialNo is dropped the same way, the device is
     * identified by deviceMac, and controllerType and productInfoSerialNo are always sent as empty
     * strings.
     */
    public static void addControllerByWifi(LifecycleOwner lifecycleOwner, String masterSerialNo, String deviceMac, String houseSerialNo, HttpCallback<HttpData<ControllerBean>> listener) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(masterSerialNo)) {
            data.put("masterSerialNo", masterSerialNo);
        }
        data.put("deviceMac", deviceMac);
        data.put("houseSerialNo", houseSerialNo);
        data.put("controllerType", "");
        data.put("productInfoSerialNo", "");
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/controller/wifiadd", data))
                .request(listener);
    }

    /**
     * The single serial number is wrapped in a list under serialNoList, with the boolean autoboxed
     * under isSwitch.
     */
    public static void deviceIsSwitch(LifecycleOwner lifecycleOwner, String serialNo, boolean isSwitch, HttpCallback<HttpData<Void>> listener) {
        Map<String, Object> data = new HashMap<>();
        List<String> serialNoList = new ArrayList<>();
        serialNoList.add(serialNo);
        data.put("serialNoList", serialNoList);
        data.put("isSwitch", isSwitch);
        EasyHttp.post(lifecycleOwner)
                .api(new DataApi("device/deviceitem/isswitch", data))
                .request(listener);
    }
}

// Stand-in for the app's cloud server: its data (users, houses, devices, scenes, ...) and endpoint logic, in memory, seeded from seed.json.
package standin.backend;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** All state lives here; every entry point is synchronized on this object. */
final class BackendState {

    static final String COMMON = "00000000-0000-0000-0000-000000000000"; // roomSerialNo of "通用" (linkType 2)
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A field kept by the stand-in (and read from the seed) but never sent to the app. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Internal {
    }

    private static final Gson SEED = new Gson();
    private static final Gson OUT = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Internal.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> c) {
            return false;
        }
    }).create();

    // ------------------------------------------------------------ model; field names are the app's JSON keys.
    // No local database key "id" is ever sent for houses, floors, rooms, devices or scenes.

    static final class User {
        String userId, userSerialNo, phone, defaultHouseId, token;
        int registrationProgress;
        JsonObject userInfo, setting;
    }

    static final class House {
        String houseId, serialNo, name;
        Double longitude, dimension;
        String province, provinceId, city, cityId, district, districtId, address;
        @Internal String owner;
    }

    static final class Floor {
        String floorId, serialNo, houseId, nickName;
        int type;
    }

    static final class Room {
        String roomId, serialNo, floorId, houseId, nickName;
    }

    static final class Device {
        String serialNo, controllerId;
        int sort;
        String deviceType, deviceMac, name;
        JsonObject stateData;
        boolean isFavourite, isOnline, isOpen;
        int stateType;
        String imageUrl;
        boolean isDisable, isSwitch;
        int pos;
        String productModel, roomSerialNo;
    }

    static final class Controller {
        String id, serialNo, masterSerialNo, name, productModel, deviceMac, productInfoSerialNo;
        Boolean isDisable;
        String imageUrl, version, ip;
        Boolean isSlave;
        Integer stateType;
        String seriesNumber, seriesName, latestVersion, codeNo;
        @Internal String houseSerialNo, upgradeDescription; // houseSerialNo null = not bound (the catalogue)
        @Internal boolean upgrading;
        @Internal int upgradeStep;
        @Internal List<Device> deviceItem;                  // only in the seed; moved to the device list on load
    }

    static final class Scene {
        String serialNo, name, image;
        boolean isFavourite, isHide;
        int sceneType, sort;
        String houseSerialNo, roomSerialNo;
        @Internal int sceneId;
        @Internal JsonArray sceneTask;
    }

    static final class Message {
        String title, content, icon, image, time;
        int subCategory;
        @Internal int category;
    }

    static final class TimeRecord {
        String title, logo;
        List<String> content;
        int executionState;
        @Internal String houseSerialNo;
        @Internal int minutesFromNow;
        transient LocalDateTime at;
    }

    static final class Seed {
        List<User> users;
        JsonObject defaultSetting;
        List<House> houses;
        List<Floor> floors;
        List<Room> rooms;
        List<Controller> controllers, catalogue;
        List<Scene> scenes;
        List<Message> messages;
        List<TimeRecord> timeRecords;
    }

    /** The outcome of one call; changedDevices holds {serialNo, whole status} pairs for the device listener. */
    static final class Reply {
        final int code;
        final String message;
        final JsonElement data;
        final List<Object[]> changedDevices = new ArrayList<>();

        Reply(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    // ------------------------------------------------------------ state and routing

    private final SecureRandom random = new SecureRandom();
    private final Map<String, BiFunction<User, JsonObject, Object>> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();    // token -> userSerialNo
    private final Map<String, String> smsCodes = new HashMap<>();  // phone|smsType -> code
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code
    private final List<Object[]> changed = new ArrayList<>();
    private Seed s;   // the live state: the seed's lists, changed in place (controllers hold the catalogue too)
    private List<Device> devices;
    private int seq;

    BackendState() {
        routes.put("sms/send", this::smsSend);
        routes.put("sms/verify", (u, d) -> checkCode(need(d, "phone"), or(str(d, "smsType"), "login"), str(d, "code")));
        routes.put("user/user/applogin", this::appLogin);
        routes.put("user/user/changephone", this::changePhone);
        routes.put("user/user/editbasicinfo", this::editBasicInfo);
        routes.put("user/user/editdefaulthouse", (u, d) -> {
            u.defaultHouseId = house(u, need(d, "houseId")).houseId;
            return List.of();
        });
        routes.put("user/house/create", this::houseCreate);
        routes.put("user/house/editinfo", this::houseEdit);
        routes.put("user/house/gethousebyid", (u, d) -> List.of(house(u, need(d, "houseId"))));
        routes.put("user/house/getbasichouseinfolist", this::houseList);
        routes.put("user/house/getfloors", (u, d) -> floorsOf(house(u, need(d, "houseId"))));
        routes.put("user/house/getrooms", (u, d) -> roomsOf(house(u, need(d, "houseId"))));
        routes.put("user/house/getdevices", (u, d) -> devicesOf(house(u, need(d, "houseId")), x -> true));
        routes.put("user/house/getscenes", (u, d) -> scenesOf(house(u, need(d, "houseId")), x -> true));
        routes.put("user/house/getcontrollerbase", (u, d) -> controllersOf(house(u, need(d, "houseId"))));
        routes.put("user/house/delete", this::houseDelete);
        routes.put("user/floor/create", (u, d) -> floorView(newFloor(house(u, need(d, "houseId")), need(d, "floorName"))));
        routes.put("user/floor/editname", (u, d) -> {
            floor(u, need(d, "floorId")).nickName = need(d, "newName");
            return null;
        });
        routes.put("user/floor/delete", this::floorDelete);
        routes.put("user/room/create", this::roomCreate);
        routes.put("user/room/edit", this::roomEdit);
        routes.put("user/room/delete", this::roomDelete);
        routes.put("user/information/getmessages", this::getMessages);
        routes.put("user/appsetting/getallsetting", this::getAllSetting);
        routes.put("user/appsetting/getmessagesetting", (u, d) -> u.setting.get("message"));
        routes.put("user/appsetting/setmessagesetting", this::setMessageSetting);
        routes.put("user/appsetting/getinterfacecustomizationsetting", (u, d) -> u.setting.get("interfaceCustomization"));
        routes.put("user/appsetting/setinterfacecustomizationsetting", (u, d) -> merge(u, "interfaceCustomization", d));
        routes.put("user/appsetting/getintelligentcontrolmodesetting", (u, d) -> u.setting.get("intelligentControlMode"));
        routes.put("user/appsetting/setintelligentcontrolmodesetting", (u, d) -> merge(u, "intelligentControlMode", d));
        routes.put("user/appsetting/gettouchfeedbacksetting", (u, d) -> u.setting.get("touchFeedback"));
        routes.put("user/appsetting/settouchfeedbacksetting", (u, d) -> merge(u, "touchFeedback", d));
        routes.put("user/appsetting/setagingadaptation", (u, d) -> setFlag(u, "agingAdaptation", d));
        routes.put("user/appsetting/setdownloadinwifi", (u, d) -> setFlag(u, "downloadInWifi", d));
        routes.put("device/deviceitem/operationdevice", this::operateDevices);
        routes.put("device/deviceitem/save", this::deviceSave);
        routes.put("device/deviceitem/belong", (u, d) -> each(d, "deviceSerialNoList", sn -> device(u, sn), target(u, d), (x, t) -> x.roomSerialNo = t));
        routes.put("device/deviceitem/isfavourite", (u, d) -> each(d, "serialNoList", sn -> device(u, sn), needBool(d, "isFavourite"), (x, v) -> x.isFavourite = v));
        routes.put("device/deviceitem/isdisable", (u, d) -> each(d, "serialNoList", sn -> device(u, sn), needBool(d, "isDisable"), (x, v) -> x.isDisable = v));
        routes.put("device/deviceitem/isswitch", (u, d) -> each(d, "serialNoList", sn -> device(u, sn), needBool(d, "isSwitch"), (x, v) -> x.isSwitch = v));
        routes.put("device/scene/operation", this::sceneOperation);
        routes.put("device/scene/getall", (u, d) -> list(d, "sceneSerialNoList").stream().map(sn -> sceneView(scene(u, sn), true)).collect(Collectors.toList()));
        routes.put("device/scene/create", (u, d) -> sceneWrite(u, d, true));
        routes.put("device/scene/save", (u, d) -> sceneWrite(u, d, false));
        routes.put("device/scene/deleteall", (u, d) -> each(d, "sceneSerialNoList", sn -> scene(u, sn), null, (x, v) -> s.scenes.remove(x)));
        routes.put("device/scene/sort", this::sceneSort);
        routes.put("device/scene/belong", (u, d) -> each(d, "sceneSerialNoList", sn -> scene(u, sn), target(u, d), (x, t) -> x.roomSerialNo = t));
        routes.put("device/scene/isfavourite", (u, d) -> each(d, "serialNoList", sn -> scene(u, sn), needBool(d, "isFavourite"), (x, v) -> x.isFavourite = v));
        routes.put("device/timerecord/getall", this::getTimes);
        routes.put("device/controller/add", (u, d) -> controllerBind(u, d, "deviceSn"));
        routes.put("device/controller/wifiadd", (u, d) -> controllerBind(u, d, "deviceMac"));
        routes.put("device/controller/save", (u, d) -> {
            controller(u, need(d, "controllerSerialNo")).name = need(d, "name");
            return null;
        });
        routes.put("device/controller/isdisable", (u, d) -> each(d, "controllerSerialNo", sn -> controller(u, sn), needBool(d, "isDisable"), (c, v) -> c.isDisable = v));
        routes.put("device/controller/delete", (u, d) -> each(d, "controllerSerialNo", sn -> controller(u, sn), null, (c, v) -> unbind(c)));
        routes.put("device/controller/getcontrollerset", (u, d) -> controllerView(controller(u, need(d, "controllerSerialNo"))));
        routes.put("device/controller/upgradequery", (u, d) -> upgrade(controller(u, need(d, "controllerSerialNo")), false));
        routes.put("device/controller/upgrade", (u, d) -> upgrade(controller(u, need(d, "controllerSerialNo")), true));
        reset();
    }

    synchronized void reset() {
        try (InputStream in = Objects.requireNonNull(BackendState.class.getResourceAsStream("seed.json"), "standin/backend/seed.json")) {
            s = SEED.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        smsCodes.clear();
        lastCodes.clear();
        seq = 9000;
        for (User u : s.users) {
            if (u.setting == null) u.setting = s.defaultSetting.deepCopy();
            if (u.token != null) tokens.put(u.token, u.userSerialNo);
        }
        s.catalogue.forEach(c -> c.houseSerialNo = null);
        s.controllers.addAll(s.catalogue);
        devices = new ArrayList<>();
        for (Controller c : s.controllers) {
            for (Device x : c.deviceItem == null ? List.<Device>of() : c.deviceItem) {
                x.controllerId = c.id;
                x.roomSerialNo = or(x.roomSerialNo, COMMON);
                syncPowerFlags(x);
                devices.add(x);
            }
            c.deviceItem = null;
        }
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        s.timeRecords.forEach(t -> t.at = now.plusMinutes(t.minutesFromNow));
    }

    synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized Reply call(String path, String token, JsonObject data) {
        changed.clear();
        Reply reply;
        try {
            BiFunction<User, JsonObject, Object> route = routes.get(path);
            if (route == null) throw new ApiError(404, "接口不存在");
            boolean noToken = token == null || token.isBlank();
            User user = noToken ? null : find(s.users, u -> u.userSerialNo.equals(tokens.get(token)));
            // changephone without a token is the phone-number appeal (job: 无法接收验证码)
            boolean open = path.equals("sms/send") || path.equals("user/user/applogin") || (noToken && path.equals("user/user/changephone"));
            if (user == null && !open) throw new ApiError(401, "请先登录");
            Object result = route.apply(user, data);
            reply = new Reply(200, "成功", result == null ? null : OUT.toJsonTree(result));
            reply.changedDevices.addAll(changed);
        } catch (ApiError e) {
            reply = new Reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "服务器内部错误", null);
        }
        changed.clear();
        return reply;
    }

    // ------------------------------------------------------------ account

    private Object smsSend(User u, JsonObject d) {
        String phone = need(d, "mobile");
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "|" + or(str(d, "smsType"), "login"), code);
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        JsonObject sms = new JsonObject();
        sms.addProperty("intervalSec", 60);
        sms.addProperty("timeOutSec", 300);
        sms.addProperty("smsID", UUID.randomUUID().toString());
        return sms;
    }

    /** Codes stay valid until the next sms/send for the same phone and smsType. */
    private Object checkCode(String phone, String smsType, String code) {
        if (code == null || !code.equals(smsCodes.get(phone + "|" + smsType))) throw new ApiError(400, "验证码错误");
        return null;
    }

    private Object appLogin(User ignored, JsonObject d) {
        String phone = need(d, "phone");
        checkCode(phone, "login", str(d, "code"));
        User u = find(s.users, x -> x.phone.equals(phone));
        boolean newUser = u == null;
        if (newUser) {
            u = new User();
            u.userId = String.valueOf(++seq);
            u.userSerialNo = "U-" + u.userId;
            u.phone = phone;
            u.registrationProgress = 1;
            u.userInfo = new JsonObject();
            u.setting = s.defaultSetting.deepCopy();
            s.users.add(u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userSerialNo);
        String defaultId = u.defaultHouseId;
        House house = find(s.houses, h -> h.houseId.equals(defaultId));
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("expirTime", LocalDateTime.now().plusDays(30).format(DATE_TIME));
        login.addProperty("newUser", newUser);
        login.addProperty("registrationProgress", u.registrationProgress);
        login.add("userInfo", u.userInfo.deepCopy());
        login.addProperty("defaultHouseId", house == null ? null : house.houseId);
        login.addProperty("defaulthouseSerialNo", house == null ? null : house.serialNo);
        return login;
    }

    private Object changePhone(User u, JsonObject d) {
        String phone = need(d, "phone");
        checkCode(phone, or(str(d, "smsType"), "changeMobile2"), str(d, "code"));
        if (u == null) return null; // appeal: the code is checked, nothing else changes
        if (find(s.users, x -> x.phone.equals(phone) && x != u) != null) throw new ApiError(400, "该手机号已被其他账号使用");
        u.phone = phone;
        return null;
    }

    private Object editBasicInfo(User u, JsonObject d) {
        d.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> u.userInfo.add(e.getKey(), e.getValue()));
        u.registrationProgress = Math.max(u.registrationProgress, 2);
        return null;
    }

    // ------------------------------------------------------------ houses, floors, rooms

    private Object houseList(User u, JsonObject d) {
        List<House> list = new ArrayList<>();
        for (House h : s.houses) {
            if (u.userSerialNo.equals(h.owner)) list.add(h.houseId.equals(u.defaultHouseId) ? 0 : list.size(), h); // default first
        }
        return list;
    }

    private Object houseCreate(User u, JsonObject d) {
        House h = new House();
        h.houseId = String.valueOf(++seq);
        h.serialNo = "H-" + h.houseId;
        h.name = need(d, "name");
        h.owner = u.userSerialNo;
        houseAddress(h, d);
        s.houses.add(h);
        Floor floor = newFloor(h, "1F");
        JsonElement names = d.get("roomNames");
        if (names != null && names.isJsonArray()) names.getAsJsonArray().forEach(n -> newRoom(h, floor, n.getAsString()));
        u.defaultHouseId = h.houseId;
        u.registrationProgress = 3;
        return h;
    }

    private static void houseAddress(House h, JsonObject d) {
        if (str(d, "longitude") != null) h.longitude = number(str(d, "longitude"));
        if (str(d, "dimension") != null) h.dimension = number(str(d, "dimension"));
        h.province = or(str(d, "province"), h.province);
        h.provinceId = or(str(d, "provinceId"), h.provinceId);
        h.city = or(str(d, "city"), h.city);
        h.cityId = or(str(d, "cityId"), h.cityId);
        h.district = or(str(d, "district"), h.district);
        h.districtId = or(str(d, "districtId"), h.districtId);
        h.address = or(str(d, "address"), h.address);
    }

    private Object houseEdit(User u, JsonObject d) {
        House h = house(u, d.has("houseId") ? need(d, "houseId") : need(d, "serialNo"));
        h.name = or(str(d, "name"), h.name);
        houseAddress(h, d);
        return null;
    }

    private Object houseDelete(User u, JsonObject d) {
        House h = house(u, need(d, "houseId"));
        s.controllers.stream().filter(c -> h.serialNo.equals(c.houseSerialNo)).forEach(this::unbind);
        s.houses.remove(h);
        s.floors.removeIf(f -> f.houseId.equals(h.houseId));
        s.rooms.removeIf(r -> r.houseId.equals(h.houseId));
        s.scenes.removeIf(x -> h.serialNo.equals(x.houseSerialNo));
        s.timeRecords.removeIf(t -> h.serialNo.equals(t.houseSerialNo));
        if (h.houseId.equals(u.defaultHouseId)) {
            House next = find(s.houses, x -> u.userSerialNo.equals(x.owner));
            u.defaultHouseId = next == null ? null : next.houseId;
        }
        return List.of();
    }

    private Floor newFloor(House h, String name) {
        Floor f = new Floor();
        f.floorId = String.valueOf(++seq);
        f.serialNo = "F-" + f.floorId;
        f.houseId = h.houseId;
        f.nickName = name;
        f.type = (int) s.floors.stream().filter(x -> x.houseId.equals(h.houseId)).count() + 1;
        s.floors.add(f);
        return f;
    }

    private Room newRoom(House h, Floor f, String name) {
        Room r = new Room();
        r.roomId = String.valueOf(++seq);
        r.serialNo = "R-" + r.roomId;
        r.floorId = f.floorId;
        r.houseId = h.houseId;
        r.nickName = name;
        s.rooms.add(r);
        return r;
    }

    private Object floorDelete(User u, JsonObject d) {
        Floor f = floor(u, need(d, "floorId"));
        if (s.rooms.stream().anyMatch(r -> r.floorId.equals(f.floorId))) throw new ApiError(400, "该楼层下还有房间，无法删除");
        s.floors.remove(f);
        return null;
    }

    private Object roomCreate(User u, JsonObject d) {
        House h = house(u, need(d, "houseId"));
        Floor f = str(d, "floorId") == null ? find(s.floors, x -> x.houseId.equals(h.houseId)) : floor(u, need(d, "floorId"));
        if (f == null || !f.houseId.equals(h.houseId)) throw bad("floorId");
        return roomView(newRoom(h, f, need(d, "name")));
    }

    private Object roomEdit(User u, JsonObject d) {
        Room r = room(u, need(d, "roomId"));
        if (!or(str(d, "floorId"), "").isEmpty()) {
            Floor f = floor(u, need(d, "floorId"));
            if (!f.houseId.equals(r.houseId)) throw bad("floorId");
            r.floorId = f.floorId;
        }
        r.nickName = or(str(d, "name"), r.nickName);
        return null;
    }

    /** Devices and scenes of a deleted room go to 通用. */
    private Object roomDelete(User u, JsonObject d) {
        Room r = room(u, need(d, "roomId"));
        devices.stream().filter(x -> r.serialNo.equals(x.roomSerialNo)).forEach(x -> x.roomSerialNo = COMMON);
        s.scenes.stream().filter(x -> r.serialNo.equals(x.roomSerialNo)).forEach(x -> x.roomSerialNo = COMMON);
        s.rooms.remove(r);
        return null;
    }

    // ------------------------------------------------------------ devices

    /** Merges the given status keys into each device's stateData.status (power/online as 0/1 ints, the rest as strings). */
    private Object operateDevices(User u, JsonObject d) {
        JsonElement items = d.get("deviceItem");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().isEmpty()) throw bad("deviceItem");
        Map<Device, JsonObject> work = new LinkedHashMap<>();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Device x = device(u, need(item, "serialNo"));
            JsonObject given = obj(obj(item, "stateData"), "status");
            if (given == null) throw bad("stateData.status");
            if (x.isDisable) throw new ApiError(400, "设备已停用");
            work.put(x, given);
        }
        work.forEach((x, given) -> {
            JsonObject status = status(x);
            given.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> {
                String v = e.getValue().getAsString();
                if (e.getKey().equals("power") || e.getKey().equals("online")) status.addProperty(e.getKey(), isTrue(v) ? 1 : 0);
                else status.addProperty(e.getKey(), v);
            });
            if (x.deviceType.equals("rollershutter") || x.deviceType.equals("windowcurtains")) {
                String stroke = str(given, "strokestate"); // "1" close, "2" open, "3" pause
                if (!given.has("strokepercentage") && ("1".equals(stroke) || "2".equals(stroke))) {
                    status.addProperty("strokepercentage", "1".equals(stroke) ? "0" : "100");
                }
                if (!given.has("power")) status.addProperty("power", number(or(str(status, "strokepercentage"), "0")) > 0 ? 1 : 0);
            }
            x.stateData.addProperty("upDateTime", LocalDateTime.now().format(DATE_TIME));
            syncPowerFlags(x);
            changed.add(new Object[]{x.serialNo, status.deepCopy()});
        });
        return null;
    }

    private static JsonObject status(Device x) {
        if (x.stateData == null) x.stateData = new JsonObject();
        if (obj(x.stateData, "status") == null) x.stateData.add("status", new JsonObject());
        return x.stateData.getAsJsonObject("status");
    }

    private static void syncPowerFlags(Device x) {
        JsonObject status = status(x);
        if (status.has("power")) x.isOpen = status.get("power").getAsInt() == 1;
        if (status.has("online")) x.isOnline = status.get("online").getAsInt() == 1;
    }

    private Object deviceSave(User u, JsonObject d) {
        Device x = device(u, need(d, "serialNo"));
        x.name = or(str(d, "name"), x.name);
        if (str(d, "sort") != null) x.sort = (int) number(str(d, "sort"));
        if (str(d, "isFavourite") != null) x.isFavourite = needBool(d, "isFavourite");
        if (str(d, "isDisable") != null) x.isDisable = needBool(d, "isDisable");
        String image = str(d, "imageUrl");
        // the app sends its whole status icon URL (…/appicon/<key>_on.png); the device keeps only <key>
        if (image != null && image.contains("/appicon/")) image = image.substring(image.lastIndexOf('/') + 1).replaceAll("(_on|_off)?\\.png$", "");
        x.imageUrl = or(image, x.imageUrl);
        return null;
    }

    /** The room serial a belong call means: type 1 = a room (or the all-zero GUID), type 2 = the house, i.e. 通用. */
    private String target(User u, JsonObject d) {
        int type = (int) number(need(d, "type"));
        String target = need(d, "targetSerialNo");
        if (type == 1) return COMMON.equals(target) ? COMMON : room(u, target).serialNo;
        if (type != 2) throw bad("type");
        house(u, target);
        return COMMON;
    }

    /** Looks every serial up first (so an unknown one changes nothing), then applies the change to each. */
    private <T, V> Object each(JsonObject d, String key, Function<String, T> lookup, V value, BiConsumer<T, V> change) {
        List<T> found = list(d, key).stream().map(lookup).collect(Collectors.toList());
        found.forEach(x -> change.accept(x, value));
        return null;
    }

    // ------------------------------------------------------------ scenes and time records

    /** Checks the scene and records an executed time record (device tasks are not applied). */
    private Object sceneOperation(User u, JsonObject d) {
        Scene sc = scene(u, need(d, "sceneSerialNo"));
        // the scene's device tasks command their devices, as operationdevice does (delays are not waited)
        JsonArray items = new JsonArray();
        sc.sceneTask.forEach(task -> {
            JsonObject instruct = obj(task.getAsJsonObject(), "sceneDeviceInstruct");
            if (instruct != null && str(instruct, "deviceItemSerialNo") != null) {
                JsonObject item = new JsonObject();
                item.addProperty("serialNo", str(instruct, "deviceItemSerialNo"));
                item.add("stateData", obj(instruct, "deviceItemStateData"));
                items.add(item);
            }
        });
        if (!items.isEmpty()) {
            JsonObject operation = new JsonObject();
            operation.add("deviceItem", items);
            operateDevices(u, operation);
        }
        TimeRecord t = new TimeRecord();
        t.houseSerialNo = sc.houseSerialNo;
        t.title = sc.name;
        t.logo = sc.image;
        t.executionState = 1;
        t.content = new ArrayList<>();
        sc.sceneTask.forEach(task -> t.content.add((or(str(task.getAsJsonObject(), "name"), "") + " "
                + or(str(task.getAsJsonObject(), "taskBriefing"), "")).trim()));
        t.at = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        s.timeRecords.add(t);
        return null;
    }

    private Object sceneWrite(User u, JsonObject d, boolean create) {
        Scene sc;
        if (create) {
            sc = new Scene();
            House h = str(d, "houseSerialNo") != null ? house(u, need(d, "houseSerialNo")) : defaultHouse(u);
            sc.houseSerialNo = h.serialNo;
            sc.serialNo = "S-" + (++seq);
            sc.sceneId = seq;
            sc.name = need(d, "name");
            sc.sceneType = 1;
            sc.sort = s.scenes.stream().filter(x -> x.houseSerialNo.equals(h.serialNo)).mapToInt(x -> x.sort + 1).max().orElse(0);
            sc.roomSerialNo = COMMON;
            sc.sceneTask = new JsonArray();
        } else {
            sc = scene(u, need(d, "serialNo"));
            sc.name = or(str(d, "name"), sc.name);
        }
        sc.image = or(str(d, "image"), sc.image);
        if (str(d, "isFavourite") != null) sc.isFavourite = needBool(d, "isFavourite");
        if (str(d, "isHide") != null) sc.isHide = needBool(d, "isHide");
        if (str(d, "sceneType") != null) sc.sceneType = (int) number(str(d, "sceneType"));
        if (str(d, "sort") != null) sc.sort = (int) number(str(d, "sort"));
        String room = or(str(d, "roomSerialNo"), "");
        if (!room.isEmpty()) {
            Room r = COMMON.equals(room) ? null : room(u, room);
            if (r != null && !r.houseId.equals(houseBySerial(sc.houseSerialNo).houseId)) throw bad("roomSerialNo");
            sc.roomSerialNo = r == null ? COMMON : r.serialNo;
        }
        JsonElement tasks = d.get("sceneTask");
        if (tasks != null && tasks.isJsonArray()) {
            JsonArray list = tasks.getAsJsonArray().deepCopy();
            for (int i = 0; i < list.size(); i++) {
                JsonObject task = list.get(i).getAsJsonObject();
                if (or(str(task, "serialNo"), "").isEmpty()) task.addProperty("serialNo", "T-" + (++seq));
                task.addProperty("sceneId", sc.sceneId);
                task.addProperty("sort", i);
            }
            sc.sceneTask = list;
        }
        if (create) s.scenes.add(sc);
        JsonObject result = new JsonObject();
        result.add("createSceneDto", sceneView(sc, false));
        return result;
    }

    private Object sceneSort(User u, JsonObject d) {
        JsonElement items = d.get("sortSceneList");
        if (items == null || !items.isJsonArray()) throw bad("sortSceneList");
        Map<Scene, Integer> order = new HashMap<>();
        items.getAsJsonArray().forEach(e -> order.put(scene(u, need(e.getAsJsonObject(), "serialNo")), (int) number(need(e.getAsJsonObject(), "sort"))));
        order.forEach((sc, sort) -> sc.sort = sort);
        return null;
    }

    /** before: newest first when paging, each page returned oldest first; after: soonest first. */
    private Object getTimes(User u, JsonObject d) {
        House h = or(str(d, "houseSerialNo"), "").isEmpty() ? defaultHouse(u) : house(u, need(d, "houseSerialNo"));
        LocalDateTime now = LocalDateTime.now();
        List<TimeRecord> mine = s.timeRecords.stream().filter(t -> h.serialNo.equals(t.houseSerialNo)).collect(Collectors.toList());
        List<TimeRecord> before = mine.stream().filter(t -> !t.at.isAfter(now)).sorted(Comparator.comparing((TimeRecord t) -> t.at).reversed()).collect(Collectors.toList());
        List<TimeRecord> after = mine.stream().filter(t -> t.at.isAfter(now)).sorted(Comparator.comparing(t -> t.at)).collect(Collectors.toList());
        List<JsonObject> beforePage = page(before, obj(d, "beforePagata"), 10);
        Collections.reverse(beforePage);
        JsonObject result = new JsonObject();
        result.add("beforeTimeRecords", OUT.toJsonTree(beforePage));
        result.add("afterTimeRecords", OUT.toJsonTree(page(after, obj(d, "afterPagData"), Integer.MAX_VALUE)));
        return result;
    }

    private static List<JsonObject> page(List<TimeRecord> list, JsonObject paging, int defaultSize) {
        long pageNo = Math.max(1, (long) number(or(str(paging, "pagNum"), "1")));
        long size = Math.max(1, (long) number(or(str(paging, "num"), String.valueOf(defaultSize))));
        return list.stream().skip((pageNo - 1) * size).limit(size).map(t -> {
            JsonObject o = OUT.toJsonTree(t).getAsJsonObject();
            o.addProperty("date", t.at.format(DATE));
            o.addProperty("time", t.at.format(TIME));
            o.addProperty("dateTime", t.at.format(DATE_TIME));
            o.addProperty("timeType", 1);
            return o;
        }).collect(Collectors.toList());
    }

    // ------------------------------------------------------------ messages and settings

    private Object getMessages(User u, JsonObject d) {
        int category = (int) number(or(str(d, "category"), "0"));
        int pageIndex = Math.max(1, (int) number(or(str(d, "pageIndex"), "1")));
        int pageSize = Math.max(1, (int) number(or(str(d, "pageSize"), "10")));
        List<Message> list = s.messages.stream().filter(m -> category == 0 || m.category == category)
                .sorted(Comparator.comparing((Message m) -> m.time).reversed())
                .skip((long) (pageIndex - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
        JsonObject result = new JsonObject();
        result.add("list", OUT.toJsonTree(list));
        return result;
    }

    private Object getAllSetting(User u, JsonObject d) {
        JsonObject result = new JsonObject();
        result.addProperty("phone", u.phone);
        result.addProperty("userId", u.userId);
        result.addProperty("userSerialNo", u.userSerialNo);
        result.add("setting", u.setting.deepCopy());
        return result;
    }

    private Object merge(User u, String part, JsonObject d) {
        JsonObject target = u.setting.getAsJsonObject(part);
        d.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> target.add(e.getKey(), e.getValue()));
        return null;
    }

    private Object setFlag(User u, String key, JsonObject d) {
        u.setting.addProperty(key, needBool(d, key));
        return null;
    }

    private Object setMessageSetting(User u, JsonObject d) {
        JsonObject message = u.setting.getAsJsonObject("message");
        for (String key : List.of("receiveIntelligent", "receiveWarning", "receiveNotice", "openMute")) {
            if (str(d, key) != null) message.addProperty(key, needBool(d, key));
        }
        message.addProperty("startTime", clock(d, "startHour", "startMinute", str(message, "startTime")));
        message.addProperty("endTime", clock(d, "endHour", "endMinute", str(message, "endTime")));
        return null;
    }

    /** The app sends "22","30" for a set time and the numbers 0,0 for an unset one (stored as ""). */
    private static String clock(JsonObject d, String hourKey, String minuteKey, String old) {
        if (str(d, hourKey) == null || str(d, minuteKey) == null) return old;
        if (d.get(hourKey).getAsJsonPrimitive().isNumber() && d.get(minuteKey).getAsJsonPrimitive().isNumber()
                && number(str(d, hourKey)) == 0 && number(str(d, minuteKey)) == 0) return "";
        return String.format("%02d:%02d", (int) number(str(d, hourKey)), (int) number(str(d, minuteKey)));
    }

    // ------------------------------------------------------------ controllers

    /** Binds a catalogue controller (found by serialNo/codeNo or by MAC) with its devices into a house, in 通用. */
    private Object controllerBind(User u, JsonObject d, String key) {
        String wanted = need(d, key);
        House h = or(str(d, "houseSerialNo"), "").isEmpty() ? defaultHouse(u) : house(u, need(d, "houseSerialNo"));
        Controller c = find(s.controllers, x -> key.equals("deviceMac")
                ? x.deviceMac != null && mac(x.deviceMac).equals(mac(wanted))
                : wanted.equalsIgnoreCase(x.serialNo) || wanted.equalsIgnoreCase(x.codeNo));
        if (c == null) throw new ApiError(20108, "未找到该设备");
        if (c.houseSerialNo != null) throw new ApiError(20109, "该设备已被绑定");
        String master = or(str(d, "masterSerialNo"), "");
        Controller host = !master.isEmpty() ? controller(u, master)
                : Boolean.TRUE.equals(c.isSlave) ? find(s.controllers, x -> h.serialNo.equals(x.houseSerialNo) && !Boolean.TRUE.equals(x.isSlave))
                : null;
        c.houseSerialNo = h.serialNo;
        c.isSlave = host != null;
        c.masterSerialNo = host == null ? null : host.serialNo;
        return controllerView(c);
    }

    /** Back to the catalogue: it and its devices can be bound again. */
    private void unbind(Controller c) {
        c.houseSerialNo = null;
        c.isDisable = false;
        devices.stream().filter(x -> c.id.equals(x.controllerId)).forEach(x -> {
            x.roomSerialNo = COMMON;
            x.isFavourite = false;
        });
        s.controllers.stream().filter(x -> c.serialNo.equals(x.masterSerialNo)).forEach(x -> {
            x.isSlave = false;
            x.masterSerialNo = null;
        });
    }

    /** upgrade starts (stateType 2, step 0); each upgradequery then adds 25 to step; at 100 version = latestVersion, stateType 1. */
    private Object upgrade(Controller c, boolean start) {
        String latest = or(c.latestVersion, c.version);
        if (start) {
            if (c.upgrading) throw new ApiError(400, "正在升级中");
            if (compareVersions(latest, c.version) <= 0) throw new ApiError(400, "当前已是最新版本");
            c.upgrading = true;
            c.upgradeStep = 0;
        } else if (c.upgrading) {
            c.upgradeStep = Math.min(100, c.upgradeStep + 25);
            if (c.upgradeStep >= 100) {
                c.upgrading = false;
                c.version = latest;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("stateType", c.upgrading ? 2 : 1);
        bean.addProperty("currentVersion", c.version);
        bean.addProperty("upgradeVersion", latest);
        bean.addProperty("step", c.upgradeStep);
        bean.addProperty("description", or(c.upgradeDescription, "修复已知问题，提升稳定性"));
        return bean;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int cmp = Double.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (cmp != 0) return cmp;
        }
        return 0;
    }

    private static String mac(String m) {
        return m.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
    }

    // ------------------------------------------------------------ views: what the app's beans parse

    private List<JsonObject> floorsOf(House h) {
        return s.floors.stream().filter(f -> f.houseId.equals(h.houseId)).map(this::floorView).collect(Collectors.toList());
    }

    private JsonObject floorView(Floor f) {
        JsonObject o = OUT.toJsonTree(f).getAsJsonObject();
        o.add("rooms", OUT.toJsonTree(s.rooms.stream().filter(r -> r.floorId.equals(f.floorId)).map(this::roomView).collect(Collectors.toList())));
        return o;
    }

    private List<JsonObject> roomsOf(House h) {
        List<JsonObject> list = new ArrayList<>();
        floorsOf(h).forEach(f -> f.getAsJsonArray("rooms").forEach(r -> list.add(r.getAsJsonObject())));
        return list;
    }

    private JsonObject roomView(Room r) {
        JsonObject o = OUT.toJsonTree(r).getAsJsonObject();
        House h = find(s.houses, x -> x.houseId.equals(r.houseId));
        o.add("devices", OUT.toJsonTree(devicesOf(h, x -> r.serialNo.equals(x.roomSerialNo))));
        o.add("sences", OUT.toJsonTree(scenesOf(h, x -> r.serialNo.equals(x.roomSerialNo))));
        return o;
    }

    private List<JsonObject> devicesOf(House h, Predicate<Device> test) {
        return devices.stream().filter(x -> h.serialNo.equals(houseSerialOf(x)) && test.test(x))
                .sorted(Comparator.comparingInt(x -> x.sort)).map(this::deviceView).collect(Collectors.toList());
    }

    private JsonObject deviceView(Device x) {
        JsonObject o = OUT.toJsonTree(x).getAsJsonObject();
        House h = houseBySerial(houseSerialOf(x));
        o.addProperty("houseSerialNo", h == null ? null : h.serialNo);
        o.addProperty("houseName", h == null ? null : h.name);
        location(o, x.roomSerialNo, true);
        return o;
    }

    /** Fills linkType, roomSerialNo, roomName (and for devices floorSerilaNo, floorName) from the current structure. */
    private void location(JsonObject o, String roomSerialNo, boolean withFloor) {
        Room r = find(s.rooms, x -> x.serialNo.equals(roomSerialNo));
        Floor f = r == null ? null : find(s.floors, x -> x.floorId.equals(r.floorId));
        o.addProperty("linkType", r == null ? 2 : 1);
        o.addProperty("roomSerialNo", r == null ? COMMON : r.serialNo);
        o.addProperty("roomName", r == null ? "通用" : r.nickName);
        if (withFloor && f != null) {
            o.addProperty("floorSerilaNo", f.serialNo);
            o.addProperty("floorName", f.nickName);
        }
    }

    private List<JsonObject> scenesOf(House h, Predicate<Scene> test) {
        return s.scenes.stream().filter(x -> h.serialNo.equals(x.houseSerialNo) && test.test(x))
                .sorted(Comparator.comparingInt(x -> x.sort)).map(x -> sceneView(x, false)).collect(Collectors.toList());
    }

    /** A SceneBean, or with tasks a SceneDetailBean. */
    private JsonObject sceneView(Scene sc, boolean withTasks) {
        JsonObject o = OUT.toJsonTree(sc).getAsJsonObject();
        House h = houseBySerial(sc.houseSerialNo);
        o.addProperty("houseName", h == null ? null : h.name);
        location(o, sc.roomSerialNo, false);
        if (withTasks) o.add("sceneTask", sc.sceneTask.deepCopy());
        return o;
    }

    private List<JsonObject> controllersOf(House h) {
        return s.controllers.stream().filter(c -> h.serialNo.equals(c.houseSerialNo)).map(this::controllerView).collect(Collectors.toList());
    }

    private JsonObject controllerView(Controller c) {
        JsonObject o = OUT.toJsonTree(c).getAsJsonObject();
        o.add("deviceItem", OUT.toJsonTree(devices.stream().filter(x -> c.id.equals(x.controllerId)).map(this::deviceView).collect(Collectors.toList())));
        return o;
    }

    // ------------------------------------------------------------ look-ups, limited to the caller's own houses

    private House house(User u, String idOrSerial) {
        return one(s.houses, x -> u.userSerialNo.equals(x.owner) && (idOrSerial.equals(x.houseId) || idOrSerial.equals(x.serialNo)), "房屋不存在");
    }

    private House defaultHouse(User u) {
        String id = u.defaultHouseId;
        House h = find(s.houses, x -> x.houseId.equals(id));
        if (h == null) throw new ApiError(400, "请先创建房屋");
        return h;
    }

    private House houseBySerial(String serial) {
        return find(s.houses, x -> x.serialNo.equals(serial));
    }

    private boolean owns(User u, String houseIdOrSerial) {
        return find(s.houses, x -> u.userSerialNo.equals(x.owner) && (x.houseId.equals(houseIdOrSerial) || x.serialNo.equals(houseIdOrSerial))) != null;
    }

    private Floor floor(User u, String id) {
        return one(s.floors, x -> (id.equals(x.floorId) || id.equals(x.serialNo)) && owns(u, x.houseId), "楼层不存在");
    }

    private Room room(User u, String id) {
        return one(s.rooms, x -> (id.equals(x.roomId) || id.equals(x.serialNo)) && owns(u, x.houseId), "房间不存在");
    }

    private String houseSerialOf(Device x) {
        Controller c = find(s.controllers, y -> y.id.equals(x.controllerId));
        return c == null ? null : c.houseSerialNo;
    }

    private Device device(User u, String serial) {
        return one(devices, x -> x.serialNo.equals(serial) && owns(u, houseSerialOf(x)), "设备不存在");
    }

    private Controller controller(User u, String serial) {
        return one(s.controllers, x -> x.serialNo.equals(serial) && owns(u, x.houseSerialNo), "控制器不存在");
    }

    private Scene scene(User u, String serial) {
        return one(s.scenes, x -> x.serialNo.equals(serial) && owns(u, x.houseSerialNo), "场景不存在");
    }

    // ------------------------------------------------------------ helpers

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> T one(List<T> list, Predicate<T> test, String notFound) {
        T t = find(list, test);
        if (t == null) throw new ApiError(404, notFound);
        return t;
    }

    private static JsonObject obj(JsonObject d, String key) {
        JsonElement e = d == null ? null : d.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject d, String key) {
        JsonElement e = d == null ? null : d.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject d, String key) {
        String v = str(d, key);
        if (v == null || v.isBlank()) throw bad(key);
        return v.trim();
    }

    private static boolean needBool(JsonObject d, String key) {
        String v = need(d, key);
        if (!v.matches("(?i)true|false|0|1")) throw bad(key);
        return isTrue(v);
    }

    private static boolean isTrue(String v) {
        return v.equalsIgnoreCase("true") || (v.matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(v) != 0);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误：" + v);
        }
    }

    /** Non-empty string items under key (a single string counts as one); none is a 400. */
    private static List<String> list(JsonObject d, String key) {
        JsonElement e = d.get(key);
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.isJsonNull() ? "" : x.getAsString()));
        else if (e != null && e.isJsonPrimitive()) out.add(e.getAsString());
        if (out.isEmpty()) throw bad(key);
        return out;
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static ApiError bad(String key) {
        return new ApiError(400, "参数错误：" + key);
    }
}

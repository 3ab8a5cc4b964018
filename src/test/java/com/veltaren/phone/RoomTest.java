/*
 * Covers adding a house and managing its floors and rooms, under Robolectric against a backend
 * server made fresh for each test. Most tests enter 家庭管理 through roomManagement(), make a change
 * there or in a screen it opens, and check its rows. They then start the app again through
 * homeAfterSync() to see that Home's floor strip and room tabs follow once the house is synced.
 * Edit sheets are found on the activity's content view by sheet(), and names are typed with
 * enter(). settle() and AppRunner.returnResult wait for a request or for a child screen's result
 * before the next step. The two house tests instead set the login's registration progress to pick
 * the app's first screen.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.core.BasePopupView;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.http.DataApi;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.activity.AddRoomActivity;
import com.veltaren.phone.ui.activity.FamilyInfoActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.RoomManagementActivity;
import com.veltaren.phone.ui.activity.RoomSettingActivity;
import com.veltaren.phone.ui.activity.SelectFloorActivity;
import com.veltaren.phone.ui.activity.map.LocationActivity;
import com.veltaren.phone.widget.EditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;

/**
 * A house added from the empty home screen, its place picked on the map; the house's floors and
 * rooms in 家庭管理 (RoomManagement, AddRoom, RoomSetting, SelectFloor), each change seen on Home
 * after the app's next start has synced the house.
 */
@RunWith(AppTestRunner.class)
public class RoomTest {

    /**
     * A phone without a house, used by the two tests that add one.
     */
    private static final String NEW_PHONE = "13900000012";

    /**
     * Made fresh for each test; every login and every API read below goes to it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
    }

    /** The seeded owner logs in; the app's start opens Home; Me → 家庭管理. */
    private Activity roomManagement() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity home = homeAfterSync();
        // The Me tab and 家庭管理 are found by their string resources rather than literal texts.
        AppRunner.clickText(home, home.getString(R.string.home_nav_me));
        AppRunner.clickText(home, home.getString(R.string.mine_home_manage));
        Activity rooms = AppRunner.follow(home, 200);
        assertEquals(RoomManagementActivity.class, rooms.getClass());
        return rooms;
    }

    /** A new start of the app: it syncs the house from the backend and opens Home. */
    private static HomeActivity homeAfterSync() {
        // Launches with a short wait, then follows in 100 ms steps while a screen other than Home
        // is shown. It stops after at most 30 steps (3000 ms), so any screen before Home is passed
        // through.
        Activity screen = AppRunner.launch(100);
        for (int waited = 0; !(screen instanceof HomeActivity) && waited < 3000; waited += 100) {
            screen = AppRunner.follow(screen, 100);
        }
        assertEquals(HomeActivity.class, screen.getClass());
        // 200 ms more lets Home load its floors before callers read them.
        return (HomeActivity) AppRunner.follow(screen, 200);
    }

    /** Home's floor strip. */
    private static List<String> floors(HomeActivity home) {
        return AppRunner.visibleTexts(home.findViewById(R.id.rv_floor));
    }

    /** Home's room tabs of this floor. */
    private static List<String> rooms(HomeActivity home, String floor) {
        // Selects the floor and waits 200 ms before reading the tabs; a floor without rooms gives
        // an empty list.
        AppRunner.clickText(home.findViewById(R.id.rv_floor), floor);
        AppRunner.follow(home, 200);
        return AppRunner.visibleTexts(home.findViewById(R.id.tab_bar));
    }

    /** Taps the view, waits for the screen it opens. */
    private static Activity open(Activity from, View view) {
        view.performClick();
        Activity next = AppRunner.follow(from, 200);
        // Fails if follow hands back the same activity, meaning the tap opened no new screen.
        assertTrue(next != from);
        return next;
    }

    /** Waits for the app's request and its reply. */
    private static void settle(Activity activity) {
        AppRunner.follow(activity, 300);
    }

    /** The bottom sheet shown over the activity now. */
    private static BasePopupView sheet(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the last child to the first, so the most recently added popup that is shown
        // wins; hidden popups are skipped, and if none is shown the assertion fails.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof BasePopupView && content.getChildAt(i).isShown()) {
                return (BasePopupView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no sheet over " + activity);
    }

    private static EditText sheetField(Activity activity) {
        // The name field is an EditTextLayout; its inner EditText is what text is set on and read
        // from.
        return ((EditTextLayout) sheet(activity).findViewById(R.id.edit_name)).getEditText();
    }

    /** Types the text into the edit sheet shown now and taps its button. */
    private static void enter(Activity activity, String text) {
        // Types, taps save, then waits for the request; the save button is looked up on whichever
        // sheet is shown at that moment.
        sheetField(activity).setText(text);
        sheet(activity).findViewById(R.id.btn_save).performClick();
        settle(activity);
    }

    /** A floor row of 家庭管理: its ⋯ menu, then this option. */
    private static void floorMenu(Activity rooms, String floor, String option) {
        // Only rows the RecyclerView has attached are searched, so a floor scrolled out of view is
        // reported as missing. The option is then clicked by its text anywhere on the screen.
        ViewGroup list = rooms.findViewById(R.id.floor_room_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (floor.equals(((TextView) row.findViewById(R.id.tv_floor_name)).getText().toString())) {
                row.findViewById(R.id.btn_more).performClick();
                AppRunner.clickText(rooms, option);
                return;
            }
        }
        throw new AssertionError("no floor " + floor + " in " + AppRunner.visibleTexts(list));
    }

    /** The texts of 家庭管理's rows: floor names, their rooms and each empty floor's 添加房间. */
    private static List<String> rows(Activity rooms) {
        // Waits 100 ms so the list reflects the last change before it is read.
        AppRunner.follow(rooms, 100);
        List<String> texts = AppRunner.visibleTexts(rooms.findViewById(R.id.floor_room_recycler_view));
        // Drops the ⋯ buttons and per-floor counts such as "2个场景 3个设备", leaving floor names, rooms
        // and 添加房间 in display order.
        texts.removeIf(text -> text.equals("···") || text.matches("\\d+个场景 \\d+个设备"));
        return texts;
    }

    private static List<String> dialogTexts(Dialog dialog) {
        return AppRunner.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The house as the backend has it, read through the API as another client would. */
    private static JsonObject backendHouse(String name) {
        AtomicReference<List<JsonObject>> houses = new AtomicReference<>();
        // Posts to the house list endpoint and waits for a successful reply.
        EasyHttp.post(new ApplicationLifecycle()).api(new DataApi("user/house/getbasichouseinfolist"))
                .request(new HttpCallback<HttpData<List<JsonObject>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<JsonObject>> result) {
                        houses.set(result.getData());
                    }
                });
        StandIns.await(() -> houses.get() != null);
        // Picks the first house with this name; if there is none, findFirst().get() throws
        // NoSuchElementException.
        return houses.get().stream().filter(h -> name.equals(h.get("name").getAsString())).findFirst().get();
    }

    /**
     * The system's permission screen: the app's pending request is answered as the shadow
     * application's grants decide.
     */
    private static void answerPermissionRequest(Activity activity) {
        // Idling first lets the click's request for permissions start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The application shadow's next started intent must be the permission request; the
        // activity shadow's next for-result entry supplies its request code.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        // Each result is what checkSelfPermission returns after the shadow application's grant or
        // deny, as the system screen would answer.
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
        }
        // Delivers the results to the activity directly, then idles so its reaction, such as a
        // toast, runs.
        activity.onRequestPermissionsResult(forResult.requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHouseIsAddedFromTheEmptyHomeWithItsPlacePickedOnTheMap() {
        // a user who skipped the house (FamilyInfo's 跳过 leaves progress 3 and no house)
        LoginBean login = StandIns.login(server, NEW_PHONE);
        // Stored before launch so the app's start reads progress 3 and shows the empty-house
        // layout on Home.
        login.setRegistrationProgress(3);
        AppApplication.getInstance().updateLoginInfo(login);
        Activity home = AppRunner.launch(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_house_layout).getVisibility());
        // FamilyInfo opened from Home shows 添加房屋 and 保存 but no 跳过.
        Activity family = open(home, home.findViewById(R.id.btn_add_house));
        assertEquals(FamilyInfoActivity.class, family.getClass());
        assertTrue(AppRunner.visibleTexts(family.getWindow().getDecorView()).containsAll(Arrays.asList("添加房屋", "保存")));
        assertFalse(AppRunner.visibleTexts(family.getWindow().getDecorView()).contains("跳过"));
        // btn_family_name opens the name sheet, which enter() fills with 新房.
        family.findViewById(R.id.btn_family_name).performClick();
        enter(family, "新房");
        // no place yet: the code's hint, and no house
        family.findViewById(R.id.btn_start).performClick();
        assertEquals(family.getString(R.string.please_select_location), ShadowToast.getTextOfLatestToast());

        // Granted before the tap so the location screen opens rather than a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity map = open(family, family.findViewById(R.id.btn_family_location));
        assertEquals(LocationActivity.class, map.getClass());
        // the map opens on the current position (veltaren.location, central Beijing here)
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // The camera must start at the app's current position, to within 1e-9 degrees.
        assertEquals(39.908823, target.latitude, 1e-9);
        assertEquals(116.397470, target.longitude, 1e-9);
        EditText search = map.findViewById(R.id.et_addr);
        assertEquals("北京市东城区", search.getHint().toString());
        // Typing runs a search that lists 西湖(海淀区); picking it moves the map and changes the hint
        // to its district.
        search.setText("西湖");
        AppRunner.follow(map, 200);
        AppRunner.clickText(map, "西湖(海淀区)");
        AppRunner.follow(map, 200);
        // This camera target is what the backend must store for the house.
        target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals("北京市海淀区", search.getHint().toString());
        // OK hands the picked place back to FamilyInfo, which shows its address.
        AppRunner.clickText(map, map.getString(R.string.ok));
        AppRunner.returnResult(family, map, 200);
        assertEquals("北京市海淀区", ((TextView) family.findViewById(R.id.tv_family_location)).getText().toString());

        // Tapping 书房 adds it to the four default rooms, giving five rooms on 1F.
        AppRunner.clickText(family, "书房");
        family.findViewById(R.id.btn_start).performClick();
        // Start creates the house and opens Home with its name.
        home = AppRunner.follow(family, 1500);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("新房", ((TextView) home.findViewById(R.id.tv_house_name)).getText().toString());
        assertEquals(Arrays.asList("客厅", "主卧", "餐厅", "厨房", "书房"), rooms((HomeActivity) home, "1F"));
        JsonObject house = backendHouse("新房");
        // The backend keeps the latitude under "dimension" and the longitude under "longitude".
        assertEquals(target.latitude, house.get("dimension").getAsDouble(), 1e-9);
        assertEquals(target.longitude, house.get("longitude").getAsDouble(), 1e-9);
        assertEquals("北京市", house.get("city").getAsString());
        assertEquals("海淀区", house.get("district").getAsString());
        // ids from the town code (110106… for 海淀区 here): province 11, city 01, district 06
        assertEquals("11", house.get("provinceId").getAsString());
        assertEquals("01", house.get("cityId").getAsString());
        assertEquals("06", house.get("districtId").getAsString());
        assertEquals("北京市海淀区", house.get("address").getAsString());
    }

    @Test
    public void aDeniedLocationPermissionKeepsTheMapClosed() {
        LoginBean login = StandIns.login(server, NEW_PHONE);
        // With progress 2, FamilyInfo is the first screen after launch.
        login.setRegistrationProgress(2);
        AppApplication.getInstance().updateLoginInfo(login);
        Activity family = AppRunner.launch(1000);
        assertEquals(FamilyInfoActivity.class, family.getClass());
        // Denied before the tap, so answerPermissionRequest returns denied results.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        family.findViewById(R.id.btn_family_location).performClick();
        answerPermissionRequest(family);
        // follow handing back the same activity shows that no map screen opened.
        assertEquals(family, AppRunner.follow(family, 200));
        assertEquals(family.getString(R.string.common_permission_fail_1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomIsAddedUnderAPresetOrItsOwnNameOnTheChosenFloor() {
        Activity rooms = roomManagement();
        // The title bar's right view opens AddRoom from 家庭管理, and inside AddRoom it saves.
        Activity add = open(rooms, titleRight(rooms));
        assertEquals(AddRoomActivity.class, add.getClass());
        // neither floor nor name: the code asks for the floor first, then for a name
        titleRight(add).performClick();
        // With nothing chosen yet, the floor check comes before the name check.
        assertEquals("请选择楼层", ShadowToast.getTextOfLatestToast());
        AppRunner.clickText(add.findViewById(R.id.floor_list), "1F");
        ((EditTextLayout) add.findViewById(R.id.edit_name)).getEditText().setText(" ");
        // A name of a single space is refused as empty.
        titleRight(add).performClick();
        assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());
        // Picking a preset fills the name field with it.
        AppRunner.clickText(add.findViewById(R.id.room_recycler_view), "阳台");
        assertEquals("阳台", ((EditTextLayout) add.findViewById(R.id.edit_name)).getText().toString());
        // The floor can still be changed after the preset, so the room goes to 2F.
        AppRunner.clickText(add.findViewById(R.id.floor_list), "2F");
        titleRight(add).performClick();
        settle(add);
        // returnResult hands AddRoom's result back; 家庭管理 then lists the new room last under its
        // floor.
        AppRunner.returnResult(rooms, add, 200);
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "2F", "书房", "阳台"), rows(rooms));

        add = open(rooms, titleRight(rooms));
        ((EditTextLayout) add.findViewById(R.id.edit_name)).getEditText().setText("游戏室");
        // This time the name is typed, with no preset, before 1F is picked.
        AppRunner.clickText(add.findViewById(R.id.floor_list), "1F");
        titleRight(add).performClick();
        settle(add);
        AppRunner.returnResult(rooms, add, 200);
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "游戏室", "2F", "书房", "阳台"), rows(rooms));

        // A new start syncs both rooms into Home's tabs, in the same order 家庭管理 shows.
        HomeActivity home = homeAfterSync();
        assertEquals(Arrays.asList("客厅", "卧室", "厨房", "游戏室"), rooms(home, "1F"));
        assertEquals(Arrays.asList("书房", "阳台"), rooms(home, "2F"));
    }

    @Test
    public void floorsAreAddedFromAddRoomAndFromSelectFloor() {
        Activity rooms = roomManagement();
        Activity add = open(rooms, titleRight(rooms));
        // add_floor opens the edit sheet over AddRoom.
        add.findViewById(R.id.add_floor).performClick();
        // a name typed and wiped: the sheet's button goes off
        sheetField(add).setText("3F");
        sheetField(add).setText("");
        // Clearing the field disables save, so an empty floor name cannot be sent.
        assertFalse(sheet(add).findViewById(R.id.btn_save).isEnabled());
        enter(add, "3F");
        // The new floor appears in AddRoom's floor list right away.
        assertEquals(Arrays.asList("1F", "2F", "3F"), AppRunner.visibleTexts(add.findViewById(R.id.floor_list)));
        // Back with no room saved still returns to 家庭管理, which lists 3F with its 添加房间 prompt.
        add.onBackPressed();
        AppRunner.returnResult(rooms, add, 200);
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "2F", "书房", "3F", "添加房间"), rows(rooms));

        // Tapping a room row opens RoomSetting, whose floor button opens SelectFloor.
        AppRunner.clickText(rooms, "客厅");
        Activity setting = AppRunner.follow(rooms, 200);
        Activity select = open(setting, setting.findViewById(R.id.btn_floor));
        assertEquals(SelectFloorActivity.class, select.getClass());
        // SelectFloor's title right opens the same add-floor sheet.
        titleRight(select).performClick();
        enter(select, "4F");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1F", "2F", "3F", "4F"), AppRunner.visibleTexts(select.findViewById(R.id.list)));

        HomeActivity home = homeAfterSync();
        // After a new start, Home's strip lists all four floors after the two fixed pages.
        assertEquals(Arrays.asList("常用", "通用", "1F", "2F", "3F", "4F"), floors(home));
        // from a later room tab to a floor that has no rooms yet
        rooms(home, "1F");
        AppRunner.clickText(home.findViewById(R.id.tab_bar), "卧室");
        AppRunner.follow(home, 200);
        // Leaving 1F with its second tab selected, the empty 3F gives an empty tab bar.
        assertEquals(Arrays.asList(), rooms(home, "3F"));
    }

    @Test
    public void aFloorIsRenamedFromItsMenu() {
        Activity rooms = roomManagement();
        // The rename sheet opens filled with the floor's current name.
        floorMenu(rooms, "2F", "修改名称");
        assertEquals("2F", sheetField(rooms).getText().toString());
        enter(rooms, "二楼");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The floor is renamed in place, and its rooms stay under it.
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "二楼", "书房"), rows(rooms));

        assertEquals(Arrays.asList("常用", "通用", "1F", "二楼"), floors(homeAfterSync()));
    }

    @Test
    public void onlyAnEmptyFloorIsDeleted() {
        // another client added an empty floor
        StandIns.login(server, StandIns.OWNER_PHONE);
        // Added through the API with the owner's login, for house "1001" as passed here. It is
        // awaited before 家庭管理 opens, so the list includes 3F.
        AtomicReference<FloorBean> added = new AtomicReference<>();
        LLHttpManager.addFloor(new ApplicationLifecycle(), "1001", "3F", new HttpCallback<HttpData<FloorBean>>(null) {
            @Override
            public void onSucceed(HttpData<FloorBean> result) {
                added.set(result.getData());
            }
        });
        StandIns.await(() -> added.get() != null);
        Activity rooms = roomManagement();
        // 2F still holds 书房, so a refusal dialog with a single confirm button appears and nothing
        // is deleted.
        floorMenu(rooms, "2F", "删除楼层");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(refusal).contains(rooms.getString(R.string.floor_has_room_delete_hint)));
        refusal.findViewById(R.id.btn_confirm).performClick();

        // 3F has no rooms, so a confirm dialog naming it appears, and its right button deletes the
        // floor.
        floorMenu(rooms, "3F", "删除楼层");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(confirm).contains("确定要删除3F吗？"));
        confirm.findViewById(R.id.btn_right).performClick();
        settle(rooms);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "2F", "书房"), rows(rooms));

        // After a new start, Home no longer lists 3F.
        assertEquals(Arrays.asList("常用", "通用", "1F", "2F"), floors(homeAfterSync()));
    }

    @Test
    public void aRoomIsRenamedInItsSettings() {
        Activity rooms = roomManagement();
        AppRunner.clickText(rooms, "书房");
        Activity setting = AppRunner.follow(rooms, 200);
        assertEquals(RoomSettingActivity.class, setting.getClass());
        // RoomSetting shows, in this order, the room's name, its floor, its scene and device
        // counts (0 and 1 for 书房) and the delete button.
        assertEquals(Arrays.asList("房间设置", "房间名称", "书房", "所属楼层", "2F", "场景", "0", "设备", "1", "删除房间"),
                AppRunner.visibleTexts(setting.getWindow().getDecorView()));
        // btn_room opens the name sheet prefilled with 书房.
        setting.findViewById(R.id.btn_room).performClick();
        assertEquals("书房", sheetField(setting).getText().toString());
        enter(setting, "茶室");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("茶室", ((TextView) setting.findViewById(R.id.tv_room_name)).getText().toString());
        // Back returns RoomSetting's result, and 家庭管理 then shows the new name.
        setting.onBackPressed();
        AppRunner.returnResult(rooms, setting, 200);
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "2F", "茶室"), rows(rooms));

        assertEquals(Arrays.asList("茶室"), rooms(homeAfterSync(), "2F"));
    }

    @Test
    public void aRoomIsMovedToAnotherFloor() {
        Activity rooms = roomManagement();
        AppRunner.clickText(rooms, "书房");
        Activity setting = AppRunner.follow(rooms, 200);
        // renamed first in the same visit: the move keeps the new name
        setting.findViewById(R.id.btn_room).performClick();
        enter(setting, "茶室");
        Activity select = open(setting, setting.findViewById(R.id.btn_floor));
        // SelectFloor opens with the room's current floor checked.
        assertTrue(floorBox(select, "2F").isChecked());
        // Checking 1F moves the room at once, with a request and a toast, and the two boxes swap.
        floorBox(select, "1F").performClick();
        settle(select);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(floorBox(select, "1F").isChecked());
        assertFalse(floorBox(select, "2F").isChecked());
        select.onBackPressed();
        AppRunner.returnResult(setting, select, 200);
        // After SelectFloor returns, RoomSetting shows the new floor and still the new name.
        assertEquals("1F", ((TextView) setting.findViewById(R.id.tv_floor_name)).getText().toString());
        assertEquals("茶室", ((TextView) setting.findViewById(R.id.tv_room_name)).getText().toString());
        setting.onBackPressed();
        AppRunner.returnResult(rooms, setting, 200);
        // 2F, now empty, shows its 添加房间 prompt.
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "厨房", "茶室", "2F", "添加房间"), rows(rooms));

        assertEquals(Arrays.asList("客厅", "卧室", "厨房", "茶室"), rooms(homeAfterSync(), "1F"));
    }

    @Test
    public void aRoomIsDeletedAfterConfirming() {
        Activity rooms = roomManagement();
        AppRunner.clickText(rooms, "厨房");
        Activity setting = AppRunner.follow(rooms, 200);
        // Delete asks first, and the dialog's right button confirms.
        setting.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(confirm).contains(setting.getString(R.string.delete_room_hint)));
        confirm.findViewById(R.id.btn_right).performClick();
        settle(setting);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the result is returned, 厨房 is gone from 1F's rows.
        AppRunner.returnResult(rooms, setting, 200);
        assertEquals(Arrays.asList("1F", "客厅", "卧室", "2F", "书房"), rows(rooms));

        assertEquals(Arrays.asList("客厅", "卧室"), rooms(homeAfterSync(), "1F"));
    }

    /** The title bar's right text. */
    private static View titleRight(Activity activity) {
        // The activity is cast to AppActivity, so only screens that extend it may be passed.
        return ((AppActivity) activity).getTitleBar().getRightView();
    }

    /** SelectFloor's check box of this floor. */
    private static CheckBox floorBox(Activity select, String floor) {
        // Searches only the list's attached rows; a floor that is not found fails with the visible
        // texts.
        ViewGroup list = select.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (floor.equals(((TextView) row.findViewById(R.id.floor_name)).getText().toString())) {
                return row.findViewById(R.id.checkbox);
            }
        }
        throw new AssertionError("no floor " + floor + " in " + AppRunner.visibleTexts(list));
    }
}

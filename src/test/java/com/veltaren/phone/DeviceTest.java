/*
 * Drives the app under AppTestRunner to check device settings, the 智控中心 device list and device
 * sharing against the BackendServer obtained in setUp. Each test starts from home(), which logs
 * the seeded owner in and follows the launched app until HomeActivity is current. Helpers then
 * reach DeviceSettingActivity from a tile's panel or its long-press overlay, or
 * SmartControlActivity from the Me tab. Every tap is followed by an AppRunner.follow call that
 * lets the app run and returns the current screen, and assertions read state only after it.
 * Results are checked through the latest toast, the backend's device record and the locally stored
 * device.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.activity.DeviceIconSelectActivity;
import com.veltaren.phone.ui.activity.DeviceSettingActivity;
import com.veltaren.phone.ui.activity.DeviceShareActivity;
import com.veltaren.phone.ui.activity.DeviceShareRecordActivity;
import com.veltaren.phone.ui.activity.LoadDeviceActivity;
import com.veltaren.phone.ui.activity.SelectDeviceActivity;
import com.veltaren.phone.ui.activity.SelectFloorRoomActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.SmartControlActivity;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Devices: their settings (name, icon, room, 常用, disable, controller), the 智控中心 device list
 * with its area filter and batch bar, and sharing.
 */
@RunWith(AppTestRunner.class)
public class DeviceTest {

    /**
     * Assigned in setUp before each test and handed to StandIns.login by home().
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
    }

    /** The seeded owner logs in; the app's start syncs the house and opens Home (no splash wait once logged in). */
    private HomeActivity home() {
        // The login comes before launch, so the app started by AppRunner.launch already finds the
        // owner's session.
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity screen = AppRunner.launch(200);
        // Polls in 100 ms steps for up to 3000 ms, so about 30 follows, because the first screen
        // returned need not be Home; the loop stops as soon as Home is current.
        for (int waited = 0; !(screen instanceof HomeActivity) && waited < 3000; waited += 100) {
            screen = AppRunner.follow(screen, 100);
        }
        // If Home never came in time, this fails naming the class that was reached, rather than
        // with a cast error on the next line.
        assertEquals(HomeActivity.class, screen.getClass());
        // A further 300 ms lets Home finish showing before callers look up tiles in it.
        return (HomeActivity) AppRunner.follow(screen, 300);
    }

    /** Home → tap the tile → its panel's ⚙. */
    private static DeviceSettingActivity settingsFromPanel(HomeActivity home, String name) {
        // The tile click opens the device's panel in device_view_container; the 400 ms follow
        // gives it time to appear before its ⚙ is searched for.
        AppRunner.tile(home, name).performClick();
        AppRunner.follow(home, 400);
        // The search starts at device_view_container because the long-press overlay holds a
        // btn_setting with the same id.
        home.findViewById(R.id.device_view_container).findViewById(R.id.btn_setting).performClick();
        // The screen returned here, not home, is the settings activity; the assertion guards the
        // cast below.
        Activity screen = AppRunner.follow(home, 300);
        assertEquals(DeviceSettingActivity.class, screen.getClass());
        return (DeviceSettingActivity) screen;
    }

    /** Home → long-press the tile → the overlay's ⚙. */
    private static DeviceSettingActivity settingsFromLongPress(HomeActivity home, String name) {
        AppRunner.tile(home, name).performLongClick();
        AppRunner.follow(home, 300);
        // Searching inside the overlay's container picks its btn_setting rather than the panel's.
        home.findViewById(R.id.device_item_long_click_container).findViewById(R.id.btn_setting).performClick();
        Activity screen = AppRunner.follow(home, 300);
        assertEquals(DeviceSettingActivity.class, screen.getClass());
        return (DeviceSettingActivity) screen;
    }

    /** Me → 智控中心. */
    private static SmartControlActivity smartControl(HomeActivity home) {
        // Only the navigation bar is searched for 我的, so matching text elsewhere on Home cannot be
        // hit.
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "我的");
        AppRunner.follow(home, 200);
        AppRunner.clickText(home, "智控中心");
        Activity screen = AppRunner.follow(home, 400);
        assertEquals(SmartControlActivity.class, screen.getClass());
        return (SmartControlActivity) screen;
    }

    /** Follows the app from this screen and returns the screen it is on then. */
    private static Activity next(Activity from) {
        return AppRunner.follow(from, 300);
    }

    @Test
    public void aDeviceIsRenamedFromItsPanelsSettingsAndAnEmptyNameCannotBeSaved() {
        HomeActivity home = home();
        DeviceSettingActivity settings = settingsFromPanel(home, "厨房灯");
        // The room label is the floor followed by the room name, here 1F and 厨房 run together as
        // 1F厨房.
        AppRunner.assertShows(settings, "厨房灯", "1F厨房");
        AppRunner.clickText(settings, "厨房灯");
        EditText field = settings.findViewById(R.id.edit_name).findViewById(R.id.edit_text);
        View save = settings.findViewById(R.id.btn_save);
        assertEquals("厨房灯", field.getText().toString());
        // cleared, the field shows the code's hint and 保存 is off
        settings.findViewById(R.id.edit_password_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals("请输入设备名称", field.getHint().toString());
        assertFalse(save.isEnabled());

        field.setText("橱柜灯");
        // The button turns on right after setText, with no follow, so its state tracks the field's
        // text directly.
        assertTrue(save.isEnabled());
        save.performClick();
        // 600 ms covers the rename request; the toast, the label and both stored copies are
        // checked only after it.
        AppRunner.follow(settings, 600);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(settings, "橱柜灯");
        // Both the backend record and the local copy of D-0001 are checked, so a rename that
        // reached only one side fails here.
        assertEquals("橱柜灯", StandIns.backendDevice("D-0001").getName());
        assertEquals("橱柜灯", StandIns.localDevice(settings, "D-0001").getName());

        // Finishing settings returns to Home, where the 1F floor and 厨房 tab are chosen to bring
        // the renamed tile into view.
        settings.finish();
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        AppRunner.clickText(home.findViewById(R.id.tab_bar), "厨房");
        AppRunner.assertShows(AppRunner.homePage(home), "橱柜灯");
        AppRunner.assertShows(smartControl(home), "橱柜灯");
    }

    @Test
    public void aDeviceGetsANewIconFromTheLongPressSettings() {
        HomeActivity home = home();
        // Uses the long-press route, while the rename test used the panel route.
        DeviceSettingActivity settings = settingsFromLongPress(home, "客厅吊灯");
        AppRunner.clickText(settings, "图标");
        Activity icons = next(settings);
        assertEquals(DeviceIconSelectActivity.class, icons.getClass());
        RecyclerView grid = icons.findViewById(R.id.image_list);
        // Child 2 is the icon whose key, scene_sleep, is expected below; child 0 is later checked
        // to be unselected, so selection is exclusive.
        View sleep = grid.getChildAt(2).findViewById(R.id.icon);
        sleep.performClick();
        AppRunner.follow(icons, 100);
        // The child views are fetched again after the follow, in case the grid rebound them.
        assertTrue(grid.getChildAt(2).findViewById(R.id.icon).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.icon).isSelected());
        AppRunner.clickText(icons, "确定");
        // returnResult passes the picker's result back to settings and follows 600 ms for the save
        // request.
        AppRunner.returnResult(settings, icons, 600);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the device keeps the icon's key, locally and in the backend, also after a sync
        assertEquals("scene_sleep", StandIns.localDevice(settings, "D-0002").getImageUrl());
        assertEquals("scene_sleep", StandIns.backendDevice("D-0002").getImageUrl());
        // changeHouseData syncs the house again; after it the local device still holds
        // scene_sleep, and its off image is an address ending in scene_sleep_off.png.
        AppApplication.getInstance().changeHouseData(home);
        AppRunner.follow(home, 600);
        assertEquals("http://cdn-assets.example/appicon/scene_sleep_off.png", StandIns.localDevice(settings, "D-0002").getOffImageUrl());
    }

    @Test
    public void devicesMoveToARoomOrToCommonFromTheirSettingsAndSeveralAtOnce() {
        HomeActivity home = home();
        DeviceSettingActivity settings = settingsFromPanel(home, "厨房灯");
        AppRunner.clickText(settings, "1F厨房");
        Activity picker = next(settings);
        assertEquals(SelectFloorRoomActivity.class, picker.getClass());
        // The picker opens with the device's current room, 厨房, checked.
        assertTrue(roomBox(picker, "厨房").isChecked());
        roomBox(picker, "书房").performClick();
        assertFalse(roomBox(picker, "厨房").isChecked());
        // one room only: tapping the chosen one again keeps it chosen
        roomBox(picker, "书房").performClick();
        assertTrue(roomBox(picker, "书房").isChecked());
        AppRunner.clickText(picker, "确定");
        // Moving a device toasts 设置成功, while a rename or icon change toasts 修改成功.
        AppRunner.returnResult(settings, picker, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(settings, "2F书房");
        // The room chosen as 书房 is stored in the backend as serial R-0004.
        assertEquals("R-0004", StandIns.backendDevice("D-0001").getRoomSerialNo());

        AppRunner.clickText(settings, "2F书房");
        picker = next(settings);
        // 通用 is checked through linkType rather than a room serial: it becomes 2 in the backend
        // and locally, and settings shows 通用.
        roomBox(picker, "通用").performClick();
        AppRunner.clickText(picker, "确定");
        AppRunner.returnResult(settings, picker, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(settings, "通用");
        assertEquals(2, StandIns.backendDevice("D-0001").getLinkType());
        assertEquals(2, StandIns.localDevice(settings, "D-0001").getLinkType());

        settings.finish();

        // several at once from 智控中心 (long-press or 管理 for the batch bar): to 客厅, then to 通用
        SmartControlActivity cc = smartControl(home);
        // The card still shows 通用 from the single-device change above.
        AppRunner.assertShows(card(cc, "厨房灯"), "通用");
        card(cc, "厨房灯").performLongClick();
        AppRunner.follow(cc, 300);
        // After the long press, 厨房灯 still gets its own checkbox click, and D-0001 is among the
        // devices moved below.
        card(cc, "厨房灯").findViewById(R.id.checkbox).performClick();
        card(cc, "书房台灯").findViewById(R.id.checkbox).performClick();
        // 400 ms lets the batch bar with 所属区域 show for the two ticked cards.
        AppRunner.follow(cc, 400);
        AppRunner.clickText(cc, "所属区域");
        picker = next(cc);
        roomBox(picker, "客厅").performClick();
        AppRunner.clickText(picker, "确定");
        AppRunner.returnResult(cc, picker, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // D-0001 is 厨房灯 and D-0003 is 书房台灯; both now carry 客厅's serial R-0001 and their cards read
        // 1F客厅.
        assertEquals("R-0001", StandIns.backendDevice("D-0001").getRoomSerialNo());
        assertEquals("R-0001", StandIns.backendDevice("D-0003").getRoomSerialNo());
        AppRunner.assertShows(card(cc, "厨房灯"), "1F客厅");
        AppRunner.assertShows(card(cc, "书房台灯"), "1F客厅");

        cc.findViewById(R.id.btn_right).performClick();
        card(cc, "卧室空调").findViewById(R.id.checkbox).performClick();
        card(cc, "客厅吊灯").findViewById(R.id.checkbox).performClick();
        AppRunner.follow(cc, 400);
        AppRunner.clickText(cc, "所属区域");
        picker = next(cc);
        roomBox(picker, "通用").performClick();
        AppRunner.clickText(picker, "确定");
        AppRunner.returnResult(cc, picker, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // D-0007 is 卧室空调 and D-0002 is 客厅吊灯; both end with linkType 2.
        assertEquals(2, StandIns.backendDevice("D-0007").getLinkType());
        assertEquals(2, StandIns.backendDevice("D-0002").getLinkType());
        AppRunner.assertShows(card(cc, "卧室空调"), "通用");
        AppRunner.assertShows(card(cc, "客厅吊灯"), "通用");

        cc.finish();
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "首页");
        // The 通用 floor tab on Home must list the common devices but no longer 厨房灯, which the first
        // batch moved to 客厅 on 1F.
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "通用");
        List<String> shown = AppRunner.visibleTexts(AppRunner.homePage(home));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("客厅吊灯", "卧室空调", "中央空调")));
        assertFalse(shown.contains("厨房灯"));
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        // 1F now also holds 厨房灯 and 书房台灯, moved into 客厅 by the first batch.
        AppRunner.assertShows(AppRunner.homePage(home), "厨房灯", "书房台灯", "客厅窗帘");
    }

    /** The checkbox of this room in the floor/room picker. */
    private static CheckBox roomBox(Activity picker, String room) {
        // The 50 ms follow lets the list bind before it is searched; the checkbox is looked up in
        // the label's parent row, so name and box must sit in the same row.
        AppRunner.follow(picker, 50);
        View name = AppRunner.find(picker.findViewById(R.id.list), room);
        return ((View) name.getParent()).findViewById(R.id.checkbox);
    }

    /** The card of this device in a device list (智控中心, the share's device picker). */
    private static View card(Activity list, String name) {
        // Same 50 ms follow as roomBox, so cards are bound before the search.
        AppRunner.follow(list, 50);
        View label = AppRunner.find(list.findViewById(R.id.recycler_view), name);
        if (label == null) {
            // The message lists the visible texts, showing which cards were bound when a name is
            // missing.
            throw new AssertionError("no card " + name + " in " + AppRunner.visibleTexts(list.findViewById(R.id.recycler_view)));
        }
        View card = label;
        // Climbs from the label to the direct child of the RecyclerView, which is the whole card,
        // so clicks and checkbox lookups act on that card only.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void devicesAreMarkedAndUnmarkedAsFavouriteInSettingsAndInABatch() {
        HomeActivity home = home();
        SmartControlActivity cc = smartControl(home);
        // Outside batch mode, tapping a card opens that device's settings.
        card(cc, "书房台灯").performClick();
        DeviceSettingActivity settings = (DeviceSettingActivity) next(cc);
        SwitchButton favourite = settings.findViewById(R.id.btn_set_common_switch);
        // 书房台灯 starts outside 常用; one click on the switch marks it and 600 ms covers the request.
        assertFalse(favourite.isChecked());
        favourite.performClick();
        AppRunner.follow(settings, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(favourite.isChecked());
        // D-0003 is 书房台灯; the favourite flag is checked in the backend and locally.
        assertTrue(StandIns.backendDevice("D-0003").isIsFavourite());
        assertTrue(StandIns.localDevice(settings, "D-0003").isIsFavourite());
        settings.finish();

        // in a batch: 厨房灯 and 客厅吊灯 off the 常用 list, 卧室卷帘 on it
        cc.findViewById(R.id.btn_right).performClick();
        card(cc, "厨房灯").findViewById(R.id.checkbox).performClick();
        card(cc, "客厅吊灯").findViewById(R.id.checkbox).performClick();
        AppRunner.follow(cc, 400);
        // 取消常用 applies to both ticked cards in one action, clearing the flag on D-0001 and D-0002.
        AppRunner.clickText(cc, "取消常用");
        AppRunner.follow(cc, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(StandIns.backendDevice("D-0001").isIsFavourite());
        assertFalse(StandIns.backendDevice("D-0002").isIsFavourite());
        // Batch mode is entered again to mark 卧室卷帘, D-0005, with 设为常用.
        cc.findViewById(R.id.btn_right).performClick();
        card(cc, "卧室卷帘").findViewById(R.id.checkbox).performClick();
        AppRunner.follow(cc, 400);
        AppRunner.clickText(cc, "设为常用");
        AppRunner.follow(cc, 600);
        assertTrue(StandIns.backendDevice("D-0005").isIsFavourite());

        ((CheckBox) cc.findViewById(R.id.checkbox)).performClick();
        AppRunner.follow(cc, 100);
        List<String> shown = AppRunner.visibleTexts(cc.findViewById(R.id.recycler_view));
        assertTrue(shown.containsAll(Arrays.asList("书房台灯", "卧室卷帘", "客厅窗帘", "卧室空调")));
        assertFalse(shown.contains("厨房灯"));
        assertFalse(shown.contains("客厅吊灯"));

        cc.finish();
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "首页");
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        // Home's 常用 tab must show the same favourites as the filtered 智控中心 list.
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "常用");
        shown = AppRunner.visibleTexts(AppRunner.homePage(home));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("书房台灯", "卧室卷帘", "客厅窗帘", "卧室空调")));
        assertFalse(shown.contains("厨房灯"));
        assertFalse(shown.contains("客厅吊灯"));
    }

    @Test
    public void aDeviceIsDisabledAndEnabledAgain() {
        HomeActivity home = home();
        DeviceSettingActivity settings = settingsFromPanel(home, "客厅窗帘");
        TextView button = settings.findViewById(R.id.btn_stop_start_using);
        // The button names the action it would take: 停用 while the device is enabled, 启用 once it is
        // disabled.
        assertEquals("停用", button.getText().toString());
        button.performClick();
        AppRunner.follow(settings, 600);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("启用", button.getText().toString());
        assertTrue(StandIns.backendDevice("D-0006").isIsDisable());
        assertTrue(StandIns.localDevice(settings, "D-0006").isIsDisable());
        settings.finish();
        SmartControlActivity cc = smartControl(home);
        // A disabled device's card in 智控中心 is tagged 停用.
        AppRunner.assertShows(card(cc, "客厅窗帘"), "停用");

        card(cc, "客厅窗帘").performClick();
        // This time settings is opened from the card, with cc left open underneath.
        settings = (DeviceSettingActivity) next(cc);
        button = settings.findViewById(R.id.btn_stop_start_using);
        assertEquals("启用", button.getText().toString());
        button.performClick();
        AppRunner.follow(settings, 600);
        assertEquals("停用", button.getText().toString());
        assertFalse(StandIns.backendDevice("D-0006").isIsDisable());
        // After enabling, the card on the still-open 智控中心 shows 常用 instead of 停用, so the list
        // updates without being reopened.
        AppRunner.assertShows(card(cc, "客厅窗帘"), "常用");
    }

    @Test
    public void aDevicesControllerShowsTheDevicesLoadedOnIt() {
        HomeActivity home = home();
        DeviceSettingActivity settings = settingsFromPanel(home, "客厅吊灯");
        // The device's settings name its controller; the loaded list shows the host label, the
        // controller's number and the devices on it, without 厨房灯.
        AppRunner.assertShows(settings, "灯光控制器");
        AppRunner.clickText(settings, "灯光控制器");
        Activity loaded = next(settings);
        assertEquals(LoadDeviceActivity.class, loaded.getClass());
        AppRunner.assertShows(loaded, "所属主机", "灯光控制器", "LC20230002", "客厅吊灯", "书房台灯", "卧室灯带");
        assertFalse(AppRunner.visibleTexts(loaded).contains("厨房灯"));
    }

    @Test
    public void allDevicesAreFilteredByAreaAndByFavourite() {
        HomeActivity home = home();
        SmartControlActivity cc = smartControl(home);
        TextView area = cc.findViewById(R.id.select_area);
        // With every area chosen, the label counts all 8 devices.
        assertEquals("全部设备（8）", area.getText().toString());
        area.performClick();
        AppRunner.follow(cc, 300);
        // The dialog is found as a view inside the activity's decor view.
        AreaSelectDialog dialog = AppRunner.first(cc.getWindow().getDecorView(), AreaSelectDialog.class);
        // Trace: tapping 通用设备 takes it out of the choice, 书房 then changes its state and a second
        // 通用设备 tap again, leaving 书房 alone with a count of 1.
        AppRunner.clickText(dialog, "通用设备");
        AppRunner.clickText(dialog, "书房");
        AppRunner.clickText(dialog, "通用设备");
        AppRunner.assertShows(dialog, "书房 (1)");
        // the last area chosen cannot be unchosen
        AppRunner.clickText(dialog, "书房");
        AppRunner.assertShows(dialog, "书房 (1)");
        // Adding 卧室 and 通用设备 gives three areas; the label lists them as 通用设备、书房、卧室 with the total
        // 5, so its order does not follow the order of taps.
        AppRunner.clickText(dialog, "卧室");
        AppRunner.clickText(dialog, "通用设备");
        AppRunner.clickText(dialog, "确定");
        AppRunner.follow(cc, 300);
        assertEquals("通用设备、书房、卧室 (5)", area.getText().toString());
        List<String> shown = AppRunner.visibleTexts(cc.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("中央空调", "书房台灯", "卧室灯带", "卧室卷帘", "卧室空调")));
        assertFalse(shown.contains("厨房灯"));

        ((CheckBox) cc.findViewById(R.id.checkbox)).performClick();
        AppRunner.follow(cc, 100);
        shown = AppRunner.visibleTexts(cc.findViewById(R.id.recycler_view));
        assertEquals(Arrays.asList("常用", "卧室空调", "1F卧室"), shown);
    }

    @Test
    public void aDeviceShareIsFilledInAndItsRecordsAreListed() {
        HomeActivity home = home();
        DeviceSettingActivity settings = settingsFromPanel(home, "卧室空调");
        AppRunner.clickText(settings, "设备分享");
        Activity share = next(settings);
        assertEquals(DeviceShareActivity.class, share.getClass());

        // the device picker lists every device to tick; it hands nothing back
        AppRunner.clickText(share, "分享设备");
        Activity devices = next(share);
        assertEquals(SelectDeviceActivity.class, devices.getClass());
        // The picker's header counts the same 8 devices as 智控中心.
        AppRunner.assertShows(devices, "全部设备 (8)", "厨房灯", "卧室空调", "中央空调");
        CheckBox tick = card(devices, "卧室空调").findViewById(R.id.checkbox);
        tick.performClick();
        assertTrue(tick.isChecked());
        devices.finish();

        AppRunner.clickText(share, "有效期");
        // Confirming the 有效期 picker straight away yields 12小时.
        AppRunner.clickText(share, "确定");
        AppRunner.assertShows(share, "12小时");

        // 指定用户 with a malformed phone gets the code's hint and stays open
        AppRunner.clickText(share, "分享范围");
        AppRunner.clickText(share, "指定用户");
        EditText phone = share.findViewById(R.id.edit_phone);
        // Seven digits are rejected with the hint toast; the eleven-digit 13800000002 passes,
        // hides the field, and the scope reads 指定 followed by the number.
        phone.setText("1380000");
        AppRunner.clickText(share, "确定");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isShown());
        phone.setText("13800000002");
        AppRunner.clickText(share, "确定");
        assertFalse(phone.isShown());
        AppRunner.assertShows(share, "指定 13800000002");
        AppRunner.clickText(share, "分享范围");
        // Choosing 公开 afterwards replaces the 指定 scope.
        AppRunner.clickText(share, "公开");
        AppRunner.clickText(share, "确定");
        AppRunner.assertShows(share, "公开");

        AppRunner.clickText(share, "分享记录");
        Activity records = next(share);
        assertEquals(DeviceShareRecordActivity.class, records.getClass());
        // Tapping this record's text asks for confirmation in a dialog; only its showing, its
        // question and its closing on btn_confirm are checked.
        AppRunner.clickText(records, "124:56:24");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppRunner.assertShows(confirm.getWindow().getDecorView(), "确定要恢复该设备的分享吗？");
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertFalse(confirm.isShowing());
    }
}

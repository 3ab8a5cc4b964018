/*
 * Drives the phone app end to end under Robolectric against a backend and a hub server that are
 * started before each test, then checks screens, toasts, dialogs, the app's local controller and
 * device databases, and the backend as read back over the HTTP API. Each test logs the seeded
 * owner in, reaches Home through home(), and walks the screens with AppRunner's click-and-follow
 * helpers. follow() both advances the main looper and opens whatever activity the app started, so
 * most steps are a click followed by a follow. Results of activities started for a result reach
 * their caller only through AppRunner.returnResult.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.ui.activity.AddDevice1Activity;
import com.veltaren.phone.ui.activity.AddDevice2Activity;
import com.veltaren.phone.ui.activity.AddDevice3Activity;
import com.veltaren.phone.ui.activity.AddDeviceSuccessActivity;
import com.veltaren.phone.ui.activity.ControllerSettingActivity;
import com.veltaren.phone.ui.activity.DeviceIconSelectActivity;
import com.veltaren.phone.ui.activity.FirmwareUpdateActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.LoadDeviceActivity;
import com.veltaren.phone.ui.activity.SelectFloorRoomActivity;
import com.veltaren.phone.ui.activity.SetNetWorkWifiActivity;
import com.veltaren.phone.ui.activity.SmartControlActivity;
import com.veltaren.phone.ui.dialog.BottomAddDeviceEditDialog;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.widget.EditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;
import standin.hub.HubServer;
import standin.module.WifiModule;

/**
 * Controllers: browsing them, renaming, disabling, deleting, firmware; adding one by serial number
 * or over Wi-Fi, and naming, placing and giving icons to its devices.
 */
@RunWith(AppTestRunner.class)
public class ControllerTest {

    /**
     * The backend for the current test, shared by setUp, the login calls and the hub.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The hub is started after the backend because it takes that server, so both answer the
        // app from the same data.
        server = StandIns.backend();
        HubServer.start(server);
    }

    /** The seeded owner is logged in; the app's start syncs the house and opens Home. */
    private static HomeActivity home() {
        // launch spends 800 ms first. The loop then follows in 200 ms steps until Home shows or
        // the count reaches 4000. For example, if Home appears during the third step, the loop
        // runs at 1000, 1200 and 1400 and then stops.
        Activity screen = AppRunner.launch(800);
        for (int waited = 800; !(screen instanceof HomeActivity) && waited < 4000; waited += 200) {
            screen = AppRunner.follow(screen, 200);
        }
        // Fails with the class actually reached, which names where start-up or sync stopped.
        assertEquals(HomeActivity.class, screen.getClass());
        // Extra looper time lets Home finish loading before tests read it.
        AppRunner.follow(screen, 300);
        return (HomeActivity) screen;
    }

    /** Home → 我的 → 智控中心 → 智控系统. */
    private static Activity controllers(HomeActivity home) {
        // The tab click stays inside HomeActivity, so only the 智控中心 click starts an activity for
        // follow to pick up.
        AppRunner.clickText(home, "我的");
        AppRunner.clickText(home, "智控中心");
        Activity smart = AppRunner.follow(home, 400);
        assertEquals(SmartControlActivity.class, smart.getClass());
        AppRunner.clickText(smart, "智控系统");
        // The result of this follow is ignored and smart is returned, so the controller lists are
        // read from SmartControlActivity itself.
        AppRunner.follow(smart, 300);
        return smart;
    }

    /** The 设置 of the 智能主机 card (the sample card after it has one too). */
    private static Activity hostSetting(Activity smart) {
        // textView checks no visibility. The loop climbs from the label until an ancestor holds a
        // btn_setting, which is the card that label belongs to.
        View card = textView(smart.findViewById(R.id.controller_view_pager), "智能主机");
        while (card.findViewById(R.id.btn_setting) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.btn_setting).performClick();
        Activity setting = AppRunner.follow(smart, 500);
        assertEquals(ControllerSettingActivity.class, setting.getClass());
        return setting;
    }

    /** Taps the view showing this text and follows the screen it opens. */
    private static Activity open(Activity from, String text, Class<? extends Activity> expected) {
        AppRunner.clickText(from, text);
        Activity screen = AppRunner.follow(from, 500);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /** Waits for the app's request and its reply. */
    private static void settle(Activity activity) {
        AppRunner.follow(activity, 500);
    }

    private static void assertLacks(Activity activity, String text) {
        // Only visible TextViews count, so a hidden view holding the text still passes.
        assertFalse(AppRunner.visibleTexts(activity).contains(text));
    }

    /** The shown dialog window (a hint or retry prompt). */
    private static View dialog() {
        // ShadowDialog returns the latest dialog created. isShowing rejects one that is already
        // dismissed, and each call fetches again, so after a click this may return a different
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The house's controllers as the backend has them now, read through the API as another client would. */
    private static ControllerBean backend(String serialNo) {
        // The reference carries the list out of the callback. Null means no reply yet, so an empty
        // list still ends the wait below.
        AtomicReference<List<ControllerBean>> controllers = new AtomicReference<>();
        LLHttpManager.getControllers(new ApplicationLifecycle(), "1001", new HttpCallback<HttpData<List<ControllerBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<ControllerBean>> result) {
                controllers.set(result.getData());
            }
        });
        StandIns.await(() -> controllers.get() != null);
        // Controllers are matched on serialNo keys such as "C-0002", not on the codes shown on
        // cards. A missing one gives null, which the deletion test relies on.
        return controllers.get().stream().filter(c -> serialNo.equals(c.getSerialNo())).findFirst().orElse(null);
    }

    /** Home "+" → 添加设备 → the catalogue. */
    private static Activity addDevice(HomeActivity home) {
        // The add button's menu opens inside Home, so this follow keeps Home as the screen.
        home.findViewById(R.id.btn_add).performClick();
        AppRunner.follow(home, 300);
        return open(home, "添加设备", AddDevice1Activity.class);
    }

    /** AddDevice2: the steps' confirm box enables 下一步, which opens the next screen. */
    private static Activity confirmSteps(Activity add2, Class<? extends Activity> next) {
        // The box-gates-next rule is asserted before the click: 下一步 starts disabled and is enabled
        // only by the check box.
        assertEquals(AddDevice2Activity.class, add2.getClass());
        assertFalse(add2.findViewById(R.id.btn_next).isEnabled());
        add2.findViewById(R.id.check_box).performClick();
        assertTrue(add2.findViewById(R.id.btn_next).isEnabled());
        add2.findViewById(R.id.btn_next).performClick();
        // Idling runs the posted click work so that the activity start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is taken by hand and the activity is built at once, with no extra
        // looper time. Because the intent is consumed here, a later follow does not open it a
        // second time.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return AppRunner.start(started);
    }

    /** The catalogue's 灯光控制器 → 序列号添加 → the serial-number sheet. */
    private static BottomEditDialog serialNumberSheet(Activity add1) {
        AppRunner.clickText(add1, "灯光控制器");
        AppRunner.clickText(add1, "序列号添加");
        AppRunner.follow(add1, 700);
        // The sheet is a View subclass found in add1's own window, not a separate dialog window,
        // so first() can reach it.
        BottomEditDialog sheet = AppRunner.first(add1, BottomEditDialog.class);
        AppRunner.assertShows(sheet, "序列号添加", "添加");
        return sheet;
    }

    @Test
    public void controllersAreBrowsedByHostAndCategoryWithTheDisabledOnesFolded() {
        // Disabling C-0004 over the API before launch means the app's start-up sync sees it
        // already disabled.
        StandIns.login(server, StandIns.OWNER_PHONE);
        AtomicReference<Object> disabled = new AtomicReference<>();
        LLHttpManager.controllerIsDisable(new ApplicationLifecycle(), "C-0004", true, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                disabled.set(result);
            }
        });
        // Waiting for the reply ensures the backend holds the flag before the app reads it.
        StandIns.await(() -> disabled.get() != null);
        Activity smart = controllers(home());
        // the host card, then the code's own sample card
        assertEquals(Arrays.asList("智能主机", "GW20230001", "正常", "设置", "阿斯顿", "离线", "设置"),
                AppRunner.visibleTexts(smart.findViewById(R.id.controller_view_pager)));
        RecyclerView categories = smart.findViewById(R.id.category_recycler_view);
        // CT20230004 is absent from the first eight texts. It appears only after the folded
        // 已停用的控制器 group is opened below.
        assertEquals(Arrays.asList("灯光控制器", "灯光控制器", "LC20230002", "智能开关", "智能开关", "SW20230003",
                "窗帘控制器", "已停用的控制器"), AppRunner.visibleTexts(categories).subList(0, 8));
        AppRunner.clickText(categories, "已停用的控制器");
        AppRunner.assertShows(categories, "窗帘控制器", "CT20230004");
        // visibleTexts sees only attached rows, so later rows are scrolled in and laid out before
        // they are checked.
        categories.scrollToPosition(3);
        AppRunner.follow(smart, 200);
        AppRunner.assertShows(categories, "空调控制器", "AC20230005");

        // a slave card opens its settings, and from there the devices it carries
        categories.scrollToPosition(0);
        // Scrolling back re-attaches the LC20230002 card so that clickText can find it.
        AppRunner.follow(smart, 200);
        Activity setting = open(smart, "LC20230002", ControllerSettingActivity.class);
        AppRunner.assertShows(setting, "灯光控制器", "LC20230002", "192.168.1.11", "v1.0.0");
        Activity load = open(setting, "装载设备", LoadDeviceActivity.class);
        AppRunner.assertShows(load, "灯光控制器", "LC20230002", "客厅吊灯", "书房台灯", "卧室灯带");
        // Absence is judged on visible texts only.
        assertLacks(load, "厨房灯");

        // the host card's 设置
        Activity host = hostSetting(smart);
        AppRunner.assertShows(host, "智能主机", "GW20230001", "192.168.1.10", "A0:B1:C2:00:00:01", "v2.0.1");
    }

    @Test
    public void aControllerIsRenamedThenDisabledAndEnabledAgain() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity setting = open(controllers(home()), "LC20230002", ControllerSettingActivity.class);

        AppRunner.clickText(setting, "名称");
        AppRunner.follow(setting, 300);
        // The rename sheet is looked up as the first visible BottomEditDialog in the setting
        // screen's window.
        BottomEditDialog sheet = AppRunner.first(setting, BottomEditDialog.class);
        EditText name = AppRunner.first(sheet, EditText.class);
        assertEquals("灯光控制器", name.getText().toString());
        // an emptied name shows the hint and cannot be saved
        name.setText("");
        assertEquals("请输入控制器名称", name.getHint().toString());
        // An empty name disables 保存, and a non-empty name enables it again.
        assertFalse(sheet.findViewById(R.id.btn_save).isEnabled());
        name.setText("客厅灯光");
        assertTrue(sheet.findViewById(R.id.btn_save).isEnabled());
        AppRunner.clickText(sheet, "保存");
        settle(setting);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(setting, "客厅灯光");
        // The name is checked in both stores: the backend through the API, and the app's local
        // controller database.
        assertEquals("客厅灯光", backend("C-0002").getName());
        assertEquals("客厅灯光", LLControllerDBManager.getInstance(setting).get("C-0002").getName());

        // The same button flips between 停用 and 启用. Each click is confirmed in the label, the
        // backend flag and the local flag.
        AppRunner.clickText(setting, "停用");
        settle(setting);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(setting, "启用");
        assertTrue(backend("C-0002").isIsDisable());
        assertTrue(LLControllerDBManager.getInstance(setting).get("C-0002").isIsDisable());

        AppRunner.clickText(setting, "启用");
        settle(setting);
        AppRunner.assertShows(setting, "停用");
        assertFalse(backend("C-0002").isIsDisable());
        assertFalse(LLControllerDBManager.getInstance(setting).get("C-0002").isIsDisable());
    }

    @Test
    public void aDeletedControllerLeavesTheBackendAndAfterTheSyncTheApp() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        // The 智能开关 controller is deleted here, so a successful delete no longer disturbs C-0002
        // used by other checks.
        Activity setting = open(controllers(home()), "SW20230003", ControllerSettingActivity.class);
        AppRunner.clickText(setting, "删除");
        AppRunner.assertShows(dialog(), "确定要删除该设备吗？");
        // Cancelling must leave the screen open and the controller on the backend.
        AppRunner.clickText(dialog(), "取消");
        settle(setting);
        assertFalse(setting.isFinishing());
        assertTrue(backend("C-0003") != null);

        AppRunner.clickText(setting, "删除");
        AppRunner.clickText(dialog(), "确定");
        settle(setting);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A confirmed delete finishes the setting screen once the reply arrives.
        assertTrue(setting.isFinishing());
        assertNull(backend("C-0003"));

        // the app's next start syncs the house
        Activity smart = controllers(home());
        assertNull(LLControllerDBManager.getInstance(smart).get("C-0003"));
        assertTrue(LLControllerDBManager.getInstance(smart).get("C-0002") != null);
        List<String> shown = AppRunner.visibleTexts(smart.findViewById(R.id.category_recycler_view));
        assertTrue(shown.contains("LC20230002"));
        assertFalse(shown.contains("智能开关"));
    }

    @Test
    public void firmwareIsCheckedAndInstalledThroughTheStatesTheBackendWalks() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity smart = controllers(home());
        Activity setting = open(smart, "LC20230002", ControllerSettingActivity.class);
        Activity firmware = open(setting, "固件更新", FirmwareUpdateActivity.class);
        settle(firmware);
        AppRunner.assertShows(firmware, "当前版本：1.0.0", "最新版本：1.1.0", "优化调光曲线，修复已知问题", "立即更新");

        // Progress is polled for up to 40 rounds of 100 ms, until 已是最新版本 shows. Each new progress
        // text is recorded, skipping 0% and immediate repeats. For example, polls reading 25%,
        // 25%, 50%, 75%, 75% record [25%, 50%, 75%], however long each step lasts.
        AppRunner.clickText(firmware, "立即更新");
        TextView progress = firmware.findViewById(R.id.tv_progress);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 40 && !AppRunner.visibleTexts(firmware).contains("已是最新版本"); i++) {
            AppRunner.follow(firmware, 100);
            String step = progress.getText().toString();
            // the upgrade's own reply (0%) may or may not be drawn before the first query's
            if (progress.isShown() && !step.equals("0%") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(step))) {
                seen.add(step);
            }
        }
        assertEquals(Arrays.asList("25%", "50%", "75%"), seen);
        AppRunner.assertShows(firmware, "当前版本：1.1.0", "已是最新版本");
        assertLacks(firmware, "立即更新");
        // The backend's version for C-0002 must have moved to the installed one.
        assertEquals("1.1.0", backend("C-0002").getVersion());

        // a controller already on its newest version offers no update
        firmware.finish();
        Activity host = hostSetting(smart);
        Activity upToDate = open(host, "固件更新", FirmwareUpdateActivity.class);
        settle(upToDate);
        AppRunner.assertShows(upToDate, "当前版本：2.0.1", "已是最新版本");
        assertLacks(upToDate, "立即更新");
    }

    @Test
    public void aWiredControllerIsAddedBySerialNumberAndItsDevicesNamedPlacedAndGivenIcons() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        HomeActivity home = home();
        Activity add1 = addDevice(home);
        BottomEditDialog sheet = serialNumberSheet(add1);
        AppRunner.clickText(sheet, "添加");
        // An empty serial number gets a toast and keeps the sheet open, with no request sent.
        assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShown());

        // a serial number the backend does not know: its message and the retry prompt, no endless retries
        AppRunner.first(sheet, EditText.class).setText("LC20249999");
        AppRunner.clickText(sheet, "添加");
        // The sheet's 添加 opens AddDevice2 from add1, so the follow runs from add1.
        Activity add2 = AppRunner.follow(add1, 300);
        AppRunner.assertShows(add2, "添加灯光控制器", "接通电源", "连接总线", "输入序列号");
        Activity add3 = confirmSteps(add2, AddDevice3Activity.class);
        settle(add3);
        // An unknown serial number gets the backend's message as a toast, plus a retry prompt. 取消
        // finishes add3.
        assertEquals("未找到该设备", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(dialog(), "设备注册失败，请重试");
        AppRunner.clickText(dialog(), "取消");
        assertTrue(add3.isFinishing());
        // add2 is finished by the test, leaving add1 on top for the second attempt.
        add2.finish();

        sheet = serialNumberSheet(add1);
        AppRunner.first(sheet, EditText.class).setText("LC20240101");
        AppRunner.clickText(sheet, "添加");
        add2 = AppRunner.follow(add1, 300);
        add3 = confirmSteps(add2, AddDevice3Activity.class);
        // AddDevice3 registers the controller and then moves on by itself; 600 ms covers both
        // steps.
        Activity success = AppRunner.follow(add3, 600);
        assertEquals(AddDeviceSuccessActivity.class, success.getClass());
        AppRunner.assertShows(success, "灯光控制器添加成功", "调光灯1", "开关1");
        // The new controller is registered under the host C-0001 as its master.
        assertEquals("C-0001", backend("C-0101").getMasterSerialNo());
        assertTrue(LLControllerDBManager.getInstance(success).get("C-0101") != null);

        // the sheet saves only with a name and a room
        AppRunner.clickText(success, "调光灯1");
        AppRunner.follow(success, 300);
        // The device sheet is a view in the success screen's window and is reused for each device
        // below.
        BottomAddDeviceEditDialog edit = AppRunner.first(success, BottomAddDeviceEditDialog.class);
        View save = edit.findViewById(R.id.btn_save);
        assertFalse(save.isEnabled());
        edit.findViewById(R.id.btn_device_icon).performClick();
        Activity icons = AppRunner.follow(success, 400);
        assertEquals(DeviceIconSelectActivity.class, icons.getClass());
        RecyclerView iconList = icons.findViewById(R.id.image_list);
        // Picks the third attached icon, index 2. The test later expects it saved as
        // "scene_sleep".
        iconList.getChildAt(2).findViewById(R.id.icon).performClick();
        AppRunner.clickText(icons, "确定");
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // handed to the success screen here.
        AppRunner.returnResult(success, icons, 200);
        edit.findViewById(R.id.btn_floor_room).performClick();
        Activity rooms = AppRunner.follow(success, 400);
        assertEquals(SelectFloorRoomActivity.class, rooms.getClass());
        // 确定 with no room ticked keeps the picker open
        AppRunner.clickText(rooms, "确定");
        assertFalse(rooms.isFinishing());
        ((View) textView(rooms.getWindow().getDecorView(), "客厅").getParent()).findViewById(R.id.checkbox).performClick();
        AppRunner.clickText(rooms, "确定");
        AppRunner.returnResult(success, rooms, 200);
        AppRunner.assertShows(edit, "1F客厅");
        // A room alone leaves 保存 disabled; the name is still empty.
        assertFalse(save.isEnabled());
        AppRunner.first(edit, EditText.class).setText("客厅筒灯");
        assertTrue(save.isEnabled());
        AppRunner.clickText(edit, "保存");
        settle(success);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AppRunner.assertShows(success, "客厅筒灯", "1F客厅", "开关1");
        assertEquals("客厅筒灯", StandIns.backendDevice("D-0101").getName());
        DeviceBean local = LLDeviceDBManager.getInstance(success).get("D-0101");
        assertEquals("客厅筒灯", local.getName());
        // The icon and the room R-0001 must reach both the local device row and the backend.
        assertEquals("scene_sleep", local.getImageUrl());
        assertEquals("scene_sleep", StandIns.backendDevice("D-0101").getImageUrl());
        assertEquals("R-0001", local.getRoomSerialNo());
        assertEquals("R-0001", StandIns.backendDevice("D-0101").getRoomSerialNo());

        // the other device stays in 通用, picked as such; its sheet opens with no area
        AppRunner.clickText(success, "开关1");
        AppRunner.follow(success, 300);
        // The sheet reopens for 开关1 with no area carried over from the first device.
        assertFalse(AppRunner.visibleTexts(edit).contains("1F客厅"));
        AppRunner.first(edit, EditText.class).setText("走廊开关");
        // A name alone does not enable 保存; a room or 通用 must also be picked.
        assertFalse(save.isEnabled());
        edit.findViewById(R.id.btn_floor_room).performClick();
        rooms = AppRunner.follow(success, 400);
        ((View) textView(rooms.getWindow().getDecorView(), "通用").getParent()).findViewById(R.id.checkbox).performClick();
        AppRunner.clickText(rooms, "确定");
        AppRunner.returnResult(success, rooms, 200);
        AppRunner.assertShows(edit, "通用");
        AppRunner.clickText(edit, "保存");
        settle(success);
        AppRunner.assertShows(success, "客厅筒灯", "1F客厅", "走廊开关", "通用");
        assertEquals("走廊开关", StandIns.backendDevice("D-0102").getName());

        // 完成 closes the add steps; the device is in its room on Home
        AppRunner.clickText(success, "完成");
        AppRunner.follow(success, 300);
        assertTrue(add1.isFinishing() && add2.isFinishing() && add3.isFinishing() && success.isFinishing());
        AppRunner.clickText(home, "首页");
        // Picking floor 1F on Home must list the existing 客厅吊灯 and the new 客厅筒灯 together.
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        AppRunner.follow(home, 300);
        AppRunner.assertShows(home, "客厅吊灯", "客厅筒灯");
    }

    @Test
    public void aWifiControllerIsLinkedThroughTheModuleRetryingAfterALinkTimeout() {
        // The Wi-Fi module server runs before the flow starts, and location permissions are
        // granted before the app reaches the Wi-Fi screen.
        WifiModule module = WifiModule.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity add1 = addDevice(home());
        AppRunner.clickText(add1, "Wi-Fi窗帘控制器");
        AppRunner.assertShows(add1, "Wi-Fi添加", "序列号添加");
        AppRunner.clickText(add1, "Wi-Fi添加");
        Activity add2 = AppRunner.follow(add1, 300);
        AppRunner.assertShows(add2, "添加Wi-Fi窗帘控制器", "进入配网模式", "准备 Wi-Fi");
        Activity wifi = confirmSteps(add2, SetNetWorkWifiActivity.class);

        // a password while the phone is on no Wi-Fi: 下一步 stays off
        EditText password = ((EditTextLayout) wifi.findViewById(R.id.edit_wifi_password)).getEditText();
        password.setText("secret88");
        // With no Wi-Fi connection, 下一步 stays disabled even though a password is entered.
        AppRunner.assertShows(wifi, "未连接Wi-Fi");
        assertFalse(wifi.findViewById(R.id.btn_next).isEnabled());
        // the phone joins HomeNet
        WifiManager wifiManager = (WifiManager) wifi.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The connection info is set before the broadcast, so whatever the app reads when it
        // reacts already names HomeNet.
        shadowOf(wifiManager).setConnectionInfo(info);
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wifi.sendBroadcast(joined);
        AppRunner.follow(wifi, 100);
        AppRunner.assertShows(wifi, "HomeNet");
        assertTrue(wifi.findViewById(R.id.btn_next).isEnabled());

        // the module is not in AP mode: no answer until the link times out (on the looper's clock)
        module.shutdown();
        wifi.findViewById(R.id.btn_next).performClick();
        Activity add3 = AppRunner.follow(wifi, 1500);
        assertEquals(AddDevice3Activity.class, add3.getClass());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertFalse(prompt != null && prompt.isShowing() && AppRunner.visibleTexts(prompt.getWindow().getDecorView()).contains("重试"));
        // idleFor advances only the looper's clock, so the link timeout fires without two real
        // minutes passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        AppRunner.assertShows(dialog(), "未发现设备，请确认设备已通电并处于配网状态");

        // A freshly started module lets the retry succeed. It records the SSID and password the
        // app sent.
        module = WifiModule.start();
        AppRunner.clickText(dialog(), "重试");
        Activity success = AppRunner.follow(add3, 1500);
        assertEquals(AddDeviceSuccessActivity.class, success.getClass());
        assertEquals("HomeNet", module.ssid());
        assertEquals("secret88", module.password());
        AppRunner.assertShows(success, "Wi-Fi窗帘控制器添加成功", "窗帘1");
        // The backend registered C-0102 with the module's MAC.
        assertEquals("A0:B1:C2:00:01:02", backend("C-0102").getDeviceMac());
        assertTrue(LLControllerDBManager.getInstance(success).get("C-0102") != null);
    }

    /**
     * Searches depth first, in child order, and returns the first match. contentEquals matches any
     * CharSequence text. Unlike AppRunner.find, it ignores visibility.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

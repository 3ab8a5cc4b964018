/*
 * Drives the phone app's Home screen under Robolectric against a backend server and a hub server,
 * both started fresh for each test. After each tap or touch, the tests check what the screen shows
 * and what the backend and the app's local store hold. Each test logs the seeded owner in through
 * home(), which launches the app and requires Home as the first screen. From there, panel() opens
 * a device's control panel from its tile, touch() feeds synthetic finger gestures, and settle()
 * advances time so the app's request and reply complete before the assertions. Touch points on
 * knobs and seek views are computed from view sizes and dp offsets, so the views must already be
 * laid out.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.BeforeAfterTimesBean;
import com.veltaren.api.db.entity.CreateSceneResult;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.api.db.entity.TimesBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.dialog.AttachListDialog;
import com.veltaren.phone.widget.AirConditionerSeekBar;
import com.veltaren.phone.widget.ColorTemperatureSeekBar;
import com.veltaren.phone.widget.CustomSeekCurtain;
import com.veltaren.phone.widget.HomeDeviceBaseView;
import com.veltaren.phone.widget.HomeDeviceView;
import com.veltaren.phone.widget.HomeDimmingBigView;
import com.veltaren.phone.widget.KHCurtainSeek;
import com.veltaren.phone.widget.RollerShutterSeek;
import com.veltaren.phone.widget.RoundSeekBar;
import com.veltaren.phone.widget.SwitchDeviceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;
import standin.hub.HubServer;

/**
 * Home: the house by floor and room, the device tiles and panels, and live state from the hub.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * Made fresh for each test by StandIns.backend(), so a device changed by one test starts from
     * its seeded state in the next; StandIns.backendDevice reads device records back from it by
     * id, such as D-0002.
     */
    private BackendServer server;
    /**
     * Only the last test reads it, through linkedCount(), to learn when the launched app has
     * connected before another client pushes a change.
     */
    private HubServer hub;

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
        // The hub is started with this test's backend, so both work on the same server instance.
        hub = HubServer.start(server);
    }

    /** The seeded owner logs in; the app's start syncs the house and opens Home. */
    private HomeActivity home() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        // The launched screen must be HomeActivity; any other first screen fails the assertion
        // below before the cast is reached.
        Activity screen = AppRunner.launch(3000);
        assertEquals(HomeActivity.class, screen.getClass());
        return (HomeActivity) screen;
    }

    /** Taps the tile: its control panel slides up over Home. */
    private static View panel(HomeActivity home, String name) {
        AppRunner.tile(home, name).performClick();
        // Runs 400 ms of the app's main-looper work so the panel has come up before the
        // container's visibility is read.
        AppRunner.follow(home, 400);
        View panel = home.findViewById(R.id.device_view_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The tapped device's name must appear inside the container, so the panel shown belongs to
        // that tile.
        AppRunner.assertShows(panel, name);
        return panel;
    }

    /**
     * A finger on the view: down at the first point, moves, up at the last, after a frame is drawn
     * (some views place their touch targets while drawing).
     */
    private static void touch(View view, float[]... points) {
        AppRunner.draw(view);
        // Every event shares this one down time, so the whole sequence is a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP and any in between ACTION_MOVE.
            // Two equal points make a tap, and three make a press, a drag and a release. A single
            // point sends only ACTION_DOWN and never releases.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            AppRunner.dispatch(view, down, action, points[i]);
            // Runs 250 ms of main-looper time after each event so posted and time-based work
            // finishes before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** A knob's on/off icon, at the bottom inside its ring (three 20dp strokes in). */
    private static float[] knobSwitch(View knob) {
        // y is the diameter less three 20dp strokes and 4dp more; for a 300 px knob at density 1,
        // r = 150 and y = 300 − 60 − 4 = 236, at x = 150.
        float r = knob.getWidth() / 2f;
        return new float[]{r, 2 * r - 3 * AppRunner.dp(knob, 20) - AppRunner.dp(knob, 4)};
    }

    /** The AC knob's on/off icon, whose bottom is 54dp inside the label band at the bottom. */
    private static float[] acSwitch(View knob) {
        float r = knob.getWidth() / 2f;
        // y is the centre plus AppRunner.acRing(knob) less 44dp (10 + 16 + 18); for a 300 px knob
        // at density 1 with acRing giving 120, y = 150 + 120 − 44 = 226.
        return new float[]{r, r + AppRunner.acRing(knob) - AppRunner.dp(knob, 10 + 16 + 18)};
    }

    /** Waits for the app's request and its reply. */
    private static void settle(Activity activity) {
        // 600 ms is the wait given for one device command's round trip and the screen update it
        // causes; every assertion right after a settle() depends on it.
        AppRunner.follow(activity, 600);
    }

    @Test
    public void theHouseIsBrowsedByFavouriteCommonFloorAndRoom() {
        // three more 常用 scenes, so that the 常用 page folds its five scenes to four
        StandIns.login(server, StandIns.OWNER_PHONE);
        // Each scene is created as the owner before the app starts, and each is awaited, so the
        // launch below syncs all three.
        for (String name : new String[]{"观影", "会客", "起床"}) {
            SceneDetailBean scene = new SceneDetailBean();
            scene.setName(name);
            scene.setFavourite(true);
            AtomicReference<Object> created = new AtomicReference<>();
            // Only onSucceed fills the reference, so only a successful create can end the await
            // below.
            LLHttpManager.sceneCreate(new ApplicationLifecycle(), scene, new HttpCallback<HttpData<CreateSceneResult>>(null) {
                @Override
                public void onSucceed(HttpData<CreateSceneResult> result) {
                    created.set(result);
                }
            });
            StandIns.await(() -> created.get() != null);
        }
        HomeActivity home = home();
        View floors = home.findViewById(R.id.rv_floor);
        // The two fixed pages, 常用 and 通用, come before the house's floors.
        assertEquals(Arrays.asList("常用", "通用", "1F", "2F"), AppRunner.visibleTexts(floors));
        AppRunner.assertShows(AppRunner.homePage(home), "常用场景", "回家", "离家", "观影", "会客", "常用设备", "厨房灯", "客厅吊灯",
                "客厅窗帘", "卧室空调");
        // 书房台灯 is not on the 常用 page, and 起床, the fifth scene, stays folded away until expanded.
        assertFalse(AppRunner.visibleTexts(AppRunner.homePage(home)).contains("书房台灯"));
        assertFalse(AppRunner.visibleTexts(AppRunner.homePage(home)).contains("起床"));
        AppRunner.clickText(AppRunner.homePage(home), "展开/收起");
        AppRunner.assertShows(AppRunner.homePage(home), "回家", "离家", "观影", "会客", "起床");

        // The 通用 page has its own scenes and devices, and floor devices such as 厨房灯 are absent
        // from it.
        AppRunner.clickText(floors, "通用");
        AppRunner.assertShows(AppRunner.homePage(home), "通用场景", "离家", "通用设备", "中央空调");
        assertFalse(AppRunner.visibleTexts(AppRunner.homePage(home)).contains("厨房灯"));

        AppRunner.clickText(floors, "1F");
        // Choosing 1F shows its rooms as tabs, and the page shows the 客厅 content but not 卧室空调.
        assertEquals(Arrays.asList("客厅", "卧室", "厨房"), AppRunner.visibleTexts(home.findViewById(R.id.tab_bar)));
        AppRunner.assertShows(AppRunner.homePage(home), "回家", "客厅吊灯", "客厅窗帘");
        assertFalse(AppRunner.visibleTexts(AppRunner.homePage(home)).contains("卧室空调"));

        // The tab bar's more button opens a list of the floor's rooms; picking 卧室 switches the
        // page as a tab would.
        home.findViewById(R.id.btn_tab_more).performClick();
        AppRunner.follow(home, 500);
        AttachListDialog rooms = AppRunner.first(home.getWindow().getDecorView(), AttachListDialog.class);
        assertEquals(Arrays.asList("客厅", "卧室", "厨房"), AppRunner.visibleTexts(rooms));
        AppRunner.clickText(rooms, "卧室");
        AppRunner.assertShows(AppRunner.homePage(home), "睡眠", "卧室灯带", "卧室卷帘", "卧室空调");
        assertFalse(AppRunner.visibleTexts(AppRunner.homePage(home)).contains("客厅吊灯"));

        AppRunner.clickText(floors, "2F");
        // 2F has the single room 书房, whose lamp is then used for the back-press check.
        assertEquals(Arrays.asList("书房"), AppRunner.visibleTexts(home.findViewById(R.id.tab_bar)));
        AppRunner.assertShows(AppRunner.homePage(home), "书房台灯");
        // a tapped tile's panel (here the one for a type without controls) slides away on back
        panel(home, "书房台灯");
        // With a panel open, back hides the container to GONE once the 600 ms slide-away has run.
        home.onBackPressed();
        AppRunner.follow(home, 600);
        assertEquals(View.GONE, home.findViewById(R.id.device_view_container).getVisibility());
    }

    @Test
    public void aSceneTileRunsTheScene() {
        HomeActivity home = home();
        // A tap on a scene tile runs it, and the toast is the app's success text.
        AppRunner.clickText(AppRunner.homePage(home), "回家");
        settle(home);
        assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
        AtomicReference<List<TimesBean>> done = new AtomicReference<>();
        // Reads the execution records back through the API with the arguments shown; the first
        // before-time record must be the scene just run, which proves the run reached the backend.
        LLHttpManager.getTimes(new ApplicationLifecycle(), 1, 1, 1, "H-0001", new HttpCallback<HttpData<BeforeAfterTimesBean>>(null) {
            @Override
            public void onSucceed(HttpData<BeforeAfterTimesBean> result) {
                done.set(result.getData().getBeforeTimeRecords());
            }
        });
        StandIns.await(() -> done.get() != null);
        assertEquals("回家", done.get().get(0).getTitle());
    }

    @Test
    public void aSwitchGoesOnFromItsTileAndOffFromItsPanel() {
        HomeActivity home = home();
        HomeDeviceBaseView tile = AppRunner.tile(home, "厨房灯");
        CompoundButton onOff = tile.findViewById(R.id.btn_switch);
        // The light is seeded off; a click on the tile's own button turns it on without opening
        // the panel.
        assertFalse(onOff.isChecked());
        onOff.performClick();
        settle(home);
        assertTrue(onOff.isChecked());
        // Both the backend's record and the app's local copy must follow the screen.
        assertTrue(StandIns.backendDevice("D-0001").isIsOpen());
        assertTrue(StandIns.localDevice(home, "D-0001").isIsOpen());

        View panel = panel(home, "厨房灯");
        SwitchDeviceView big = panel.findViewById(R.id.switch_view);
        assertTrue(big.isOpen());
        // The big switch view is tapped through touch events at its centre, which turns it off.
        touch(big, new float[]{big.getWidth() / 2f, big.getHeight() / 2f}, new float[]{big.getWidth() / 2f, big.getHeight() / 2f});
        settle(home);
        assertFalse(big.isOpen());
        assertFalse(StandIns.backendDevice("D-0001").isIsOpen());
        assertFalse(StandIns.localDevice(home, "D-0001").isIsOpen());
    }

    @Test
    public void aDimmerTakesABrightnessAndGoesOffAndOnFromItsKnob() {
        HomeActivity home = home();
        RoundSeekBar knob = panel(home, "客厅吊灯").findViewById(R.id.round_seek_bar);
        assertTrue(knob.isOpen());
        // The dimmer is seeded on at brightness 80.
        assertEquals(80, knob.getProgress());
        // A tap at 40% along the knob's arc sets 40, which is sent and stored as the string "40".
        touch(knob, AppRunner.onArc(knob, .4f), AppRunner.onArc(knob, .4f));
        settle(home);
        assertEquals(40, knob.getProgress());
        assertEquals("40", StandIns.backendDevice("D-0002").getLight());
        assertEquals("40", StandIns.localDevice(home, "D-0002").getLight());

        // Two taps on the knob's on/off icon switch the light off, then on again; both stores
        // follow each time.
        touch(knob, knobSwitch(knob), knobSwitch(knob));
        settle(home);
        assertFalse(knob.isOpen());
        assertFalse(StandIns.backendDevice("D-0002").isIsOpen());
        assertFalse(StandIns.localDevice(home, "D-0002").isIsOpen());
        touch(knob, knobSwitch(knob), knobSwitch(knob));
        settle(home);
        assertTrue(knob.isOpen());
        assertTrue(StandIns.backendDevice("D-0002").isIsOpen());
    }

    @Test
    public void aTunableWhiteLightTakesBrightnessAndColourTemperatureBySliderAndPreset() {
        HomeActivity home = home();
        // 卧室灯带 is in 1F's 卧室, so the floor and the tab are chosen first.
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        AppRunner.clickText(home.findViewById(R.id.tab_bar), "卧室");
        View panel = panel(home, "卧室灯带");
        RoundSeekBar knob = panel.findViewById(R.id.round_seek_bar);
        ColorTemperatureSeekBar slider = panel.findViewById(R.id.color_temperature_seek_bar);
        // The light is seeded at brightness 60 and 3500 K.
        assertEquals(60, knob.getProgress());
        assertEquals(3500, slider.getColorTemp());
        touch(knob, AppRunner.onArc(knob, .25f), AppRunner.onArc(knob, .25f));
        settle(home);
        assertEquals("25", StandIns.backendDevice("D-0004").getLight());

        // a tap at the warm end of the slider, then the 自然光 preset
        float[] end = {slider.getWidth() - 1, slider.getHeight() - 1};
        // The slider's bottom-right pixel reads 6500 K, which is stored as kelvin "6500".
        touch(slider, end, end);
        settle(home);
        assertEquals(6500, slider.getColorTemp());
        assertEquals("6500", StandIns.backendDevice("D-0004").getKelvin());
        // The 自然光 preset puts 4000 K on the slider, in the backend and in the local copy.
        AppRunner.clickText(panel.findViewById(R.id.color_temperature_recycler_view), "自然光");
        settle(home);
        assertEquals(4000, slider.getColorTemp());
        assertEquals("4000", StandIns.backendDevice("D-0004").getKelvin());
        assertEquals("4000", StandIns.localDevice(home, "D-0004").getKelvin());

        // off: the presets are ignored
        touch(knob, knobSwitch(knob), knobSwitch(knob));
        // After a settle, the backend still holding 4000 shows that the 暖光 tap sent no change.
        settle(home);
        assertFalse(StandIns.backendDevice("D-0004").isIsOpen());
        AppRunner.clickText(panel.findViewById(R.id.color_temperature_recycler_view), "暖光");
        settle(home);
        assertEquals("4000", StandIns.backendDevice("D-0004").getKelvin());
    }

    @Test
    public void aCurtainTakesAnOpeningByDragAndClosesPausesOpens() {
        HomeActivity home = home();
        View panel = panel(home, "客厅窗帘");
        KHCurtainSeek seek = panel.findViewById(R.id.curtain_seek);
        // The curtain is seeded fully open at 100; mProgress and mTrackLength are read straight
        // from the view.
        assertEquals(100, seek.mProgress);
        // the left curtain, held, then dragged back by half its travel
        float x = seek.getWidth() / 2f - AppRunner.dp(seek, 4);
        // x lies 4dp left of centre, and y is 8dp plus half of (height − 56dp). The drag ends half
        // the track and 2 px further left. For width 400, height 256 and a 160 px track at density
        // 1: x = 196, y = 8 + 100 = 108, end x = 114.
        float y = AppRunner.dp(seek, 8) + (seek.getHeight() - AppRunner.dp(seek, 56)) / 2;
        float[] to = {x - seek.mTrackLength / 2f - 2, y};
        // Down, a move to the end point and an up there, so the curtain is released where the drag
        // ended.
        touch(seek, new float[]{x, y}, to, to);
        settle(home);
        assertEquals(50, seek.mProgress);
        assertEquals("50", StandIns.backendDevice("D-0006").getStrokeStatePercentage());
        assertEquals("50", StandIns.localDevice(home, "D-0006").getStrokeStatePercentage());

        // Close, pause and open are recorded as stroke states "1", "3" and "2", the same values
        // the roller shutter test expects.
        panel.findViewById(R.id.btn_close).performClick();
        settle(home);
        assertEquals("1", StandIns.backendDevice("D-0006").getStrokeState());
        assertEquals("1", StandIns.localDevice(home, "D-0006").getStrokeState());
        panel.findViewById(R.id.btn_pause).performClick();
        settle(home);
        assertEquals("3", StandIns.backendDevice("D-0006").getStrokeState());
        panel.findViewById(R.id.btn_open).performClick();
        settle(home);
        assertEquals("2", StandIns.backendDevice("D-0006").getStrokeState());
    }

    @Test
    public void aRollerShutterOpensPausesClosesAndTakesAnOpeningByTap() {
        HomeActivity home = home();
        AppRunner.clickText(home.findViewById(R.id.rv_floor), "1F");
        AppRunner.clickText(home.findViewById(R.id.tab_bar), "卧室");
        View panel = panel(home, "卧室卷帘");
        RollerShutterSeek seek = panel.findViewById(R.id.roller_shutter_seek);
        // The shutter is seeded at 0.
        assertEquals(0, seek.mProgress);
        panel.findViewById(R.id.btn_open).performClick();
        settle(home);
        assertEquals("2", StandIns.backendDevice("D-0005").getStrokeState());

        // a tap 30% down the track, beside the shutter
        float[] at = {1, AppRunner.dp(seek, 30 + 29) + seek.mTrackLength * .3f + 2};
        touch(seek, at, at);
        settle(home);
        assertEquals(30, seek.mProgress);
        assertEquals("30", StandIns.backendDevice("D-0005").getStrokeStatePercentage());
        assertEquals("30", StandIns.localDevice(home, "D-0005").getStrokeStatePercentage());

        // Pause and close use the same stroke state values as open and as the curtain.
        panel.findViewById(R.id.btn_pause).performClick();
        settle(home);
        assertEquals("3", StandIns.backendDevice("D-0005").getStrokeState());
        panel.findViewById(R.id.btn_close).performClick();
        settle(home);
        assertEquals("1", StandIns.backendDevice("D-0005").getStrokeState());
        assertEquals("1", StandIns.localDevice(home, "D-0005").getStrokeState());
    }

    @Test
    public void anAirConditionerTakesTemperatureModeWindSpeedAndDirectionOnlyWhileOn() {
        HomeActivity home = home();
        View panel = panel(home, "卧室空调");
        AirConditionerSeekBar knob = panel.findViewById(R.id.air_conditioner_seek_bar);
        View labels = panel.findViewById(R.id.mode_recycler_view);
        View values = panel.findViewById(R.id.mode_value_recycler_view);
        // The air conditioner is seeded at 26 ℃.
        assertEquals(26f, knob.getTemp(), 0);
        // 16..30 ℃: 20 ℃ is 4.5 of the 14 steps along the arc
        touch(knob, AppRunner.onAcArc(knob, 4.5f / 14), AppRunner.onAcArc(knob, 4.5f / 14));
        settle(home);
        assertEquals(20f, knob.getTemp(), 0);
        assertEquals(20f, Float.parseFloat(StandIns.backendDevice("D-0007").getTemperature()), 0);
        assertEquals(20f, Float.parseFloat(StandIns.localDevice(home, "D-0007").getTemperature()), 0);
        // a drag sends the rounded value it shows: 4.9 steps is 21 ℃
        touch(knob, AppRunner.onAcArc(knob, 4f / 14), AppRunner.onAcArc(knob, 4.9f / 14), AppRunner.onAcArc(knob, 4.9f / 14));
        settle(home);
        assertEquals(21f, Float.parseFloat(StandIns.backendDevice("D-0007").getTemperature()), 0);

        // 制热 is picked from the value list as it first shows, and is stored as mode "2".
        AppRunner.clickText(values, "制热");
        settle(home);
        assertEquals("2", StandIns.backendDevice("D-0007").getMode());
        // Picking a label changes what the value list offers: 高风 is stored as wind speed "3".
        AppRunner.clickText(labels, "风速");
        AppRunner.clickText(values, "高风");
        settle(home);
        assertEquals("3", StandIns.backendDevice("D-0007").getWindSpeed());
        // 固定 is stored as wind direction "0", in both the backend and the local copy.
        AppRunner.clickText(labels, "风向");
        AppRunner.clickText(values, "固定");
        settle(home);
        assertEquals("0", StandIns.backendDevice("D-0007").getWindDirection());
        assertEquals("0", StandIns.localDevice(home, "D-0007").getWindDirection());

        // A tap on the icon at acSwitch's point turns the unit off.
        touch(knob, acSwitch(knob), acSwitch(knob));
        settle(home);
        assertFalse(knob.isOpen());
        assertFalse(StandIns.backendDevice("D-0007").isIsOpen());
        // While the unit is off, 摆风 only brings up the off toast, and the backend keeps direction
        // "0".
        AppRunner.clickText(values, "摆风");
        settle(home);
        assertEquals(home.getString(R.string.device_off_disable), ShadowToast.getTextOfLatestToast());
        assertEquals("0", StandIns.backendDevice("D-0007").getWindDirection());
    }

    @Test
    public void aLongPressExpandsATileToItsBigFormAndCollapsesItAgain() {
        HomeActivity home = home();
        // One overlay container is found once and serves every long press below.
        View overlay = home.findViewById(R.id.device_item_long_click_container);
        AppRunner.tile(home, "厨房灯").performLongClick();
        AppRunner.follow(home, 300);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // For 厨房灯 the overlay hides its switch, and a click on the overlay dismisses it.
        assertEquals(View.GONE, overlay.findViewById(R.id.btn_switch).getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        AppRunner.tile(home, "客厅吊灯").performLongClick();
        AppRunner.follow(home, 300);
        // For the dimmer, the overlay's switch sets the backend's switch flag. The tile is then
        // rebuilt as HomeDimmingBigView, so it is looked up again rather than kept.
        overlay.findViewById(R.id.btn_switch).performClick();
        settle(home);
        assertTrue(StandIns.backendDevice("D-0002").isSwitch());
        assertTrue(StandIns.localDevice(home, "D-0002").isSwitch());
        HomeDeviceBaseView big = AppRunner.tile(home, "客厅吊灯");
        assertTrue(big instanceof HomeDimmingBigView);
        // the big tile's slider: a tap at 30% of its track
        CustomSeekCurtain slider = big.findViewById(R.id.seek_bar);
        // x is 30% of the width less 4dp; for a 304 px slider at density 1 that is 90, at half the
        // height.
        float[] at = {(slider.getWidth() - AppRunner.dp(slider, 4)) * .3f, slider.getHeight() / 2f};
        touch(slider, at, at);
        settle(home);
        assertEquals("30", StandIns.backendDevice("D-0002").getLight());
        AppRunner.assertShows(AppRunner.tile(home, "客厅吊灯"), "30%");

        // A second long press and switch clear the flag, and the tile goes back to a plain
        // HomeDeviceView.
        AppRunner.tile(home, "客厅吊灯").performLongClick();
        AppRunner.follow(home, 300);
        overlay.findViewById(R.id.btn_switch).performClick();
        settle(home);
        assertFalse(StandIns.backendDevice("D-0002").isSwitch());
        assertTrue(AppRunner.tile(home, "客厅吊灯") instanceof HomeDeviceView);
    }

    @Test
    public void aChangeByAnotherClientReachesTheOpenTileAndPanelThroughTheHub() {
        // The count is taken before launch, so the await only ends once this app's own link has
        // been added.
        int linked = hub.linkedCount();
        HomeActivity home = home();
        StandIns.await(() -> hub.linkedCount() > linked);
        RoundSeekBar knob = panel(home, "客厅吊灯").findViewById(R.id.round_seek_bar);
        // Before the change, the tile shows the seeded 80%.
        AppRunner.assertShows(AppRunner.tile(home, "客厅吊灯"), "80%");

        // A status map holding light 35, wrapped under "status", is posted for D-0002 from the
        // test, acting as another client.
        Map<String, Object> status = new HashMap<>();
        status.put("light", 35);
        Map<String, Object> stateData = new HashMap<>();
        stateData.put("status", status);
        AtomicReference<Object> done = new AtomicReference<>();
        LLHttpManager.operationDevice(new ApplicationLifecycle(), "D-0002", stateData, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                done.set(result);
            }
        });
        StandIns.await(() -> done.get() != null);
        // After the hub has relayed the change and the app has settled, the local copy, the open
        // panel's knob and the tile all show 35.
        settle(home);
        assertEquals("35", StandIns.localDevice(home, "D-0002").getLight());
        assertEquals(35, knob.getProgress());
        AppRunner.assertShows(AppRunner.tile(home, "客厅吊灯"), "35%");
    }
}

/*
 * Drives the app's scene screens under Robolectric and checks both what they show and what the
 * backend then holds. Each test logs in through home() or smartTab(), acts through the view
 * helpers (click, tick, touch, turn, swipe) and waits with until() or settle(). Those waits rest
 * on run(), which moves the main looper and real time forward together and keeps a hand-made back
 * stack in two index-aligned lists: the activity controllers and their request codes. The backend
 * is read back through LLHttpManager as a separate client. setUp must create the server before
 * home() logs in, and an activity must have been opened before top() or run() is used.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.api.db.entity.TimesBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.activity.AddSceneTaskActivity;
import com.veltaren.phone.ui.activity.CreateSceneActivity;
import com.veltaren.phone.ui.activity.DeviceActionActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.SceneIconSelectActivity;
import com.veltaren.phone.ui.activity.SceneManageActivity;
import com.veltaren.phone.ui.activity.SceneOrderActivity;
import com.veltaren.phone.ui.activity.SelectFloorRoomActivity;
import com.veltaren.phone.ui.activity.SmartActActivity;
import com.veltaren.phone.ui.adapter.RoomManagerSceneAdapter;
import com.veltaren.phone.ui.adapter.TimesAdapter;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;
import com.veltaren.phone.ui.dialog.BottomDeviceDialog;
import com.veltaren.phone.ui.fragment.HomeFragment;
import com.veltaren.phone.ui.fragment.HomeSubFragment;
import com.veltaren.phone.ui.fragment.SmartFragment;
import com.veltaren.phone.widget.EditTextLayout;
import com.veltaren.phone.widget.KHCurtainSeek;
import com.veltaren.phone.widget.RollerShutterSeek;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.hub.HubServer;

/**
 * Scenes: create and edit them with their tasks, delete, reorder, move and (un)mark them on the
 * Smart tab's screens, browse and run them there, and the timeline of what ran and what is coming.
 */
@RunWith(AppTestRunner.class)
public class SceneTest {

    /**
     * The room serial number the backend reports for a scene placed in 通用, compared against after
     * the editor and the manage screen move scenes there.
     */
    private static final String COMMON = "00000000-0000-0000-0000-000000000000";

    /**
     * Created anew in setUp for each test; home() logs in against it.
     */
    private BackendServer server;
    /** The app's back stack, bottom first, with the request code each was started for (-1: none). */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds the same indices as stack, so every add and remove in open() and close() touches both
     * lists together.
     */
    private final List<Integer> requestCodes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend comes first so that HubServer.start can be given it.
        server = StandIns.backend();
        HubServer.start(server);
    }

    // ------------------------------------------------------------ the app's back stack

    private Activity top() {
        // On an empty stack, ArrayList.get(-1) throws, so run(), until() and settle() only work
        // once open() has put an activity on the stack.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper in step with real time, as AppRunner.follow does, and keeps a back stack:
     * a started activity goes on top (FLAG_ACTIVITY_CLEAR_TOP brings back one that is open), a
     * finished one goes and hands its result to the one below, which resumes.
     */
    private Activity run(long millis) {
        // Advances in 25 ms steps and rounds up. run(500) makes 20 steps, run(50) makes 2, run(10)
        // makes 1, and run(0) makes none and only returns the top.
        for (long waited = 0; waited < millis; waited += 25) {
            try {
                // The real sleep lets work off the main thread, such as HTTP replies, progress
                // while the paused looper's clock is moved by the same 25 ms.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // At most one start request is taken from the top activity in each step, and only from
            // the top one, so a chain of starts needs several steps.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
            }
            // Scans from the top down so that removing index i cannot shift any index not yet
            // checked, since only entries below i remain.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                }
            }
        }
        return top();
    }

    private void open(Intent intent, int requestCode) {
        // Only explicit intents can be handled, because the class to build is read from the
        // intent's component.
        String name = intent.getComponent().getClassName();
        // With CLEAR_TOP, the nearest matching activity from the top is kept and given the intent
        // through newIntent. Nothing new is built and no request code is added. If no such
        // activity is open, the intent falls through to a normal start.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) {
                        // finish() is called before close() so the activity sees itself finishing.
                        // Since the closed entry is always the top, each close also delivers its
                        // result and resumes the one below it, down to the kept activity.
                        top().finish();
                        close(stack.size() - 1);
                    }
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The covered activity is taken to stopped, which is why close() later brings it back
            // with restart().resume().
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(name);
            // setup() takes the new activity through create, start and resume and makes it
            // visible. Its request code is stored at the same index.
            stack.add(Robolectric.buildActivity(clazz, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(int index) {
        // Removes from both lists at the same index to keep them aligned.
        ActivityController<? extends Activity> gone = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        // This is worked out after the removal. With three entries, close(2) leaves a size of 2,
        // so it was the top. close(0) was not the top, and that activity was already paused and
        // stopped when it was covered, so it is only stopped and destroyed.
        boolean wasTop = index == stack.size();
        if (wasTop) {
            gone.pause();
        }
        gone.stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            // A result is passed down only for a start made for a result. It carries the code and
            // intent that the closing activity set, and it arrives before the activity below
            // resumes.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone.get());
                shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The activity below was stopped when it was covered, so it needs a restart before it
            // can resume.
            below.restart().resume();
        }
    }

    /** Runs until the top activity is of this class (at most five seconds). */
    private Activity until(Class<? extends Activity> clazz) {
        // 200 steps of 25 ms give at most five seconds. The assert then fails with the class
        // actually on top. The extra run(50) lets the new screen's first layout and requests
        // settle.
        for (int i = 0; i < 200 && !clazz.isInstance(top()); i++) {
            run(25);
        }
        assertEquals(clazz, top().getClass());
        return run(50);
    }

    /** Waits for the app's request and its reply. */
    private Activity settle() {
        // Twenty steps of 25 ms, long enough for a request and its reply.
        return run(500);
    }

    /** The app from its start, logged in as the seeded owner: Home. */
    private HomeActivity home() {
        // The login must come before the launch intent so that the app starts as this owner. The
        // launch is opened with -1 because no result is expected from it.
        StandIns.login(server, StandIns.OWNER_PHONE);
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), -1);
        HomeActivity home = (HomeActivity) until(HomeActivity.class);
        run(200);
        return home;
    }

    /** Home, on the Smart tab. */
    private HomeActivity smartTab() {
        HomeActivity home = home();
        // 智能 is the Smart tab's label in the bottom navigation.
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "智能");
        return home;
    }

    // ------------------------------------------------------------ views, clicks and touches

    private static void click(Activity activity, int id) {
        // Idling runs the work the click posted, but it neither moves time nor syncs the back
        // stack, so a screen change still needs until().
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void titleRight(Activity activity) {
        ((AppActivity) activity).getTitleBar().getRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean saveEnabled(Activity activity) {
        return ((AppActivity) activity).getTitleBar().getRightView().isEnabled();
    }

    /** The dialog window shown last. */
    private static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that a dialog shown by posted work exists before the latest
        // one is read.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The row of this list that shows this text. */
    private static View row(View list, String text) {
        // When the text is missing, the error lists the visible texts so the failure shows what
        // the list held.
        View view = AppRunner.find(list, text);
        if (view == null) {
            throw new AssertionError("no row " + text + " in " + AppRunner.visibleTexts(list));
        }
        // Climbs from the view with the text to the list's direct child, which is the whole row.
        // Swipe and button lookups need the whole row.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the check box nearest to the text: the one in its row. */
    private static void tick(View list, String text) {
        View box = null;
        // Each ancestor's subtree is searched in turn, so the first checkbox found belongs to the
        // smallest enclosing view, which is the text's own row.
        for (View v = AppRunner.find(list, text); box == null; v = (View) v.getParent()) {
            box = v.findViewById(R.id.checkbox);
        }
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Smart tab's view. */
    private static View smart(HomeActivity home) {
        // The Smart tab is found by fragment type among the home activity's fragments.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SmartFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no Smart tab");
    }

    /** The scene cards on the Smart tab (or the scene manage screen), as name and area label. */
    private static List<String> cards(View screen) {
        RecyclerView list = screen.findViewById(R.id.pattern_list);
        List<String> cards = new ArrayList<>();
        // Only the cards laid out now are read, so a card scrolled out of view is not listed. Each
        // entry is the name, the area label and, when the flag is visible, 常用, for example "回家 客厅
        // 常用".
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.tv_name)).getText() + " " + ((TextView) card.findViewById(R.id.floor_room_name)).getText()
                    + (card.findViewById(R.id.tv_common_flag).getVisibility() == View.VISIBLE ? " 常用" : ""));
        }
        return cards;
    }

    private static List<String> cards(Activity screen) {
        return cards(screen.getWindow().getDecorView());
    }

    /** The Home tab's page shown now, after choosing this floor (and room). */
    private Activity homePage(HomeActivity home, String floor, String room) {
        // 首页 is the Home tab. The floor is picked from rv_floor and the room, if given, from
        // tab_bar. run(200) lets the chosen page load.
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "首页");
        AppRunner.clickText(home.findViewById(R.id.rv_floor), floor);
        if (room != null) {
            AppRunner.clickText(home.findViewById(R.id.tab_bar), room);
        }
        return run(200);
    }

    /** The scenes on the Home tab's page shown now. */
    private static List<String> homeScenes(HomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    // Several pages may sit in the child fragment manager, so only the resumed
                    // page is read. Its texts come in pairs of scene name and area, for example
                    // "回家", "1F客厅".
                    if (page instanceof HomeSubFragment && page.isResumed()) {
                        return AppRunner.visibleTexts(page.getView().findViewById(R.id.scene_recycler_view));
                    }
                }
            }
        }
        throw new AssertionError("no Home page");
    }

    /** A finger on the view: down at the first point, moves, up at the last, each after a frame. */
    private static void touch(View view, float[]... points) {
        // All events share one down time, as a single gesture needs. Each is preceded by a draw so
        // the view has its current layout. The 250 ms gap after each event makes a same-point down
        // and up a held tap.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            AppRunner.draw(view);
            // The first point is DOWN, the last is UP and the ones between are MOVE. With two
            // points that is DOWN then UP. With one point it is DOWN only, because the first test
            // wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            AppRunner.dispatch(view, down, action, points[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Taps a picker wheel this many items below its centre; it settles there while frames are drawn. */
    private static void turn(View wheel, int items) {
        // One item's height is taken as twice dp_18. For example, items = 3 taps 6 × dp_18 px
        // below the centre. The fifteen frames of 25 ms, 375 ms in all, let the wheel's scroll
        // finish.
        float item = 2 * wheel.getResources().getDimensionPixelSize(R.dimen.dp_18);
        float[] at = {wheel.getWidth() / 2f, wheel.getHeight() / 2f + items * item};
        touch(wheel, at, at);
        for (int i = 0; i < 15; i++) {
            AppRunner.draw(wheel);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Swipes a row open from its end, showing the buttons under it. */
    private static void swipe(View row) {
        float y = row.getHeight() / 2f;
        // Starts 10 dp in from the row's end and moves left by 50 and then 150 dp. The last point
        // is repeated so the UP lands where the final MOVE left off.
        float x = row.getWidth() - AppRunner.dp(row, 10);
        touch(row, new float[]{x, y}, new float[]{x - AppRunner.dp(row, 50), y}, new float[]{x - AppRunner.dp(row, 150), y},
                new float[]{x - AppRunner.dp(row, 150), y});
    }

    // ------------------------------------------------------------ the backend, as another client sees it

    /** The house's scenes, in their order. */
    private static List<SceneBean> backendScenes() {
        AtomicReference<List<SceneBean>> got = new AtomicReference<>();
        // The result is kept in an AtomicReference so it is seen across threads, and
        // StandIns.await polls until it is set. Only onSucceed sets it, so a failed request leaves
        // it null.
        LLHttpManager.house_getscenes(new ApplicationLifecycle(), "1001", new HttpCallback<HttpData<List<SceneBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<SceneBean>> result) {
                got.set(result.getData());
            }
        });
        StandIns.await(() -> got.get() != null);
        return got.get();
    }

    private static List<String> backendSceneNames() {
        return backendScenes().stream().map(SceneBean::getName).collect(Collectors.toList());
    }

    private static SceneBean backendScene(String name) {
        // Takes the first scene with this name. A missing name throws NoSuchElementException from
        // get().
        return backendScenes().stream().filter(x -> name.equals(x.getName())).findFirst().get();
    }

    /** The scene of this name with its tasks. */
    private static SceneDetailBean backendSceneDetail(String name) {
        // The detail is requested by the scene's serial number, and the first element of the
        // reply's list is kept.
        String serialNo = backendScene(name).getSerialNo();
        AtomicReference<SceneDetailBean> got = new AtomicReference<>();
        LLHttpManager.getSceneDetailInfo(new ApplicationLifecycle(), serialNo, new HttpCallback<HttpData<List<SceneDetailBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<SceneDetailBean>> result) {
                got.set(result.getData().get(0));
            }
        });
        StandIns.await(() -> got.get() != null);
        return got.get();
    }

    /** Each task as the device and its status, or the delay in ms. */
    private static List<String> tasks(SceneDetailBean scene) {
        List<String> tasks = new ArrayList<>();
        for (SceneDetailBean.SceneTaskBean task : scene.getSceneTask()) {
            // A task of type 2 is shown as its delay in ms, so 1 min 2 s gives "delay 62000". Any
            // other task is shown as its name and status map, for example "客厅吊灯 {power=1,
            // light=40}".
            tasks.add(task.getSceneTaskType() == 2 ? "delay " + task.getSceneDelayedTask().getLongTime()
                    : task.getName() + " " + task.getSceneDeviceInstruct().getDeviceItemStateData().getStatus());
        }
        return tasks;
    }

    // ------------------------------------------------------------ the scene editor

    /** Adds a device task: 添加任务 → 设备 → the device, its action set on the sheet, saved. */
    private Activity addDeviceTask(Activity editor, String device, Consumer<View> action) {
        // 添加任务 leads to the task type screen, 设备 to the device list, and saving returns to the
        // editor, which is why the editor is returned.
        click(editor, R.id.add_task);
        click(until(AddSceneTaskActivity.class), R.id.device_task);
        return pickDevice(until(DeviceActionActivity.class), device, action);
    }

    private Activity pickDevice(Activity devices, String device, Consumer<View> action) {
        // The device's sheet is found as a view in the activity's own tree. The assert checks that
        // the sheet opened for the device that was clicked. The action runs before the save, so an
        // empty action keeps the sheet's defaults, which are {power=1} for the lights in the first
        // test.
        AppRunner.clickText(devices.findViewById(R.id.device_list), device);
        run(50);
        BottomDeviceDialog sheet = AppRunner.first(devices.getWindow().getDecorView(), BottomDeviceDialog.class);
        assertTrue(AppRunner.visibleTexts(sheet).contains(device));
        action.accept(sheet);
        click(devices, R.id.save);
        return until(CreateSceneActivity.class);
    }

    /** Adds a delay task by turning the minute and second wheels this far. */
    private Activity addDelayTask(Activity editor, int minutes, int seconds) {
        click(editor, R.id.add_task);
        Activity task = until(AddSceneTaskActivity.class);
        click(task, R.id.delay_task);
        // options2 is the minute wheel and options3 the second wheel. For example, turning them by
        // 1 and 2 items gives a delay of 62000 ms.
        turn(task.findViewById(R.id.options2), minutes);
        turn(task.findViewById(R.id.options3), seconds);
        click(task, R.id.btn_save);
        return until(CreateSceneActivity.class);
    }

    /** Picks the area on the room picker that this button opens. */
    private Activity pickRoom(Activity editor, int button, String room) {
        // The screen waited for is the caller's own class, so this serves both the scene editor
        // and the scene manage screen.
        click(editor, button);
        Activity rooms = until(SelectFloorRoomActivity.class);
        tick(rooms.findViewById(R.id.list), room);
        titleRight(rooms);
        return until(editor.getClass());
    }

    private Activity sceneEditor(HomeActivity home, String scene) {
        // The card's setting button, not the card itself, opens the editor. A tap on the card runs
        // the scene instead.
        row(smart(home).findViewById(R.id.pattern_list), scene).findViewById(R.id.setting).performClick();
        return until(CreateSceneActivity.class);
    }

    // ------------------------------------------------------------ the jobs

    @Test
    public void aSceneIsCreatedWithNameIconRoomAndAnActionForEachDeviceTypeAndADelay() {
        HomeActivity home = smartTab();
        smart(home).findViewById(R.id.btn_add).performClick();
        click(until(SmartActActivity.class), R.id.add_scene);
        Activity editor = until(CreateSceneActivity.class);
        // A new scene starts with save disabled.
        assertFalse(saveEnabled(editor));

        // an emptied name cannot be confirmed
        click(editor, R.id.set_name);
        EditTextLayout name = editor.findViewById(R.id.edit_name);
        // Typing a character and then clearing it leaves the confirm button disabled. The name is
        // then set to 晚安 and confirmed.
        name.getEditText().setText("晚");
        name.getEditText().setText("");
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        name.getEditText().setText("晚安");
        click(editor, R.id.btn_save);
        click(editor, R.id.select_icon);
        Activity icons = until(SceneIconSelectActivity.class);
        ((RecyclerView) icons.findViewById(R.id.image_list)).getChildAt(2).findViewById(R.id.icon).performClick();
        titleRight(icons);
        editor = pickRoom(until(CreateSceneActivity.class), R.id.select_room, "卧室");
        click(editor, R.id.frequently_switch);
        // name, icon and room but no task: no save, and the editor asks for a task
        assertFalse(saveEnabled(editor));
        assertTrue(AppRunner.visibleTexts(editor).contains(editor.getString(R.string.scene_add_task_tip)));

        // the action screen: only 常用 devices, then all, then one area's
        click(editor, R.id.add_task);
        click(until(AddSceneTaskActivity.class), R.id.device_task);
        Activity devices = until(DeviceActionActivity.class);
        View deviceList = devices.findViewById(R.id.device_list);
        // The checkbox limits the list to 常用 devices, and each row reads as tag, name and area.
        // The second click shows all devices again before an area is chosen.
        click(devices, R.id.checkbox);
        assertEquals(Arrays.asList("常用", "厨房灯", "1F厨房", "常用", "客厅吊灯", "1F客厅", "常用", "客厅窗帘", "1F客厅", "常用", "卧室空调", "1F卧室"),
                AppRunner.visibleTexts(deviceList));
        click(devices, R.id.checkbox);
        click(devices, R.id.select_area);
        run(50);
        AreaSelectDialog areas = AppRunner.first(devices.getWindow().getDecorView(), AreaSelectDialog.class);
        AppRunner.clickText(areas, "书房");
        click(devices, R.id.save);
        // After 书房 is chosen in the area panel, only that room's device remains.
        assertEquals(Arrays.asList("书房台灯", "2F书房"), AppRunner.visibleTexts(deviceList));
        editor = pickDevice(devices, "书房台灯", sheet -> { });

        editor = addDeviceTask(editor, "厨房灯", sheet -> { });
        editor = addDelayTask(editor, 1, 2);
        editor = addDeviceTask(editor, "客厅吊灯", sheet -> {
            View knob = sheet.findViewById(R.id.round_seek_bar);
            // A press and release at 40% of the knob's arc gives light=40.
            touch(knob, AppRunner.onArc(knob, .4f), AppRunner.onArc(knob, .4f));
        });
        editor = addDeviceTask(editor, "卧室灯带", sheet -> AppRunner.clickText(sheet.findViewById(R.id.color_temperature_recycler_view), "自然光"));
        editor = addDeviceTask(editor, "卧室卷帘", sheet -> {
            RollerShutterSeek seek = sheet.findViewById(R.id.roller_shutter_seek);
            // The point lies 30% of the track below a top offset of 30 + 29 dp, plus 2 px, which
            // gives strokepercentage=30.
            float[] at = {1, AppRunner.dp(seek, 30 + 29) + seek.mTrackLength * .3f + 2};
            touch(seek, at, at);
        });
        editor = addDeviceTask(editor, "客厅窗帘", sheet -> {
            // the left curtain, held, then dragged in by half its travel
            KHCurtainSeek seek = sheet.findViewById(R.id.curtain_seek);
            // The point is just inside the left curtain's handle, and the drag covers half the
            // track plus 2 px, which gives strokepercentage=50.
            float[] at = {AppRunner.dp(seek, 12 + 29) - 2, AppRunner.dp(seek, 8) + (seek.getHeight() - AppRunner.dp(seek, 56)) / 2};
            float[] to = {at[0] + seek.mTrackLength / 2f + 2, at[1]};
            touch(seek, at, to, to);
        });
        editor = addDeviceTask(editor, "卧室空调", sheet -> {
            View knob = sheet.findViewById(R.id.air_conditioner_seek_bar);
            // A point at 4.5/14 of the arc gives temperature=20, and 制热 is stored as mode=2.
            touch(knob, AppRunner.onAcArc(knob, 4.5f / 14), AppRunner.onAcArc(knob, 4.5f / 14));
            AppRunner.clickText(sheet.findViewById(R.id.mode_value_recycler_view), "制热");
        });
        editor = addDeviceTask(editor, "中央空调", sheet -> { });
        // Once a task exists, the tip asking for one is gone and save is enabled.
        assertFalse(AppRunner.visibleTexts(editor).contains(editor.getString(R.string.scene_add_task_tip)));
        assertTrue(saveEnabled(editor));
        // Saving sends the scene and closes the editor, and settle() waits for the reply before
        // Home is expected on top.
        titleRight(editor);
        settle();
        home = (HomeActivity) until(HomeActivity.class);

        SceneDetailBean scene = backendSceneDetail("晚安");
        assertEquals(Arrays.asList("书房台灯 {power=1}", "厨房灯 {power=1}", "delay 62000", "客厅吊灯 {power=1, light=40}",
                "卧室灯带 {power=1, kelvin=4000}", "卧室卷帘 {strokepercentage=30}", "客厅窗帘 {strokepercentage=50}",
                "卧室空调 {power=1, temperature=20, mode=2}", "中央空调 {power=1}"), tasks(scene));
        // R-0002 is the serial number the backend gives the 卧室 room that was picked.
        assertEquals("R-0002", scene.getRoomSerialNo());
        assertFalse(scene.getFavourite());
        assertEquals("http://cdn-assets.example/appicon/scene_sleep_on.png", scene.getImage());

        // The Home page shown now is not 1F 卧室, so the new scene appears there only after that
        // room is chosen.
        assertFalse(homeScenes(home).contains("晚安"));
        homePage(home, "1F", "卧室");
        assertTrue(homeScenes(home).contains("晚安"));
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "智能");
        assertTrue(cards(smart(home)).contains("晚安 卧室"));
    }

    @Test
    public void aSceneIsEditedItsTasksEditedInsertedAndDeleted() {
        HomeActivity home = smartTab();
        // The seeded 回家 scene has a light at 100%, a delay of 00:05 and the living-room curtain,
        // and save stays disabled until something changes.
        Activity editor = sceneEditor(home, "回家");
        View tasks = editor.findViewById(R.id.action_list);
        assertEquals(editor.getString(R.string.edit_scene), ((AppActivity) editor).getTitleBar().getTitle().toString());
        assertEquals(Arrays.asList("客厅吊灯", "打开", "100%", "延时", "00:05后执行", "客厅窗帘"), AppRunner.visibleTexts(tasks));
        assertFalse(saveEnabled(editor));

        click(editor, R.id.set_name);
        ((EditTextLayout) editor.findViewById(R.id.edit_name)).getEditText().setText("到家");
        click(editor, R.id.btn_save);
        editor = pickRoom(editor, R.id.select_room, "通用");
        click(editor, R.id.frequently_switch);
        // a device task's action, and the delay
        AppRunner.clickText(tasks, "客厅吊灯");
        View knob = AppRunner.first(editor.getWindow().getDecorView(), BottomDeviceDialog.class).findViewById(R.id.round_seek_bar);
        touch(knob, AppRunner.onArc(knob, .4f), AppRunner.onArc(knob, .4f));
        click(editor, R.id.save);
        AppRunner.clickText(tasks, "延时");
        // Turning the second wheel three items moves the delay from 00:05 to 00:08.
        turn(editor.findViewById(R.id.options3), 3);
        click(editor, R.id.btn_save);
        // the curtain's task deleted from its swiped row, after the confirmation
        swipe(row(tasks, "客厅窗帘"));
        row(tasks, "客厅窗帘").findViewById(R.id.delete_image).performClick();
        AppRunner.clickText(dialog(), "确定");
        // a delay inserted at the light's row
        swipe(row(tasks, "客厅吊灯"));
        row(tasks, "客厅吊灯").findViewById(R.id.add_image).performClick();
        Activity task = until(AddSceneTaskActivity.class);
        click(task, R.id.delay_task);
        // The delay inserted from the light's row goes above it: 00:02, later tapped and turned
        // one more item to 00:03.
        turn(task.findViewById(R.id.options3), 2);
        click(task, R.id.btn_save);
        editor = until(CreateSceneActivity.class);
        assertEquals(Arrays.asList("延时间隔", "00:02后执行", "客厅吊灯", "打开", "40%", "延时", "00:08后执行"), AppRunner.visibleTexts(tasks));
        // a second delay edited in the same visit: the one tapped changes
        AppRunner.clickText(tasks, "00:02后执行");
        turn(editor.findViewById(R.id.options3), 1);
        click(editor, R.id.btn_save);
        // a device action added from the light's + lands at its row
        swipe(row(tasks, "客厅吊灯"));
        row(tasks, "客厅吊灯").findViewById(R.id.add_image).performClick();
        click(until(AddSceneTaskActivity.class), R.id.device_task);
        // 厨房灯 is inserted at the light's row as well, so it lands between the new delay and the
        // light. The backend then reads delay 3000, 厨房灯, light and delay 8000.
        editor = pickDevice(until(DeviceActionActivity.class), "厨房灯", sheet -> { });
        // In the editor's texts, index 3 holds the name and index 7 holds the area.
        assertEquals(Arrays.asList("到家", "通用"), Arrays.asList(AppRunner.visibleTexts(editor).get(3), AppRunner.visibleTexts(editor).get(7)));

        // back with unsaved changes asks first
        ((AppActivity) editor).onLeftClick(null);
        assertTrue(AppRunner.visibleTexts(dialog()).contains(editor.getString(R.string.edit_scene_back_hint)));
        AppRunner.clickText(dialog(), "取消");
        titleRight(editor);
        settle();
        home = (HomeActivity) until(HomeActivity.class);

        SceneDetailBean scene = backendSceneDetail("到家");
        assertEquals(Arrays.asList("delay 3000", "厨房灯 {power=1}", "客厅吊灯 {power=1, light=40}", "delay 8000"), tasks(scene));
        assertEquals(COMMON, scene.getRoomSerialNo());
        // 回家 starts as 常用, so the single click on the switch leaves it not favourite.
        assertFalse(scene.getFavourite());
        assertFalse(homeScenes(home).contains("到家"));
        homePage(home, "通用", null);
        assertTrue(homeScenes(home).contains("到家"));
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "智能");
        assertTrue(cards(smart(home)).contains("到家 通用"));
    }

    @Test
    public void aSceneLeftWithoutTasksCannotBeSaved() {
        Activity editor = sceneEditor(smartTab(), "离家");
        View tasks = editor.findViewById(R.id.action_list);
        // 离家's two device tasks are deleted, leaving it with none.
        for (String device : new String[]{"厨房灯", "卧室空调"}) {
            swipe(row(tasks, device));
            row(tasks, device).findViewById(R.id.delete_image).performClick();
            AppRunner.clickText(dialog(), "确定");
        }
        assertFalse(saveEnabled(editor));
        assertTrue(AppRunner.visibleTexts(editor).contains(editor.getString(R.string.scene_add_task_tip)));
    }

    @Test
    public void aSceneIsDeletedFromItsEditorAndFromTheOrderScreen() {
        HomeActivity home = smartTab();
        Activity editor = sceneEditor(home, "睡眠");
        // Deleting from the editor asks first. After 删除, the editor closes to Home and the backend
        // keeps the other two scenes.
        click(editor, R.id.delete_scene);
        assertTrue(AppRunner.visibleTexts(dialog()).contains(editor.getString(R.string.delete_scene_hint)));
        AppRunner.clickText(dialog(), "删除");
        settle();
        home = (HomeActivity) until(HomeActivity.class);
        assertEquals(Arrays.asList("回家", "离家"), backendSceneNames());
        homePage(home, "1F", "卧室");
        assertFalse(homeScenes(home).contains("睡眠"));
        AppRunner.clickText(home.findViewById(R.id.rv_home_navigation), "智能");
        assertEquals(Arrays.asList("回家 客厅 常用", "离家 通用 常用"), cards(smart(home)));

        smart(home).findViewById(R.id.btn_edit).performClick();
        // 场景排序 is an entry of the menu that btn_edit opens, found by its text among the home
        // activity's views.
        AppRunner.clickText(home, "场景排序");
        Activity order = until(SceneOrderActivity.class);
        View list = order.findViewById(R.id.scene_list);
        // A delete on the order screen updates the list and the backend without leaving the
        // screen.
        row(list, "离家").findViewById(R.id.delete).performClick();
        AppRunner.clickText(dialog(), "删除");
        settle();
        assertEquals(Arrays.asList("回家"), AppRunner.visibleTexts(list));
        assertEquals(Arrays.asList("回家"), backendSceneNames());
        order.onBackPressed();
        home = (HomeActivity) until(HomeActivity.class);
        assertEquals(Arrays.asList("回家 客厅 常用"), cards(smart(home)));
        homePage(home, "2F", null);
        homePage(home, "常用", null);
        assertEquals(Arrays.asList("回家", "1F客厅"), homeScenes(home));
    }

    @Test
    public void scenesAreReorderedByDraggingAndSavedOnlyAfterAMove() {
        HomeActivity home = smartTab();
        smart(home).findViewById(R.id.btn_edit).performClick();
        AppRunner.clickText(home, "场景排序");
        Activity order = until(SceneOrderActivity.class);
        RecyclerView list = order.findViewById(R.id.scene_list);
        assertEquals(Arrays.asList("回家", "离家", "睡眠"), AppRunner.visibleTexts(list));
        assertFalse(saveEnabled(order));
        // 回家 held, then dragged below the last row
        View row = list.getChildAt(0);
        float[] at = {row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f};
        long down = SystemClock.uptimeMillis();
        AppRunner.draw(list);
        AppRunner.dispatch(list, down, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            at[1] += row.getHeight() / 4f;
            AppRunner.dispatch(list, down, MotionEvent.ACTION_MOVE, at);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppRunner.draw(list);
        }
        AppRunner.dispatch(list, down, MotionEvent.ACTION_UP, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("离家", "睡眠", "回家"), AppRunner.visibleTexts(list));
        // Save becomes enabled only now that a move has happened.
        assertTrue(saveEnabled(order));
        titleRight(order);
        settle();
        home = (HomeActivity) until(HomeActivity.class);
        assertEquals(Arrays.asList("离家", "睡眠", "回家"), backendSceneNames());
        assertEquals(Arrays.asList("离家 通用 常用", "睡眠 卧室", "回家 客厅 常用"), cards(smart(home)));
        // Home's 常用 page, made anew once left
        homePage(home, "2F", null);
        homePage(home, "常用", null);
        // The 常用 page lists only favourites, and in the new order: 离家 before 回家, with 睡眠 left out.
        assertEquals(Arrays.asList("离家", "通用", "回家", "1F客厅"), homeScenes(home));
    }

    @Test
    public void scenesAreMovedToCommonAndToARoom() {
        HomeActivity home = smartTab();
        smart(home).findViewById(R.id.btn_edit).performClick();
        AppRunner.clickText(home, "场景操作");
        Activity manage = until(SceneManageActivity.class);
        View cards = manage.findViewById(R.id.pattern_list);
        // Ticking a card selects it. btn_1 opens the room picker for every ticked card, and both
        // move to 通用.
        tick(cards, "回家");
        tick(cards, "睡眠");
        manage = pickRoom(manage, R.id.btn_1, "通用");
        settle();
        assertEquals(manage.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("回家 通用 常用", "离家 通用 常用", "睡眠 通用"), cards(manage));
        assertEquals(COMMON, backendScene("回家").getRoomSerialNo());
        assertEquals(COMMON, backendScene("睡眠").getRoomSerialNo());

        // The earlier selection is kept after the move, so this tick clears 睡眠 and leaves only 回家
        // to go to 书房.
        tick(cards, "睡眠");
        manage = pickRoom(manage, R.id.btn_1, "书房");
        settle();
        assertEquals(Arrays.asList("回家 书房 常用", "离家 通用 常用", "睡眠 通用"), cards(manage));
        // R-0004 is the serial number the backend reports for the 书房 room picked.
        assertEquals("R-0004", backendScene("回家").getRoomSerialNo());
        manage.onBackPressed();
        home = (HomeActivity) until(HomeActivity.class);
        assertEquals(Arrays.asList("回家 书房 常用", "离家 通用 常用", "睡眠 通用"), cards(smart(home)));
        homePage(home, "2F", "书房");
        assertEquals(Arrays.asList("回家", "2F书房"), homeScenes(home));
        homePage(home, "通用", null);
        assertEquals(Arrays.asList("离家", "通用", "睡眠", "通用"), homeScenes(home));
    }

    @Test
    public void scenesAreMarkedAndUnmarkedAsFavourite() {
        HomeActivity home = smartTab();
        smart(home).findViewById(R.id.btn_edit).performClick();
        AppRunner.clickText(home, "场景操作");
        Activity manage = until(SceneManageActivity.class);
        View cards = manage.findViewById(R.id.pattern_list);
        // The bottom bar is hidden until at least one card is ticked.
        assertEquals(View.GONE, manage.findViewById(R.id.bottom_operate).getVisibility());
        tick(cards, "睡眠");
        assertEquals(View.VISIBLE, manage.findViewById(R.id.bottom_operate).getVisibility());
        // btn_2 marks the ticked scenes as favourites.
        click(manage, R.id.btn_2);
        settle();
        assertEquals(Arrays.asList("回家 客厅 常用", "离家 通用 常用", "睡眠 卧室 常用"), cards(manage));
        assertTrue(backendScene("睡眠").isIsFavourite());

        // 睡眠 is still ticked from before, so this clears it. 回家 and 离家 are then ticked and btn_3
        // unmarks them.
        tick(cards, "睡眠");
        tick(cards, "回家");
        tick(cards, "离家");
        click(manage, R.id.btn_3);
        settle();
        assertEquals(Arrays.asList("回家 客厅", "离家 通用", "睡眠 卧室 常用"), cards(manage));
        assertFalse(backendScene("回家").isIsFavourite());
        assertFalse(backendScene("离家").isIsFavourite());
        manage.onBackPressed();
        home = (HomeActivity) until(HomeActivity.class);
        // The Smart tab's checkbox shows only favourites, and 睡眠 is now the only one.
        click(home, R.id.checkbox);
        assertEquals(Arrays.asList("睡眠 卧室 常用"), cards(smart(home)));
        // Home's 常用 page, made anew once left
        homePage(home, "2F", null);
        homePage(home, "常用", null);
        assertEquals(Arrays.asList("睡眠", "1F卧室"), homeScenes(home));
    }

    @Test
    public void scenesAreBrowsedByAreaAndByFavourite() {
        HomeActivity home = smartTab();
        View smart = smart(home);
        assertEquals(Arrays.asList("回家 客厅 常用", "离家 通用 常用", "睡眠 卧室"), cards(smart));
        // The label gives the area filter and the number of cards shown.
        assertEquals("不限区域 (3)", ((TextView) smart.findViewById(R.id.select_area)).getText().toString());

        smart.findViewById(R.id.select_area).performClick();
        run(50);
        AreaSelectDialog areas = AppRunner.first(home.getWindow().getDecorView(), AreaSelectDialog.class);
        AppRunner.clickText(areas, "卧室");
        areas.findViewById(R.id.save).performClick();
        run(100);
        assertEquals(Arrays.asList("睡眠 卧室"), cards(smart));
        assertEquals("卧室 (1)", ((TextView) smart.findViewById(R.id.select_area)).getText().toString());

        smart.findViewById(R.id.select_area).performClick();
        run(50);
        // The earlier 卧室 choice is kept, so clicking it again clears it. The 通用 area and 客厅 are
        // added, and 通用's scene is listed first.
        areas.findViewById(R.id.common_area).performClick();
        AppRunner.clickText(areas, "卧室");
        AppRunner.clickText(areas, "客厅");
        areas.findViewById(R.id.save).performClick();
        run(100);
        assertEquals(Arrays.asList("离家 通用 常用", "回家 客厅 常用"), cards(smart));
        assertEquals("通用场景、客厅 (2)", ((TextView) smart.findViewById(R.id.select_area)).getText().toString());

        smart.findViewById(R.id.select_area).performClick();
        // all_area clears the area filter. The favourite checkbox then hides 睡眠, and a second
        // click shows all three again.
        areas.findViewById(R.id.all_area).performClick();
        areas.findViewById(R.id.save).performClick();
        CheckBox favourite = smart.findViewById(R.id.checkbox);
        favourite.performClick();
        run(100);
        assertEquals(Arrays.asList("回家 客厅 常用", "离家 通用 常用"), cards(smart));
        favourite.performClick();
        run(100);
        assertEquals(3, cards(smart).size());
    }

    @Test
    public void aSceneCardRunsTheScene() {
        HomeActivity home = smartTab();
        // A tap on the card runs the scene. The backend's devices then hold the values the seeded
        // 睡眠 scene sets.
        row(smart(home).findViewById(R.id.pattern_list), "睡眠").performClick();
        settle();
        assertEquals(home.getString(R.string.exe_success), ShadowToast.getTextOfLatestToast());
        assertEquals("10", StandIns.backendDevice("D-0004").getLight());
        assertEquals("1", StandIns.backendDevice("D-0005").getStrokeState());
    }

    @Test
    public void theTimelineShowsTheLastTwoRecordsAndWhatIsComingAndPullsOlderPages() {
        HomeActivity home = smartTab();
        View smart = smart(home);
        AppRunner.clickText(smart.findViewById(R.id.tab_bar), "时刻");
        settle();
        RecyclerView times = smart.findViewById(R.id.recycler_view);
        // two past records (睡眠 2 h ago, 离家 30 min ago), the 此刻 marker, 睡眠 and 离家 to come, the end
        assertEquals(6, times.getAdapter().getItemCount());
        List<String> shown = AppRunner.visibleTexts(times);
        assertTrue(shown.toString(), shown.contains("此刻"));
        assertEquals(Arrays.asList("睡眠", "离家"), shown.subList(shown.indexOf("此刻") + 1, shown.size()).stream()
                .filter(t -> t.equals("睡眠") || t.equals("离家")).collect(Collectors.toList()));

        // pulled down at the top: the other eight of the first page and the two of the second
        View refresh = smart.findViewById(R.id.smart_refresh_layout);
        float x = refresh.getWidth() / 2f;
        // Pulling from 20 dp down to 220 dp at the top asks for older records.
        touch(refresh, new float[]{x, AppRunner.dp(refresh, 20)}, new float[]{x, AppRunner.dp(refresh, 80)},
                new float[]{x, AppRunner.dp(refresh, 220)}, new float[]{x, AppRunner.dp(refresh, 220)});
        settle();
        // 6 + 8 + 2 = 16 items. The second pull keeps 16 because nothing older is left.
        assertEquals(16, times.getAdapter().getItemCount());
        // the oldest first
        List<TimesBean> rows = ((TimesAdapter) times.getAdapter()).getTotalData();
        // getTotalData lists the oldest records first.
        assertEquals(Arrays.asList("回家", "睡眠", "离家", "回家"), rows.subList(0, 4).stream().map(TimesBean::getTitle).collect(Collectors.toList()));
        touch(refresh, new float[]{x, AppRunner.dp(refresh, 20)}, new float[]{x, AppRunner.dp(refresh, 80)},
                new float[]{x, AppRunner.dp(refresh, 220)}, new float[]{x, AppRunner.dp(refresh, 220)});
        settle();
        assertEquals(16, times.getAdapter().getItemCount());
    }

    @Test
    public void aSyncOfTheHouseReloadsTheSceneList() {
        HomeActivity home = smartTab();
        RoomManagerSceneAdapter cards = (RoomManagerSceneAdapter) ((RecyclerView) smart(home).findViewById(R.id.pattern_list)).getAdapter();
        // The three seeded scenes are shown.
        assertEquals(3, cards.getItemCount());
        // another client adds a scene; the app syncs the house
        SceneDetailBean scene = new SceneDetailBean();
        scene.setName("观影");
        AtomicReference<Object> created = new AtomicReference<>();
        // The scene is created with only a name, through the same client calls another app would
        // make.
        LLHttpManager.sceneCreate(new ApplicationLifecycle(), scene, new HttpCallback<HttpData<com.veltaren.api.db.entity.CreateSceneResult>>(null) {
            @Override
            public void onSucceed(HttpData<com.veltaren.api.db.entity.CreateSceneResult> result) {
                created.set(result);
            }
        });
        StandIns.await(() -> created.get() != null);
        // changeHouseData makes the app reload the house. The wait ends once the fourth card
        // exists, and the new scene is at the end.
        AppApplication.getInstance().changeHouseData(home);
        StandIns.await(() -> cards.getItemCount() == 4);
        assertEquals("观影", cards.getItem(3).getName());
    }
}

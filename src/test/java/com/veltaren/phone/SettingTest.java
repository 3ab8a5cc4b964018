/*
 * Walks the Me tab's settings-related screens under Robolectric, against a backend obtained fresh
 * in setUp before each test. Each test logs the seeded owner in, launches the app to Home and
 * reaches a screen by tapping its row. Reopening a screen after changing it shows what the backend
 * kept. Screens that return a result hand it to their opener through back(). Taps that save
 * something are followed by settle() before their toast or switch state is checked. The feedback
 * test answers the permission, camera and gallery requests by hand through shadows.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.layout.SettingBar;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.phone.ui.activity.AboutAppActivity;
import com.veltaren.phone.ui.activity.FeedbackActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.PagerCustomActivity;
import com.veltaren.phone.ui.activity.SelectImageActivity;
import com.veltaren.phone.ui.activity.ServiceCenterActivity;
import com.veltaren.phone.ui.activity.SettingActivity;
import com.veltaren.phone.ui.activity.SmartModeActivity;
import com.veltaren.phone.ui.activity.TouchFeedbackActivity;
import com.veltaren.phone.ui.activity.VeltarenCollegeActivity;
import com.veltaren.phone.ui.adapter.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import standin.backend.BackendServer;

/**
 * Settings and the Me tab's other rows: the settings overview and its switches, page custom, control
 * mode, touch feedback, the cache; about, feedback with pictures, the help centre and the college.
 */
@RunWith(AppTestRunner.class)
public class SettingTest {

    /**
     * Set in setUp before every test; me() logs the owner in against it.
     */
    private BackendServer server;
    /**
     * Filled by me() so that settings() can reuse the Home already shown. JUnit builds a new
     * instance for each test, so this starts null in every test.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
    }

    /** The seeded owner logs in; the app's start opens Home, then its Me tab. */
    private HomeActivity me() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity screen = AppRunner.launch(3000);
        // Checked before the cast below, so landing on the wrong start screen fails as an
        // assertion rather than a ClassCastException.
        assertEquals(HomeActivity.class, screen.getClass());
        AppRunner.clickText(screen, screen.getString(R.string.home_nav_me));
        home = (HomeActivity) screen;
        return home;
    }

    /** Me → 设置. */
    private Activity settings() {
        // Logs in and launches only when no earlier call has done so. The cache test relies on
        // this: it calls me() first, writes its file, then opens settings without launching again.
        return AppRunner.open(home == null ? me() : home, R.id.settings, SettingActivity.class);
    }

    /** Leaves the screen (title bar back) and hands its result to the screen that opened it. */
    private static void back(Activity from, Activity to) {
        // Finishing the screen is not enough for the opener to see the result; it only arrives
        // once returnResult hands it over. Row texts in Settings change only after this.
        from.onBackPressed();
        AppRunner.returnResult(to, from);
    }

    private static void settle(Activity activity) {
        // Each save to the backend and its toast is followed for 400 before anything is asserted,
        // so results don't depend on how fast the call runs.
        AppRunner.follow(activity, 400);
    }

    private static String right(Activity activity, int id) {
        // Reads the right-hand text of a SettingBar row; an id that belongs to another kind of
        // view fails here with a ClassCastException.
        return ((SettingBar) activity.findViewById(id)).getRightText().toString();
    }

    @Test
    public void theSettingsShowTheBackendsValuesAndItsSwitchesChangeThem() {
        Activity settings = settings();
        // The account row shows the owner's number with its four middle digits starred.
        assertEquals("138****0001", right(settings, R.id.item_account));
        assertEquals("普通模式", right(settings, R.id.item_smart_mode));
        assertEquals("跟随系统", right(settings, R.id.item_touch_feedback));
        assertFalse(AppRunner.checked(settings, R.id.btn_aging_adaptation_switch));
        assertTrue(AppRunner.checked(settings, R.id.btn_wifi_auto_update_switch));
        // A switch saves as soon as it is tapped, with no separate save button; the toast confirms
        // the backend accepted the change.
        settings.findViewById(R.id.btn_aging_adaptation_switch).performClick();
        settle(settings);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.checked(settings, R.id.btn_aging_adaptation_switch));
        settings.findViewById(R.id.btn_wifi_auto_update_switch).performClick();
        settle(settings);
        assertFalse(AppRunner.checked(settings, R.id.btn_wifi_auto_update_switch));
        settings.finish();
        // Finishing and reopening makes the screen read its values again, so the flipped switches
        // below show what the backend stored, not leftover view state.
        Activity again = settings();
        assertTrue(AppRunner.checked(again, R.id.btn_aging_adaptation_switch));
        assertFalse(AppRunner.checked(again, R.id.btn_wifi_auto_update_switch));
    }

    @Test
    public void theHomePageCustomisationIsKeptByTheBackend() {
        Activity custom = AppRunner.open(settings(), R.id.item_pager_custom, PagerCustomActivity.class);
        assertTrue(AppRunner.checked(custom, R.id.switch_home_outdoor_environment_data));
        assertTrue(AppRunner.checked(custom, R.id.switch_custom_push_banner));
        // The room and device layouts behave as a pair, and exactly one of them is checked at a
        // time.
        assertTrue(AppRunner.checked(custom, R.id.btn_room_type));
        assertFalse(AppRunner.checked(custom, R.id.btn_device_type));
        custom.findViewById(R.id.switch_custom_push_banner).performClick();
        settle(custom);
        assertFalse(AppRunner.checked(custom, R.id.switch_custom_push_banner));
        custom.findViewById(R.id.btn_device_type).performClick();
        settle(custom);
        assertFalse(AppRunner.checked(custom, R.id.btn_room_type));
        assertTrue(AppRunner.checked(custom, R.id.btn_device_type));
        // the layout already chosen is chosen again, not unchosen
        custom.findViewById(R.id.btn_device_type).performClick();
        settle(custom);
        assertTrue(AppRunner.checked(custom, R.id.btn_device_type));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        custom.finish();
        Activity again = AppRunner.open(settings(), R.id.item_pager_custom, PagerCustomActivity.class);
        // The order is outdoor data, push banner, room layout, device layout; true, false, false,
        // true is the state the taps above left behind.
        assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(
                AppRunner.checked(again, R.id.switch_home_outdoor_environment_data), AppRunner.checked(again, R.id.switch_custom_push_banner),
                AppRunner.checked(again, R.id.btn_room_type), AppRunner.checked(again, R.id.btn_device_type)));
    }

    @Test
    public void theControlModeChosenShowsInSettingsAndStays() {
        Activity settings = settings();
        Activity mode = AppRunner.open(settings, R.id.item_smart_mode, SmartModeActivity.class);
        assertTrue(AppRunner.checked(mode, R.id.btn_normal_mode));
        assertFalse(AppRunner.checked(mode, R.id.btn_local_mode));
        mode.findViewById(R.id.btn_local_mode).performClick();
        settle(mode);
        assertFalse(AppRunner.checked(mode, R.id.btn_normal_mode));
        assertTrue(AppRunner.checked(mode, R.id.btn_local_mode));
        // The mode row in Settings changes only once this result reaches it. The reopened screen
        // afterwards shows the mode was also stored.
        back(mode, settings);
        assertEquals("本地模式", right(settings, R.id.item_smart_mode));
        settings.finish();
        assertEquals("本地模式", right(settings(), R.id.item_smart_mode));
    }

    @Test
    public void touchFeedbackFollowsTheSystemOrUsesItsOwnSwitches() {
        Activity settings = settings();
        Activity touch = AppRunner.open(settings, R.id.item_touch_feedback, TouchFeedbackActivity.class);
        assertTrue(AppRunner.checked(touch, R.id.switch_follow_system));
        // while the system decides, vibrate and sound cannot be set
        assertFalse(touch.findViewById(R.id.switch_vibrate).isEnabled());
        assertFalse(touch.findViewById(R.id.switch_sound_effect).isEnabled());
        // Turning follow-system off enables the vibrate and sound switches; after one tap each,
        // both are checked.
        touch.findViewById(R.id.switch_follow_system).performClick();
        settle(touch);
        assertFalse(AppRunner.checked(touch, R.id.switch_follow_system));
        assertTrue(touch.findViewById(R.id.switch_vibrate).isEnabled());
        touch.findViewById(R.id.switch_vibrate).performClick();
        settle(touch);
        touch.findViewById(R.id.switch_sound_effect).performClick();
        settle(touch);
        assertTrue(AppRunner.checked(touch, R.id.switch_vibrate));
        assertTrue(AppRunner.checked(touch, R.id.switch_sound_effect));
        back(touch, settings);
        // With its own switches in use, the row reads 振动/音效 (vibrate/sound) instead of 跟随系统
        // (follow system).
        assertEquals("振动/音效", right(settings, R.id.item_touch_feedback));
        settings.finish();
        // Reopening the screen shows the backend kept all three switches, including follow-system
        // left off.
        Activity again = AppRunner.open(settings(), R.id.item_touch_feedback, TouchFeedbackActivity.class);
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(AppRunner.checked(again, R.id.switch_follow_system),
                AppRunner.checked(again, R.id.switch_vibrate), AppRunner.checked(again, R.id.switch_sound_effect)));
    }

    @Test
    public void clearingTheCacheEmptiesItAfterTheConfirmation() throws IOException {
        me();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 = 3072 zero bytes. The size row must read 3, two decimals and KB, so any
            // total from 3.00KB to 3.99KB passes.
            out.write(new byte[3 * 1024]);
        }
        Activity settings = settings();
        String size = right(settings, R.id.item_clear_cache);
        assertTrue(size, size.matches("3\\.\\d\\dKB"));
        // cancelled: nothing is cleared
        settings.findViewById(R.id.item_clear_cache).performClick();
        assertTrue(AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("确定要清除缓存吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        settle(settings);
        assertTrue(cached.exists());
        assertEquals(size, right(settings, R.id.item_clear_cache));
        settings.findViewById(R.id.item_clear_cache).performClick();
        // The right button confirms. The file itself must be gone, not just the label reset to
        // 0KB.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle(settings);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", right(settings, R.id.item_clear_cache));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionTheUpdateNotesAndTheShareSheet() {
        Activity about = AppRunner.open(me(), R.id.about_apk, AboutAppActivity.class);
        // The version text is checked as the screen shows it.
        AppRunner.assertShows(about, "版本 1.0.1");
        about.findViewById(R.id.btn_check_update).performClick();
        // The update dialog opens directly, with no backend call to settle, so its notes can be
        // read at once.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("1.优化产品体验，修复已知BUG\n2.新增【优智品】功能",
                ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        update.findViewById(R.id.btn_close).performClick();
        assertFalse(update.isShowing());
        // The share sheet opens as a new latest dialog, replacing the update dialog as the one
        // read back.
        about.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // the share targets only close the sheet; the privacy policy and the user agreement do nothing
        share.findViewById(R.id.tv_share_wechat).performClick();
        assertFalse(share.isShowing());
        about.findViewById(R.id.btn_privacy_policy).performClick();
        about.findViewById(R.id.btn_user_agreement).performClick();
        // Being still on About after following for 300 shows that neither link opened another
        // screen.
        assertEquals(AboutAppActivity.class, AppRunner.follow(about, 300).getClass());
    }

    /** A picture 40 × 30 px, as a camera thumbnail would come. */
    private static Bitmap picture() {
        // 40 × 30 is not square, so the square crop can be checked: the kept square is 30 × 30,
        // the shorter side.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /**
     * Taps the feedback's add cell, picks the source in the sheet, and answers the system's camera or
     * gallery screen with this result; SelectImageActivity hands the cropped picture back.
     */
    private static void addPicture(Activity feedback, int source, String action, Intent answer) {
        RecyclerView list = feedback.findViewById(R.id.image_recycler_view);
        // The add cell is always the last item, so its view is the child at count - 1. This
        // assumes every item is laid out as a child of the list.
        int count = list.getAdapter().getItemCount();
        list.getChildAt(count - 1).findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // getNextStartedActivity removes intents in the order they started. The first must be the
        // picker screen, and the next must be the system camera or gallery request.
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), select.getComponent().getClassName());
        Activity picker = AppRunner.start(select);
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, system.getAction());
        // Answering the system request makes the picker crop and finish straight away, which the
        // next check requires.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, answer);
        assertTrue(picker.isFinishing());
        // The picker's code and intent are passed on by hand; otherwise the feedback screen would
        // never receive the picture.
        shadowOf(feedback).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.follow(feedback, 200);
    }

    @Test
    public void feedbackPicturesAreTakenOrPickedAfterThePermissions() throws IOException {
        Activity feedback = AppRunner.open(AppRunner.open(me(), R.id.service_center, ServiceCenterActivity.class), R.id.btn_feedback,
                FeedbackActivity.class);
        RecyclerView list = feedback.findViewById(R.id.image_recycler_view);
        // At the start only the add cell is shown.
        assertEquals(1, list.getAdapter().getItemCount());
        // permissions refused: the code's hint, and the sheet stays
        list.getChildAt(0).findViewById(R.id.image).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_picture_select_camera).performClick();
        // Idling the main looper lets the permission request go out before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the permission intent also takes it off the queue. The null check further down
        // then only sees activities started after the refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(feedback).getLastRequestedPermission();
        // Every requested permission is answered as denied, however many were asked for.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        feedback.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(feedback.getString(R.string.common_permission_fail_1), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        // No camera or picker screen was started after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        sheet.dismiss();

        // Granting these up front lets addPicture reach the pickers without a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPicture(feedback, R.id.tv_picture_select_camera, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", picture()));
        File gallery = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(gallery)) {
            // Written as a real PNG file, so the gallery answer's file URI points at something the
            // picker can decode.
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addPicture(feedback, R.id.tv_picture_select_gallery, Intent.ACTION_GET_CONTENT,
                new Intent().setData(Uri.fromFile(gallery)));
        // two pictures and the add cell; each picture is cropped square
        assertEquals(3, list.getAdapter().getItemCount());
        // Each adapter entry is a file path. Decoding it back proves that a cropped file was
        // written for both the camera picture and the gallery picture.
        for (String path : ((ImageAdapter) list.getAdapter()).getData()) {
            byte[] jpeg = Files.readAllBytes(new File(path).toPath());
            Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(Arrays.asList(30, 30), Arrays.asList(cropped.getWidth(), cropped.getHeight()));
        }
        // 提交 has no action
        feedback.findViewById(R.id.btn_submit).performClick();
        // Still being on the feedback screen after following for 300 confirms the submit tap
        // opened nothing.
        assertEquals(FeedbackActivity.class, AppRunner.follow(feedback, 300).getClass());
    }

    @Test
    public void theHelpCentreAndTheCollegeEntriesLeadNowhere() {
        me();
        // home was filled by the me() call just above, so both screens open from the same Home.
        Activity help = AppRunner.open(home, R.id.service_center, ServiceCenterActivity.class);
        AppRunner.assertShows(help, "App使用手册", "硬件产品手册", "如何添加设备？", "如何创建场景？", "设备离线了怎么办？", "意见反馈");
        // Each entry is tapped in turn; the help centre must still be on top after following each
        // one for 100.
        for (int id : new int[]{R.id.btn_app_user_manual, R.id.btn_hardware_product_manual, R.id.btn_question1,
                R.id.btn_question2, R.id.btn_question3}) {
            help.findViewById(id).performClick();
            assertEquals(ServiceCenterActivity.class, AppRunner.follow(help, 100).getClass());
        }
        help.finish();
        // The college is opened from Home once the help centre is finished, so it does not depend
        // on that screen.
        Activity college = AppRunner.open(home, R.id.ling_lu_school, VeltarenCollegeActivity.class);
        AppRunner.assertShows(college, "邮箱：service@example.com", "电话：400-000-0000");
        // Both college buttons are tapped the same way and must leave the college screen on top.
        for (int id : new int[]{R.id.btn_official_website, R.id.btn_service_idea}) {
            college.findViewById(id).performClick();
            assertEquals(VeltarenCollegeActivity.class, AppRunner.follow(college, 100).getClass());
        }
    }
}

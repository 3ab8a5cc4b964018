/*
 * Runs the app's sign-in and sign-up screens against the backend from StandIns.backend(), which
 * setUp keeps so each test can read the SMS code the app asked for. The Login-to-Captcha tests
 * start from a cold launch and go through toCaptcha and then enterCode. The later-stage tests log
 * in through StandIns.login and build only the screen they check. Results are checked three ways:
 * the screen that follows an action, the login and house AppApplication holds, and what the
 * backend reports on a fresh login. restartApplication imitates a new process so that saved state
 * can be checked across launches.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.LLHouseDBManager;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.activity.CaptchaActivity;
import com.veltaren.phone.ui.activity.FamilyInfoActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.InfoSupplementActivity;
import com.veltaren.phone.ui.activity.LoginActivity;
import com.veltaren.phone.ui.activity.SettingActivity;
import com.veltaren.phone.ui.activity.map.LocationActivity;
import com.veltaren.phone.widget.EditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import standin.backend.BackendServer;

/**
 * Signing in and signing up: Login, Captcha, InfoSupplement, FamilyInfo, Home; and logging out.
 */
@RunWith(AppTestRunner.class)
public class SignInTest {

    /**
     * Phone for the sign-up tests; aNewUserGoesOnToInfoSupplement expects logging in with it to
     * give registration progress 1.
     */
    private static final String NEW_PHONE = "13900000011";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can read sent codes with lastSmsCode and, in the countdown test, reset the
        // backend's state.
        server = StandIns.backend();
    }

    /** From the start: Login with the phone, then the Captcha screen. */
    private Activity toCaptcha(String phone) {
        // Relies on the cold launch ending on Login, which StartTest shows happens when no login
        // is saved. The phone goes into the EditText inside the EditTextLayout, not into the
        // layout itself.
        Activity login = AppRunner.launch(2500);
        ((EditTextLayout) login.findViewById(R.id.edt_account)).getEditText().setText(phone);
        // Asking for a code is what moves the app on to Captcha; callers fetch the code the
        // backend recorded with lastSmsCode.
        login.findViewById(R.id.btn_get_code).performClick();
        Activity captcha = AppRunner.follow(login, 1500);
        assertEquals(CaptchaActivity.class, captcha.getClass());
        return captcha;
    }

    private Activity enterCode(Activity captcha, String code) {
        ((EditText) captcha.findViewById(R.id.edit_sms_code)).setText(code);
        // Nothing is clicked after the code is typed, so this relies on the Captcha screen
        // submitting once the text is set. The returned screen is whatever follows, which is
        // Captcha again when the code fails.
        return AppRunner.follow(captcha, 2500);
    }

    @Test
    public void theSmsCodeLogsTheOwnerInAndTheHouseSyncOpensHome() {
        // The correct code for OWNER_PHONE is expected to skip sign-up entirely and land on Home.
        Activity screen = enterCode(toCaptcha(StandIns.OWNER_PHONE), server.lastSmsCode(StandIns.OWNER_PHONE));
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals("1001", AppApplication.getInstance().getCurHouseInfo().getHouseId());
        // Reading house 1001 through LLHouseDBManager checks that the sync wrote the house into
        // the local database, not only into AppApplication.
        assertEquals("我的家", LLHouseDBManager.getInstance(screen).get("1001").getName());
    }

    @Test
    public void aNewUserGoesOnToInfoSupplement() {
        Activity screen = enterCode(toCaptcha(NEW_PHONE), server.lastSmsCode(NEW_PHONE));
        assertEquals(InfoSupplementActivity.class, screen.getClass());
        // Progress 1 is the value the restart test maps to InfoSupplement, which is why that
        // screen comes next.
        assertEquals(1, AppApplication.getInstance().getLoginInfo().getRegistrationProgress());
    }

    @Test
    public void aWrongCodeShowsTheBackendsErrorAndEmptiesTheBoxes() {
        Activity captcha = toCaptcha(NEW_PHONE);
        // Picks a code that cannot match: a real code of 0000 gives 1111, and any other, say 4821,
        // gives 0000.
        String wrong = server.lastSmsCode(NEW_PHONE).equals("0000") ? "1111" : "0000";
        Activity screen = enterCode(captcha, wrong);
        assertEquals(CaptchaActivity.class, screen.getClass());
        // The toast shows the backend's own message, which is 验证码错误 when the backend's code check
        // finds a mismatch.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) captcha.findViewById(R.id.edit_sms_code)).getText().toString());
        // A failed code must leave no login saved.
        assertNull(AppApplication.getInstance().getLoginInfo());
    }

    @Test
    public void theResendCountdownRunsSixtySeconds() {
        Activity captcha = toCaptcha(NEW_PHONE);
        TextView countDown = captcha.findViewById(R.id.tv_count_down);
        // The pattern accepts 50 to 59 seconds, so the check still passes if a second or more has
        // gone by since the code was requested.
        assertTrue(countDown.getText().toString().matches("5\\ds后重新获取"));
        assertFalse(countDown.isEnabled());
        // Idling the main looper for 60 seconds of Robolectric time runs every countdown tick with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", countDown.getText().toString());
        assertTrue(countDown.isEnabled());
        // reset clears every recorded code, along with all other backend changes, so a non-null
        // lastSmsCode below can only come from the resend.
        server.reset();
        countDown.performClick();
        AppRunner.follow(captcha, 1000);
        assertTrue(server.lastSmsCode(NEW_PHONE) != null);
        // The resend starts a fresh countdown.
        assertTrue(countDown.getText().toString().matches("5\\ds后重新获取"));
    }

    @Test
    public void theProfileNeedsAvatarAndNicknameThenGoesToFamilyInfo() {
        // Logs NEW_PHONE in without going through the Login screens, so InfoSupplement can be
        // built directly.
        StandIns.login(server, NEW_PHONE);
        Activity info = Robolectric.buildActivity(InfoSupplementActivity.class).setup().get();
        // Next with nothing filled in is refused first for the missing avatar.
        info.findViewById(R.id.btn_next).performClick();
        assertEquals(info.getString(R.string.please_select_avatar), ShadowToast.getTextOfLatestToast());
        // Choosing girl1 in the avatar picker and saving it meets the avatar requirement.
        info.findViewById(R.id.btn_pick_image).performClick();
        info.findViewById(R.id.avatar_girl1_layout).performClick();
        info.findViewById(R.id.btn_save).performClick();
        ((TextView) info.findViewById(R.id.tv_nickname)).setText(" ");
        // A nickname of a single space is refused as empty.
        info.findViewById(R.id.btn_next).performClick();
        assertEquals(info.getString(R.string.please_enter_nickname), ShadowToast.getTextOfLatestToast());
        ((TextView) info.findViewById(R.id.tv_nickname)).setText("小周");
        info.findViewById(R.id.btn_gender).performClick();
        AppRunner.clickText(info, "女性");
        info.findViewById(R.id.btn_birthday).performClick();
        // The birthday and district pickers are confirmed unchanged by pressing ok.
        AppRunner.clickText(info, info.getString(R.string.ok));
        info.findViewById(R.id.btn_district).performClick();
        AppRunner.clickText(info, info.getString(R.string.ok));
        info.findViewById(R.id.btn_next).performClick();
        Activity screen = AppRunner.follow(info, 1500);
        assertEquals(FamilyInfoActivity.class, screen.getClass());
        // Saving the profile moves progress from 1 to 2, the value the restart test maps to
        // FamilyInfo.
        assertEquals(2, AppApplication.getInstance().getLoginInfo().getRegistrationProgress());
        // the backend keeps the profile: a new login reports it
        LoginBean again = StandIns.login(server, NEW_PHONE);
        assertEquals(2, again.getRegistrationProgress());
        // The backend stored the profile fields the app sent; choosing 女性 was sent as gender "2".
        assertEquals("小周", again.getUserInfo().getNickName());
        assertEquals("2", again.getUserInfo().getGender());
    }

    @Test
    public void theFirstHouseIsCreatedAndSyncedThenHomeShows() {
        StandIns.login(server, NEW_PHONE);
        Activity family = Robolectric.buildActivity(FamilyInfoActivity.class).setup().get();
        // The family name is typed into a dialog whose edit_text sits inside edit_name.
        family.findViewById(R.id.btn_family_name).performClick();
        ((EditText) family.findViewById(R.id.edit_name).findViewById(R.id.edit_text)).setText("新家");
        family.findViewById(R.id.btn_save).performClick();
        // Location permissions are granted before the location button is pressed, so the app can
        // go straight to the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        family.findViewById(R.id.btn_family_location).performClick();
        // the map opens on the current position (veltaren.location, central Beijing here); confirm it
        Activity map = AppRunner.follow(family, 300);
        assertEquals(LocationActivity.class, map.getClass());
        AppRunner.clickText(map, map.getString(R.string.ok));
        // Robolectric does not pass a finished activity's result back to its caller, so the map's
        // result is handed to family by hand. The map's own intent lets family match the result to
        // the request that opened the map.
        shadowOf(family).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The location row shows the province and district the map returned.
        assertEquals("北京市东城区", ((TextView) family.findViewById(R.id.tv_family_location)).getText().toString());
        // with every room unticked 开始 is off; a room ticked again turns it on
        for (String room : new String[]{"客厅", "主卧", "餐厅", "厨房"}) {
            AppRunner.clickText(family, room);
        }
        assertFalse(family.findViewById(R.id.btn_start).isEnabled());
        AppRunner.clickText(family, "厨房");
        assertTrue(family.findViewById(R.id.btn_start).isEnabled());
        family.findViewById(R.id.btn_start).performClick();
        // Start creates the house and syncs it before Home shows; progress 3 is what the backend's
        // house creation sets.
        Activity screen = AppRunner.follow(family, 3000);
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals("新家", AppApplication.getInstance().getCurHouseInfo().getName());
        assertEquals(3, AppApplication.getInstance().getLoginInfo().getRegistrationProgress());
    }

    @Test
    public void skippingTheHouseEntersTheAppWithoutOne() {
        StandIns.login(server, NEW_PHONE);
        Activity family = Robolectric.buildActivity(FamilyInfoActivity.class).setup().get();
        // Skipping still completes registration (progress 3) but leaves the user with no house, so
        // Home shows its empty-house layout.
        family.findViewById(R.id.btn_skip).performClick();
        Activity home = AppRunner.follow(family, 1000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(3, AppApplication.getInstance().getLoginInfo().getRegistrationProgress());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_house_layout).getVisibility());
    }

    @Test
    public void aNewStartGoesToTheScreenOfTheRegistrationProgress() throws Exception {
        // Indexed by progress minus one; for example, progress 2 expects screens[1],
        // FamilyInfoActivity.
        Class<?>[] screens = {InfoSupplementActivity.class, FamilyInfoActivity.class, HomeActivity.class};
        for (int progress = 1; progress <= 3; progress++) {
            LoginBean login = StandIns.login(server, NEW_PHONE);
            // Only the bean the app saves with updateLoginInfo gets the new progress; the backend
            // is not told of it.
            login.setRegistrationProgress(progress);
            AppApplication.getInstance().updateLoginInfo(login);
            // Restarting makes the next launch read the saved login instead of the one held in
            // memory.
            restartApplication();
            assertEquals(screens[progress - 1], AppRunner.launch(2500).getClass());
        }
    }

    @Test
    public void loggingOutFromSettingsOrHomeReturnsToLoginForGood() throws Exception {
        StandIns.login(server, NEW_PHONE);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout asks for confirmation, and btn_right on the latest dialog is the button that
        // confirms it.
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(LoginActivity.class, AppRunner.follow(settings, 500).getClass());
        assertNull(AppApplication.getInstance().getLoginInfo());

        StandIns.login(server, NEW_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On Home, logout is reached by its visible text through clickText rather than by a view
        // id.
        AppRunner.clickText(home, home.getString(R.string.logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(LoginActivity.class, AppRunner.follow(home, 500).getClass());
        // Restarting before the checks shows the logout was saved, not only held in memory, and
        // the launch afterwards stays on Login.
        restartApplication();
        assertNull(AppApplication.getInstance().getLoginInfo());
        assertEquals(LoginActivity.class, AppRunner.launch(2500).getClass());
    }

    /** A new process: a new AppApplication reads what the last one saved. */
    private static void restartApplication() throws Exception {
        // A new AppApplication has no base context yet. attachBaseContext is protected in
        // ContextWrapper, so reflection calls it with the running application's base context. That
        // gives the new instance the same saved data to read before onCreate runs.
        AppApplication restarted = new AppApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, RuntimeEnvironment.getApplication().getBaseContext());
        restarted.onCreate();
    }
}

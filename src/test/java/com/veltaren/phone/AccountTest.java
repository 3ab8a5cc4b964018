/*
 * Walks the account screens as a user would, against the backend that is reset before each test.
 * It covers the appeal for a phone that gets no codes, the two-code change of the login phone and
 * the profile rows. It also covers the message center's tabs and paging, the announcements and the
 * message settings. Most tests log the owner in through StandIns, launch the app and move between
 * screens with AppRunner. They then check the views, the latest toast, and what the backend
 * reports on a later login or on a reopened screen.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.phone.ui.activity.Captcha1Activity;
import com.veltaren.phone.ui.activity.CaptchaActivity;
import com.veltaren.phone.ui.activity.EnterNewPhoneActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.LoginActivity;
import com.veltaren.phone.ui.activity.MessageCenterActivity;
import com.veltaren.phone.ui.activity.MessageSettingActivity;
import com.veltaren.phone.ui.activity.NoticeListActivity;
import com.veltaren.phone.ui.activity.PersonalDataActivity;
import com.veltaren.phone.ui.activity.PhoneAppealActivity;
import com.veltaren.phone.ui.activity.SettingActivity;
import com.veltaren.phone.ui.adapter.MessageAdapter;
import com.veltaren.phone.ui.adapter.NoticeAdapter;
import com.veltaren.phone.ui.fragment.MessageListFragment;
import com.veltaren.phone.widget.EditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The account: the phone appeal, changing the login phone, the personal profile; and the messages,
 * announcements and message settings.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
    }

    /** The seeded owner logs in; the app's start opens Home, then its Me tab. */
    private HomeActivity me() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity home = AppRunner.launch(3000);
        assertEquals(HomeActivity.class, home.getClass());
        AppRunner.clickText(home, home.getString(R.string.home_nav_me));
        return (HomeActivity) home;
    }

    /** Lets the guard against double clicks (one second of real time) pass. */
    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setText fires the field's text watchers, so buttons that depend on the text, such as
     * btn_next, update as if the user had typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhoneThatCannotReceiveCodesIsAppealedWithACodeSentToTheNewNumber() {
        // No login has been made, so the launch ends on the Login screen.
        Activity login = AppRunner.launch(2500);
        // over Login, the permission notice: its 授权 asks the system; refused, the code's hint
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_confirm).performClick();
        assertFalse(notice.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, system.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Every requested permission is answered as denied, with one result for each requested
        // name.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(login.getString(R.string.common_permission_fail_1), ShadowToast.getTextOfLatestToast());
        Activity appeal = AppRunner.open(login, R.id.tv_phone_not_available, PhoneAppealActivity.class);
        View next = appeal.findViewById(R.id.btn_next);
        // Ten digits keep the next button disabled before any check runs.
        type(appeal, R.id.edit_old_phone, "1380000000");
        assertFalse(next.isEnabled());
        // eleven digits, but no mobile number: the code's hint, and no next screen
        type(appeal, R.id.edit_old_phone, "12800000001");
        next.performClick();
        assertEquals(PhoneAppealActivity.class, AppRunner.follow(appeal, 300).getClass());
        assertEquals(appeal.getString(R.string.login_error_hint), text(appeal, R.id.tv_old_phone_error_hint));
        pause();
        type(appeal, R.id.edit_old_phone, StandIns.OWNER_PHONE);
        Activity enter = AppRunner.open(appeal, R.id.btn_next, EnterNewPhoneActivity.class);
        // A valid number clears the hint left by the earlier attempt.
        assertEquals("", text(appeal, R.id.tv_old_phone_error_hint));
        type(enter, R.id.edit_new_phone, "13900000022");
        Activity captcha = AppRunner.open(enter, R.id.btn_next, Captcha1Activity.class);
        AppRunner.assertShows(captcha, "13900000022", "提交申诉");
        // Within the appeal, the captcha screen hides the link that opened this flow.
        assertEquals(View.GONE, captcha.findViewById(R.id.tv_phone_not_available).getVisibility());
        String code = server.lastSmsCode("13900000022");
        // The wrong code is chosen so it never equals the code the backend logged.
        type(captcha, R.id.edit_sms_code, code.equals("0000") ? "1111" : "0000");
        captcha.findViewById(R.id.btn_submit).performClick();
        AppRunner.follow(captcha, 500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        pause();
        type(captcha, R.id.edit_sms_code, code);
        // The toast count taken here lets the last check prove that accepting the appeal shows no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        captcha.findViewById(R.id.btn_submit).performClick();
        // the appeal is accepted: the loading dialog shows and closes, nothing else happens
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Captcha1Activity.class, AppRunner.follow(captcha, 500).getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theLoginPhoneIsChangedWithTwoCodesAndTheNextLoginUsesTheNewOne() {
        String newPhone = "13900000033";
        HomeActivity home = me();
        Activity settings = AppRunner.open(home, R.id.settings, SettingActivity.class);
        Activity oldCode = AppRunner.open(settings, R.id.item_account, Captcha1Activity.class);
        // This first captcha confirms the old phone, so its button reads 下一步 rather than 完成更换.
        AppRunner.assertShows(oldCode, StandIns.OWNER_PHONE, "下一步");
        type(oldCode, R.id.edit_sms_code, server.lastSmsCode(StandIns.OWNER_PHONE));
        Activity enter = AppRunner.open(oldCode, R.id.btn_submit, EnterNewPhoneActivity.class);
        // A second digit of 2 fails the phone pattern, so the hint shows instead of a new screen.
        type(enter, R.id.edit_new_phone, "12900000033");
        enter.findViewById(R.id.btn_next).performClick();
        assertEquals(enter.getString(R.string.login_error_hint), text(enter, R.id.tv_new_phone_error_hint));
        pause();
        type(enter, R.id.edit_new_phone, newPhone);
        Activity newCode = AppRunner.open(enter, R.id.btn_next, Captcha1Activity.class);
        AppRunner.assertShows(newCode, newPhone, "完成更换");
        type(newCode, R.id.edit_sms_code, server.lastSmsCode(newPhone));
        // The second code completes the change, shows change_phone_success and ends on the Login
        // screen.
        Activity login = AppRunner.open(newCode, R.id.btn_submit, LoginActivity.class);
        assertEquals(newCode.getString(R.string.change_phone_success), ShadowToast.getTextOfLatestToast());
        // the login screen offers the new number; its code logs the owner in to the house
        EditTextLayout account = login.findViewById(R.id.edt_account);
        // Login's account field is filled in with the new phone.
        assertEquals(newPhone, account.getEditText().getText().toString());
        Activity captcha = AppRunner.open(login, R.id.btn_get_code, CaptchaActivity.class);
        type(captcha, R.id.edit_sms_code, server.lastSmsCode(newPhone));
        // The code sent to the new phone logs in, and Home shows the owner's house 我的家, so the
        // house follows the account to the new number.
        Activity screen = AppRunner.follow(captcha, 2500);
        assertEquals(HomeActivity.class, screen.getClass());
        AppRunner.assertShows(screen, "我的家");
    }

    @Test
    public void theProfileRowsEditEachFieldAndTheBackendKeepsThem() {
        HomeActivity home = me();
        Activity profile = AppRunner.open(home, R.id.user_msg_edit, PersonalDataActivity.class);
        // The profile opens with the stored nickname, gender, birthday and region.
        AppRunner.assertShows(profile, "小林", "男性", "1990-06-15", "广东省 深圳市 南山区");
        profile.findViewById(R.id.user_image).performClick();
        // Picking a preset avatar and saving shows 修改成功 once the request returns.
        profile.findViewById(R.id.avatar_girl1_layout).performClick();
        profile.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(profile, 400);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.sb_person_data_name).performClick();
        EditText name = profile.findViewById(R.id.edit_name).findViewById(R.id.edit_text);
        // The name sheet's field starts with the current nickname.
        assertEquals("小林", name.getText().toString());
        // an empty nickname cannot be saved
        name.setText("");
        assertFalse(profile.findViewById(R.id.btn_save).isEnabled());
        name.setText("阿林");
        profile.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(profile, 400);
        profile.findViewById(R.id.sb_person_data_sex).performClick();
        // The gender sheet saves on the choice itself; no save click follows it.
        AppRunner.clickText(profile, "女性");
        AppRunner.follow(profile, 400);
        profile.findViewById(R.id.sb_person_data_birthday).performClick();
        // The birthday and the region are whatever the wheels start on, read from tv_selected_time
        // before saving, so the expected values follow the pickers rather than fixed data.
        String birthday = text(profile, R.id.tv_selected_time);
        profile.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(profile, 400);
        profile.findViewById(R.id.sb_person_data_address).performClick();
        String district = text(profile, R.id.tv_selected_time);
        profile.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(profile, 400);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The region text is province, city and district separated by single spaces, so "A B C"
        // splits into three parts.
        String[] parts = district.split(" ");
        profile.finish();
        // the screen opened again shows the edits; the backend reports them at the next login
        profile = AppRunner.open(home, R.id.user_msg_edit, PersonalDataActivity.class);
        // Reopening the screen shows every edited value.
        AppRunner.assertShows(profile, "阿林", "女性", birthday, district);
        UserInfoBean info = StandIns.login(server, StandIns.OWNER_PHONE).getUserInfo();
        // At the next login the backend reports the same values, with gender 2 for 女性 and the
        // chosen preset's image as the avatar.
        assertEquals(Arrays.asList("阿林", "2", birthday, parts[0], parts[1], parts[2],
                        "https://assets.example/common/img_me_avatar_girl1%402x.png"),
                Arrays.asList(info.getNickName(), info.getGender(), info.getBirthday(), info.getProvince(),
                        info.getCity(), info.getDistrict(), info.getAvatar()));
    }

    /** The message list of the Message Center's page for this category. */
    private static RecyclerView messages(Activity center, int category) {
        for (Fragment page : ((FragmentActivity) center).getSupportFragmentManager().getFragments()) {
            // Pages are matched on the int type argument that each MessageListFragment carries;
            // when no page matches, an AssertionError is thrown.
            if (page instanceof MessageListFragment && page.requireArguments().getInt("type") == category) {
                return page.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + category);
    }

    private static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        // Reads the adapter's data rather than the bound views, so items scrolled off the screen
        // still count.
        for (MessageBean.ListDTO item : ((MessageAdapter) list.getAdapter()).getData()) {
            contents.add(item.getContent());
        }
        return contents;
    }

    /** A finger pulls the list's refresh layout by this much (up when negative). */
    private static void pull(RecyclerView list, float dy) {
        // The touches go to the list's parent, taken to be the refresh layout, starting at its
        // centre.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // e.g. dy 400 on a layout 800 pixels high gives 400, 500, 600 and 800: a down, two moves
        // and an up, all sharing one down time.
        float[] ys = {y, y + dy / 4, y + dy / 2, y + dy};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            AppRunner.dispatch(layout, down, action, new float[]{x, ys[i]});
        }
    }

    @Test
    public void messagesAreReadByCategoryAndPaged() {
        HomeActivity home = me();
        Activity center = AppRunner.open(home, R.id.message_center, MessageCenterActivity.class);
        // Thirteen messages in the backend's order: seven different ones, then six copies of the
        // same scene message.
        List<String> all = new ArrayList<>(Arrays.asList("场景“回家”已执行", "场景“离家”已执行", "“我的家”新增设备“客厅窗帘”",
                "“空调控制器”离线，请检查电源", "“卧室空调”通信异常", "服务将于本周六凌晨2点维护升级", "场景支持延时任务啦"));
        all.addAll(Collections.nCopies(6, "场景“起床”已执行"));
        // a page is ten messages
        assertEquals(all.subList(0, 10), contents(messages(center, 0)));
        // The first row's day header, category, time and text are on screen, along with the 家庭消息
        // label.
        AppRunner.assertShows(center, "05月20日", "执行消息", "18:30", "场景“回家”已执行", "家庭消息");
        // each tab loads its page when it is first shown
        AppRunner.clickText(center, "智能");
        AppRunner.follow(center, 500);
        // The 智能 tab gets items 0 to 2 and 7 to 12 of the full list, nine in all, which fits on
        // one page.
        List<String> smart = new ArrayList<>(all.subList(0, 3));
        smart.addAll(all.subList(7, 13));
        assertEquals(smart, contents(messages(center, 1)));
        AppRunner.clickText(center, "警报");
        AppRunner.follow(center, 500);
        // The 警报 tab gets only items 3 and 4.
        assertEquals(all.subList(3, 5), contents(messages(center, 2)));
        AppRunner.assertShows(center, "05月18日", "22:40", "“空调控制器”离线，请检查电源", "05月17日");
        AppRunner.clickText(center, "全部");
        AppRunner.follow(center, 300);
        // pulled up at its end, the list loads the second page, which is short and ends the list
        RecyclerView list = messages(center, 0);
        pullAtEnd(center, list);
        // The second page adds the last three messages, 13 in all.
        assertEquals(all, contents(list));
        assertTrue(((MessageAdapter) list.getAdapter()).isLastPage());
        // pulling down at the top loads the first page again, in place of the list; it pages on again
        List<MessageBean.ListDTO> shown = ((MessageAdapter) list.getAdapter()).getData();
        list.scrollToPosition(0);
        AppRunner.follow(center, 200);
        pull(list, 400);
        AppRunner.follow(center, 500);
        assertNotSame(shown, ((MessageAdapter) list.getAdapter()).getData());
        assertEquals(all.subList(0, 10), contents(list));
        pullAtEnd(center, list);
        assertEquals(all, contents(list));
    }

    /** Scrolls the list to its end and pulls it up there. */
    private static void pullAtEnd(Activity screen, RecyclerView list) {
        // The last index is the item count minus one, e.g. 9 after the first page of ten.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.follow(screen, 200);
        pull(list, -400);
        AppRunner.follow(screen, 500);
    }

    @Test
    public void announcementsShowInTheBannerAndTheirList() {
        StandIns.login(server, StandIns.OWNER_PHONE);
        Activity home = AppRunner.launch(3000);
        // Home's bell
        Activity center = AppRunner.open(home, R.id.btn_message, MessageCenterActivity.class);
        // The banner is shown and carries the first announcement's title.
        assertEquals(View.VISIBLE, center.findViewById(R.id.btn_notice).getVisibility());
        assertEquals("系统升级公告", text(center, R.id.tv_notice));
        Activity notices = AppRunner.open(center, R.id.btn_notice, NoticeListActivity.class);
        AppRunner.assertShows(notices, "系统升级公告", "服务将于本周六凌晨2点维护升级", "新功能上线", "场景支持延时任务啦");
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        pull(list, -400);
        AppRunner.follow(notices, 500);
        // Pulling up loads nothing more: the two announcements are the whole list, and the adapter
        // is on its last page.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((NoticeAdapter) list.getAdapter()).isLastPage());
    }

    @Test
    public void theMessageSwitchesAndTheQuietPeriodAreKeptByTheBackend() {
        HomeActivity home = me();
        Activity center = AppRunner.open(home, R.id.message_center, MessageCenterActivity.class);
        AppRunner.clickText(center, center.getString(R.string.message_center_setting));
        Activity settings = AppRunner.follow(center, 800);
        assertEquals(MessageSettingActivity.class, settings.getClass());
        // The quiet period starts off.
        assertEquals("未开启", text(settings, R.id.tv_undisturbed_period));
        int[] switches = {R.id.btn_smart_message_switch, R.id.btn_alarm_message_switch, R.id.btn_notice_message_switch};
        // Each of the three switches starts on and turns off with one click, which is saved before
        // the next; after the loop all three are off.
        for (int id : switches) {
            assertTrue(AppRunner.checked(settings, id));
            settings.findViewById(id).performClick();
            AppRunner.follow(settings, 400);
            assertFalse(AppRunner.checked(settings, id));
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // with every kind of message off there is no quiet period to set
        assertEquals(View.GONE, settings.findViewById(R.id.btn_undisturbed).getVisibility());
        settings.findViewById(R.id.btn_alarm_message_switch).performClick();
        AppRunner.follow(settings, 400);
        // Turning the alarm switch back on shows the quiet-period row again.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_undisturbed).getVisibility());
        settings.findViewById(R.id.btn_undisturbed).performClick();
        settings.findViewById(R.id.btn_undisturbed_switch).performClick();
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3, R.id.options4};
        // Wheel indexes 22, 30, 7 and 0 give a period from 22:30 to 07:00, shown with the end on
        // the next day.
        int[] time = {22, 30, 7, 0};
        for (int i = 0; i < 4; i++) {
            ((WheelView) settings.findViewById(wheels[i])).setCurrentItem(time[i]);
        }
        settings.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(settings, 400);
        settings.finish();
        // opened again from Settings, the screen shows what the backend kept
        Activity setting = AppRunner.open(home, R.id.settings, SettingActivity.class);
        Activity again = AppRunner.open(setting, R.id.item_message_setting, MessageSettingActivity.class);
        // The reopened screen reads the switches back from the backend: only the alarm switch is
        // on.
        assertEquals(Arrays.asList(false, true, false),
                Arrays.asList(AppRunner.checked(again, switches[0]), AppRunner.checked(again, switches[1]), AppRunner.checked(again, switches[2])));
        assertEquals("22:30~次日07:00", text(again, R.id.tv_undisturbed_period));
        // its sheet opens with the period on, and 确定 keeps it in the backend
        again.findViewById(R.id.btn_undisturbed).performClick();
        assertTrue(AppRunner.checked(again, R.id.btn_undisturbed_switch));
        again.findViewById(R.id.btn_save).performClick();
        AppRunner.follow(again, 400);
        again.finish();
        // Reopening after that second save still shows the same period.
        again = AppRunner.open(setting, R.id.item_message_setting, MessageSettingActivity.class);
        assertEquals("22:30~次日07:00", text(again, R.id.tv_undisturbed_period));
    }
}

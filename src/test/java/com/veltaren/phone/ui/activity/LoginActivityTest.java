/*
 * Builds the Login screen directly and checks the app's own phone validation. A number it rejects
 * gets the error hint, the field is marked selected, and no code request reaches the backend.
 */
package com.veltaren.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.phone.R;
import com.veltaren.phone.widget.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.backend.BackendServer;

/**
 * The Login screen.
 */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Test
    public void invalidPhoneGetsTheHintAndSendsNothing() throws Exception {
        BackendServer server = StandIns.backend();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditTextLayout account = activity.findViewById(R.id.edt_account);
        // The backend's send check accepts any 1 followed by ten digits, this number included, so
        // a null code below shows the app never sent the request.
        account.getEditText().setText("12345678901");
        View button = activity.findViewById(R.id.btn_get_code);
        assertTrue(button.isEnabled());
        button.performClick();
        // SystemClock.sleep moves Robolectric's clock forward 300 ms, and idle then runs the
        // main-looper work that has become due.
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_error_hint),
                ((TextView) activity.findViewById(R.id.tv_error_hint)).getText().toString());
        assertTrue(account.isSelected());
        assertNull(server.lastSmsCode("12345678901"));
    }
}

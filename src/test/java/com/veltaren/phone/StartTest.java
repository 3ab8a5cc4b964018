/*
 * Checks a cold start with no saved login: after the splash the launched screen is Login, its
 * visible texts include 获取验证码, and a non-empty screenshot of it can be written.
 */
package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.phone.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

/**
 * The app's start from the manifest: with no saved login, Login shows after the splash.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void withoutLoginTheSplashLeadsToLogin() throws Exception {
        // Called only so the backend is running before launch; the returned server is not used.
        StandIns.backend();
        Activity screen = AppRunner.launch(3000);
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.visibleTexts(screen).contains("获取验证码"));
        File png = AppRunner.screenshot(screen, "start-test");
        assertTrue(png.length() > 0);
    }
}

package com.veltaren.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltaren.StandIns;
import com.veltaren.phone.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start from the manifest: with no saved login, Login shows after the splash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @Test
    public void withoutLoginTheSplashLeadsToLogin() throws Exception {
        StandIns.backend();
        Activity screen = AppRunner.launch(3000);
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(AppRunner.visibleTexts(screen).contains("获取验证码"));
        File png = AppRunner.screenshot(screen, "start-test");
        assertTrue(png.length() > 0);
    }
}

package com.veltaren.phone;

import android.app.Activity;

import com.veltaren.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import standin.backend.BackendServer;
import standin.hub.HubServer;

/**
 * The start command (README): runs the app under Robolectric, its host, on the stand-in backend
 * and hub, and prints the screen it reaches, with a PNG of it. Not part of the test run; start it with
 * mvn -B test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HubServer.start(BackendServer.start());
        Activity screen = AppRunner.launch(Long.getLong("app.millis", 5000));
        File png = AppRunner.screenshot(screen, "app-start");
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts:  " + AppRunner.visibleTexts(screen));
        System.out.println("png:    " + png.getAbsolutePath());
    }
}

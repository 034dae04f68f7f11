package com.meltalia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ApiServer;

/**
 * The start (README): the API stand-in, then the manifest's launcher screen as a phone would show it; prints
 * the screen that shows and its texts, and writes target/screen.png. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = Phone.startServer();
        System.out.println("API stand-in at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(2000);
        for (Activity next; (next = Phone.next(screen)) != null; Phone.idle(2000)) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(Phone.texts(screen));
        File png = new File("target/screen.png");
        Phone.screenshot(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }
}

/*
 * Robolectric tests of the app's start, using native graphics so the screenshots hold drawn
 * pixels. Each test gets a fresh ApiServer. splash builds SplashActivity, advances the main looper
 * by 3 s and returns the intent it started. The first test follows that intent through the guide
 * into MainActivity and visits all five tabs. The second test checks that a second splash run in
 * the same test skips the guide.
 */
package com.bravemex.qdingding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.bravemex.qdingding.ui.activity.GuideActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.ApiServer;

/**
 * The start, as the README's start command runs it: AppContext, SplashActivity, the first-run guide
 * and the main screen with its five tabs, against the API stand-in. Saves each screen under
 * target/screens and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Started before each test and stopped after it, so every test talks to its own server.
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreenWithFiveTabs() throws Exception {
        Intent next = splash("1-splash");
        // On the first run the splash is expected to open the guide.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.screenshot(guide, "2-guide");
        guide.findViewById(R.id.guide_enter).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppRun.screenshot(main, "3-main-first-run");
        main.findViewById(R.id.id_know).performClick();
        TabLayout tabs = main.findViewById(R.id.mainTablayout);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each selected tab must move the ViewPager to the same index. settle first lets that
            // tab's requests finish.
            tabs.getTabAt(i).select();
            settle();
            AppRun.screenshot(main, "4-main-tab" + (i + 1));
            assertEquals(i, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
        }
        // A size check against an empty or near-empty image.
        assertTrue(new java.io.File("target/screens/4-main-tab1.png").length() > 1000);
    }

    @Test
    public void laterRunGoesStraightToTheMainScreen() throws Exception {
        // The first run's intent is ignored. It only has to run once so that the second run counts
        // as a later one.
        splash("1-splash");

        assertEquals(MainActivity.class.getName(), splash("1-splash-later").getComponent().getClassName());
    }

    /** Runs the splash screen through its animation and returns the screen it opens. */
    private Intent splash(String name) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.screenshot(splash, name);
        // Moves the looper clock 3 s ahead at once, which fires the splash's delayed work without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Lets the stand-in answer what the screen asked for. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 30 ms, about 0.9 s. Unlike waitFor, there is no condition to end it early.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

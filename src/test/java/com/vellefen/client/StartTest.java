package com.vellefen.client;

import static com.vellefen.client.AppHost.nextScreen;
import static com.vellefen.client.AppHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.intro.IntroScreen;
import com.vellefen.client.view.login.LoginActivity;
import com.vellefen.client.view.support.CheckVersion;
import com.vellefen.client.view.support.Maintenance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** What a test changed in the backend does not reach the next one. */
    @After
    public void seedAgain() {
        AppHost.freshBackend();
    }

    /** J1: permissions asked and granted, the config read, login shown (the intro over it the first time). */
    @Test
    public void startReadsTheConfigAndOpensLogin() {
        AppHost.prepare();
        AppHost.freshBackend();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        AppHost.grantPermissions(splash);
        List<String> screens = new ArrayList<>();
        Activity last = AppHost.follow(splash, 8000, screens);
        assertTrue(screens.toString(), screens.get(1).startsWith("LoginActivity"));
        assertEquals(screens.toString(), IntroScreen.class, last.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(VariableManager.INSTANCE.getConfiq().size() >= 10);
    }

    /** J2: the intro slides on the first start only; next and the dots move through them, the pager moves the dots. */
    @Test
    public void introSlidesShowOnTheFirstStartOnly() {
        AppHost.prepare();
        AppHost.freshBackend();
        Intent intro = start();
        assertEquals(IntroScreen.class.getName(), intro.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextScreen(1000).getComponent().getClassName());
        Activity screen = AppHost.launch(intro);
        ViewPager pager = screen.findViewById(R.id.pager);
        ViewGroup dots = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.dots)).getChildAt(0);
        View worm = ((ViewGroup) screen.findViewById(R.id.dots)).getChildAt(1);
        assertEquals(4, dots.getChildCount());
        screen.findViewById(R.id.btnLanjut).performClick();
        frames(screen);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(dots.getX() + dots.getChildAt(1).getX(), worm.getX(), 0.5f);
        dots.getChildAt(3).performClick();
        frames(screen);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(dots.getX() + dots.getChildAt(3).getX(), worm.getX(), 0.5f);
        screen.findViewById(R.id.btnLanjut).performClick();
        assertTrue(screen.isFinishing());

        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
        assertNull(nextScreen(1000));
    }

    /** Skip closes the slides from the first page. */
    @Test
    public void skipClosesTheIntro() {
        AppHost.prepare();
        AppHost.freshBackend();
        Activity screen = AppHost.launch(new Intent(AppHost.app(), IntroScreen.class));
        screen.findViewById(R.id.btnSkip).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Maintenance "true" in the config wins over everything else. */
    @Test
    public void maintenanceOpensTheMaintenanceScreen() {
        AppHost.prepare();
        AppHost.freshBackend();
        store("PATCH", "confiq/1", "{\"value\":\"true\"}");
        store("PATCH", "confiq/2", "{\"value\":\"27\"}");
        Intent next = start();
        assertEquals(Maintenance.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /** A version code above the installed one (26) opens the update screen. */
    @Test
    public void higherVersionCodeOpensCheckVersion() {
        AppHost.prepare();
        AppHost.freshBackend();
        store("PATCH", "confiq/2", "{\"value\":\"27\"}");
        assertEquals(CheckVersion.class.getName(), start().getComponent().getClassName());
        assertTrue(VariableManager.INSTANCE.getToupdate());
        VariableManager.INSTANCE.setToupdate(false);
    }

    /** A saved session goes to Main, the customer taken from it. */
    @Test
    public void savedSessionOpensMain() {
        AppHost.prepare();
        AppHost.freshBackend();
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang", true, "pel-budi", "budi@example.com", "", "Laki-laki",
                "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
        assertEquals("pel-budi", VariableManager.INSTANCE.getPelID());
        assertEquals("Budi Santoso", VariableManager.INSTANCE.getPelNama());
    }

    /** Backend unreachable: the real Remote Config's fetch fails here too, and the start goes on to login once. */
    @Test
    public void unreachableBackendFallsBackToRemoteConfigAndGoesOn() {
        AppHost.prepare();
        AppHost.freshBackend();
        String url = System.getProperty("vellefen.api.url");
        System.setProperty("vellefen.api.url", "http://127.0.0.1:1/");
        try {
            assertEquals(IntroScreen.class.getName(), start().getComponent().getClassName());
            assertEquals(LoginActivity.class.getName(), nextScreen(1000).getComponent().getClassName());
            assertNull(nextScreen(6000));
        } finally {
            System.setProperty("vellefen.api.url", url);
        }
    }

    /** Starts the app from its launcher activity, allows what it asks and answers the screen it opens. */
    private static Intent start() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        return nextScreen(20000);
    }

    /** Lets the screen draw its frames for a while, which moves a pager's scroll and the dots. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            AppHost.run(100);
            root.draw(new Canvas(bitmap));
        }
    }
}

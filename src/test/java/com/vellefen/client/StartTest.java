package com.vellefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReadsTheConfigAndOpensLogin() {
        AppHost.prepare();
        AppHost.freshBackend();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        List<String> screens = new ArrayList<>();
        Activity last = AppHost.follow(splash, 8000, screens);
        assertEquals(screens.toString(), LoginActivity.class, last.getClass());
        assertTrue(VariableManager.INSTANCE.getConfiq().size() >= 10);
    }
}

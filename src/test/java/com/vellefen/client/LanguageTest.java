/*
 * Checks, under Robolectric and against the stub backend, that a language choice changes both the
 * stored setting and the texts on screen. Each test reaches the login screen the way the app
 * starts, through start(), and reaches Settings through MenuSupport's list, through settings().
 * The first test switches to English on the login screen and then back to Indonesian in Settings,
 * where a confirm dialog leads to a SplashScreen restart that clears the task and lands on login
 * in Indonesian. The second test taps the language already in use on both screens and expects no
 * new screen and no dialog.
 */
package com.vellefen.client;

import static com.vellefen.client.AppHost.nextScreen;
import static com.vellefen.client.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.view.akun.MenuSupport;
import com.vellefen.client.view.akun.SettingActivity;
import com.vellefen.client.view.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J7: the language chosen on the login screen and in Settings. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** What a test changed in the backend does not reach the next one. */
    @After
    public void seedAgain() {
        // freshBackend stops the backend that AppHost keeps and starts a new one from the seed
        // data.
        AppHost.freshBackend();
    }

    @Test
    public void changesTheLanguageOnTheLoginScreenAndInSettings() {
        AppHost.prepare();
        // prepare starts a backend only when none is kept, so this call replaces any backend left
        // by an earlier class with a seed-only one.
        AppHost.freshBackend();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start()).setup();
        // Indonesian is asserted before any tap, so the English tap below has a visible change to
        // check.
        assertEquals("Masuk dengan No. HP", text(login.get(), R.id.viewNomorTelepon));
        login.get().findViewById(R.id.btnEnglish).performClick();
        AppHost.run(500);
        assertEquals("en", LocaleHelper.INSTANCE.getSelectedLang(AppHost.app()));
        assertEquals("Log in with Phone Number", text(login.get(), R.id.viewNomorTelepon));

        SettingActivity settings = settings();
        assertEquals("Change Language", ((androidx.appcompat.widget.Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        settings.findViewById(R.id.btnIndo).performClick();
        assertEquals("Change the language to Indonesian ?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // nextScreen skips intents that have no component, so the system's permission dialog is
        // not mistaken for the restart.
        Intent restart = nextScreen(1000);
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // The mask check passes only when the FLAG_ACTIVITY_CLEAR_TASK bit is set on the restart
        // intent.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("id", LocaleHelper.INSTANCE.getSelectedLang(AppHost.app()));
        // The restart intent is launched as the system would launch it, and 20 s covers the
        // splash's path up to the login intent.
        Activity splash = AppHost.launch(restart);
        AppHost.grantPermissions(splash);
        assertEquals("Masuk dengan No. HP", text(AppHost.launch(nextScreen(20000)), R.id.viewNomorTelepon));
    }

    /** Tapping the language already in use changes nothing, on either screen. */
    @Test
    public void theLanguageInUseIsNotChosenAgain() {
        AppHost.prepare();
        AppHost.freshBackend();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start()).setup();
        LoginActivity first = login.get();
        first.findViewById(R.id.btnIndonesia).performClick();
        AppHost.run(500);
        // The same instance, still alive, shows that tapping the current language restarted
        // nothing.
        assertEquals(first, login.get());
        assertFalse(first.isDestroyed());
        settings().findViewById(R.id.btnIndo).performClick();
        // ShadowDialog reports the latest dialog shown in this test, so null means Settings asked
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("id", LocaleHelper.INSTANCE.getSelectedLang(AppHost.app()));
    }

    /** The app started (not for the first time); the login screen's intent. */
    private static Intent start() {
        new SessionManager(AppHost.app()).createFirstLoad();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        // The intent is returned without being launched, so the caller can build the login screen
        // with its own ActivityController.
        return nextScreen(20000);
    }

    /** Settings (as Main's menu opens it), then its second row, "change language". */
    private static SettingActivity settings() {
        Activity menu = AppHost.launch(new Intent(AppHost.app(), MenuSupport.class));
        ListView rows = menu.findViewById(R.id.listView);
        // The child at index 1 is passed with position 1 and id 1, as a tap on the second row
        // reports them, so the list must already hold that child.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        return (SettingActivity) AppHost.launch(nextScreen(1000));
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }
}

/*
 * Checks that SessionManager keeps the login and the first-load flag outside any one instance, so
 * a new instance reads what an earlier one wrote until hapusLogin clears it. Also checks that
 * LocaleHelper remembers the chosen language and applies it to both the default Locale and the
 * app's resource configuration.
 */
package com.vellefen.client.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionAndLocaleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginIsKeptUntilLoggedOut() {
        SessionManager session = new SessionManager(context);
        // A fresh app state is signed out and still on its first load.
        assertFalse(session.isLogin());
        assertTrue(session.isFirstLoad());
        // After this call, isFirstLoad reads false.
        session.createFirstLoad();
        session.createLogin("Jl. Melati 1", true, "doc1", "budi@example.com", "x", "L", "+628123",
                "106.8", "-6.2", "Budi", "uid1", "");
        // A new instance sees the saved values, so they are persisted rather than held in the
        // object.
        SessionManager again = new SessionManager(context);
        assertTrue(again.isLogin());
        assertFalse(again.isFirstLoad());
        HashMap<String, Object> login = again.getLogin();
        assertEquals("doc1", login.get("user_docid"));
        assertEquals("Budi", login.get("user_nama"));
        // The "user_langitude" key holds the eighth argument of createLogin.
        assertEquals("106.8", login.get("user_langitude"));
        assertEquals(true, login.get("user_data_aktif"));
        again.hapusLogin();
        assertFalse(new SessionManager(context).isLogin());
        // After logout, the name reads as an empty string, not null.
        assertEquals("", new SessionManager(context).getLogin().get("user_nama"));
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        LocaleHelper locale = LocaleHelper.INSTANCE;
        // With no choice saved, the language is "id".
        assertEquals("id", locale.getSelectedLang(context));
        locale.setSelectedLang(context, "en");
        assertEquals("en", locale.getSelectedLang(context));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        locale.setSelectedLang(context, "id");
        // setLocale applies the stored "id", so the Indonesian language name is shown in
        // Indonesian.
        locale.setLocale(context);
        assertEquals("Indonesia", Locale.getDefault().getDisplayLanguage());
    }
}

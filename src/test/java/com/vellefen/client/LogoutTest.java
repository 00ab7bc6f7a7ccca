/*
 * Signs a customer in by SMS code against the stub backend and then logs out from MainActivity's
 * menu. The app starts through the splash to login, and the code is read from what the Firebase
 * Auth stub logged. After the confirm dialog the test expects LoginActivity with a cleared task,
 * no signed-in user and a cleared session.
 */
package com.vellefen.client;

import static com.vellefen.client.AppHost.nextScreen;
import static com.vellefen.client.AppHost.smsCode;
import static com.vellefen.client.AppHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.view.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: signed in by SMS code, then "Logout" from Main's menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /** What a test changed in the backend does not reach the next one. */
    @After
    public void seedAgain() {
        AppHost.freshBackend();
    }

    @Test
    public void logOutSignsOutClearsTheSessionAndShowsLogin() {
        AppHost.prepare();
        AppHost.freshBackend();
        // The config document is changed before the splash is built, so the app reads the new
        // value from its start; the @After reseed restores it.
        store("PATCH", "confiq/7", "{\"value\":\"false\"}");
        new SessionManager(AppHost.app()).createFirstLoad();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        Activity login = AppHost.launch(nextScreen(20000));
        // The number is typed as 81234567890 but its code is looked up under +6281234567890, so
        // the app is expected to send it with +62 in front.
        login.findViewById(R.id.viewNomorTelepon).performClick();
        ((EditText) login.findViewById(R.id.txttelp)).setText("81234567890");
        login.findViewById(R.id.btnlogin).performClick();
        // Two seconds let the requested code reach the log that smsCode scans; it keeps the last
        // matching entry and takes its final six characters.
        AppHost.run(2000);
        ((EditText) login.findViewById(R.id.txtkode)).setText(smsCode("+6281234567890"));
        login.findViewById(R.id.btnkode).performClick();
        // MainActivity must be started within 5 s of submitting the code.
        Activity main = AppHost.launch(nextScreen(5000));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        shadowOf(main).clickMenuItem(R.id.quit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent shown = nextScreen(1000);
        assertEquals(LoginActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(new SessionManager(AppHost.app()).isLogin());
        // After logout the session keeps user_docid as an empty string rather than dropping the
        // key.
        assertEquals("", new SessionManager(AppHost.app()).getLogin().get("user_docid"));
    }
}

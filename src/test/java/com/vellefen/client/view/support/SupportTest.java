/*
 * Exercises the support screens against the in-process test backend. It covers the maintenance
 * screen reached through the splash flow and its WhatsApp contact button. It also covers
 * CheckVersion's update check when there is no newer version, when the backend is unreachable and
 * when it answers with an error, and the screen's display of an update already kept in the
 * session. Tests that stop the backend or redirect the API URL put it back in a finally block,
 * since both are shared with later tests. install registers a package with Robolectric's package
 * manager so the contact button can find a WhatsApp app.
 */
package com.vellefen.client.view.support;

import static com.vellefen.client.AppHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.vellefen.client.AppHost;
import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * Expected data URI of the contact intent; both contact tests compare against it, whichever
     * WhatsApp package is installed.
     */
    private static final String WHATSAPP = "https://api.whatsapp.com/send?phone=620000000000";

    @Test
    public void maintenanceFromConfigAndItsContactButton() {
        AppHost.prepare();
        AppHost.freshBackend();
        // A config document with the maintenance flag set to true, written before the splash
        // screen reads the configuration.
        store("PUT", "confiq/1", "{\"type\":\"system\",\"key\":\"maintenance\",\"value\":\"true\"}");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With permissions granted the splash proceeds. follow then tracks started screens for up
        // to 8000 ms and collects their names in screens, used as the failure message.
        AppHost.grantPermissions(splash);
        List<String> screens = new ArrayList<>();
        Activity maintenance = AppHost.follow(splash, 8000, screens);
        assertEquals(screens.toString(), Maintenance.class, maintenance.getClass());
        maintenance.findViewById(R.id.btnContact).performClick();
        // With no WhatsApp package installed the tap only shows a toast and starts nothing.
        assertEquals("Whatsapp is not installed on your device", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(0));
        install("com.whatsapp");
        maintenance.findViewById(R.id.btnContact).performClick();
        assertEquals(WHATSAPP, AppHost.nextStarted(0).getDataString());
    }

    @Test
    public void contactOpensWhatsAppBusinessToo() {
        AppHost.prepare();
        // Only the business package is installed, so the button must accept it as well as the
        // plain one.
        install("com.whatsapp.w4b");
        Activity maintenance = AppHost.launch(new Intent(AppHost.app(), Maintenance.class));
        maintenance.findViewById(R.id.btnContact).performClick();
        assertEquals(WHATSAPP, AppHost.nextStarted(0).getDataString());
    }

    @Test
    public void checkWithoutNewerVersionSaysSo() {
        AppHost.prepare();
        AppHost.freshBackend();
        // toupdate false so the screen starts without a pending update.
        VariableManager.INSTANCE.setToupdate(false);
        CheckVersion about = (CheckVersion) AppHost.launch(new Intent(AppHost.app(), CheckVersion.class));
        about.findViewById(R.id.btnCheck).performClick();
        AppHost.run(2000);
        assertEquals("No Update Available", ShadowToast.getTextOfLatestToast());
        // The progress dialog opened by the check must be dismissed, and both the update panel and
        // the session flag stay off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, about.findViewById(R.id.viewButton).getVisibility());
        assertFalse(new SessionManager(about).isUpdate());
    }

    @Test
    public void checkThatCannotReachTheBackendClosesItsDialog() {
        AppHost.prepare();
        // Stopping the newly started backend makes the request fail at the connection.
        AppHost.freshBackend().stop();
        VariableManager.INSTANCE.setToupdate(false);
        try {
            CheckVersion about = (CheckVersion) AppHost.launch(new Intent(AppHost.app(), CheckVersion.class));
            about.findViewById(R.id.btnCheck).performClick();
            AppHost.run(3000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHost.freshBackend();
        }
    }

    @Test
    public void checkAnsweredWithAnErrorClosesItsDialog() throws Exception {
        AppHost.prepare();
        VariableManager.INSTANCE.setToupdate(false);
        // A server that answers every request with 503, as a backend does while it is down for a moment.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            // A response length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        // The app reads its API base URL from this system property, so it is saved here and
        // restored afterwards for the tests that follow.
        String url = System.getProperty("vellefen.api.url");
        System.setProperty("vellefen.api.url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        try {
            CheckVersion about = (CheckVersion) AppHost.launch(new Intent(AppHost.app(), CheckVersion.class));
            about.findViewById(R.id.btnCheck).performClick();
            AppHost.run(2000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("vellefen.api.url", url);
            busy.stop(0);
        }
    }

    @Test
    public void updateFoundEarlierIsShownFromTheSession() {
        AppHost.prepare();
        VariableManager.INSTANCE.setToupdate(false);
        // An update kept in the session beforehand; the screen shows it on launch without any
        // check.
        new SessionManager(AppHost.app()).createUpdatean("27", "2.3.0", "<p>Baru</p>");
        CheckVersion about = (CheckVersion) AppHost.launch(new Intent(AppHost.app(), CheckVersion.class));
        assertEquals("Update 2.3.0", ((TextView) about.findViewById(R.id.txtversibaru)).getText().toString());
        // The change log is HTML rendered to text; trim absorbs the whitespace the rendering can
        // leave around the paragraph.
        assertEquals("Baru", ((TextView) about.findViewById(R.id.txtlogs)).getText().toString().trim());
        assertEquals(View.VISIBLE, about.findViewById(R.id.viewButton).getVisibility());
    }

    private static void install(String packageName) {
        // A PackageInfo carrying only the package name is enough for the package manager to report
        // that app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }
}

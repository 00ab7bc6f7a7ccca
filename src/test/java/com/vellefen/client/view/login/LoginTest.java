/*
 * Robolectric tests that drive the sign-in, registration and forgotten-password screens by real
 * clicks, starting from the splash screen, and then check toasts, dialogs, the next started
 * screen, the saved session and the backend's stored customer documents. Each test calls
 * AppHost.prepare and freshBackend, then start() to reach LoginActivity. The helpers type into
 * fields, click, and run the loop for a fixed time before reading the latest toast or dialog text.
 * Codes are read from the backend's outbox record (lastCode) or from smsCode, and other() derives
 * a wrong one. Tests that change system properties or VariableManager flags restore them before
 * they end.
 */
package com.vellefen.client.view.login;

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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.client.AppHost;
import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in (J3 e-mail, J4 phone), registering (J5) and resetting a forgotten password (J6). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * EMAIL and PHONE both resolve to the seeded customer pel-budi, as the login tests assert.
     */
    private static final String EMAIL = "budi@example.com";
    private static final String PHONE = "81234567890";
    /**
     * Meets every input rule checked in emailLoginChecksItsInput: at least 8 characters, an
     * upper-case letter and digits.
     */
    private static final String PASSWORD = "Rahasia123";

    /** What a test changed in the backend does not reach the next one. */
    @After
    public void seedAgain() {
        // Runs after every test, so a PATCH or a new customer from one test is gone before the
        // next one seeds its own changes.
        AppHost.freshBackend();
    }

    /** J3 */
    @Test
    public void logsInWithEmailAndPassword() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Stores PASSWORD encrypted with EMAIL as key, the same form that decrypt reverses in
        // registersWithAnEmailedCode.
        store("PATCH", "pelanggan/pel-budi", "{\"password\":\"" + FunctionManager.Companion.encrypt(PASSWORD, EMAIL) + "\"}");
        LoginActivity login = start();
        emailLogin(login, EMAIL, PASSWORD);
        // A successful login must start MainActivity and finish the login screen.
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("pel-budi", session("user_docid"));
        assertEquals("Budi Santoso", VariableManager.INSTANCE.getPelNama());
        // The plain password must not be kept in the "VellefenClient" preferences after login.
        assertFalse(AppHost.app().getSharedPreferences("VellefenClient", 0).contains("user_password"));
    }

    @Test
    public void emailLoginChecksItsInput() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // All five attempts use the same screen, and each weakens one thing: empty e-mail, then
        // empty password, then "Rahas1a" with only 7 characters, then no upper case, then no
        // digit.
        assertEquals("Masukkan Email", emailLogin(login, "", ""));
        assertEquals("Masukkan Kata Sandi", emailLogin(login, EMAIL, ""));
        assertEquals("Minimal karakter 8", emailLogin(login, EMAIL, "Rahas1a"));
        assertEquals("Kata sandi harus mengandung huruf besar", emailLogin(login, EMAIL, "rahasia123"));
        assertEquals("Kata sandi harus mengandung angka", emailLogin(login, EMAIL, "RahasiaKu"));
        // Every refusal happens without any dialog being opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        store("PATCH", "pelanggan/pel-budi", "{\"password\":\"" + FunctionManager.Companion.encrypt(PASSWORD, EMAIL) + "\"}");
        LoginActivity login = start();
        // "Rahasia124" passes the input rules and differs from the stored password by one digit,
        // so it is refused only on comparison.
        assertEquals(login.getString(R.string.password_salah), emailLogin(login, EMAIL, "Rahasia124"));
        assertEquals(login.getString(R.string.Nohp_belum_terdaftar), emailLogin(login, "siapa@example.com", PASSWORD));
        // nextScreen(0) gives null when nothing was started, and no session may be saved.
        assertNull(nextScreen(0));
        assertFalse(new SessionManager(login).isLogin());
    }

    /** J4, otp_wa "true": the code comes by WhatsApp from the backend. */
    @Test
    public void logsInWithPhoneByWhatsAppCode() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        phoneLogin(login, PHONE);
        // contKode, the code entry, is shown only after the number is accepted.
        assertEquals(View.VISIBLE, login.findViewById(R.id.contKode).getVisibility());
        // The number is sent with the +62 prefix put before PHONE, while lastCode below is keyed
        // without the plus.
        assertTrue(lastSent().startsWith("WhatsApp to +62" + PHONE));
        type(login, R.id.txtkode, AppHost.backend().lastCode("62" + PHONE));
        login.findViewById(R.id.btnkode).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
        assertEquals("pel-budi", session("user_docid"));
    }

    /** J4, otp_wa "false": the code comes by SMS through Auth. */
    @Test
    public void logsInWithPhoneBySmsCode() {
        AppHost.prepare();
        AppHost.freshBackend();
        // Per the doc comment, confiq/7 holds otp_wa; "false" switches the code to SMS through
        // FirebaseAuth.
        store("PATCH", "confiq/7", "{\"value\":\"false\"}");
        LoginActivity login = start();
        phoneLogin(login, PHONE);
        type(login, R.id.txtkode, smsCode("+62" + PHONE));
        login.findViewById(R.id.btnkode).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("pel-budi", session("user_docid"));
        // Signs out so that no later test starts with an Auth user.
        FirebaseAuth.getInstance().signOut();
    }

    /** An expired code is refused; resend sends a new one by WhatsApp again (not by SMS), and that one works. */
    @Test
    public void expiredWhatsAppCodeIsRefusedAndResendSendsANewOne() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // A zero lifetime makes the code sent by this phoneLogin expire at once; the property is
        // cleared in finally, so the resent code gets a normal lifetime.
        System.setProperty("backend.code.ttl.seconds", "0");
        try {
            phoneLogin(login, PHONE);
        } finally {
            System.clearProperty("backend.code.ttl.seconds");
        }
        assertEquals("Kode OTP Kadaluarsa", verify(login, AppHost.backend().lastCode("62" + PHONE)));
        ShadowDialog.getLatestDialog().dismiss();
        // Counts the outbox before resend, so exactly one new message must follow the click.
        int sent = AppHost.backend().outbox().size();
        login.findViewById(R.id.resend).performClick();
        AppHost.run(1500);
        assertEquals(sent + 1, AppHost.backend().outbox().size());
        assertTrue(lastSent().startsWith("WhatsApp to +62" + PHONE));
        // The newest code from lastCode completes the login.
        verify(login, AppHost.backend().lastCode("62" + PHONE));
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        store("PATCH", "confiq/7", "{\"value\":\"false\"}");
        LoginActivity login = start();
        phoneLogin(login, PHONE);
        // other() keeps the six-digit form but changes the value, so only the comparison can
        // refuse it.
        assertEquals("Kode OTP Tidak Valid", verify(login, other(smsCode("+62" + PHONE))));
        assertNull(nextScreen(0));
    }

    /** The store can't be reached: the lookups of sign-in, registration and reset say so. */
    @Test
    public void lookupsWhileOfflineShowAnError() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        login.findViewById(R.id.btnRegister).performClick();
        // The register screen is opened before going offline, so that one offline block can try
        // all four lookups.
        RegisterActivity register = (RegisterActivity) AppHost.launch(nextScreen(1000));
        String error = login.getString(R.string.terjadi_kesalahan);
        String url = System.getProperty("vellefen.api.url");
        System.setProperty("vellefen.api.url", "http://127.0.0.1:1/");
        try {
            assertEquals(error, emailLogin(login, EMAIL, PASSWORD));
            // After a failed lookup, the progress dialog must be closed again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(error, phoneLogin(login, PHONE));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, login.findViewById(R.id.contKode).getVisibility());
            fill(register, "Sari Dewi", "81298765432", "sari@example.com", "Bersih2024");
            AppHost.run(1500);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // A failed registration lookup must leave the form open.
            assertFalse(register.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            View sheet = forgotPassword(login, EMAIL);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // The reset sheet must not show its code entry after a failed lookup.
            assertEquals(View.GONE, sheet.findViewById(R.id.contKode).getVisibility());
        } finally {
            System.setProperty("vellefen.api.url", url);
        }
    }

    @Test
    public void registrationThatCannotBeSavedShowsAnError() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        register(login, "Sari Dewi", "81298765432", "sari@example.com", "Bersih2024");
        type(login, R.id.txtkode, AppHost.backend().lastCode("sari@example.com"));
        // The URL is switched between the click and the run, so the code is typed and submitted
        // normally and only what runs afterwards meets the failing address.
        String url = System.getProperty("vellefen.api.url");
        login.findViewById(R.id.btnkode).performClick();
        System.setProperty("vellefen.api.url", "http://127.0.0.1:1/");
        try {
            AppHost.run(1500);
        } finally {
            System.setProperty("vellefen.api.url", url);
        }
        assertEquals(login.getString(R.string.terjadi_kesalahan), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(0));
        // Clears the shared register flag, which registersWithAnEmailedCode expects to be false.
        VariableManager.INSTANCE.setRegister(false);
    }

    @Test
    public void wrongWhatsAppCodeIsRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        phoneLogin(login, PHONE);
        assertEquals("Kode OTP Tidak Valid", verify(login, other(AppHost.backend().lastCode("62" + PHONE))));
        assertNull(nextScreen(0));
    }

    @Test
    public void placeholderAndUnknownNumbersAreRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // "8000000000" is refused as a wrong number and "81111111111" as not registered; neither
        // opens code entry.
        assertEquals("Wrong phone number!", phoneLogin(login, "8000000000"));
        assertEquals(login.getString(R.string.Nohp_belum_terdaftar), phoneLogin(login, "81111111111"));
        assertEquals(View.GONE, login.findViewById(R.id.contKode).getVisibility());
    }

    /** J5 */
    @Test
    public void registersWithAnEmailedCode() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // register() hands the form's result back to the login screen, which then mails the code,
        // so verification happens on login, not on the form.
        RegisterActivity register = register(login, "Sari Dewi", "81298765432", "sari@example.com", "Bersih2024");
        assertTrue(register.isFinishing());
        assertTrue(lastSent().startsWith("Mail to sari@example.com"));
        verify(login, AppHost.backend().lastCode("sari@example.com"));
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
        JsonObject customer = customer("sari@example.com");
        JsonObject data = customer.getAsJsonObject("data");
        assertEquals("Sari Dewi", data.get("nama").getAsString());
        // The phone number is stored with +62 put before the typed digits.
        assertEquals("+6281298765432", data.get("hp").getAsString());
        // The password is stored encrypted with the e-mail as key.
        assertEquals("Bersih2024", FunctionManager.Companion.decrypt(data.get("password").getAsString(), "sari@example.com"));
        // The session holds the new customer's document id.
        assertEquals(customer.get("id").getAsString(), session("user_docid"));
        assertFalse(VariableManager.INSTANCE.isRegister());
    }

    @Test
    public void registerFormChecksItsFields() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        login.findViewById(R.id.btnRegister).performClick();
        RegisterActivity register = (RegisterActivity) AppHost.launch(nextScreen(1000));
        // Each case blanks or weakens exactly one field and reads that field's error; the length
        // message here differs from the one on the login screen.
        assertEquals(register.getString(R.string.masukkan_nama), formError(register, R.id.txtnama, "", "81298765432", "sari@example.com", "Bersih2024"));
        assertEquals(register.getString(R.string.masukkan_notelp), formError(register, R.id.txthp, "Sari", "", "sari@example.com", "Bersih2024"));
        assertEquals(register.getString(R.string.masukkan_email), formError(register, R.id.txtemail, "Sari", "81298765432", "", "Bersih2024"));
        // "Bersih1" has 7 characters.
        assertEquals("min 8 karakter", formError(register, R.id.txtpassword, "Sari", "81298765432", "sari@example.com", "Bersih1"));
        assertEquals("Kata sandi harus mengandung huruf besar", formError(register, R.id.txtpassword, "Sari", "81298765432", "sari@example.com", "bersih2024"));
        assertEquals("Kata sandi harus mengandung angka", formError(register, R.id.txtpassword, "Sari", "81298765432", "sari@example.com", "BersihSekali"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void takenEmailOrPhoneIsRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // EMAIL already belongs to the seeded customer, so the form stays open for the second
        // attempt.
        RegisterActivity register = register(login, "Budi", "81298765432", EMAIL, "Bersih2024");
        assertEquals(register.getString(R.string.gunakan_email_lain), ShadowToast.getTextOfLatestToast());
        // Same open form with a fresh e-mail but PHONE, which is taken.
        fill(register, "Budi", PHONE, "budi2@example.com", "Bersih2024");
        AppHost.run(2000);
        assertEquals(register.getString(R.string.gunakan_nomor_lain), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(VariableManager.INSTANCE.isRegister());
    }

    /** The e-mailed code: an expired one and a wrong one are refused; resend mails a new code. */
    @Test
    public void expiredOrWrongEmailCodeIsRefused() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // Only the first mailed code gets a zero lifetime; the resent one does not.
        System.setProperty("backend.code.ttl.seconds", "0");
        try {
            register(login, "Sari Dewi", "81298765432", "sari@example.com", "Bersih2024");
        } finally {
            System.clearProperty("backend.code.ttl.seconds");
        }
        verify(login, AppHost.backend().lastCode("sari@example.com"));
        // Unlike the phone flow, the e-mailed code's errors are read from a toast; the dialog text
        // from verify is ignored.
        assertEquals("Kode Sudah Kadaluwarsa", ShadowToast.getTextOfLatestToast());
        int sent = AppHost.backend().outbox().size();
        login.findViewById(R.id.resend).performClick();
        AppHost.run(1500);
        assertEquals(sent + 1, AppHost.backend().outbox().size());
        assertTrue(lastSent().startsWith("Mail to sari@example.com"));
        // A wrong code, derived from the resent one, is refused too.
        verify(login, other(AppHost.backend().lastCode("sari@example.com")));
        assertEquals("Kode Salah", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(0));
        // Registration did not finish, so the shared flag is cleared by hand.
        VariableManager.INSTANCE.setRegister(false);
    }

    /** J6: the code mailed and checked in LupaPassword, the new password stored encrypted, and signing in with it. */
    @Test
    public void resetsAForgottenPasswordWithAnEmailedCode() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        View sheet = forgotPassword(login, EMAIL);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.contKode).getVisibility());
        type(sheet, R.id.txtkode, AppHost.backend().lastCode(EMAIL));
        sheet.findViewById(R.id.btnkode).performClick();
        // The password reset screen is RegisterActivity, started after the code is accepted.
        RegisterActivity reset = (RegisterActivity) AppHost.launch(nextScreen(5000));
        type(reset, R.id.txtpassword, "Baru2025x");
        type(reset, R.id.txtpassword2, "Baru2025x");
        reset.findViewById(R.id.btnSimpan).performClick();
        // The first confirm answers the dialog raised by save; the second, after the run, closes
        // the success dialog.
        confirm();
        AppHost.run(2000);
        assertEquals(reset.getString(R.string.berhasil_update), dialogText());
        confirm();
        assertEquals(reset.getString(R.string.sign_new_pwd), ShadowToast.getTextOfLatestToast());
        String stored = customer(EMAIL).getAsJsonObject("data").get("password").getAsString();
        // The new password is stored encrypted with the e-mail as key.
        assertEquals("Baru2025x", FunctionManager.Companion.decrypt(stored, EMAIL));
        // After the reset, the login screen is started again and accepts the new password.
        LoginActivity again = (LoginActivity) AppHost.launch(nextScreen(1000));
        emailLogin(again, EMAIL, "Baru2025x");
        assertEquals(MainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
    }

    /** Resend mails a new code once the countdown is over; the sheet closed while it counts down is no more touched. */
    @Test
    public void resetSheetResendsAfterTheCountdownAndClosesWhileItRuns() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        View sheet = forgotPassword(login, EMAIL);
        int sent = AppHost.backend().outbox().size();
        // Moves the main looper clock 91 seconds, past the countdown, after which the resend label
        // reads kirim_ulang.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(login.getString(R.string.kirim_ulang), AppHost.text(sheet, R.id.resend2));
        sheet.findViewById(R.id.resend2).performClick();
        AppHost.run(1500);
        assertEquals(sent + 1, AppHost.backend().outbox().size());
        assertTrue(lastSent().startsWith("Mail to " + EMAIL));
        sheet.findViewById(R.id.btnclose).performClick();
        // Closing the sheet asks for confirmation first.
        confirm();
        AppHost.run(500);
        assertTrue(login.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LupaPassword));
        // Advances past another countdown after the sheet is gone; the test passes only if no
        // pending callback fails on the closed sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
    }

    @Test
    public void resetRefusesUnknownEmailWrongCodeAndUnequalPasswords() {
        AppHost.prepare();
        AppHost.freshBackend();
        LoginActivity login = start();
        // With an unknown address, the sheet shows the not-registered toast and keeps the code
        // entry hidden.
        View sheet = forgotPassword(login, "siapa@example.com");
        assertEquals(login.getString(R.string.Nohp_belum_terdaftar), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sheet.findViewById(R.id.contKode).getVisibility());
        // forgotPassword finds the sheet that is already open and reuses it.
        sheet = forgotPassword(login, EMAIL);
        type(sheet, R.id.txtkode, other(AppHost.backend().lastCode(EMAIL)));
        sheet.findViewById(R.id.btnkode).performClick();
        AppHost.run(1500);
        assertEquals("Kode Salah", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.txtkode, AppHost.backend().lastCode(EMAIL));
        sheet.findViewById(R.id.btnkode).performClick();
        RegisterActivity reset = (RegisterActivity) AppHost.launch(nextScreen(5000));
        type(reset, R.id.txtpassword, "Baru2025x");
        type(reset, R.id.txtpassword2, "Baru2025y");
        reset.findViewById(R.id.btnSimpan).performClick();
        // Unequal passwords put an error on the second password field.
        assertEquals(reset.getString(R.string.sandi_harussama), ((EditText) reset.findViewById(R.id.txtpassword2)).getError().toString());
        // Clears the forgot-password flag left set by this unfinished reset.
        VariableManager.INSTANCE.setForgetPassword(false);
    }

    /** The app started as a person starts it (not for the first time), at its login screen. */
    private static LoginActivity start() {
        // Marks the first load as done, so the splash screen takes the path of a later start.
        new SessionManager(AppHost.app()).createFirstLoad();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        // Gives the splash screen up to 20000 ms to open the login screen.
        return (LoginActivity) AppHost.launch(nextScreen(20000));
    }

    /**
     * Returns the latest toast of the whole run, which is an earlier toast if this attempt shows
     * none.
     */
    private static String emailLogin(LoginActivity login, String email, String password) {
        type(login, R.id.txtusername, email);
        type(login, R.id.txtpasswordlogin, password);
        login.findViewById(R.id.btnUserLogin).performClick();
        AppHost.run(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String phoneLogin(LoginActivity login, String phone) {
        // Switches to phone mode only when its button is hidden, so a second call on the same
        // screen does not click the switch again.
        if (login.findViewById(R.id.btnlogin).getVisibility() != View.VISIBLE) {
            login.findViewById(R.id.viewNomorTelepon).performClick();
        }
        type(login, R.id.txttelp, phone);
        login.findViewById(R.id.btnlogin).performClick();
        AppHost.run(2000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the code and verifies it; what the latest dialog then says. */
    private static String verify(LoginActivity login, String code) {
        type(login, R.id.txtkode, code);
        login.findViewById(R.id.btnkode).performClick();
        // Returns the latest SweetAlert dialog's text, which the caller may ignore when errors
        // come as toasts.
        AppHost.run(1500);
        return dialogText();
    }

    /** From the login screen's "register" to the filled form saved; the login screen gets its result. */
    private static RegisterActivity register(LoginActivity login, String name, String phone, String email, String password) {
        login.findViewById(R.id.btnRegister).performClick();
        Intent request = nextScreen(1000);
        RegisterActivity register = (RegisterActivity) AppHost.launch(request);
        fill(register, name, phone, email, password);
        AppHost.run(2000);
        // The form's result is handed to the login screen through its shadow only when the form
        // finished; a refused form is returned open.
        if (register.isFinishing()) {
            shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            AppHost.run(1500);
        }
        return register;
    }

    private static void fill(RegisterActivity register, String name, String phone, String email, String password) {
        type(register, R.id.txtnama, name);
        type(register, R.id.txthp, phone);
        type(register, R.id.txtemail, email);
        type(register, R.id.txtpassword, password);
        register.findViewById(R.id.btnSimpan).performClick();
    }

    private static String formError(RegisterActivity register, int field, String name, String phone, String email, String password) {
        fill(register, name, phone, email, password);
        // String.valueOf yields "null" when the field has no error set.
        return String.valueOf(((EditText) register.findViewById(field)).getError());
    }

    /** Opens "forgot password" if it is not open yet and asks for a code for the address; the sheet. */
    private static View forgotPassword(LoginActivity login, String email) {
        LupaPassword sheet = null;
        // Keeps the last LupaPassword fragment found, or null if there is none.
        for (Object f : login.getSupportFragmentManager().getFragments()) {
            sheet = f instanceof LupaPassword ? (LupaPassword) f : sheet;
        }
        if (sheet == null) {
            login.findViewById(R.id.link_lupapassword).performClick();
            AppHost.run(500);
            // Calls itself once more, now finding the sheet that the click opened.
            return forgotPassword(login, email);
        }
        type(sheet.getView(), R.id.txtemail, email);
        sheet.getView().findViewById(R.id.btnkirimemail).performClick();
        AppHost.run(1500);
        return sheet.getView();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        // Throws if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Another code of the same form. */
    private static String other(String code) {
        // Adds one and wraps to six digits: "123456" gives "123457", and "999999" gives 1000000 %
        // 1000000 = 0, so "000000". The code must be numeric.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
    }

    private static String lastSent() {
        List<String> outbox = AppHost.backend().outbox();
        // The newest outbox entry; it fails when nothing was sent.
        return outbox.get(outbox.size() - 1);
    }

    private static Object session(String key) {
        return new SessionManager(AppHost.app()).getLogin().get(key);
    }

    /** The customer document with this e-mail in the backend's store. */
    private static JsonObject customer(String email) {
        // GET pelanggan returns an object whose "documents" array holds each customer with its
        // fields under "data".
        for (JsonElement doc : JsonParser.parseString(store("GET", "pelanggan", null)).getAsJsonObject().getAsJsonArray("documents")) {
            if (email.equals(doc.getAsJsonObject().getAsJsonObject("data").get("email").getAsString())) {
                return doc.getAsJsonObject();
            }
        }
        // Fails the test when no stored customer has this e-mail.
        throw new AssertionError("no customer " + email);
    }
}

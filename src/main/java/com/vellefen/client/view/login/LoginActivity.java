/*
 * Signs a customer in by one of three routes: email and password checked against a Firestore
 * "pelanggan" document, a phone number verified by a WhatsApp OTP from the app's REST API, or a
 * Firebase phone-auth SMS code. A registration started from here returns to onActivityResult and
 * is verified by an emailed code. The login handlers look the customer up, keep the match in
 * dataUser, switch the layout to the code panel and start a 90-second resend countdown. The verify
 * handlers then finish through openDasboard or signInWithPhoneAuthCredential, which write the
 * session and open MainActivity. The fields tipe, use_phone_auth, email and mVerificationId carry
 * the chosen channel from the login step to the verify and resend steps. VariableManager's
 * isRegister flag and its dataReg map decide whether a new customer document is created first.
 */
package com.vellefen.client.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.MainActivity;
import com.vellefen.client.R;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.UserModel;
import com.vellefen.client.model.confiqModel;
import com.vellefen.client.response.ResponseApi;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kotlin.collections.MapsKt;

public final class LoginActivity extends AppCompatActivity {
    /**
     * Created in onCreate from the application context; every successful route calls createLogin
     * on it before MainActivity is started.
     */
    SessionManager session;
    /**
     * Customer found by the email or phone lookup, with its Firestore document id set as docid.
     * The non-register branches of openDasboard and signInWithPhoneAuthCredential read it, so a
     * lookup must have run before them or they hit a null.
     */
    private UserModel dataUser;
    /**
     * Loading dialog from the email code check, kept so that openDasboard's Firestore failure
     * handler can dismiss it; it stays null until that check succeeds.
     */
    private SweetAlertDialog builder;
    /**
     * Code delivered with an instant phone verification, or "" when the credential carries none.
     */
    String code = "";
    /**
     * Set only by onCodeSent. It stays "" until Firebase reports an SMS was sent, and the SMS
     * verify path builds its credential from it.
     */
    String mVerificationId = "";
    private FirebaseAuth mAuth;
    private FirebaseFirestore firestoreDB;
    /**
     * The single resend countdown; startTimer cancels and replaces it, and it is null until the
     * first start.
     */
    private CountDownTimer countdown_timer;
    /**
     * Address behind the email login or the registration code; the email verify and resend steps
     * reuse it, and switching to phone mode resets it to "".
     */
    private String email = "";
    /**
     * Chosen by whichever login button was pressed last; onVerifyCodeClicked uses it to pick the
     * phone code path over the email code path.
     */
    private boolean use_phone_auth;
    /**
     * Channel of the pending code, "wa", "sms" or "email". It chooses the resend and verify route
     * and is upper-cased into the code label, so "email" shows as "EMAIL".
     */
    private String tipe = "wa";
    /**
     * Token from onCodeSent that lets Firebase resend to the same number; it is null before any
     * SMS was sent.
     */
    PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Replaced in onCreate by the device's default language name. The value "Indonesia" selects
     * which language button is dimmed and whether a language click recreates the activity.
     */
    private String bahasa = "Indonesia";
    /**
     * One callback set, shared by startPhoneNumberVerification and ResendVerification, so a resent
     * code reports back the same way as the first.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    // Both values are stored for later: the id for verifyPhoneNumberWithCode and
                    // the token for ResendVerification.
                    super.onCodeSent(verificationId, token);
                    mVerificationId = verificationId;
                    mResendToken = token;
                }

                // Runs when Firebase verifies the number without the user typing a code. It fills
                // the code box, restores the resend label, stops the countdown and signs in
                // straight away.
                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    // Instant verification delivers no SMS code
                    String smsCode = phoneAuthCredential.getSmsCode();
                    code = smsCode != null ? smsCode : "";
                    // The label and timer changes are posted to the UI thread.
                    runOnUiThread(() -> {
                        ((TextView) findViewById(R.id.resend)).setText(getString(R.string.kirim_ulang));
                        getCountdown_timer().cancel();
                    });
                    ((EditText) findViewById(R.id.txtkode)).setText(code);
                    signInWithPhoneAuthCredential(phoneAuthCredential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // Only a toast is shown. The code panel, countdown and any dialog are left as
                    // they are, so the user can resend.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            };
    /**
     * True for two seconds after a first back press; onBackPressed reads it to decide whether to
     * leave.
     */
    private boolean doubleBackToExitPressedOnce;
    public LoginActivity() {
        super();
    }

    /**
     * Stores the language through LocaleHelper, then recreates so that onCreate applies it again
     * and re-inflates the layout with the new strings.
     */
    public final void swall(String lang) {
        LocaleHelper.INSTANCE.setSelectedLang(this, lang);
        recreate();
    }

    /**
     * The old countdown is cancelled first so only one timer writes to the resend label. At 90000
     * ms with 1000 ms ticks, the label is refreshed roughly ninety times with
     * FunctionManager.countDown of the remaining milliseconds, then reset to the resend text on
     * finish.
     */
    private final void startTimer() {
        if (countdown_timer != null) countdown_timer.cancel();
        countdown_timer = new CountDownTimer(90000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long milis = millisUntilFinished;
                ((TextView) findViewById(R.id.resend)).setText(FunctionManager.Companion.countDown(milis));
            }

            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.resend)).setText(getString(R.string.kirim_ulang));
                countdown_timer.cancel();
            }
        }.start();
    }

    /**
     * Asks Firebase to text a code to the full international number, for example "+62" plus the
     * typed digits. The 90-second timeout matches the countdown, and the outcome arrives through
     * mCallbacks.
     */
    private final void startPhoneNumberVerification(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,
                90L,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
    }

    /**
     * Builds a credential from the stored verification id and the typed code, writes the code back
     * into the box, then signs in.
     */
    private final void verifyPhoneNumberWithCode(String verificationId, String code) {
        ((EditText) findViewById(R.id.txtkode)).setText(code);
        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * Shows a non-cancelable progress dialog and signs in to Firebase. On success with the
     * register flag set, a new customer document is created before the session. Without the flag,
     * the session comes from dataUser. On failure the same dialog is turned into a cancelable
     * error.
     */
    final void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        SweetAlertDialog dialog =
                new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        SweetAlertDialog sweetalert = dialog;
        sweetalert.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetalert.setContentText("Loading");
        sweetalert.setCancelable(false);
        sweetalert.show();

        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                ((EditText) findViewById(R.id.txttelp)).getText().toString();
                // Registration path: the new customer document is built from dataReg plus the
                // Firebase uid.
                if (VariableManager.INSTANCE.isRegister()) {
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    // With no current user the uid is null, and String.valueOf then stores the
                    // text "null".
                    String uid = currentUser != null ? currentUser.getUid() : null;
                    Map<String, Object> userData = new HashMap<>();
                    userData.put("nama", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "nama"));
                    userData.put("hp", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "hp"));
                    userData.put("latitude", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "latitude"));
                    userData.put("langitude", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "langitude"));
                    userData.put("uid", String.valueOf(uid));
                    userData.put("url_image", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "url_image"));
                    userData.put("gender", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "gender"));
                    userData.put("email", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "email"));
                    userData.put("alamat", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "alamat"));
                    userData.put("data_aktif", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "data_aktif"));
                    userData.put("from_customer", true);

                    // Firestore generates the document id, which becomes the docid saved in the
                    // session.
                    Task<DocumentReference> addTask = FirebaseFirestore.getInstance().collection("pelanggan").add(userData);
                    addTask.addOnSuccessListener(docref -> {
                        // Kotlin's getValue throws NoSuchElementException for a missing key. The
                        // casts need dataReg to hold Strings, and a Boolean under "data_aktif", or
                        // a ClassCastException follows.
                        session.createLogin((String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "alamat"),
                                (Boolean) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "data_aktif"),
                                docref.getId(),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "email"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "password"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "gender"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "hp"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "langitude"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "latitude"),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "nama"),
                                String.valueOf(uid),
                                (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "url_image"));
                        sweetalert.dismiss();
                        // The map is cleared and the flag dropped only after createLogin has read
                        // them, so a later login does not take the registration path again.
                        VariableManager.INSTANCE.getDataReg().clear();
                        VariableManager.INSTANCE.setRegister(false);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }).addOnFailureListener(e -> {
                        // A failed write leaves the user on this screen with only a toast; the
                        // Firebase sign-in itself has already succeeded.
                        sweetalert.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                    });
                } else {
                    session.createLogin(dataUser.getAlamat(), dataUser.getData_aktif(), dataUser.getDocid(),
                            dataUser.getEmail(), dataUser.getPassword(), dataUser.getGender(),
                            dataUser.getHp(), dataUser.getLangitude(), dataUser.getLatitude(), dataUser.getNama(),
                            dataUser.getUid(), dataUser.getUrl_image());
                    sweetalert.dismiss();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            } else {
                // The progress dialog becomes the error message. Invalid credentials, such as a
                // wrong code, get their own text; any other failure gets a generic one.
                sweetalert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                sweetalert.setContentText(task.getException() instanceof FirebaseAuthInvalidCredentialsException
                        ? "Kode OTP Tidak Valid" : "Terjadi Kesalahan Silahkan Coba Lagi");
                sweetalert.setCancelable(true);
                sweetalert.hideConfirmButton();
            }
        });
    }


    /**
     * Sends {"no": phone, "otp": code} to verifOTP behind a non-cancelable progress dialog. Status
     * 200 goes to openDasboard, 405 shows the expired-code message, any other status shows the
     * invalid-code message, and a network failure shows a generic error. Every non-200 outcome
     * also stops the countdown.
     */
    private final void verifWANumberWithCode(String phone, String code) throws JSONException {
        SweetAlertDialog dialog =
                new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        SweetAlertDialog sweetalert = dialog;
        sweetalert.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetalert.setContentText("Loading");
        sweetalert.setCancelable(false);
        sweetalert.show();
        JSONObject json = new JSONObject();
        json.put("no", phone);
        json.put("otp", code);
        GetAPI.Companion.call().verifOTP(json.toString()).enqueue(new Callback<ResponseApi>() {
            @Override
            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                if (response.code() == 200) {
                    openDasboard();
                } else if (response.code() == 405) {
                    countdown_timer.cancel();
                    sweetalert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetalert.setContentText("Kode OTP Kadaluarsa");
                    sweetalert.setCancelable(true);
                    sweetalert.hideConfirmButton();
                } else {
                    countdown_timer.cancel();
                    sweetalert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetalert.setContentText("Kode OTP Tidak Valid");
                    sweetalert.setCancelable(true);
                    sweetalert.hideConfirmButton();
                }
            }

            @Override
            public void onFailure(Call<ResponseApi> call, Throwable t) {
                Log.e("OTP", String.valueOf(t.getMessage()));
                countdown_timer.cancel();
                sweetalert.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                sweetalert.setContentText("Terjadi Kesalahan Silahkan Coba Lagi");
                sweetalert.setCancelable(true);
                sweetalert.hideConfirmButton();
            }
        });
    }

    /**
     * Asks the API to send a WhatsApp code to the number without a plus, for example "62812…".
     * Status 200 needs no action. 405 means the number is not registered: a fresh LoginActivity
     * replaces this one and a toast follows. Any other status, or a network failure, stops the
     * countdown.
     */
    private final void startWANumberVerification(String phone) {
        try {
            JSONObject json = new JSONObject();
            json.put("no", phone);
            json.put("app_name", "Demo App");
            GetAPI.Companion.call().getOTP(json.toString()).enqueue(new Callback<ResponseApi>() {
                @Override
                public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                    if (response.code() == 405) {
                        countdown_timer.cancel();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "Nomor Tidak Terdaftar", Toast.LENGTH_LONG).show();
                    } else if (response.code() != 200) {
                        countdown_timer.cancel();
                        ((TextView) findViewById(R.id.resend)).setText(getString(R.string.kirim_ulang));
                        Toast.makeText(getApplicationContext(), "Terjadi Kesalahan", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseApi> call, Throwable t) {
                    Log.e("OTP", String.valueOf(t.getMessage()));
                    countdown_timer.cancel();
                }
            });
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked throw so this method need not
            // declare it.
            throw rethrow(e);
        }
    }

    /**
     * Same request as startPhoneNumberVerification, but passes the resend token so Firebase sends
     * a new code to the same number; the token is null if onCodeSent never ran.
     */
    private final void ResendVerification(String phone, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone,
                90L,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                token);
    }

    /**
     * Request code 88 is the RegisterActivity launch from onRegisterClicked. Any other result code
     * is ignored, so the login form stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 88) {
            if (resultCode != RESULT_OK) {
                return;
            }

            MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "hp").toString();
            // Reads the registered email from dataReg, which throws if the key is absent. It is
            // stored in the email field because the later verify and resend steps reuse it.
            email = MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "email").toString();
            Log.e("cek email", email);
            // The mail request also starts the countdown; the login, register and language
            // controls are then hidden so only the code panel remains.
            sendMailVerification(email);
            ((LinearLayout) this.findViewById(R.id.contLogin)).setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.register)).setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.contKode)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.btnEnglish)).setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.btnIndonesia)).setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.btnSlash)).setVisibility(View.GONE);
        }
    }

    /**
     * Finishes a login after a WhatsApp code, a password or an email code has passed. With the
     * register flag, a new "pelanggan" document is built from dataReg with an empty uid and the
     * password included, and the session is written once it is stored. Otherwise the session and
     * VariableManager's customer fields are filled from dataUser.
     */
    final void openDasboard() {

        if (VariableManager.INSTANCE.isRegister()) {
            Log.e("run new register", "run new register");
            Map<String, Object> userData2 = new HashMap<>();

            userData2.put("nama", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "nama"));
            userData2.put("hp", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "hp"));
            userData2.put("latitude", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "latitude"));
            userData2.put("langitude", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "langitude"));
            userData2.put("uid", "");
            userData2.put("url_image", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "url_image"));
            userData2.put("gender", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "gender"));
            userData2.put("email", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "email"));
            userData2.put("password", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "password"));
            userData2.put("alamat", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "alamat"));
            userData2.put("data_aktif", MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "data_aktif"));
            userData2.put("from_customer", true);

            Task<DocumentReference> addTask = FirebaseFirestore.getInstance().collection("pelanggan").add(userData2);

            // Only on a successful write are the session saved and MainActivity opened, with the
            // generated document id and an empty uid.
            addTask.addOnSuccessListener(docref -> {
                session.createLogin((String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "alamat"),
                        (Boolean) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "data_aktif"),
                        docref.getId(),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "email"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "password"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "gender"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "hp"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "langitude"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "latitude"),
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "nama"),
                        "",
                        (String) MapsKt.getValue(VariableManager.INSTANCE.getDataReg(), "url_image")
                );
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Cleared after createLogin has already read every value, so starting MainActivity
                // first does not lose data.
                VariableManager.INSTANCE.getDataReg().clear();
                VariableManager.INSTANCE.setRegister(false);
                finish();
            }).addOnFailureListener(e -> {
                // the caller's loading dialog, kept in builder
                if (builder != null) builder.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            });

        } else {
            Log.e("run old client", "run old client");
            session.createLogin(dataUser.getAlamat(), dataUser.getData_aktif(), dataUser.getDocid(),
                    dataUser.getEmail(), dataUser.getPassword(), dataUser.getGender(),
                    dataUser.getHp(), dataUser.getLangitude(), dataUser.getLatitude(), dataUser.getNama(),
                    dataUser.getUid(), dataUser.getUrl_image());
            // Besides the session, the customer's fields are copied one by one into
            // VariableManager.
            VariableManager.INSTANCE.setPelID(dataUser.getDocid());
            VariableManager.INSTANCE.setPelNama(dataUser.getNama());
            VariableManager.INSTANCE.setPelHP(dataUser.getHp());
            VariableManager.INSTANCE.setPelMail(dataUser.getEmail());
            VariableManager.INSTANCE.setPelPassword(dataUser.getPassword());
            VariableManager.INSTANCE.setPelAlamat(dataUser.getAlamat());
            VariableManager.INSTANCE.setPelSex(dataUser.getGender());
            VariableManager.INSTANCE.setPelImage(dataUser.getUrl_image());
            VariableManager.INSTANCE.setPelLat(dataUser.getLatitude());
            VariableManager.INSTANCE.setPelLong(dataUser.getLangitude());
            VariableManager.INSTANCE.setPelUid(dataUser.getUid());

            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }

    /**
     * Posts the email, outlet name and logo string to forgetPassword so a code is mailed. The
     * response body is ignored and failures are only logged. The countdown starts as soon as the
     * call is queued, without waiting for the reply.
     */
    private final void sendMailVerification(String email) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("nama_outlet", "Demo App");
            json.put("logo_url", getString(R.string.logo));
            GetAPI.Companion.call().forgetPassword(json.toString()).enqueue(new Callback<ResponseApi>() {
                @Override
                public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                }

                @Override
                public void onFailure(Call<ResponseApi> call, Throwable t) {
                    Log.e("Forget Password", String.valueOf(t.getMessage()));
                }
            });
            startTimer();
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * The countdown is cancelled so its ticks stop writing to views once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (countdown_timer != null) countdown_timer.cancel();
        super.onDestroy();
    }

    /**
     * A first press only arms the flag and shows a toast. A second press within 2000 ms exits
     * through the default handling. For example, presses at 0 s and 1.5 s leave the screen, while
     * presses at 0 s and 2.5 s just show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.tekan2x), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(
                () -> doubleBackToExitPressedOnce = false,
                2000
        );
    }


    /**
     * The saved locale is applied before setContentView so the inflated layout uses its strings.
     * After that the listeners, Firebase instances and session are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_login);
        bahasa = Locale.getDefault().getDisplayLanguage();
        ((TextView) this.findViewById(R.id.btnIndonesia)).setOnClickListener(
                v -> onIndonesiaClicked()
        );

        ((TextView) this.findViewById(R.id.btnEnglish)).setOnClickListener(
                v -> onEnglishClicked()
        );
        // The language button that is not in use is dimmed to the secondary text color.
        if (bahasa.equals("Indonesia")) {
            ((TextView) this.findViewById(R.id.btnEnglish)).setTextColor(ContextCompat.getColor(this, R.color.text_secondary_black));
        } else {
            ((TextView) this.findViewById(R.id.btnIndonesia)).setTextColor(ContextCompat.getColor(this, R.color.text_secondary_black));
        }
        // From API 23 on, the status bar is set to white with dark icons, after
        // FunctionManager.setStatusBar has run.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        mAuth = FirebaseAuth.getInstance();
        firestoreDB = FirebaseFirestore.getInstance();


        session = new SessionManager(this.getApplicationContext());
        ((TextView) this.findViewById(R.id.btnRegister)).setOnClickListener(
                v -> onRegisterClicked()
        );

        ((TextView) this.findViewById(R.id.link_lupapassword)).setOnClickListener(
                v -> onForgotPasswordClicked()
        );

        ((MaterialButton) this.findViewById(R.id.btnUserLogin)).setOnClickListener(
                v -> onEmailLoginClicked()
        );

        ((MaterialButton) this.findViewById(R.id.btnlogin)).setOnClickListener(
                v -> onPhoneLoginClicked()
        );


        ((TextView) this.findViewById(R.id.resend)).setOnClickListener(
                v -> onResendClicked()
        );
        ((MaterialButton) this.findViewById(R.id.btnkode)).setOnClickListener(
                v -> onVerifyCodeClicked()
        );
        ((MaterialButton) this.findViewById(R.id.viewNomorTelepon)).setOnClickListener(
                v -> onToggleLoginModeClicked()
        );
    }

    /**
     * Recreates only when the current language is not already Indonesian, so a repeated tap does
     * nothing.
     */
    private void onIndonesiaClicked() {
        if (!bahasa.equals("Indonesia")) {
            swall("id");
        }
    }

    /**
     * Recreates only when the current language is Indonesian; otherwise the screen is taken to be
     * in English already.
     */
    private void onEnglishClicked() {
        if (bahasa.equals("Indonesia")) {
            swall("en");
        }
    }

    /**
     * Marks the channel as "email" so the later resend mails the code. Request code 88 is what
     * onActivityResult matches.
     */
    private void onRegisterClicked() {
        tipe = "email";
        ((TextView) findViewById(R.id.txt_kode_verif))
                .setText(getString(R.string.masukkan_kode_verif) + " " + tipe.toUpperCase());
        startActivityForResult(new Intent(this, RegisterActivity.class), 88);
    }

    /**
     * Opens the password-reset dialog fragment over this screen.
     */
    private void onForgotPasswordClicked() {
        LupaPassword password = new LupaPassword();
        password.show(getSupportFragmentManager(), password.getTag());
    }

    // Email login: validates the input, then looks the customer up by email
    private void onEmailLoginClicked() {
        // The email route is remembered so that onVerifyCodeClicked later takes the email code
        // branch.
        Log.e("use_phone_auth", "false");
        use_phone_auth = false;
        ((TextView) findViewById(R.id.txt_kode_verif)).setText(getString(R.string.masukkan_kode_verif));
        CharSequence username = ((EditText) findViewById(R.id.txtusername)).getText();
        if (username == null || username.length() == 0) {
            Toast.makeText(this, "Masukkan Email", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence password = ((EditText) findViewById(R.id.txtpasswordlogin)).getText();
        if (password == null || password.length() == 0) {
            Toast.makeText(this, "Masukkan Kata Sandi", Toast.LENGTH_LONG).show();
            return;
        }
        // Checks run in order and the first failure shows its toast: non-empty email, non-empty
        // password, at least 8 characters, an uppercase letter, then a digit. "Abcdefg1" passes;
        // "abcdefg1" stops at the uppercase check.
        if (((EditText) findViewById(R.id.txtpasswordlogin)).getText().toString().length() < 8) {
            Toast.makeText(this, "Minimal karakter 8", Toast.LENGTH_LONG).show();
            return;
        }
        boolean containsUppercase = FunctionManager.Companion.containsUppercase(
                ((EditText) findViewById(R.id.txtpasswordlogin)).getText().toString());
        boolean containsNumber = FunctionManager.Companion.containsNumber(
                ((EditText) findViewById(R.id.txtpasswordlogin)).getText().toString());
        if (!containsUppercase) {
            Toast.makeText(this, "Kata sandi harus mengandung huruf besar", Toast.LENGTH_LONG).show();
            return;
        }
        if (!containsNumber) {
            Toast.makeText(this, "Kata sandi harus mengandung angka", Toast.LENGTH_LONG).show();
            return;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setContentText("Loading");
        dialog.setCancelable(false);
        dialog.show();
        // Kept in the field because the result handler uses it as the decrypt key.
        email = ((EditText) findViewById(R.id.txtusername)).getText().toString();
        FirebaseFirestore.getInstance().collection("pelanggan").whereEqualTo("email", String.valueOf(email))
                .get().addOnCompleteListener(task -> onEmailLoginResult(dialog, task));
    }

    // Compares the decrypted stored password with the entered one
    private void onEmailLoginResult(SweetAlertDialog dialog, Task<QuerySnapshot> task) {
        // A failed query dismisses the dialog with a generic error; an empty result means the
        // account was not found.
        if (!task.isSuccessful()) {
            Toast.makeText(this, getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return;
        }
        if (!task.getResult().isEmpty()) {
            // Each matching document is checked in turn and dataUser ends up holding the last one.
            for (QueryDocumentSnapshot snapshot : task.getResult()) {
                UserModel model = snapshot.toObject(UserModel.class);
                model.setDocid(snapshot.getId());
                dataUser = model;
                String entered = ((EditText) findViewById(R.id.txtpasswordlogin)).getText().toString();
                // The stored password is decrypted by FunctionManager with the email as key and
                // compared with the typed text exactly.
                if (entered.equals(FunctionManager.Companion.decrypt(model.getPassword(), email))) {
                    VariableManager.INSTANCE.setRegister(false);
                    openDasboard();
                    // A match skips the wrong-password toast below; openDasboard has already taken
                    // over.
                    continue;
                }
                Toast.makeText(this, getString(R.string.password_salah), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        } else {
            Toast.makeText(this, getString(R.string.Nohp_belum_terdaftar), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    // Phone login: rejects placeholder numbers, then looks the customer up by phone
    private void onPhoneLoginClicked() {
        // The phone route is remembered so that onVerifyCodeClicked later takes the SMS or
        // WhatsApp branch.
        Log.e("use_phone_auth", "true");
        use_phone_auth = true;
        CharSequence phoneText = ((EditText) findViewById(R.id.txttelp)).getText();
        if (phoneText == null || phoneText.length() == 0) {
            Toast.makeText(this, getString(R.string.silahkan_masukkan_nohp), Toast.LENGTH_LONG).show();
            return;
        }
        String number = ((EditText) findViewById(R.id.txttelp)).getText().toString();
        // Only these exact all-zero strings are turned away with a toast; any other non-empty
        // input goes on to the lookup.
        if (!number.equals("00000000000")
                && !number.equals("0000000000")
                && !number.equals("000000000")
                && !number.equals("8000000000")
                && !number.equals("800000000000")) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setContentText("Loading");
            dialog.setCancelable(false);
            dialog.show();
            String phone = ((EditText) findViewById(R.id.txttelp)).getText().toString();
            // Stored "hp" values include the "+62" prefix while the user types without it, so
            // "812…" is looked up as "+62812…".
            FirebaseFirestore.getInstance().collection("pelanggan").whereEqualTo("hp", "+62" + phone).get()
                    .addOnCompleteListener(task -> onPhoneLoginResult(dialog, task));
            return;
        }
        Toast.makeText(this, "Wrong phone number!", Toast.LENGTH_LONG).show();
    }

    // Sends the OTP by WhatsApp or SMS depending on the app config
    private void onPhoneLoginResult(SweetAlertDialog dialog, Task<QuerySnapshot> task) {
        // A failed query dismisses the dialog with a generic error; an empty result gets the
        // not-registered toast.
        if (!task.isSuccessful()) {
            Toast.makeText(this, getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return;
        }
        if (!task.getResult().isEmpty()) {
            for (QueryDocumentSnapshot snapshot : task.getResult()) {
                UserModel model = snapshot.toObject(UserModel.class);
                model.setDocid(snapshot.getId());
                dataUser = model;
                String phone = ((EditText) findViewById(R.id.txttelp)).getText().toString();
                // Config entries are filtered by key out of VariableManager's list.
                List<confiqModel> otpWa = new ArrayList<>();
                for (confiqModel item : VariableManager.INSTANCE.getConfiq()) {
                    if ("otp_wa".equals(item.getKey())) {
                        otpWa.add(item);
                    }
                }
                List<confiqModel> otpSms = new ArrayList<>();
                for (confiqModel item : VariableManager.INSTANCE.getConfiq()) {
                    if ("otp_sms".equals(item.getKey())) {
                        otpSms.add(item);
                    }
                }
                // The first otp_wa entry decides the channel. "true" picks WhatsApp with the "62…"
                // number; any other value picks a Firebase SMS with "+62…".
                if ("true".equals(otpWa.get(0).getValue())) {
                    tipe = "wa";
                    startWANumberVerification("62" + phone);
                    ((TextView) findViewById(R.id.txt_kode_verif))
                            .setText(getString(R.string.masukkan_kode_verif) + " " + tipe.toUpperCase());
                } else {
                    tipe = "sms";
                    startPhoneNumberVerification("+62" + phone);
                    ((TextView) findViewById(R.id.txt_kode_verif))
                            .setText(getString(R.string.masukkan_kode_verif) + " " + tipe.toUpperCase());
                }
                // The countdown starts at once, the code panel replaces the login form and
                // language controls, and the dialog is closed.
                startTimer();
                ((LinearLayout) findViewById(R.id.contLogin)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.register)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.contKode)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.btnEnglish)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btnIndonesia)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btnSlash)).setVisibility(View.GONE);
                dialog.dismiss();
            }
        } else {
            Toast.makeText(this, getString(R.string.Nohp_belum_terdaftar), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Email resends return early because sendMailVerification starts its own countdown.
     */
    private void onResendClicked() {
        // The code goes again by the channel that sent it first; the mail sender starts its own
        // countdown.
        if ("email".equals(tipe)) {
            sendMailVerification(email);
            return;
        }
        // The Editable is joined to the prefix as its text, giving "62…" for WhatsApp or "+62…"
        // for SMS.
        if ("wa".equals(tipe)) startWANumberVerification("62" + ((EditText) findViewById(R.id.txttelp)).getText());
        else ResendVerification("+62" + ((EditText) findViewById(R.id.txttelp)).getText(), mResendToken);
        startTimer();
    }

    // Checks the entered code against phone auth, WhatsApp OTP or the email code
    private void onVerifyCodeClicked() {
        // Phone routes split on tipe: "sms" builds a Firebase credential, anything else goes to
        // the WhatsApp OTP check.
        try {
            if (use_phone_auth) {
                String phone = ((EditText) findViewById(R.id.txttelp)).getText().toString();
                if ("sms".equals(tipe)) {
                    // Runs after 1000 ms and reads mVerificationId and the code box at that
                    // moment. If onCodeSent has not fired by then, the id is still "".
                    new Handler().postDelayed(() -> verifyPhoneNumberWithCode(mVerificationId,
                            ((EditText) findViewById(R.id.txtkode)).getText().toString()), 1000L);
                } else {
                    verifWANumberWithCode("62" + phone,
                            ((EditText) findViewById(R.id.txtkode)).getText().toString());
                }
            } else {
                // The email code and address go to verifForgetPassword behind a non-cancelable
                // progress dialog.
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                dialog.setContentText("Loading");
                dialog.setCancelable(false);
                dialog.show();
                String kode = ((EditText) findViewById(R.id.txtkode)).getText().toString();
                JSONObject json = new JSONObject();
                json.put("email", email);
                json.put("kode", kode);
                GetAPI.Companion.call().verifForgetPassword(json.toString()).enqueue(new Callback<ResponseApi>() {
                    @Override
                    public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                        if (response.code() == 200) {
                            Log.e("Forget Password", "Success Verif Code");
                            // The dialog is handed to builder so that openDasboard's failure
                            // handler can close it. On the success path MainActivity replaces this
                            // screen.
                            builder = dialog;
                            openDasboard();
                        } else if (response.code() == 405) {
                            // 405 means the code has expired and any other non-200 status means a
                            // wrong code; both close the dialog with a toast.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Kode Sudah Kadaluwarsa", Toast.LENGTH_LONG).show();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Kode Salah", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseApi> call, Throwable t) {
                        // A network failure closes the dialog and is only logged.
                        dialog.dismiss();
                        Log.e("Forget Password", String.valueOf(t.getMessage()));
                    }
                });
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Switches between email/password and phone number login
    private void onToggleLoginModeClicked() {
        // The current mode is read from the toggle button's own label. While it shows the
        // phone-login text, the phone layout is shown and the email fields and email are cleared.
        // Otherwise the email layout returns and the phone field is cleared.
        if (((MaterialButton) findViewById(R.id.viewNomorTelepon)).getText().toString()
                .equals(getString(R.string.login_dengan_telp))) {
            ((MaterialButton) findViewById(R.id.btnUserLogin)).setVisibility(View.GONE);
            ((MaterialButton) findViewById(R.id.btnlogin)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.layoutEmailPassword)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layoutPhoneNumber)).setVisibility(View.VISIBLE);
            ((MaterialButton) findViewById(R.id.viewNomorTelepon)).setText(getString(R.string.login_dengan_email));
            ((EditText) findViewById(R.id.txtusername)).setText("");
            ((EditText) findViewById(R.id.txtpasswordlogin)).setText("");
            email = "";
        } else {
            ((MaterialButton) findViewById(R.id.btnUserLogin)).setVisibility(View.VISIBLE);
            ((MaterialButton) findViewById(R.id.btnlogin)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layoutEmailPassword)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.layoutPhoneNumber)).setVisibility(View.GONE);
            ((MaterialButton) findViewById(R.id.viewNomorTelepon)).setText(getString(R.string.login_dengan_telp));
            ((EditText) findViewById(R.id.txttelp)).setText("");
        }
    }

    public final SweetAlertDialog getBuilder() {
        return builder;
    }

    public final void setBuilder(SweetAlertDialog builder) {
        this.builder = builder;
    }

    public final UserModel getDataUser() {
        return dataUser;
    }

    public final void setDataUser(UserModel dataUser) {
        this.dataUser = dataUser;
    }

    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks getMCallbacks() {
        return mCallbacks;
    }

    /**
     * Returns null until startTimer has run once.
     */
    public final CountDownTimer getCountdown_timer() {
        return countdown_timer;
    }

    public final void setCountdown_timer(CountDownTimer countdown_timer) {
        this.countdown_timer = countdown_timer;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at run time, so the original checked exception
        // is thrown unchanged. Callers write "throw rethrow(e)" only to satisfy the compiler's
        // flow checks.
        throw (T) thrown;
    }
}

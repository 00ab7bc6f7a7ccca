/*
 * Runs one screen in two modes, chosen by the forget-password flag held in VariableManager:
 * new-customer registration, or resetting the password of the customer whose e-mail
 * VariableManager holds. In registration mode, Save validates the form and starts two Firestore
 * queries on "pelanggan", one for the "+62"-prefixed phone and one for the e-mail. The e-mail
 * result is checked first, and the phone result only after it; when both are unused, setRegister
 * stores the new customer in the session and in VariableManager and finishes with RESULT_OK. In
 * reset mode, Save checks the two password fields, asks for confirmation, finds the customer
 * document by e-mail and overwrites its password field. The fields lat, long_, alamat and tUrl are
 * filled by asynchronous callbacks and read by setRegister at whatever value they hold then.
 */
package com.vellefen.client.view.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Each screen setting, text check and Firebase call sits in this one activity; the static helpers
 * take the activity as an explicit argument instead of using this.
 */
public final class RegisterActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise a place-picker result, which
     * supplies lat, long_ and alamat.
     */
    private final int PLACE_PICKER_REQUEST = 1;
    /**
     * Locale handed to the Geocoder in onActivityResult, so the address line it returns is written
     * in that locale.
     */
    private final Locale INDONESIA = new Locale("in", "ID");

    private FirebaseAuth mAuth;
    private FirebaseFirestore firestoreDB;

    private StorageReference storageRef;
    /**
     * Written unchanged under "gender" and passed to the session; it starts as "-".
     */
    private String jenkel = "-";

    private SessionManager session;
    /**
     * Coordinates kept as strings; they stay empty until a place-picker result arrives, and
     * setRegister stores them as they are then.
     */
    private String lat = "", long_ = "";
    /**
     * Starts as "-" and is replaced by the first geocoded address line, or set back to "-" when
     * the geocoder gives none.
     */
    private String alamat = "-";

    /**
     * Request code that onActivityResult matches for image-picker results.
     */
    private final int IMAGE_PICKER_REQUEST = 91;
    /**
     * Filled only by uploadImage's download-URL callback, which runs after two asynchronous steps;
     * until then it is the empty string.
     */
    String tUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale and status-bar styling are applied before setContentView inflates the layout.
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_register);

        // Reset-password mode shows only the password fields
        if (VariableManager.INSTANCE.getForgetPassword()) {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("Reset Password");
            ((android.widget.TextView) findViewById(R.id.titlePassword)).setText(getString(R.string.password_baru));
            ((android.widget.LinearLayout) findViewById(R.id.formRegister)).setVisibility(View.GONE);
            ((android.widget.LinearLayout) findViewById(R.id.ulangiPassword)).setVisibility(View.VISIBLE);
        } else {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("Register");
            ((android.widget.TextView) findViewById(R.id.titlePassword)).setText("Password");
            ((android.widget.LinearLayout) findViewById(R.id.ulangiPassword)).setVisibility(View.GONE);
            ((android.widget.LinearLayout) findViewById(R.id.formRegister)).setVisibility(View.VISIBLE);
        }

        // The toolbar title is set above, before the toolbar is installed as the action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        firestoreDB = FirebaseFirestore.getInstance();
        // Session storage that setRegister writes the new login into.
        session = new SessionManager(getApplicationContext());
        // Root storage reference that uploadImage builds its "foto_pelanggan/" path from.
        storageRef = FirebaseStorage.getInstance().getReference();

        ((com.google.android.material.button.MaterialButton) findViewById(R.id.btnSimpan))
                .setOnClickListener(this::onSaveClick);

        ((android.widget.ImageView) findViewById(R.id.hide_pass_btn))
                .setOnClickListener(this::onMaskPasswordClick);
        ((android.widget.ImageView) findViewById(R.id.show_pass_btn))
                .setOnClickListener(this::onShowPasswordClick);
        ((android.widget.ImageView) findViewById(R.id.hide_pass_btn2))
                .setOnClickListener(this::onShowPassword2Click);
        ((android.widget.ImageView) findViewById(R.id.show_pass_btn2))
                .setOnClickListener(this::onMaskPassword2Click);
    }

    /**
     * Reads the same forget-password flag as onCreate, so the validation branch taken here matches
     * the fields onCreate made visible.
     */
    private void onSaveClick(View v) {
        RegisterActivity self = this;

        if (VariableManager.INSTANCE.getForgetPassword()) {
            // Uppercase and digit checks on the repeated password
            FunctionManager.Companion cc = FunctionManager.Companion;
            // Index 0 holds the uppercase test and index 1 the digit test, both run on the text of
            // txtpassword2 before any length check.
            boolean[] checks = new boolean[] {
                    cc.containsUppercase(((EditText) self.findViewById(R.id.txtpassword2)).getText().toString()),
                    cc.containsNumber(((EditText) self.findViewById(R.id.txtpassword2)).getText().toString())
            };

            // The checks run in a fixed order and the first failure sets an error and returns:
            // length of each field, uppercase, digit, then equality. For example, "Abcdefg1" has 8
            // characters, so it passes the length test.
            if (((EditText) self.findViewById(R.id.txtpassword)).getText().toString().length() < 8) {
                ((EditText) self.findViewById(R.id.txtpassword)).setError(self.getString(R.string.min8karakter));
                return;
            }
            if (((EditText) self.findViewById(R.id.txtpassword2)).getText().toString().length() < 8) {
                ((EditText) self.findViewById(R.id.txtpassword2)).setError(self.getString(R.string.min8karakter));
                return;
            }
            if (!checks[0]) {
                ((EditText) self.findViewById(R.id.txtpassword)).setError(self.getString(R.string.include_huruf_besar));
                return;
            }
            if (!checks[1]) {
                ((EditText) self.findViewById(R.id.txtpassword)).setError(self.getString(R.string.include_number));
                return;
            }
            // Equality is checked last, so a mismatch is only reported once each field has passed
            // on its own.
            if (!(((EditText) self.findViewById(R.id.txtpassword))
                    .getText().toString().equals(((EditText) self.findViewById(R.id.txtpassword2)).getText().toString()))) {
                ((EditText) self.findViewById(R.id.txtpassword2)).setError(self.getString(R.string.sandi_harussama));
                return;
            }

            // The warning dialog asks for confirmation; on confirm, the same dialog object goes to
            // onResetPasswordConfirm, which turns it into the progress and result display.
            SweetAlertDialog pgDialog = new SweetAlertDialog(self, SweetAlertDialog.WARNING_TYPE);
            pgDialog.setTitleText("");
            pgDialog.setContentText(self.getString(R.string.paksa_logout));
            pgDialog.setCancelText(self.getString(R.string.no));
            pgDialog.showCancelButton(true);
            pgDialog.setConfirmText(self.getString(R.string.yes));
            pgDialog.setOnCancelListener(di -> di.dismiss());
            pgDialog.setConfirmClickListener(sweetAlertDialog -> onResetPasswordConfirm(pgDialog, self, sweetAlertDialog));
            pgDialog.show();
        } else {
            // Registration stops at the first field validasi rejects, before any dialog is shown
            // or query started.
            if (!self.validasi()) return;

            // The progress dialog cannot be cancelled by the user; every branch of
            // handleEmailCheck and handlePhoneCheck dismisses it.
            SweetAlertDialog pDialog = new SweetAlertDialog(self, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setContentText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();

            // The phone is taken as typed, and "+62" is prepended both in the query below and in
            // setRegister, so the form queried is the form stored.
            String phoneInput = ((EditText) self.findViewById(R.id.txthp)).getText().toString();
            final String phoneDigits = phoneInput;
            final String emailDigits = ((EditText) self.findViewById(R.id.txtemail)).getText().toString();

            // Both queries start at once; the phone task runs while the e-mail check is pending,
            // and its result is read only through handleEmailCheck.
            Task<QuerySnapshot> phoneTask =
                    FirebaseFirestore.getInstance().collection("pelanggan")
                            .whereEqualTo("hp", ("+62" + phoneDigits))
                            .get();

            Task<QuerySnapshot> emailTask =
                    FirebaseFirestore.getInstance().collection("pelanggan")
                            .whereEqualTo("email", String.valueOf(emailDigits))
                            .get();

            // The phone lookup result is only checked once the e-mail is known to be unused
            emailTask.addOnCompleteListener(task -> handleEmailCheck(phoneTask, pDialog, self, task));
        }
    }

    /**
     * Turns the confirmation dialog into a progress dialog in place, then looks up at most one
     * customer document whose e-mail equals the stored one.
     */
    private static void onResetPasswordConfirm(SweetAlertDialog pgDialog, RegisterActivity self, SweetAlertDialog s2) {
        pgDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pgDialog.setContentText("Loading");
        pgDialog.showCancelButton(false);

        Task<QuerySnapshot> task = FirebaseFirestore.getInstance()
                .collection("pelanggan")
                .whereEqualTo("email", VariableManager.INSTANCE.getPelMail())
                .limit(1L)
                .get();

        // A failed query dismisses the dialog and shows the generic error toast.
        task.addOnFailureListener(e -> {
            pgDialog.dismiss();
            Toast.makeText(self, self.getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
        });
        // With limit(1) the loop below runs at most once; an empty result dismisses the dialog and
        // shows the error, and the loop then has nothing to iterate.
        task.addOnSuccessListener(qs -> {
            // Alias for the dialog, captured by the nested update callbacks.
            SweetAlertDialog holder = pgDialog;
            if (qs.isEmpty()) {
                pgDialog.dismiss();
                Toast.makeText(self, self.getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            }
            Iterator<QueryDocumentSnapshot> it = qs.iterator();
            while (it.hasNext()) {
                QueryDocumentSnapshot doc = it.next();
                Log.e("hasill", doc.getId());

                // Encrypts the new password with the stored e-mail as the second argument, the
                // same password-then-e-mail order setRegister uses.
                String enc = FunctionManager.Companion.encrypt(
                        ((EditText) self.findViewById(R.id.txtpassword2)).getText().toString(),
                        VariableManager.INSTANCE.getPelMail());

                // Only the password field of the found document is updated, addressed by its
                // document id.
                FirebaseFirestore.getInstance()
                        .collection("pelanggan")
                        .document(doc.getId())
                        .update("password", enc)
                        .addOnSuccessListener(aVoid -> {
                            // The dialog becomes a success notice whose only exit is its confirm
                            // button, since cancel, outside touches and the cancel button are all
                            // turned off.
                            holder.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            holder.setContentText(self.getString(R.string.berhasil_update));
                            holder.setCancelable(false);
                            holder.setCanceledOnTouchOutside(false);
                            holder.showCancelButton(false);
                            holder.setConfirmText(self.getString(R.string.tutup));
                            holder.setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                // The flag is cleared before LoginActivity starts, so this
                                // activity opens in registration mode next time unless the flag is
                                // set again.
                                VariableManager.INSTANCE.setForgetPassword(false);
                                self.startActivity(new Intent(self, LoginActivity.class));
                                Toast.makeText(self, self.getString(R.string.sign_new_pwd), Toast.LENGTH_LONG).show();
                                self.finish();
                            });
                        })
                        .addOnFailureListener(e -> {
                            // A failed update closes the dialog and leaves the user on this screen
                            // with the error toast.
                            holder.dismiss();
                            Toast.makeText(self, self.getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                        });
            }
        });
    }

    /**
     * Receives the finished e-mail task. A failure or an e-mail already in use ends the flow here;
     * otherwise it attaches to the phone task, whose listener still fires if that task has already
     * completed.
     */
    private static void handleEmailCheck(Task<QuerySnapshot> phoneTask,
                                         final SweetAlertDialog pDialog,
                                         final RegisterActivity self,
                                         Task<QuerySnapshot> emailTask) {
        if (!emailTask.isSuccessful()) {
            pDialog.dismiss();
            Toast.makeText(self, self.getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            return;
        }
        if (emailTask.getResult().isEmpty()) {
            phoneTask.addOnCompleteListener(t -> handlePhoneCheck(self, pDialog, t));
        } else {
            pDialog.dismiss();
            Toast.makeText(self, self.getString(R.string.gunakan_email_lain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final step of the registration check: an unused phone leads to setRegister, a taken one or a
     * failed query to a toast, and each path closes the progress dialog.
     */
    private static void handlePhoneCheck(final RegisterActivity self, final SweetAlertDialog pDialog, Task<QuerySnapshot> t) {
        if (!t.isSuccessful()) {
            pDialog.dismiss();
            Toast.makeText(self, self.getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
            return;
        }
        if (t.getResult().isEmpty()) {
            // setRegister calls finish(); the dialog is dismissed right after, while the activity
            // is still finishing.
            self.setRegister();
            pDialog.dismiss();
        } else {
            pDialog.dismiss();
            Toast.makeText(self, self.getString(R.string.gunakan_nomor_lain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches txtpassword to plain text with HideReturnsTransformationMethod and swaps the two
     * toggle icons so only show_pass_btn remains.
     */
    private void onMaskPasswordClick(View v) {
        RegisterActivity self = this;
        ((EditText) self.findViewById(R.id.txtpassword)).setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
        ((android.widget.ImageView) self.findViewById(R.id.show_pass_btn)).setVisibility(View.VISIBLE);
        ((android.widget.ImageView) self.findViewById(R.id.hide_pass_btn)).setVisibility(View.GONE);
    }

    /**
     * Puts txtpassword back to masked dots and swaps the icons so only hide_pass_btn remains.
     */
    private void onShowPasswordClick(View v) {
        RegisterActivity self = this;
        ((EditText) self.findViewById(R.id.txtpassword)).setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
        ((android.widget.ImageView) self.findViewById(R.id.show_pass_btn)).setVisibility(View.GONE);
        ((android.widget.ImageView) self.findViewById(R.id.hide_pass_btn)).setVisibility(View.VISIBLE);
    }

    /**
     * Same as the first-field toggle, applied to txtpassword2 and its "2" icons.
     */
    private void onShowPassword2Click(View v) {
        RegisterActivity self = this;
        ((EditText) self.findViewById(R.id.txtpassword2)).setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
        ((android.widget.ImageView) self.findViewById(R.id.show_pass_btn2)).setVisibility(View.VISIBLE);
        ((android.widget.ImageView) self.findViewById(R.id.hide_pass_btn2)).setVisibility(View.GONE);
    }

    /**
     * Masks txtpassword2 again and restores hide_pass_btn2 as the visible icon.
     */
    private void onMaskPassword2Click(View v) {
        RegisterActivity self = this;
        ((EditText) self.findViewById(R.id.txtpassword2)).setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
        ((android.widget.ImageView) self.findViewById(R.id.show_pass_btn2)).setVisibility(View.GONE);
        ((android.widget.ImageView) self.findViewById(R.id.hide_pass_btn2)).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the new customer record, saves the login to the session, copies each value into
     * VariableManager and finishes; it makes no Firestore write itself, and the record is handed
     * on through setDataReg.
     */
    private void setRegister() {
        String enc = FunctionManager.Companion.encrypt(
                ((EditText) this.findViewById(R.id.txtpassword)).getText().toString(),
                ((EditText) this.findViewById(R.id.txtemail)).getText().toString());

        Map<String, Object> user = new HashMap<>();
        user.put("nama", ((EditText) this.findViewById(R.id.txtnama)).getText().toString());
        // Concatenating the Editable calls its toString, giving the same "+62"-prefixed text as
        // the query in onSaveClick.
        user.put("hp", "+62" + ((EditText) this.findViewById(R.id.txthp)).getText());
        user.put("latitude", lat);
        user.put("langitude", long_);
        // "uid" is written as an empty string at this stage.
        user.put("uid", "");
        user.put("url_image", tUrl);
        user.put("gender", jenkel);
        user.put("email", ((EditText) this.findViewById(R.id.txtemail)).getText().toString());
        user.put("password", enc);
        user.put("alamat", alamat);
        user.put("data_aktif", true);

        // createLogin takes its arguments by position, so changing their order would store values
        // under the wrong session keys; the encrypted password goes in, not the typed one.
        session.createLogin(
                alamat, true, "",
                ((EditText) this.findViewById(R.id.txtemail)).getText().toString(),
                enc, jenkel,
                "+62" + ((EditText) this.findViewById(R.id.txthp)).getText(),
                long_, lat,
                ((EditText) this.findViewById(R.id.txtnama)).getText().toString(),
                "", tUrl);

        VariableManager.INSTANCE.setPelNama(((EditText) this.findViewById(R.id.txtnama)).getText().toString());
        VariableManager.INSTANCE.setPelHP("+62" + ((EditText) this.findViewById(R.id.txthp)).getText());
        VariableManager.INSTANCE.setPelMail(((EditText) this.findViewById(R.id.txtemail)).getText().toString());
        // VariableManager receives the typed password text, while the record map and the session
        // receive enc.
        VariableManager.INSTANCE.setPelPassword(((EditText) this.findViewById(R.id.txtpassword)).getText().toString());
        VariableManager.INSTANCE.setPelAlamat(alamat);
        VariableManager.INSTANCE.setPelSex(jenkel);
        VariableManager.INSTANCE.setPelImage(tUrl);
        VariableManager.INSTANCE.setPelLat(lat);
        VariableManager.INSTANCE.setPelLong(long_);
        VariableManager.INSTANCE.setDataReg(user);
        // Together with RESULT_OK below, this flag signals the caller that registration data is
        // ready in VariableManager.
        VariableManager.INSTANCE.setRegister(true);

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Compresses the image view's bitmap to JPEG, uploads it under the current customer id, and on
     * success makes a second request for the download URL, which it stores in tUrl.
     */
    private void uploadImage(ImageView mImageView) {
        mImageView.setDrawingCacheEnabled(true);
        mImageView.buildDrawingCache();
        Drawable drawable = mImageView.getDrawable();
        // The cast requires the view's drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 80 on the 0–100 scale of Bitmap.compress.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] data = baos.toByteArray();

        // The object path depends only on the customer id, so a later upload for the same id
        // replaces the earlier image.
        final String path = "foto_pelanggan/" + VariableManager.INSTANCE.getPelID();
        UploadTask uploadTask = storageRef.child(path).putBytes(data);
        uploadTask
                .addOnCompleteListener((Task<UploadTask.TaskSnapshot> task) -> {
                    if (task.isSuccessful()) {
                        storageRef.child(path).getDownloadUrl()
                                .addOnSuccessListener(uri -> { tUrl = uri.toString(); });
                    } else {
                        // On failure, tUrl keeps its previous value and only a short toast is
                        // shown.
                        Toast.makeText(this, getString(R.string.upload_gagal), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener((UploadTask.TaskSnapshot taskSnapshot) -> {
                    // progress is not tracked
                });
    }

    /**
     * Checks the registration fields in order (name, phone, e-mail, then password presence,
     * length, uppercase and digit) and stops at the first failure. Each passing field has its
     * error cleared, so a corrected field loses its stale message.
     */
    private boolean validasi() {
        FunctionManager.Companion cc = FunctionManager.Companion;
        boolean hasUpper = cc.containsUppercase(((EditText) findViewById(R.id.txtpassword)).getText().toString());
        boolean hasDigit = cc.containsNumber(((EditText) findViewById(R.id.txtpassword)).getText().toString());

        // Only the exact empty string fails here; a value of spaces passes.
        if (((EditText) findViewById(R.id.txtnama)).getText().toString().equals("")) {
            ((EditText) findViewById(R.id.txtnama)).setError(getString(R.string.masukkan_nama));
            return false;
        } else ((EditText) findViewById(R.id.txtnama)).setError(null);

        if (((EditText) findViewById(R.id.txthp)).getText().toString().equals("")) {
            ((EditText) findViewById(R.id.txthp)).setError(getString(R.string.masukkan_notelp));
            return false;
        } else ((EditText) findViewById(R.id.txthp)).setError(null);

        if (((EditText) findViewById(R.id.txtemail)).getText().toString().equals("")) {
            ((EditText) findViewById(R.id.txtemail)).setError(getString(R.string.masukkan_email));
            return false;
        } else ((EditText) findViewById(R.id.txtemail)).setError(null);

        // The null and zero-length tests cover an empty password before the length-8 rule gives
        // its own message.
        if (((EditText) findViewById(R.id.txtpassword)).getText() == null
                || ((EditText) findViewById(R.id.txtpassword)).getText().length() == 0) {
            ((EditText) findViewById(R.id.txtpassword)).setError("Input Password");
            return false;
        } else ((EditText) findViewById(R.id.txtpassword)).setError(null);

        // For example, "Abc1234" has 7 characters and is rejected here before the uppercase and
        // digit checks.
        if (((EditText) findViewById(R.id.txtpassword)).getText().toString().length() < 8) {
            ((EditText) findViewById(R.id.txtpassword)).setError("min 8 karakter");
            return false;
        } else ((EditText) findViewById(R.id.txtpassword)).setError(null);

        if (!hasUpper) {
            ((EditText) findViewById(R.id.txtpassword)).setError("Kata sandi harus mengandung huruf besar");
            return false;
        } else ((EditText) findViewById(R.id.txtpassword)).setError(null);

        if (!hasDigit) {
            ((EditText) findViewById(R.id.txtpassword)).setError("Kata sandi harus mengandung angka");
            return false;
        } else ((EditText) findViewById(R.id.txtpassword)).setError(null);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.getData();
                }
            } else if (resultCode == 64) {
                // image picker error result, message carried in the "extra.error" extra
                String error = data != null ? data.getStringExtra("extra.error") : null;
                // Falls back to "Unknown Error!" when there is no intent or no "extra.error"
                // value.
                Toast.makeText(RegisterActivity.this, error == null ? "Unknown Error!" : error, Toast.LENGTH_SHORT).show();
            } else {
                // Any other result code, including RESULT_CANCELED, is reported as a cancelled
                // task.
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("CekGPS", "Change Location");
                // Missing extras default to 0.0, giving the strings "0.0"; the longitude default 0
                // is widened to the same double.
                lat = String.valueOf(data.getDoubleExtra("latitude", 0.0));
                long_ = String.valueOf(data.getDoubleExtra("longitude", 0));

                Geocoder geocoder;
                List<Address> addresses = null;
                // Asks for a single address at the picked coordinates, read again from the intent
                // with the same defaults.
                geocoder = new Geocoder(getApplicationContext(), INDONESIA);
                try {
                    addresses = geocoder.getFromLocation(
                            data.getDoubleExtra("latitude", 0),
                            data.getDoubleExtra("longitude", 0), 1);
                } catch (IOException e) {
                    // no address then, as when the geocoder finds none
                }
                // A null list, whether from the caught IOException or otherwise, and an empty list
                // both yield the same "-" placeholder as the field's initial value.
                String address = addresses == null || addresses.isEmpty() ? "-" : addresses.get(0).getAddressLine(0);
                alamat = address;
            }
        }

        // The superclass is called after both request codes are handled, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In reset mode, Back needs confirmation: Yes returns to LoginActivity with the flag cleared,
     * No only closes the dialog. In registration mode it performs the default back and finishes.
     */
    @Override
    public void onBackPressed() {
        // Confirmation dialog for forgot password mode
        if (VariableManager.INSTANCE.getForgetPassword()) {
            SweetAlertDialog mDialogs = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.WARNING_TYPE);
            mDialogs.setContentText("batal reset password?");
            mDialogs.setCancelText(getString(R.string.Tidak));
            mDialogs.setConfirmText(getString(R.string.Ya));
            mDialogs.setConfirmClickListener(sDialog -> navigateToLogin(RegisterActivity.this, mDialogs, sDialog));
            mDialogs.showCancelButton(true);
            mDialogs.setCancelClickListener(sDialog -> dismissDialog(mDialogs, sDialog));
            mDialogs.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing home through onBackPressed gives the toolbar arrow the same confirmation as the
        // Back key; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Clears the forget-password flag, opens LoginActivity, finishes this activity and dismisses
     * the confirmation dialog.
     */
    private static void navigateToLogin(RegisterActivity self, SweetAlertDialog sweetAlertDialog, SweetAlertDialog sDialog) {
        VariableManager.INSTANCE.setForgetPassword(false);
        Intent intent = new Intent(self, LoginActivity.class);
        self.startActivity(intent);
        self.finish();
        sweetAlertDialog.dismiss();
    }

    private static void dismissDialog(SweetAlertDialog sDialog, SweetAlertDialog sDialog2) {
        // Dismisses the dialog captured when the listener was set; the listener's own argument is
        // not read.
        sDialog.dismiss();
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets a caller write "throw rethrowUnchecked(e)".
        throw (T) thrown;
    }
}

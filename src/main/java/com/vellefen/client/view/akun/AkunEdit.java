/*
 * Lets a signed-in customer edit their profile: onCreate fills the form from the VariableManager
 * singleton, and the screen offers a map picker for location and an image picker for a new photo.
 * The picked profile fields are written to the customer's Firestore document when saved. Results
 * from both pickers arrive in onActivityResult, told apart by request code. A picked photo is
 * uploaded to Firebase Storage, and its download URL reaches tUrl through PhotoUrlCallback. The
 * fields gender, latitude, longitude and tUrl hold the edit state, read both by the save click and
 * by AkunSaveCallback after Firestore accepts the update.
 */
package com.vellefen.client.view.akun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlelia.leku.LocationPickerActivity;
import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;
import unnamed.CancelListener;
import unnamed.DismissListener;
import unnamed.ImagePickerBuilder;
import unnamed.ImageSource;
import unnamed.NegativeListener;
import unnamed.PickClickListener;
import unnamed.PickerCallback;

public final class AkunEdit extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell a location result (90) from an image result
     * (91).
     */
    private final int PLACE_PICKER_REQUEST = 90,
            IMAGE_PICKER_REQUEST = 91;
    /**
     * Language "in" with country ID, passed to the Geocoder so the address lines it returns follow
     * that locale.
     */
    private final Locale INDONESIA = new Locale("in", "ID");
    private SessionManager session;
    /**
     * Kept as strings because the picker's doubles are turned into text with String.valueOf and
     * saved to Firestore as text.
     */
    String latitude = "", longitude = "";
    private StorageReference storageRef;
    String gender = "";
    private String uid = "";
    /**
     * Package-private like gender, latitude and longitude, so PhotoUrlCallback can write it and
     * AkunSaveCallback can read it from the same package.
     */
    String tUrl = "";


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        FunctionManager.Companion.setStatusBar(getWindow(),this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_edit_pelanggan);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.edit_profil));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Root of Firebase Storage; uploadImage resolves the photo path under it.
        storageRef = FirebaseStorage.getInstance().getReference();
        session = new SessionManager(this);

        VariableManager variableManager = VariableManager.INSTANCE;
        ((EditText) findViewById(R.id.txtnama)).setText(variableManager.getPelNama());
       String hp=variableManager.getPelHP();
       // Drops the first three characters, the +62 prefix that the save step adds back, so the
       // field shows only the local part; the stored number must have at least three characters or
       // substring throws.
       hp=hp.substring(3);
       ((EditText) findViewById(R.id.txthp)).setText(hp);
        ((EditText) findViewById(R.id.txtemail)).setText(variableManager.getPelMail());
        ((EditText) findViewById(R.id.txtalamat)).setText(variableManager.getPelAlamat());
        // areEqual compares without failing on null, so a null or unrecognised value leaves both
        // buttons unchecked.
        if (Intrinsics.areEqual(variableManager.getPelSex(),"Laki-laki"))
        {
            ((RadioButton)findViewById(R.id.radio1)).setChecked(true);
        }
        if (Intrinsics.areEqual(variableManager.getPelSex(),"Perempuan"))
        {
            ((RadioButton)findViewById(R.id.radio2)).setChecked(true);
        }
        // Seeded from the stored value because the listener below fires only when the checked
        // button changes; saving without touching the radios keeps the old gender.
        gender=variableManager.getPelSex();
        latitude=variableManager.getPelLat();
        longitude=variableManager.getPelLong();
        uid=variableManager.getPelUid();
        // When the stored URL is empty, Glide below loads the bundled img_avatar drawable instead
        // of a remote image.
        tUrl =Intrinsics.areEqual(variableManager.getPelImage(),"") ? "": variableManager.getPelImage();
        Glide.with(this)
                .load(Intrinsics.areEqual(tUrl,"") ? R.drawable.img_avatar: tUrl)
                .into((CircleImageView) findViewById(R.id.image));
        ((RadioGroup) findViewById(R.id.radiojk)).setOnCheckedChangeListener((radioGroup, i) -> {
            // Any other id, such as -1 when the check is cleared, leaves gender unchanged.
            switch (i) {
                case R.id.radio1: {
                    gender = "Laki-laki";
                    break;
                }
                case R.id.radio2: {
                    gender = "Perempuan";
                    break;
                }
            }
        });
        ((MaterialButton) findViewById(R.id.btnLokasi)).setOnClickListener(view ->
                startActivityForResult(new LocationPickerActivity.Builder()
                        .withSatelliteViewHidden()
                        .withCityHidden()
                        .withZipCodeHidden()
                        .withUnnamedRoadHidden()
                        .build(getApplicationContext()), PLACE_PICKER_REQUEST));

        ((CircleImageView) findViewById(R.id.image)).setOnClickListener(view -> {
            // Square crop, at most 100 KB; ask for camera or gallery when both are allowed
            ImagePickerBuilder builder = new ImagePickerBuilder(this);
            builder.cropX = 1.0F;
            builder.cropY = 1.0F;
            builder.crop = true;
            builder.maxSize = 100 * 1024L;
            // Only when the builder's provider is BOTH does a chooser dialog appear; otherwise the
            // picker starts at once with the builder's own source.
            if (builder.imageProvider == ImageSource.BOTH) {
                // One callback, holding the builder and request code 91, is shared by the cancel,
                // negative and both pick listeners.
                PickerCallback callback = new PickerCallback(builder, IMAGE_PICKER_REQUEST);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_app, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.title_choose_image_provider);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setOnCancelListener(new CancelListener(callback));
                dialogBuilder.setNegativeButton(R.string.action_cancel, new NegativeListener(callback));
                dialogBuilder.setOnDismissListener(new DismissListener());
                // show() returns the dialog, which each pick listener receives; the row click
                // listeners are attached to the inflated view after it is shown.
                AlertDialog dialog = dialogBuilder.show();
                // Argument 0 goes with the camera row and 1 with the gallery row.
                dialogView.findViewById(R.id.lytCameraPick).setOnClickListener(new PickClickListener(callback, dialog, 0));
                dialogView.findViewById(R.id.lytGalleryPick).setOnClickListener(new PickClickListener(callback, dialog, 1));
            } else {
                builder.start(IMAGE_PICKER_REQUEST);
            }
        });
        ((MaterialButton) findViewById(R.id.btnSimpan)).setOnClickListener(view -> {
            // Checks name, then email, then phone; only the first empty one gets an error and
            // nothing is saved. The address may be left empty.
            if (TextUtils.isEmpty(((EditText) findViewById(R.id.txtnama)).getText().toString())) {
                ((EditText) findViewById(R.id.txtnama)).setError(getResources().getString(R.string.notnull));
            } else if (TextUtils.isEmpty(((EditText) findViewById(R.id.txtemail)).getText().toString())) {
                ((EditText) findViewById(R.id.txtemail)).setError(getResources().getString(R.string.notnull));
            } else if (TextUtils.isEmpty(((EditText) findViewById(R.id.txthp)).getText().toString())) {
                ((EditText) findViewById(R.id.txthp)).setError(getResources().getString(R.string.notnull));
            } else {
                // The progress dialog cannot be cancelled, so it stays until AkunSaveCallback or
                // the failure listener changes it.
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setContentText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();

                FirebaseFirestore db = FirebaseFirestore.getInstance();
                AkunSaveCallback onSaved = new AkunSaveCallback(this, pDialog);
                // Updates only the listed fields of pelanggan/<pelID>, which fails if that
                // document does not exist. The phone gets +62 back, so input 81234 is stored as
                // +6281234; "langitude" is the key written. tUrl is read at click time, so it
                // holds a new photo's URL only after PhotoUrlCallback has run.
                db.collection("pelanggan").document(variableManager.getPelID())
                        .update("nama", ((EditText) findViewById(R.id.txtnama)).getText().toString(),
                                "hp", "+62" + ((EditText) findViewById(R.id.txthp)).getText().toString(),
                                "email", ((EditText) findViewById(R.id.txtemail)).getText().toString(),
                                "alamat", ((EditText) findViewById(R.id.txtalamat)).getText().toString(),
                                "latitude", latitude,
                                "langitude", longitude,
                                "gender", gender,
                                "url_image", tUrl)
                        .addOnSuccessListener(result -> onSaved.invoke(result))
                        .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // With the confirm button hidden and cancelling allowed again, cancelling
                        // is how the user leaves the error message.
                        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        pDialog.setContentText(getString(R.string.terjadi_kesalahan));
                        pDialog.setCancelable(true);
                        pDialog.hideConfirmButton();
                    }
                });
            }

        });

    }


    /**
     * Re-encodes the bitmap the view shows as JPEG at quality 80 and uploads it to
     * foto_pelanggan/<pelID>, so each upload replaces the customer's earlier photo at that path.
     * The view's drawable must be a BitmapDrawable or the cast throws.
     */
    private void uploadImage(ImageView fotoProfile)  {
        fotoProfile.setDrawingCacheEnabled(true);
        fotoProfile.buildDrawingCache();
        Bitmap bitmap = ((BitmapDrawable) fotoProfile.getDrawable()).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] data = baos.toByteArray();
        String photoLocation = "foto_pelanggan/" + VariableManager.INSTANCE.getPelID();
        UploadTask upload = storageRef.child(photoLocation).putBytes(data);
        // The download URL is requested only after a successful upload, and PhotoUrlCallback then
        // stores it in tUrl. A failed upload shows a toast and leaves tUrl as it was.
        upload.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                PhotoUrlCallback onUrl = new PhotoUrlCallback(AkunEdit.this);
                storageRef.child(photoLocation).getDownloadUrl()
                        .addOnSuccessListener(uri -> onUrl.invoke(uri));
            } else Toast.makeText(AkunEdit.this, getString(R.string.upload_gagal), Toast.LENGTH_SHORT).show();
        }).addOnProgressListener(taskSnapshot -> UploadProgressCallback.INSTANCE.invoke(taskSnapshot));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are checked in separate ifs; any other code matches neither.
        if (requestCode == IMAGE_PICKER_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ((CircleImageView) findViewById(R.id.image)).setImageURI(data != null ? data.getData() : null);
                    uploadImage((CircleImageView) findViewById(R.id.image));
                    break;
                // error result of the image picker
                case 64: {
                    String error = data != null ? data.getStringExtra("extra.error") : null;
                    Toast.makeText(this, error != null ? error : "Unknown Error!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Any other result code, RESULT_CANCELED included, is reported as cancelled.
                default:
                    Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra yields 0.0, stored as the string "0.0".
                latitude = String.valueOf(data.getDoubleExtra("latitude", 0.0));
                longitude = String.valueOf(data.getDoubleExtra("longitude", 0.0));
                // Asks for at most one address at the picked point; on IOException the trace is
                // printed and the address field stays as it was.
                Geocoder geocoder = new Geocoder(getApplicationContext(), INDONESIA);
                List<Address> alamat = null;
                try {
                    alamat = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only the first address line of the first result replaces the address text; a
                // null or empty list changes nothing.
                if (alamat != null && !alamat.isEmpty()) {
                    String address = alamat.get(0).getAddressLine(0);
                    ((EditText) findViewById(R.id.txtalamat)).setText(address);
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finish closes the screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow is handled the same way as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so each selection counts as handled even when it is not
        // home.
        return true;
    }

}

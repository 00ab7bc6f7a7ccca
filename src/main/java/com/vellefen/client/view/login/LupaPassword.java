/*
 * A full-height bottom sheet for password recovery that runs in two steps. On send, the typed
 * email is looked up in the Firestore "pelanggan" collection. A match hides the email panel, shows
 * the code panel, posts a recovery request and starts a 90-second countdown on the resend label.
 * Once the countdown ends, tapping the label sends again with the same stored email. Submitting
 * the code posts it with the email field's text; on a 200 response it fills VariableManager and
 * opens RegisterActivity.
 */
package com.vellefen.client.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.custom.CustomSheetDialogNoDragFull;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.response.ResponseApi;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.fragment.app.FragmentTransaction;

public final class LupaPassword extends CustomSheetDialogNoDragFull {

    /**
     * Set to true when the lookup finds the email and never cleared here; from then on the close
     * icon asks for confirmation before removing the sheet.
     */
    private boolean request;
    /**
     * Stays empty until a send with non-empty text, so the resend label does nothing before the
     * first send.
     */
    private String email = "";

    /**
     * Created by startTimer on each successful lookup and cancelled in onDestroyView.
     */
    private CountDownTimer countdown_timer;

    public final CountDownTimer getCountdown_timer() {
        return countdown_timer;
    }

    public final void setCountdown_timer(CountDownTimer countdown_timer) {
        this.countdown_timer = countdown_timer;
    }

    @Override
    public boolean backPress() {
        // Whatever super.backPress() returns, this method returns true. When super returns false
        // it asks for confirmation, and unlike the close icon it does not check request.
        if (!super.backPress()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setContentText("batalkan permintaan password?");
            sweetAlertDialog.setCancelText(getString(R.string.Tidak));
            sweetAlertDialog.setConfirmText(getString(R.string.Ya));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Removes the sheet first, then closes the dialog.
                    exitbottomsheet();
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sheet_auth_forget_pass, container, false);
        ((MaterialButton) v.findViewById(R.id.btnkirimemail)).setOnClickListener(view -> {
            CharSequence text = ((EditText) v.findViewById(R.id.txtemail)).getText();
            // Only a null or zero-length field is rejected; text of spaces passes through to the
            // lookup.
            if (text == null || text.length() == 0) {
                Toast.makeText(getContext(), getString(R.string.masukkan_email), Toast.LENGTH_LONG).show();
                return;
            }
            // Kept in the field so a resend uses this address even if the text box is edited
            // afterwards.
            this.email = ((EditText) v.findViewById(R.id.txtemail)).getText().toString();
            sendMailForgetPWD(this.email, v);
        });
        ((TextView) v.findViewById(R.id.resend2)).setOnClickListener(view -> {
            if (email.length() > 0) {
                // only once the countdown has finished and the label reads "resend" again
                if (((TextView) v.findViewById(R.id.resend2)).getText().toString().equals(getString(R.string.kirim_ulang))) {
                    Log.e("RESEND", email);
                    sendMailForgetPWD(email, v);
                }
            }
        });
        ((ImageView) v.findViewById(R.id.btnclose)).setOnClickListener(view -> {
            // Before any lookup has matched, closing removes the sheet without asking.
            if (!request)
                exitbottomsheet();
            else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setContentText("batalkan permintaan password?");
                sweetAlertDialog.setCancelText(getString(R.string.Tidak));
                sweetAlertDialog.setConfirmText(getString(R.string.Ya));
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        exitbottomsheet();
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
        });
        ((MaterialButton) v.findViewById(R.id.btnkode)).setOnClickListener(view -> {
            // Not cancelable, so it stays until one of the callbacks below dismisses it.
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setContentText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();

            String kode = ((EditText) v.findViewById(R.id.txtkode)).getText().toString();
            JSONObject jsonObject = new JSONObject();
            try {
                // The email field is read again here rather than using the stored email, so its
                // current text is what gets verified.
                jsonObject.put("email", ((EditText) v.findViewById(R.id.txtemail)).getText().toString());
                jsonObject.put("kode", kode);
            } catch (JSONException e) {
                // JSONObject.put only throws for non-finite numbers or a null key, neither
                // possible with these string values.
                throw new RuntimeException(e);
            }
            // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so
            // the views and toasts can be touched directly.
            GetAPI.Companion.call().verifForgetPassword(jsonObject.toString()).enqueue(new Callback<ResponseApi>() {
                @Override
                public void onFailure(Call<ResponseApi> call, Throwable t) {
                    pDialog.dismiss();
                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                    // Only 200 counts as success and 405 means the code has expired. Any other
                    // status, for example 400 or 500, is reported as a wrong code.
                    if (response.code() == 200) {
                        Log.e("Forget Password", "Success Verif Code");
                        // These values go into the shared VariableManager singleton before
                        // RegisterActivity starts, so they must be set ahead of startActivity.
                        VariableManager.INSTANCE.setForgetPassword(true);
                        VariableManager.INSTANCE.setPelMail(((EditText) v.findViewById(R.id.txtemail)).getText().toString());
                        Intent register = new Intent(getContext(), RegisterActivity.class);
                        // If RegisterActivity is already in the task, the activities above it are
                        // cleared and that instance receives the intent instead of a new one being
                        // created.
                        register.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(register);
                        pDialog.dismiss();
                    } else if (response.code() == 405) {
                        pDialog.dismiss();
                        Toast.makeText(getContext(), "Kode Sudah Kadaluwarsa", Toast.LENGTH_LONG).show();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getContext(), "Kode Salah", Toast.LENGTH_LONG).show();
                    }
                }
            });
        });
        return v;
    }

    private void startTimer(View v) {
        // 90000 ms total with a tick every 1000 ms, so the label updates about once a second. Each
        // tick passes the remaining milliseconds, for example 61000, to FunctionManager.countDown.
        countdown_timer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long l) {
                ((TextView) v.findViewById(R.id.resend2)).setText(FunctionManager.Companion.countDown(l));
            }

            @Override
            public void onFinish() {
                // Cancelling inside onFinish is harmless because the timer has already stopped.
                countdown_timer.cancel();
                ((TextView) v.findViewById(R.id.resend2)).setText(getString(R.string.kirim_ulang));
            }
        }.start();
    }

    private void sendMailForgetPWD(String email, View v) {
        // Objects.toString turns a null email into the text "null", so the query never receives a
        // null value.
        FirebaseFirestore.getInstance().collection("pelanggan")
                .whereEqualTo("email", Objects.toString(email))
                .get()
                .addOnCompleteListener(task -> {
                    // On a failed query no state changes, and the user can press send again.
                    if (!task.isSuccessful()) {
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // One or more matching documents is enough; the matches themselves are not
                    // read.
                    if (!task.getResult().isEmpty()) {
                        // Set before the request is posted, so close asks for confirmation even if
                        // the mail request later fails.
                        request = true;
                        ((LinearLayout) v.findViewById(R.id.contEmail)).setVisibility(View.GONE);
                        ((LinearLayout) v.findViewById(R.id.contKode)).setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("email", email);
                            // The outlet name is fixed text and the logo comes from a string
                            // resource; both travel with the email in the request body.
                            jsonObject.put("nama_outlet", "Demo Outlet");
                            jsonObject.put("logo_url", getString(R.string.logo));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        GetAPI.Companion.call().forgetPassword(jsonObject.toString()).enqueue(new Callback<ResponseApi>() {
                            @Override
                            public void onFailure(Call<ResponseApi> call, Throwable t) {
                                Log.e("Forget Password", Objects.toString(t.getMessage()));
                                Toast.makeText(v.getContext(), v.getContext().getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                                // A 200 response shows nothing because the code panel is already
                                // visible; any other status only shows a toast.
                                if (response.code() != 200) Toast.makeText(v.getContext(), v.getContext().getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
                            }
                        });
                        // The countdown starts right after the request is queued, without waiting
                        // for its response.
                        startTimer(v);
                    } else {
                        // Reached when the query succeeds with no match; the email panel stays
                        // visible.
                        Toast.makeText(getContext(), getString(R.string.Nohp_belum_terdaftar), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // the countdown writes to this view
        if (countdown_timer != null) countdown_timer.cancel();
        super.onDestroyView();
    }

    private void exitbottomsheet() {
        // Returns when the fragment is no longer attached, because requireActivity would throw.
        if (getActivity() == null) return;
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The removal is committed asynchronously, and this only runs while an activity is
        // attached, as checked above.
        transaction.remove(this);
        transaction.commit();
    }
}

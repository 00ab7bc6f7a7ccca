/*
 * Lets a customer write a comment and pick a star rating for an outlet, then saves them as a new
 * document in Firestore under outlet/{outlet id}/review. The save button checks that the comment
 * is not empty, shows a loading dialog and builds the review map from VariableManager's shared
 * values plus the form, then adds it. On success, ReviewSaveCallback turns the same dialog into a
 * success message, and on failure showFailure turns it into an error. exitbottomsheet removes the
 * sheet and is called both by the close icon and by ReviewSaveCallback after a successful save.
 */
package com.vellefen.client.view.outlet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.VariableManager;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public final class OutletPenilaian extends CustomSheetDialog {

    /**
     * Package-private so ReviewSaveCallback can close the sheet once the review is stored.
     * requireActivity throws if the sheet is no longer attached to an activity.
     */
    final void exitbottomsheet() {
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();

        // Removes this sheet from the activity's fragment manager
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.remove(this);
        // commit schedules the removal on the main thread, so it does not take effect before the
        // current callback returns.
        transaction.commit();
    }

    /**
     * parentView is the sheet's root view, read at click time so the current comment text and
     * rating are used. A null or empty comment only shows a toast, and nothing is written to
     * Firestore.
     */
    private static final void saveReview(View parentView, OutletPenilaian penilaian, View it) {
        CharSequence text = ((EditText)parentView.findViewById(R.id.txtpesanreview)).getText();
        if (text == null || text.length() == 0) {
            Toast.makeText(penilaian.requireContext(), "Please add comment", 1).show();
        } else {
            // The dialog is created in its progress style, matching the progress bar colour and
            // "Loading" text set next.
            SweetAlertDialog dialog = new SweetAlertDialog(penilaian.getContext(), 5);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setContentText("Loading");
            // Not cancelable, so the loading dialog stays until ReviewSaveCallback turns it into
            // the success message, or showFailure into a cancelable error.
            dialog.setCancelable(false);
            dialog.show();
            // Keys are the field names of the review document. The transaction, outlet and
            // customer values come from VariableManager, and must already be set by the screens
            // that opened this sheet.
            final Map data = new HashMap();
            VariableManager manager = VariableManager.INSTANCE;
            data.put("id_transaksi", manager.getNilai_id_transaksi());
            data.put("id_outlet", manager.getNilai_id_outlet());
            data.put("id_pelanggan", manager.getPelID());
            data.put("nama_pelanggan", manager.getPelNama());
            data.put("komentar", ((EditText)parentView.findViewById(R.id.txtpesanreview)).getText().toString());
            // getRating returns a float, and the cast drops the fraction, so 3.5 stars is stored
            // as 3.
            data.put("rating", (int) ((RatingBar)parentView.findViewById(R.id.ratingbar)).getRating());
            // The time comes from the device clock, not the server.
            data.put("waktu", Timestamp.now());
            // add creates a document with a generated id, so each successful save makes a new
            // review. The outlet id is used both as a field and as the parent document in the
            // path.
            Task task = FirebaseFirestore.getInstance().collection("outlet").document(manager.getNilai_id_outlet()).collection("review").add(data);
            final ReviewSaveCallback callback = new ReviewSaveCallback(dialog, penilaian);
            // Without an executor, both listeners run on the main thread, so they can update the
            // dialog directly. The success listener receives the new document's reference.
            task.addOnSuccessListener(result -> callback.invoke(result)).addOnFailureListener(e -> showFailure(dialog, penilaian, e));
        }
    }

    private static final void showFailure(SweetAlertDialog dialog, OutletPenilaian penilaian, Exception it) {
        // The review was not saved: the dialog says so and can be closed, and the sheet stays to
        // try again.
        dialog.changeAlertType(1);
        dialog.setContentText(penilaian.getString(R.string.terjadi_kesalahan));
        dialog.setCancelable(true);
    }

    /**
     * Bound to the close icon in onCreateView.
     */
    private static final void closeSheet(OutletPenilaian penilaian, View view) {
        penilaian.exitbottomsheet();
    }

    /**
     * Inflates sheet_review and shows the selected outlet's name from VariableManager. The root
     * view is captured by the save listener so saveReview can find the comment field and rating
     * bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_review, container, false);
        ((TextView)view.findViewById(R.id.txtnama)).setText(VariableManager.INSTANCE.getNilai_nama_outlet());
        ((ImageView)view.findViewById(R.id.closed)).setOnClickListener(clicked -> closeSheet(this, clicked));
        ((MaterialButton)view.findViewById(R.id.bsimpan)).setOnClickListener(clicked -> saveReview(view, this, clicked));
        return view;
    }
}

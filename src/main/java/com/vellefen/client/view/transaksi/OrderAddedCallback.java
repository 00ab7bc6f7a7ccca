/*
 * Runs after the new transaksi document is stored. It records the id on the confirmation screen
 * and notifies the selected outlet through SenderFcm with that id. It then finishes the activity
 * held by TransaksiActivity.MyClass if one is set, dismisses the loading dialog, opens
 * TransaksiApprove for the id and finishes the confirmation screen. The Object-typed invoke casts
 * and delegates to the typed one.
 */
package com.vellefen.client.view.transaksi;

import android.content.Intent;
import android.util.Log;

import com.vellefen.client.fcm.SenderFcm;
import com.vellefen.client.helper.VariableManager;
import com.google.firebase.firestore.DocumentReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class OrderAddedCallback extends Lambda implements Function1 {
   public final TransaksiKonfirmasi konfirmasi;


   @Override
   public Object invoke(Object value) {
      this.invoke((DocumentReference)value);
      return Unit.INSTANCE;
   }

   
   public final void invoke(DocumentReference it) {
      // Set first because the intent extra below reads transID.
      this.konfirmasi.transID = it.getId();
      Log.d("OrderApp", "Trans has been added!");
      VariableManager manager = VariableManager.INSTANCE;
      String title = "[" + manager.getSelected_outlet().getNama() + "] Pesanan Baru";
      String msg = "Pesanan Baru dari " + manager.getPelNama() + ". Harap segera dikonfirmasi!!";
      SenderFcm.Companion.send(manager.getSelected_outlet().getId(), title, msg, it.getId(), "Order", "", "0");
      if (TransaksiActivity.MyClass.Companion.getActivity() != null) {
         TransaksiActivity.MyClass.Companion.getActivity().finish();
      }

      this.konfirmasi.getDialog().dismiss();
      Intent intent = new Intent(this.konfirmasi, TransaksiApprove.class);
      // CLEAR_TOP with SINGLE_TOP reuses a TransaksiApprove already in the task instead of
      // stacking a second one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("idtrans", this.konfirmasi.transID);
      this.konfirmasi.startActivity(intent);
      this.konfirmasi.finish();
   }


   public OrderAddedCallback(TransaksiKonfirmasi konfirmasi) {
      super(1);
      this.konfirmasi = konfirmasi;
   }

}

/*
 * Handles a pick in the delivery-time list. It writes the chosen slot to the confirmation screen's
 * time label, then closes the picker dialog that screen passed in.
 */
package com.vellefen.client.view.transaksi;

import android.app.AlertDialog;
import android.widget.TextView;

import com.vellefen.client.R;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class JamAntarItemListener implements AdapterJamAntarJemput.OnEditListener {
   public final TransaksiKonfirmasi konfirmasi;
   public final AlertDialog dialog;


   @Override
   public void onEdit(Map<String, String> hasil) {
      // An empty map leaves both the label and the dialog as they are.
      if (!hasil.isEmpty()) {
         // "Bebas" shows the localized free label. A slot with mulai 08:00 and selesai 10:00 shows
         // "08:00 - 10:00".
         if (Intrinsics.areEqual(hasil.get("mulai"), "Bebas")) {
            ((TextView)this.konfirmasi.findViewById(R.id.txtjamAntar)).setText(this.konfirmasi.getString(R.string.bebas));
         } else {
            TextView jamAntar = (TextView)this.konfirmasi.findViewById(R.id.txtjamAntar);
            StringBuilder jamText = new StringBuilder();
            jamAntar.setText(jamText.append(hasil.get("mulai")).append(" - ").append(hasil.get("selesai")).toString());
         }

         this.dialog.dismiss();
      }

   }

   public JamAntarItemListener(TransaksiKonfirmasi konfirmasi, AlertDialog dialog) {
      this.konfirmasi = konfirmasi;
      this.dialog = dialog;
   }

}

package com.vellefen.client.view.transaksi;

import android.widget.Toast;

import com.vellefen.client.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success handler for removing a favorite: it shows the removed toast. The generic invoke casts
 * its argument to Void and returns Unit.
 */
final class FavoriteRemovedCallback extends Lambda implements Function1 {
   public final TransaksiActivity activity;

   @Override
   public Object invoke(Object object) {
      this.invoke((Void) object);
      return Unit.INSTANCE;
   }

   public final void invoke(Void result) {
      Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.berhasil_dihapus_faforit), Toast.LENGTH_SHORT).show();
   }

   public FavoriteRemovedCallback(TransaksiActivity activity) {
      super(1);
      this.activity = activity;
   }
}

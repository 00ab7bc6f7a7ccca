package com.vellefen.client.view.transaksi;

import android.widget.Toast;

import com.vellefen.client.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success handler for adding a favorite: it shows the added toast. The generic invoke casts its
 * argument to Void and returns Unit.
 */
final class FavoriteAddedCallback extends Lambda implements Function1 {
   public final TransaksiActivity activity;

   @Override
   public Object invoke(Object object) {
      this.invoke((Void) object);
      return Unit.INSTANCE;
   }

   public final void invoke(Void result) {
      Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.berhasil_ditambahkan_kefavorit), Toast.LENGTH_SHORT).show();
   }

   public FavoriteAddedCallback(TransaksiActivity activity) {
      super(1);
      this.activity = activity;
   }
}

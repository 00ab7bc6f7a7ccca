package com.vellefen.client.view.transaksi;

import android.widget.Toast;

import com.vellefen.client.R;

import unnamed.ArityLambda;
import unnamed.NoValue;
import unnamed.SingleArgFunction;

/**
 * Success handler for removing a favorite: it shows the removed toast. The generic invoke casts
 * its argument to Void and returns NoValue.
 */
final class FavoriteRemovedCallback extends ArityLambda implements SingleArgFunction {
   public final TransaksiActivity activity;

   @Override
   public Object invoke(Object object) {
      this.invoke((Void) object);
      return NoValue.INSTANCE;
   }

   public final void invoke(Void result) {
      Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.berhasil_dihapus_faforit), Toast.LENGTH_SHORT).show();
   }

   public FavoriteRemovedCallback(TransaksiActivity activity) {
      super(1);
      this.activity = activity;
   }
}

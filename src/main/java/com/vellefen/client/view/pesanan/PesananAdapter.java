/*
 * Binds a list of orders to rows of a RecyclerView, one row per order. onCreateViewHolder inflates
 * list_pesanan_layanan and wraps it in a ViewHolder that looks up its child views once.
 * onBindViewHolder then fills those views from the order at that position: a logo, the outlet
 * name, a status label, a promo badge, and an estimate or lateness line. The logo comes from the
 * order, or else from the matching outlet in VariableManager's outlet list. Tapping a row starts
 * TransaksiApprove with the order id.
 */
package com.vellefen.client.view.pesanan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.transaksi.TransaksiApprove;

import java.util.Date;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class PesananAdapter extends RecyclerView.Adapter {
  /**
   * Backing list read by position; its size sets the item count and decides which row is last.
   */
  private final List<PesananModel> dataList;
  /**
   * Activity used to load images, read string resources and start the approval screen.
   */
  private final Activity mcontext;

  /**
   * Starts TransaksiApprove from the activity, passing the order id under the extra key "idtrans".
   */
  private static final void onItemClick(PesananAdapter adapter, PesananModel model, View view) {
    Intent in = new Intent(adapter.mcontext, TransaksiApprove.class);
    in.putExtra("idtrans", model.getId());
    adapter.mcontext.startActivity(in);
  }

  @Override
  public int getItemCount() {
    return this.dataList.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Holders all come from onCreateViewHolder below, so the cast holds and forwards to the typed
    // overload.
    onBindViewHolder((ViewHolder) holder, position);
  }

  public void onBindViewHolder(ViewHolder holder, int position) {
    PesananModel obj = this.dataList.get(position);
    // Holds the step of the last detail seen by the promo loops below. It stays empty when the
    // order has no details, so a "Proses" order then reads as Disetrika and a "Selesai" order as
    // Diantar.
    String proses = "";
    String url;
    // An order logo is used as is; only an empty logo triggers the lookup by id_outlet.
    if (Intrinsics.areEqual(obj.getLogo_outlet(), "")) {
      // no logo on the order: fall back to the outlet's image
      OutletModel outlet = null;
      for (OutletModel item : VariableManager.INSTANCE.getDetail_outlet()) {
        if (Intrinsics.areEqual(item.getId(), obj.getId_outlet())) {
          outlet = item;
          break;
        }
      }
      CharSequence outletImage = outlet != null ? outlet.getUrl_image() : null;
      // No matching outlet, or an empty outlet image, leaves url empty, which the Glide call below
      // swaps for the default logo.
      if (outletImage == null || outletImage.length() == 0) {
        url = "";
      } else {
        OutletModel outletMatch = null;
        for (OutletModel item : VariableManager.INSTANCE.getDetail_outlet()) {
          if (Intrinsics.areEqual(item.getId(), obj.getId_outlet())) {
            outletMatch = item;
            break;
          }
        }
        url = String.valueOf(outletMatch != null ? outletMatch.getUrl_image() : null);
      }
    } else {
      url = obj.getLogo_outlet();
    }

    // An empty url loads VariableManager's default logo instead of the order or outlet image.
    Glide.with(this.mcontext)
        .load(Intrinsics.areEqual(url, "") ? VariableManager.INSTANCE.getDEFAULT_LOG0() : url)
        .into(holder.getImglayanan());

    // The badge shows if the order or any of its details
    // has a promo.
    if (!obj.getPromo().isEmpty()) {
      holder.getTxtpromo().setVisibility(View.VISIBLE);
      // The step is still the last detail's, as on the tracking screen.
      for (DetailModel detail : obj.getDetail()) {
        proses = detail.getProses();
      }
    } else {
      // Hidden first so a recycled row that showed the badge does not keep it when neither the
      // order nor any detail has a promo.
      holder.getTxtpromo().setVisibility(View.GONE);
      for (DetailModel detail : obj.getDetail()) {
        if (!detail.getPromo().isEmpty()) {
          holder.getTxtpromo().setVisibility(View.VISIBLE);
        }
        // Only the last detail's step is kept.
        proses = detail.getProses();
      }
    }

    // Maps status_pengerjaan to a label. "Proses" is refined by the last detail's step: "Cuci"
    // gives Dicuci, "Pengeringan" gives Dikeringkan, anything else Disetrika. "Selesai" reads
    // Selesai only when that step is also "Selesai", and Diantar otherwise. "Counter" is shown
    // literally, and any unlisted status shows the literal "Pending".
    String statusText = Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Antrian") ? this.mcontext.getString(R.string.Antrian)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Proses")
        ? Intrinsics.areEqual(proses, "Cuci") ? this.mcontext.getString(R.string.Dicuci)
        : Intrinsics.areEqual(proses, "Pengeringan") ? this.mcontext.getString(R.string.Dikeringkan)
        : this.mcontext.getString(R.string.Disetrika)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dikonfirmasi") ? this.mcontext.getString(R.string.Dikonfirmasi)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dijemput") ? this.mcontext.getString(R.string.Dijemput)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Diambil") ? this.mcontext.getString(R.string.Diambil)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Counter") ? "Counter"
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Selesai")
        ? Intrinsics.areEqual(proses, "Selesai") ? this.mcontext.getString(R.string.Selesai) : this.mcontext.getString(R.string.Diantar)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dibatalkan") ? this.mcontext.getString(R.string.Dibatalkan)
        : Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Diantar") ? this.mcontext.getString(R.string.Diantar) : "Pending";
    holder.getTxtnama().setText(obj.getNama_outlet().toUpperCase());
    holder.getTxtstatus().setText(statusText);

    // orders not yet in progress have no estimate
    if (!Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Pending") && !Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dikonfirmasi")
        && !Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Dijemput") && !Intrinsics.areEqual(obj.getStatus_pengerjaan(), "Counter")) {
      // Reached for every status except Pending, Dikonfirmasi, Dijemput and Counter, including
      // finished and cancelled ones; those four fall to the Menunggu text below.
      FunctionManager.Companion companion = FunctionManager.Companion;
      // DiffDate gets the current time first and the estimate second; a non-negative result is
      // treated as still on time and shows the full estimate time.
      long diff = companion.DiffDate(new Date(), obj.getWaktu_estimasi().toDate());
      if (diff >= 0L) {
        holder.getTxtest().setText(this.mcontext.getString(R.string.Estimasi_));
        holder.getTxtestimasi().setText(companion.TimeFull(obj.getWaktu_estimasi().toDate()));
      } else {
        // A negative difference shows the late label, then a leading space and the _Hari plural,
        // using the absolute value cast to int as both quantity and format argument; for example
        // diff -3 gives quantity 3.
        holder.getTxtest().setText(this.mcontext.getString(R.string.Terlambat_));
        holder.getTxtestimasi().setText(new StringBuilder().append(' ')
            .append(this.mcontext.getResources()
                .getQuantityString(R.plurals._Hari, (int) Math.abs(diff), Integer.valueOf((int) Math.abs(diff))))
            .toString());
      }
    } else {
      // Both texts are set in every branch because rows are recycled and must not keep a previous
      // order's estimate.
      holder.getTxtest().setText(this.mcontext.getString(R.string.Estimasi_));
      holder.getTxtestimasi().setText(" " + this.mcontext.getString(R.string.Menunggu));
    }

    // The listener captures this order, so a tap opens the approval screen for the order bound
    // last to this row.
    holder.getItemList().setOnClickListener(view -> openTransaksiApprove(this, obj, view));
    // The divider view is hidden on the last row only; with five orders, position 4 hides it and
    // positions 0 to 3 show it.
    holder.getList().setVisibility(position + 1 == this.dataList.size() ? View.GONE : View.VISIBLE);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pesanan_layanan, parent, false);
    return new ViewHolder(v);
  }

  public PesananAdapter(List<PesananModel> dataList, Activity mcontext) {
    this.dataList = dataList;
    this.mcontext = mcontext;
  }

  public static void openTransaksiApprove(PesananAdapter adapter, PesananModel model, View view) {
    onItemClick(adapter, model, view);
  }

  /**
   * Caches the row's child views so each bind does not search the layout again.
   */
  public final class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView txtstatus;
    private final TextView txtnama;
    private final TextView txtest;
    private final TextView txtestimasi;
    private final LinearLayout itemList;
    private final RelativeLayout txtpromo;
    private final ImageView imglayanan;
    private final View list;

    public ViewHolder(View v) {
      super(v);
      this.txtstatus = (TextView) v.findViewById(R.id.txtstatus);
      this.txtnama = (TextView) v.findViewById(R.id.txtnama);
      this.txtest = (TextView) v.findViewById(R.id.txtest);
      this.txtestimasi = (TextView) v.findViewById(R.id.txtestimasi);
      this.itemList = (LinearLayout) v.findViewById(R.id.itemList);
      this.txtpromo = (RelativeLayout) v.findViewById(R.id.txtpromo);
      this.imglayanan = (ImageView) v.findViewById(R.id.imgLayanan);
      this.list = v.findViewById(R.id.list);
    }

    public final ImageView getImglayanan() {
      return this.imglayanan;
    }

    public final LinearLayout getItemList() {
      return this.itemList;
    }

    public final View getList() {
      return this.list;
    }

    public final TextView getTxtest() {
      return this.txtest;
    }

    public final TextView getTxtestimasi() {
      return this.txtestimasi;
    }

    public final TextView getTxtnama() {
      return this.txtnama;
    }

    public final RelativeLayout getTxtpromo() {
      return this.txtpromo;
    }

    public final TextView getTxtstatus() {
      return this.txtstatus;
    }
  }
}

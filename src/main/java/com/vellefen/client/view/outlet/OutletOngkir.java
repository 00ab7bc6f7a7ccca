/*
 * Shows the outlet's delivery cost information and picks one of three layouts from the
 * getOngkir_jenis value of VariableManager's selected outlet. For "0" and "1" it fills the noData
 * panel with a Glide-loaded image and three header texts and hides the tariff panel, title and
 * list. For "2" it shows the tariff panel and adds one row per tariff entry through createJadwal.
 * numberOfLines counts the rows added and feeds their view ids, so every branch resets it to 0
 * together with clearing viewJadwal. Any other value leaves the inflated layout unchanged.
 */
package com.vellefen.client.view.outlet;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class OutletOngkir extends CustomSheetDialog {
   /**
    * Counts rows added to viewJadwal since the last reset and serves as the base for the ids of
    * the next row and its two TextViews.
    */
   private int numberOfLines;

   // Adds one row with the distance range and the price to the tariff list
   private void createJadwal(View view, String range, String price) {
      // The map and the TreeMap built below only feed the log line; the row added to the layout
      // does not depend on them.
      Map<Integer, TextView> views = new HashMap<>();
      LinearLayout row = new LinearLayout(getContext());
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list's width and wraps
      // its height.
      row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      // 0 is LinearLayout.HORIZONTAL, so the range and the price sit side by side.
      row.setOrientation(0);
      // Row ids start at numberOfLines + 1, range ids at + 1000 and price ids at + 2000, so the
      // third row (numberOfLines 2) gets 3, 1002 and 2002, and ids stay distinct while fewer than
      // 999 rows are added.
      row.setId(numberOfLines + 1);
      TextView rangeView = new TextView(getContext());
      LinearLayout.LayoutParams rangeParams = new LinearLayout.LayoutParams(-2, -2);
      // Both TextViews carry weight 1, so they share the row's spare width equally and the price
      // column lines up across rows.
      rangeParams.weight = 1.0F;
      rangeView.setLayoutParams(rangeParams);
      rangeView.setId(numberOfLines + 1000);
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, giving 14sp text that follows the user's font scale.
      rangeView.setTextSize(2, 14.0F);
      rangeView.setText(range.trim());
      // 8388611 is Gravity.START, which aligns text to the leading edge in both left-to-right and
      // right-to-left layouts.
      rangeView.setGravity(8388611);
      row.addView(rangeView);
      views.put(rangeView.getId(), rangeView);
      TextView priceView = new TextView(getContext());
      LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(-2, -2);
      priceParams.weight = 1.0F;
      priceView.setLayoutParams(priceParams);
      priceView.setId(numberOfLines + 2000);
      priceView.setTextSize(2, 14.0F);
      priceView.setText(price.trim());
      priceView.setGravity(8388611);
      row.addView(priceView);
      views.put(priceView.getId(), priceView);
      Comparator<Integer> comparator = (first, second) -> Intrinsics.compare(first.intValue(), second.intValue());
      TreeMap<Integer, TextView> sortedViews = new TreeMap<>(comparator);
      sortedViews.putAll(views);
      Log.e("Ongkir", sortedViews.toString());
      ((LinearLayout) view.findViewById(R.id.viewJadwal)).addView(row);
      // Incremented only after the row is attached, so the next call builds its ids from the next
      // count.
      numberOfLines++;
   }

   /**
    * Removes this sheet through the activity's support FragmentManager; commit schedules the
    * removal rather than running it at once.
    */
   private void exitbottomsheet() {
      FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      transaction.remove(this);
      transaction.commit();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.sheet_detail, container, false);
      ((TextView)view.findViewById(R.id.txtjudul)).setText(this.getString(R.string.TARIF_ONGKIR));
      // Intrinsics.areEqual also handles a null type value, which matches none of the three
      // branches.
      if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "0")) {
         Glide.with(this.requireContext())
            .load(R.drawable.ic_undraw_happy_birthday_s72n)
            .into((ImageView)view.findViewById(R.id.imgNoData));
         ((TextView)view.findViewById(R.id.header1)).setText("YEAY!");
         ((TextView)view.findViewById(R.id.header2)).setText(" FREE ");
         ((TextView)view.findViewById(R.id.header3)).setText("DELIVERY");
         ((TextView)view.findViewById(R.id.desc)).setText(this.getString(R.string.ayo_pesan_disini));
         ((LinearLayout)view.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
         ((RecyclerView)view.findViewById(R.id.recyclerView)).setVisibility(View.GONE);
         ((LinearLayout)view.findViewById(R.id.ongkir)).setVisibility(View.GONE);
         ((TextView)view.findViewById(R.id.txtjudul)).setVisibility(View.GONE);
         // Reset together with clearing viewJadwal so the counter matches the list, which stays
         // empty in this branch.
         numberOfLines = 0;
         ((LinearLayout)view.findViewById(R.id.viewJadwal)).removeAllViews();
      } else if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "1")) {
         Glide.with(this.requireContext())
            .load(R.drawable.ic_undraw_on_the_way_ldaq)
            .into((ImageView)view.findViewById(R.id.imgNoData));
         ((TextView)view.findViewById(R.id.header1)).setText(this.getString(R.string.ONGKIR_));
         ((TextView)view.findViewById(R.id.header2)).setText(this.getString(R.string.ditentukan));
         ((TextView)view.findViewById(R.id.header3)).setText(this.getString(R.string.BY_OUTLET));
         ((TextView)view.findViewById(R.id.desc)).setText(this.getString(R.string.biaya_ongkir_dihitung));
         ((LinearLayout)view.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
         ((RecyclerView)view.findViewById(R.id.recyclerView)).setVisibility(View.GONE);
         ((LinearLayout)view.findViewById(R.id.ongkir)).setVisibility(View.GONE);
         ((TextView)view.findViewById(R.id.txtjudul)).setVisibility(View.GONE);
         numberOfLines = 0;
         ((LinearLayout)view.findViewById(R.id.viewJadwal)).removeAllViews();
      } else if (Intrinsics.areEqual(VariableManager.INSTANCE.getSelected_outlet().getOngkir_jenis(), "2")) {
         ((LinearLayout)view.findViewById(R.id.noData)).setVisibility(View.GONE);
         ((RecyclerView)view.findViewById(R.id.recyclerView)).setVisibility(View.GONE);
         ((LinearLayout)view.findViewById(R.id.ongkir)).setVisibility(View.VISIBLE);
         ((TextView)view.findViewById(R.id.txtjudul)).setVisibility(View.VISIBLE);
         // Cleared before the loop so the row ids restart from 1 and no rows remain from an
         // earlier build of this view.
         numberOfLines = 0;
         ((LinearLayout)view.findViewById(R.id.viewJadwal)).removeAllViews();
         int i = 0;

         // Each tariff entry is a map read by the keys km_awal, km_akhir and harga, for example
         // km_awal 0 and km_akhir 5 give the range text "0 Km - 5 Km", and the price is "Rp"
         // followed by FunctionManager.Currency of harga.
         for (int size = VariableManager.INSTANCE.getSelected_outlet().getOngkir_tarif().size(); i < size; i++) {
            this.createJadwal(
               view,
               "" +
                  VariableManager.INSTANCE.getSelected_outlet().getOngkir_tarif().get(i).get("km_awal") +
                  " Km - " +
                  VariableManager.INSTANCE.getSelected_outlet().getOngkir_tarif().get(i).get("km_akhir") +
                  " Km",
               "Rp" + FunctionManager.Companion.Currency(VariableManager.INSTANCE.getSelected_outlet().getOngkir_tarif().get(i).get("harga"))
            );
         }
      }

      // The returned view already holds every tariff row, because createJadwal adds them
      // synchronously inside the loop.
      return view;
   }
}

/*
 * Shows a sheet for the outlet held by VariableManager, with its location on a Google Map, a
 * seven-row opening schedule, and buttons for navigation and phone dialing. onCreateView copies
 * the outlet's coordinates, phone and schedule into fields and fills each row's label and time
 * text. It colours the row whose key matches the upper-cased name that FunctionManager.getHari
 * gives for the current date with colorPrimaryDark, and the other rows with text_secondary_black.
 * It then runs the MapView through onCreate, getMapAsync and onResume, so onMapReady later reads
 * the same coordinate fields to place a marker, and onDestroyView pauses and destroys the map. The
 * static helpers read these fields too, so they act on the outlet's data only after onCreateView
 * has run.
 */
package com.vellefen.client.view.outlet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;

import java.util.Date;
import java.util.List;

import androidx.core.content.ContextCompat;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


/**
 * Serves as its own OnMapReadyCallback, so the map setup in onMapReady shares the coordinate
 * fields that onCreateView fills.
 */
public final class OutletMaps extends CustomSheetDialog implements OnMapReadyCallback {
   /**
    * Each schedule field keeps "-" until onCreateView fills it, and a value that trims to "-" is
    * shown as R.string.TUTUP instead of a time range.
    */
   private String senin = "-";
   private String selasa = "-";
   private String rabu = "-";
   private String kamis = "-";
   private String jumat = "-";
   private String sabtu = "-";
   private String minggu = "-";
   /**
    * Parsed from the outlet in onCreateView and read by both openNavigation and onMapReady, so
    * both work on the same point.
    */
   private double lat;
   private double long_;
   /**
    * Stays "-" only until onCreateView replaces it with the outlet's phone value.
    */
   private String telp = "-";
   /**
    * Set on the first onMapReady callback and used there for the marker and camera.
    */
   private GoogleMap mMap;

   /**
    * Builds a google.navigation URI from the stored coordinates, for example lat -6.2 and long_
    * 106.8 give "google.navigation:q=-6.2,106.8", and limits the intent to the Google Maps package
    * so no other app gets the request.
    */
   public static void openNavigation(OutletMaps maps, View it) {
      Uri gmmIntentUri = Uri.parse("google.navigation:q=" + maps.lat + ',' + maps.long_);
      Intent mapIntent = new Intent("android.intent.action.VIEW", gmmIntentUri);
      mapIntent.setPackage("com.google.android.apps.maps");
      // requireActivity throws IllegalStateException if the sheet is no longer attached, so this
      // must run while the sheet is shown, as it does from the button click.
      Context activity = maps.requireActivity();
      // Only launch when Google Maps is installed
      if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
         maps.startActivity(mapIntent);
      }
   }

   /**
    * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
    * call.
    */
   public static void dialPhone(OutletMaps maps, View it) {
      Intent dialIntent = new Intent("android.intent.action.DIAL");
      dialIntent.setData(Uri.parse("tel:" + maps.telp));
      maps.startActivity(dialIntent);
   }

   /**
    * Reads every value from VariableManager's selected outlet, so that outlet has to be set before
    * the sheet is created.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Each schedule row in sheet_maps holds its own hari and jam TextViews, which is why each
      // lookup goes through the row id first and then the inner id.
      View it = inflater.inflate(R.layout.sheet_maps, container, false);
      VariableManager manager = VariableManager.INSTANCE;
      // Double.parseDouble throws NumberFormatException on text that is not a number, so the
      // outlet's coordinate strings must be numeric for the sheet to open.
      lat = Double.parseDouble(manager.getSelected_outlet().getLatitude());
      long_ = Double.parseDouble(manager.getSelected_outlet().getLangitude());
      telp = String.valueOf(manager.getSelected_outlet().getTelepon());
      // With an empty schedule map all seven fields keep "-", so every row shows R.string.TUTUP.
      boolean hasJadwal = !manager.getSelected_outlet().getJadwal().isEmpty();
      if (hasJadwal) {
         // MapsKt.getValue throws NoSuchElementException when a key is missing, so a non-empty
         // schedule needs all seven keys, each with a list of at least two entries joined as
         // "start - end", for example ["08:00", "17:00"] becomes "08:00 - 17:00".
         senin =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "senin")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "senin")).get(1));
         selasa =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "selasa")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "selasa")).get(1));
         rabu =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "rabu")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "rabu")).get(1));
         kamis =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "kamis")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "kamis")).get(1));
         jumat =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "jumat")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "jumat")).get(1));
         sabtu =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "sabtu")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "sabtu")).get(1));
         minggu =
                ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "minggu")).get(0)) + " - " +
                       ((String) ((List) MapsKt.getValue(manager.getSelected_outlet().getJadwal(), "minggu")).get(1));
      }

      ((TextView)it.findViewById(R.id.senin).findViewById(R.id.hari)).setText(this.getString(R.string.senin));
      ((TextView)it.findViewById(R.id.senin).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(senin).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : senin
      );
      ((TextView)it.findViewById(R.id.senin).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SENIN")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.senin).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SENIN")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.selasa).findViewById(R.id.hari)).setText(this.getString(R.string.selasa));
      ((TextView)it.findViewById(R.id.selasa).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(selasa).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : selasa
      );
      ((TextView)it.findViewById(R.id.selasa).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SELASA")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.selasa).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SELASA")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.rabu).findViewById(R.id.hari)).setText(this.getString(R.string.rabu));
      ((TextView)it.findViewById(R.id.rabu).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(rabu).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : rabu
      );
      ((TextView)it.findViewById(R.id.rabu).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "RABU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.rabu).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "RABU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.kamis).findViewById(R.id.hari)).setText(this.getString(R.string.kamis));
      ((TextView)it.findViewById(R.id.kamis).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(kamis).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : kamis
      );
      ((TextView)it.findViewById(R.id.kamis).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "KAMIS")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.kamis).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "KAMIS")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.jumat).findViewById(R.id.hari)).setText(this.getString(R.string.jumat));
      ((TextView)it.findViewById(R.id.jumat).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(jumat).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : jumat
      );
      ((TextView)it.findViewById(R.id.jumat).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "JUMAT")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.jumat).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "JUMAT")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.sabtu).findViewById(R.id.hari)).setText(this.getString(R.string.sabtu));
      ((TextView)it.findViewById(R.id.sabtu).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(sabtu).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : sabtu
      );
      ((TextView)it.findViewById(R.id.sabtu).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SABTU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.sabtu).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "SABTU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.minggu).findViewById(R.id.hari)).setText(this.getString(R.string.minggu));
      ((TextView)it.findViewById(R.id.minggu).findViewById(R.id.jam)).setText(
         Intrinsics.areEqual(StringsKt.trim(minggu).toString(), "-")
            ? this.getString(R.string.TUTUP)
            : minggu
      );
      ((TextView)it.findViewById(R.id.minggu).findViewById(R.id.hari))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "MINGGU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((TextView)it.findViewById(R.id.minggu).findViewById(R.id.jam))
         .setTextColor(
            ContextCompat.getColor(
               this.requireContext(),
               Intrinsics.areEqual(FunctionManager.Companion.getHari(new Date()).toUpperCase(), "MINGGU")
                  ? R.color.colorPrimaryDark
                  : R.color.text_secondary_black
            )
         );
      ((MapView)it.findViewById(R.id.map)).onCreate(savedInstanceState);
      ((MapView)it.findViewById(R.id.map)).getMapAsync(this);
      ((MapView)it.findViewById(R.id.map)).onResume();
      // Both click listeners pass this sheet to the static helpers, which read lat, long_ and telp
      // from it when clicked.
      View button = it.findViewById(R.id.btnLokasi);
      ((MaterialButton)button).setOnClickListener(view -> openNavigation(this, view));
      button = it.findViewById(R.id.btnTelp);
      ((MaterialButton)button).setOnClickListener(view -> dialPhone(this, view));
      // The MapView was already started before returning, and its map arrives later through
      // onMapReady.
      return it;
   }

   /**
    * The map was created and resumed with the view, so it is paused and destroyed with it.
    */
   @Override
   public void onDestroyView() {
      ((MapView)this.requireView().findViewById(R.id.map)).onPause();
      ((MapView)this.requireView().findViewById(R.id.map)).onDestroy();
      // The superclass teardown follows the map calls.
      super.onDestroyView();
   }

   /**
    * Runs asynchronously after getMapAsync in onCreateView, by which time lat and long_ already
    * hold the parsed outlet coordinates.
    */
   @Override
   public void onMapReady(GoogleMap googleMap) {
      mMap = googleMap;
      GoogleMap map = mMap;
      // Uses the same stored coordinates that openNavigation puts in its URI, so the marker and
      // the navigation target agree.
      LatLng place = new LatLng(lat, long_);
      map.addMarker(new MarkerOptions().position(place));
      // Zoom 17 on the Maps API scale is close to street level, and moveCamera jumps there without
      // animation.
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 17.0F));
   }
}

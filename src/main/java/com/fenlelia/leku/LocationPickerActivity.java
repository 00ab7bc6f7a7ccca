/*
 * Shows a map and a list of search results; a search tap, the intent's coordinates or the device's
 * last known location each reach one of the two pick methods. Each pick method sets picked and
 * pickedText and then calls show(). show() draws only once both a pick and the map exist, and
 * onMapReady calls it too, so the map callback and the first pick may come in either order.
 * Confirm returns the picked coordinates. The Builder writes the boolean extras that search reads
 * back through getIntent().
 */
package com.fenlelia.leku;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlelia.leku.geocoder.adapters.DefaultAddressAdapter;
import com.fenlelia.leku.utils.ReactiveLocationProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Picks a point: addresses searched by name with the platform Geocoder, the pick shown on the
 * map, and on confirm RESULT_OK with the extras "latitude" and "longitude" (double). It starts
 * at the point the caller passes under those extras, else at the device's last known location.
 */
public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Keys read from the caller's intent for the start point, and written into the result intent
     * on confirm.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    private static final String SATELLITE_VIEW_HIDDEN = "leku_satellite_view_hidden";
    private static final String CITY_HIDDEN = "leku_city_hidden";
    private static final String ZIPCODE_HIDDEN = "leku_zipcode_hidden";
    private static final String UNNAMED_ROAD_HIDDEN = "leku_unnamed_road_hidden";
    /**
     * Prefix of a Geocoder first address line that search treats as an unnamed road; the match is
     * case-sensitive and only at the start of the line.
     */
    private static final String UNNAMED_ROAD = "Unnamed Road";

    private MapView mapView;
    /**
     * Null until onMapReady; show() skips the marker and camera while it is null.
     */
    private GoogleMap map;
    private DefaultAddressAdapter adapter;
    /**
     * Null until the first pick; onLastLocation tests it so a later location doesn't replace a
     * pick, and the confirm listener reads it.
     */
    private LatLng picked;
    private String pickedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leku_activity_location_picker);
        setTitle(R.string.leku_title);
        mapView = findViewById(R.id.leku_map);
        // MapView needs its own onCreate with the saved state before the map is requested;
        // onResume, onPause and onDestroy below forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        adapter = new DefaultAddressAdapter(this);
        // The Kotlin (Int) -> Unit callback as Java sees it, hence the Unit return; position
        // indexes the adapter's current items.
        adapter.setOnClick(position -> {
            pick(adapter.getItems().get(position));
            return Unit.INSTANCE;
        });
        RecyclerView results = findViewById(R.id.leku_search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
        ((EditText) findViewById(R.id.leku_search)).setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        // show() enables this button after a pick has set picked, which this listener reads.
        findViewById(R.id.leku_confirm).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(LATITUDE, picked.latitude).putExtra(LONGITUDE, picked.longitude));
            finish();
        });

        Intent intent = getIntent();
        // Both extras must be present; the 0.0 defaults are never used, because hasExtra was
        // checked first.
        if (intent.hasExtra(LATITUDE) && intent.hasExtra(LONGITUDE)) {
            pick(intent.getDoubleExtra(LATITUDE, 0.0), intent.getDoubleExtra(LONGITUDE, 0.0));
        } else {
            // A suspend function seen from Java: the location comes back at once or later.
            Object now = new ReactiveLocationProvider(this).getLastKnownLocation(new Continuation<Object>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object result) {
                    // result holds either the location or a boxed failure; onLastLocation ignores
                    // anything that isn't a Location.
                    onLastLocation(result);
                }
            });
            // A suspend call returns COROUTINE_SUSPENDED when the answer comes later through
            // resumeWith; any other return value is the answer itself, handled here.
            if (now != IntrinsicsKt.getCOROUTINE_SUSPENDED()) onLastLocation(now);
        }
    }

    private void onLastLocation(Object location) {
        // A null or failed result gives no pick, and a pick already made from a search is kept.
        if (location instanceof Location && picked == null) {
            pick(((Location) location).getLatitude(), ((Location) location).getLongitude());
        }
    }

    /** Up to five addresses for the text; unnamed roads are left out when the caller asked so. */
    private void search(String text) {
        List<Address> found = new ArrayList<>();
        try {
            // At most 5 matches; a null list from the Geocoder counts as no matches.
            List<Address> addresses = new Geocoder(this).getFromLocationName(text, 5);
            for (Address address : addresses != null ? addresses : new ArrayList<Address>()) {
                String line = address.getAddressLine(0);
                // For example, a first line "Unnamed Road, …" is dropped only when the caller set
                // the flag; an address with a null first line is always kept.
                boolean unnamed = line != null && line.startsWith(UNNAMED_ROAD);
                if (!(unnamed && getIntent().getBooleanExtra(UNNAMED_ROAD_HIDDEN, false))) found.add(address);
            }
        } catch (IOException e) {
            // A failed lookup leaves found empty, so the list clears and the no-results toast
            // shows.
            Log.e("LocationPicker", String.valueOf(e.getMessage()));
        }
        adapter.setItems(found);
        adapter.notifyDataSetChanged();
        if (found.isEmpty()) Toast.makeText(this, R.string.leku_no_results, Toast.LENGTH_SHORT).show();
    }

    private void pick(Address address) {
        picked = new LatLng(address.getLatitude(), address.getLongitude());
        pickedText = AddressExtKt.getFullAddressString(address, this);
        // Empties the result list once an address is chosen.
        adapter.setItems(new ArrayList<Address>());
        adapter.notifyDataSetChanged();
        show();
    }

    private void pick(double latitude, double longitude) {
        picked = new LatLng(latitude, longitude);
        // This text stays when reverse geocoding finds nothing or throws.
        pickedText = getString(R.string.leku_unknown_location);
        try {
            // Only the first address is used for the label.
            List<Address> addresses = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                pickedText = AddressExtKt.getFullAddressString(addresses.get(0), this);
            }
        } catch (IOException e) {
            Log.e("LocationPicker", String.valueOf(e.getMessage()));
        }
        show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        show();
    }

    private void show() {
        if (picked == null) return;
        ((TextView) findViewById(R.id.leku_address)).setText(pickedText);
        ((Button) findViewById(R.id.leku_confirm)).setEnabled(true);
        if (map != null) {
            // Removes the previous marker so only the current pick shows, then centres on it at
            // zoom 16.
            map.clear();
            map.addMarker(new MarkerOptions().position(picked).title(pickedText));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(picked, 16.0F));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The picker's intent. This picker has no satellite view and no separate city or zip code
     * fields, so those three flags only travel along; unnamed roads are left out of the search.
     */
    public static class Builder {
        private boolean satelliteViewHidden;
        private boolean cityHidden;
        private boolean zipCodeHidden;
        private boolean unnamedRoadHidden;

        public Builder() {
        }

        public Builder withSatelliteViewHidden() {
            satelliteViewHidden = true;
            return this;
        }

        public Builder withCityHidden() {
            cityHidden = true;
            return this;
        }

        public Builder withZipCodeHidden() {
            zipCodeHidden = true;
            return this;
        }

        public Builder withUnnamedRoadHidden() {
            unnamedRoadHidden = true;
            return this;
        }

        /**
         * Each flag goes in as a boolean extra, false unless its with… method was called.
         */
        public Intent build(Context context) {
            return new Intent(context, LocationPickerActivity.class)
                    .putExtra(SATELLITE_VIEW_HIDDEN, satelliteViewHidden)
                    .putExtra(CITY_HIDDEN, cityHidden)
                    .putExtra(ZIPCODE_HIDDEN, zipCodeHidden)
                    .putExtra(UNNAMED_ROAD_HIDDEN, unnamedRoadHidden);
        }
    }
}

/*
 * Hosts four bottom-bar tabs in one content area and ties the customer's position to every piece
 * of data the app loads. On each start it copies the stored login into VariableManager. If GPS is
 * on and data is not yet fetched, it gets a position: the last known one, or a single fresh fix.
 * If GPS is off, it shows a dialog that cannot be dismissed. setCurrentLocation is the hub: it
 * reverse-geocodes the position, stores it, requests outlets over Retrofit and replaces the
 * Firestore listeners for favorites, subscriptions, balance and orders. Each snapshot rebuilds a
 * shared VariableManager list, sorts it and redraws the matching tab if that tab's fragment is
 * attached.
 */
package com.vellefen.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenlelia.leku.LocationPickerActivity;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.api.OutletAPI;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.database.dbEntity;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletFavModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.ReviewModel;
import com.vellefen.client.model.SaldoModel;
import com.vellefen.client.model.confiqModel;
import com.vellefen.client.view.UpgradeNow;
import com.vellefen.client.view.akun.AkunActivity;
import com.vellefen.client.view.akun.MenuSupport;
import com.vellefen.client.view.dashboard.DashboardActivity;
import com.vellefen.client.view.favorite.FavoriteActivity;
import com.vellefen.client.view.login.LoginActivity;
import com.vellefen.client.view.notification.NotifActivity;
import com.vellefen.client.view.notification.NotifDetail;
import com.vellefen.client.view.outlet.OutletPenilaian;
import com.vellefen.client.view.pesanan.PesananActivity;
import com.vellefen.client.view.riwayat.RiwayatActivity;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.appcompat.app.AlertDialog;
import androidx.room.RoomDatabase;
import androidx.fragment.app.FragmentTransaction;
import kotlin.collections.CollectionsKt;

/**
 * The four tab fragments are created once and reused; tags "1" to "4" in the fragment manager mark
 * which tab each one is, and later lookups compare by those tags.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Set by the first back press and cleared 2 seconds later; a second press inside that window
     * lets the activity close.
     */
    private boolean doubleBackToExitPressedOnce;
    private final FragmentManager fm;
    /**
     * Replaced on every getCurrentLocation call; handleLastLocation reads it back through the
     * getter to request updates.
     */
    public FusedLocationProviderClient mFusedLocationClient;
    /**
     * Created in onCreate; setCurrentLocation and the logout dialog clear the stored login through
     * it.
     */
    private SessionManager session;
    /**
     * Null until onCreateOptionsMenu inflates the inbox action view, so setupBadge skips the view
     * and only stores the count before then.
     */
    private TextView notifbadge;
    private final Fragment fragment1;
    private final Fragment fragment2;
    private final Fragment fragment3;
    private final Fragment fragment4;
    /**
     * Request codes that onActivityResult uses to tell the place picker result (1) from the
     * location settings dialog result (199).
     */
    private final int PLACE_PICKER_REQUEST;
    private final int REQUEST_LOCATION;
    /**
     * Locale passed to the geocoder, so addresses are requested for Indonesian language and
     * region.
     */
    private final Locale INDONESIA;
    // The customer's live Firestore listeners, removed before a new place adds its own and when the activity ends.
    private final List<ListenerRegistration> listeners = new ArrayList<>();

    /**
     * fm is fetched here once and kept final; the tab selectors, the outlet callback and the
     * snapshot handlers all look fragments up through this same manager.
     */
    public MainActivity() {
        PLACE_PICKER_REQUEST = 1;
        REQUEST_LOCATION = 199;
        INDONESIA = new Locale("in", "ID");
        fm = getSupportFragmentManager();
        fragment1 = new DashboardActivity();
        fragment2 = new PesananActivity();
        fragment3 = new FavoriteActivity();
        fragment4 = new AkunActivity();
    }

    /**
     * The outlet callback, an anonymous class, uses these accessors to check whether the home
     * fragment is the one attached under tag "1".
     */
    public final FragmentManager getFm() {
        return fm;
    }

    public final Fragment getFragment1() {
        return fragment1;
    }

    public final Fragment getFragment2() {
        return fragment2;
    }

    public final Fragment getFragment3() {
        return fragment3;
    }

    public final Fragment getFragment4() {
        return fragment4;
    }

    /**
     * Redraws the toolbar and bottom bar for one tab. The home flag shows the logo and the
     * location row instead of the title text. Each of the four flags picks an enabled or disabled
     * icon and a primary-dark or divider label color. Every caller passes exactly one flag as
     * true.
     */
    private void pilihTab(boolean img1_on, boolean img2_on, boolean img3_on, boolean img4_on, String judul) {
        if (img1_on) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(true);
            }

            supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setIcon(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_logo_white));
            }

            ((LinearLayout) this.findViewById(R.id.contloc)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.txtjudul)).setVisibility(View.GONE);
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(false);
            }

            ((LinearLayout) this.findViewById(R.id.contloc)).setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.txtjudul)).setVisibility(View.VISIBLE);
        }

        ((TextView) this.findViewById(R.id.txtjudul)).setText(judul);
        ((ImageView) this.findViewById(R.id.imgHome)).setImageResource(img1_on ? R.drawable.ic_bar_home : R.drawable.ic_bar_home_disable);
        // Example: with home selected, the home icon is enabled and its label is colorPrimaryDark;
        // the other three labels use the divider color.
        int color = img1_on ? R.color.colorPrimaryDark : R.color.divider;
        ((TextView) this.findViewById(R.id.txtHome)).setTextColor(ContextCompat.getColor(this, color));

        ((ImageView) this.findViewById(R.id.imgPesanan)).setImageResource(img2_on ? R.drawable.ic_bar_pesanan : R.drawable.ic_bar_pesanan_disable);
        color = img2_on ? R.color.colorPrimaryDark : R.color.divider;
        ((TextView) this.findViewById(R.id.txtPesanan)).setTextColor(ContextCompat.getColor(this, color));

        ((ImageView) this.findViewById(R.id.imgLaporan)).setImageResource(img3_on ? R.drawable.ic_bar_favorite : R.drawable.ic_bar_favorite_disable);
        color = img3_on ? R.color.colorPrimaryDark : R.color.divider;
        ((TextView) this.findViewById(R.id.txtLaporan)).setTextColor(ContextCompat.getColor(this, color));

        ((ImageView) this.findViewById(R.id.imgAkun)).setImageResource(img4_on ? R.drawable.ic_bar_akun : R.drawable.ic_bar_akun_disable);
        color = img4_on ? R.color.colorPrimaryDark : R.color.divider;
        ((TextView) this.findViewById(R.id.txtAkun)).setTextColor(ContextCompat.getColor(this, color));
    }

    // Hides every attached fragment and shows the one with the given tag, if it was added before.
    private boolean resurfaceFragment(FragmentManager fm, String fragment) {
        // One transaction carries all the hides and the show, so the whole tab switch lands in a
        // single commit.
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment toRestore = fm.findFragmentByTag(fragment);

        // A null lookup means this tab was never added; returning false tells the caller to add it
        // instead.
        if (toRestore != null) {
            // Every fragment the manager holds is hidden, not only the four tabs.
            int size = fm.getFragments().size();
            for (int i = 0; i < size; i++) {
                Fragment it = fm.getFragments().get(i);
                // A fragment counts as owned elsewhere only if it is added and its parent manager
                // is not fm; such a fragment throws before anything is committed.
                FragmentManager owner = it.isAdded() ? it.getParentFragmentManager() : null;
                if (owner != null && owner != fm) {
                    throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                            + it.toString() + " is already attached to a FragmentManager.");
                }
                transaction.hide(it);
            }

            // Found again by tag; it is the same fragment as toRestore, because nothing was
            // committed in between.
            Fragment finalToRestore = fm.findFragmentByTag(fragment);
            FragmentManager owner = finalToRestore.isAdded() ? finalToRestore.getParentFragmentManager() : null;
            if (owner != null && owner != fm) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + finalToRestore.toString() + " is already attached to a FragmentManager.");
            }
            // A show placed after the hides in the same transaction leaves only the target
            // visible.
            transaction.show(finalToRestore);
            // commit schedules the change on the main thread, so it is applied after this method
            // returns, not at once.
            transaction.commit();
            return true;
        }

        return false;
    }

    // Asks for a rating of a recently collected order whose outlet the customer has not reviewed yet.
    public final void checkReview() {
        // Scans every order in the shared list. Orders qualify only if they were finished
        // recently, have status "Diambil", and their outlet has no review by this customer. The
        // nilai_last_order flag stops a second prompt.
        for (PesananModel model : VariableManager.INSTANCE.getTransaksilist()) {
            // Example: a DiffDate of 2 between finish time and now passes, while 4 skips the
            // order.
            if (FunctionManager.Companion.DiffDate(model.getWaktu_finish().toDate(), new Date()) <= 3L) {
                VariableManager manager = VariableManager.INSTANCE;
                // nilai_last_order is set true below just before the dialog opens, so later orders
                // in this loop and later calls skip the prompt.
                if (!manager.getNilai_last_order() && Intrinsics.areEqual(model.getStatus_pengerjaan(), "Diambil")) {
                    OutletModel outlet = null;
                    // Takes the first loaded outlet whose id matches the order's outlet; with no
                    // match, this order shows nothing.
                    for (OutletModel candidate : manager.getList_outlet()) {
                        if (Intrinsics.areEqual(candidate.getId(), model.getId_outlet())) {
                            outlet = candidate;
                            break;
                        }
                    }

                    if (outlet != null) {
                        ArrayList<ReviewModel> reviews = new ArrayList<>();
                        // Collects this customer's reviews of the outlet; any existing review
                        // means no prompt.
                        for (ReviewModel review : outlet.getReview()) {
                            if (Intrinsics.areEqual(review.getId_pelanggan(), model.getId_pelanggan())) {
                                reviews.add(review);
                            }
                        }

                        if (reviews.isEmpty()) {
                            // Stores the order's outlet name, outlet id and order id in shared
                            // state and raises the flag before the rating dialog is shown.
                            VariableManager.INSTANCE.setNilai_nama_outlet(model.getNama_outlet());
                            VariableManager.INSTANCE.setNilai_id_outlet(model.getId_outlet());
                            VariableManager.INSTANCE.setNilai_id_transaksi(model.getId());
                            VariableManager.INSTANCE.setNilai_last_order(true);
                            OutletPenilaian penilaian = new OutletPenilaian();
                            // A fragment that has not been added has a null tag, so the dialog is
                            // shown under no tag.
                            penilaian.show(this.getSupportFragmentManager(), penilaian.getTag());
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the home fragment if it exists, or adds it under tag "1", then redraws the bars;
     * onCreate already adds it, so normally the resurface path runs.
     */
    private void selectHomeTab() {
        if (!this.resurfaceFragment(this.fm, "1")) {
            FragmentTransaction transaction = this.fm.beginTransaction();
            transaction.add(R.id.content, this.fragment1, "1");
            transaction.commit();
        }

        this.pilihTab(true, false, false, false, this.getString(R.string.beranda));
    }

    /**
     * Orders tab under tag "2"; onTransaksiSnapshot redraws it only while this fragment is the one
     * under that tag.
     */
    private void selectPesananTab() {
        if (!this.resurfaceFragment(this.fm, "2")) {
            FragmentTransaction transaction = this.fm.beginTransaction();
            transaction.add(R.id.content, this.fragment2, "2");
            transaction.commit();
        }

        this.pilihTab(false, true, false, false, this.getString(R.string.pesananku));
    }

    /**
     * Favorites tab under tag "3"; onFavoritSnapshot redraws it under the same condition.
     */
    private void selectFavoritTab() {
        if (!this.resurfaceFragment(this.fm, "3")) {
            FragmentTransaction transaction = this.fm.beginTransaction();
            transaction.add(R.id.content, this.fragment3, "3");
            transaction.commit();
        }

        this.pilihTab(false, false, true, false, this.getString(R.string.favorit_saya));
    }

    /**
     * Account tab under tag "4"; no snapshot handler here redraws it.
     */
    private void selectAkunTab() {
        if (!this.resurfaceFragment(this.fm, "4")) {
            FragmentTransaction transaction = this.fm.beginTransaction();
            transaction.add(R.id.content, this.fragment4, "4");
            transaction.commit();
        }

        this.pilihTab(false, false, false, true, this.getString(R.string.akun));
    }

    /**
     * Builds a one-shot request and asks for the last known location, but only when fine location
     * permission is granted; without it, no position is set at all.
     */
    private void getCurrentLocation() {
        this.setMFusedLocationClient(LocationServices.getFusedLocationProviderClient(this));
        // Interval 0 with one update asks for a single fix as soon as possible, and priority 100
        // is PRIORITY_HIGH_ACCURACY.
        LocationRequest request = new LocationRequest().setInterval(0L).setFastestInterval(0L).setNumUpdates(1)
                .setPriority(100);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            this.getMFusedLocationClient().getLastLocation()
                    .addOnCompleteListener(this, task -> handleLastLocation(request, task));
        }
    }

    // Uses the last known location, or requests a single fresh update when none is cached.
    private void handleLastLocation(LocationRequest request, Task<Location> task) {
        // A failed or cancelled task has no result and counts as no cached fix.
        Location result = task.isSuccessful() ? task.getResult() : null;
        // No cached fix, so one update is requested on this thread's looper, and its callback runs
        // on that same looper.
        if (result == null) {
            this.getMFusedLocationClient().requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // A result may carry several locations. Each one is applied while data_fetched
                    // is false, which only a successful outlet response changes.
                    for (Location location : locationResult.getLocations()) {
                        VariableManager manager = VariableManager.INSTANCE;
                        if (!manager.getData_fetched()) {
                            Log.e("CekGPS", "Getting Location");
                            Log.e("FetchData", "Checking ---> " + manager.getData_fetched());
                            setCurrentLocation(location.getLatitude(), location.getLongitude());
                        }
                    }
                }
            }, Looper.myLooper());
        } else {
            Log.e("CekGPS", "Getting Last Location");
            Log.e("FetchData", "Checking ---> " + VariableManager.INSTANCE.getData_fetched());
            // A cached fix is applied without checking data_fetched.
            this.setCurrentLocation(result.getLatitude(), result.getLongitude());
        }
    }

    /**
     * Shared entry point for a new position from GPS or the place picker. Without a customer id,
     * it clears the login and restarts at the login screen. Otherwise it geocodes the position,
     * stores it and reloads all of the customer's data.
     */
    final void setCurrentLocation(double latitude, double longitude) {
        try {
            Log.e("CekGPS", "Location Set to " + latitude + " " + longitude);
            CharSequence pelID = VariableManager.INSTANCE.getPelID();
            // A null or empty id means no logged-in customer; the three flags start login in a new
            // task and clear the old one, so back cannot return here.
            if (pelID == null || pelID.length() == 0) {
                this.session.hapusLogin();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            } else {
                // getFromLocation does blocking I/O and throws IOException when no geocoder
                // service is reachable; that counts as no match.
                List<Address> fromLocation = null;
                try {
                    // Asks for at most one address; every caller of this method runs on the main
                    // thread, so the lookup blocks the UI.
                    fromLocation = new Geocoder(this.getApplicationContext(), this.INDONESIA)
                        .getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    // shown as "Unlocated" below
                }
                String address;
                if (fromLocation == null || fromLocation.isEmpty()) {
                    address = "Unlocated";
                } else {
                    // Only the first address line of the first match is shown and stored.
                    address = fromLocation.get(0).getAddressLine(0).toString();
                }
                ((TextView) this.findViewById(R.id.txtloc)).setText(address);
                // Stored as strings, the same form the outlet request sends; e.g. -6.2 becomes
                // "-6.2".
                VariableManager.INSTANCE.setLat(String.valueOf(latitude));
                VariableManager.INSTANCE.setLong(String.valueOf(longitude));
                VariableManager.INSTANCE.setCurrent_location(address);
                // getOutlet declares JSONException, which the outer catch rethrows unchecked.
                this.getOutlet(String.valueOf(latitude), String.valueOf(longitude));
                // Old listeners are removed before the four new ones are added, so each collection
                // keeps one live listener for the current customer.
                this.removeListeners();
                this.getFavorit();
                this.getLangganan();
                this.getSaldo();
                this.getTransaksi();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves this method unchanged; the throw statement is
            // never reached because sneakyThrow itself throws.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Listens to the customer's favorite subcollection; each snapshot rebuilds the shared favorite
     * list through onFavoritSnapshot.
     */
    private void getFavorit() {
        this.listeners.add(FirebaseFirestore.getInstance().collection("pelanggan").document(VariableManager.INSTANCE.getPelID())
                .collection("favorite").addSnapshotListener((snapshot, e) -> onFavoritSnapshot(this, snapshot, e)));
    }

    /**
     * Sends lat and long as one JSON string, e.g. {"lat":"-6.2","long":"106.8"}. If home is
     * attached, its loadOutlet runs first. On HTTP 200 the method stores the outlets, marks data
     * as fetched, checks for a pending review and lets home show the list.
     */
    private void getOutlet(String lat, String lon) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("lat", lat);
        obj.put("long", lon);
        // areEqual on the fragment under tag "1" and fragment1 means home is attached, and only
        // then is the cast done.
        if (Intrinsics.areEqual(this.fm.findFragmentByTag("1"), this.fragment1)) {
            DashboardActivity dashboard = (DashboardActivity) this.fm.findFragmentByTag("1");
            dashboard.loadOutlet(dashboard.requireView());
        }

        GetAPI.Companion.call().getOutlet(obj.toString()).enqueue(new Callback<OutletAPI>() {
            @Override
            public void onResponse(Call<OutletAPI> call, Response<OutletAPI> response) {
                // Only status 200 is handled; other codes leave data_fetched false, so a later
                // position can start another load.
                if (response.code() == 200) {
                    OutletAPI apiResponse = response.body();
                    // Once true, the location callback and onStart stop applying or requesting new
                    // positions.
                    VariableManager.INSTANCE.setData_fetched(true);
                    Log.e("FetchData", "Execute ---> OK");
                    VariableManager.INSTANCE.setList_outlet(apiResponse.getResult());
                    // checkReview runs after the outlet list is replaced, because it looks outlets
                    // up in that list.
                    MainActivity.this.checkReview();
                    if (Intrinsics.areEqual(getFm().findFragmentByTag("1"), getFragment1())) {
                        DashboardActivity f = (DashboardActivity) getFm().findFragmentByTag("1");
                        f.getOutlet(f.requireView());
                    }
                }
            }

            @Override
            public void onFailure(Call<OutletAPI> call, Throwable t) {
                // A failure only logs, and data_fetched stays false.
                Log.e("FetchData", "error " + t.getMessage());
            }
        });
    }

    /**
     * Sends a JSON object whose list field holds the ids as one JSON array string, e.g.
     * {"list":"[\"a\",\"b\"]"}. On 200 the result is stored as detail outlets; other codes and
     * failures keep the previous details.
     */
    private void getDetailOutlet(String idoutlet) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("list", idoutlet);
            GetAPI.Companion.call().getDetailOutlet(obj.toString()).enqueue(new Callback<OutletAPI>() {
                @Override
                public void onResponse(Call<OutletAPI> call, Response<OutletAPI> response) {
                    if (response.code() == 200) {
                        OutletAPI resp = response.body();
                        VariableManager.INSTANCE.setDetail_outlet(resp.getResult());
                    }
                }

                @Override
                public void onFailure(Call<OutletAPI> call, Throwable t) {
                    Log.e("getDistinct", "error ->" + t);
                }
            });
        } catch (Throwable thrown) {
            // JSONException from put leaves here unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same listener pattern for the subscriptions subcollection; its handler rebuilds the shared
     * list but redraws no fragment.
     */
    private void getLangganan() {
        this.listeners.add(FirebaseFirestore.getInstance().collection("pelanggan").document(VariableManager.INSTANCE.getPelID())
                .collection("langganan").addSnapshotListener(MainActivity::onLanggananSnapshot));
    }

    /**
     * Same listener pattern for the emoney subcollection, which feeds the shared balance list.
     */
    private void getSaldo() {
        this.listeners.add(FirebaseFirestore.getInstance().collection("pelanggan").document(VariableManager.INSTANCE.getPelID())
                .collection("emoney").addSnapshotListener(MainActivity::onSaldoSnapshot));
    }

    /**
     * Orders sit in the top-level transaksi collection, filtered by customer id, not under the
     * customer document.
     */
    private void getTransaksi() {
        CollectionReference col_trans = FirebaseFirestore.getInstance().collection("transaksi");
        Query query = col_trans.whereEqualTo("id_pelanggan", VariableManager.INSTANCE.getPelID());
        this.listeners.add(query.addSnapshotListener((snapshot, e) -> onTransaksiSnapshot(this, snapshot, e)));
    }

    /**
     * Detaches every stored listener and then empties the list, so a second call finds nothing to
     * remove.
     */
    private void removeListeners() {
        for (ListenerRegistration registration : this.listeners) {
            registration.remove();
        }
        this.listeners.clear();
    }

    /**
     * Opens the Room database, counts unread rows into inbox_unread, closes the database, then
     * shows the count on the badge or hides the badge at zero. Example: 3 unread shows "3", and 0
     * hides it.
     */
    private void setupBadge() {
        Context mContext = this.getApplicationContext();
        RoomDatabase.Builder<dbApp> databaseBuilder = Room.databaseBuilder(mContext, dbApp.class, "dbApp");
        // Room throws on main-thread queries unless this is set, and the unread count is read here
        // on the UI thread.
        databaseBuilder.allowMainThreadQueries();
        dbApp db = (dbApp) databaseBuilder.build();
        VariableManager manager = VariableManager.INSTANCE;
        manager.setInbox_unread(db.dbdao().getGetUnread().size());
        db.close();
        Log.e("inbox unread", String.valueOf(manager.getInbox_unread()));
        // onCreate and onStart call this before the menu exists, while notifbadge is still null;
        // the count is stored anyway.
        if (this.notifbadge != null) {
            if (manager.getInbox_unread() <= 0) {
                Log.e("inbox", "Gone");
                this.notifbadge.setVisibility(View.GONE);
            } else {
                Log.e("inbox", "Visible");
                this.notifbadge.setVisibility(View.VISIBLE);
                this.notifbadge.setText(String.valueOf(manager.getInbox_unread()));
            }
        }
    }

    /**
     * Shows the banner only when the first config entry with key "info" has value "true", using
     * the text of the first "info_text" entry. Empty config or any other value hides it.
     */
    public final void checkInformasi() {
        if (!VariableManager.INSTANCE.getConfiq().isEmpty()) {
            ArrayList<confiqModel> infoList = new ArrayList<>();
            for (confiqModel it : VariableManager.INSTANCE.getConfiq()) {
                if (Intrinsics.areEqual(it.getKey(), "info")) {
                    infoList.add(it);
                }
            }

            ArrayList<confiqModel> infoTextList = new ArrayList<>();
            for (confiqModel it : VariableManager.INSTANCE.getConfiq()) {
                if (Intrinsics.areEqual(it.getKey(), "info_text")) {
                    infoTextList.add(it);
                }
            }

            // Example: info "true" with info_text "Closed today" shows that text; info "false" or
            // no info entry hides the banner.
            if (infoList.isEmpty() || !Intrinsics.areEqual(infoList.get(0).getValue(), "true")) {
                ((LinearLayout) this.findViewById(R.id.viewBanner)).setVisibility(View.GONE);
            } else {
                ((TextView) this.findViewById(R.id.txtinfo)).setText(infoTextList.get(0).getValue());
                ((LinearLayout) this.findViewById(R.id.viewBanner)).setVisibility(View.VISIBLE);
            }
        } else {
            ((LinearLayout) this.findViewById(R.id.viewBanner)).setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether device settings allow a high-accuracy request. If not, and the failure can be
     * resolved, it opens the system dialog under code 199, whose answer comes back in
     * onActivityResult.
     */
    public final void enableLoc() {
        LocationRequest ref = LocationRequest.create();
        ref.setPriority(100);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(ref);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());
        // Success needs no action here; the callback only reads the states.
        task.addOnSuccessListener(response -> LocationSettingsCallback.INSTANCE.invoke(response));
        task.addOnFailureListener(e -> {
            // Failures that cannot be resolved are dropped with no message.
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult(this, this.REQUEST_LOCATION);
                } catch (IntentSender.SendIntentException ignored) {
                    // the settings dialog could not be shown
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK, so a cancelled picker changes nothing.
        if (requestCode == this.PLACE_PICKER_REQUEST && resultCode == -1) {
            Log.e("CekGPS", "Change Location");
            // Missing extras default to 0.0, which would apply the position 0,0.
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            this.setCurrentLocation(latitude, longitude);
        }

        // Settings dialog answer: acceptance records GPS as on and fetches a position, while
        // refusal records it as off and shows the undismissable GPS dialog again.
        if (requestCode == this.REQUEST_LOCATION) {
            if (resultCode == -1) {
                Log.e("CekGPS", "GPS is enabled");
                VariableManager.INSTANCE.setGpsEnabled(true);
                this.getCurrentLocation();
            } else {
                Log.e("CekGPS", "GPS not enabled");
                VariableManager.INSTANCE.setGpsEnabled(false);
                this.showGPS();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the items twice.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.menu_all, menu);
        View actionView = menu.findItem(R.id.inbox).getActionView();
        // Keeps the badge view so setupBadge can update it, then refreshes it right away.
        this.notifbadge = (TextView) actionView.findViewById(R.id.notif_badge);
        this.setupBadge();
        // A custom action view does not route clicks to onOptionsItemSelected, so it gets its own
        // listener that opens the inbox.
        actionView.setOnClickListener(v -> openNotifications());
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, unknown ones included, so the selection is never passed on.
        switch (item.getItemId()) {
            case R.id.histori:
                this.startActivity(new Intent(this, RiwayatActivity.class));
                break;
            case R.id.inbox:
                this.startActivity(new Intent(this, NotifActivity.class));
                break;
            case R.id.quit:
                // Logout asks for confirmation: the Ya button runs onLogoutConfirmed, and the
                // Tidak button only dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage("Logout ?");
                builder.setPositiveButton(this.getString(R.string.Ya),
                        (dialog, which) -> onLogoutConfirmed(this, dialog, which));
                builder.setNegativeButton(this.getString(R.string.Tidak), MainActivity::dismissDialog);
                builder.create().show();
                break;
            case R.id.setting:
                this.startActivity(new Intent(this, MenuSupport.class));
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        SessionManager sessionManager = new SessionManager(this);
        // If not logged in, VariableManager keeps whatever pelID it had; an empty one later sends
        // the user to login in setCurrentLocation.
        if (sessionManager.isLogin()) {
            HashMap<String, Object> userBio = sessionManager.getLogin();
            // String.valueOf turns a missing key into the text "null", not into an empty string.
            VariableManager.INSTANCE.setPelID(String.valueOf(userBio.get("user_docid")));
            VariableManager.INSTANCE.setPelNama(String.valueOf(userBio.get("user_nama")));
            VariableManager.INSTANCE.setPelHP(String.valueOf(userBio.get("user_hp")));
            VariableManager.INSTANCE.setPelMail(String.valueOf(userBio.get("user_email")));
            VariableManager.INSTANCE.setPelAlamat(String.valueOf(userBio.get("user_alamat")));
            VariableManager.INSTANCE.setPelSex(String.valueOf(userBio.get("user_gender")));
            VariableManager.INSTANCE.setPelImage(String.valueOf(userBio.get("user_url_image")));
            VariableManager.INSTANCE.setPelLat(String.valueOf(userBio.get("user_latitude")));
            VariableManager.INSTANCE.setPelLong(String.valueOf(userBio.get("user_langitude")));
            VariableManager.INSTANCE.setPelUid(String.valueOf(userBio.get("user_uid")));
            VariableManager.INSTANCE.setPelRegister("");
        }

        Log.e("PELANGGAN", VariableManager.INSTANCE.getPelID());
        boolean isGPSEnabled = FunctionManager.Companion.isLocationEnabled(this);
        // With GPS on and data already fetched, returning to this activity does not reload the
        // position.
        if (isGPSEnabled) {
            if (!VariableManager.INSTANCE.getData_fetched()) {
                Log.e("CekGPS", "GPS already enabled");
                this.getCurrentLocation();
            }
        } else {
            Log.e("CekGPS", "GPS not enabled");
            this.showGPS();
        }

        this.setupBadge();
        Log.e("FCM", "from notification " + VariableManager.INSTANCE.getFrom_notification());
        // from_notification is a one-shot flag, cleared at the end so the detail is not opened
        // again on the next start.
        if (VariableManager.INSTANCE.getFrom_notification()) {
            RoomDatabase.Builder<dbApp> databaseBuilder = Room.databaseBuilder(this, dbApp.class, "dbApp");
            databaseBuilder.allowMainThreadQueries();
            dbApp db = (dbApp) databaseBuilder.build();
            // Calls update with 0 and the notification id, then recounts the badge;
            // Integer.parseInt throws if the id is not numeric.
            db.dbdao().update(0, Integer.parseInt(VariableManager.INSTANCE.getId_notification()));
            this.setupBadge();
            Log.e("notif", VariableManager.INSTANCE.getTarget_notification());
            if (!Intrinsics.areEqual(VariableManager.INSTANCE.getTarget_notification(), "")) {
                Log.e("notif", VariableManager.INSTANCE.getTarget_notification());
                String target = VariableManager.INSTANCE.getTarget_notification();
                // News and Promo both copy the stored title, body and image into VariableManager
                // and open the detail screen; Order and any other target only clear the flag.
                switch (target) {
                    case "News": {
                        dbEntity entity = db.dbdao().findOne(Integer.parseInt(VariableManager.INSTANCE.getId_notification()));
                        VariableManager.INSTANCE.setNotif_image(entity.getImage());
                        VariableManager.INSTANCE.setNotif_detail(entity.getBody());
                        VariableManager.INSTANCE.setNotif_title(entity.getTitle());
                        this.startActivity(new Intent(this, NotifDetail.class));
                        break;
                    }
                    case "Order":
                        break;
                    case "Promo": {
                        dbEntity entity = db.dbdao().findOne(Integer.parseInt(VariableManager.INSTANCE.getId_notification()));
                        VariableManager.INSTANCE.setNotif_image(entity.getImage());
                        VariableManager.INSTANCE.setNotif_detail(entity.getBody());
                        VariableManager.INSTANCE.setNotif_title(entity.getTitle());
                        this.startActivity(new Intent(this, NotifDetail.class));
                        break;
                    }
                    default:
                        break;
                }
            }

            // Closed after the switch, so the database built above is released on every path
            // through it.
            db.close();
            VariableManager.INSTANCE.setFrom_notification(false);
        }
    }

    /**
     * Opens the picker with satellite view, city, zip code and unnamed roads hidden; its answer
     * returns under code 1 with latitude and longitude extras.
     */
    private void openLocationPicker() {
        LocationPickerActivity.Builder builder = new LocationPickerActivity.Builder();
        builder.withSatelliteViewHidden();
        builder.withCityHidden();
        builder.withZipCodeHidden();
        builder.withUnnamedRoadHidden();
        Context application = this.getApplicationContext();
        this.startActivityForResult(builder.build(application), this.PLACE_PICKER_REQUEST);
    }

    private void openNotifications() {
        this.startActivity(new Intent(this, NotifActivity.class));
    }

    /**
     * Marked not cancelable, so back or an outside tap cannot close the GPS dialog.
     */
    public final void showGPS() {
        UpgradeNow dialog = new UpgradeNow();
        dialog.setCancelable(false);
        dialog.show(this.getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s
        // shows the toast again because the flag was reset at 2 s.
        if (this.doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, this.getString(R.string.tekan2x), 0).show();
            // Handler() binds to the current thread's looper, which here is the main one.
            new Handler().postDelayed(() -> this.doubleBackToExitPressedOnce = false, 2000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_main);
        ((Toolbar) this.findViewById(R.id.toolbar)).setTitle("");
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.session = new SessionManager(this);
        // The info banner is evaluated once per creation, from whatever config is already loaded.
        this.checkInformasi();
        ((LinearLayout) this.findViewById(R.id.contloc)).setOnClickListener(v -> openLocationPicker());
        ((LinearLayout) this.findViewById(R.id.btnHome)).setOnClickListener(v -> selectHomeTab());
        ((LinearLayout) this.findViewById(R.id.btnPesanan)).setOnClickListener(v -> selectPesananTab());
        ((LinearLayout) this.findViewById(R.id.btnLaporan)).setOnClickListener(v -> selectFavoritTab());
        ((LinearLayout) this.findViewById(R.id.btnAkun)).setOnClickListener(v -> selectAkunTab());
        this.setupBadge();
        // Reset on every creation, so the first onStart after it fetches a position if GPS is on.
        VariableManager.INSTANCE.setData_fetched(false);
        Log.e("FetchData", "----> Start : " + VariableManager.INSTANCE.getData_fetched());
        FragmentTransaction transaction = this.fm.beginTransaction();
        // Tabs restored from a saved state are dropped, so each tag names this activity's fragment.
        for (Fragment restored : this.fm.getFragments()) {
            transaction.remove(restored);
        }
        // Home goes in under tag "1" at once, so selecting the home tab later finds it and only
        // resurfaces it.
        transaction.add(R.id.content, this.fragment1, "1");
        transaction.commit();
        this.pilihTab(true, false, false, false, this.getString(R.string.beranda));
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super, so no snapshot reaches the activity after
        // destruction.
        this.removeListeners();
        super.onDestroy();
    }

    /**
     * Unsubscribes from the customer's topic and the shared topic, signs out of Firebase Auth,
     * clears the stored login and starts login in a fresh task.
     */
    private static void onLogoutConfirmed(MainActivity activity, DialogInterface dialog, int which) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(VariableManager.INSTANCE.getPelID());
        FirebaseMessaging.getInstance().unsubscribeFromTopic("bilasclient");
        FirebaseAuth.getInstance().signOut();
        activity.session.hapusLogin();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * On error the previous list stays. Otherwise the shared list is cleared and rebuilt from
     * every document, with each document id copied in. The list is then sorted by name, ignoring
     * case, and the favorites tab is redrawn if attached.
     */
    private static void onFavoritSnapshot(MainActivity activity, QuerySnapshot value, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("getFavorite", "favorite -> " + e.getMessage());
        } else {
            VariableManager.INSTANCE.getFavoritelist().clear();
            for (QueryDocumentSnapshot doc : value) {
                OutletFavModel outletfav = doc.toObject(OutletFavModel.class);
                outletfav.setId(doc.getId());
                VariableManager.INSTANCE.getFavoritelist().add(outletfav);
            }

            // Example: names "Bersih" and "ayu" sort as "ayu", "Bersih".
            CollectionsKt.sortWith(VariableManager.INSTANCE.getFavoritelist(), MainActivity::compareFavoritByNama);

            Log.e("getFavorite", ">>>>> favorite -> " + VariableManager.INSTANCE.getFavoritelist().size());
            if (Intrinsics.areEqual(activity.fm.findFragmentByTag("3"), activity.fragment3)) {
                FavoriteActivity favorite = (FavoriteActivity) activity.fm.findFragmentByTag("3");
                favorite.prosesTampil(favorite.requireView());
            }
        }
    }

    /**
     * On error the previous orders stay. Otherwise it rebuilds the order list, sorts it newest
     * first, redraws the orders tab if attached, and requests details for each distinct outlet.
     */
    private static void onTransaksiSnapshot(MainActivity activity, QuerySnapshot value, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("getTransaksi", "transaksi -> " + e.getMessage());
        } else {
            VariableManager.INSTANCE.getTransaksilist().clear();
            for (QueryDocumentSnapshot document : value) {
                PesananModel transaksi = document.toObject(PesananModel.class);
                transaksi.setId(document.getId());
                VariableManager.INSTANCE.getTransaksilist().add(transaksi);
            }

            CollectionsKt.sortWith(VariableManager.INSTANCE.getTransaksilist(), MainActivity::compareByWaktuPesan);

            Log.e("getTransaksi", ">>>>> transaksi -> " + VariableManager.INSTANCE.getTransaksilist().size());
            if (Intrinsics.areEqual(activity.fm.findFragmentByTag("2"), activity.fragment2)) {
                PesananActivity pesanan = (PesananActivity) activity.fm.findFragmentByTag("2");
                pesanan.prosesTampil(pesanan.requireView());
            }

            // collect the distinct outlet ids of all orders
            Iterable<PesananModel> transaksilist = VariableManager.INSTANCE.getTransaksilist();
            // collectionSizeOrDefault gives the size for a collection, else 10, as the starting
            // capacity.
            ArrayList<String> outletIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(transaksilist, 10));
            for (PesananModel it : transaksilist) {
                outletIds.add(it.getId_outlet());
            }

            // seen.add returns false for repeats, so distinctIds keeps first-seen order; e.g.
            // outlets A, B, A give [A, B].
            HashSet<String> seen = new HashSet<>();
            ArrayList<String> distinctIds = new ArrayList<>();
            for (String id : outletIds) {
                if (seen.add(id)) {
                    distinctIds.add(id);
                }
            }

            // Each order snapshot sends one detail request; an empty order list sends "[]".
            activity.getDetailOutlet(new Gson().toJson(distinctIds));
        }
    }

    /**
     * Arguments are reversed, so later waktu_pesan sorts first; e.g. 12:00 comes before 10:00.
     */
    private static int compareByWaktuPesan(PesananModel a, PesananModel b) {
        return b.getWaktu_pesan().compareTo(a.getWaktu_pesan());
    }

    /**
     * Same rebuild pattern for the balance list, sorted by outlet name; no fragment is redrawn.
     */
    private static void onSaldoSnapshot(QuerySnapshot value, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("getSaldo", "saldo -> " + e.getMessage());
        } else {
            VariableManager.INSTANCE.getSaldolist().clear();
            for (QueryDocumentSnapshot document : value) {
                SaldoModel saldo = document.toObject(SaldoModel.class);
                saldo.setId(document.getId());
                VariableManager.INSTANCE.getSaldolist().add(saldo);
            }

            CollectionsKt.sortWith(VariableManager.INSTANCE.getSaldolist(), MainActivity::compareSaldoByNamaOutlet);

            Log.e("getSaldo", ">>>>> saldo -> " + VariableManager.INSTANCE.getSaldolist().size());
        }
    }

    private static int compareSaldoByNamaOutlet(SaldoModel a, SaldoModel b) {
        // toLowerCase uses the default locale, so "Vellefen" and "vellefen" compare equal.
        return a.getNama_outlet().toLowerCase().compareTo(b.getNama_outlet().toLowerCase());
    }

    /**
     * Same rebuild pattern for the subscription list, sorted by name; no fragment is redrawn.
     */
    private static void onLanggananSnapshot(QuerySnapshot value, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("getLangganan", "langganan -> " + e.getMessage());
        } else {
            VariableManager.INSTANCE.getLanggananlist().clear();
            for (QueryDocumentSnapshot document : value) {
                LanggananModel langganan = document.toObject(LanggananModel.class);
                langganan.setId(document.getId());
                VariableManager.INSTANCE.getLanggananlist().add(langganan);
            }

            CollectionsKt.sortWith(VariableManager.INSTANCE.getLanggananlist(), MainActivity::compareLanggananByNama);

            Log.e("getLangganan", ">>>>> langganan -> " + VariableManager.INSTANCE.getLanggananlist().size());
        }
    }

    private static int compareLanggananByNama(LanggananModel a, LanggananModel b) {
        return a.getNama().toLowerCase().compareTo(b.getNama().toLowerCase());
    }

    /**
     * Compares lowercase copies, so case does not decide the order; like String.compareTo, it
     * returns a negative number when a sorts first.
     */
    private static int compareFavoritByNama(OutletFavModel a, OutletFavModel b) {
        return a.getNama().toLowerCase().compareTo(b.getNama().toLowerCase());
    }

    /**
     * handleLastLocation reads the client through this getter after getCurrentLocation has set it.
     */
    public final FusedLocationProviderClient getMFusedLocationClient() {
        return this.mFusedLocationClient;
    }

    public final void setMFusedLocationClient(FusedLocationProviderClient mFusedLocationClient) {
        this.mFusedLocationClient = mFusedLocationClient;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is,
        // checked or not.
        throw (T) thrown;
    }
}

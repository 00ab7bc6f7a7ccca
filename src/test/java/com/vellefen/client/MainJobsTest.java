/*
 * Drives MainActivity and the outlet screens under Robolectric against the stub backend. Most
 * tests reset the app with fresh(), sign the seeded customer in through the splash with start(),
 * feed a GPS fix through the shadow LocationManager with fix(), and then poll VariableManager's
 * lists through counts() until the store's live listeners have delivered. The tests change the
 * store over HTTP with AppHost.store, and the app sees each change while AppHost.run turns the
 * main looper. Bottom sheets are found by type among an activity's fragments. Fields set on
 * VariableManager stay set after a test, so tests clear or restore what they change.
 */
package com.vellefen.client;

import static com.vellefen.client.AppHost.nextScreen;
import static com.vellefen.client.AppHost.store;
import static com.vellefen.client.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PromoModel;
import com.vellefen.client.model.ReviewModel;
import com.vellefen.client.view.UpgradeNow;
import com.vellefen.client.view.dashboard.DashboardActivity;
import com.vellefen.client.view.login.LoginActivity;
import com.vellefen.client.view.outlet.OutletFilter;
import com.vellefen.client.view.outlet.OutletList;
import com.vellefen.client.view.outlet.OutletMaps;
import com.vellefen.client.view.outlet.OutletOngkir;
import com.vellefen.client.view.outlet.OutletPenilaian;
import com.vellefen.client.view.outlet.OutletPromo;
import com.vellefen.client.view.outlet.OutletReview;
import com.vellefen.client.view.transaksi.TransaksiActivity;
import com.fenlelia.leku.LocationPickerActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * This is the one shared instance that the app reads; the tests set its lists and filter flags
     * directly and read results from it.
     */
    private static final VariableManager VM = VariableManager.INSTANCE;

    /**
     * J9: tabs, location line and outlets from a device fix, live lists, the picker, back twice.
     */
    @Test
    public void mainShellFollowsLocationAndStore() throws Exception {
        fresh();
        HostGeocoder.reset();
        // The known place lies 0.0001° north of the fix given below; getFromLocation returns the
        // nearest known place, so the location line shows this address.
        HostGeocoder.know("Jl. Kebon Sirih 10, Jakarta Pusat", -6.2, 106.8167);
        MainActivity main = start(true);
        fix(-6.2001, 106.8167);
        // Seed state, in counts() order: 3 outlets, 1 favourite, 1 package, 1 balance and 0
        // orders.
        await(() -> counts().equals("3 1 1 1 0"));
        assertEquals("Jl. Kebon Sirih 10, Jakarta Pusat 3 1 1 1 0", text(main, R.id.txtloc) + " " + counts());
        // tabs and titles are parallel arrays: the tab at each index must set the header to the
        // title at the same index.
        int[] tabs = {R.id.btnPesanan, R.id.btnAkun, R.id.btnLaporan};
        int[] titles = {R.string.pesananku, R.string.akun, R.string.favorit_saya};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.run(300);
            assertEquals(main.getString(titles[i]), text(main, R.id.txtjudul));
        }
        // Each change moves one count: favourites go from 1 to 2, packages from 1 to 0, balances
        // from 1 to 2 and orders from 0 to 1, giving "3 2 0 2 1".
        store("PUT", "pelanggan/pel-budi/favorite/ot-melati", "{\"nama\":\"Laundry Melati\",\"alamat\":\"-\",\"url_image\":\"\"}");
        store("DELETE", "pelanggan/pel-budi/langganan/lg-melati-20", null);
        store("PUT", "pelanggan/pel-budi/emoney/ot-kenanga", "{\"nama_outlet\":\"Kenanga Laundry\",\"id_outlet\":\"ot-kenanga\",\"saldo\":20000}");
        store("POST", "transaksi", order("ot-melati", "Pending", 0));
        // The fragment tagged "3" holds the favourites list; its RecyclerView must grow to two
        // rows from the listener alone, without a reload.
        RecyclerView favourites = main.getSupportFragmentManager().findFragmentByTag("3").requireView().findViewById(R.id.recyclerView);
        await(() -> favourites.getChildCount() == 2 && counts().equals("3 2 0 2 1"));
        assertEquals("2 3 2 0 2 1", favourites.getChildCount() + " " + counts());
        main.findViewById(R.id.btnHome).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.contloc).getVisibility());
        // The new point lies north of the fix, where ot-anggrek becomes the first outlet in
        // list_outlet.
        pick(main, -6.1712, 106.8082);
        await(() -> VM.getList_outlet().get(0).getId().equals("ot-anggrek"));
        assertEquals("-6.1712 ot-anggrek", VM.getLat() + " " + VM.getList_outlet().get(0).getId());
        // The first back press only shows the press-twice toast. After 2100 ms that press no
        // longer counts, so the next press only arms again, and the press right after it finishes
        // the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tekan2x), ShadowToast.getTextOfLatestToast());
        AppHost.run(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * J10: the info banner from the config; the rating prompt for an order collected yesterday at an outlet not
     * yet reviewed. The app checks when outlets load; here the orders arrive after the first load, so the
     * prompt comes with the next one (another place picked).
     */
    @Test
    public void infoBannerAndRatingPrompt() throws Exception {
        fresh();
        MainActivity main = start(true);
        // The order is posted after the first outlet load, so that load cannot see it; only the
        // reload after the pick below can raise the prompt.
        store("POST", "transaksi", order("ot-kenanga", "Diambil", 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewBanner).getVisibility());
        assertEquals("Gratis antar jemput di Laundry Melati untuk pesanan di atas 5 Kg.", text(main, R.id.txtinfo));
        fix(-6.2001, 106.8167);
        // A trailing " 1" means the posted order has reached the order list before the place is
        // picked.
        await(() -> counts().endsWith(" 1"));
        pick(main, -6.2001, 106.8167);
        await(() -> sheet(main, OutletPenilaian.class) != null);
        // The sheet shows "ot-kenanga" because order() writes the outlet id as nama_outlet as
        // well.
        assertEquals("ot-kenanga", text(sheet(main, OutletPenilaian.class).requireView(), R.id.txtnama));
    }

    /** J11: greeting, banners, the six shortcuts to OutletList with their selection and order, grid, the filter sheet. */
    @Test
    public void homeShortcutsOpenOutletList() throws Exception {
        fresh();
        MainActivity main = start(true);
        // A 5-star review by another customer is added to ot-anggrek, which is expected to put it
        // first under Populer.
        store("POST", "outlet/ot-anggrek/review", "{\"id_pelanggan\":\"pel-sari\",\"rating\":5}");
        fix(-6.2001, 106.8167);
        await(() -> counts().startsWith("3 "));
        View home = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        assertEquals("Selamat datang,", text(home, R.id.txtgreeting));
        assertEquals("Budi Santoso", text(home, R.id.txtnama));
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewPromo).getVisibility());
        // buttons and shown are parallel arrays; each button must set pilihan and pilihan_list
        // before OutletList starts, and both are read from VariableManager.
        int[] buttons = {R.id.btnPopuler, R.id.btnTerdekat, R.id.btnPromo, R.id.btnSehariJadi, R.id.btnGratisAntar, R.id.btn24Jam};
        String[] shown = {"Populer [ot-anggrek, ot-melati, ot-kenanga]", "Terdekat [ot-melati, ot-kenanga, ot-anggrek]",
                "Promo [ot-melati, ot-kenanga]", "Sehari Jadi [ot-melati, ot-anggrek]", "Gratis Ongkir [ot-melati]",
                "Semua [ot-anggrek, ot-kenanga, ot-melati]"};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each intent is only taken from the started queue; only the last one, for "Semua", is
            // launched after the loop.
            started = AppHost.nextStarted(1000);
            assertEquals(OutletList.class.getName(), started.getComponent().getClassName());
            List<String> ids = new ArrayList<>();
            VM.getPilihan_list().forEach(o -> ids.add(o.getId()));
            assertEquals(shown[i], VM.getPilihan() + " " + ids);
        }
        OutletList list = (OutletList) AppHost.launch(started);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.run(500);
        assertEquals("Semua", list.getSupportActionBar().getTitle());
        // OutletList shows pilihan_list in the order the dashboard gave it, and the rows show
        // names in capitals.
        assertEquals(List.of("ANGGREK CLEAN", "KENANGA LAUNDRY", "LAUNDRY MELATI"), texts(rows, R.id.txtnama));
        list.findViewById(R.id.btnGrid).performClick();
        // btnGrid flips gridRecycler and showData sets a new layout manager, a 2-column
        // GridLayoutManager when the flag is on.
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        list.findViewById(R.id.btnFilter).performClick();
        AppHost.run(500);
        View filter = sheet(list, OutletFilter.class).requireView();
        filter.findViewById(R.id.radio2).performClick();
        filter.findViewById(R.id.diskon).performClick();
        filter.findViewById(R.id.btnOK).performClick();
        AppHost.run(500);
        // Anggrek drops out under the promo filter and Melati comes before Kenanga, which matches
        // applyFilter's promo check and a rating-descending sort.
        assertEquals(List.of("LAUNDRY MELATI", "KENANGA LAUNDRY"), texts(rows, R.id.txtnama));
        // The filter flag and grid flag stay on VariableManager after the test, so they are turned
        // back off here.
        VM.setFilterDiskon(false);
        VM.setGridRecycler(false);
    }

    /** J12: the outlet page with its services, basket, perfumes, sheets and favourite toggle. */
    @Test
    public void outletPage() throws Exception {
        fresh();
        MainActivity main = start(true);
        fix(-6.2001, 106.8167);
        // "3 1 1 " means outlets, favourites and packages have loaded, all of which the outlet
        // page shows.
        await(() -> counts().startsWith("3 1 1 "));
        // Only ot-melati has free delivery, so the list opened here has Melati as its single row.
        main.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.btnGratisAntar).performClick();
        OutletList list = (OutletList) AppHost.launch(AppHost.nextStarted(1000));
        AppHost.run(500);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.itemList).performClick();
        TransaksiActivity page = (TransaksiActivity) AppHost.launch(AppHost.nextStarted(1000));
        // The outlet page is treated as loaded once its three perfumes have arrived.
        await(() -> VM.getListparfum().size() == 3);
        // The fix lies at the outlet's point, so the distance reads 0.0 Km; "4.5 (2)" is the
        // rating followed by the review count.
        assertEquals("LAUNDRY MELATI 0.0 Km 4.5 (2) Gratis Ongkir", text(page, R.id.txtnamaoutlet) + " " + text(page, R.id.txtJarak)
                + " " + text(page, R.id.txtRating) + " " + text(page, R.id.txtOngkir));
        assertEquals(View.GONE, page.findViewById(R.id.bannerTutup).getVisibility());
        RecyclerView sections = page.findViewById(R.id.recyclerViewReg);
        // Section 1 is "Cuci Kiloan", whose inner list is used below.
        assertEquals(List.of("Favorit", "Cuci Kiloan", "Satuan"), texts(sections, R.id.txtpaket));
        RecyclerView kiloan = sections.getChildAt(1).findViewById(R.id.recyclerItem);
        assertEquals("Cuci Setrika Reguler (Min. 3 Kg)", texts(kiloan, R.id.txtlayanan).get(0));
        // Adding one service shows the basket with "1 Layanan", and removing it hides the basket
        // again.
        kiloan.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.basket).getVisibility());
        assertEquals("1 Layanan", text(page, R.id.txtitem));
        kiloan.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.basket).getVisibility());
        ((TabLayout) page.findViewById(R.id.tabLayanan)).getTabAt(1).select();
        AppHost.run(500);
        RecyclerView packages = page.findViewById(R.id.recyclerViewPaket);
        assertEquals(List.of("Paket Hemat 20 Kg (Min.3 Kg)"), texts(packages, R.id.txtlayanan));
        packages.getChildAt(0).findViewById(R.id.btnAddPaket).performClick();
        // " hidden" is appended when the basket is not shown, so this assertion also requires the
        // basket to be visible.
        assertEquals("1 Layanan", text(page, R.id.txtitem) + (page.findViewById(R.id.basket).isShown() ? "" : " hidden"));
        List<String> parfum = new ArrayList<>();
        VM.getListparfum().forEach(item -> parfum.add(item.getNama()));
        assertEquals(List.of("Downy Mystique", "Lavender", "Sakura"), parfum);

        page.findViewById(R.id.txtMoreJarak).performClick();
        AppHost.run(500);
        View maps = sheet(page, OutletMaps.class).requireView();
        // Today's row is looked up by the resource name that getHari gives for the current date.
        View today = maps.findViewById(page.getResources().getIdentifier(FunctionManager.Companion.getHari(new Date()), "id", page.getPackageName()));
        assertEquals("00:00 - 24:00", text(today, R.id.jam));
        assertEquals(page.getColor(R.color.colorPrimaryDark), ((TextView) today.findViewById(R.id.jam)).getCurrentTextColor());
        // The map container's first child is expected to be a text view that starts with the
        // coordinates to five decimals and zoom 17.
        assertTrue(((TextView) ((ViewGroup) maps.findViewById(R.id.map)).getChildAt(0)).getText().toString().startsWith("-6.20010, 106.81670 (zoom 17)"));
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=-6.2001,106.8167")).setPackage("com.google.android.apps.maps");
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "Navigation";
        // The resolve info lets the package manager resolve the navigation intent for the maps
        // package before the button is tapped.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(navigation, mapsApp);
        maps.findViewById(R.id.btnLokasi).performClick();
        // Only the intent's data URI is compared.
        assertEquals(navigation.getData(), shadowOf(page).getNextStartedActivity().getData());
        maps.findViewById(R.id.btnTelp).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:081200000001", dial.getAction() + " " + dial.getDataString());

        // All three sheets are opened before running the looper once; each is then found by its
        // own type.
        page.findViewById(R.id.txtMoreOngkir).performClick();
        page.findViewById(R.id.txtMorePromo).performClick();
        page.findViewById(R.id.txtMoreRating).performClick();
        AppHost.run(500);
        assertEquals("YEAY!", text(sheet(page, OutletOngkir.class).requireView(), R.id.header1));
        assertEquals(List.of("Diskon 10% Cuci Kiloan min. 5 Kg", "HEMAT10"),
                texts(sheet(page, OutletPromo.class).requireView().findViewById(R.id.recyclerView), R.id.txtnama));
        assertEquals(List.of("Andi", "Sari"), texts(sheet(page, OutletReview.class).requireView().findViewById(R.id.recyclerView), R.id.nama));

        page.findViewById(R.id.btnFav).performClick();
        AppHost.run(1500);
        assertEquals(page.getString(R.string.berhasil_ditambahkan_kefavorit), ShadowToast.getTextOfLatestToast());
        // The store's GET answer carries an "exists" flag, which shows whether the favourite
        // document was written and, after the second tap, deleted.
        assertTrue(store("GET", "pelanggan/pel-budi/favorite/ot-melati", null).contains("\"exists\":true"));
        page.findViewById(R.id.btnFav).performClick();
        AppHost.run(1500);
        assertEquals(page.getString(R.string.berhasil_dihapus_faforit), ShadowToast.getTextOfLatestToast());
        assertTrue(store("GET", "pelanggan/pel-budi/favorite/ot-melati", null).contains("\"exists\":false"));
    }

    /** J13: the favourites tab with an open, a closed and an out-of-range outlet; a tap opens the outlet page. */
    @Test
    public void favouritesTab() throws Exception {
        fresh();
        // An empty jadwal gives ot-kenanga no opening hours, so it is expected to show as closed.
        store("PATCH", "outlet/ot-kenanga", "{\"jadwal\":{}}");
        MainActivity main = start(true);
        store("PUT", "pelanggan/pel-budi/favorite/ot-melati", "{\"nama\":\"Laundry Melati\",\"alamat\":\"Jl. Kebon Kacang Raya\",\"url_image\":\"\"}");
        // ot-dago is not one of the three loaded outlets, so its favourite row is expected to read
        // as out of range.
        store("PUT", "pelanggan/pel-budi/favorite/ot-dago", "{\"nama\":\"Dago Laundry\",\"alamat\":\"Jl. Ir. H. Juanda\",\"url_image\":\"\"}");
        fix(-6.2001, 106.8167);
        // "3 3 " means three outlets and three favourites: the seeded ot-kenanga plus the two
        // added here.
        await(() -> counts().startsWith("3 3 "));
        main.findViewById(R.id.btnLaporan).performClick();
        AppHost.run(500);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("3").requireView().findViewById(R.id.recyclerView);
        assertEquals(List.of("DAGO LAUNDRY", "KENANGA LAUNDRY", "LAUNDRY MELATI"), texts(rows, R.id.txtnama));
        // texts() skips views that are not visible, so the closed Kenanga row adds no hours and
        // only two texts remain.
        assertEquals(List.of(main.getString(R.string.tidak_dalam_jangkauan), "00:00 - 24:00"), texts(rows, R.id.txtjam));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.txtclose).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.txtopen).getVisibility());
        rows.getChildAt(0).findViewById(R.id.itemList).performClick();
        // A tap on the out-of-range row is expected to start nothing within half a second.
        assertNull(AppHost.nextStarted(500));
        rows.getChildAt(2).findViewById(R.id.itemList).performClick();
        assertEquals(TransaksiActivity.class.getName(), AppHost.nextStarted(500).getComponent().getClassName());
        // Opening an outlet page from a favourite also stores that outlet as selected_outlet.
        assertEquals("ot-melati", VM.getSelected_outlet().getId());
    }

    /** J13: a favourites row that showed an out-of-range outlet, bound again to an open one, drops the out-of-range label. */
    @Test
    public void favouriteRowReusedForAnOpenOutlet() throws Exception {
        fresh();
        MainActivity main = start(true);
        store("PUT", "pelanggan/pel-budi/favorite/ot-melati", "{\"nama\":\"Laundry Melati\",\"alamat\":\"-\",\"url_image\":\"\"}");
        store("PUT", "pelanggan/pel-budi/favorite/ot-dago", "{\"nama\":\"Dago Laundry\",\"alamat\":\"-\",\"url_image\":\"\"}");
        fix(-6.2001, 106.8167);
        await(() -> counts().startsWith("3 3 "));
        main.findViewById(R.id.btnLaporan).performClick();
        AppHost.run(500);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("3").requireView().findViewById(R.id.recyclerView);
        // One holder is bound first to the Dago row and then to the Melati row, so any
        // out-of-range state the first bind sets must be undone by the second.
        View row = rebound(rows, 0, 2);
        assertEquals("LAUNDRY MELATI", text(row, R.id.txtnama));
        assertEquals(View.GONE, row.findViewById(R.id.txttutup).getVisibility());
        assertEquals(main.getColor(R.color.black), ((TextView) row.findViewById(R.id.txtjam)).getCurrentTextColor());
    }

    /** J11: an outlet row shows the largest of its nominal promos, wherever it is listed. */
    @Test
    public void outletRowShowsTheLargestNominalPromo() {
        // No backend data is needed here: pilihan and pilihan_list are set directly before
        // OutletList starts.
        AppHost.prepare();
        OutletModel outlet = outlet();
        // This setPromo takes the promo list; the setPromo(true) call in outlet() sets the promo
        // flag.
        outlet.setPromo(new ArrayList<>(List.of(promo("4", "Rp", 5000.0), promo("4", "Rp", 8000.0))));
        VM.setPilihan("Promo");
        VM.setPilihan_list(new ArrayList<>(List.of(outlet)));
        OutletList list = (OutletList) AppHost.launch(new Intent(AppHost.app(), OutletList.class));
        AppHost.run(300);
        // The larger amount wins: of 5000 and 8000, the row shows 8000, written with a dot as
        // thousands separator.
        assertEquals(List.of("Up To Rp8.000"), texts(list.findViewById(R.id.recyclerView), R.id.txtDiskon));
    }

    /** J11: the rating chosen in the filter sheet orders the list, lowest rating first for the second choice. */
    @Test
    public void filterSheetRatingOrdersTheList() {
        AppHost.prepare();
        OutletModel high = outlet();
        high.setTotal_rating(4.5);
        OutletModel low = outlet();
        low.setNama("Laundry B");
        low.setTotal_rating(3.0);
        // Any rating filter left from earlier is cleared; onCreate shows pilihan_list as given in
        // any case.
        VM.setFilterRating("");
        VM.setPilihan_list(new ArrayList<>(List.of(high, low)));
        OutletList list = (OutletList) AppHost.launch(new Intent(AppHost.app(), OutletList.class));
        list.findViewById(R.id.btnFilter).performClick();
        AppHost.run(500);
        View filter = sheet(list, OutletFilter.class).requireView();
        // The second rating choice is expected to make applyFilter sort ascending, so B (3.0)
        // comes before A (4.5).
        filter.findViewById(R.id.rating2).performClick();
        filter.findViewById(R.id.btnOK).performClick();
        AppHost.run(500);
        // filterRating is cleared before the assertion, so it is reset even when the assertion
        // fails.
        VM.setFilterRating("");
        assertEquals(List.of("LAUNDRY B", "LAUNDRY A"), texts(list.findViewById(R.id.recyclerView), R.id.txtnama));
    }

    /** J12: a review or promo row bound again to another item shows only that item's image, text and state. */
    @Test
    public void reviewAndPromoRowsReusedForAnotherItem() {
        AppHost.prepare();
        OutletModel outlet = outlet();
        ReviewModel photo = new ReviewModel();
        photo.setNama_pelanggan("Andi");
        photo.setUrl_image(AppHost.backend().url() + "/files/img/logo-dago.png");
        ReviewModel plain = new ReviewModel();
        plain.setNama_pelanggan("Sari");
        // The second review has a time but no image URL.
        plain.setWaktu(new com.google.firebase.Timestamp(1700000000L, 0));
        outlet.setReview(new ArrayList<>(List.of(photo, plain)));
        PromoModel typed = promo("4", "Rp", 10000.0);
        PromoModel untyped = promo(null, "Rp", 0.0);
        outlet.setPromo(new ArrayList<>(List.of(typed, untyped)));
        // The sheets read selected_outlet; the empty pilihan_list leaves OutletList as a bare host
        // for them.
        VM.setSelected_outlet(outlet);
        VM.setPilihan_list(new ArrayList<>());
        OutletList host = (OutletList) AppHost.launch(new Intent(AppHost.app(), OutletList.class));
        new OutletReview().show(host.getSupportFragmentManager(), "review");
        new OutletPromo().show(host.getSupportFragmentManager(), "promo");
        AppHost.run(500);
        RecyclerView reviews = sheet(host, OutletReview.class).requireView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = reviews.getAdapter().createViewHolder(reviews, 0);
        reviews.getAdapter().bindViewHolder(holder, 0);
        // The looper runs after each bind, so an image load started for Andi's photo has time to
        // finish; the row bound to Sari must still show img_person.
        AppHost.run(1000);
        reviews.getAdapter().bindViewHolder(holder, 1);
        AppHost.run(1000);
        Bitmap person = ((BitmapDrawable) host.getDrawable(R.drawable.img_person)).getBitmap();
        Drawable shown = ((ImageView) holder.itemView.findViewById(R.id.logo)).getDrawable();
        assertTrue("Sari shows another image", shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().sameAs(person));
        View promos = sheet(host, OutletPromo.class).requireView().findViewById(R.id.recyclerView);
        View row = rebound((RecyclerView) promos, 0, 1);
        // A promo without jenis must leave both the terms and the discount texts empty after the
        // row showed a typed promo, so the result reads "|".
        assertEquals("|", text(row, R.id.txtsyarat) + "|" + text(row, R.id.txtdiskon));
    }

    /** With location off the app asks to turn it on, checks the settings, asks again on "no" and loads on "yes". */
    @Test
    public void locationOffAsksForLocation() throws Exception {
        fresh();
        MainActivity main = start(false);
        AppHost.run(300);
        // With location off, the UpgradeNow sheet cannot be cancelled, and its button must send a
        // settings request with request code 199.
        assertFalse(sheet(main, UpgradeNow.class).isCancelable());
        sheet(main, UpgradeNow.class).requireView().findViewById(R.id.btnUpgrade).performClick();
        AppHost.run(300);
        assertNull(sheet(main, UpgradeNow.class));
        assertEquals(199, shadowOf(main).getLastIntentSenderRequest().requestCode);
        // A cancelled result brings the sheet back; location is then turned on before RESULT_OK,
        // so the fix that follows loads the three outlets.
        shadowOf(main).callOnActivityResult(199, Activity.RESULT_CANCELED, null);
        AppHost.run(300);
        assertNotNull(sheet(main, UpgradeNow.class));
        location(true);
        shadowOf(main).callOnActivityResult(199, Activity.RESULT_OK, null);
        AppHost.run(300);
        fix(-6.2001, 106.8167);
        await(() -> VM.getList_outlet().size() == 3);
    }

    /** A session without a customer id (a registration left halfway) is sent back to login at the first fix. */
    @Test
    public void sessionWithoutCustomerGoesToLogin() {
        fresh();
        SessionManager session = new SessionManager(AppHost.app());
        // The third argument is the customer id, left empty here; start() passes "pel-budi" in the
        // same place.
        session.createLogin("-", true, "", "baru@example.com", "Rahasia123", "-", "+6281111111111", "", "", "Baru", "", "");
        location(true);
        // This test builds MainActivity without the splash, so the location permission is granted
        // directly.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.launch(new Intent(AppHost.app(), MainActivity.class));
        fix(-6.2001, 106.8167);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        // Going back to login also ends the session.
        assertFalse(session.isLogin());
    }

    /** The banner hides when the config turns it off; the greeting follows the chosen language. */
    @Test
    public void bannerOffAndEnglishGreeting() throws Exception {
        fresh();
        // The config document for the banner is set to false before the app starts.
        store("PATCH", "confiq/5", "{\"value\":\"false\"}");
        LocaleHelper.INSTANCE.setSelectedLang(AppHost.app(), "en");
        MainActivity main = start(true);
        AppHost.run(300);
        assertEquals(View.GONE, main.findViewById(R.id.viewBanner).getVisibility());
        assertEquals("Welcome,", text(main, R.id.txtgreeting));
        // The selected language is stored for the app, so it is set back to "id" for the tests
        // after this one.
        LocaleHelper.INSTANCE.setSelectedLang(AppHost.app(), "id");
    }

    /** No rating prompt for an outlet this customer reviewed, an order collected days ago, or a cancelled one. */
    @Test
    public void noRatingPromptWithoutRecentUnreviewedOrder() throws Exception {
        fresh();
        // Each order misses one condition: Melati was already reviewed by this customer, Kenanga's
        // order was collected five days ago, and Anggrek's was cancelled.
        store("POST", "outlet/ot-melati/review", "{\"id_pelanggan\":\"pel-budi\",\"rating\":4}");
        store("POST", "transaksi", order("ot-melati", "Diambil", 1));
        store("POST", "transaksi", order("ot-kenanga", "Diambil", 5));
        store("POST", "transaksi", order("ot-anggrek", "Dibatalkan", 1));
        MainActivity main = start(true);
        fix(-6.2001, 106.8167);
        // A trailing " 3" means all three orders have arrived before the pick that triggers the
        // check.
        await(() -> counts().startsWith("3 ") && counts().endsWith(" 3"));
        pick(main, -6.2001, 106.8167);
        AppHost.run(2000);
        assertNull(sheet(main, OutletPenilaian.class));
    }

    /** A closed outlet without the customer's packages: closed banner, no tabs, no adding, its tariff and closed hours. */
    @Test
    public void closedOutletPage() throws Exception {
        fresh();
        store("PATCH", "outlet/ot-kenanga", "{\"jadwal\":{}}");
        MainActivity main = start(true);
        fix(-6.2001, 106.8167);
        // "3 1 " means the favourites list holds only the seeded ot-kenanga, so row 0 below is the
        // closed outlet.
        await(() -> counts().startsWith("3 1 "));
        main.findViewById(R.id.btnLaporan).performClick();
        AppHost.run(500);
        ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("3").requireView().findViewById(R.id.recyclerView))
                .getChildAt(0).findViewById(R.id.itemList).performClick();
        TransaksiActivity page = (TransaksiActivity) AppHost.launch(AppHost.nextStarted(500));
        AppHost.run(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bannerTutup).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tabLayanan).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layananLondri).getVisibility());
        // A closed outlet still shows its delivery fee, here Rp5.000.
        assertEquals("Rp5.000", text(page, R.id.txtOngkir));
        RecyclerView services = ((RecyclerView) page.findViewById(R.id.recyclerViewReg)).getChildAt(0).findViewById(R.id.recyclerItem);
        assertFalse(services.getChildAt(0).findViewById(R.id.btnAdd).isEnabled());
        page.findViewById(R.id.txtMoreOngkir).performClick();
        page.findViewById(R.id.txtMoreJarak).performClick();
        AppHost.run(500);
        View tariff = sheet(page, OutletOngkir.class).requireView();
        // 1002 and 2002 are ids of views the tariff sheet creates in code; the expected text pairs
        // a distance range with its fee.
        assertEquals("7 Km - 12 Km Rp15.000", text(tariff, 1002) + " " + text(tariff, 2002));
        View maps = sheet(page, OutletMaps.class).requireView();
        View today = maps.findViewById(page.getResources().getIdentifier(FunctionManager.Companion.getHari(new Date()), "id", page.getPackageName()));
        assertEquals(page.getString(R.string.TUTUP), text(today, R.id.jam));
    }

    /**
     * Another place picked, or the screen rebuilt as on rotation (the old one ended), leaves one live listener per list
     * and one home tab.
     */
    @Test
    public void storeListenersFollowTheLastPlaceAndTheScreen() throws Exception {
        fresh();
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        location(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A controller is kept so that the activity can be rebuilt with recreate() below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        fix(-6.2001, 106.8167);
        await(() -> counts().equals("3 1 1 1 0"));
        pick(main.get(), -6.1712, 106.8082);
        await(() -> VM.getList_outlet().get(0).getId().equals("ot-anggrek"));
        // One log entry per change means one listener answered it; a listener left from the first
        // place would add a second entry.
        assertEquals(1, answers("getFavorite", () -> store("PUT", "pelanggan/pel-budi/favorite/ot-melati", "{\"nama\":\"Laundry Melati\"}")));
        assertEquals(1, answers("getTransaksi", () -> store("POST", "transaksi", order("ot-melati", "Pending", 0))));

        // recreate() ends the old activity and builds a new one; exactly one DashboardActivity
        // fragment and one favourites listener must remain.
        main.recreate();
        int homes = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            homes += f instanceof DashboardActivity ? 1 : 0;
        }
        assertEquals(1, homes);
        assertEquals(1, answers("getFavorite", () -> store("PUT", "pelanggan/pel-budi/favorite/ot-anggrek", "{\"nama\":\"Anggrek Clean\"}")));
    }

    /** With no geocoding service (no network) at a fix, the place reads "Unlocated" and the outlets still load. */
    @Test
    public void unreachableGeocoderLeavesThePlaceUnlocated() throws Exception {
        fresh();
        // The flag is static on HostGeocoder, so it is reset in finally even when the test fails.
        HostGeocoder.unreachable(true);
        try {
            MainActivity main = start(true);
            fix(-6.2001, 106.8167);
            await(() -> VM.getList_outlet().size() == 3);
            // With getFromLocation throwing IOException, the location line is expected to read
            // "Unlocated" while the outlets still load.
            assertEquals("Unlocated", text(main, R.id.txtloc));
        } finally {
            HostGeocoder.unreachable(false);
        }
    }

    /** Banners of which none qualify, then none at all: the placeholders fill the carousel and the promo shimmer ends. */
    @Test
    public void placeholderBannersWhenNoneQualifyOrNoneCome() throws Exception {
        fresh();
        // In the first round two banners are unpublished; after that round all three are deleted,
        // so the second round starts with none.
        store("PATCH", "banner/1", "{\"published\":false}");
        store("PATCH", "banner/2", "{\"published\":false}");
        for (int round = 0; round < 2; round++) {
            View home = start(true).getSupportFragmentManager().findFragmentByTag("1").requireView();
            ViewGroup carousel = home.findViewById(R.id.carousel);
            // The wait ends when the promo shimmer is gone and the carousel's first image has a
            // drawable.
            await(() -> home.findViewById(R.id.shimmerPromo).getVisibility() == View.GONE
                    && ((ImageView) carousel.getChildAt(0)).getDrawable() != null);
            assertEquals(View.VISIBLE, home.findViewById(R.id.viewPromo).getVisibility());
            for (String banner : List.of("1", "2", "3")) {
                store("DELETE", "banner/" + banner, null);
            }
        }
    }

    /** How many times the listeners logging under the tag answer one change of the store. */
    private static int answers(String tag, Runnable change) {
        // The first run lets earlier work settle, so its log entries fall into the count taken
        // before the change.
        AppHost.run(1500);
        int before = ShadowLog.getLogsForTag(tag).size();
        change.run();
        AppHost.run(2000);
        // The count is the number of tag entries logged within two seconds of the change.
        return ShadowLog.getLogsForTag(tag).size() - before;
    }

    /** A new start: the backend with its seed only, and what a new process holds. */
    private static void fresh() {
        AppHost.prepare();
        AppHost.freshBackend();
        // These lists are cleared in place, which works because VariableManager hands out the
        // lists it holds.
        VM.setNilai_last_order(false);
        VM.setList_outlet(new ArrayList<>());
        for (List<?> list : List.of(VM.getFavoritelist(), VM.getLanggananlist(), VM.getSaldolist(), VM.getTransaksilist(), VM.getListparfum())) {
            list.clear();
        }
        // A tall screen lets each RecyclerView lay out all the rows that the tests read by child
        // index; a RecyclerView only holds the rows that fit.
        RuntimeEnvironment.setQualifiers("h1200dp");
    }

    /** Signs pel-budi in as the app keeps a session, turns location on or off and starts the app up to MainActivity. */
    private static MainActivity start(boolean locationOn) {
        // Besides the customer id, the session gets the address, email, gender, phone, then
        // longitude before latitude, and the name.
        new SessionManager(AppHost.app()).createLogin("Jl. Kebon Kacang I No. 3", true, "pel-budi", "budi@example.com", "",
                "Laki-laki", "+6281234567890", "106.8167", "-6.2001", "Budi Santoso", "", "");
        location(locationOn);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.grantPermissions(splash);
        Intent next = nextScreen(10000);
        // With a session in place, the splash must lead straight to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return (MainActivity) AppHost.launch(next);
    }

    /** Chooses a place in the location picker. */
    private static void pick(MainActivity main, double lat, double lon) {
        main.findViewById(R.id.contloc).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LocationPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered as its OK answer, with latitude and longitude as double
        // extras.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", lat).putExtra("longitude", lon));
    }

    /** Outlets, favourites, packages, balances and orders as the app holds them. */
    private static String counts() {
        // The order of counts() is outlets, favourites, packages, balances and orders; many
        // assertions compare against this string.
        return VM.getList_outlet().size() + " " + VM.getFavoritelist().size() + " " + VM.getLanggananlist().size() + " "
                + VM.getSaldolist().size() + " " + VM.getTransaksilist().size();
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The failure message carries the current counts, which shows which list stalled.
            assertTrue("waited in vain; now " + counts(), System.currentTimeMillis() < end);
            AppHost.run(100);
        }
    }

    private static void location(boolean on) {
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Both the location switch and the GPS provider are set, so the app sees location on or
        // off either way.
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** An order of pel-budi at the outlet, finished the given number of days ago. */
    private static String order(String outlet, String status, int daysAgo) {
        // waktu_finish is written as seconds and nanoseconds. Multiplying by 86400L keeps the
        // arithmetic in long, so one day ago is the current second minus 86400; nama_outlet takes
        // the outlet id.
        return "{\"id_pelanggan\":\"pel-budi\",\"id_outlet\":\"" + outlet + "\",\"nama_outlet\":\"" + outlet + "\",\"status_pengerjaan\":\""
                + status + "\",\"waktu_finish\":{\"seconds\":" + (System.currentTimeMillis() / 1000 - daysAgo * 86400L) + ",\"nanoseconds\":0}}";
    }

    private static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with the current time and handed to the listeners that the app
        // registered on the shadow LocationManager.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** A new holder of the list bound to the first position, then to the second, as a scrolled list reuses it; its view. */
    private static View rebound(RecyclerView list, int first, int second) {
        // The holder is created for the view type of the first position, so both binds use the
        // same layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(first));
        list.getAdapter().bindViewHolder(holder, first);
        list.getAdapter().bindViewHolder(holder, second);
        return holder.itemView;
    }

    private static OutletModel outlet() {
        OutletModel outlet = new OutletModel();
        outlet.setId("ot-a");
        outlet.setNama("Laundry A");
        outlet.setAlamat("Jl. Contoh 1");
        outlet.setUrl_image("");
        // The promo flag keeps this outlet under a promo filter; total_rating is left at its
        // default.
        outlet.setPromo(true);
        return outlet;
    }

    private static PromoModel promo(String jenis, String type, double amount) {
        PromoModel promo = new PromoModel();
        // The name carries the amount, so each promo's name is different.
        promo.setNama("Promo " + amount);
        promo.setJenis(jenis);
        promo.setTgl_mulai(new com.google.firebase.Timestamp(1704067200L, 0));
        promo.setTgl_akhir(new com.google.firebase.Timestamp(1924991940L, 0));
        promo.setDisc_type(type);
        promo.setDisc_amount(amount);
        return promo;
    }

    /** The shown texts of the view with the given id in each row of a list. */
    private static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView view = ((ViewGroup) list).getChildAt(i).findViewById(id);
            // A row whose view is not visible adds nothing, so hidden labels drop out of the list.
            if (view.getVisibility() == View.VISIBLE) texts.add(view.getText().toString());
        }
        return texts;
    }

    private static <T extends Fragment> T sheet(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given type is returned, or null when none is attached.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}

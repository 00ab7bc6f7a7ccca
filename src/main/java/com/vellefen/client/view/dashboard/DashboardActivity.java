/*
 * A dashboard Fragment that shows a greeting, a promo banner carousel and the customer's name, and
 * turns six category buttons into outlet lists opened in OutletList. onCreateView inflates the
 * layout, picks the greeting from the shared config by display language, wires the buttons, keeps
 * the root view and starts the banner request. onStart copies the saved login into
 * VariableManager, shows the name and, five seconds later, swaps the outlet shimmer for the outlet
 * data. Each button handler sets the selection title and filter type, filters or sorts
 * VariableManager's outlet list into pilihan_list and starts OutletList.
 */
package com.vellefen.client.view.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellefen.client.R;
import com.vellefen.client.api.GetAPI;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.BannerModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.confiqModel;
import com.vellefen.client.view.outlet.OutletList;
import com.denzcoskun.imageslider.ImageSlider;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.denzcoskun.imageslider.models.SlideModel;
import com.denzcoskun.imageslider.constants.ScaleTypes;

public final class DashboardActivity extends Fragment {
    /**
     * Set at the end of onCreateView; onStart and the delayed shimmer swap read it, so they rely
     * on onCreateView having run first.
     */
    private View rootView;
    /**
     * Its size decides whether tampilBanner shows the promo section; both banner callbacks replace
     * it.
     */
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Carousel slides, one per entry of bannerList and in the same order.
     */
    private ArrayList<SlideModel> imageList = new ArrayList<>();
    /**
     * Starts true and is cleared as soon as one server banner passes the filter in onResponse.
     */
    private boolean bannerdef = true;

    /**
     * Each call builds a new list of three identical placeholders from the local banner0 drawable,
     * all with use_content 0.
     */
    private final ArrayList<BannerModel> defaultBanner() {
        ArrayList<BannerModel> banner = new ArrayList<>();

        BannerModel ban1 = new BannerModel();
        ban1.setImage(R.drawable.banner0);
        ban1.setUse_content(0);

        BannerModel ban2 = new BannerModel();
        ban2.setImage(R.drawable.banner0);
        ban2.setUse_content(0);

        BannerModel ban3 = new BannerModel();
        ban3.setImage(R.drawable.banner0);
        ban3.setUse_content(0);

        banner.add(ban1);
        banner.add(ban2);
        banner.add(ban3);

        return banner;
    }

    /**
     * Keeps outlets whose getFree_ongkir is true, in their original order: outlets A (true), B
     * (false), C (true) give [A, C].
     */
    private final void filterGratisOngkir(View view) {
        VariableManager.INSTANCE.setPilihan(getString(R.string.gratis_ongkir));
        VariableManager.INSTANCE.setFilterType("3");
        // Each element is cast to OutletModel, so any other element type throws
        // ClassCastException.
        Iterable list_outlet = VariableManager.INSTANCE.getList_outlet();
        Collection filtered = new ArrayList();

        for (Object outlet : list_outlet) {
            if (((OutletModel) outlet).getFree_ongkir()) {
                filtered.add(outlet);
            }
        }

        // A new ArrayList is stored, so pilihan_list is separate from list_outlet.
        VariableManager.INSTANCE.setPilihan_list(new ArrayList(filtered));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * sortedWith returns a new list in OutletNameComparator order and leaves list_outlet as it
     * was.
     */
    private final void showAllSortedByName(View view) {
        VariableManager.INSTANCE.setPilihan(getString(R.string.Semua));
        VariableManager.INSTANCE.setFilterType("3");
        List sorted = CollectionsKt.sortedWith(VariableManager.INSTANCE.getList_outlet(),
                new OutletNameComparator<>());
        VariableManager.INSTANCE.setPilihan_list(new ArrayList(sorted));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * Unlike the other handlers, it uses a fixed title rather than a string resource and filter
     * type "2"; outlets come out highest total rating first.
     */
    private final void showPopular(View view) {
        VariableManager.INSTANCE.setPilihan("Populer");
        VariableManager.INSTANCE.setFilterType("2");
        List sorted = CollectionsKt.sortedWith(VariableManager.INSTANCE.getList_outlet(),
                new OutletRatingDescendingComparator<>());
        VariableManager.INSTANCE.setPilihan_list(new ArrayList(sorted));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * Keeps only outlets for which isPromo is true, in their original order.
     */
    private final void showPromo(View view) {
        VariableManager.INSTANCE.setPilihan(getString(R.string.promo));
        VariableManager.INSTANCE.setFilterType("3");
        Iterable list_outlet = VariableManager.INSTANCE.getList_outlet();
        Collection filtered = new ArrayList();

        for (Object outlet : list_outlet) {
            if (((OutletModel) outlet).isPromo()) {
                filtered.add(outlet);
            }
        }

        VariableManager.INSTANCE.setPilihan_list(new ArrayList(filtered));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * Runs from the delayed callback posted in onStart and uses the stored root view, because no
     * view is passed to it.
     */
    private final void hideOutletShimmer() {
        getOutlet(rootView);
    }

    /**
     * Keeps only outlets whose getSehari_jadi is true, in their original order.
     */
    private final void showSameDayOutlets(View view) {
        VariableManager.INSTANCE.setPilihan(getString(R.string.sehari_jadi));
        VariableManager.INSTANCE.setFilterType("3");
        Iterable list_outlet = VariableManager.INSTANCE.getList_outlet();
        Collection filtered = new ArrayList();

        for (Object outlet : list_outlet) {
            if (((OutletModel) outlet).getSehari_jadi()) {
                filtered.add(outlet);
            }
        }

        VariableManager.INSTANCE.setPilihan_list(new ArrayList(filtered));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * Sorted nearest first by getJarak_sekarang; outlets with no distance come first.
     */
    private final void showNearest(View view) {
        VariableManager.INSTANCE.setPilihan(getString(R.string.terdekat));
        VariableManager.INSTANCE.setFilterType("3");
        List sorted = CollectionsKt.sortedWith(VariableManager.INSTANCE.getList_outlet(),
                new OutletDistanceComparator<>());
        VariableManager.INSTANCE.setPilihan_list(new ArrayList(sorted));
        startActivity(new Intent(getContext(), OutletList.class));
    }

    /**
     * The slides are handed over and auto-advance every 3000 ms before visibility is set. Both
     * loadBanner paths swap in placeholders when nothing else is left, so from them bannerList is
     * never empty and the first branch runs.
     */
    private final void tampilBanner(View view) {
        ImageSlider carousel = (ImageSlider) view.findViewById(R.id.carousel);
        carousel.setImageList(this.imageList);
        carousel.startSliding(3000L);
        if (this.bannerList.size() > 0) {
            ((RelativeLayout) view.findViewById(R.id.viewPromo)).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.dataPromo)).setVisibility(View.VISIBLE);
            ((ImageSlider) view.findViewById(R.id.carousel)).setVisibility(View.VISIBLE);
            ((ShimmerFrameLayout) view.findViewById(R.id.shimmerPromo)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) view.findViewById(R.id.viewPromo)).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.dataPromo)).setVisibility(View.GONE);
            ((ShimmerFrameLayout) view.findViewById(R.id.shimmerPromo)).setVisibility(View.GONE);
        }

    }

    /**
     * The request is asynchronous: the view is captured so whichever callback runs later can fill
     * in the carousel.
     */
    private final void loadBanner(final View view) {
        GetAPI.Companion.call().getBanner().enqueue(new Callback<GetAPI>() {
            public void onFailure(Call<GetAPI> call, Throwable t) {
                // A null message is logged as the text "null".
                Log.e("Banner", String.valueOf(t.getMessage()));
                // Both lists are replaced by the three placeholders, so the carousel shows them
                // while the promo section is shown.
                DashboardActivity.this.bannerList = DashboardActivity.this.defaultBanner();
                // A fresh list, so slides from an earlier load are not kept alongside the
                // placeholders.
                DashboardActivity.this.imageList = new ArrayList<>();
                for (BannerModel banner : DashboardActivity.this.bannerList) {
                    DashboardActivity.this.imageList.add(new SlideModel(banner.getImage(), (ScaleTypes) null));
                }
                DashboardActivity.this.tampilBanner(view);
            }

            public void onResponse(Call<GetAPI> call, Response<GetAPI> response) {
                // A non-200 code or an empty result takes the failure path with its placeholders.
                // body() is read only after the 200 check.
                if (response.code() == 200 && response.body().getResult().size() > 0) {
                    // Built in locals and assigned to the fields only once the loop ends.
                    ArrayList bannerList = new ArrayList();
                    ArrayList imageList = new ArrayList();

                    for (Map data : response.body().getResult()) {
                        // An entry is kept only if target is "semua" or "client", published reads
                        // "true" as text and jenis is not "popup". A published "client" entry with
                        // jenis "popup" is dropped; a boolean or string true both pass.
                        if ((Intrinsics.areEqual(data.get("target"), "semua") || Intrinsics.areEqual(data.get("target"), "client"))
                                && Intrinsics.areEqual(String.valueOf(data.get("published")), "true")
                                && !Intrinsics.areEqual(String.valueOf(data.get("jenis")), "popup")) {
                            BannerModel banner = new BannerModel();
                            // Numbers are parsed through Double and truncated, so 12.0 becomes 12;
                            // a missing id turns into "null" and parseDouble throws
                            // NumberFormatException.
                            banner.setId((int) Double.parseDouble(String.valueOf(data.get("id"))));
                            banner.setJudul(String.valueOf(data.get("judul")));
                            banner.setSubjudul(String.valueOf(data.get("subjudul")));
                            banner.setJenis(String.valueOf(data.get("jenis")));
                            banner.setUrl(String.valueOf(data.get("url")));
                            banner.setContent(String.valueOf(data.get("content")));
                            banner.setUrl_content(String.valueOf(data.get("url_content")));
                            banner.setUse_content((int) Double.parseDouble(String.valueOf(data.get("use_content"))));
                            bannerList.add(banner);
                            // The banner's url field is used as the slide image.
                            imageList.add(new SlideModel(String.valueOf(data.get("url")), (ScaleTypes) null));
                            DashboardActivity.this.bannerdef = false;
                        }
                    }

                    DashboardActivity.this.imageList = imageList;
                    DashboardActivity.this.bannerList = bannerList;
                    // If every entry was filtered out, the placeholders are used for both lists.
                    if (DashboardActivity.this.bannerList.isEmpty()) {
                        DashboardActivity.this.bannerList = DashboardActivity.this.defaultBanner();
                        // imageList here is the empty list just assigned, so it ends with three
                        // placeholder slides.
                        for (BannerModel banner : DashboardActivity.this.bannerList) {
                            DashboardActivity.this.imageList.add(new SlideModel(banner.getImage(), (ScaleTypes) null));
                        }
                    }

                    DashboardActivity.this.tampilBanner(view);
                } else {
                    // this is the anonymous Callback, so the failure path logs the status code as
                    // "HTTP <code>".
                    this.onFailure(call, new Throwable("HTTP " + response.code()));
                }

            }
        });
    }

    /**
     * Hides the outlet shimmer and shows the outlet data; loadOutlet sets the opposite state.
     */
    public final void getOutlet(View view) {
        ((ShimmerFrameLayout) view.findViewById(R.id.shimmerOutlet)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.dataOutlet)).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the shimmer and hides the outlet data, the reverse of getOutlet.
     */
    public final void loadOutlet(View view) {
        ((ShimmerFrameLayout) view.findViewById(R.id.shimmerOutlet)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.dataOutlet)).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_menu_dashboard, container, false);
        // Without this, onPrepareOptionsMenu would not be called for this Fragment.
        this.setHasOptionsMenu(true);
        // The locale is applied before the default locale is read to choose the greeting.
        LocaleHelper.INSTANCE.setLocale(this.requireContext());
        TextView txtGreeting;
        ArrayList greetings;
        // Only when the display language name equals "Indonesia" is the "greeting" key used; any
        // other name uses "greeting-en".
        if (Intrinsics.areEqual(Locale.getDefault().getDisplayLanguage(), "Indonesia")) {
            Iterable configs = VariableManager.INSTANCE.getConfiq();
            Collection filtered = new ArrayList();

            for (Object config : configs) {
                if (Intrinsics.areEqual(((confiqModel) config).getKey(), "greeting")) {
                    filtered.add(config);
                }
            }

            greetings = (ArrayList) filtered;
            // The first matching config entry wins; with none, txtgreeting keeps its layout text.
            if (!greetings.isEmpty()) {
                txtGreeting = (TextView) view.findViewById(R.id.txtgreeting);
                txtGreeting.setText(((confiqModel) greetings.get(0)).getValue());
            }
        } else {
            Iterable configs = VariableManager.INSTANCE.getConfiq();
            Collection filtered = new ArrayList();

            for (Object config : configs) {
                if (Intrinsics.areEqual(((confiqModel) config).getKey(), "greeting-en")) {
                    filtered.add(config);
                }
            }

            greetings = (ArrayList) filtered;
            if (!greetings.isEmpty()) {
                txtGreeting = (TextView) view.findViewById(R.id.txtgreeting);
                txtGreeting.setText(((confiqModel) greetings.get(0)).getValue());
            }
        }

        ((LinearLayout) view.findViewById(R.id.btnPopuler)).setOnClickListener(button -> onPopulerClicked(this, button));
        ((LinearLayout) view.findViewById(R.id.btnTerdekat)).setOnClickListener(button -> onTerdekatClicked(this, button));
        ((LinearLayout) view.findViewById(R.id.btnPromo)).setOnClickListener(button -> onPromoClicked(this, button));
        ((LinearLayout) view.findViewById(R.id.btnSehariJadi)).setOnClickListener(button -> onSehariJadiClicked(this, button));
        ((LinearLayout) view.findViewById(R.id.btnGratisAntar)).setOnClickListener(button -> onGratisOngkirClicked(this, button));
        ((LinearLayout) view.findViewById(R.id.btn24Jam)).setOnClickListener(button -> onSemuaClicked(this, button));
        // Stored before loadBanner so the fields onStart needs are ready.
        this.rootView = view;
        this.loadBanner(view);
        return view;
    }

    //Menyembunyikan menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Of these four menu items, only inbox is shown on this screen.
        menu.findItem(R.id.inbox).setVisible(true);
        menu.findItem(R.id.histori).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
        menu.findItem(R.id.quit).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        SessionManager session = new SessionManager(this.requireContext());
        // When not logged in, VariableManager keeps whatever values it already held, and txtnama
        // shows that name.
        if (session.isLogin()) {
            HashMap user = session.getLogin();

            // A missing key gives null, which String.valueOf turns into the text "null".
            VariableManager.INSTANCE.setPelID(String.valueOf(user.get("user_docid")));
            VariableManager.INSTANCE.setPelNama(String.valueOf(user.get("user_nama")));
            VariableManager.INSTANCE.setPelHP(String.valueOf(user.get("user_hp")));
            VariableManager.INSTANCE.setPelMail(String.valueOf(user.get("user_email")));
            VariableManager.INSTANCE.setPelAlamat(String.valueOf(user.get("user_alamat")));
            VariableManager.INSTANCE.setPelSex(String.valueOf(user.get("user_gender")));
            VariableManager.INSTANCE.setPelImage(String.valueOf(user.get("user_url_image")));
            VariableManager.INSTANCE.setPelLat(String.valueOf(user.get("user_latitude")));
            VariableManager.INSTANCE.setPelLong(String.valueOf(user.get("user_langitude")));
            VariableManager.INSTANCE.setPelUid(String.valueOf(user.get("user_uid")));

            // Cleared on every start when logged in.
            VariableManager.INSTANCE.setPelRegister("");
        }

        ((TextView) this.rootView.findViewById(R.id.txtnama)).setText(VariableManager.INSTANCE.getPelNama());
        (new Handler()).postDelayed(() -> onOutletDelayFinished(this), 5000L);
    }

    // Static entry points that forward to the handlers above.
    public static void onGratisOngkirClicked(DashboardActivity activity, View view) {
        activity.filterGratisOngkir(view);
    }

    public static void onSemuaClicked(DashboardActivity activity, View view) {
        activity.showAllSortedByName(view);
    }

    public static void onPopulerClicked(DashboardActivity activity, View view) {
        activity.showPopular(view);
    }

    public static void onPromoClicked(DashboardActivity activity, View view) {
        activity.showPromo(view);
    }

    /**
     * Each onStart posts this once more, so every return to the Fragment hides the shimmer again
     * five seconds later.
     */
    public static void onOutletDelayFinished(DashboardActivity activity) {
        activity.hideOutletShimmer();
    }

    public static void onSehariJadiClicked(DashboardActivity activity, View view) {
        activity.showSameDayOutlets(view);
    }

    public static void onTerdekatClicked(DashboardActivity activity, View view) {
        activity.showNearest(view);
    }

    /**
     * Writes a fixed message to the log at error level.
     */
    public final void cekidot() {
        Log.e("simer", "simer");
    }
}

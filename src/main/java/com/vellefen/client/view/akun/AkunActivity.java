/*
 * Fragment that shows the signed-in customer's account page from values held in the shared
 * VariableManager singleton. onCreateView inflates the layout, fills it through initView and wires
 * the three counter buttons to ClickDispatcher instances numbered 0 to 2. onStart copies the
 * logged-in user's fields from SessionManager into VariableManager and re-runs initView on the
 * saved root view, so the page is redrawn each time the fragment starts. The static open methods
 * each start one activity, for history, packages or balance, from the host.
 */
package com.vellefen.client.view.akun;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellefen.client.R;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.MenulistModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.view.paket.PaketActivity;
import com.vellefen.client.view.riwayat.RiwayatActivity;
import com.vellefen.client.view.saldo.SaldoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.vellefen.client.view.akun.ClickDispatcher;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;
import kotlin.jvm.internal.Intrinsics;

public final class AkunActivity extends Fragment {
    /**
     * Set in onCreateView; onStart builds its own local SessionManager instead of using this one.
     */
    private SessionManager session;
    /**
     * Root view kept from onCreateView so onStart, which runs after it, can redraw the same
     * layout.
     */
    private View rootView;

    private List<MenulistModel> dataList = new ArrayList();

    /**
     * Fills every profile widget from VariableManager alone, so calling it again after that state
     * changes redraws the page.
     */
    private final void initView(View view) {
        final VariableManager vr1 = VariableManager.INSTANCE;
        List<PesananModel> transaksiList = vr1.getTransaksilist();
        // Keeps transactions whose status is Dibatalkan or Diambil; for statuses Pending, Diambil
        // and Dibatalkan the count shown is 2, and an empty list shows 0.
        Collection destination = new ArrayList();
        Iterable iterable = transaksiList;
        for (Object element : iterable) {
            PesananModel it = (PesananModel) element;
            int i = (Intrinsics.areEqual(it.getStatus_pengerjaan(), "Dibatalkan")
                    || Intrinsics.areEqual(it.getStatus_pengerjaan(), "Diambil")) ? 1 : 0;
            if (i != 0) {
                destination.add(element);
            }
        }
        // The package and balance labels show how many entries each list holds, not any summed
        // amount.
        List<PesananModel> filterTrans = (List)destination;

        ((TextView)view.findViewById(R.id.txtuser)).setText(vr1.getPelNama());
        ((TextView)view.findViewById(R.id.txttrans)).setText(String.valueOf(filterTrans.size()));
        ((TextView)view.findViewById(R.id.txtpaket)).setText(String.valueOf(vr1.getLanggananlist().size()));
        ((TextView)view.findViewById(R.id.txtSaldo)).setText(String.valueOf(vr1.getSaldolist().size()));

        ((ImageView) view.findViewById(R.id.nama).findViewById(R.id.icon)).setImageResource(R.drawable.ic_outline_person_24);
        ((ImageView) view.findViewById(R.id.nama).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.red)));
        ((TextView) view.findViewById(R.id.nama).findViewById(R.id.txtdesc1)).setText(getString(R.string.nama_lengkap));
        ((TextView) view.findViewById(R.id.nama).findViewById(R.id.txtdesc2)).setText(vr1.getPelNama());

        ((ImageView) view.findViewById(R.id.alamat).findViewById(R.id.icon)).setImageResource(R.drawable.ic_outline_location_on_24);
        ((ImageView) view.findViewById(R.id.alamat).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.blue)));
        ((TextView) view.findViewById(R.id.alamat).findViewById(R.id.txtdesc1)).setText(getString(R.string.alamat));
        ((TextView) view.findViewById(R.id.alamat).findViewById(R.id.txtdesc2)).setText(vr1.getPelAlamat());

        ((ImageView) view.findViewById(R.id.telp).findViewById(R.id.icon)).setImageResource(R.drawable.ic_outline_local_phone_24);
        ((ImageView) view.findViewById(R.id.telp).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.green)));
        ((TextView) view.findViewById(R.id.telp).findViewById(R.id.txtdesc1)).setText(getString(R.string.telepon));
        ((TextView) view.findViewById(R.id.telp).findViewById(R.id.txtdesc2)).setText(vr1.getPelHP());

        ((ImageView) view.findViewById(R.id.email).findViewById(R.id.icon)).setImageResource(R.drawable.ic_outline_email_24);
        ((ImageView) view.findViewById(R.id.email).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.orange)));
        ((TextView) view.findViewById(R.id.email).findViewById(R.id.txtdesc1)).setText("Email");
        ((TextView) view.findViewById(R.id.email).findViewById(R.id.txtdesc2)).setText(vr1.getPelMail());

        ((ImageView) view.findViewById(R.id.since).findViewById(R.id.icon)).setImageResource(R.drawable.ic_outline_date_range_24);
        ((ImageView) view.findViewById(R.id.since).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.brown)));
        ((TextView) view.findViewById(R.id.since).findViewById(R.id.txtdesc1)).setText(getString(R.string.terdaftar_sejak));
        ((TextView) view.findViewById(R.id.since).findViewById(R.id.txtdesc2)).setText(vr1.getPelRegister());

        ((ImageView) view.findViewById(R.id.jk).findViewById(R.id.icon)).setImageResource(R.drawable.ic_gender);
        ((ImageView) view.findViewById(R.id.jk).findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.teal)));
        ((TextView) view.findViewById(R.id.jk).findViewById(R.id.txtdesc1)).setText(getString(R.string.jenkel));
        ((TextView) view.findViewById(R.id.jk).findViewById(R.id.txtdesc2)).setText(Intrinsics.areEqual(vr1.getPelSex(), "Laki-laki") ? getString(R.string.lakilaki) : getString(R.string.perempuan));

        // pelImage holds the stored image text; an empty text selects the placeholder drawable at
        // the load below.
        Object pelImage;
        if (!Intrinsics.areEqual(vr1.getPelImage(), "")) {
            pelImage = vr1.getPelImage();
        } else {
            pelImage = "";
        }
        // Request manager bound to this fragment, or to the application context off the main thread
        RequestManagerRetriever retriever = Glide.get(getActivity()).getRequestManagerRetriever();
        Objects.requireNonNull(retriever);
        // A fragment with no activity fails here with this message rather than later inside the
        // load.
        Objects.requireNonNull(getActivity(),
                "You cannot start a load on a fragment before it is attached or after it is destroyed");
        RequestManager requestManager;
        if (Util.isOnBackgroundThread()) {
            requestManager = retriever.get(getActivity().getApplicationContext());
        } else {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Binding to the fragment pauses and clears the load along with the fragment's
            // lifecycle.
            requestManager = retriever.get(this);
        }
        // Integer.valueOf wraps the placeholder resource id so Glide loads it as a resource; a
        // non-empty text is passed to Glide as the image source.
        requestManager.load(Intrinsics.areEqual(pelImage, "") ? Integer.valueOf(R.drawable.img_person) : pelImage)
                .into((CircleImageView) view.findViewById(R.id.imageProfil));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_menu_akun, container, false);
        // Without this the host never calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // Runs before initView so the locale helper acts before any label is filled.
        LocaleHelper.INSTANCE.setLocale(view.getContext());
        session = new SessionManager(requireContext());

        // On first creation this draws whatever VariableManager already holds; onStart then
        // reloads the session and draws again.
        initView(view);
        ((LinearLayout) view.findViewById(R.id.btnTrx)).setOnClickListener(new ClickDispatcher(this, 0));
        ((LinearLayout) view.findViewById(R.id.btnPaket)).setOnClickListener(new ClickDispatcher(this, 1));
        ((LinearLayout) view.findViewById(R.id.btnSaldo)).setOnClickListener(new ClickDispatcher(this, 2));
        rootView = view;
        return view;
    }

    /**
     * Starts RiwayatActivity, using the host activity as the intent's context.
     */
    public static void openRiwayat(AkunActivity activity, View view) {
        Intent intent = new Intent(activity.getActivity(), RiwayatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same pattern, opening PaketActivity.
     */
    public static void openPaket(AkunActivity activity, View view) {
        Intent intent = new Intent(activity.getActivity(), PaketActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same pattern, opening SaldoActivity.
     */
    public static void openSaldo(AkunActivity activity, View view) {
        Intent intent = new Intent(activity.getActivity(), SaldoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Hides the inbox and history items and shows settings and quit on this page; findItem returns
     * null for an id missing from the menu, so all four items must exist.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.inbox).setVisible(false);
        menu.findItem(R.id.histori).setVisible(false);
        menu.findItem(R.id.setting).setVisible(true);
        menu.findItem(R.id.quit).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    public void onStart() {
        super.onStart();

        // A fresh local SessionManager, shadowing the field, reads the stored login.
        SessionManager session = new SessionManager(requireContext());
        // When not logged in, VariableManager keeps its previous values and the page is redrawn
        // from them.
        if (session.isLogin()) {
            HashMap user = session.getLogin();
            final VariableManager vr1 = VariableManager.INSTANCE;
            // Prefixing with an empty string turns each value into text; a missing key becomes the
            // text "null", not an empty string.
            vr1.setPelID("" + user.get("user_docid"));
            vr1.setPelNama("" + user.get("user_nama"));
            vr1.setPelHP("" + user.get("user_hp"));
            vr1.setPelMail("" + user.get("user_email"));
            vr1.setPelAlamat("" + user.get("user_alamat"));
            vr1.setPelSex("" + user.get("user_gender"));
            vr1.setPelImage("" + user.get("user_url_image"));
            vr1.setPelLat("" + user.get("user_latitude"));
            vr1.setPelLong("" + user.get("user_langitude"));
            vr1.setPelUid("" + user.get("user_uid"));
            // The registration date is always cleared, so the since row shows an empty value.
            vr1.setPelRegister("");
        }

        // rootView is already set here because onCreateView runs before onStart.
        initView(rootView);
    }
}

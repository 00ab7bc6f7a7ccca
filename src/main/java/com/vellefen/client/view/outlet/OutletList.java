package com.vellefen.client.view.outlet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.view.dashboard.OutletDistanceComparator;
import com.vellefen.client.view.dashboard.OutletNameComparator;
import com.vellefen.client.view.dashboard.OutletRatingDescendingComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Outlet list opened by the six dashboard buttons. The title is VariableManager's pilihan and the
 * rows are the outlets of pilihan_list, shown as a list or a grid. The filter sheet (OutletFilter)
 * stores its choices in VariableManager and calls applyFilter.
 */
public final class OutletList extends AppCompatActivity {
    private List<OutletModel> dataList = new ArrayList<>();
    private OutletAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(this.getWindow(), this, R.drawable.bg_gradient_primary2);
        this.setContentView(R.layout.activity_outlet_list);
        ((Toolbar) this.findViewById(R.id.toolbar)).setTitle(VariableManager.INSTANCE.getPilihan());
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.findViewById(R.id.txt_nodata)).setText(this.getString(R.string.belum_adadata));
        this.findViewById(R.id.btnFilter).setOnClickListener(view -> new OutletFilter().show(this.getSupportFragmentManager(), "OutletFilter"));
        this.findViewById(R.id.btnGrid).setOnClickListener(view -> {
            VariableManager.INSTANCE.setGridRecycler(!VariableManager.INSTANCE.getGridRecycler());
            this.showData();
        });
        // The dashboard has already filtered and sorted pilihan_list, so it is shown as given.
        this.dataList = new ArrayList<>(VariableManager.INSTANCE.getPilihan_list());
        this.showData();
    }

    /**
     * Rebuilds the rows from pilihan_list with the stored filters: promo (diskon), same-day
     * (kilat) and free delivery (ongkir) keep only matching outlets; filterType sorts them
     * ("1" as given, "2" popular, "3" nearest, "4" cheapest delivery, "5" by name) and
     * filterRating "1"/"2" then orders them by rating, highest or lowest first.
     */
    public final void applyFilter() {
        VariableManager manager = VariableManager.INSTANCE;
        ArrayList<OutletModel> list = new ArrayList<>();
        for (OutletModel outlet : manager.getPilihan_list()) {
            if ((manager.getFilterDiskon() && !outlet.isPromo())
                    || (manager.getFilterKilat() && !outlet.getSehari_jadi())
                    || (manager.getFilterOngkir() && !outlet.getFree_ongkir())) {
                continue;
            }
            list.add(outlet);
        }
        switch (String.valueOf(manager.getFilterType())) {
            case "2":
                list.sort(new OutletRatingDescendingComparator<>());
                break;
            case "3":
                list.sort(new OutletDistanceComparator<>());
                break;
            case "4":
                list.sort(Comparator.comparingDouble(OutletList::ongkir));
                break;
            case "5":
                list.sort(new OutletNameComparator<>());
                break;
            default:
                break;
        }
        if (Intrinsics.areEqual(manager.getFilterRating(), "1")) {
            list.sort((first, second) -> Double.compare(second.getTotal_rating(), first.getTotal_rating()));
        } else if (Intrinsics.areEqual(manager.getFilterRating(), "2")) {
            list.sort((first, second) -> Double.compare(first.getTotal_rating(), second.getTotal_rating()));
        }
        this.dataList = list;
        this.showData();
    }

    /**
     * Delivery fee as the row shows it: ongkir_jenis "2" is the flat biaya_ongkir, "1" is set by
     * the outlet (unknown, sorted last), anything else is free.
     */
    private static double ongkir(OutletModel outlet) {
        if (Intrinsics.areEqual(outlet.getOngkir_jenis(), "2")) {
            return Double.parseDouble(outlet.getBiaya_ongkir());
        }
        return Intrinsics.areEqual(outlet.getOngkir_jenis(), "1") ? Double.MAX_VALUE : 0.0;
    }

    /**
     * OutletAdapter picks the row layout from gridRecycler when it creates holders, so a new
     * adapter is made on every call.
     */
    public final void showData() {
        ((LinearLayout) this.findViewById(R.id.noData)).setVisibility(!this.dataList.isEmpty() ? View.GONE : View.VISIBLE);
        this.mAdapter = new OutletAdapter(this.dataList, this);
        RecyclerView recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(VariableManager.INSTANCE.getGridRecycler() ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this.mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }
}

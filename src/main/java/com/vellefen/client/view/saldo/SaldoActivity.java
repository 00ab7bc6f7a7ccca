/*
 * Groups the balance entries held in VariableManager by outlet and shows them as a scrolling list
 * of outlet headers, each with its own nested list of balances. onCreate sets the locale, status
 * bar, layout and toolbar, then calls prosesData once. prosesData collects the distinct outlet ids
 * from getSaldolist, looks up each outlet's name in getDetail_outlet, and builds one HeaderModel
 * per outlet holding that outlet's SaldoModel entries. The finished list goes to a SaldoHeader
 * adapter, and the noData layout is shown only when the list is empty.
 */
package com.vellefen.client.view.saldo;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.HeaderModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.SaldoModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SaldoActivity extends AppCompatActivity {

    /**
     * prosesData clears and refills this same list instance, which is the one handed to the
     * adapter.
     */
    private List<HeaderModel> dataList = new ArrayList();

    private SaldoHeader mAdapter;

    /**
     * Reads only the shared VariableManager lists and calls findViewById, so it must run after
     * setContentView.
     */
    private void prosesData() {
        ArrayList bulans = new ArrayList();
        for (SaldoModel saldoModel : VariableManager.INSTANCE.getSaldolist()) {
            bulans.add(saldoModel.getId_outlet());
        }
        // keep each outlet id once, in first-seen order
        ArrayList uniqueElements = new ArrayList();
        // HashSet.add returns false for an id already seen, so ids [A, B, A, C] become [A, B, C]
        // in first-seen order; the cast requires every outlet id to be a String.
        HashSet addedItems = new HashSet();
        Iterator iterator = bulans.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object e = iterator.next();

            if (addedItems.add((String) e)) {
                uniqueElements.add(e);
            }
        }
        Log.e("BULAN", uniqueElements.toString());
        //proses dari data sebelumnya untuk tampilkan list
        this.dataList.clear();
        Iterator it = uniqueElements.iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            // Each distinct id becomes one header row, in the order the id first appeared in the
            // balance list.
            HeaderModel headerModel = new HeaderModel();
            // Linear search that stops at the first outlet whose id equals this one;
            // Intrinsics.areEqual also treats two nulls as equal.
            Iterator outletIterator = VariableManager.INSTANCE.getDetail_outlet().iterator();
            OutletModel outletModel = null;
            while (true) {
                if (!outletIterator.hasNext()) {
                    break;
                }
                OutletModel candidate = (OutletModel) outletIterator.next();
                if (Intrinsics.areEqual(candidate.getId(), id)) {
                    outletModel = candidate;
                    break;
                }
            }
            // When no outlet matches, the header title is null rather than an id.
            headerModel.setTanggal(outletModel != null ? outletModel.getNama() : null);
            // Rescans the whole balance list for every outlet, so the work grows as outlets times
            // entries.
            Iterator saldoIterator = VariableManager.INSTANCE.getSaldolist().iterator();
            ArrayList outletSaldo = new ArrayList();
            while (saldoIterator.hasNext()) {
                Object next = saldoIterator.next();
                if (Intrinsics.areEqual(id, ((SaldoModel) next).getId_outlet())) {
                    outletSaldo.add(next);
                }
            }
            headerModel.setSaldo(new ArrayList(outletSaldo));
            this.dataList.add(headerModel);
        }
        ((LinearLayout) findViewById(R.id.noData)).setVisibility(!this.dataList.isEmpty() ? View.GONE : View.VISIBLE);

        // A new adapter and layout manager replace any earlier ones each time this runs.
        this.mAdapter = new SaldoHeader(this.dataList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(mLayoutManager);
        ((RecyclerView) findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(this.mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and getString use it.
        LocaleHelper.INSTANCE.setLocale(this);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_riwayat);

        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.saldosaya));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) findViewById(R.id.txt_nodata)).setText(getString(R.string.belum_ada_data));
        // Runs last because it needs the noData and recyclerView views from the inflated layout.
        prosesData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        // Every menu item is reported as handled, not only the home arrow.
        return true;
    }
}

/*
 * Shows the promos of the outlet selected in VariableManager in a bottom sheet. It reuses the
 * sheet_detail layout that OutletReview also uses, filled with promo headings and texts. Whether
 * the no-data panel or the list title shows depends on whether the promo list is empty. The list
 * is handed in its stored order to OutletPromoAdapter in a RecyclerView.
 */
package com.vellefen.client.view.outlet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.VariableManager;

public final class OutletPromo extends CustomSheetDialog {
    private final void exitbottomsheet() {
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sheet_detail, container, false);
        ((TextView)v.findViewById(R.id.header1)).setText("PROMO");
        ((TextView)v.findViewById(R.id.header2)).setText(this.getString(R.string.BELUM));
        ((TextView)v.findViewById(R.id.header3)).setText(this.getString(R.string.TERSEDIA));
        ((TextView)v.findViewById(R.id.desc)).setText(this.getString(R.string.maaf_promo_belum_siap));
        ((TextView)v.findViewById(R.id.txtjudul)).setText(this.getString(R.string.PROMO_OUTLET));
        ((LinearLayout)v.findViewById(R.id.ongkir)).setVisibility(View.GONE);
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setVisibility(View.VISIBLE);
        VariableManager manager = VariableManager.INSTANCE;
        // `isEmpty() ^ true` is a negation, so this branch runs when there is at least one promo.
        // It hides the no-data panel and shows the title.
        if (manager.getSelected_outlet().getPromo().isEmpty() ^ true) {
            ((LinearLayout)v.findViewById(R.id.noData)).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.txtjudul)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)v.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.txtjudul)).setVisibility(View.GONE);
        }

        // The adapter keeps a reference to the outlet's promo list itself. The activity is only
        // used for string lookups.
        OutletPromoAdapter adapter = new OutletPromoAdapter(manager.getSelected_outlet().getPromo(), this.requireActivity());
        // A LinearLayoutManager built from a context alone lays rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setAdapter(adapter);
        return v;
    }
}

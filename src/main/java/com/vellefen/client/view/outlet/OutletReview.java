/*
 * Shows the reviews of the outlet selected in VariableManager in a bottom sheet, built on the same
 * sheet_detail layout as OutletPromo. It loads the empty-state picture with Glide and fills the
 * headings. It then shows either the list with its title or the no-data panel, depending on
 * whether the review list is empty. Reviews are sorted newest first into a new list before going
 * to OutletReviewAdapter, so the outlet's stored list keeps its order.
 */
package com.vellefen.client.view.outlet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.vellefen.client.model.ReviewModel;

import java.util.Comparator;

import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class OutletReview extends CustomSheetDialog {
    private final void exitbottomsheet() {
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sheet_detail, container, false);
        // Glide is given the activity context, so this request follows the activity's lifecycle
        // rather than the sheet's.
        Glide.with(this.requireContext()).load(R.drawable.ic_undraw_to_do_list_a49b).into((ImageView)v.findViewById(R.id.imgNoData));
        ((TextView)v.findViewById(R.id.header1)).setText(this.getString(R.string.REVIEWW));
        ((TextView)v.findViewById(R.id.header2)).setText(this.getString(R.string.MASIH));
        ((TextView)v.findViewById(R.id.header3)).setText(this.getString(R.string.KOSONG));
        ((TextView)v.findViewById(R.id.desc)).setText(this.getString(R.string.belum_ada_review_pelanggan));
        ((TextView)v.findViewById(R.id.txtjudul)).setText("REVIEW OUTLET");
        ((LinearLayout)v.findViewById(R.id.ongkir)).setVisibility(View.GONE);
        VariableManager manager = VariableManager.INSTANCE;
        // `isEmpty() ^ true` is a negation, so this branch runs when at least one review exists.
        // Unlike OutletPromo, the RecyclerView is also hidden when the list is empty.
        if (manager.getSelected_outlet().getReview().isEmpty() ^ true) {
            ((LinearLayout)v.findViewById(R.id.noData)).setVisibility(View.GONE);
            ((RecyclerView)v.findViewById(R.id.recyclerView)).setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.txtjudul)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)v.findViewById(R.id.noData)).setVisibility(View.VISIBLE);
            ((RecyclerView)v.findViewById(R.id.recyclerView)).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.txtjudul)).setVisibility(View.GONE);
        }

        // Newest reviews first
        Comparator<ReviewModel> newestFirst = (first, second) -> ComparisonsKt.compareValues(second.getWaktu(), first.getWaktu());
        // sortedWith returns a new, stable-sorted list. Because the arguments are swapped, a
        // review at t2 comes before one at t1 when t2 is later. compareValues treats null as
        // smallest, so reviews without waktu end up last.
        OutletReviewAdapter adapter = new OutletReviewAdapter(CollectionsKt.sortedWith(manager.getSelected_outlet().getReview(), newestFirst), this.requireActivity());
        // A LinearLayoutManager built from a context alone lays rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView)v.findViewById(R.id.recyclerView)).setAdapter(adapter);
        return v;
    }
}

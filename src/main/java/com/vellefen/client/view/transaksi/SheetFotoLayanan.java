/*
 * A bottom sheet that shows the service photos of the transaction detail held in VariableManager,
 * as a horizontal list driven by AdapterFotoLayanan.
 */
package com.vellefen.client.view.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.custom.CustomSheetDialog;
import com.vellefen.client.helper.VariableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.DefaultItemAnimator;

public final class SheetFotoLayanan extends CustomSheetDialog {
    private List<Map<String, String>> linkimage = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.sheet_detail, viewGroup, false);
        ((LinearLayout) inflate.findViewById(R.id.noData)).setVisibility(View.GONE);
        // Replaces the initial empty list with the photo list of the current transaction detail.
        linkimage = VariableManager.INSTANCE.getDetailtransaksi().getList_foto();
        ((LinearLayout) inflate.findViewById(R.id.containerOldImage)).setVisibility(View.VISIBLE);
        // The photo container shows even when the list is empty, but no adapter is attached then.
        if (!linkimage.isEmpty()) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the photos scroll sideways.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
            List<Map<String, String>> list = linkimage;
            Context requireContext = requireContext();
            AdapterFotoLayanan adapterFotoLayanan = new AdapterFotoLayanan(list, requireContext);
            ((RecyclerView) inflate.findViewById(R.id.listItemDrive)).setLayoutManager(linearLayoutManager);
            ((RecyclerView) inflate.findViewById(R.id.listItemDrive)).setItemAnimator(new DefaultItemAnimator());
            ((RecyclerView) inflate.findViewById(R.id.listItemDrive)).setAdapter(adapterFotoLayanan);
        }
        return inflate;
    }
}

/*
 * Outer adapter of the balance screen: each HeaderModel becomes a list_saldo row that contains a
 * nested RecyclerView. onBindViewHolder fills the nested list with a new SaldoAdapter over that
 * header's balances and hides the row's divider view on the last row. Because rows are recycled,
 * each bind rebuilds the inner list's layout manager and adapter so the row shows the current
 * header's entries.
 */
package com.vellefen.client.view.saldo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.model.HeaderModel;

import java.util.List;


public final class SaldoHeader extends RecyclerView.Adapter<SaldoHeader.ViewHolder> {
    private final List<HeaderModel> dataList;
    private final Activity mcontext;

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position i selects both the header's balances and, below, whether this is the last
        // row.
        HeaderModel headerModel = this.dataList.get(i);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.mcontext);
        // The inner list gets a new LinearLayoutManager on every bind, because a recycled row may
        // still hold the previous header's setup.
        viewHolder.getRecyclerItem().setHasFixedSize(true);
        viewHolder.getRecyclerItem().setLayoutManager(mLayoutManager);
        viewHolder.getRecyclerItem().setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the outer list handles scroll gestures and the inner list
        // lays out all of its rows.
        viewHolder.getRecyclerItem().setNestedScrollingEnabled(false);
        // A new SaldoAdapter replaces whatever adapter a recycled row held before.
        SaldoAdapter itemAdapter = new SaldoAdapter(headerModel.getSaldo(), mcontext);
        viewHolder.getRecyclerItem().setAdapter(itemAdapter);
        //GONE on the last item, VISIBLE otherwise
        viewHolder.getList().setVisibility(i+1==dataList.size() ? View.GONE : View.VISIBLE);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each outer row inflates list_saldo, which must contain the recyclerItem and list views.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_saldo, viewGroup, false));
    }

    public SaldoHeader(List<HeaderModel> list, Activity activity) {
        this.dataList = list;
        this.mcontext = activity;
    }

    /**
     * Holds the nested list and the divider view, looked up once per inflated row.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerItem;
        private final View list;

        public ViewHolder(View view) {
            super(view);
            recyclerItem = (RecyclerView) view.findViewById(R.id.recyclerItem);
            list = view.findViewById(R.id.list);
        }

        public final View getList() {
            return list;
        }

        public final RecyclerView getRecyclerItem() {
            return recyclerItem;
        }
    }
}

/*
 * Fills the "INFO & PROMO" page with every stored notification whose type is not "Order". Each
 * time the view is created, all rows are read synchronously from the Room database "dbApp" and the
 * database is closed. The rows are then converted to NotifModel in the shared list. Finally, the
 * no-data panel is shown or hidden and a new NotifAdapter is attached to the RecyclerView.
 */
package com.vellefen.client.view.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.database.dbEntity;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.model.NotifModel;

import java.util.ArrayList;
import java.util.List;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class NotifPageInfo extends Fragment {
    private NotifAdapter mAdapter;
    /**
     * Created once per fragment and cleared at each load, so recreating the view does not
     * duplicate rows. The adapter holds this same list.
     */
    private List<NotifModel> dataList;

    public NotifPageInfo() {
        this.dataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the order page; only the empty-state message differs.
        View view = inflater.inflate(R.layout.widget_recycler_nodata, container, false);
        ((TextView) view.findViewById(R.id.txt_nodata)).setText(this.getString(R.string.belum_ada_peringatan));
        this.getList(view);
        return view;
    }

    /**
     * Must run after the layout is inflated, because it looks up noData and recyclerView inside
     * the view that is passed in.
     */
    public final void getList(View layout) {
        Context context = this.requireContext();
        RoomDatabase.Builder<dbApp> builder = Room.databaseBuilder(context, dbApp.class, "dbApp");
        // The query runs on the UI thread, and Room throws IllegalStateException for main-thread
        // queries unless this is allowed.
        builder.allowMainThreadQueries();
        dbApp db = (dbApp) builder.build();
        Iterable queryNonePesan = db.dbdao().getGetAll();
        db.close();
        this.dataList.clear();

        // Everything except order notifications
        for (dbEntity entity : (Iterable<dbEntity>) queryNonePesan) {
            // The comparison is null-safe, so a row with a null type is kept here. For example,
            // types News, Order and Promo leave News and Promo on this page.
            if (!Intrinsics.areEqual(entity.getJenis(), "Order")) {
                NotifModel model = new NotifModel();
                model.setId(entity.getId());
                model.setTitle(entity.getTitle());
                model.setBody(entity.getBody());
                model.setNotransaksi(entity.getNotransaksi());
                model.setJenis(entity.getJenis());
                model.setImage(entity.getImage());
                model.setIdx(entity.getIdx());
                model.setWaktu(FunctionManager.Companion.ConvDate(entity.getWaktu()));
                // The stored status becomes the adapter's unread flag, where 1 draws a white row.
                model.setNew(entity.getStatus());
                this.dataList.add(model);
            }
        }

        ((LinearLayout) layout.findViewById(R.id.noData)).setVisibility((!(this.dataList).isEmpty() ? View.GONE : View.VISIBLE));
        // Built after filtering, so an empty list gives an empty RecyclerView with the no-data
        // panel visible.
        this.mAdapter = new NotifAdapter(this.dataList, this.requireActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        ((RecyclerView) layout.findViewById(R.id.recyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView) layout.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) layout.findViewById(R.id.recyclerView)).setAdapter(this.mAdapter);
    }
}

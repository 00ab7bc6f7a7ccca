/*
 * Shows the user's favorite outlets as a list inside a fragment. onCreateView inflates the layout,
 * fills filterList from VariableManager through prosesTampil and wraps it in a FavoriteAdapter.
 * onStart copies the logged-in user's session fields into VariableManager and runs prosesTampil
 * again on the saved root view. prosesTampil toggles the empty-state panel, notifies the adapter
 * and writes the header with the user's name.
 */
package com.vellefen.client.view.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.OutletFavModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.recyclerview.widget.DefaultItemAnimator;

public final class FavoriteActivity extends Fragment {
    /**
     * Null until onCreateView builds it, which is why both refresh paths check it first.
     */
    private FavoriteAdapter mAdapter;
    private List<OutletFavModel> filterList = new ArrayList<>();
    /**
     * Saved so that onStart, which receives no view, can rerun prosesTampil.
     */
    private View rootView;

    /**
     * Redraws the list whenever any result comes back, whatever the request or result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_menu_laporan, container, false);
        setHasOptionsMenu(true);
        // Runs before the adapter is built, so filterList already holds VariableManager's
        // favorites list when it is handed to the adapter.
        prosesTampil(v);
        mAdapter = new FavoriteAdapter(filterList, requireActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        ((RecyclerView) v.findViewById(R.id.recyclerView)).setLayoutManager(mLayoutManager);
        ((RecyclerView) v.findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) v.findViewById(R.id.recyclerView)).setAdapter(mAdapter);
        ((TextView) v.findViewById(R.id.txt_nodata)).setText(getString(R.string.belum_ada_faforit_pilihfavorit));
        rootView = v;
        return v;
    }

    /**
     * Only the inbox action stays visible here. Menu.findItem returns null for an id not in the
     * menu, so the menu must contain all four ids.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.inbox).setVisible(true);
        menu.findItem(R.id.histori).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
        menu.findItem(R.id.quit).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    public void onStart() {
        super.onStart();
        SessionManager sessionManager = new SessionManager(requireContext());
        if (sessionManager.isLogin()) {
            HashMap<String, Object> user = sessionManager.getLogin();
            // String.valueOf turns a missing entry into the text "null", so an absent session key
            // is stored as that string.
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
            VariableManager.INSTANCE.setPelRegister("");
        }
        // Runs with or without a session; when no user is logged in, the name shown is whatever
        // VariableManager already held.
        prosesTampil(rootView);
    }

    /**
     * The view passed in must contain noData, txtnama and txtgreeting. noData is visible only when
     * the favorites list is empty.
     */
    public final void prosesTampil(View v) {
        // +++++ data kosong +++++++++++
        filterList = VariableManager.INSTANCE.getFavoritelist();

        ((LinearLayout) v.findViewById(R.id.noData)).setVisibility(filterList.isEmpty() ? View.VISIBLE : View.GONE);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        Log.e("UpdateUI", "Favorite -> " + filterList);
        ((TextView) v.findViewById(R.id.txtnama)).setText(VariableManager.INSTANCE.getPelNama());
        ((TextView) v.findViewById(R.id.txtgreeting)).setText(getString(R.string.ini_adalah_list_faforit));
    }
}

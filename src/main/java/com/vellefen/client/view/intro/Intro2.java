/*
 * Builds the second intro page from the shared intro layout, setting its title and both
 * descriptions from string resources.
 */
package com.vellefen.client.view.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellefen.client.R;

import com.bumptech.glide.Glide;

public final class Intro2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All four intro pages inflate this same layout and use the same ids, differing only in
        // their strings and drawable.
        View v = inflater.inflate(R.layout.activity_intro_page, container, false);

        ((TextView) v.findViewById(R.id.judul)).setText(getString(R.string.kenapa_harus_vellefen));
        ((TextView) v.findViewById(R.id.desc)).setText(getString(R.string.minim_resiko));
        ((TextView) v.findViewById(R.id.desc2)).setText(getString(R.string.meminimalisir_kehilangan_baju));

        // Glide loads this page's drawable into the gambar view.
        Glide.with(requireContext()).load(R.drawable.ic_undraw_to_do_list_a49b).into(((ImageView) v.findViewById(R.id.gambar)));
        return v;
    }
}

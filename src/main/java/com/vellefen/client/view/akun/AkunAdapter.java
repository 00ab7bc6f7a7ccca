/*
 * List adapter that binds each MenulistModel to a list_menu row, showing its title, optional
 * subtitle and icon, and reuses recycled row views so it does not inflate one per item.
 */
package com.vellefen.client.view.akun;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.model.MenulistModel;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AkunAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Looked up on the first getView and kept for later calls.
     */
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list, not a copy, so edits to it appear once the list view refreshes.
     */
    private final List<MenulistModel> item;

    @Override // android.widget.Adapter
    public int getCount() {
        return this.item.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int location) {
        // An out-of-range location throws IndexOutOfBoundsException from List.get.
        return this.item.get(location);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.inflater == null) {
            // layout_inflater is Context.LAYOUT_INFLATER_SERVICE.
            Object systemService = this.activity.getSystemService("layout_inflater");
            this.inflater = (LayoutInflater) systemService;
        }
        if (convertView == null) {
            LayoutInflater layoutInflater = this.inflater;
            // Inflated with no parent, so the row root's layout params are not resolved against
            // the list.
            convertView = layoutInflater.inflate(R.layout.list_menu, (ViewGroup) null);
        }
        TextView judul = (TextView) convertView.findViewById(R.id.txtnama);
        TextView subjudul = (TextView) convertView.findViewById(R.id.txtket);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        MenulistModel langlist = this.item.get(position);
        judul.setText(langlist.getJudul());
        subjudul.setText(langlist.getSubjudul());
        // An empty subjudul takes no space.
        subjudul.setVisibility(langlist.getSubjudul().length() == 0 ? View.GONE : View.VISIBLE);
        // Load the drawable directly, without disk caching
        RequestManager requestManager = Glide.with(this.activity);
        Drawable iconDrawable = langlist.getIcon();
        RequestBuilder requestBuilder = requestManager.asDrawable();
        requestBuilder = requestBuilder.load(iconDrawable);
        // into on a recycled ImageView cancels its earlier load, so a reused row does not end up
        // showing a stale icon.
        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(icon);
        return convertView;
    }

    public AkunAdapter(Activity activity, List<MenulistModel> item) {
        this.activity = activity;
        this.item = item;
    }
}

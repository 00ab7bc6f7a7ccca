/*
 * Renders each ReviewModel as a list_review row: customer name, star rating, comment, full date
 * and time, and avatar. The comment is put into both a short and a long text view. Tapping one
 * swaps it for the other through expandComment and collapseComment, and every bind resets the row
 * to the short view. The avatar is loaded from url_image with Glide, or set to a default drawable
 * when there is none. The Activity given at construction serves as the Glide context.
 */
package com.vellefen.client.view.outlet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.client.R;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.model.ReviewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import com.bumptech.glide.Glide;


public final class OutletReviewAdapter extends RecyclerView.Adapter {
    private final List<ReviewModel> dataList;
    private final Activity mcontext;

    /**
     * Shows the full comment in place of the short one. Tapping the long view calls
     * collapseComment to switch back.
     */
    private static final void expandComment(ViewHolder holder, View it) {
        holder.getIsi_short().setVisibility(View.GONE);
        holder.getIsi_long().setVisibility(View.VISIBLE);
    }

    private static final void collapseComment(ViewHolder holder, View it) {
        holder.getIsi_short().setVisibility(View.VISIBLE);
        holder.getIsi_long().setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_review, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder((ViewHolder)holder, position);
    }

    /**
     * waktu must be set for each review, since its toDate is called without a check.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReviewModel data = this.dataList.get(position);
        holder.getNama().setText(data.getNama_pelanggan());
        holder.getRatingView().setRating(data.getRating());
        holder.getIsi_short().setText(data.getKomentar());
        holder.getIsi_long().setText(data.getKomentar());
        holder.getTanggal().setText(FunctionManager.Companion.TimeFull(data.getWaktu().toDate()));
        // Listeners are set again on every bind so they refer to the holder being bound now.
        holder.getIsi_short().setOnClickListener(clicked -> expandComment(holder, clicked));
        holder.getIsi_long().setOnClickListener(clicked -> collapseComment(holder, clicked));
        // A recycled row starts collapsed again.
        collapseComment(holder, null);
        String urlImage = data.getUrl_image();
        // Both null and "" count as no image. In that case the logo view shows the default image.
        boolean noImage = urlImage == null || urlImage.length() == 0;

        if (!noImage) {
            Glide.with(this.mcontext).load(data.getUrl_image()).into(holder.getImg());
        } else {
            // clear cancels any Glide load still pending for this view from an earlier binding, so
            // an older review's image cannot replace the default picture.
            Glide.with(this.mcontext).clear(holder.getImg());
            holder.getImg().setImageResource(R.drawable.img_person);
        }

    }

    /**
     * Stores the list by reference. OutletReview passes a sorted copy.
     */
    public OutletReviewAdapter(List<ReviewModel> dataList, Activity mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Keeps the views of one inflated list_review row, looked up once when the row is created.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView img;
        private final TextView nama;
        private final RatingBar ratingView;
        private final TextView isi_short;
        private final TextView isi_long;
        private final TextView tanggal;

        public ViewHolder(View view) {
            super(view);
            this.img = (CircleImageView)view.findViewById(R.id.logo);
            this.nama = (TextView)view.findViewById(R.id.nama);
            this.ratingView = (RatingBar)view.findViewById(R.id.rating);
            this.isi_short = (TextView)view.findViewById(R.id.isi_short);
            this.isi_long = (TextView)view.findViewById(R.id.isi_long);
            this.tanggal = (TextView)view.findViewById(R.id.tanggal);
        }

        public final CircleImageView getImg() {
            return this.img;
        }

        public final TextView getIsi_long() {
            return this.isi_long;
        }

        public final TextView getIsi_short() {
            return this.isi_short;
        }

        public final TextView getNama() {
            return this.nama;
        }

        public final RatingBar getRatingView() {
            return this.ratingView;
        }

        public final TextView getTanggal() {
            return this.tanggal;
        }
    }

}

/*
 * Binds NotifModel entries to list_inbox rows. Each row shows the title, the HTML body flattened
 * to plain text, a date plus hour:minute stamp, a white background for unread items and bgLight2
 * for the rest, and an icon tinted by notification type. Tapping a row marks it read in the Room
 * database, removes its system notification, copies its image, body and title into
 * VariableManager, and then opens TransaksiApprove for "Order" or NotifDetail for "Update", "News"
 * and "Promo". Each tap opens and closes its own database instance on the main thread.
 */
package com.vellefen.client.view.notification;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.client.R;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.NotifModel;
import com.vellefen.client.view.transaksi.TransaksiApprove;

import java.util.List;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import com.bumptech.glide.Glide;


public final class NotifAdapter extends RecyclerView.Adapter {
    /**
     * Stores the list that was passed in, not a copy; item count and binding both read it
     * directly.
     */
    private final List<NotifModel> datalist;
    /**
     * The activity serves as the context for colors, Glide, the database, the notification manager
     * and starting activities.
     */
    private final Activity context;

    /**
     * Looks up the row's views once in the constructor, so binding only calls the getters.
     */
    public final class adapterHolder extends RecyclerView.ViewHolder {
        private final TextView Title;
        private final TextView Body;
        private final TextView Waktu;
        private final ImageView Icon;
        private final LinearLayout Layout;

        public adapterHolder(View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.txttitle);
            Body = itemView.findViewById(R.id.txtbody);
            Waktu = itemView.findViewById(R.id.txtwaktu);
            Icon = itemView.findViewById(R.id.iconNotif);
            Layout = itemView.findViewById(R.id.main_layout);
        }

        public final TextView getBody() {
            return Body;
        }

        public final ImageView getIcon() {
            return Icon;
        }

        public final LinearLayout getLayout() {
            return Layout;
        }

        public final TextView getTitle() {
            return Title;
        }

        public final TextView getWaktu() {
            return Waktu;
        }
    }

    @Override
    public adapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inbox, parent, false);
        return new adapterHolder(v);
    }

    // The base adapter works with the generic holder type; forward to the typed variant.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((adapterHolder) holder, position);
    }

    public void onBindViewHolder(final adapterHolder holder, int position) {
        // The holder is kept out of RecyclerView's reuse pool, so a background color set by a tap
        // stays on that row and is never moved to another position.
        holder.setIsRecyclable(false);

        final NotifModel item = datalist.get(position);

        final String body;
        // On API 24 and later, compact mode parses the body. Below that, the legacy one-argument
        // Html.fromHtml is used. Either way, toString keeps only the text and drops the markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            body = Html.fromHtml(item.getBody(), Html.FROM_HTML_MODE_COMPACT).toString();
        } else {
            String rawBody = item.getBody();
            body = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? HtmlCompat.fromHtml(rawBody, 0) : Html.fromHtml(rawBody)).toString();
        }

        holder.getTitle().setText(item.getTitle());
        holder.getBody().setText(body);
        TextView waktu = holder.getWaktu();
        // The stamp is built as DateShort, a space, HourOnly, a colon and then MinuteOnly, all
        // taken from the same waktu value.
        StringBuilder waktuText = (new StringBuilder()).append(FunctionManager.Companion.DateShort(item.getWaktu())).append(' ').append(FunctionManager.Companion.HourOnly(item.getWaktu())).append(':');
        waktu.setText(waktuText.append(FunctionManager.Companion.MinuteOnly(item.getWaktu())).toString());
        LinearLayout layout = holder.getLayout();
        int color;
        // Only a status of exactly 1 counts as unread. Any other value gets bgLight2, the same
        // color a tap applies below.
        if (item.getNew() == 1) {
            color = ContextCompat.getColor(this.context, R.color.white);
        } else {
            color = ContextCompat.getColor(this.context, R.color.bgLight2);
        }

        layout.setBackgroundColor(color);
        // A type that matches no case, "Chat" included in the click handler, keeps the icon from
        // the layout here.
        switch (item.getJenis()) {
            case "Chat":
                holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.purple)));
                Glide.with(this.context).load(R.drawable.ic_menu_chat).into(holder.getIcon());
                break;
            case "Order":
                holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorPrimary)));
                Glide.with(this.context).load(R.drawable.ic_icon_transaksi_semua).into(holder.getIcon());
                break;
            case "News":
                holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.green)));
                Glide.with(this.context).load(R.drawable.ic_menu_informasi).into(holder.getIcon());
                break;
            case "Promo":
                holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.red)));
                Glide.with(this.context).load(R.drawable.ic_menu_promo).into(holder.getIcon());
                break;
            case "Update":
                holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
                Glide.with(this.context).load(R.drawable.ic_menu_about).into(holder.getIcon());
                break;
            default:
                break;
        }

        // The lambda captures this row's item and holder, and the click uses them later.
        holder.getLayout().setOnClickListener(view -> onItemClick(this, item, holder, view));
    }

    /**
     * Calls the DAO update with 0 and the item id. Because only status 1 renders as unread, the
     * row appears read the next time a page loads. The background is also recolored at once,
     * because the list is not reloaded and the in-memory item keeps its old status.
     */
    private static void handleItemClick(NotifAdapter adapter, NotifModel item, adapterHolder holder, View view) {
        RoomDatabase.Builder<dbApp> builder = Room.databaseBuilder(adapter.context, dbApp.class, "dbApp");
        builder.allowMainThreadQueries();
        dbApp db = (dbApp) builder.build();
        db.dbdao().update(0, item.getId());
        db.close();
        // Cancels the system notification posted with no tag and an id equal to this
        // notification's id.
        NotificationManagerCompat.from(adapter.context).cancel(null, item.getId());
        holder.getLayout().setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.bgLight2));

        // These values must be in place before startActivity, because NotifDetail reads them in
        // its onCreate rather than from the intent.
        VariableManager manager = VariableManager.INSTANCE;
        manager.setNotif_image(item.getImage());
        manager.setNotif_detail(item.getBody());
        manager.setNotif_title(item.getTitle());
        Intent intent;
        // "Order" passes the transaction number as the "idtrans" extra. "Chat" and unknown types
        // launch nothing, but they are still marked read.
        switch (item.getJenis()) {
            case "Update":
                intent = new Intent(adapter.context, NotifDetail.class);
                adapter.context.startActivity(intent);
                break;
            case "Order":
                intent = new Intent(adapter.context, TransaksiApprove.class);
                intent.putExtra("idtrans", item.getNotransaksi());
                adapter.context.startActivity(intent);
                break;
            case "News":
            case "Promo":
                intent = new Intent(adapter.context, NotifDetail.class);
                adapter.context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Entry point used by the row click listener; it forwards to handleItemClick.
     */
    public static void onItemClick(NotifAdapter adapter, NotifModel item, adapterHolder holder, View view) {
        handleItemClick(adapter, item, holder, view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public NotifAdapter(List<NotifModel> datalist, Activity context) {
        this.datalist = datalist;
        this.context = context;
    }
}

/*
 * Mutable holder for one menu row: an icon drawable plus title and subtitle text. Title and
 * subtitle start as empty strings, the icon starts null, and setters store any value given.
 */
package com.vellefen.client.model;

import android.graphics.drawable.Drawable;

public final class MenulistModel {
    private Drawable icon;

    private String judul = "";

    private String subjudul = "";

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getJudul() {
        return this.judul;
    }

    public final String getSubjudul() {
        return this.subjudul;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setJudul(String judul) {
        this.judul = judul;
    }

    public final void setSubjudul(String subjudul) {
        this.subjudul = subjudul;
    }
}

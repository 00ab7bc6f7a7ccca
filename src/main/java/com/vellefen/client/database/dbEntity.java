/*
 * Mutable record for one received push message: its title, body, type, transaction number, image
 * URL, index, time stamp and status, plus an int id. String fields start as "" rather than null,
 * but each setter stores its argument as given, so passing null replaces that default. ServiceFcm
 * fills every field except id, which it leaves at 0, and sets status before inserting the row.
 */
package com.vellefen.client.database;

public final class dbEntity {
    private String body = "";
    private int id;
    private String idx = "";
    private String image = "";
    private String jenis = "";
    private String notransaksi = "";
    /**
     * ServiceFcm stores 1 here for each message it inserts.
     */
    private int status;
    private String title = "";
    private String waktu = "";

    public final String getBody() {
        return this.body;
    }

    public final int getId() {
        return this.id;
    }

    public final String getIdx() {
        return this.idx;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getJenis() {
        return this.jenis;
    }

    public final String getNotransaksi() {
        return this.notransaksi;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWaktu() {
        return this.waktu;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIdx(String idx) {
        this.idx = idx;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public final void setNotransaksi(String notransaksi) {
        this.notransaksi = notransaksi;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWaktu(String waktu) {
        this.waktu = waktu;
    }
}

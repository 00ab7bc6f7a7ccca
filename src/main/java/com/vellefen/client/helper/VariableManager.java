/*
 * Holds process-wide client state in static fields and exposes each one through a getter and
 * setter reached via the single INSTANCE object. One part of the program stores a value with a
 * setter and another part reads it later with the matching getter, so this class passes data
 * between callers without method parameters. Every field starts with a default (empty string,
 * empty collection, false, zero or null) and keeps whatever was last set until the process ends.
 * Setters replace the stored reference and getters return it directly, so collections are shared
 * between all callers rather than copied. No method validates or locks, so calls may come in any
 * order, and a getter read before its setter returns the default.
 */
package com.vellefen.client.helper;

import com.vellefen.client.model.DetailModel;
import com.vellefen.client.model.ItemModel;
import com.vellefen.client.model.LanggananModel;
import com.vellefen.client.model.OutletFavModel;
import com.vellefen.client.model.OutletModel;
import com.vellefen.client.model.PaketModel;
import com.vellefen.client.model.PesananModel;
import com.vellefen.client.model.SaldoModel;
import com.vellefen.client.model.confiqModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The class is final and its constructor is private, so it cannot be subclassed and INSTANCE is
 * its only object. The methods are instance methods only in form: every one reads or writes a
 * static field.
 */
public final class VariableManager
{
    /**
     * Created eagerly when the class loads, so it exists before any getter is called. Callers
     * write VariableManager.INSTANCE.getX().
     */
    public static final VariableManager INSTANCE = new VariableManager();
    /**
     * Fixed string with no setter, so getURL_SERVER is the only way to read it and nothing at run
     * time can change it.
     */
    private static final String URL_SERVER = "https://server.laundry.example";
    /**
     * Parsed once at class load. UUID.fromString throws IllegalArgumentException on a malformed
     * string, which would fail class initialization and make every later use of VariableManager
     * throw.
     */
    private static final UUID UUID_BT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    /**
     * A constant returned by getDEFAULT_LOG0. It has no setter, so a caller that needs a different
     * value must substitute it itself.
     */
    private static final String DEFAULT_LOG0 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/img_logooutlet.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    /**
     * Unlike the constants above, these two have setters and start empty. A getter read before any
     * setter therefore returns an empty string rather than null.
     */
    private static String update_versi = "";
    private static String update_log = "";

    /**
     * The fields from pelID to pelRegister are plain strings that start empty. A setter may store
     * null, after which the getter returns null, so readers that call string methods on them must
     * expect either value.
     */
    private static String pelID = "";
    private static String pelNama = "";
    private static String pelHP = "";
    private static String pelMail = "";
    private static String pelAlamat = "";
    private static String pelSex = "";
    private static String pelImage = "";
    private static String pelLat = "";
    private static String pelLong = "";
    private static String pelUid = "";
    /**
     * Kept exactly as passed to setPelPassword. Nothing here transforms or clears it, so it lasts
     * until another setter call or the end of the process.
     */
    private static String pelPassword = "";
    private static String pelRegister = "";
    private static boolean forgetPassword = false;
    /**
     * setDataReg replaces this map as a whole. getDataReg returns the same map object, so entries
     * one caller puts into it are seen by every later caller.
     */
    private static Map<String, Object> dataReg = new HashMap<>();


    /**
     * general_id, general_name and general_type are independent. Setting one does not reset the
     * others, so a reader may see values left over from an earlier write.
     */
    private static String general_id = "";
    private static String general_name = "";
    private static String general_type = "";
    private static String target_page = "";

    private static String current_location = "";
    /**
     * Coordinates are stored as strings, so any numeric use needs parsing in the caller.
     * Double.parseDouble throws NumberFormatException on the empty default.
     */
    private static String lat = "";
    /**
     * Named long_ because long is a Java keyword. Its accessors are getLong and setLong.
     */
    private static String long_ = "";

    /**
     * list_outlet, detail_outlet and pilihan_list are separate lists of the same element type.
     * Filling one does not touch the others.
     */
    private static List<OutletModel> list_outlet = new ArrayList<>();

    private static List<OutletModel> detail_outlet = new ArrayList<>();

    private static String pilihan = "";

    /**
     * Unlike the lists, this has no initializer, so getSelected_outlet returns null until
     * setSelected_outlet runs.
     */
    private static OutletModel selected_outlet;

    private static List<OutletModel> pilihan_list = new ArrayList<>();

    /**
     * The only filter value with a non-empty default: getFilterType returns "2" before any setter
     * call.
     */
    private static String filterType = "2";

    /**
     * The filter fields are independent, and no method resets them together. Each one has to be
     * set back on its own.
     */
    private static String filterRating = "";
    private static boolean filterOngkir;
    private static boolean filterKilat;
    private static boolean filterDiskon;

    private static List<PesananModel> transaksilist = new ArrayList<>();

    /**
     * detailtransaksi and pertransaksi start as null, the same as selected_outlet, so both getters
     * return null until their setters run.
     */
    private static DetailModel detailtransaksi;

    private static PesananModel pertransaksi;

    private static List<LanggananModel> langgananlist = new ArrayList<>();

    private static List<OutletFavModel> favoritelist = new ArrayList<>();

    /**
     * Keyed by String, so putting a second value under an existing key replaces the first.
     * listselectedPaket below behaves the same way for PaketModel values.
     */
    private static Map<String, DetailModel> listselected = new HashMap<>();

    private static Map<String, PaketModel> listselectedPaket = new HashMap<>();

    private static List<DetailModel> listdetail = new ArrayList<>();

    private static List<ItemModel> listparfum = new ArrayList<>();
    /**
     * Stored as a String, so a caller that needs a number must parse it. Integer.parseInt throws
     * NumberFormatException on the empty default.
     */
    private static String select_parfumpos = "";
    private static String select_parfum = "";

    /**
     * The four destroy fields are written and read one by one, and nothing ties them together. If
     * only some are set, a reader can mix values from different writes.
     */
    private static String destroyidtrans = "";
    private static String destroystatustrans = "";
    private static String destroynamaoutlet = "";
    private static String destroyidoutlet = "";

    /**
     * A list of string-to-string maps. getAntarjemput_baru returns the live list, so adding or
     * removing entries changes what every caller sees.
     */
    private static List<Map<String, String>> antarjemput_baru = new ArrayList<>();
    private static String txt_antarjemputbaru = "";

    private static List<SaldoModel> saldolist = new ArrayList<>();

    /**
     * The element type is Object, so readers must cast each element. client_preview_pos starts at
     * 0 and is never checked against the size of this list.
     */
    private static List<Object> client_preview = new ArrayList<>();
    private static int client_preview_pos;

    /**
     * The notification fields are separate empty strings. Setting the target does not clear the
     * two ids, so earlier values stay until they are overwritten.
     */
    private static String target_notification = "";
    private static String idtrx_notification = "";
    private static String id_notification = "";

    private static String notif_image = "";
    private static String notif_detail = "";
    private static String notif_title = "";

    private static String keterangan_lokasi = "";
    private static String keterangan_tambahan = "";

    private static String nilai_nama_outlet = "";
    private static String nilai_id_outlet = "";
    private static String nilai_id_transaksi = "";

    /**
     * Like every boolean here without an initializer, these start false.
     */
    private static boolean nilai_last_order;
    private static boolean paket_expired;
    private static boolean paket_minorder_kurang;

    /**
     * Both counts start at 0. The setters accept any int, including negatives, and nothing links
     * inbox_unread to inbox_count.
     */
    private static int inbox_unread;
    private static int inbox_count;


    /**
     * Starts as a fresh empty list. setConfiq replaces the whole reference rather than adding to
     * it.
     */
    private static List<confiqModel> confiq = new ArrayList<>();


    /**
     * These flags all default to false and change only through their own setters. Nothing resets
     * them automatically, so a flag set once stays true until some caller clears it.
     */
    private static boolean riwayatpesanan;
    private static boolean data_fetched;
    private static boolean from_notification;
    private static boolean isPaket;
    private static boolean gpsEnabled;
    private static boolean toupdate;
    private static boolean back_fromchat;

    /**
     * The field name starts with a capital letter. setGridRecycler assigns it without the class
     * prefix because its parameter, gridRecycler, differs in case.
     */
    private static boolean GridRecycler;

    /**
     * The field shares its name with the accessor isRegister(). Java keeps fields and methods in
     * separate namespaces, so both compile.
     */
    private static boolean isRegister;

    private static boolean general_edit;

    /**
     * Private, so no code outside the class can create a second instance. Its body is empty
     * because all state comes from static initializers.
     */
    private VariableManager() {
    }

    /**
     * Returns the same string constant on every call and has no matching setter.
     */
    public final String getURL_SERVER() {
        return URL_SERVER;
    }

    /**
     * UUID objects are immutable, so callers cannot change the stored value through the returned
     * reference.
     */
    public final UUID getUUID_BT() {
        return UUID_BT;
    }

    public final String getDEFAULT_LOG0() {
        return DEFAULT_LOG0;
    }

    public final String getUpdate_versi() {
        return update_versi;
    }

    /**
     * The class-name prefix is needed because the parameter shadows the field. A plain
     * update_versi = update_versi would assign the parameter to itself and leave the field
     * unchanged. Every setter that reuses a field's name depends on this.
     */
    public final void setUpdate_versi(String update_versi) {
        VariableManager.update_versi = update_versi;
    }

    public final String getUpdate_log() {
        return update_log;
    }

    public final void setUpdate_log(String update_log) {
        VariableManager.update_log = update_log;
    }

    public final String getPelID() {
        return pelID;
    }

    public final void setPelID(String pelID) {
        VariableManager.pelID = pelID;
    }

    public final String getPelNama() {
        return pelNama;
    }

    public final void setPelNama(String pelNama) {
        VariableManager.pelNama = pelNama;
    }

    public final String getPelHP() {
        return pelHP;
    }

    public final void setPelHP(String pelHP) {
        VariableManager.pelHP = pelHP;
    }

    public final String getPelMail() {
        return pelMail;
    }

    public final void setPelMail(String pelMail) {
        VariableManager.pelMail = pelMail;
    }

    public final String getPelAlamat() {
        return pelAlamat;
    }

    public final void setPelAlamat(String pelAlamat) {
        VariableManager.pelAlamat = pelAlamat;
    }

    public final String getPelSex() {
        return pelSex;
    }

    public final void setPelSex(String pelSex) {
        VariableManager.pelSex = pelSex;
    }

    public final String getPelImage() {
        return pelImage;
    }

    public final void setPelImage(String pelImage) {
        VariableManager.pelImage = pelImage;
    }

    public final String getPelLat() {
        return pelLat;
    }

    public final void setPelLat(String pelLat) {
        VariableManager.pelLat = pelLat;
    }

    public final String getPelLong() {
        return pelLong;
    }

    public final void setPelLong(String pelLong) {
        VariableManager.pelLong = pelLong;
    }

    public final String getPelUid() {
        return pelUid;
    }

    public final void setPelUid(String pelUid) {
        VariableManager.pelUid = pelUid;
    }

    public final String getPelPassword() {
        return pelPassword;
    }

    public final void setPelPassword(String pelPassword) {
        VariableManager.pelPassword = pelPassword;
    }

    public final String getPelRegister() {
        return pelRegister;
    }

    public final void setPelRegister(String pelRegister) {
        VariableManager.pelRegister = pelRegister;
    }

    public final boolean getForgetPassword() {
        return forgetPassword;
    }

    public final void setForgetPassword(boolean forgetPassword) {
        VariableManager.forgetPassword = forgetPassword;
    }

    /**
     * Returns the live map rather than a copy, so put or remove on the result changes the shared
     * state.
     */
    public final Map<String, Object> getDataReg() {
        return dataReg;
    }

    /**
     * Stores the caller's own map. Later changes the caller makes to that map show up here, and
     * passing null makes getDataReg return null.
     */
    public final void setDataReg(Map<String, Object> dataReg) {
        VariableManager.dataReg = dataReg;
    }

    public final String getGeneral_id() {
        return general_id;
    }

    public final void setGeneral_id(String general_id) {
        VariableManager.general_id = general_id;
    }

    public final String getGeneral_name() {
        return general_name;
    }

    public final void setGeneral_name(String general_name) {
        VariableManager.general_name = general_name;
    }

    public final String getGeneral_type() {
        return general_type;
    }

    public final void setGeneral_type(String general_type) {
        VariableManager.general_type = general_type;
    }

    public final String getTarget_page() {
        return target_page;
    }

    public final void setTarget_page(String target_page) {
        VariableManager.target_page = target_page;
    }

    public final String getCurrent_location() {
        return current_location;
    }

    public final void setCurrent_location(String current_location) {
        VariableManager.current_location = current_location;
    }

    public final String getLat() {
        return lat;
    }

    public final void setLat(String lat) {
        VariableManager.lat = lat;
    }

    /**
     * The accessor name drops the trailing underscore of long_.
     */
    public final String getLong() {
        return long_;
    }

    public final void setLong(String long_) {
        VariableManager.long_ = long_;
    }

    /**
     * Returns the live list, so clear() or add() on it changes the shared state for all callers.
     */
    public final List<OutletModel> getList_outlet() {
        return list_outlet;
    }

    /**
     * Only the reference is swapped. A list obtained from an earlier getList_outlet call keeps its
     * old contents and is no longer the one stored here. For example, a caller holding a
     * three-element list still sees three elements after setList_outlet(new ArrayList<>()).
     */
    public final void setList_outlet(List<OutletModel> list_outlet) {
        VariableManager.list_outlet = list_outlet;
    }

    public final List<OutletModel> getDetail_outlet() {
        return detail_outlet;
    }

    public final void setDetail_outlet(List<OutletModel> detail_outlet) {
        VariableManager.detail_outlet = detail_outlet;
    }

    public final String getPilihan() {
        return pilihan;
    }

    public final void setPilihan(String pilihan) {
        VariableManager.pilihan = pilihan;
    }

    /**
     * Returns null until setSelected_outlet has been called, so callers must check before
     * dereferencing.
     */
    public final OutletModel getSelected_outlet() {
        return selected_outlet;
    }

    public final void setSelected_outlet(OutletModel selected_outlet) {
        VariableManager.selected_outlet = selected_outlet;
    }

    public final List<OutletModel> getPilihan_list() {
        return pilihan_list;
    }

    public final void setPilihan_list(List<OutletModel> pilihan_list) {
        VariableManager.pilihan_list = pilihan_list;
    }

    /**
     * Returns "2" until setFilterType is called.
     */
    public final String getFilterType() {
        return filterType;
    }

    public final void setFilterType(String filterType) {
        VariableManager.filterType = filterType;
    }

    public final String getFilterRating() {
        return filterRating;
    }

    public final void setFilterRating(String filterRating) {
        VariableManager.filterRating = filterRating;
    }

    public final boolean getFilterOngkir() {
        return filterOngkir;
    }

    public final void setFilterOngkir(boolean filterOngkir) {
        VariableManager.filterOngkir = filterOngkir;
    }

    public final boolean getFilterKilat() {
        return filterKilat;
    }

    public final void setFilterKilat(boolean filterKilat) {
        VariableManager.filterKilat = filterKilat;
    }

    public final boolean getFilterDiskon() {
        return filterDiskon;
    }

    public final void setFilterDiskon(boolean filterDiskon) {
        VariableManager.filterDiskon = filterDiskon;
    }

    public final List<PesananModel> getTransaksilist() {
        return transaksilist;
    }

    public final void setTransaksilist(List<PesananModel> transaksilist) {
        VariableManager.transaksilist = transaksilist;
    }

    public final DetailModel getDetailtransaksi() {
        return detailtransaksi;
    }

    public final void setDetailtransaksi(DetailModel detailtransaksi) {
        VariableManager.detailtransaksi = detailtransaksi;
    }

    public final PesananModel getPertransaksi() {
        return pertransaksi;
    }

    public final void setPertransaksi(PesananModel pertransaksi) {
        VariableManager.pertransaksi = pertransaksi;
    }

    public final List<LanggananModel> getLanggananlist() {
        return langgananlist;
    }

    public final void setLanggananlist(List<LanggananModel> langgananlist) {
        VariableManager.langgananlist = langgananlist;
    }

    public final List<OutletFavModel> getFavoritelist() {
        return favoritelist;
    }

    public final void setFavoritelist(List<OutletFavModel> favoritelist) {
        VariableManager.favoritelist = favoritelist;
    }

    /**
     * Returns the live map. If two selections are put under the same key, only the latter remains,
     * so size() counts distinct keys.
     */
    public final Map<String, DetailModel> getListselected() {
        return listselected;
    }

    public final void setListselected(Map<String, DetailModel> listselected) {
        VariableManager.listselected = listselected;
    }

    public final Map<String, PaketModel> getListselectedPaket() {
        return listselectedPaket;
    }

    public final void setListselectedPaket(Map<String, PaketModel> listselectedPaket) {
        VariableManager.listselectedPaket = listselectedPaket;
    }

    public final List<DetailModel> getListdetail() {
        return listdetail;
    }

    public final void setListdetail(List<DetailModel> listdetail) {
        VariableManager.listdetail = listdetail;
    }

    public final List<ItemModel> getListparfum() {
        return listparfum;
    }

    public final void setListparfum(List<ItemModel> listparfum) {
        VariableManager.listparfum = listparfum;
    }

    public final String getSelect_parfumpos() {
        return select_parfumpos;
    }

    public final void setSelect_parfumpos(String select_parfumpos) {
        VariableManager.select_parfumpos = select_parfumpos;
    }

    public final String getSelect_parfum() {
        return select_parfum;
    }

    public final void setSelect_parfum(String select_parfum) {
        VariableManager.select_parfum = select_parfum;
    }

    public final String getDestroyidtrans() {
        return destroyidtrans;
    }

    public final void setDestroyidtrans(String destroyidtrans) {
        VariableManager.destroyidtrans = destroyidtrans;
    }

    public final String getDestroystatustrans() {
        return destroystatustrans;
    }

    public final void setDestroystatustrans(String destroystatustrans) {
        VariableManager.destroystatustrans = destroystatustrans;
    }

    public final String getDestroynamaoutlet() {
        return destroynamaoutlet;
    }

    public final void setDestroynamaoutlet(String destroynamaoutlet) {
        VariableManager.destroynamaoutlet = destroynamaoutlet;
    }

    public final String getDestroyidoutlet() {
        return destroyidoutlet;
    }

    public final void setDestroyidoutlet(String destroyidoutlet) {
        VariableManager.destroyidoutlet = destroyidoutlet;
    }

    public final List<Map<String, String>> getAntarjemput_baru() {
        return antarjemput_baru;
    }

    public final void setAntarjemput_baru(List<Map<String, String>> antarjemput_baru) {
        VariableManager.antarjemput_baru = antarjemput_baru;
    }

    public final String getTxt_antarjemputbaru() {
        return txt_antarjemputbaru;
    }

    public final void setTxt_antarjemputbaru(String txt_antarjemputbaru) {
        VariableManager.txt_antarjemputbaru = txt_antarjemputbaru;
    }

    public final List<SaldoModel> getSaldolist() {
        return saldolist;
    }

    public final void setSaldolist(List<SaldoModel> saldolist) {
        VariableManager.saldolist = saldolist;
    }

    /**
     * Returns List<Object>, so each element must be cast to the type the caller expects.
     */
    public final List<Object> getClient_preview() {
        return client_preview;
    }

    public final void setClient_preview(List<Object> client_preview) {
        VariableManager.client_preview = client_preview;
    }

    /**
     * Not checked against the list size. For example, with the position set to 3 and a two-element
     * list from getClient_preview, get(pos) throws IndexOutOfBoundsException.
     */
    public final int getClient_preview_pos() {
        return client_preview_pos;
    }

    public final void setClient_preview_pos(int client_preview_pos) {
        VariableManager.client_preview_pos = client_preview_pos;
    }

    public final String getTarget_notification() {
        return target_notification;
    }

    public final void setTarget_notification(String target_notification) {
        VariableManager.target_notification = target_notification;
    }

    public final String getIdtrx_notification() {
        return idtrx_notification;
    }

    public final void setIdtrx_notification(String idtrx_notification) {
        VariableManager.idtrx_notification = idtrx_notification;
    }

    public final String getId_notification() {
        return id_notification;
    }

    public final void setId_notification(String id_notification) {
        VariableManager.id_notification = id_notification;
    }

    public final String getNotif_image() {
        return notif_image;
    }

    public final void setNotif_image(String notif_image) {
        VariableManager.notif_image = notif_image;
    }

    public final String getNotif_detail() {
        return notif_detail;
    }

    public final void setNotif_detail(String notif_detail) {
        VariableManager.notif_detail = notif_detail;
    }

    public final String getNotif_title() {
        return notif_title;
    }

    public final void setNotif_title(String notif_title) {
        VariableManager.notif_title = notif_title;
    }

    public final String getKeterangan_lokasi() {
        return keterangan_lokasi;
    }

    public final void setKeterangan_lokasi(String keterangan_lokasi) {
        VariableManager.keterangan_lokasi = keterangan_lokasi;
    }

    public final String getKeterangan_tambahan() {
        return keterangan_tambahan;
    }

    public final void setKeterangan_tambahan(String keterangan_tambahan) {
        VariableManager.keterangan_tambahan = keterangan_tambahan;
    }

    public final String getNilai_nama_outlet() {
        return nilai_nama_outlet;
    }

    public final void setNilai_nama_outlet(String nilai_nama_outlet) {
        VariableManager.nilai_nama_outlet = nilai_nama_outlet;
    }

    public final String getNilai_id_outlet() {
        return nilai_id_outlet;
    }

    public final void setNilai_id_outlet(String nilai_id_outlet) {
        VariableManager.nilai_id_outlet = nilai_id_outlet;
    }

    public final String getNilai_id_transaksi() {
        return nilai_id_transaksi;
    }

    public final void setNilai_id_transaksi(String nilai_id_transaksi) {
        VariableManager.nilai_id_transaksi = nilai_id_transaksi;
    }

    public final boolean getNilai_last_order() {
        return nilai_last_order;
    }

    public final void setNilai_last_order(boolean nilai_last_order) {
        VariableManager.nilai_last_order = nilai_last_order;
    }

    public final boolean getPaket_expired() {
        return paket_expired;
    }

    public final void setPaket_expired(boolean paket_expired) {
        VariableManager.paket_expired = paket_expired;
    }

    public final boolean getPaket_minorder_kurang() {
        return paket_minorder_kurang;
    }

    public final void setPaket_minorder_kurang(boolean paket_minorder_kurang) {
        VariableManager.paket_minorder_kurang = paket_minorder_kurang;
    }

    public final int getInbox_unread() {
        return inbox_unread;
    }

    /**
     * Accepts any int. For example, setInbox_unread(5) followed by setInbox_count(2) stores both
     * values as given, with no check that unread stays within count.
     */
    public final void setInbox_unread(int inbox_unread) {
        VariableManager.inbox_unread = inbox_unread;
    }

    public final int getInbox_count() {
        return inbox_count;
    }

    public final void setInbox_count(int inbox_count) {
        VariableManager.inbox_count = inbox_count;
    }

    public final List<confiqModel> getConfiq() {
        return confiq;
    }

    public final void setConfiq(List<confiqModel> confiq) {
        VariableManager.confiq = confiq;
    }

    public final boolean getRiwayatpesanan() {
        return riwayatpesanan;
    }

    public final void setRiwayatpesanan(boolean riwayatpesanan) {
        VariableManager.riwayatpesanan = riwayatpesanan;
    }

    public final boolean getData_fetched() {
        return data_fetched;
    }

    public final void setData_fetched(boolean data_fetched) {
        VariableManager.data_fetched = data_fetched;
    }

    public final boolean getFrom_notification() {
        return from_notification;
    }

    public final void setFrom_notification(boolean from_notification) {
        VariableManager.from_notification = from_notification;
    }

    /**
     * Named isPaket rather than getPaket, which is the JavaBeans form for booleans. setPaket is
     * its pair.
     */
    public final boolean isPaket() {
        return isPaket;
    }

    /**
     * The parameter is paket, not isPaket, so the unqualified name refers to the static field and
     * no class prefix is needed.
     */
    public final void setPaket(boolean paket) {
        isPaket = paket;
    }

    public final boolean getGpsEnabled() {
        return gpsEnabled;
    }

    public final void setGpsEnabled(boolean gpsEnabled) {
        VariableManager.gpsEnabled = gpsEnabled;
    }

    public final boolean getToupdate() {
        return toupdate;
    }

    public final void setToupdate(boolean toupdate) {
        VariableManager.toupdate = toupdate;
    }

    public final boolean getBack_fromchat() {
        return back_fromchat;
    }

    public final void setBack_fromchat(boolean back_fromchat) {
        VariableManager.back_fromchat = back_fromchat;
    }

    public final boolean getGridRecycler() {
        return GridRecycler;
    }

    public final void setGridRecycler(boolean gridRecycler) {
        GridRecycler = gridRecycler;
    }

    /**
     * Returns the field of the same name. The parentheses tell the method call apart from the
     * field.
     */
    public final boolean isRegister() {
        return isRegister;
    }

    /**
     * The parameter is named register, so the unqualified isRegister refers to the static field.
     */
    public final void setRegister(boolean register) {
        isRegister = register;
    }

    public final boolean getGeneral_edit() {
        return general_edit;
    }

    /**
     * Like every setter here, this only overwrites its field. Nothing else is reset or notified,
     * so readers see the new value on their next get.
     */
    public final void setGeneral_edit(boolean general_edit) {
        VariableManager.general_edit = general_edit;
    }
}

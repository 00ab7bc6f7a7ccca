/*
 * Mutable holder for a server reply: string codes and messages, two lists of row maps, a
 * pagination map, a file URL and two timestamp strings. Every field starts non-null (empty string,
 * empty list or empty map), so a fresh instance needs no null checks, though each setter stores
 * whatever it is given, null included.
 */
package com.vellefen.client.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResponseApi {
    private String kode = "";

    private String value = "";

    private String message = "";

    /**
     * Each row is a map from field name to a value typed only as Object, so readers must cast
     * values themselves.
     */
    private List<Map<String, Object>> result = new ArrayList<>();

    private List<Map<String, Object>> result2 = new ArrayList<>();

    private Map<String, Object> pagination = new HashMap<>();

    private String fileUrl = "";

    /**
     * datetime and dateTime are separate fields with separate accessors; Java names are
     * case-sensitive, so getDatetime and getDateTime can return different values.
     */
    private String datetime = "";

    private String dateTime = "";

    public final String getDateTime() {
        return this.dateTime;
    }

    public final String getDatetime() {
        return this.datetime;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final String getKode() {
        return this.kode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Map<String, Object> getPagination() {
        return this.pagination;
    }

    public final List<Map<String, Object>> getResult() {
        return this.result;
    }

    public final List<Map<String, Object>> getResult2() {
        return this.result2;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public final void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final void setKode(String kode) {
        this.kode = kode;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setPagination(Map<String, Object> pagination) {
        this.pagination = pagination;
    }

    public final void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }

    public final void setResult2(List<Map<String, Object>> result2) {
        this.result2 = result2;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}

package com.vellefen.client.database;

import android.database.Cursor;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One column of a foreign key as PRAGMA foreign_key_list gives it, and the two schema readers that
 * the generated schema check calls (Room keeps its own private).
 */
public final class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {
    public final int id;
    public final int sequence;
    public final String from;
    public final String to;

    public ForeignKeyWithSequence(int id, int sequence, String from, String to) {
        this.id = id;
        this.sequence = sequence;
        this.from = from;
        this.to = to;
    }

    @Override
    public int compareTo(ForeignKeyWithSequence other) {
        return id != other.id ? Integer.compare(id, other.id) : Integer.compare(sequence, other.sequence);
    }

    /** Every row of the cursor, sorted by key and then by position in the key. */
    public static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        List<ForeignKeyWithSequence> result = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            result.add(new ForeignKeyWithSequence(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("from")), cursor.getString(cursor.getColumnIndex("to"))));
        }
        Collections.sort(result);
        return result;
    }

    /** The named index with its columns in order, or null when its columns can't be read. */
    public static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqno = cursor.getColumnIndex("seqno");
            int cid = cursor.getColumnIndex("cid");
            int column = cursor.getColumnIndex("name");
            int desc = cursor.getColumnIndex("desc");
            if (seqno == -1 || cid == -1 || column == -1 || desc == -1) {
                return null;
            }
            List<String> columns = new ArrayList<>();
            List<String> orders = new ArrayList<>();
            while (cursor.moveToNext()) {
                if (cursor.getInt(cid) < 0) {
                    continue;
                }
                columns.add(cursor.getInt(seqno), cursor.getString(column));
                orders.add(cursor.getInt(seqno), cursor.getInt(desc) > 0 ? "DESC" : "ASC");
            }
            return new TableInfo.Index(name, unique, columns, orders);
        } finally {
            cursor.close();
        }
    }
}

/*
 * Stand-in for Room's schema readers that its generated code calls, which are private in Room.
 */
package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public final class TableInfoReader {
    private TableInfoReader() {
    }

    /**
     * The column mappings of a PRAGMA foreign_key_list cursor, ordered by key id and position.
     */
    public static List<TableInfo.ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        final int idIndex = cursor.getColumnIndex("id");
        final int seqIndex = cursor.getColumnIndex("seq");
        final int fromIndex = cursor.getColumnIndex("from");
        final int toIndex = cursor.getColumnIndex("to");
        final List<TableInfo.ForeignKeyWithSequence> columns = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            columns.add(new TableInfo.ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        Collections.sort(columns);
        return columns;
    }

    /**
     * The index of that name as read through PRAGMA index_xinfo, or null when it can't be read.
     */
    public static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        final Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            final int seqIndex = cursor.getColumnIndex("seqno");
            final int cidIndex = cursor.getColumnIndex("cid");
            final int nameIndex = cursor.getColumnIndex("name");
            final int descIndex = cursor.getColumnIndex("desc");
            if (seqIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            final TreeMap<Integer, String> columns = new TreeMap<>();
            final TreeMap<Integer, String> orders = new TreeMap<>();
            while (cursor.moveToNext()) {
                // A negative cid is the rowid, which is no column of the index.
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                final int seq = cursor.getInt(seqIndex);
                columns.put(seq, cursor.getString(nameIndex));
                orders.put(seq, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
            return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()),
                    new ArrayList<>(orders.values()));
        } finally {
            cursor.close();
        }
    }
}

/*
 * Stand-in for Room's internal schema readers that its generated code calls under this name.
 */
package android.support.v4.media.session;

import android.database.Cursor;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import schema.ForeignKeyColumn;

public final class a_2 {
    private a_2() {
    }

    /**
     * The column mappings of a PRAGMA foreign_key_list cursor, ordered by key id and position.
     */
    public static List<ForeignKeyColumn> e0(Cursor cursor) {
        final int idIndex = cursor.getColumnIndex("id");
        final int seqIndex = cursor.getColumnIndex("seq");
        final int fromIndex = cursor.getColumnIndex("from");
        final int toIndex = cursor.getColumnIndex("to");
        final List<ForeignKeyColumn> columns = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            columns.add(new ForeignKeyColumn(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        Collections.sort(columns);
        return columns;
    }

    /**
     * The index name as read through PRAGMA index_xinfo, or null when it can't be read.
     */
    public static TableInfo.Index f0(SupportSQLiteDatabase db, String name, boolean unique) {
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

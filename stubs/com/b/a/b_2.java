package com.b.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the database library's DAO: reads and writes objects of one table through the
 * table's own mapping, with values as parameters.
 */
public abstract class b_2<T> {
    private final a_2 database;
    private final c_2 table;

    public b_2(Context context) {
        database = a(context);
        table = a();
    }

    /** The database the table lives in. */
    public abstract a_2 a(Context c);

    /** The table. */
    public abstract c_2 a();

    /** Every row, in the given order (an ORDER BY clause, or null). */
    @SuppressWarnings("unchecked")
    public List<T> a(String orderBy) {
        c_2.a_2[] columns = table.b();
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].name();
        }
        List<T> items = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(table.a(), names, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                items.add((T) table.c(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Inserts the object; a new one (id 0) gets a new row id, which is set on it and returned. */
    public long b(T item) {
        ContentValues values = table.a(item);
        if (table.b(item) == 0) {
            values.remove(table.c().name());
        }
        long id = database.getWritableDatabase().insert(table.a(), null, values);
        table.a(item, id);
        return id;
    }

    /** Deletes the rows matching every field set in the example; returns how many. */
    public int c(T example) {
        com.b.a.d.a_2 filter = table.a(new com.b.a.d.a_2(), example);
        return database.getWritableDatabase().delete(table.a(), filter.b(), filter.c());
    }
}

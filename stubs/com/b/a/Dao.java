package com.b.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.b.a.d.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the database library's DAO: reads and writes objects of one table through the
 * table's own mapping, with values as parameters.
 */
public abstract class Dao<T> {
    private final Database database;
    private final Table table;

    public Dao(Context context) {
        database = getDatabase(context);
        table = getTable();
    }

    /** The database the table lives in. */
    public abstract Database getDatabase(Context c);

    /** The table. */
    public abstract Table getTable();

    /** Every row, in the given order (an ORDER BY clause, or null). */
    @SuppressWarnings("unchecked")
    public List<T> findAll(String orderBy) {
        Table.Column[] columns = table.getColumns();
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].name();
        }
        List<T> items = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(table.getName(), names, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                items.add((T) table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Inserts the object; a new one (id 0) gets a new row id, which is set on it and returned. */
    public long insert(T item) {
        ContentValues values = table.getValues(item);
        if (table.getRowId(item) == 0) {
            values.remove(table.getIdColumn().name());
        }
        long id = database.getWritableDatabase().insert(table.getName(), null, values);
        table.setRowId(item, id);
        return id;
    }

    /** Deletes the rows matching every field set in the example; returns how many. */
    public int delete(T example) {
        Filter filter = table.addConditions(new Filter(), example);
        return database.getWritableDatabase().delete(table.getName(), filter.getSelection(), filter.getSelectionArgs());
    }
}

package com.b.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Stand-in for the database library's table: its name, columns and statements, and the mapping
 * of one object type to and from rows.
 */
public abstract class c_2 {

    /** The table name. */
    public abstract String a();

    /** The columns, in creation order. */
    public abstract a_2[] b();

    /** The row id column. */
    public abstract a_2 c();

    /** The create statement. */
    public abstract String d();

    /** The drop statement. */
    public abstract String e();

    /** The upgrade statement between two versions, or null to drop and create. */
    public abstract String a(int oldVersion, int newVersion);

    /** The object's values by column name. */
    public abstract ContentValues a(Object obj);

    /** Adds to the filter a condition for every field of the object that is set. */
    public abstract com.b.a.d.a_2 a(com.b.a.d.a_2 filter, Object obj);

    /** Sets the object's row id. */
    public abstract void a(Object obj, long id);

    /** The object's row id, 0 for a new object. */
    public abstract long b(Object obj);

    /** The object of the cursor's current row, read with every column in creation order. */
    public abstract Object c(Cursor c);

    /** The current row as strings, in column order. */
    public abstract String[] a(Cursor c);

    /** Binds a row of strings, as a(Cursor) gives them, to an insert helper. */
    public abstract void a(DatabaseUtils.InsertHelper h, String[] m);

    protected static Integer a(Cursor c, int column) {
        return c.isNull(column) ? null : c.getInt(column);
    }

    protected static Long b(Cursor c, int column) {
        return c.isNull(column) ? null : c.getLong(column);
    }

    protected static String c(Cursor c, int column) {
        return c.isNull(column) ? null : c.getString(column);
    }

    /**
     * A column; the tables implement it with enums, so the name is the column name.
     */
    public interface a_2 {
        String name();
    }
}

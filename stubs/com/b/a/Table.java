package com.b.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.b.a.d.Filter;

/**
 * Stand-in for the database library's table: its name, columns and statements, and the mapping
 * of one object type to and from rows.
 */
public abstract class Table {

    /** The table name. */
    public abstract String getName();

    /** The columns, in creation order. */
    public abstract Column[] getColumns();

    /** The row id column. */
    public abstract Column getIdColumn();

    /** The create statement. */
    public abstract String getCreateStatement();

    /** The drop statement. */
    public abstract String getDropStatement();

    /** The upgrade statement between two versions, or null to drop and create. */
    public abstract String getUpgradeStatement(int oldVersion, int newVersion);

    /** The object's values by column name. */
    public abstract ContentValues getValues(Object obj);

    /** Adds to the filter a condition for every field of the object that is set. */
    public abstract Filter addConditions(Filter filter, Object obj);

    /** Sets the object's row id. */
    public abstract void setRowId(Object obj, long id);

    /** The object's row id, 0 for a new object. */
    public abstract long getRowId(Object obj);

    /** The object of the cursor's current row, read with every column in creation order. */
    public abstract Object read(Cursor c);

    /** The current row as strings, in column order. */
    public abstract String[] readStrings(Cursor c);

    /** Binds a row of strings, as readStrings gives them, to an insert helper. */
    public abstract void bindStrings(DatabaseUtils.InsertHelper h, String[] values);

    protected static Integer getInteger(Cursor c, int column) {
        return c.isNull(column) ? null : c.getInt(column);
    }

    protected static Long getLong(Cursor c, int column) {
        return c.isNull(column) ? null : c.getLong(column);
    }

    protected static String getString(Cursor c, int column) {
        return c.isNull(column) ? null : c.getString(column);
    }

    /**
     * A column; the tables implement it with enums, so the name is the column name.
     */
    public interface Column {
        String name();
    }
}

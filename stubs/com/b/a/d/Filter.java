package com.b.a.d;

import com.b.a.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the database library's filter: column conditions joined by AND, each value passed
 * as a parameter.
 */
public class Filter {
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    /** Adds "column = value" (or "column IS NULL" for null) and returns this filter. */
    public Filter where(Table.Column column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(column.name()).append(" IS NULL");
        } else {
            where.append(column.name()).append(" = ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    /** The where clause, null when there is no condition. */
    public String getSelection() {
        return where.length() > 0 ? where.toString() : null;
    }

    /** The parameters of the where clause, in order. */
    public String[] getSelectionArgs() {
        return args.toArray(new String[args.size()]);
    }
}

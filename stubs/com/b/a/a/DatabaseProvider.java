package com.b.a.a;

import com.b.a.Table;

/**
 * Stand-in for the database library's provider: names the database, gives its version and lists
 * its tables.
 */
public interface DatabaseProvider {

    /** The database name. */
    String getName();

    /** The database version. */
    int getVersion();

    /** The tables, created in this order. */
    Table[] getTables();
}

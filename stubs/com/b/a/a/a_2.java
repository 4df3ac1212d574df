package com.b.a.a;

import com.b.a.c_2;

/**
 * Stand-in for the database library's provider: names the database, gives its version and lists
 * its tables.
 */
public interface a_2 {

    /** The database name. */
    String a();

    /** The database version. */
    int b();

    /** The tables, created in this order. */
    c_2[] c();
}

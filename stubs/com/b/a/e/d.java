package com.b.a.e;

/**
 * Stand-in for the database library's long converter.
 */
public class d {
    public static final d a = new d();

    public Long a(long value) {
        return value;
    }

    public String a(Long value) {
        return value == null ? null : value.toString();
    }

    public Long a(String value) {
        return value == null ? null : Long.valueOf(value);
    }
}

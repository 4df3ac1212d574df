package com.b.a.e;

/**
 * Stand-in for the database library's created-time converter: the time is kept as the text of its
 * milliseconds and stored as a long.
 */
public class b_2 {
    public static final b_2 a = new b_2();

    public String a(Long value) {
        return value == null ? null : value.toString();
    }

    public Long a(String value) {
        return value == null ? null : Long.valueOf(value);
    }
}

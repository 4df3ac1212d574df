package com.b.a.e;

/**
 * Stand-in for the database library's boolean converter: a boolean is stored as 1 or 0.
 */
public class a_2 {
    public static final a_2 a = new a_2();

    public Integer a(boolean value) {
        return value ? 1 : 0;
    }

    public String a(Integer value) {
        return value == null ? null : value.toString();
    }

    public Integer a(String value) {
        return value == null ? null : Integer.valueOf(value);
    }
}

package com.b.a.e;

/**
 * Stand-in for the database library's boolean converter: a boolean is stored as 1 or 0.
 */
public class BooleanConverter {
    public static final BooleanConverter INSTANCE = new BooleanConverter();

    public Integer toDatabase(boolean value) {
        return value ? 1 : 0;
    }

    public String toText(Integer value) {
        return value == null ? null : value.toString();
    }

    public Integer fromText(String value) {
        return value == null ? null : Integer.valueOf(value);
    }
}

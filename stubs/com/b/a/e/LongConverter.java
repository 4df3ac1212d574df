package com.b.a.e;

/**
 * Stand-in for the database library's long converter.
 */
public class LongConverter {
    public static final LongConverter INSTANCE = new LongConverter();

    public Long toDatabase(long value) {
        return value;
    }

    public String toText(Long value) {
        return value == null ? null : value.toString();
    }

    public Long fromText(String value) {
        return value == null ? null : Long.valueOf(value);
    }
}

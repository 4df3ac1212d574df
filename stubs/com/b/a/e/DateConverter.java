package com.b.a.e;

/**
 * Stand-in for the database library's created-time converter: the time is kept as the text of its
 * milliseconds and stored as a long.
 */
public class DateConverter {
    public static final DateConverter INSTANCE = new DateConverter();

    public String toText(Long value) {
        return value == null ? null : value.toString();
    }

    public Long fromText(String value) {
        return value == null ? null : Long.valueOf(value);
    }
}

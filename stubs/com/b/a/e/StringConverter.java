package com.b.a.e;

/**
 * Stand-in for the database library's String converter: text is stored as it is.
 */
public class StringConverter {
    public static final StringConverter INSTANCE = new StringConverter();

    public String toText(String value) {
        return value;
    }

    public String fromText(String value) {
        return value;
    }
}

package com.b.a.e;

/**
 * Stand-in for the database library's String converter: text is stored as it is.
 */
public class e {
    public static final e a = new e();

    public String a(String value) {
        return value;
    }

    public String b(String value) {
        return value;
    }
}

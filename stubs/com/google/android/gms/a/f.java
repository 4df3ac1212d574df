package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders.
 */
public class f {

    /** Builds a screen-view hit. */
    public static class a_2 {

        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}

/*
 * Named values in a map; absent keys yield defaults.
 */
package com.gigya.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service's parameter and reply object: named values.
 */
public class GSObject {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }
}

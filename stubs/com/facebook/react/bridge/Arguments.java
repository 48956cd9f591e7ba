// Stand-in for React Native's Arguments. The engine backs maps and arrays with native (C++)
// storage; here they are plain Java: a LinkedHashMap and an ArrayList.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the maps and arrays passed between Java and JavaScript.
 */
public class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** A map of the bundle's values by key (none for a null bundle). */
    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.values.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /** Map in insertion order. */
    private static class JavaOnlyMap implements WritableMap {

        private final Map<String, Object> values = new LinkedHashMap<>();

        private Object value(String name) {
            if (!values.containsKey(name)) {
                throw new IllegalArgumentException("Could not find key '" + name + "'");
            }
            return values.get(name);
        }

        @Override
        public String getString(String name) {
            return (String) value(name);
        }

        @Override
        public int getInt(String name) {
            // JavaScript numbers are doubles, so any Number is accepted.
            return ((Number) value(name)).intValue();
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, WritableArray value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    /** Array in push order. */
    private static class JavaOnlyArray implements WritableArray {

        private final List<Object> values = new ArrayList<>();

        @Override
        public void pushMap(WritableMap map) {
            values.add(map);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}

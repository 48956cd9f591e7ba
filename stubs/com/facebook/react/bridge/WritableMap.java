// Stand-in for React Native's WritableMap: a JavaScript object built in Java (see Arguments).
package com.facebook.react.bridge;

/**
 * A JavaScript object being built.
 */
public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putArray(String key, WritableArray value);
}

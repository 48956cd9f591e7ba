// Stand-in for React Native's ReadableMap: a JavaScript object passed to Java (see Arguments).
package com.facebook.react.bridge;

/**
 * Read access to a JavaScript object. A missing key throws.
 */
public interface ReadableMap {

    String getString(String name);

    int getInt(String name);
}

// Stand-in for React Native's WritableArray: a JavaScript array built in Java (see Arguments).
package com.facebook.react.bridge;

/**
 * A JavaScript array being built.
 */
public interface WritableArray {

    void pushMap(WritableMap map);
}

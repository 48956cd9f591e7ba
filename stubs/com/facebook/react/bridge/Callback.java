// Stand-in for React Native's Callback: a JavaScript function handed to a native method.
// Whoever calls the method (the bridge, or a test acting as JavaScript) supplies it.
package com.facebook.react.bridge;

/**
 * A function to call back with results.
 */
public interface Callback {

    void invoke(Object... args);
}

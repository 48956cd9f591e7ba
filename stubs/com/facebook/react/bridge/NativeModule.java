// Stand-in for React Native's NativeModule: a Java module JavaScript can call by name.
package com.facebook.react.bridge;

/**
 * A module exposed to JavaScript.
 */
public interface NativeModule {

    String getName();
}

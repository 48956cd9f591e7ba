// Stand-in for React Native's Promise: how a native method settles a JavaScript promise.
package com.facebook.react.bridge;

/**
 * A JavaScript promise seen from Java.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(String message);
}

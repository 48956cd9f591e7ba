// Stand-in for React Native's @ReactMethod: marks the module methods JavaScript may call.
// Kept at run time so the methods can be found and invoked by name as the bridge does.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A native module method callable from JavaScript.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}

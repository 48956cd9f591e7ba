// Stand-in for React Native's JavaScriptModule: marker of interfaces whose calls go to JavaScript.
package com.facebook.react.bridge;

/**
 * Marker for JavaScript-side modules (see ReactContext.getJSModule).
 */
public interface JavaScriptModule {
}

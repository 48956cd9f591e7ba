// Stand-in for React Native's ViewManager, the native side of a JavaScript view type. The engine
// that would draw such views is not here: packages name the type and answer none.
package com.facebook.react.uimanager;

/**
 * A native view type of a React Native package.
 */
public abstract class ViewManager {
}

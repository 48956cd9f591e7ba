// Stand-in for React Native's LifecycleState: where the hosting activity is in its life.
package com.facebook.react.common;

/**
 * Host lifecycle as ReactInstanceManager tracks it.
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}

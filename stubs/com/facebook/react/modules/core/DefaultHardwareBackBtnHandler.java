// Stand-in for React Native's DefaultHardwareBackBtnHandler: what runs when JavaScript does not
// handle the back button (here always, as there is no JavaScript).
package com.facebook.react.modules.core;

/**
 * The host activity's own back handling.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}

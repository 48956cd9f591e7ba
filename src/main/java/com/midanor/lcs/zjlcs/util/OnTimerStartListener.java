/*
 * Callback interface with one method, onTimeStart, signalling a timer start.
 */
package com.midanor.lcs.zjlcs.util;

public interface OnTimerStartListener {  
     
    void onTimeStart();  
}

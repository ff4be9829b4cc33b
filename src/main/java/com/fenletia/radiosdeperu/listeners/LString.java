/*
 * Callback that receives a single String through onString.
 */
package com.fenletia.radiosdeperu.listeners;

public interface LString {
    void onString(String value);
}

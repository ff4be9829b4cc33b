/*
 * Callback that delivers a single boolean result through onBoolean.
 */
package com.fenletia.radiosdeperu.listeners;

public interface LBoolean {
    void onBoolean(boolean value);
}

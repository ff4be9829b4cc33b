/*
 * Adapter for L whose onStart and onError do nothing, so subclasses only have to implement
 * onSuccess.
 */
package com.fenletia.radiosdeperu.listeners;

public abstract class LL<T> implements L<T> {
    @Override
    public void onError(String message) {
    }

    @Override
    public void onStart() {
    }
}

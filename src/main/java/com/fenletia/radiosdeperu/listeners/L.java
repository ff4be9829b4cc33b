/*
 * Generic callback that reports a start, a typed success value, or an error message.
 */
package com.fenletia.radiosdeperu.listeners;

public interface L<T> {
    void onSuccess(T value);
    void onStart();
    void onError(String message);
}

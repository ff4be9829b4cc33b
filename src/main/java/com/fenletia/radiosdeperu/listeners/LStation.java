/*
 * Callback for fetching one Radio: success with the station, or an error with no details.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Radio;

public interface LStation {
    void onSuccess(Radio value);
    void onError();
}

/*
 * Callback for loading radio lists: start, success with the list, or an error with no details.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Radio;

import java.util.List;

public interface LRadios {
    void onStart();
    void onSuccess(List<Radio> value);
    void onError();
}

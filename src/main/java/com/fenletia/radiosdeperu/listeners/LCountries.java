/*
 * Callback for loading a country list: start, success with the list, or an error with no message.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Country;

import java.util.List;

public interface LCountries {
    void onStart();
    void onSuccess(List<Country> value);
    void onError();
}

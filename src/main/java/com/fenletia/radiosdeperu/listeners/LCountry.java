/*
 * Callback that receives a single Country through onCountry.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Country;

public interface LCountry {
    void onCountry(Country country);
}

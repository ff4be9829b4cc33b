/*
 * Builds on ActivityList to list countries. onCreate creates the adapter before setup, because
 * setup attaches it and calls onRetry, which fills it. Filtering is handed to the adapter, and a
 * tap goes through pick with the type "country".
 */
package com.fenletia.radiosdeperu.activities;

import android.os.Bundle;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterCountries;
import com.fenletia.radiosdeperu.listeners.LCountry;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.Country;
import com.fenletia.radiosdeperu.utils.Analytics;

import java.util.List;

/**
 * Filterable country list; a tap opens that country's stations, or, when opened for a result,
 * returns the country as extra "country".
 */
public class ActivityCountries extends ActivityList implements LCountry {

    private AdapterCountries mAdapter;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        mAdapter = new AdapterCountries(this, this);
        setup(R.string.countries, mAdapter);
        Analytics.getInstance().screen("Countries");
    }

    @Override
    protected void filter(String query) {
        mAdapter.filter(query);
    }

    @Override
    public void onRetry() {
        // Each retry fetches the whole list again. load shows the box's loading state, and on
        // success passes the list to the adapter before hiding the box.
        api.getCountries(load(new LL<List<Country>>() {
            @Override
            public void onSuccess(List<Country> countries) {
                mAdapter.setCountries(countries);
            }
        }));
    }

    @Override
    public void onCountry(Country country) {
        // The id becomes the station filter's query as a string, so id 51 gives Filter("country",
        // "51"); the name is passed on to the station list.
        pick("country", country, country.getId(), country.getName());
    }
}

package com.fenletia.radiosdeperu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterCountries;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.listeners.LCountry;
import com.fenletia.radiosdeperu.models.Country;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

/**
 * Filterable country list; a tap opens that country's stations, or, when opened for a result,
 * returns the country as extra "country".
 */
public class ActivityCountries extends Base implements LCountry, AcsBox.OnRetryng {

    private AcsBox mBox;
    private AdapterCountries mAdapter;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.countries);

        mAdapter = new AdapterCountries(this, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                mAdapter.filter(s.toString().trim());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBox = (AcsBox) findViewById(R.id.box);
        mBox.onRetryng(this);

        loadCountries();
        Analytics.getInstance().screen("Countries");
    }

    private void loadCountries() {
        api.getCountries(new L<List<Country>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Country> countries) {
                mAdapter.setCountries(countries);
                mBox.hide();
            }

            @Override
            public void onError(String error) {
                mBox.setError();
            }
        });
    }

    @Override
    public void onRetryng() {
        loadCountries();
    }

    @Override
    public void onCountry(Country country) {
        // Opened for a result (ActivitySend's picker) the country goes back; otherwise the user
        // browses its stations.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("country", country);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Nav.openStations(ctx, new Filter("country", String.valueOf(country.getId())), country.getName());
        }
    }
}

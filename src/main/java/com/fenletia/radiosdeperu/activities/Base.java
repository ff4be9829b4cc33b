/*
 * Gives every screen the shared fields ctx, api, data and pref. onCreate sets them before calling
 * super.onCreate, so a subclass can use them anywhere after its own super.onCreate call.
 */
package com.fenletia.radiosdeperu.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.utils.Pref;

/**
 * Screen with the context, the API, the local database and the preferences at hand; the
 * toolbar's up arrow goes back.
 */
public abstract class Base extends AppCompatActivity {
    protected Activity ctx;
    protected Api api;
    protected Data data;
    protected Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        api = Api.getInstance();
        // Each screen opens its own Data, unlike the Api instance and App's Pref, which are
        // shared.
        data = new Data(this);
        pref = App.getPref();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key, so a subclass that overrides
        // onBackPressed handles both.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

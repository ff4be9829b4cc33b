package com.fenletia.radiosdeperu.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.io.Serializable;
import java.util.List;

/**
 * Filterable list screen of the countries and categories: a tap opens the item's stations, or,
 * when opened for a result, returns the item. onRetry loads the list.
 */
public abstract class ActivityList extends Base implements AcsBox.OnRetryListener {

    private AcsBox mBox;

    /**
     * Subclasses call this from onCreate once the fields that onRetry uses are set, because the
     * first load starts here.
     */
    protected void setup(int title, RecyclerView.Adapter adapter) {
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Not null here, because setSupportActionBar has just set the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Trimmed, so leading or trailing spaces never narrow the list; an empty field
                // passes "".
                filter(s.toString().trim());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBox = findViewById(R.id.box);
        mBox.setOnRetryListener(this);
        // mBox is assigned first because load's callbacks use it.
        onRetry();
    }

    protected abstract void filter(String query);

    /**
     * The callback of a load: the box shows loading, then hides once show has the items, or shows
     * the error with its retry.
     */
    protected <T> L<List<T>> load(final LL<List<T>> show) {
        // A new callback per load, wrapping the subclass's show.
        return new L<List<T>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<T> items) {
                // The items go to the adapter before the box hides, so the list is never briefly
                // empty.
                show.onSuccess(items);
                mBox.hide();
            }

            @Override
            public void onError(String error) {
                // The server's error text is not shown; the box offers only its retry.
                mBox.setError();
            }
        };
    }

    /**
     * Opened for a result (ActivitySend's picker) the item goes back as extra type; otherwise the
     * user browses its stations.
     */
    protected void pick(String type, Serializable item, int id, String name) {
        // Not null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(type, item);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The id, as a string, becomes the filter's query, and the name becomes the stations
            // screen's title.
            Nav.openStations(ctx, new Filter(type, String.valueOf(id)), name);
        }
    }
}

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
import com.fenletia.radiosdeperu.adapters.AdapterCategories;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.listeners.LCategory;
import com.fenletia.radiosdeperu.models.Category;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

/**
 * Filterable category list of the group in int extra "parent" (1 music, 2 news, 3 sports, 0 all);
 * a tap opens that category's stations, or, when opened for a result, returns the category as
 * extra "category".
 */
public class ActivityCategories extends Base implements LCategory, AcsBox.OnRetryng {

    private AcsBox mBox;
    private AdapterCategories mAdapter;
    private int mParent;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.activity_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mParent = getIntent().getIntExtra("parent", 0);
        switch (mParent) {
            case 1:
                setTitle(R.string.music);
                break;
            case 2:
                setTitle(R.string.news);
                break;
            case 3:
                setTitle(R.string.sports);
                break;
            default:
                setTitle(R.string.categories);
                break;
        }

        mAdapter = new AdapterCategories(this, this);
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

        loadCategories();
        Analytics.getInstance().screen("Categories", getTitle().toString());
    }

    private void loadCategories() {
        api.getCategories(mParent, new L<List<Category>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Category> categories) {
                mAdapter.setCategories(categories);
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
        loadCategories();
    }

    @Override
    public void onCategory(Category category) {
        // Opened for a result (ActivitySend's picker) the category goes back; otherwise the user
        // browses its stations.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("category", category);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Nav.openStations(ctx, new Filter("category", String.valueOf(category.getId())), category.getName());
        }
    }
}

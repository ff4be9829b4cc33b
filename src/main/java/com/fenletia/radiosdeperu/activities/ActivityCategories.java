package com.fenletia.radiosdeperu.activities;

import android.os.Bundle;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterCategories;
import com.fenletia.radiosdeperu.listeners.LCategory;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.Category;
import com.fenletia.radiosdeperu.utils.Analytics;

import java.util.List;

/**
 * Filterable category list of the group in int extra "parent" (1 music, 2 news, 3 sports, 0 all);
 * a tap opens that category's stations, or, when opened for a result, returns the category as
 * extra "category".
 */
public class ActivityCategories extends ActivityList implements LCategory {

    /**
     * Indexed by the "parent" extra: 0 all, 1 music, 2 news, 3 sports. The order must match those
     * values.
     */
    private static final int[] TITLES = {R.string.categories, R.string.music, R.string.news, R.string.sports};

    private AdapterCategories mAdapter;
    private int mParent;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Must be 0 to 3, since it indexes TITLES.
        mParent = getIntent().getIntExtra("parent", 0);
        mAdapter = new AdapterCategories(this, this);
        // setup calls onRetry at once, so mParent and mAdapter must be set before this line.
        setup(TITLES[mParent], mAdapter);
        Analytics.getInstance().screen("Categories", getTitle().toString());
    }

    @Override
    protected void filter(String query) {
        mAdapter.filter(query);
    }

    @Override
    public void onRetry() {
        // The parent value goes to the server as is, with 0 for all groups.
        api.getCategories(mParent, load(new LL<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                mAdapter.setCategories(categories);
            }
        }));
    }

    @Override
    public void onCategory(Category category) {
        // "category" is both the result extra's key and the station Filter's type.
        pick("category", category, category.getId(), category.getName());
    }
}

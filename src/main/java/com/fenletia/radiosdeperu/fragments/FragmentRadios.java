/*
 * Lists radio stations for a Filter and fetches them page by page from Api.getRadios. The filter
 * comes from the "filter" argument or from filter(), and defaults to type "none". The filter, the
 * collected stations and the adapter live beyond the view, so a recreated view reuses them without
 * a request. Scrolling down to the last item loads the next page; is_loading prevents overlapping
 * requests, and is_error makes the next request repeat a failed page. filter() swaps in a new
 * filter and starts over, and answers that arrive for the replaced filter are ignored.
 */
package com.fenletia.radiosdeperu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterRadios;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadios extends Fragment implements AcsBox.OnRetryListener {

    /**
     * All stations gathered for the current filter across pages; filter() empties it.
     */
    private List<Radio> mStations = new ArrayList<Radio>();
    private Filter mFilter;

    private AdapterRadios mAdapter;
    private Context ctx;
    private Api api;
    private AcsBox mBox;
    /**
     * Set when a request starts and cleared only by an answer that belongs to the current filter.
     */
    private boolean is_loading = false;
    private boolean is_error = false;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getContext();
        api = Api.getInstance();

        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radios, container, false);

        // Without arguments, the "none" type is used. setUserVisibleHint reports that case as
        // Home.
        // A filter already set, by filter() or an earlier view, is kept with the list it loaded.
        if (mFilter == null && getArguments() != null) {
            mFilter = (Filter) getArguments().getSerializable("filter");
        } else if (mFilter == null) {
            mFilter = new Filter("none", "");
        }

        mBox = v.findViewById(R.id.box);
        mBox.setOnRetryListener(this);

        // es para mejorar el rendimiento
        mRecyclerView = v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        // Linearlayout
        final LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llmanager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // For example, with 20 items, 8 shown and the first visible at position 12, 8
                    // + 12 >= 20 loads more.
                    int visibleItemCount = llmanager.getChildCount();
                    int totalItemCount = llmanager.getItemCount();
                    int pastItems = llmanager.findFirstVisibleItemPosition();

                    // Loads the next page once the last item is visible while scrolling down.
                    // is_loading prevents duplicate page requests during a pending call.
                    // After a failed request, the failed page is asked for again, as retry does.
                    if ((visibleItemCount + pastItems) >= totalItemCount && !is_loading) {
                        if (!is_error) mFilter.sumPage();
                        Log.v("ACS", "Cargar mas: " + mFilter.getPage());
                        loadRadios();
                    }
                }
            }
        });

        // A first view starts loading, while a recreated view gets the stations already collected.
        if (mStations.size() == 0) {
            loadRadios();
        } else {
            mAdapter.setRadios(mStations);
        }

        return v;
    }

    private void loadRadios() {
        // Captures the filter in use when the request is made. The callbacks compare it by
        // reference with mFilter to recognise an answer for a filter that filter() has since
        // replaced.
        final Filter filter = mFilter;
        api.getRadios(mFilter, new L<List<Radio>>() {
            @Override
            public void onStart() {
                is_loading = true;
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Radio> val) {
                // An answer for a filter since replaced by filter() is dropped.
                if (filter != mFilter) return;
                is_loading = false;
                is_error = false;

                // Only the "search" type swaps in its own empty texts; every other type keeps the
                // box's default empty texts.
                if (val.size() == 0 && mFilter.getPage() == 1) {
                    if ("search".equals(mFilter.getType())) {
                        mBox.setEmptyIcon(R.drawable.ic_empty_search);
                        mBox.setEmptyTitle(getString(R.string.empty_search_title));
                        mBox.setEmptySubtitle(getString(R.string.empty_search_subtitle));
                    }

                    mBox.setEmpty();
                } else {
                    if (val.size() > 0) {
                        mStations.addAll(val);
                        mAdapter.addRadios(val);
                    }

                    mBox.hide();
                }

            }

            @Override
            public void onError(String error) {
                // A stale error leaves is_loading and is_error untouched, since they now track the
                // request for the new filter.
                if (filter != mFilter) return;
                is_loading = false;
                is_error = true;
                mBox.setError();
            }
        });
    }

    /**
     * Empties both the station list and the adapter before loading, so results for the new filter
     * never mix with the old ones. A request still pending for the old filter is later dropped by
     * the reference check in its callbacks.
     */
    public void filter(Filter filter) {
        Log.i("ACS", "text = " + filter.getQuery());

        mStations.clear();
        mFilter = filter;
        mAdapter.clear();

        loadRadios();
    }

    @Override
    public void onRetry() {
        loadRadios();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mFilter is null until onCreateView or filter() sets it, so an earlier visibility hint
        // reports nothing. Types without a case, such as "search", report no screen.
        if (isVisibleToUser && mFilter != null) {
            switch (mFilter.getType()) {
                case "none":
                    Analytics.getInstance().screen("Home");
                    break;
                case "ranking":
                    Analytics.getInstance().screen("Ranking");
                    break;
                case "country":
                    Analytics.getInstance().screen("Country", mFilter.getQuery());
                    break;
                case "category":
                    Analytics.getInstance().screen("Category", mFilter.getQuery());
                    break;
            }
        }
    }
}

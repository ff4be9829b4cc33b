/*
 * Loads popular videos into a list backed by one adapter and drives an AcsBox through loading,
 * hidden and error states. onCreate fetches the Api singleton and the adapter; onCreateView builds
 * the view only once, caches it in v and starts the first request. loadValues passes Util.getISO()
 * to api.getPopular, and its callback updates load_more, page and the box. The box calls onRetry
 * after an error, which repeats the same request.
 */
package com.fenletia.radiosdeperu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterVideos;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Util;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

/**
 * Video list of the popular videos, which come whole in one answer, with a retry box on failure.
 */
public class FragmentVideos extends Fragment implements AcsBox.OnRetryListener {
    private static final String TAG ="ACS";
    private AcsBox mBox;
    private RecyclerView mRecyclerView;
    private AdapterVideos mAdapterEntries;
    private Context ctx;
    private View v;
    private Api api;
    /**
     * Starts at 1 and rises by one after each non-empty answer; the scroll listener only requests
     * while it is still 1.
     */
    private int page = 1;
    /**
     * Set to false in onStart while a request runs; set back to true by a non-empty success or an
     * error. An empty answer leaves it false, so scrolling starts no further request.
     */
    private boolean load_more = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        api = Api.getInstance();
        mAdapterEntries = new AdapterVideos(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the view from the first call, so the layout, listeners and loaded
        // items are kept and everything below runs only once per fragment instance.
        if (v != null) return v;
        v = inflater.inflate(R.layout.fragment_media, container, false);
        mBox = v.findViewById(R.id.box);
        mBox.setOnRetryListener(this);
        mRecyclerView = v.findViewById(R.id.list);
        final LinearLayoutManager lm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapterEntries);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView p, int dx, int dy) {
                // Only downward scrolls can reach the end; load_more blocks a second request while
                // one is in flight. The popular list comes whole in one answer, so once a page is
                // in, a later request would only repeat it.
                if (dy > 0) {
                    if (load_more && page == 1){
                        // The sum reaches the item count when the last item is on screen, e.g. 10
                        // items with 4 visible starting at position 6 gives 4+6=10 ≥ 10, which
                        // triggers a load.
                        if (lm.getChildCount()+lm.findFirstVisibleItemPosition() >= lm.getItemCount()) {
                            loadValues();
                        }
                    }
                }
            }
        });
        // The first fetch happens only while the adapter holds no items.
        if (mAdapterEntries.getItemCount() == 0) {
            loadValues();
        }
        return v;
    }

    private void loadValues() {
        api.getPopular(Util.getISO(), new L<List<VideoBean>>() {
            @Override
            public void onStart() {
                // Clearing load_more before the answer arrives stops scroll events in between from
                // sending a duplicate request.
                load_more = false;
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<VideoBean> list) {
                // An empty list adds nothing and leaves page and load_more unchanged, but the box
                // is hidden in both cases.
                if (list.size() > 0) {
                    load_more = true;
                    page++;
                    mAdapterEntries.addItems(list);
                }
                mBox.hide();
            }

            @Override
            public void onError(String error) {
                // page stays at 1 after an error, so either a scroll to the end or the retry
                // button sends the request again.
                load_more = true;
                mBox.setError();
            }
        });
    }

    @Override
    public void onRetry() {
        loadValues();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.getInstance().screen("Noticias");
        }
    }
}

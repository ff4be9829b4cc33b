/*
 * Shows the recently played radios in a vertical list, with an empty-state box when there are
 * none. onCreate builds the Data source and adapter once. onCreateView inflates the layout, sets
 * up the box and list, and fills them through loadData. update refreshes the list only when a view
 * exists, because loadData needs mBox, which onCreateView assigns. The screen is reported to
 * Analytics whenever the fragment becomes visible.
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
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

public class FragmentRecents extends Fragment {
    private static final String TAG = "FragmentRecents";
    private Context ctx;
    private RecyclerView mList;
    private AdapterRadios mAdapter;
    private AcsBox mBox;
    private Data data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"FragmentRecents::onCreate()");
        ctx = getContext();
        data = new Data(ctx);
        // The adapter is created here, not in onCreateView, so it outlives view recreations and
        // each new RecyclerView is attached to the same instance.
        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"FragmentRecents::onCreateView()");
        View v = inflater.inflate(R.layout.fragment_radios, container, false);
        mBox = v.findViewById(R.id.box);
        // These icon and texts appear only when loadData calls setEmpty; otherwise loadData hides
        // the box.
        mBox.setEmptyIcon(R.drawable.ic_empty_recents);
        mBox.setEmptyTitle(getString(R.string.recents));
        mBox.setEmptySubtitle(getString(R.string.empty_recents_subtitle));
        mList = v.findViewById(R.id.list);
        // setHasFixedSize tells RecyclerView that adapter changes never alter its own bounds, so
        // it can skip relayout of the list container on updates.
        mList.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(ctx);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(lm);
        mList.setAdapter(mAdapter);

        loadData();
        return v;
    }

    /**
     * Reads the whole recent list each time and replaces the adapter's contents instead of
     * appending. A list of size 0 switches the box to its empty state; any other size hides it.
     */
    private void loadData() {
        List<Radio> list = data.getRecentRadios();
        mAdapter.setRadios(list);
        if (list.size()==0) {
            mBox.setEmpty();
        } else {
            mBox.hide();
        }
        Log.i(TAG,"FragmentRecents::loadData()::total = "+list);
    }

    public void update() {
        // getView() is null before onCreateView, and then mBox is not set yet, so the refresh is
        // skipped; onCreateView loads the data itself when the view is built.
        if (getView() != null) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.getInstance().screen("Recents");
        }
    }
}

/*
 * Shows an optional event carousel above a paged list of radios filtered by the country saved in
 * Pref. The filter, the loaded stations and both adapters are made once in onCreate and outlive
 * the view, so a recreated view reuses mStations instead of asking again. Pages come from
 * Api.getRadios when the NestedScrollView reaches its bottom. is_loading blocks overlapping
 * requests, and is_error decides whether the next request moves to a new page or repeats the
 * failed one. The AcsBox shows the loading, empty and error states, and its retry repeats the
 * current page.
 */
package com.fenletia.radiosdeperu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterEvents;
import com.fenletia.radiosdeperu.adapters.AdapterRadios;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class FragmentHome extends Fragment implements AcsBox.OnRetryListener {

  private Context ctx;

  private AdapterEvents mAdapterEvents;
  private AdapterRadios mAdapter;
  /**
   * Every station received so far across pages. It is kept beyond the view so onCreateView can
   * fill a new list without a request.
   */
  private List<Radio> mStations = new ArrayList<>();
  private Api api;
  private AcsBox mBox;
  private Filter mFilter;
  /**
   * True from a request's start until its answer; while it is set, the scroll listener ignores
   * reaching the bottom.
   */
  private boolean is_loading = false;
  /**
   * Set by a failed request and cleared by a successful one. While it is set, scrolling asks for
   * the same page again instead of advancing.
   */
  private boolean is_error = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ctx = getContext();
    api = Api.getInstance();

    // The country id from preferences becomes the filter query as text, e.g. id 5 gives the query
    // "5".
    mFilter = new Filter("country", String.valueOf(Pref.getInstance(ctx).getIdCountry()));

    mAdapterEvents = new AdapterEvents(ctx);
    mAdapterEvents.setItems(App.getEvents());

    mAdapter = new AdapterRadios(ctx);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_home, container, false);

    mBox = v.findViewById(R.id.box);
    mBox.setOnRetryListener(this);

    // The carousel container is made visible only when App supplied at least one event; otherwise
    // it keeps the visibility set in the layout.
    if (mAdapterEvents.getCount() > 0) {
      v.findViewById(R.id.ev_cont).setVisibility(View.VISIBLE);

      ViewPager ev_pager = v.findViewById(R.id.ev_pager);
      ev_pager.setAdapter(mAdapterEvents);

      CircleIndicator ev_indicator = v.findViewById(R.id.ev_indicator);
      ev_indicator.setViewPager(ev_pager);

      Log.i("ACS", "Hay eventos");
    } else {
      Log.i("ACS", "No hay eventos");
    }

    // es para mejorar el rendimiento
    RecyclerView recyclerView = v.findViewById(R.id.list);
    recyclerView.setHasFixedSize(true);

    // Linearlayout
    final LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
    recyclerView.setLayoutManager(llmanager);
    recyclerView.setAdapter(mAdapter);

    NestedScrollView scroll = v.findViewById(R.id.scroll);
    scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int sx, int sy, int osx, int osy) {
        // The bottom is reached when the scroll offset equals the content height minus the
        // viewport height. For example, content 3000 px tall in a 1200 px view triggers at sy
        // 1800, and only exact equality counts.
        if (!is_loading && sy == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
          // The page is advanced before the request, unless the last request failed: then the
          // failed page is asked for again, as retry does.
          if (!is_error) mFilter.sumPage();
          Log.v("ACS", "Cargar mas: " + mFilter.getPage());
          loadRadios();
        }
      }
    });

    // A first view starts loading, while a recreated view gets the stations already loaded.
    if (mStations.size() == 0) {
      loadRadios();
    } else {
      mAdapter.setRadios(mStations);
    }

    return v;
  }

  private void loadRadios() {
    api.getRadios(mFilter, new L<List<Radio>>() {
      @Override
      public void onStart() {
        is_loading = true;
        mBox.setLoading();
      }

      @Override
      public void onSuccess(List<Radio> val) {
        is_loading = false;
        is_error = false;

        // An empty first page means no stations for the country and shows the empty state. An
        // empty later page only ends the list, and the box is hidden.
        if (val.size() == 0 && mFilter.getPage() == 1) {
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
        is_loading = false;
        is_error = true;
        mBox.setError();
      }
    });
  }

  @Override
  public void onRetry() {
    loadRadios();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      Analytics.getInstance().screen("Home");
    }
  }

}

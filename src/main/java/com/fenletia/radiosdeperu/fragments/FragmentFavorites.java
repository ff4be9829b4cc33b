/*
 * Shows the favourite radios kept by Data in a vertical list, read in one synchronous call rather
 * than page by page. onCreate builds the Data store and the adapter once. onCreateView then builds
 * the list and the AcsBox and loads. The box doubles as the empty state: with no favourites its
 * error view shows the empty-favourites texts, and its button runs onRetry, which opens search
 * instead of reloading. Other code refreshes the list through update().
 */
package com.fenletia.radiosdeperu.fragments;

import android.app.Activity;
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
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

public class FragmentFavorites extends Fragment implements AcsBox.OnRetryListener {


  private static final String TAG = "ACS";

  private Data data;

  private AdapterRadios mAdapter;
  private AcsBox mBox;
  private RecyclerView mRecyclerView;

  private Activity ctx;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.i(TAG, "FragmentFavorites::onCreate()");

    ctx = getActivity();
    data = new Data(ctx);
    mAdapter = new AdapterRadios(ctx);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "FragmentFavorites::onCreateView()");

    View v = inflater.inflate(R.layout.fragment_radios, container, false);

    mBox = v.findViewById(R.id.box);
    mBox.setErrorIcon(R.drawable.ic_empty_favorites);
    mBox.setErrorTitle(getString(R.string.empty_favorites_title));
    mBox.setErrorSubtitle(getString(R.string.empty_favorites_subtitle));
    mBox.setButtonText(getString(R.string.explore));
    mBox.setOnRetryListener(this);

    // es para mejorar el rendimiento
    mRecyclerView = v.findViewById(R.id.list);
    mRecyclerView.setHasFixedSize(true);

    // Linearlayout
    final LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
    llmanager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(llmanager);

    mRecyclerView.setAdapter(mAdapter);

    loadData();

    return v;
  }

  /**
   * Replaces the adapter contents with the whole favourites list, then shows the box's error view
   * for zero items or hides the box otherwise. It relies on mBox, which only onCreateView assigns.
   */
  public void loadData() {
    List<Radio> favoritos = data.getFavoriteRadios();
    mAdapter.setRadios(favoritos);

    if (favoritos.size() == 0) {
      mBox.setError();
    } else {
      mBox.hide();
    }

    Log.i(TAG, "FragmentFavorites::loadData()::total = " + favoritos.size());
  }

  public void update() {
    // Before onCreateView has returned a view, mBox is still null, so calling loadData at that
    // point would fail on it.
    if (getView() != null) {
      // Solo si se ocupar de actualizar si esta creado
      loadData();
    }
  }

  @Override
  public void onRetry() {
    // The box button reads as "explore", so a retry here leads to the search screen instead of
    // reading favourites again.
    Nav.openSearch(ctx);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      Analytics.getInstance().screen("Favorites");
    }
  }

}

/*
 * Shows news items from Api.getNews in a list that pages forward as the user scrolls down. The
 * inflated view is kept in a field and handed back on later onCreateView calls, so the list
 * survives view recreation without reloading. page holds the next page to ask for, and load_more
 * gates requests. onStart closes the gate, and either a page with items or an error opens it
 * again.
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
import com.fenletia.radiosdeperu.adapters.AdapterNews;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.List;

public class FragmentMedia extends Fragment implements AcsBox.OnRetryListener {

  private static final String TAG = "ACS";

  private Context ctx;

  private Api api;
  private AcsBox mBox;
  private View v;
  private AdapterNews mAdapterEntries;
  private RecyclerView mRecyclerView;
  /**
   * Next page to request; it grows by one only after a page that returned items.
   */
  private int page = 1;
  /**
   * Once a page comes back empty the gate stays closed, so further scrolling requests no more
   * pages.
   */
  private boolean load_more = true;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ctx = getContext();
    api = Api.getInstance();

    mAdapterEntries = new AdapterNews(ctx);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (v != null) {
      // Comentar estas dos lineas para recargar siempre
      return v;
    }

    v = inflater.inflate(R.layout.fragment_media, container, false);

    mBox = v.findViewById(R.id.box);
    mBox.setOnRetryListener(this);

    mRecyclerView = v.findViewById(R.id.list);

    // Linearlayout
    final LinearLayoutManager lm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(lm);
    mRecyclerView.setAdapter(mAdapterEntries);

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
          // Fires when the last item is on screen. For example, with 10 items, the first visible
          // at position 6 and 4 shown, 4 + 6 >= 10 loads the next page.
          if (load_more && lm.getChildCount() + lm.findFirstVisibleItemPosition() >= lm.getItemCount()) {
            loadValues();
          }
        }
      }
    });

    // Loads only while the adapter is empty, so only the first view asks for the first page.
    if (mAdapterEntries.getItemCount() == 0) {
      loadValues();
    }

    return v;
  }

  private void loadValues() {
    api.getNews(page, new L<List<Media>>() {
      @Override
      public void onStart() {
        load_more = false;
        mBox.setLoading();
      }

      @Override
      public void onSuccess(List<Media> val) {
        if (val.size() > 0) {
          load_more = true;
          ++page;

          mAdapterEntries.addItems(val);
        }

        mBox.hide();
      }

      @Override
      public void onError(String err) {
        // An error opens the gate again without moving page, so the next scroll or retry asks for
        // the same page.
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

/*
 * Shows the app menu as a vertical list and runs one action per menu id when an item is tapped.
 * AdapterMenu passes the tapped IMenu to the callback set in onCreate, and its switch maps the id
 * to an action. The actions are a comment dialog whose text goes to Api.addLog, links, rating,
 * sharing, the alarm and request screens, methods of the host ActivityMain, or other screens
 * opened through Nav. The host must be an ActivityMain, since onCreate casts it and several cases
 * call it.
 */
package com.fenletia.radiosdeperu.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySend;
import com.fenletia.radiosdeperu.adapters.AdapterMenu;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.dialogs.DAlarm;
import com.fenletia.radiosdeperu.dialogs.DRate;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.IMenu;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.utils.Util;

public class FragmentMenu extends Fragment {

  private final static String TAG = "ACSMenu";

  private ActivityMain atv;
  private Context ctx;

  // Views
  private RecyclerView mList;
  private AdapterMenu mAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.i(TAG, "FragmentMenu::onCreate()");

    ctx = getContext();
    // The cast throws ClassCastException if the fragment is attached to any other activity.
    atv = (ActivityMain) getActivity();

    mAdapter = new AdapterMenu(ctx);
    mAdapter.setCallback(new LL<IMenu>() {
      @Override
      public void onSuccess(IMenu menu) {
        // Ids without a case do nothing.
        switch (menu.getId()) {
          case R.id.contact:
            new MaterialDialog.Builder(ctx)
                .title(R.string.menu_comments)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .neutralText(R.string.cancel)
                .positiveText(R.string.send)
                .input(R.string.write_a_comment_dots, 0, false, new MaterialDialog.InputCallback() {
                  @Override
                  public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    // The thanks toast and the addLog call both run in the input callback, and the
                    // entered text goes to the log under the key "comment".
                    Util.toast(ctx, "Gracias por tu opinión");
                    Api.getInstance().addLog("comment", input.toString());
                  }
                })
                .show();
            break;
          case R.id.polices:
            Util.openLink(ctx, R.string.url_polices);
            break;
          case R.id.terms:
            Util.openLink(ctx, R.string.url_terms);
            break;
          case R.id.qualify:
            new DRate(ctx, null).show();
            break;
          case R.id.share:
            Util.share();
            break;
          case R.id.request:
            startActivity(new Intent(ctx, ActivitySend.class));
            break;
          case R.id.alarm:
            new DAlarm(ctx).show();
            break;
          case R.id.settings:
            Nav.openSettings(atv);
            break;
          case R.id.favorites:
            // Favourites, recents and local stations are handled by ActivityMain's own methods
            // rather than through Nav.
            atv.openFavorites();
            break;
          case R.id.recents:
            atv.openRecents();
            break;
          case R.id.local:
            atv.openLocales();
            break;
          case R.id.countries:
            Nav.openCountries(atv);
            break;
          case R.id.most_played:
            // The ranking filter carries an empty query, and the screen title comes from the
            // most_player string.
            Nav.openStations(ctx, new Filter("ranking", ""), ctx.getString(R.string.most_player));
            break;
          case R.id.music:
            // The three category entries differ only in the fixed number passed to
            // Nav.openCategories: 1, 2 and 3.
            Nav.openCategories(atv, 1);
            break;
          case R.id.news:
            Nav.openCategories(atv, 2);
            break;
          case R.id.sports:
            Nav.openCategories(atv, 3);
            break;
        }
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView()");

    View v = inflater.inflate(R.layout.fragment_menu, container, false);

    mList = v.findViewById(R.id.list);
    mList.setHasFixedSize(true);

    final LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
    llmanager.setOrientation(LinearLayoutManager.VERTICAL);
    mList.setLayoutManager(llmanager);
    mList.setAdapter(mAdapter);

    return v;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      Analytics.getInstance().screen("Menu");
    }
  }

}

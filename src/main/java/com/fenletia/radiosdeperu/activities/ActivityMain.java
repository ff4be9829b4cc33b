/*
 * Main screen of the player: a five-tab ViewPager with tinted tab icons, where the last selected
 * tab is saved in preferences and restored on start. It builds on BasePlayer, supplying its layout
 * and views, and handles two broadcast actions that refresh the favorites and recents pages,
 * passing the rest to the base class. The back key first collapses an expanded sliding panel, then
 * may show a rating dialog once, and otherwise leaves. The options menu offers search, car mode
 * and, only on the recents tab, clearing recent stations after the user confirms.
 */
package com.fenletia.radiosdeperu.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterPager;
import com.fenletia.radiosdeperu.dialogs.DRate;
import com.fenletia.radiosdeperu.listeners.LBoolean;
import com.fenletia.radiosdeperu.models.Message;
import com.fenletia.radiosdeperu.utils.Ad;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

public class ActivityMain extends BasePlayer {
    private ViewPager mPager;
    private RelativeLayout mAdBannerCont;
    private AdapterPager mAdapterPager;
    private TabLayout mTabs;
    private int colorPrimaryInverse;
    /**
     * Cleared after the first rating prompt, so later back presses go straight to the normal
     * handling.
     */
    private boolean showRateDialog = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.app_name);
        // The adapter must exist before setupPager assigns it; setupPager also uses mPager and
        // mTabs, so initViews must have set them by this point.
        mAdapterPager = new AdapterPager(getSupportFragmentManager());
        colorPrimaryInverse = ContextCompat.getColor(this, R.color.colorPrimaryInverse);
        Util.loadAmung(this);
        setupPager();
        // When car mode is on in preferences, the car screen is opened at once.
        setupPreferences();
        Ad.getInstance(this).showInterstitial();
        // The banner is requested only when Util.isRadits() returns false.
        if (!Util.isRadits()) processAd(mAdBannerCont, true);

        Message m = new Message();

        m.setType("link");
        m.setTitle("Mi titulo");
        m.setContent("Instala Radits FM para disfrutar de miles de radios en todo el mundo, categor\u00edas y m\u00e1s! :)");
        m.setImage("http://www.millenniumparkconcerts.org/wp-content/uploads/2015/07/music-concert.jpg");
        m.setData("market://details?id=pe.acs.lyrics");
        m.setData("http://cms0.station-portal.example/");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupPreferences() {
        if (pref.carMode()) {
            Nav.openCar(this);
        }
    }

    @Override
    @SuppressWarnings("all")
    public void processActions(String action) {
        Log.i("ACS", "processActions():MAIN:action = " + action);

        // A null action is ignored, so the string switch below never receives null; a switch on a
        // null string throws.
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.radio.radits.UPDATE_RECENTS":
                mAdapterPager.updateRecents();
                break;
            case "com.radio.radits.UPDATE_FAVORITES":
                mAdapterPager.updateFavorites();
                break;
            default:
                super.processActions(action);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Log.i("ACS", "onBackPressed");
        // When the panel is expanded, back only collapses it; a later press reaches the rating
        // dialog or the exit.
        if (mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // The dialog appears at most once per activity instance and only while the RATE
            // preference is true (default true). Its close callback finishes the activity directly
            // rather than calling the base back handling.
            if (pref.getBoolean(Pref.RATE, true) && showRateDialog) {
                showRateDialog = false;
                new DRate(ctx, new DRate.OnClose() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                }).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void initViews() {
        // The base views are set up first; mTabs and mPager must be found here before setupPager
        // uses them.
        super.initViews();
        mTabs = findViewById(R.id.tabs);
        mPager = findViewById(R.id.pager);
        mAdBannerCont = findViewById(R.id.adBannerCont);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Tints the search icon with the same inverse primary colour as the tab icons.
        menu.findItem(R.id.search).getIcon().setColorFilter(colorPrimaryInverse, PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Page 2 carries the recents icon and is the page openRecents selects, so the clean action
        // shows only there. onPageSelected invalidates the menu, so this check runs again on every
        // page change.
        if (mPager.getCurrentItem() == 2) {
            menu.findItem(R.id.clean).setVisible(true);
        } else {
            menu.findItem(R.id.clean).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupPager() {
        mPager.setAdapter(mAdapterPager);
        mTabs.setupWithViewPager(mPager);

        // The first tab starts at full alpha 255 and the others are dimmed to 100; the listener
        // below keeps the selected tab at 255. getTabAt returns null for a missing position, so
        // the adapter must provide at least five pages.
        setupTab(0, R.drawable.ic_stations, 255);
        setupTab(1, R.drawable.ic_favorites, 100);
        setupTab(2, R.drawable.ic_recents, 100);
        setupTab(3, R.drawable.ic_media, 100);
        setupTab(4, R.drawable.ic_menu, 100);

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(255);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(100);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(255);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the page index so the next start opens the same tab through pref.getTab
                // below.
                pref.setTab(position);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The saved tab is restored only after the listeners are attached.
        mPager.setCurrentItem(pref.getTab());
    }

    private void setupTab(int position, @DrawableRes int id, int alpha) {
        Drawable d = ContextCompat.getDrawable(this, id);
        d.setAlpha(alpha);
        d.setColorFilter(colorPrimaryInverse, PorterDuff.Mode.SRC_ATOP);
        mTabs.getTabAt(position).setIcon(d);
    }

    /**
     * Each open method smooth-scrolls to a fixed page index that matches the icons set in
     * setupPager: 0, 1, 2 and 4.
     */
    public void openLocales() {
        mPager.setCurrentItem(0, true);
    }

    public void openFavorites() {
        mPager.setCurrentItem(1, true);
    }

    public void openRecents() {
        mPager.setCurrentItem(2, true);
    }

    public void openMenu() {mPager.setCurrentItem(4, true);}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through the same panel and rating logic as the
                // hardware back key.
                onBackPressed();
                return true;
            case R.id.search:
                Nav.openSearch(this);
                return true;
            case R.id.car_mode:
                Nav.openCar(this);
                return true;
            case R.id.clean:
                // Recents are cleared and their page refreshed only when the user confirms; a
                // negative answer changes nothing.
                Util.confirm(ctx, R.string.clean_recent_stations, new LBoolean() {
                    @Override
                    public void onBoolean(boolean b) {
                        if (b) {
                            data.cleanRecents();
                            mAdapterPager.updateRecents();
                        }
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

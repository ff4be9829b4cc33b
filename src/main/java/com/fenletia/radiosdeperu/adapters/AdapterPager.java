/*
 * Serves the five main tabs of a ViewPager in a fixed order: home, favorites, recents, videos and
 * menu, each fragment created once in the constructor. getItem hands out those instances.
 * updateFavorites and updateRecents ask the favorites and recents fragments to refresh through
 * references that instantiateItem keeps current.
 */
package com.fenletia.radiosdeperu.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenletia.radiosdeperu.fragments.FragmentFavorites;
import com.fenletia.radiosdeperu.fragments.FragmentHome;
import com.fenletia.radiosdeperu.fragments.FragmentMenu;
import com.fenletia.radiosdeperu.fragments.FragmentRecents;
import com.fenletia.radiosdeperu.fragments.FragmentVideos;

import java.util.ArrayList;
import java.util.List;

public class AdapterPager extends FragmentPagerAdapter {

    /**
     * Its order defines the tab positions: favorites is position 1 and recents position 2.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentFavorites mFavorites;
    private FragmentRecents mRecents;

    public AdapterPager(FragmentManager fm) {
        super(fm);

        mFavorites = new FragmentFavorites();
        mRecents = new FragmentRecents();

        mFragments.add(new FragmentHome());
        mFragments.add(mFavorites);
        mFragments.add(mRecents);
        mFragments.add(new FragmentVideos());
        mFragments.add(new FragmentMenu());

}

    /**
     * Forwards to whichever favorites fragment instantiateItem saw last, or to the one made in the
     * constructor before then.
     */
    public void updateFavorites() {
        mFavorites.update();
    }

    public void updateRecents() {
        mRecents.update();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions the fragment manager has no fragment for yet.
        return mFragments.get(position);
    }

    /**
     * After the activity is recreated, the fragment manager hands back the tabs it restored instead
     * of calling getItem; those are the ones the update methods must reach.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof FragmentFavorites) mFavorites = (FragmentFavorites) item;
        if (item instanceof FragmentRecents) mRecents = (FragmentRecents) item;
        return item;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

}

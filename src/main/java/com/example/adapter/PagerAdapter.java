/*
 * Supplies a tab pager with fragments: positions 0, 1 and 2 build a new PhotosFragment,
 * AlbumFragment and PrivateFragment. Titles come from the constructor's array by index, and the
 * tab count is whatever number the constructor received.
 */
package com.example.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.fragment.AlbumFragment;
import com.example.fragment.PhotosFragment;
import com.example.fragment.PrivateFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] Titles;
    int NumbOfTabs;

    /**
     * numOfTabs must be at most 3 and titles must hold at least numOfTabs entries, or getItem returns null or
     * getPageTitle goes out of bounds.
     */
    public PagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int numOfTabs) {
        super(fragmentManager);
        this.Titles = titles;
        this.NumbOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it needs a fragment for a position, so
        // each call builds a fresh instance rather than reusing one.
        if (position == 0) {

            return new PhotosFragment();
        } else if (position == 1) {

            return new AlbumFragment();
        } else if (position != 2) {
            return null;
        } else {
            return new PrivateFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.Titles[position];
    }

    @Override
    public int getCount() {
        return this.NumbOfTabs;
    }
}

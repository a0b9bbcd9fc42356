package com.example.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.fragment.AlbumFragment;
import com.example.fragment.PhotosFragment;
import com.example.fragment.PrivateFragment;

/**
 * Supplies the three tab fragments; a new instance is built whenever the pager asks for one.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] Titles;
    int NumbOfTabs;

    /**
     * i must be at most 3 and titles must hold at least i entries, or getItem returns null or
     * getPageTitle goes out of bounds.
     */
    public PagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int i) {
        super(fragmentManager);
        this.Titles = titles;
        this.NumbOfTabs = i;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {

            return new PhotosFragment();
        } else if (i == 1) {

            return new AlbumFragment();
        } else if (i != 2) {
            return null;
        } else {
            return new PrivateFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.Titles[i];
    }

    @Override
    public int getCount() {
        return this.NumbOfTabs;
    }
}

/*
 * Hosts a three-page ViewPager with tabs, where page 0 is a PhotosFragment and page 1 an
 * AlbumFragment, and passes menu actions from the activity on to those pages. init sets the pager
 * field after onCreateView inflates the layout, so every method that passes an action on needs the
 * view to exist first. Page changes also act on shared flags in Utills and PhotosFragment. They
 * mark the private page for a refresh, end an open photo selection, and reload the photo and album
 * pages when a photo refresh is pending.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.adapter.PagerAdapter;
import com.example.utils.Constant;
import com.example.utils.Utills;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class FotoFragment extends Fragment implements ScreenShotable {
    public ViewPager pager;
    PagerAdapter vadapter;
    public TabLayout tabs;
    CharSequence Titles[] = {"PHOTOS","ALBUM","PRIVATE" };
    int Numboftabs = 3;
    public View view;
    Activity activity;
    public AdView adView;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before init runs, because init looks up the pager and tabs inside
        // it.
        view = inflater.inflate(R.layout.fragment_foto,container,false);
        setHasOptionsMenu(true);
        init();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity=(Activity)context;
    }

    public void init(){
        Log.e("@@@@","===init call====> ");
        Constant.setUpLanguage(getActivity());
        /*Its initialize the pager and tabs */
        pager=view.findViewById(R.id.pager);
        /*SetUp the tabs and its content*/
        vadapter=new PagerAdapter(getChildFragmentManager(),getResources().getStringArray(R.array.tabarray),Numboftabs);
        pager.setAdapter(vadapter);
        // With a limit of 3 and only 3 pages, all pages stay within the limit of whichever page is
        // current, so none is torn down while swiping.
        pager.setOffscreenPageLimit(3);
        tabs=view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Any page change marks the private page stale. PrivateFragment reads and clears
                // this flag when it becomes visible, and then rebuilds its lock screen.
                Utills.isRefreshPrivate = true;
                // Changing page while photos are in selection mode ends the selection: the
                // activity refreshes, the flag is cleared and page 0 reloads.
                if (PhotosFragment.enableSelectionMode) {
                    ((MainActivity) getActivity()).refreshAfterDelete();
                    PhotosFragment.enableSelectionMode = false;
                    ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reload();
                }
                // This is a one-shot flag: it is cleared before the reloads, so the next page
                // change does not repeat them.
                if (Utills.isRefreshPhots) {
                    Utills.isRefreshPhots = false;
                    ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reload();
                    ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reload();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



    }

    public void refreshPhotoFragment() {
        // Looks the pager up again from view, so this method needs onCreateView to have run but
        // does not rely on the pager field.
        pager=view.findViewById(R.id.pager);
        Log.e("TAG", "refreshPhotoFragment: FotoFragment ");
        ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reload();
        ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reload();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("TAG", "setUserVisibleHint:>>>Photofragment "+isVisibleToUser+" >>> "+isResumed()+" >>> "+Utills.isRefreshPhots);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public void takeScreenShot() {

    }

    public void refreshSelectall() {
        // Select-all, share, delete and add-album act only while the photos page (index 0) is
        // showing. On any other page these calls do nothing.
        if(pager.getCurrentItem()==0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).selectAll();
        }
    }
    /**
     * Hiding runs whatever page is current, and the album page is then reloaded so it shows the
     * change.
     */
    public void refreshHide() {
        ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).hidePhoto();
        ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reload();
    }
    public void refreshShare() {
        if(pager.getCurrentItem()==0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).SharePhoto();
        }
    }

    public void refreshDelete() {
        if(pager.getCurrentItem()==0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).deletePhoto();
         }
    }

    /**
     * After a delete, only the album page is reloaded here.
     */
    public void refreshafterDelete() { ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reload(); }

    public void refreshAlbum() {
        if(pager.getCurrentItem()==0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).addAlbum();
        }
    }

    /**
     * Reloads only the photos page, leaving the album page as it is.
     */
    public void PhotoAfterDelete() {
        ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reload();
        Log.e("TAG", "PhotoAfterDelete:===> ");
    }

}

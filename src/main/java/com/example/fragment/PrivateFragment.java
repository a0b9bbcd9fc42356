/*
 * Shows the private tab as a container holding PinLockFragment when a security question and PIN
 * are saved, or PinInstructionFragment otherwise. Children switch screens through a
 * FragmentChangeInterface callback keyed by "Pinlock" or "HideList", which this fragment hands to
 * each PinLockFragment and HidePhotoFragment it creates. When the tab becomes visible, it rebuilds
 * the lock screen if Utills.isRefreshPrivate is set. It also recreates the hidden list if
 * Utills.isHidePhots is set and that list is showing.
 */
package com.example.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.example.utils.FragmentChangeInterface;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.R;

public class PrivateFragment extends Fragment {
    protected View rootView;
    protected FrameLayout container;
    FragmentChangeInterface fragmentChangeInterface;
    HidePhotoFragment hidePhotoFragment = null;
    /**
     * Static, so the last requested tag is shared across instances; here it is only read for
     * logging.
     */
    private static String tag = "Pinlock";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_privatefragment,
                container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHasOptionsMenu(true);
        // The callback must exist before initView runs, because initView passes it to the first
        // PinLockFragment.
        intializeInterface();
        Log.e("TAG", "onCreateView:===> ");
        intializeInterface();
        initView(view);
        return view;
    }

    public void intializeInterface() {
        // Tags match case-insensitively and unknown tags are ignored. Each switch builds a new
        // child and passes this same callback on, so that child can ask for the next switch.
        fragmentChangeInterface = new FragmentChangeInterface() {
            @Override
            public void FragmentChangeListner(String FragmentTag) {
                Log.e("TAG", "FragmentChangeListner: " + FragmentTag);
                tag = FragmentTag;
                if (FragmentTag.equalsIgnoreCase("Pinlock")) {
                    PinLockFragment pinLockFragment = new PinLockFragment();
                    pinLockFragment.SaveInterfaceObject(fragmentChangeInterface);
                    getChildFragmentManager().beginTransaction().replace(R.id.container, pinLockFragment).commit();
                } else if (FragmentTag.equalsIgnoreCase("HideList")) {
                    hidePhotoFragment = new HidePhotoFragment();
                    hidePhotoFragment.SaveInterfaceObject(fragmentChangeInterface);
                    getChildFragmentManager().beginTransaction().replace(R.id.container, hidePhotoFragment).commit();
                }
            }
        };
    }

    private void initView(View view) {
        container = view.findViewById(R.id.container);
        boolean issec = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);
        String pin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");

        if (issec == true && pin != null) {
            PinLockFragment pinLockFragment = new PinLockFragment();
            pinLockFragment.SaveInterfaceObject(fragmentChangeInterface);
            getChildFragmentManager().beginTransaction().replace(R.id.container, pinLockFragment).commit();
        } else {
            PinInstructionFragment instructionFragment = new PinInstructionFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.container, instructionFragment).commit();
        }

    }

    /**
     * findItem returns null for an id the menu lacks, so the host menu must contain all eight ids.
     * This tab hides the photo actions and leaves settings and add-folder visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.menu_setting).setVisible(true);
        menu.findItem(R.id.action_add_folder).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("TAG", "setUserVisibleHint: " + isVisibleToUser + " >>> " + isResumed() + " >>> " + Utills.isRefreshPrivate);
        // The refresh runs only when the tab is visible and already resumed. FotoFragment sets
        // isRefreshPrivate on each page change, and it is cleared here so the lock is rebuilt once
        // per return.
        if (isVisibleToUser && isResumed() && Utills.isRefreshPrivate) {
            Utills.isRefreshPrivate = false;
            boolean issec = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);
            String pin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");

            if (issec == true && pin != null) {
                PinLockFragment pinLockFragment = new PinLockFragment();
                pinLockFragment.SaveInterfaceObject(fragmentChangeInterface);
                // commitNow applies the swap at once, so the lock replaces any visible hidden list
                // before the page appears. The instruction branch uses commit instead.
                getChildFragmentManager().beginTransaction().replace(R.id.container, pinLockFragment).commitNow();
            } else {
                PinInstructionFragment instructionFragment = new PinInstructionFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.container, instructionFragment).commit();
            }

        }
        // isAdded guards getChildFragmentManager, which throws IllegalStateException when the
        // fragment is not attached.
        if (Utills.isHidePhots && isAdded()) {
           Log.d("TAG", "setUserVisibleHint: "+tag);
            try {
                // An empty container yields null, and a PinLockFragment or instruction screen
                // throws ClassCastException, which is caught below. Only a HidePhotoFragment that
                // is showing passes the instanceof check.
                HidePhotoFragment hidePhotoFragment1 = (HidePhotoFragment) getChildFragmentManager().findFragmentById(R.id.container);
                if (hidePhotoFragment1 instanceof HidePhotoFragment) {
                    // The flag is cleared only when the list is replaced, so a pending hide still
                    // refreshes the list on a later visit once the list is showing.
                    Utills.isHidePhots = false;
                    hidePhotoFragment = new HidePhotoFragment();
                    hidePhotoFragment.SaveInterfaceObject(fragmentChangeInterface);
                    getChildFragmentManager().beginTransaction().replace(R.id.container, hidePhotoFragment).commit();
                }
            } catch (ClassCastException e) {
            }
        }
    }

}

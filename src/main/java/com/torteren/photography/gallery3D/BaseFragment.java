/*
 * Empty androidx Fragment subclass that adds nothing to its parent.
 */
package com.torteren.photography.gallery3D;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}

package com.example.utils;

/**
 * Asks the host to show the fragment named by tag.
 */
public interface FragmentChangeInterface {
    void FragmentChangeListner(String tag);
}

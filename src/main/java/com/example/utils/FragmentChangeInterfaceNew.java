package com.example.utils;

/**
 * Kept by the fragments that take it; it has no members.
 */
public interface FragmentChangeInterfaceNew {
}

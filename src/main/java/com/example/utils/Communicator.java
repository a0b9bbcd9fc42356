package com.example.utils;

/**
 * Lets a fragment tell its host activity that something changed.
 */
public interface Communicator {
    void event();
}

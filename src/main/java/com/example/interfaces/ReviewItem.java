/*
 * Callback interface that hands the clicked item's image path to its listener.
 */
package com.example.interfaces;

public interface ReviewItem {
    void onItemClick(String imagepath);
}

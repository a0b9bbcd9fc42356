/*
 * Stand-in for the side-menu library's ScreenShotable interface (the library is not served): a
 * screen that can hand over a bitmap of itself for the menu's reveal animation.
 */
package yalantis.com.sidemenu.interfaces;

import android.graphics.Bitmap;

public interface ScreenShotable {
    void takeScreenShot();

    Bitmap getBitmap();
}

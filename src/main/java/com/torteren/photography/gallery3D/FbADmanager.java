/*
 * Lazily creates one shared FbADmanager on the first getInstance call; it holds no other state.
 */
package com.torteren.photography.gallery3D;

public class FbADmanager {

    private static FbADmanager singleton = null;


    public FbADmanager() {
    }

    public static FbADmanager getInstance() {
        if (singleton == null)
            singleton = new FbADmanager();

        return singleton;
    }

}

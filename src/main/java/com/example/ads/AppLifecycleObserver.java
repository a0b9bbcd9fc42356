/*
 * Ties app-open ads to the process lifecycle: on start it creates an AppOpenManager and calls
 * onStart, and on stop it creates another and calls fetchAd. No manager is kept between events, so
 * each call works on a new instance.
 */
package com.example.ads;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.example.utils.ApplicationOwnGallery;

public class AppLifecycleObserver implements LifecycleObserver {
    ApplicationOwnGallery context;
    public AppLifecycleObserver(ApplicationOwnGallery context) {
        this.context = context;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground(){
        Log.e("TAG", "onEnterForeground:ON_START ");
        new AppOpenManager(context).onStart();

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground(){
        new AppOpenManager(context).fetchAd();
        Log.e("TAG", "onEnterForeground:ON_STOP ");
    }
}

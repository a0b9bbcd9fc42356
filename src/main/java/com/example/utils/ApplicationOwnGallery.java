package com.example.utils;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.ads.AppLifecycleObserver;

/**
 * The application: follows the app's foreground and background through AppLifecycleObserver.
 */
public class ApplicationOwnGallery extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
    }
}

/*
 * Splash screen that waits for an ad and then moves on. onCreate waits 500 ms and calls
 * showInterMain. showInterMain posts a one-second fallback and starts a thread that waits on
 * LoadAds' static flags. Once the ad is loaded or has failed, the thread shows the splash ad on
 * the UI thread and navigates when it closes or errors. onNavigateToNext sends the user to
 * MainActivity if a language has been saved, and to LanguageActivity if not.
 */
package com.torteren.photography.gallery3D;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ads.AdEventListener;
import com.example.ads.LoadAds;
import com.example.utils.Constant;

public class LoadingAds extends AppCompatActivity {

    LoadAds loadAds;
    boolean isOnCurrentActivity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_ads);

        loadAds = LoadAds.getInstance(this);


        // In onCreate this is the main looper, so the delayed call runs on the UI thread.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(() -> {
            showInterMain();
        }, 500);
    }


    private void showInterMain() {
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Fires about 1.5 s after onCreate (500 + 1000 ms). It navigates only if
                        // the AdMob flag is still false and the activity is neither finishing nor
                        // destroyed.
                        if (!LoadAds.isLoadAdMob && !LoadingAds.this.isFinishing() && !LoadingAds.this.isDestroyed()) {
                            onNavigateToNext();
                        }
                    }
                },
                1000);
        new Thread(() -> {
            // Repeats until LoadAds sets either isLoadAdMob or isAdLoadFailed.
            while (!LoadAds.isLoadAdMob && !LoadAds.isAdLoadFailed) {
                Log.e("adIsLoading", " : true");
            }
            // Moves the ad display back onto the main thread from the polling thread; once the
            // fallback has moved on and finished the splash, the ad is neither shown nor followed.
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                Log.e("adIsLoading 12345", " : true");
                loadAds.showFullAdSplash(1, LoadingAds.this, new AdEventListener() {
                    @Override
                    public void onAdLoaded(Object object) {
                    }

                    @Override
                    public void onAdClosed() {
                        onNavigateToNext();
                    }

                    @Override
                    public void onLoadError(String err) {
                        onNavigateToNext();
                    }
                });
            });
        }).start();
    }

    void onNavigateToNext() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.PREF_TAG, MODE_PRIVATE);
        // True when a stored language exists, meaning any value other than "none" compared
        // case-insensitively. An absent key yields "none" and so gives false.
        boolean languageSaved = !sharedPreferences.getString(Constant.PREF_LANG_TAG, "none").equalsIgnoreCase("none");

        if (languageSaved) {
            // CLEAR_TOP plus finish keeps the splash screen out of the back stack.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            startActivity(new Intent(this, LanguageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}

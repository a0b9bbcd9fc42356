/*
 * Language picker. The radio group starts on English. Each change applies the locale through
 * Constant.setAppLocale and records its code in lang. The Done menu item saves lang under
 * Constant.PREF_LANG_TAG and opens MainActivity. LoadingAds reads that same preference to choose
 * between this screen and MainActivity, so saving it is what sends later launches straight to
 * MainActivity. A native ad is loaded into a frame on the screen.
 */
package com.torteren.photography.gallery3D;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.ads.AdEventListener;
import com.example.ads.LoadAds;
import com.example.utils.Constant;
import com.google.android.gms.ads.nativead.NativeAd;

public class LanguageActivity extends AppCompatActivity {
    private RadioButton radioButton_eng;
    private RadioGroup radioGroup;
    /**
     * Starts as "en" to match the pre-checked English button, so pressing Done with no change
     * saves "en".
     */
    private String lang = "en";
    private FrameLayout native_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setUpActionBar();

        initviews();

        // The listener is registered after initviews checks English, so that initial check does
        // not call setLanguage.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            setLanguage();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_done) {
            // apply writes in the background, but the in-memory value is updated at once, so the
            // next screen reads the new language.
            SharedPreferences.Editor appEditor = getSharedPreferences(Constant.PREF_TAG, MODE_PRIVATE).edit();
            appEditor.putString(Constant.PREF_LANG_TAG, lang);
            appEditor.apply();

            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the picker from the back stack, so back from MainActivity does not
            // return here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void initviews() {
        radioGroup = findViewById(R.id.radioGroup);
        radioButton_eng = findViewById(R.id.radioBtn_eng);
        radioGroup.check(radioButton_eng.getId());
        native_ad_layout = findViewById(R.id.nativeAd);
        loadNativeAd();
    }

    void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customBarLayout = getLayoutInflater().inflate(R.layout.custom_action_bar, null);

        TextView actionBarTitle = customBarLayout.findViewById(R.id.title_tv);
        actionBarTitle.setText("        " + getResources().getString(R.string.title_lang));

        toolbar.addView(customBarLayout);
    }

    void loadNativeAd() {
        // The loaded object is cast to NativeAd and placed in native_ad_layout. Close and error
        // callbacks do nothing, so the frame stays as laid out.
        LoadAds.getInstance(LanguageActivity.this).LoadNativeLangAd(LanguageActivity.this, Constant.NATIVE_AD_ID, new AdEventListener() {
            @Override
            public void onAdLoaded(Object nativeObject) {
                LoadAds.getInstance(LanguageActivity.this).populateUnifiedNativeAdView1(LanguageActivity.this,
                        native_ad_layout, (NativeAd) nativeObject, true, false);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onLoadError(String err) {

            }
        });
    }

    void setLanguage() {
        // Each case sets the locale and lang together, so the saved code always matches the
        // applied locale. An id matching no case leaves both unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioBtn_eng:
                Constant.setAppLocale(this, "en");
                lang = "en";
                break;
            case R.id.radioBtn_spn:
                Constant.setAppLocale(this, "es");
                lang = "es";
                break;
            case R.id.radioBtn_hnd:
                Constant.setAppLocale(this, "hi");
                lang = "hi";
                break;
            case R.id.radioBtn_kor:
                Constant.setAppLocale(this, "ko");
                lang = "ko";
                break;
            case R.id.radioBtn_vm:
                Constant.setAppLocale(this, "vi");
                lang = "vi";
                break;
            case R.id.radioBtn_pt:
                Constant.setAppLocale(this, "pt");
                lang = "pt";
                break;
        }
    }
}

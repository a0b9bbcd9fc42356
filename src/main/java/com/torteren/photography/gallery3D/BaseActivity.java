/*
 * AppCompat activity base whose only content is two public ad identifier constants.
 */
package com.torteren.photography.gallery3D;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public static final String ADMOB_APP_ID = "";
    public static final String ADMOB_AD_UNIT_ID = "";
}

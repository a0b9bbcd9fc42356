/*
 * Shows a settings screen of three switches and one radio group, each first set from the value
 * stored through Utils and then wired to write every change back through the matching Utils save
 * call under the same key string. Switches store 1 for on and 0 for off, and the radio group
 * stores the chosen interval in seconds. The toolbar's up arrow closes the screen.
 */
package com.torteren.photography.gallery3D;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.utils.Utils;

/**
 * The settings the other screens read: viewer brightness, slideshow interval, videos in albums
 * and Camera album first. Each change is saved at once under the key its readers use.
 */
public class SettingActivity extends AppCompatActivity {

    // Slideshow intervals offered, in seconds, in the order of the radio buttons.
    static final int[] INTERVALS = {2, 3, 5, 10};
    /**
     * Paired with INTERVALS by index, so both arrays must keep the same length and order; index 2,
     * for example, ties rb_interval_5 to 5 seconds.
     */
    static final int[] INTERVAL_IDS = {R.id.rb_interval_2, R.id.rb_interval_3, R.id.rb_interval_5, R.id.rb_interval_10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Switch swBrightness = findViewById(R.id.sw_brightness);
        // Only a stored 1 turns the switch on; any other value leaves it off. The state is set
        // before the listener is attached, so loading the screen writes nothing back.
        swBrightness.setChecked(Utils.getBrightness(this, "param_valid_brightness") == 1);
        swBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.saveBrightness(SettingActivity.this, "param_valid_brightness", isChecked ? 1 : 0);
            }
        });

        Switch swVideo = findViewById(R.id.sw_video_included);
        swVideo.setChecked(Utils.getIncludedVideo(this, "param_valid_video_included") == 1);
        swVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.saveIncludedVideo(SettingActivity.this, "param_valid_video_included", isChecked ? 1 : 0);
            }
        });

        Switch swCamera = findViewById(R.id.sw_camera_first);
        swCamera.setChecked(Utils.getCameraFirst(this, "param_valid_camera_first") == 1);
        swCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.saveCameraFirst(SettingActivity.this, "param_valid_camera_first", isChecked ? 1 : 0);
            }
        });

        RadioGroup rgInterval = findViewById(R.id.rg_interval);
        // If the stored interval is none of the four offered values, the loop checks no button and
        // the group starts with nothing selected.
        int interval = Utils.getSlideshowInterval(this, "param_valid_slideshow_interval");
        for (int i = 0; i < INTERVALS.length; i++) {
            if (INTERVALS[i] == interval) {
                rgInterval.check(INTERVAL_IDS[i]);
            }
        }
        rgInterval.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId not in INTERVAL_IDS saves nothing; a match saves the seconds at the
                // same index, e.g. rb_interval_10 saves 10.
                for (int i = 0; i < INTERVAL_IDS.length; i++) {
                    if (INTERVAL_IDS[i] == checkedId) {
                        Utils.saveSlideshowInterval(SettingActivity.this, "param_valid_slideshow_interval", INTERVALS[i]);
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen rather than opening a parent; returning true reports the up action as
        // handled.
        finish();
        return true;
    }
}

/*
 * Checks that settings changed on the settings screen take effect in the screens that read them.
 * The first test opens settings from the main screen, turns off video albums and turns on camera
 * first, then checks the albums tab order before and after, and that a reopened settings screen
 * shows the stored switches. The second reaches settings and the detail screen from the image
 * viewer's popup menu and checks full brightness and the slower slideshow interval. Helpers build
 * a viewer entry, read the albums tab's names, and fire a popup item through the popup's listener.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.fragment.AlbumFragment;
import com.example.object.AlbumData;
import com.example.object.PhotosData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

/** Each setting changed on the settings screen, and the screen that reads it following. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void albumsTabFollowsVideosAndCameraFirst() throws Exception {
        Device.registerMedia();
        // Times are old 1e9, clip 2e9 and new 3e9 ms, so with default settings albums come out
        // newest first: Beach, Movies, Camera.
        Device.image("DCIM/Camera/old.png", Color.RED, 1_000_000_000L);
        Device.image("Pictures/Beach/new.png", Color.BLUE, 3_000_000_000L);
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        new FileOutputStream(clip).close();
        // The clip is created empty, so its time is set before scan records it.
        clip.setLastModified(2_000_000_000L);
        Device.scan(clip);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
        assertEquals(Arrays.asList("Beach", "Movies", "Camera"), albums(main));

        shadowOf(main).clickMenuItem(R.id.menu_setting);
        Intent opened = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        ((Switch) settings.findViewById(R.id.sw_video_included)).setChecked(false);
        ((Switch) settings.findViewById(R.id.sw_camera_first)).setChecked(true);
        settings.finish();
        // The result is cancelled with no data, so the reload that follows cannot rest on a
        // returned value; settle lets it finish.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        Device.settle();
        // Excluding videos drops Movies, and camera first puts Camera ahead of Beach despite its
        // older date.
        assertEquals(Arrays.asList("Camera", "Beach"), albums(main));

        // Opened again, the screen shows what was saved.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(false, ((Switch) settings.findViewById(R.id.sw_video_included)).isChecked());
        assertEquals(true, ((Switch) settings.findViewById(R.id.sw_camera_first)).isChecked());
    }

    @Test
    public void viewerFollowsBrightnessAndSlideshowInterval() {
        ImageSlidingActivity.setArray(new ArrayList<>(Arrays.asList(
                photo("/sdcard/DCIM/a.jpg"), photo("/sdcard/DCIM/b.jpg"), photo("/sdcard/DCIM/c.jpg"))));
        ActivityController<ImageSlidingActivity> viewer = Robolectric.buildActivity(ImageSlidingActivity.class).setup();
        // A negative screenBrightness means the window follows the system brightness, before the
        // switch is turned on.
        assertTrue(viewer.get().getWindow().getAttributes().screenBrightness < 0);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                popupItem(viewer.get(), R.id.menu_setting)).setup().get();
        // The interval group starts on rb_interval_3 before it is changed to rb_interval_10.
        assertEquals(R.id.rb_interval_3, ((RadioGroup) settings.findViewById(R.id.rg_interval)).getCheckedRadioButtonId());
        ((Switch) settings.findViewById(R.id.sw_brightness)).setChecked(true);
        ((RadioGroup) settings.findViewById(R.id.rg_interval)).check(R.id.rb_interval_10);
        settings.finish();
        // Pause and resume let the viewer reread settings; 1f is a full-brightness override of the
        // window.
        viewer.pause().resume();
        assertEquals(1f, viewer.get().getWindow().getAttributes().screenBrightness, 0f);

        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                popupItem(viewer.get(), R.id.menu_details)).setup().get();
        // The detail screen applies the same brightness setting when it opens.
        assertEquals(1f, detail.getWindow().getAttributes().screenBrightness, 0f);

        // Starting the slideshow opens no screen, so the returned intent is ignored and only the
        // pager is watched.
        popupItem(viewer.get(), R.id.menu_startslideshow);
        ViewPager pager = viewer.get().findViewById(R.id.pager);
        // The first tick shows the current page again; the next one moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // After 19 s the pager is still on page 0 and one more second moves it to page 1, so the
        // move lands at 20 s, the second 10 s tick.
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    static PhotosData photo(String path) {
        // An entry with only a path and album type "0", enough for the viewer to list it.
        PhotosData data = new PhotosData();
        data.setImagepath(path);
        data.setAlbumtype("0");
        return data;
    }

    static List<String> albums(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Collects names from every AlbumFragment under the fragment in content_frame, in the
        // order each holds them.
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (fragment instanceof AlbumFragment) {
                for (AlbumData album : ((AlbumFragment) fragment).albumDatas) {
                    names.add(album.getAlbumname());
                }
            }
        }
        return names;
    }

    /** Picks an item of the viewer's popup menu; returns the screen it opened, if any. */
    static Intent popupItem(Activity viewer, int id) {
        // Tapping lout_setting is expected to show the popup; the item is then fired by calling
        // the popup's listener directly.
        viewer.findViewById(R.id.lout_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        // Returns null when the item started no activity, as with starting the slideshow.
        return shadowOf(viewer).getNextStartedActivity();
    }
}

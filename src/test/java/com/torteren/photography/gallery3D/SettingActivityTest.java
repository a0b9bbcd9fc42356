package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.example.object.PhotosData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Each setting changed on the settings screen, and the screen that reads it following. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void viewerFollowsBrightnessAndSlideshowInterval() {
        ImageSlidingActivity.setArray(new ArrayList<>(Arrays.asList(
                media("Camera", "1", "0"), media("Camera", "2", "0"), media("Camera", "3", "0"))));
        ActivityController<ImageSlidingActivity> viewer = Robolectric.buildActivity(ImageSlidingActivity.class).setup();
        assertTrue(viewer.get().getWindow().getAttributes().screenBrightness < 0);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                popupItem(viewer.get(), R.id.menu_setting)).setup().get();
        assertEquals(R.id.rb_interval_3, ((RadioGroup) settings.findViewById(R.id.rg_interval)).getCheckedRadioButtonId());
        ((Switch) settings.findViewById(R.id.sw_brightness)).setChecked(true);
        ((RadioGroup) settings.findViewById(R.id.rg_interval)).check(R.id.rb_interval_10);
        settings.finish();
        viewer.pause().resume();
        assertEquals(1f, viewer.get().getWindow().getAttributes().screenBrightness, 0f);

        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                popupItem(viewer.get(), R.id.menu_details)).setup().get();
        assertEquals(1f, detail.getWindow().getAttributes().screenBrightness, 0f);

        popupItem(viewer.get(), R.id.menu_startslideshow);
        ViewPager pager = viewer.get().findViewById(R.id.pager);
        // The first tick shows the current page again; the next one moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    static PhotosData media(String album, String created, String albumtype) {
        PhotosData data = new PhotosData();
        data.setImagepath("/sdcard/" + album + "/" + created + (albumtype.equals("0") ? ".jpg" : ".mp4"));
        data.setAlbumname(album);
        data.setAlbumid(album);
        data.setCreateddate(created);
        data.setAlbumtype(albumtype);
        return data;
    }

    /** Picks an item of the viewer's popup menu; returns the screen it opened, if any. */
    static Intent popupItem(Activity viewer, int id) {
        viewer.findViewById(R.id.lout_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return shadowOf(viewer).getNextStartedActivity();
    }
}

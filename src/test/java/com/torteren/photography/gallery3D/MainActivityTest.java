/*
 * Drives the main gallery screen against a device with three camera images of distinct
 * modification times and one empty video, with storage permissions granted and sort value 0 saved
 * before the activity starts. One test checks the photo order under the starting and a chosen
 * sort, and that the side drawer switches between photo and video screens. The other creates an
 * album folder from the menu and checks it appears as a move target for a selected photo. The
 * names helper reads the list a shown fragment holds, searching top-level fragments and their
 * children because the photos sit in a tab.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fragment.AllVideoFragment;
import com.example.fragment.PhotosFragment;
import com.example.object.AlbumData;
import com.example.object.PhotosData;
import com.example.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before each test by startWithMedia.
     */
    MainActivity activity;

    @Before
    public void startWithMedia() throws Exception {
        Device.registerMedia();
        // Times are set so date order (apple 1e9, cat 2e9, beach 3e9 ms) differs from name order
        // (apple, beach, cat).
        Device.image("DCIM/Camera/beach.png", Color.BLUE, 3_000_000_000L);
        Device.image("DCIM/Camera/apple.png", Color.RED, 1_000_000_000L);
        Device.image("DCIM/Camera/cat.png", Color.GREEN, 2_000_000_000L);
        // The video is an empty file; scan puts it in the video table by its .mp4 name without
        // decoding it.
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        new FileOutputStream(clip).close();
        Device.scan(clip);
        // Granted before the activity starts, so its storage reads are permitted from the first
        // query.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sort value 0 is stored before launch so the first order is fixed; the test expects it to
        // list photos by name.
        Utils.saveSortToUserDefaults(Device.app(), "param_valid_sort", 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for background work, answers permission requests and runs started services, so the
        // fragments hold their lists before any assertion.
        Device.settle(activity);
    }

    @Test
    public void photosFollowTheSortOrderAndTheDrawerSwitchesScreens() throws Exception {
        assertEquals(Arrays.asList("apple", "beach", "cat"), names(PhotosFragment.class));

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        ListView orders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the third sort entry; the expected beach, cat, apple is newest modification time
        // first (3e9, 2e9, 1e9 ms).
        orders.performItemClick(null, 2, 2);
        Device.settle();
        assertEquals(Arrays.asList("beach", "cat", "apple"), names(PhotosFragment.class));

        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The second drawer row should be 56 dp tall, converted to pixels with the display
        // density, within 1 px.
        assertEquals(56 * activity.getResources().getDisplayMetrics().density, drawer.getChildAt(1).getHeight(), 1);
        // Row 1 opens the video screen and row 0 returns to photos; the settle after each lets the
        // new fragment load its list.
        drawer.performItemClick(null, 1, 1);
        Device.settle();
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("clip"), names(AllVideoFragment.class));

        drawer.performItemClick(null, 0, 0);
        Device.settle();
        // Back on photos, the order chosen in the sort dialog still holds instead of returning to
        // name order.
        assertEquals(Arrays.asList("beach", "cat", "apple"), names(PhotosFragment.class));
    }

    @Test
    public void addFolderMakesAMoveTarget() throws Exception {
        // Saving the dialog is expected to create the folder under PhotoGallery/Pictures in
        // external storage.
        shadowOf(activity).clickMenuItem(R.id.action_add_folder);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PhotoGallery/Pictures/Trips").isDirectory());

        RecyclerView grid = activity.findViewById(R.id.grid);
        // Waits until the grid has bound at least one item, so there is a child to long-click.
        Device.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performLongClick();
        // The long click starts selection, and the title counts selected items over all three
        // photos.
        assertEquals("1/3", activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(R.id.menu_album);
        ListAdapter targets = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum)).getAdapter();
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < targets.getCount(); i++) {
            albums.add(((AlbumData) targets.getItem(i)).getAlbumname());
        }
        // The move dialog lists both media folders and the new, still empty Trips folder, in that
        // order.
        assertEquals(Arrays.asList("Camera", "Movies", "Trips"), albums);
    }

    /** The names the shown fragment of that type (a screen, or a tab of the photo tabs) lists, in order. */
    private List<String> names(Class<? extends Fragment> type) {
        // Top-level fragments first, then each one's children, since the photo list sits in a tab
        // under a screen fragment.
        List<Fragment> shown = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            shown.addAll(screen.getChildFragmentManager().getFragments());
        }
        for (Fragment fragment : shown) {
            // isAdded skips instances the manager still lists but that are detached, so only the
            // shown one's list is read.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                // Only PhotosFragment and AllVideoFragment are handled; any other type would fail
                // this cast.
                List<PhotosData> list = fragment instanceof PhotosFragment
                        ? ((PhotosFragment) fragment).imagesPaths : ((AllVideoFragment) fragment).imagesPaths;
                List<String> names = new ArrayList<>();
                for (PhotosData data : list) {
                    names.add(data.getImageName());
                }
                return names;
            }
        }
        // Fails with the type name rather than returning an empty list, so a missing screen is not
        // mistaken for an empty one.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}

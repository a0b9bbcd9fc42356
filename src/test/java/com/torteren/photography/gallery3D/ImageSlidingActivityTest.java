/*
 * Drives ImageSlidingActivity, the full-screen viewer, as the app opens it. Each test starts
 * MainActivity on the Photos tab, taps a grid cell, and builds the viewer from the intent that the
 * tap started. Actions go through the settings popup menu, the album dialogs for move and copy,
 * and confirmation dialogs. Each result is checked on disk, in MediaStore and in the stored image
 * list that stored reads. The main looper is idled after each step, and passSeconds advances its
 * clock to drive the slideshow timer.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.object.AlbumData;
import com.example.object.PhotosData;
import com.example.utils.PrefUtils;
import com.example.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSlidingActivityTest {
    private File ext;
    private File a, b, trip;
    /**
     * The screen the viewer is opened from; tests that need a rescan replace it with a new
     * instance.
     */
    private MainActivity main;

    @Before
    public void startOnThePhotosTab() throws Exception {
        Device.registerMedia();
        ext = Environment.getExternalStorageDirectory();
        // The third argument becomes each file's last-modified time, as the rename test checks for
        // b; the times rise from a to b to trip.
        a = Device.image("DCIM/Camera/a.png", Color.RED, 1_000_000_000L);
        b = Device.image("DCIM/Camera/b.png", Color.GREEN, 2_000_000_000L);
        trip = Device.image("Pictures/Trips/t.png", Color.BLUE, 3_000_000_000L);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sort setting 0 gives the order a, b, t on the Photos tab, which the positions used below
        // rely on.
        Utils.saveSortToUserDefaults(Device.app(), "param_valid_sort", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
    }

    @Test
    public void viewerActionsReachDiskMediaStoreAndLists() throws Exception {
        ImageSlidingActivity viewer = open(0);
        assertEquals("a.png", title(viewer));
        pager(viewer).setCurrentItem(1);
        assertEquals("b.png", title(viewer));

        // rotate, leave, open the app again (a new scan): the angle is kept
        viewer.findViewById(R.id.lout_rotate).performClick();
        // Closing hands the viewer's result back to main. A new MainActivity then stands for
        // reopening the app with a fresh scan, and the rotation must come back as 90.
        close(viewer);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
        viewer = open(1);
        assertEquals(90, ImageSlidingActivity.imagelist.get(1).getRotate());
        viewer.findViewById(R.id.lout_rotate).performClick();
        // A second turn adds another 90 and writes 180 into the stored list at once.
        assertEquals(180, stored(b).getRotate());

        menu(viewer, R.id.menu_details);
        Intent details = shadowOf(viewer).getNextStartedActivity();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, details).setup().get();
        assertEquals("Title: b.png", text(detail, R.id.tvTitle));
        assertEquals("Orientation: 180", text(detail, R.id.tvOrientation));
        // The details screen gets the current path and rotation; the test images are 40 by 30.
        assertEquals("Resolution: 40 x 30", text(detail, R.id.tvResolution));

        // edit, crop and set-as go to other apps with the file
        menu(viewer, R.id.menu_edit);
        // Edit and set-as are wrapped in a chooser, so chosen unwraps the inner intent, while crop
        // is started directly with the file's URI.
        assertEquals(Intent.ACTION_EDIT, chosen(viewer).getAction());
        menu(viewer, R.id.menu_crop);
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().toString().endsWith("/DCIM/Camera/b.png"));
        menu(viewer, R.id.menu_setwallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(viewer).getAction());

        // slideshow from the first page: it shows it, moves on each interval, stops when told
        pager(viewer).setCurrentItem(0);
        menu(viewer, R.id.menu_startslideshow);
        passSeconds(6);
        // Starting the slideshow moves one page on within six seconds. Choosing the item again
        // stops it, so six more seconds leave the pager on page 1.
        assertEquals(1, pager(viewer).getCurrentItem());
        menu(viewer, R.id.menu_startslideshow);
        passSeconds(6);
        assertEquals(1, pager(viewer).getCurrentItem());

        menu(viewer, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etPhotoName)).setText("c");
        // Renaming keeps the extension and the folder, moves the MediaStore row to the new path,
        // and carries the 180 rotation to the renamed entry.
        rename.findViewById(R.id.tvSave).performClick();
        File c = new File(b.getParent(), "c.png");
        assertTrue(c.exists() && !b.exists() && inMediaStore(c) && !inMediaStore(b));
        assertEquals(180, stored(c).getRotate());

        menu(viewer, R.id.menu_copy);
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        File copied = new File(trip.getParent(), "c.png");
        assertTrue(copied.exists() && c.exists() && inMediaStore(copied));
        // A copy carries the rotation with it and leaves the source where it is.
        assertEquals(180, stored(copied).getRotate());

        // move into an album made in the dialog
        viewer.findViewById(R.id.lout_move).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        move.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Holiday");
        add.findViewById(R.id.tvSave).performClick();
        // Saving the new album selects it in the move dialog, so OK is pressed without picking a
        // row.
        pickAlbum(move, null);
        File moved = new File(ext, "PhotoGallery/Pictures/Holiday/c.png");
        assertTrue(moved.exists() && !c.exists() && inMediaStore(moved) && !inMediaStore(c));
        assertEquals(180, stored(moved).getRotate());
        // The moved photo leaves the pager, so two pages remain and the one shown is trip.
        assertEquals(2, pager(viewer).getAdapter().getCount());

        viewer.findViewById(R.id.lout_delete).performClick();
        confirm();
        assertTrue(!trip.exists() && !inMediaStore(trip) && stored(trip) == null);
        // Deleting the shown photo removes its file, its row and its stored entry, and the viewer
        // moves on to a.png.
        assertEquals("a.png", title(viewer));
    }

    @Test
    public void renameMoveAndCopyKeepAFileTheTargetNameHolds() throws Exception {
        // Trips already holds an a.png with its own file time, so moving or copying a.png there
        // would collide.
        File other = Device.image("Pictures/Trips/a.png", Color.BLACK, 5_000_000_000L);
        ImageSlidingActivity viewer = open(0);
        menu(viewer, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etPhotoName)).setText("b");
        rename.findViewById(R.id.tvSave).performClick();
        // b.png already sits beside a.png, so renaming a to b fails with a toast instead of
        // replacing b.
        assertEquals("Failed to rename file", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.lout_move).performClick();
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        assertEquals("Photo/Video already exists to Trips", ShadowToast.getTextOfLatestToast());
        menu(viewer, R.id.menu_copy);
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        assertEquals("Photo/Video already exists to Trips", ShadowToast.getTextOfLatestToast());

        // Nothing was overwritten: a keeps its row, both b and the Trips a.png keep their original
        // file times, and all three pages remain.
        assertTrue(a.exists() && inMediaStore(a) && b.lastModified() == 2_000_000_000L);
        assertEquals(5_000_000_000L, other.lastModified());
        assertEquals(3, pager(viewer).getAdapter().getCount());
    }

    @Test
    public void slideshowEndsOnTheLastPageAndMenuFollowsThePageShown() throws Exception {
        ImageSlidingActivity viewer = open(2);
        menu(viewer, R.id.menu_startslideshow);
        // Started on the last page, the slideshow ends there, so going back to page 0 and waiting
        // nine seconds leaves the pager on page 0.
        passSeconds(3);
        pager(viewer).setCurrentItem(0);
        passSeconds(9);
        assertEquals(0, pager(viewer).getCurrentItem());

        // with the launch page deleted, the menu opens for the page shown
        pager(viewer).setCurrentItem(2);
        viewer.findViewById(R.id.lout_delete).performClick();
        // Page 2 was the launch page; after it is deleted the pager shows b.png, and details must
        // follow the page shown rather than the position the viewer opened with.
        confirm();
        menu(viewer, R.id.menu_details);
        assertTrue(shadowOf(viewer).getNextStartedActivity().getStringExtra("imagepath").endsWith("b.png"));
    }

    @Test
    public void detailsShowTheYearThePhotoWasTakenInNewestFirst() throws Exception {
        // Sort setting 2 takes effect through a fresh MainActivity and puts the newest photo,
        // t.png, at position 0.
        Utils.saveSortToUserDefaults(Device.app(), "param_valid_sort", 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
        ImageSlidingActivity viewer = open(0);
        menu(viewer, R.id.menu_details);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        String created = text(detail, R.id.tvCreated); // trip.png, taken at 3_000_000_000 ms
        // The created text comes from t.png's own file time, with the year between spaces.
        assertTrue(created, created.contains(" 1970 "));
    }

    /** Taps the photo on the Photos tab; the viewer opens with what the tap started. */
    private ImageSlidingActivity open(int position) throws Exception {
        RecyclerView grid = main.findViewById(R.id.grid);
        grid.getChildAt(position).performClick();
        // The tap starts the viewer for a result with request code 49, and the viewer is built
        // from that same intent, so it gets exactly the extras the app passes.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(49, started.requestCode);
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, started.intent).setup().get();
        idle();
        return viewer;
    }

    private void close(ImageSlidingActivity viewer) throws Exception {
        viewer.findViewById(R.id.lout_back).performClick();
        assertTrue(viewer.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own, so the viewer's
        // result code is passed back to main here.
        shadowOf(main).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
        Device.settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void menu(ImageSlidingActivity viewer, int id) {
        viewer.findViewById(R.id.lout_setting).performClick();
        // The settings button opens the popup, and its item is fired by id; idling then runs
        // whatever the item posted.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    // name null: keep the album the dialog already points at
    private static void pickAlbum(Dialog dialog, String name) {
        ListView albums = dialog.findViewById(R.id.listAlbum);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            // With a null name this equals check never matches, so no row is clicked and the
            // earlier selection stays.
            if (((AlbumData) albums.getAdapter().getItem(i)).getAlbumname().equals(name)) {
                albums.performItemClick(null, i, i);
            }
        }
        // OK confirms the album that is selected.
        dialog.findViewById(R.id.tvOkay).performClick();
        idle();
    }

    private static Intent chosen(Activity activity) {
        // Edit and set-as start a chooser, and the intent wrapped inside it holds the real action.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String title(Activity activity) {
        return text(activity, R.id.tvPhotoName);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static PhotosData stored(File f) {
        List<PhotosData> list = new Gson().fromJson(PrefUtils.getImageList(Device.app()),
                new TypeToken<List<PhotosData>>() {
                }.getType());
        PhotosData probe = new PhotosData();
        probe.setImagepath(f.getPath());
        // Finds the stored entry equal to a probe that carries only the path, or returns null when
        // none matches.
        return list.contains(probe) ? list.get(list.indexOf(probe)) : null;
    }

    private static boolean inMediaStore(File f) {
        try (Cursor c = Device.app().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{f.getPath()}, null)) {
            // Exactly one image row for the path counts as present.
            return c.getCount() == 1;
        }
    }

    private static void passSeconds(int seconds) {
        // Moving the main looper's clock forward runs the slideshow steps that fall due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCropOrMoveThatCannotWriteKeepsThePhotoAndTheViewer() throws Exception {
        // a name so long that the cropped copy's name (name_<ms>.png) cannot be made
        File longName = Device.image("DCIM/Camera/" + "z".repeat(240) + ".png", Color.WHITE, 4_000_000_000L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
        // With sort 0 and the rising file times, the long-named photo is the fourth, at position
        // 3.
        ImageSlidingActivity viewer = open(3);
        menu(viewer, R.id.menu_crop);
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        Bitmap cropped = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        // The crop result carries a bitmap as "data". Because the new file cannot be written, the
        // viewer stays open on the same photo and the folder still holds only a.png, b.png and the
        // long-named file.
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        idle();
        assertFalse(viewer.isFinishing());
        assertEquals(longName.getName(), title(viewer));
        assertEquals(3, longName.getParentFile().list().length);

        // the Trips folder is removed by another app; the albums list it until the next scan
        trip.delete();
        trip.getParentFile().delete();
        pager(viewer).setCurrentItem(0);
        viewer.findViewById(R.id.lout_move).performClick();
        // Albums come from the last scan, so Trips is still offered. The move fails, and a.png
        // stays on disk, in MediaStore and in the stored list, with all four pages left.
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        assertTrue(a.exists() && inMediaStore(a) && stored(a) != null);
        assertEquals(4, pager(viewer).getAdapter().getCount());
        assertEquals("a.png", title(viewer));
    }
}

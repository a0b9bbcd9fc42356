/*
 * Exercises the album screen, AlbumPhotoListActivity, against a Robolectric device. Each test
 * makes image files, runs ScanFolderService so that the stored image and video lists hold them,
 * and then opens the screen the way the album list does. Actions go through menu clicks and
 * dialogs. Each result is checked in three places: the files on disk, the MediaStore rows for
 * their paths, and the JSON lists kept by PrefUtils. The statics ImageSlidingActivity.imagelist
 * and AlbumPhotoListActivity.photosDatas1 carry state between the screen and the test, so open
 * must fill photosDatas1 before the activity is built.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Device.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.object.PhotosData;
import com.example.securityquestion.SecurityQuestion;
import com.example.services.ScanFolderService;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoListActivityTest {
    /**
     * Shared by every helper; the permissions granted on it in setUp hold for each activity a test
     * builds.
     */
    private final Application app = Device.app();
    /**
     * Root of external storage; folders the screen creates, such as PhotoGallery/Pictures/Party,
     * are checked relative to it.
     */
    private File ext;

    @Before
    public void setUp() {
        // Both storage permissions are granted before any activity starts, so the screen has
        // storage access from its first frame.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.registerMedia();
        ext = Environment.getExternalStorageDirectory();
    }

    @Test
    public void opensViewerSharesAndMovesIntoAnAlbumMadeInTheDialog() throws Exception {
        photo("DCIM/Camera/a.png");
        photo("DCIM/Camera/b.png");
        photo("Pictures/Trips/c.png");
        // Only the two Camera photos belong to this album; the Trips photo gives the picker a
        // second album.
        AlbumPhotoListActivity activity = open("Camera");
        RecyclerView grid = activity.findViewById(R.id.gridAlbum);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The title is the album name followed by the item count in brackets.
        assertEquals("Camera(2)", activity.getSupportActionBar().getTitle());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frm_adView)).getChildCount());

        cell(grid, 0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlidingActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped position is passed as "position", and the whole album of two photos is handed
        // over through the static imagelist rather than through the intent.
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals(2, ImageSlidingActivity.imagelist.size());
        // Returning from the viewer with its list as "data" makes the screen rebuild its grid, so
        // the test waits until an adapter with both items is back before tapping again.
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("data", ImageSlidingActivity.imagelist));
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        String picked = ImageSlidingActivity.imagelist.get(1).getImagepath();
        // A long press starts selection with just this cell, so the share that follows carries one
        // stream.
        cell(grid, 1).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        shadowOf(activity).clickMenuItem(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker has its own button for making an album; saving the name creates the folder
        // under PhotoGallery/Pictures at once, before any photo is moved.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        android.app.AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Party");
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(new File(ext, "PhotoGallery/Pictures/Party").isDirectory());
        // Choice 0 in the follow-up list is Move, so the picked photo leaves this album and the
        // grid drops to one cell.
        pick(picker, "Party", 0);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        File moved = new File(ext, "PhotoGallery/Pictures/Party/" + new File(picked).getName());
        assertTrue(moved.exists());
        assertFalse(new File(picked).exists());
        // A move rewrites the MediaStore row to the new path and replaces the path in the stored
        // image list instead of adding a second entry.
        assertEquals(0, rows(picked));
        assertEquals(1, rows(moved.getPath()));
        assertTrue(paths(PrefUtils.getImageList(app)).contains(moved.getPath()));
        assertFalse(paths(PrefUtils.getImageList(app)).contains(picked));

        // After the move, a tap on the remaining cell still opens the viewer, showing that the
        // screen's list and its adapter stay in step.
        cell(grid, 0).performClick();
        assertEquals(ImageSlidingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hideBeforeAPinAsksForTheLockThenMovesAllIntoTheVault() throws Exception {
        File a = photo("DCIM/Camera/a.png"), b = photo("DCIM/Camera/b.png");
        AlbumPhotoListActivity activity = open("Camera");
        shadowOf(activity).clickMenuItem(R.id.menu_selectall);
        // With no PIN saved yet, confirming the hide sends the user to SecurityQuestion and leaves
        // the files where they are.
        shadowOf(activity).clickMenuItem(R.id.menu_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.exists());

        // The lock is written straight into preferences while the screen waits. The test then only
        // waits, so the screen must notice the saved lock by itself and finish the hide.
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        waitFor(activity::isFinishing);
        assertFalse(a.exists() || b.exists());
        // Files keep their names inside the hideImage folder; the stored image list ends as the
        // empty JSON array and the hidden list gains the names.
        assertTrue(new File(AlbumPhotoListActivity.hideImage, "a.png").exists());
        assertTrue(new File(AlbumPhotoListActivity.hideImage, "b.png").exists());
        assertEquals(0, rows(a.getPath()));
        assertEquals("[]", PrefUtils.getImageList(app));
        assertTrue(PrefUtils.getHiddenPhoto(app).contains("b.png"));
    }

    @Test
    public void deleteRemovesTheFileItsRowAndItsEntry() throws Exception {
        photo("DCIM/Camera/a.png");
        photo("DCIM/Camera/b.png");
        AlbumPhotoListActivity activity = open("Camera");
        RecyclerView grid = activity.findViewById(R.id.gridAlbum);
        String picked = pathAt(grid, 0);
        // The long press selects only the first cell, so the confirmed delete removes just that
        // file, its MediaStore row and its list entry.
        cell(grid, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        yes();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(new File(picked).exists());
        assertEquals(0, rows(picked));
        assertEquals(1, paths(PrefUtils.getImageList(app)).size());
        assertFalse(paths(PrefUtils.getImageList(app)).contains(picked));
    }

    @Test
    public void copyKeepsTheSourceAndListsTheCopy() throws Exception {
        File a = photo("DCIM/Camera/a.png");
        photo("Pictures/Trips/c.png");
        AlbumPhotoListActivity activity = open("Camera");
        // Select all here takes the single Camera photo, and choice 1 in the follow-up list is
        // Copy.
        shadowOf(activity).clickMenuItem(R.id.menu_selectall);
        shadowOf(activity).clickMenuItem(R.id.menu_album);
        pick(ShadowDialog.getLatestDialog(), "Trips", 1);
        File copy = new File(ext, "Pictures/Trips/a.png");
        waitFor(copy::exists);
        waitFor(() -> paths(PrefUtils.getImageList(app)).contains(copy.getPath()));
        assertTrue(a.exists());
        assertEquals(1, rows(a.getPath()));
        assertEquals(1, rows(copy.getPath()));
        // Three entries: the source, the photo already in Trips, and the new copy.
        assertEquals(3, paths(PrefUtils.getImageList(app)).size());
    }

    @Test
    public void moveTakesTheVideoWithItsDurationAndKeepsAFileTheTargetNameHolds() throws Exception {
        File a = photo("DCIM/Camera/a.png");
        File v = new File(ext, "DCIM/Camera/v.mp4");
        new FileOutputStream(v).close();
        // The video gets its MediaStore row by direct insert with a duration, not through a scan,
        // so the test can check that the duration follows the move.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, v.getPath());
        row.put(MediaStore.Video.Media.DURATION, 5000L);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // Trips already holds a file named a.png, so the move of the Camera a.png has to be
        // skipped.
        File taken = photo("Pictures/Trips/a.png");
        AlbumPhotoListActivity activity = open("Camera");
        RecyclerView grid = activity.findViewById(R.id.gridAlbum);
        shadowOf(activity).clickMenuItem(R.id.menu_selectall);
        shadowOf(activity).clickMenuItem(R.id.menu_album);
        pick(ShadowDialog.getLatestDialog(), "Trips", 0);
        // Only the video moves; the grid keeps a.png, the one item that could not move.
        waitFor(() -> !v.exists() && grid.getAdapter().getItemCount() == 1);
        assertEquals(a.getPath(), pathAt(grid, 0));
        assertTrue(a.exists() && taken.exists());
        assertEquals(1, rows(a.getPath()));
        List<String> listed = paths(PrefUtils.getImageList(app));
        // Sorting by path makes the comparison independent of the stored list's order.
        listed.sort(null);
        assertEquals(List.of(a.getPath(), taken.getPath()), listed);
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The video row now points at the Trips path and still carries its 5000 duration.
            assertEquals(new File(ext, "Pictures/Trips/v.mp4").getPath(), c.getString(c.getColumnIndex("_data")));
            assertEquals(5000, c.getLong(c.getColumnIndex("duration")));
        }
    }

    private static File photo(String path) throws Exception {
        // Every photo made here gets the same file time, passed as the third argument to
        // Device.image.
        return Device.image(path, Color.BLUE, 1_000_000_000_000L);
    }

    // the intent AlbumListAdapter builds for the album of that folder name
    private AlbumPhotoListActivity open(String album) throws Exception {
        // Scanning first fills the stored image and video lists that the album's items are taken
        // from.
        scan();
        // The screen reads its items from this static list, so the list is replaced before each
        // build; images and videos both count toward the album.
        AlbumPhotoListActivity.photosDatas1 = new ArrayList<>();
        List<PhotosData> all = list(PrefUtils.getImageList(app));
        all.addAll(list(PrefUtils.getVideoList(app)));
        for (PhotosData d : all) {
            if (album.equals(d.getAlbumname())) AlbumPhotoListActivity.photosDatas1.add(d);
        }
        // The album id comes from the first entry, so an album name with no entries makes get(0)
        // throw here.
        Intent intent = new Intent(app, AlbumPhotoListActivity.class).putExtra("albumname", album)
                .putExtra("albumid", AlbumPhotoListActivity.photosDatas1.get(0).getAlbumid())
                .putExtra("photoount", AlbumPhotoListActivity.photosDatas1.size());
        AlbumPhotoListActivity activity = Robolectric.buildActivity(AlbumPhotoListActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gridAlbum);
        // The adapter may be attached after setup returns, so the helper waits until it is
        // present.
        waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    private void scan() throws Exception {
        app.startService(new Intent(app, ScanFolderService.class));
        Device.runServices();
    }

    private android.view.View cell(RecyclerView grid, int i) {
        // RecyclerView creates view holders only during layout, so the grid is measured and laid
        // out at 1080 by 1920 before the lookup. Without this step the lookup would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String pathAt(RecyclerView grid, int i) {
        // Reads the adapter's own list, so the order checked is the order the grid shows.
        return ((AlbumPhotoListActivity.ImageAdapter) grid.getAdapter()).mList.get(i).getImagepath();
    }

    // picks an album in the move/copy list by name, then Move (0) or Copy (1)
    private static void pick(Dialog picker, String album, int which) {
        ListView albums = picker.findViewById(R.id.listAlbum);
        for (int i = 0; i < albums.getCount(); i++) {
            if (album.equals(((com.example.object.AlbumData) albums.getAdapter().getItem(i)).getAlbumname())) {
                // A click with a null view still reaches the list's item listener, which selects
                // the album and opens the Move/Copy list that choose answers.
                albums.performItemClick(null, i, i);
                choose(which);
                return;
            }
        }
        // Reached only when no row in the list has that album name.
        throw new AssertionError("no album " + album);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work that the button click posted, such as dismissing the
        // dialog or starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the entry at index which in the latest dialog's list, using the index as the row
        // id too.
        d.getListView().performItemClick(null, which, which);
    }

    private int rows(String path) {
        // Counts image rows whose _data column equals the path; a consistent store gives 0 or 1.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    private static List<PhotosData> list(String json) {
        // An empty stored string or a JSON null both become an empty, modifiable list, so callers
        // can add to the result.
        List<PhotosData> l = json.equals("") ? null : new Gson().fromJson(json, new TypeToken<List<PhotosData>>() {}.getType());
        return l == null ? new ArrayList<>() : l;
    }

    private static List<String> paths(String json) {
        List<String> p = new ArrayList<>();
        // Only the paths are kept, so assertions compare plain lists of strings.
        for (PhotosData d : list(json)) p.add(d.getImagepath());
        return p;
    }

    @Test
    public void gridShowsNewestFirstAndEachItemKeepsItsOwnDatesAfterTheViewer() throws Exception {
        File old = Device.image("DCIM/Camera/a.png", Color.BLUE, 979041600000L); // 9 January 2001, noon UTC
        File recent = Device.image("DCIM/Camera/b.png", Color.RED, 1578657600000L); // 10 January 2020, noon UTC
        AlbumPhotoListActivity activity = open("Camera");
        RecyclerView grid = activity.findViewById(R.id.gridAlbum);
        // Newest first: the photo with the later file time is at position 0.
        assertEquals(List.of(recent.getPath(), old.getPath()), List.of(pathAt(grid, 0), pathAt(grid, 1)));

        cell(grid, 0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        RecyclerView.Adapter<?> before = grid.getAdapter();
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("data", ImageSlidingActivity.imagelist));
        // Waiting for a different adapter object, not just a count, proves that the grid was
        // rebuilt from the viewer's returned list.
        waitFor(() -> grid.getAdapter() != before);
        List<PhotosData> shown = ((AlbumPhotoListActivity.ImageAdapter) grid.getAdapter()).mList;
        assertEquals(recent.getPath(), shown.get(0).getImagepath());
        // The created date is a formatted string with the year between spaces; each item must keep
        // its own year rather than one taken from another item.
        assertTrue(shown.get(0).getCreateddate(), shown.get(0).getCreateddate().contains(" 2020 "));
        assertEquals(old.getPath(), shown.get(1).getImagepath());
        assertTrue(shown.get(1).getCreateddate(), shown.get(1).getCreateddate().contains(" 2001 "));
    }

    @Test
    public void moveIntoAnAlbumWhoseFolderIsGoneKeepsThePhotoAndTheVideo() throws Exception {
        File a = photo("DCIM/Camera/a.png");
        File v = new File(ext, "DCIM/Camera/v.mp4");
        new FileOutputStream(v).close();
        Device.scan(v);
        File c = photo("Pictures/Trips/c.png");
        AlbumPhotoListActivity activity = open("Camera");
        // the card holding Trips is taken out: its folder is gone while the album is still listed
        assertTrue(c.delete() && c.getParentFile().delete());
        shadowOf(activity).clickMenuItem(R.id.menu_selectall);
        shadowOf(activity).clickMenuItem(R.id.menu_album);
        // The move to the vanished folder removes nothing. The toast still reports the move, but
        // both files, their rows, their list entries and both grid cells stay.
        pick(ShadowDialog.getLatestDialog(), "Trips", 0);
        waitFor(() -> "Photos/videos moved to Trips".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.exists() && v.exists());
        assertEquals(1, rows(a.getPath()));
        try (Cursor cur = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{v.getPath()}, null)) {
            assertEquals(1, cur.getCount());
        }
        assertTrue(paths(PrefUtils.getImageList(app)).contains(a.getPath()));
        assertTrue(paths(PrefUtils.getVideoList(app)).contains(v.getPath()));
        assertEquals(2, activity.<RecyclerView>findViewById(R.id.gridAlbum).getAdapter().getItemCount());
    }

    @Test
    public void hidingAPhotoWhoseNameTheVaultHoldsKeepsBoth() throws Exception {
        // The lock is set before the screen opens, so hide is chosen with no confirmation pressed
        // here and the screen still finishes by itself.
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        File first = Device.image("DCIM/Camera/a.png", Color.BLUE, 1_000_000_000_000L);
        File second = Device.image("Pictures/Trips/a.png", Color.RED, 1_000_000_000_000L);
        byte[] blue = Files.readAllBytes(first.toPath());
        AlbumPhotoListActivity camera = open("Camera");
        shadowOf(camera).clickMenuItem(R.id.menu_selectall);
        shadowOf(camera).clickMenuItem(R.id.menu_hide);
        waitFor(camera::isFinishing);
        // Trips is opened on a fresh screen after the Camera screen has finished, with a new scan.
        AlbumPhotoListActivity trips = open("Trips");
        shadowOf(trips).clickMenuItem(R.id.menu_selectall);
        shadowOf(trips).clickMenuItem(R.id.menu_hide);
        waitFor(trips::isFinishing);
        // The vault's a.png still holds the first photo's bytes. The second hide therefore left
        // the vault file alone and kept the Trips photo in place, with its row and its list entry.
        assertArrayEquals(blue, Files.readAllBytes(new File(AlbumPhotoListActivity.hideImage, "a.png").toPath()));
        assertTrue(second.exists());
        assertEquals(1, rows(second.getPath()));
        assertTrue(paths(PrefUtils.getImageList(app)).contains(second.getPath()));
    }

    @Test
    public void leavingTheAlbumWithoutSettingTheLockEndsTheWaitForIt() throws Exception {
        File a = photo("DCIM/Camera/a.png");
        AlbumPhotoListActivity activity = open("Camera");
        shadowOf(activity).clickMenuItem(R.id.menu_selectall);
        shadowOf(activity).clickMenuItem(R.id.menu_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // no lock is set, and the user leaves the album
        activity.onBackPressed();
        Device.settle();
        assertTrue(a.exists());
    }
}

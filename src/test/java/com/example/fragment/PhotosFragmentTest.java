/*
 * Drives the Photos tab of the main screen under Robolectric. Each test seeds images on the
 * emulated external storage, builds MainActivity, finds the PhotosFragment among the content
 * frame's child fragments, and acts on its grid through long presses, taps, menu items and
 * dialogs. Results are checked in three places that must agree: the files on disk, media store
 * rows queried by path, and the JSON image and hidden lists kept by PrefUtils. The static flags in
 * Utills and the vault folder outlive one test, so setUp clears the flags and the vault is emptied
 * before and after each test. Every helper needs start to have run first, since start fills the
 * activity and photos fields.
 */
package com.example.fragment;

import static host.Device.app;
import static host.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.securityquestion.SecurityQuestion;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class PhotosFragmentTest {
    /**
     * A bare name given to start lands in camera; the albums made or chosen in the dialogs are
     * expected under albums.
     */
    File camera, albums;
    /**
     * Set by start; the helpers all read activity or photos, so none may run before it.
     */
    MainActivity activity;
    PhotosFragment photos;

    @Before
    public void setUp() throws Exception {
        // Granted before any activity is built, because start builds MainActivity straight away
        // and expects the grid to fill with the seeded images.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device.registerMedia();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        albums = new File(Environment.getExternalStorageDirectory(), "PhotoGallery/Pictures");
        // These static flags carry over between tests, and several tests wait for isHidePhots to
        // turn true, so a value left by an earlier test would end such a wait too early.
        Utills.isRefreshPrivate = Utills.isHidePhots = Utills.isRefreshPhots = false;
        // Runs before each test as well as after it, so a test starts with an empty vault even
        // when the previous test's cleanup did not get to run.
        emptyVault();
    }

    /** The vault path is fixed when Utills loads, so every test of a run shares it. */
    @After
    public void emptyVault() {
        // listFiles gives null when the path is missing or is a plain file, as in
        // hideLeavesAPhotoTheVaultCannotTake; the loop guard then does nothing. Only direct
        // entries are deleted, and a subfolder that is not empty would stay.
        File[] vault = new File(Utills.SDCARD_PATH).listFiles();
        for (int i = 0; vault != null && i < vault.length; i++) vault[i].delete();
    }

    @Test
    public void selectShareMoveCopyAndDelete() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        press(new File(camera, "a.jpg"), true);
        // During a selection the title reads selected/shown, so one long press on three photos
        // gives 1/3.
        assertEquals("1/3", title());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share).isVisible());
        menu(R.id.menu_selectall);
        assertEquals("3/3", title());
        menu(R.id.menu_share);
        // The shadow records the started intent instead of launching it. The share must carry all
        // three selected photos as content URIs from the app's own provider authority.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals(app().getPackageName() + ".provider", uris.get(0).getAuthority());

        // All three go to an album made in the dialog.
        File trip = new File(albums, "Trip");
        // Item 0 of the choice dialog is the move. The Trip album is made through the dialog's add
        // button first.
        moveOrCopy("Trip", 0);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            assertFalse(new File(camera, name).exists());
            // assertGone checks the old path has neither a media row nor an entry in the stored
            // list; assertListed checks the new path has exactly one of each.
            assertGone(new File(camera, name));
            assertListed(new File(trip, name));
        }

        // A select-all after the reload selects again; a tap takes one off.
        press(new File(trip, "a.jpg"), true);
        menu(R.id.menu_selectall);
        assertEquals("3/3", title());
        // Taps during a selection toggle items: 3/3 minus b and c gives 1/3.
        press(new File(trip, "b.jpg"), false);
        press(new File(trip, "c.jpg"), false);
        assertEquals("1/3", title());
        // A copy (item 1) into a new Beach album leaves a.jpg listed in Trip and adds a second
        // listed file.
        moveOrCopy("Beach", 1);
        assertListed(new File(trip, "a.jpg"));
        assertListed(new File(albums, "Beach/a.jpg"));

        press(new File(trip, "b.jpg"), true);
        menu(R.id.menu_delete);
        yes();
        // Before the delete the grid held Trip's a, b and c plus Beach's a, four photos; removing
        // b leaves three.
        waitFor(() -> photos.grid.getAdapter().getItemCount() == 3);
        assertFalse(new File(trip, "b.jpg").exists());
        assertGone(new File(trip, "b.jpg"));
        // The Albums tab follows: Trip holds two now.
        for (Object fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            // The wait sits inside the loop, so the test cannot go on until every AlbumFragment
            // among the tabs shows Trip with two photos, a and c.
            if (fragment instanceof AlbumFragment) {
                AlbumFragment albums = (AlbumFragment) fragment;
                waitFor(() -> albums.albumDatas.stream().anyMatch(album -> album.getAlbumname().equals("Trip")
                        && album.getAlbumphotocount() == 2));
            }
        }
    }

    @Test
    public void hideWithAPinSendsThePhotoToTheVaultAndThePrivateTab() throws Exception {
        // With the question flag and a PIN stored before start, the test presses no dialog button;
        // the hide goes straight to the vault.
        LoginPreferenceManager.SavebooleanData(app(), Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app(), "passwordpin", "1234");
        start("a.jpg", "b.jpg");
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_hide);
        // The flag marks the finished hide, and the grid drops from two photos to one.
        waitFor(() -> Utills.isHidePhots && photos.grid.getAdapter().getItemCount() == 1);
        assertTrue(new File(Utills.SDCARD_PATH, "a.jpg").exists());
        assertHidden(new File(camera, "a.jpg"));

        // The private tab is index 2 of the tab layout in the FotoFragment that fills the content
        // frame.
        FotoFragment foto = (FotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        foto.tabs.getTabAt(2).select();
        Device.settle();
        // Key ids are found by resource name, so "1234" clicks btn_pin_1 through btn_pin_4.
        for (char digit : "1234".toCharArray()) {
            activity.findViewById(app().getResources().getIdentifier("btn_pin_" + digit, "id", app().getPackageName())).performClick();
        }
        // The hidden list's view only exists once the lock has opened, hence the null check before
        // counting its single item.
        waitFor(() -> {
            RecyclerView hidden = activity.findViewById(R.id.recyclerView_displayhidephotos);
            return hidden != null && hidden.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void hideBeforeAnyPinAsksForTheSecurityQuestionFirst() throws Exception {
        // With no question or PIN stored, the hide asks first; confirming starts SecurityQuestion
        // and the file stays where it is.
        start("a.jpg", "b.jpg");
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(camera, "a.jpg").exists());

        // Setup left unfinished: the tab goes on working.
        menu(R.id.menu_delete);
        // a.jpg is still selected after the unfinished hide, so the delete takes it and one photo
        // remains.
        yes();
        waitFor(() -> !new File(camera, "a.jpg").exists() && photos.grid.getAdapter().getItemCount() == 1);

        // Once the question and a PIN are saved, the waiting hide goes on with the selection.
        press(new File(camera, "b.jpg"), true);
        // Only the preferences change here. The test expects the waiting hide to pick them up and
        // take the new selection, b.jpg, leaving the grid empty.
        LoginPreferenceManager.SavebooleanData(app(), Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app(), "passwordpin", "1234");
        waitFor(() -> Utills.isHidePhots && photos.grid.getAdapter().getItemCount() == 0);
        assertTrue(new File(Utills.SDCARD_PATH, "b.jpg").exists());
        assertHidden(new File(camera, "b.jpg"));
    }

    @Test
    public void moveOrCopyOntoANameTheAlbumHoldsKeepsBothFiles() throws Exception {
        // Two files share the name a.jpg in different folders.
        start("DCIM/Camera/a.jpg", "Pictures/Trip/a.jpg");
        File mine = new File(camera, "a.jpg");
        File theirs = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/a.jpg");
        byte[] mineBytes = Files.readAllBytes(mine.toPath());
        byte[] theirBytes = Files.readAllBytes(theirs.toPath());
        // Four rounds: the Camera album the file already sits in, and Trip, which holds a file of
        // the same name, each with move (0) and then copy (1).
        for (String album : new String[]{"Camera", "Trip"}) {
            for (int which : new int[]{0, 1}) {
                press(mine, true);
                menu(R.id.menu_album);
                chooseAlbum(ShadowDialog.getLatestDialog(), album, which);
                assertListed(mine);
                assertListed(theirs);
                // The stored list must name an a.jpg path exactly twice, so no round adds a
                // duplicate or drops either path.
                assertEquals(2, count(PrefUtils.getImageList(app()), "/a.jpg\""));
                // Byte comparisons show that neither file was overwritten by the other.
                assertArrayEquals(mineBytes, Files.readAllBytes(mine.toPath()));
                assertArrayEquals(theirBytes, Files.readAllBytes(theirs.toPath()));
            }
        }
    }

    /** Images at these paths (a bare name goes to DCIM/Camera), then the app with its scan run. */
    void start(String... paths) throws Exception {
        for (String path : paths) {
            // A bare name goes under DCIM/Camera. The second argument comes from the path's hash
            // with its top byte forced on, so each path gets its own value.
            Device.image(path.contains("/") ? path : "DCIM/Camera/" + path, path.hashCode() | 0xff000000, 1_700_000_000_000L);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(activity);
        // The PhotosFragment is a child of the fragment in content_frame; the last match found is
        // kept.
        for (Object fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (fragment instanceof PhotosFragment) photos = (PhotosFragment) fragment;
        }
        // The grid must show one child per seeded image before a test acts on it.
        waitFor(() -> photos.grid.getChildCount() == paths.length);
    }

    /** A long press, or a tap, on the photo of that path. */
    void press(File file, boolean longPress) throws Exception {
        // Waiting until every list entry has a laid-out child keeps
        // findViewHolderForAdapterPosition from returning null for the match below.
        waitFor(() -> photos.grid.getChildCount() == photos.mList.size());
        for (int i = 0; i < photos.mList.size(); i++) {
            // Paths are matched exactly, so a file must be given in the same form of path as the
            // list holds.
            if (photos.mList.get(i).getImagepath().equals(file.getPath())) {
                android.view.View item = photos.grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lay_rel);
                if (longPress) item.performLongClick(); else item.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("not shown: " + file);
    }

    String title() {
        // During a selection this holds the count as selected/total, for example 1/3.
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * Confirms the most recent dialog, which must be an AlertDialog with a positive button.
     */
    void yes() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    void menu(int id) throws Exception {
        // The shadow passes the item to the activity's menu handling as a click on it would.
        shadowOf(activity).clickMenuItem(id);
        waitFor(() -> true);
    }

    /** The album dialog: a new album made with its add button, then move (0) or copy (1). */
    void moveOrCopy(String newAlbum, int which) throws Exception {
        menu(R.id.menu_album);
        // The album list dialog is kept before the add dialog opens over it, because chooseAlbum
        // has to search the list and not the latest dialog.
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText(newAlbum);
        add.findViewById(R.id.tvSave).performClick();
        chooseAlbum(list, newAlbum, which);
    }

    void chooseAlbum(Dialog dialog, String name, int which) throws Exception {
        // Rows of the album list are taken to follow photos.albumDatas, so the index of the name
        // is the row clicked.
        ListView list = dialog.findViewById(R.id.listAlbum);
        for (int i = 0; i < photos.albumDatas.size(); i++) {
            if (photos.albumDatas.get(i).getAlbumname().equals(name)) {
                list.performItemClick(null, i, i);
                // The row click opens an AlertDialog of actions, whose item which (0 move, 1 copy)
                // is clicked next. The old adapter is kept so the wait can tell when the grid's
                // reload has put in a new one.
                Object before = photos.grid.getAdapter();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
                waitFor(() -> photos.grid.getAdapter() != before);
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    void assertListed(File file) {
        assertTrue(file.exists());
        assertEquals(1, rows(file));
        // The path is matched with quotes on both sides, as a whole JSON string, so a longer path
        // that merely starts or ends with it does not count.
        assertTrue(PrefUtils.getImageList(app()).contains("\"" + file.getPath() + "\""));
    }

    void assertGone(File file) {
        assertEquals(0, rows(file));
        assertFalse(PrefUtils.getImageList(app()).contains("\"" + file.getPath() + "\""));
    }

    void assertHidden(File file) {
        // Hidden means gone from disk, the media store and the image list, and recorded in the
        // hidden-photo list.
        assertFalse(file.exists());
        assertGone(file);
        assertTrue(PrefUtils.getHiddenPhoto(app()).contains("\"" + file.getPath() + "\""));
    }

    int rows(File file) {
        // Counts media store rows whose _data column equals the path; try-with-resources closes
        // the cursor.
        try (Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the number of matches:
        // "x/a.jpg\"y/a.jpg\"" split on /a.jpg\" gives x, y and an empty piece, 3 - 1 = 2.
        // Pattern.quote keeps the dot and the quote literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void hideLeavesAPhotoTheVaultCannotTake() throws Exception {
        LoginPreferenceManager.SavebooleanData(app(), Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app(), "passwordpin", "1234");
        start("DCIM/Camera/a.jpg", "Pictures/Trip/a.jpg", "b.jpg");
        File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/a.jpg");
        byte[] mine = Files.readAllBytes(new File(camera, "a.jpg").toPath());

        // A file holds the vault folder's name: neither the move nor the copy into it can work.
        File vault = new File(Utills.SDCARD_PATH);
        // A plain file created at the vault path blocks the folder, so the hide of b.jpg has
        // nowhere to put it.
        vault.getParentFile().mkdirs();
        assertTrue(vault.createNewFile());
        press(new File(camera, "b.jpg"), true);
        menu(R.id.menu_hide);
        waitFor(() -> Utills.isHidePhots);
        Device.settle(); // the grid's reload
        assertListed(new File(camera, "b.jpg"));
        // b.jpg must keep its listing and gain no hidden record.
        assertFalse(PrefUtils.getHiddenPhoto(app()).contains("b.jpg"));
        // Removing the blocking file lets the hides below reach the vault.
        assertTrue(vault.delete());

        // Two photos of one name: the second stays where it is, the first stays hidden.
        press(new File(camera, "a.jpg"), true);
        // The flag is cleared before each hide, so the wait sees this hide finish and not the
        // previous one.
        Utills.isHidePhots = false;
        menu(R.id.menu_hide);
        // After Camera's a.jpg is hidden, Trip's a.jpg and b.jpg remain: two photos.
        waitFor(() -> Utills.isHidePhots && photos.grid.getAdapter().getItemCount() == 2);
        press(trip, true);
        Utills.isHidePhots = false;
        menu(R.id.menu_hide);
        waitFor(() -> Utills.isHidePhots);
        assertHidden(new File(camera, "a.jpg"));
        assertListed(trip);
        // The vault copy still has Camera's bytes, so the second a.jpg did not replace it.
        assertArrayEquals(mine, Files.readAllBytes(new File(Utills.SDCARD_PATH, "a.jpg").toPath()));
    }

    @Test
    public void moveGoesToTheAlbumChosenOrLeavesThePhotoWhereItIs() throws Exception {
        start("a.jpg", "b.jpg", "Pictures/Old/x.jpg");
        // The Old folder is removed outside the app; the stored list still names its album.
        File old = new File(Environment.getExternalStorageDirectory(), "Pictures/Old");
        // Both deletes must succeed: the photo first, then the folder it leaves empty.
        assertTrue(new File(old, "x.jpg").delete() && old.delete());
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_album);
        // A move into the vanished Old album must leave a.jpg listed in Camera.
        chooseAlbum(ShadowDialog.getLatestDialog(), "Old", 0);
        assertListed(new File(camera, "a.jpg"));
        assertFalse(new File(old, "a.jpg").exists());

        // An album folder made from the menu gets a photo while the dialog is open.
        shadowOf(activity).clickMenuItem(R.id.action_add_folder);
        // This album is made from the toolbar's add-folder action, not from the album dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_album);
        // Trips holds no photo while the dialog opens; t.jpg is written before the choice is made.
        Device.image("PhotoGallery/Pictures/Trips/t.jpg", 0xff00ff00, 1_700_000_000_000L);
        chooseAlbum(ShadowDialog.getLatestDialog(), "Trips", 0);
        assertListed(new File(albums, "Trips/a.jpg"));
        assertGone(new File(camera, "a.jpg"));
    }

    @Test
    public void moveAndCopyKeepTheStoredListWhenTheMediaHasNoRowYet() throws Exception {
        // SlowMedia takes the media authority, so each insert the app makes goes through it.
        Robolectric.setupContentProvider(SlowMedia.class, "media");
        start("a.jpg", "b.jpg", "c.jpg");
        // Set only after start, so the seeding and the first scan still get their rows.
        SlowMedia.noNewRows = true;
        try {
            press(new File(camera, "a.jpg"), true);
            moveOrCopy("Trip", 0);
            assertTrue(new File(albums, "Trip/a.jpg").exists());
            press(new File(camera, "b.jpg"), true);
            moveOrCopy("Beach", 1);
            assertTrue(new File(albums, "Beach/b.jpg").exists());
            for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
                // With no new media rows, the stored list must still name the original camera
                // paths of all three photos.
                assertTrue(PrefUtils.getImageList(app()).contains("\"" + new File(camera, name).getPath() + "\""));
            }
            // The grid still shows three photos.
            assertEquals(3, photos.grid.getAdapter().getItemCount());
        } finally {
            // The static flag is restored even when an assertion fails, since later tests in the
            // run would otherwise see it.
            SlowMedia.noNewRows = false;
        }
    }

    @Test
    public void aHideWaitingForTheLockEndsWhenTheScreenCloses() throws Exception {
        start("a.jpg");
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_hide);
        // Confirming starts the question setup and leaves the hide waiting.
        yes();
        // The screen closes before any PIN exists.
        activity.finish();
        Device.settle();
        // Saving the question and PIN after the close must not resume the hide: a.jpg stays listed
        // in Camera.
        LoginPreferenceManager.SavebooleanData(app(), Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app(), "passwordpin", "1234");
        Device.settle();
        assertListed(new File(camera, "a.jpg"));
    }

    /** A media store that gives a new file its row only later (rows are added while noNewRows is false). */
    public static class SlowMedia extends host.MediaProvider {
        /**
         * volatile, so a write from the test thread is seen by whichever thread calls insert.
         */
        static volatile boolean noNewRows;

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // While the flag is set, insert returns null instead of a row URI; otherwise the row
            // is added as usual.
            return noNewRows ? null : super.insert(uri, values);
        }
    }
}

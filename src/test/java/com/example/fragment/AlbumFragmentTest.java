/*
 * Robolectric tests of the album tab: each test creates two images in DCIM/Trip and an empty video
 * in Movies/Clips, starts MainActivity with storage permissions, switches to the second tab and
 * reads the album rows back as text. Actions go through the long-press dialog (choose) or the
 * fragment's own dialog (fragmentDialog), and results are checked on disk, in MediaStore rows, in
 * the PrefUtils lists and in the vault folder. lockSet stores a PIN and the security-question
 * flag, which decides whether hiding first starts SecurityQuestion or moves files straight into
 * the vault.
 */
package com.example.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.AlbumListAdapter;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.torteren.photography.gallery3D.AlbumPhotoListActivity;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
    MainActivity activity;
    RecyclerView albums;
    File a, b, clip;

    @Before
    public void media() throws Exception {
        Device.registerMedia();
        a = Device.image("DCIM/Trip/a.png", Color.RED, 2_000_000_000L);
        b = Device.image("DCIM/Trip/b.png", Color.BLUE, 1_000_000_000L);
        clip = new File(Environment.getExternalStorageDirectory(), "Movies/Clips/clip.mp4");
        // The folder must exist before FileOutputStream can create the zero-byte clip.
        clip.getParentFile().mkdirs();
        new FileOutputStream(clip).close();
        // The clip's time, 1_500_000_000 ms, lies between the values given for a and b.
        clip.setLastModified(1_500_000_000L);
        Device.scan(clip);
    }

    /** Opens the app, lets it scan, and goes to the ALBUM tab. */
    void start() throws Exception {
        // Granted before buildActivity, because setup() runs the activity from creation through
        // resume at once.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(activity);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        Device.settle();
        // Looked up only after the tab switch has settled, when the ALBUM tab's list is in the
        // view tree.
        albums = activity.findViewById(R.id.listAlbum);
    }

    @Test
    public void albumsGroupTheFilesByFolderAndOpenTheirItems() throws Exception {
        start();
        // Newest album first.
        assertEquals("Trip 2 Images|Clips 1 Image|", shown());

        // Row 0 is Trip; the click starts AlbumPhotoListActivity for a result, with the album's
        // name, count and id as extras and its items in the static photosDatas1.
        albums.getChildAt(0).findViewById(R.id.lout_main).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumPhotoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trip", opened.getStringExtra("albumname"));
        assertEquals(2, opened.getIntExtra("photoount", 0));
        assertEquals(2, AlbumPhotoListActivity.photosDatas1.size());
        assertEquals(AlbumPhotoListActivity.photosDatas1.get(0).getAlbumid(), opened.getStringExtra("albumid"));
    }

    @Test
    public void videosStayOutWhenTheSettingSaysSo() throws Exception {
        // Saved before start() so the off value, 0 as SettingActivity writes it, is in place when
        // the albums are first listed; the video-only Clips album then never appears.
        Utils.saveIncludedVideo(Device.app(), "param_valid_video_included", 0);
        start();
        assertEquals("Trip 2 Images|", shown());
    }

    @Test
    public void deleteAlbumRemovesItsFilesRowsAndEntries() throws Exception {
        start();
        // Option 1 is Delete Album; the positive button then confirms it.
        choose(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();

        assertFalse(a.exists() || b.exists());
        // The image table held only Trip's two images, so it must now be empty; the clip lives in
        // the video table.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(PrefUtils.getImageList(activity).contains("Trip"));
        assertEquals("Clips 1 Image|", shown());
    }

    @Test
    public void hideBeforeAnyPinAsksForTheLockThenHidesIntoTheVault() throws Exception {
        start();
        choose(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the started activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.exists());
        // While the lock is being set up, the lists still load.
        RecyclerView.Adapter<?> before = albums.getAdapter();
        // activity.event() is called, and the wait ends only when the list gets a new adapter
        // instance, showing a reload happened while the hide was on hold.
        activity.event();
        Device.waitFor(() -> albums.getAdapter() != before);

        // With the PIN and flag stored, the held hide goes ahead; the wait is on b.png reaching
        // the vault.
        lockSet();
        // The vault path (same as Utills.SDCARD_PATH) is fixed when its class first loads, which
        // may be in an earlier test's storage.
        Device.waitFor(() -> new File(AlbumListAdapter.hideImage, "b.png").exists());
        Device.settle();

        assertFalse(a.exists() || b.exists());
        assertTrue(new File(AlbumListAdapter.hideImage, "a.png").exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(PrefUtils.getImageList(activity).contains("Trip"));
        assertTrue(PrefUtils.getHiddenPhoto(activity).contains(a.getPath()));
        assertEquals("Clips 1 Image|", shown());
    }

    /** Long-presses the Trip album and picks that option: 0 Hide, 1 Delete Album. */
    void choose(int option) {
        // Row 0 is the Trip album with this class's media.
        albums.getChildAt(0).findViewById(R.id.lout_main).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    /**
     * Joins name and count of each laid-out row as "name count|", e.g. "Trip 2 Images|Clips 1
     * Image|"; an empty list gives "". Only rows attached to the RecyclerView are read, not the
     * whole adapter.
     */
    String shown() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < albums.getChildCount(); i++) {
            text.append(((TextView) albums.getChildAt(i).findViewById(R.id.tvAlbum)).getText()).append(' ')
                    .append(((TextView) albums.getChildAt(i).findViewById(R.id.tvAlbumCount)).getText()).append('|');
        }
        return text.toString();
    }

    int rows(android.net.Uri table) {
        try (Cursor cursor = activity.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void hidingAnAlbumTakesOnlyItsOwnFilesAndLeavesANameTheVaultHolds() throws Exception {
        // The lock is set first so choosing Hide moves files straight into the vault without the
        // SecurityQuestion step.
        lockSet();
        // An older album whose bucket id holds Trip's.
        File c = Device.image("Pictures/Other/c.png", Color.GREEN, 1_200_000_000L);
        android.content.ContentValues bucket = new android.content.ContentValues();
        // Other's bucket id becomes Trip's id with a 7 appended, e.g. 123 turns into 1237, so a
        // prefix match on Trip's id would take c as well.
        bucket.put(MediaStore.Images.Media.BUCKET_ID, bucketOf(a) + "7");
        Device.app().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucket,
                MediaStore.Images.Media.DATA + "=?", new String[]{c.getPath()});
        // The vault already holds an a.png hidden from another folder.
        File earlier = new File(AlbumListAdapter.hideImage, "a.png");
        earlier.getParentFile().mkdirs();
        // The vault's a.png gets known content so the test can show it is not overwritten when
        // Trip's a.png is hidden.
        java.nio.file.Files.write(earlier.toPath(), "earlier".getBytes());
        start();
        assertEquals("Trip 2 Images|Clips 1 Image|Other 1 Image|", shown());

        choose(0);
        Device.settle();

        // Only b leaves: c belongs to another album, and a stays because its name is taken in the
        // vault, so it must not enter the hidden list.
        assertTrue(c.exists());
        assertTrue(a.exists());
        assertEquals("earlier", new String(java.nio.file.Files.readAllBytes(earlier.toPath())));
        assertFalse(b.exists());
        assertTrue(new File(AlbumListAdapter.hideImage, "b.png").exists());
        assertFalse(PrefUtils.getHiddenPhoto(activity).contains(a.getPath()));
    }

    @Test
    public void filesTheVaultCannotTakeStayInTheirAlbum() throws Exception {
        lockSet();
        // A file stands where the vault's folder would be, so no file can be moved or copied in.
        File vault = new File(AlbumListAdapter.hideImage);
        vault.getParentFile().mkdirs();
        // Fails the test if the blocking file could not be made, since the case would then not be
        // tested.
        assertTrue(vault.createNewFile());
        start();
        choose(0);
        Device.settle();

        // Nothing may be lost: both files, both MediaStore rows and the image list entry stay, and
        // nothing is recorded as hidden.
        assertTrue(a.exists() && b.exists());
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(PrefUtils.getImageList(activity).contains(a.getPath()));
        assertFalse(PrefUtils.getHiddenPhoto(activity).contains(a.getPath()));
    }

    void lockSet() {
        // Stores the flag and the PIN 1234 that together let a hide skip the SecurityQuestion
        // screen.
        LoginPreferenceManager.SavebooleanData(Device.app(), Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(Device.app(), "passwordpin", "1234");
    }

    String bucketOf(File file) {
        // Reads the BUCKET_ID from the first image row whose DATA equals the file's path.
        try (Cursor cursor = Device.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getPath()}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void theFragmentsAlbumDialogHidesIntoTheVaultThenDeletesAnAlbumOffTheGrid() throws Exception {
        start();
        // Hiding Trip through the fragment's dialog puts both images into Utills.SDCARD_PATH and
        // leaves Clips as the only row, at position 0.
        fragmentDialog(0, 0); // Trip: Hide
        Device.settle();
        assertFalse(a.exists() || b.exists());
        assertTrue(new File(Utills.SDCARD_PATH, "a.png").exists() && new File(Utills.SDCARD_PATH, "b.png").exists());
        assertTrue(PrefUtils.getHiddenPhoto(activity).contains(a.getPath()));
        assertEquals("Clips 1 Image|", shown());

        // Row 0 is now Clips; after confirming, its video, its video row and its row in the list
        // must all be gone.
        fragmentDialog(0, 1); // Clips: Delete Album
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertFalse(clip.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("", shown());
    }

    @Test
    public void hidingFromTheFragmentsAlbumDialogKeepsAFileTheVaultHoldsUnderThatName() throws Exception {
        // Other's a.png shares its name with Trip's a.png; its bytes are kept to prove the vault
        // copy stays Other's.
        File other = Device.image("DCIM/Other/a.png", Color.GREEN, 1_200_000_000L);
        byte[] otherBytes = Files.readAllBytes(other.toPath());
        start();
        assertEquals("Trip 2 Images|Clips 1 Image|Other 1 Image|", shown());
        fragmentDialog(2, 0); // Other: Hide
        Device.settle();
        // Row 0 is still Trip; hiding it moves only b.png, because a.png is already taken in the
        // vault.
        fragmentDialog(0, 0); // Trip: Hide
        Device.settle();

        assertArrayEquals(otherBytes, Files.readAllBytes(new File(Utills.SDCARD_PATH, "a.png").toPath()));
        assertTrue(a.exists());
        assertTrue(new File(Utills.SDCARD_PATH, "b.png").exists());
        assertTrue(PrefUtils.getImageList(activity).contains(a.getPath()));
        // Trip keeps a, so its count drops to one image, and Other, fully hidden, leaves the list.
        assertEquals("Trip 1 Image|Clips 1 Image|", shown());
    }

    /** Opens the Albums tab fragment's own album dialog for that row and picks the option. */
    void fragmentDialog(int position, int option) {
        // Looks through the child fragments of the fragment in content_frame and calls
        // ShowAlertOption on each AlbumFragment, then picks the option in the latest dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (fragment instanceof AlbumFragment) {
                ((AlbumFragment) fragment).ShowAlertOption(position);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }
}

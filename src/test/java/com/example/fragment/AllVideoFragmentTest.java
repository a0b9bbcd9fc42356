/*
 * Robolectric tests of the video list MainActivity shows from the drawer's second row. Each test
 * inserts MediaStore video rows with a duration and writes each file's own relative path as its
 * content, so a file's bytes show where it was made; sorting is set to name before the app starts.
 * A test then selects rows by long-press and click, runs menu actions, answers dialogs and waits,
 * and checks files, MediaStore rows, the PrefUtils video and hidden lists, the vault at
 * Utills.SDCARD_PATH and the action bar's selection count.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.object.AlbumData;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.torteren.photography.gallery3D.ImageDetailActivity;
import com.torteren.photography.gallery3D.ImageSlidingActivity;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class AllVideoFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    File ext;
    MainActivity activity;
    ActivityController<MainActivity> controller;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Device.registerMedia();
        ext = Environment.getExternalStorageDirectory();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Sort 0 puts a.mp4 before b.mp4, so tests can reach a file by its grid position.
        Utils.saveSortToUserDefaults(app, "param_valid_sort", 0); // by name
    }

    @Test
    public void listsDurationsSelectsAndShares() throws Exception {
        video("Movies/a.mp4", 65000);
        video("Movies/b.mp4", 3725000);
        openVideos(2);

        // Durations print as h:m:s without padding: 65000 ms is 65 s, 0:1:5, and 3725000 ms is
        // 3600+120+5 s, 1:2:5.
        assertEquals("0:1:5", duration(0));
        assertEquals("1:2:5", duration(1));
        grid.getChildAt(0).performLongClick();
        // The long-press selects one row, and the title shows selected over total.
        assertEquals("1/2", activity.getSupportActionBar().getTitle());
        menu(R.id.menu_selectall);
        assertEquals("2/2", activity.getSupportActionBar().getTitle());

        menu(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Files are shared as content URIs built from the provider authority and their path under
        // external storage; a.mp4 comes first by name.
        assertEquals(Uri.parse("content://com.torteren.photography.gallery3D.provider/external_files/Movies/a.mp4"), uris.get(0));
        assertEquals(2, uris.size());
    }

    @Test
    public void deleteAfterYesRemovesFileRowAndEntry() throws Exception {
        File a = video("Movies/a.mp4", 1000);
        video("Movies/b.mp4", 2000);
        openVideos(2);
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_delete);
        // Delete waits for the Yes answer; the grid shrinking to one row marks the end of the
        // work.
        yes();

        Device.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(a.exists());
        assertEquals(0, rows(a));
        assertFalse(PrefUtils.getVideoList(app).contains("a.mp4"));
    }

    @Test
    public void hideWithPinMovesIntoVault() throws Exception {
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        File a = video("Movies/a.mp4", 1000);
        openVideos(1);
        grid.getChildAt(0).performLongClick();
        // With a PIN and the flag set, Hide needs no confirmation and runs at once.
        menu(R.id.menu_hide);

        Device.waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertTrue(new File(Utills.SDCARD_PATH, "a.mp4").exists());
        assertFalse(a.exists());
        assertEquals(0, rows(a));
        assertTrue(PrefUtils.getHiddenPhoto(app).contains(a.getPath()));
    }

    @Test
    public void hideBeforePinAsksForTheSecurityQuestion() throws Exception {
        File a = video("Movies/a.mp4", 1000);
        openVideos(1);
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_hide);
        // Without a PIN, confirming starts the SecurityQuestion screen and the file stays where it
        // was.
        yes();

        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.exists());
    }

    @Test
    public void moveIntoAlbumMadeInTheDialogKeepsDuration() throws Exception {
        File a = video("Movies/a.mp4", 65000);
        openVideos(1);
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_album);
        Dialog list = ShadowDialog.getLatestDialog();
        // tvAddAlbum opens a second dialog over the album list; saving the name Trip adds it to
        // that list, which is then picked, followed by Move in the next dialog.
        list.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trip");
        add.findViewById(R.id.tvSave).performClick();
        pick((ListView) list.findViewById(R.id.listAlbum), "Trip");
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Move");

        // Moved videos land in PhotoGallery/Pictures/<album> under external storage, and the row
        // must follow with its duration intact.
        File moved = new File(ext, "PhotoGallery/Pictures/Trip/a.mp4");
        Device.waitFor(() -> moved.exists() && !a.exists());
        Device.settle();
        assertEquals(1, rows(moved));
        assertEquals("0:1:5", duration(0));
    }

    @Test
    public void copyOntoATakenNameKeepsTheFileThere() throws Exception {
        File a = video("Movies/a.mp4", 1000);
        File taken = video("Camera/a.mp4", 2000);
        openVideos(2);
        // Both files are named a.mp4, so name order does not tell them apart; the 1000 ms
        // duration, shown as 0:0:1, finds the Movies one.
        int movies = duration(0).equals("0:0:1") ? 0 : 1;
        grid.getChildAt(movies).performLongClick();
        menu(R.id.menu_album);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum), "Camera");
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Copy");

        // The title loses its n/m form once selection mode ends, which marks the copy as finished.
        Device.waitFor(() -> grid.getAdapter().getItemCount() == 2 && !activity.getSupportActionBar().getTitle().toString().contains("/"));
        // Camera/a.mp4 still holds its own path as content, so the copy did not overwrite it; the
        // count of imagepath occurrences in the stored list stays at two.
        assertEquals("Camera/a.mp4", new String(Files.readAllBytes(taken.toPath())));
        assertTrue(a.exists());
        assertEquals(2, PrefUtils.getVideoList(app).split("imagepath").length - 1);
    }

    @Test
    public void detailsShowTheYearTheVideoWasTakenInNewestFirst() throws Exception {
        // Sort value 2 replaces the name order set in setUp.
        Utils.saveSortToUserDefaults(app, "param_valid_sort", 2);
        File a = video("Movies/a.mp4", 1000);
        openVideos(1);
        grid.getChildAt(0).performClick();
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        viewer.findViewById(R.id.lout_setting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_details, 0);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(a.lastModified());
        String created = ((TextView) detail.findViewById(R.id.tvCreated)).getText().toString();
        // The year is taken from the file's last-modified time in the default time zone and must
        // stand between spaces in tvCreated; the text itself is the failure message.
        assertTrue(created, created.contains(" " + taken.get(Calendar.YEAR) + " "));
    }

    File video(String name, long durationMs) throws Exception {
        File file = new File(ext, name);
        file.getParentFile().mkdirs();
        // Writes the relative name as content, e.g. Movies/a.mp4, which later tests read back to
        // tell same-named files apart.
        Files.write(file.toPath(), name.getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // Only DATA and DURATION are set; the row is found again by its path.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    // The app starts the scan that fills the lists; the drawer's second row shows the videos.
    void openVideos(int count) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Device.settle(activity);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Row 1 of the drawer opens the videos; idle() then runs the posted work before the grid
        // is looked up.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        idle();
        grid = activity.findViewById(R.id.grid);
        // Counts laid-out children, so it waits until the list is set and shows exactly count
        // rows.
        Device.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == count);
    }

    String duration(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvDuration)).getText().toString();
    }

    void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    void pick(ListView list, String text) {
        idle();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Album rows match on their album name, other items such as the Move and Copy labels
            // on their own value; no match throws with the text sought.
            if (text.equals(item instanceof AlbumData ? ((AlbumData) item).getAlbumname() : item)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    int rows(File file) {
        // Counts video rows whose _data equals the file's path, 0 after a delete, move or hide
        // took it away.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    void idle() {
        // Advances the main looper by 50 ms, running tasks due in that time, such as dialog and
        // menu work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void hidingTwoVideosOfTheSameNameKeepsBoth() throws Exception {
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        File movies = video("Movies/a.mp4", 1000);
        File camera = video("Camera/a.mp4", 2000);
        openVideos(2);
        grid.getChildAt(0).performLongClick();
        // The long-press selects row 0 and the click adds row 1, so Hide takes both a.mp4 files.
        grid.getChildAt(1).performClick();
        menu(R.id.menu_hide);

        Device.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        String hidden = new String(Files.readAllBytes(new File(Utills.SDCARD_PATH, "a.mp4").toPath()));
        // Whichever file reached the vault holds the name; its content tells which one, and the
        // other must stay in place, listed and in MediaStore.
        File kept = hidden.equals("Movies/a.mp4") ? camera : movies;
        assertTrue(kept.exists());
        assertEquals(1, rows(kept));
        assertTrue(PrefUtils.getVideoList(app).contains(kept.getPath()));
    }

    @Test
    public void moveIntoAnAlbumWhoseFolderIsGoneKeepsTheVideo() throws Exception {
        File a = video("Movies/a.mp4", 1000);
        File b = video("Camera/b.mp4", 2000);
        openVideos(2);
        // A file manager removes the Camera folder while the list still shows it.
        b.delete();
        b.getParentFile().delete();
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_album);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum), "Camera");
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Move");
        Device.settle();

        // The failed move must leave the video, its row and its list entry.
        assertTrue(a.exists());
        assertEquals(1, rows(a));
        assertTrue(PrefUtils.getVideoList(app).contains(a.getPath()));
    }

    @Test
    public void leavingTheScreenBeforeADeleteReportsBackDoesNotCrash() throws Exception {
        File a = video("Movies/a.mp4", 1000);
        openVideos(1);
        grid.getChildAt(0).performLongClick();
        menu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs just the task the Yes click posted, without idling the looper, so the result of the
        // background delete is still pending.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the Yes click starts the delete
        // The delete is done in the background; the user leaves before it reports back.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 10 seconds for the file to go and the AsyncTask pool to have no active task.
        long end = System.currentTimeMillis() + 10_000;
        while ((a.exists() || tasks.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The activity is destroyed first, then idle() runs whatever was posted back; any
        // exception there fails the test.
        controller.pause().stop().destroy();
        idle();
        assertFalse(a.exists());
        assertEquals(0, rows(a));
    }
}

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
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.securityquestion.SecurityQuestion;
import com.example.services.ScanFolderService;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotosFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    File albums = new File(Environment.getExternalStorageDirectory(), "PhotoGallery/Pictures");
    MainActivity activity;
    PhotosFragment photos;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(host.MediaProvider.class, "media");
        Utills.isRefreshPrivate = Utills.isHidePhots = Utills.isRefreshPhots = false;
        // The vault path is fixed when Utills loads, so tests in one run share it.
        File[] vault = new File(Utills.SDCARD_PATH).listFiles();
        for (int i = 0; vault != null && i < vault.length; i++) vault[i].delete();
    }

    @Test
    public void selectShareMoveCopyAndDelete() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        press(new File(camera, "a.jpg"), true);
        assertEquals("1/3", title());
        assertTrue(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share).isVisible());
        menu(R.id.menu_selectall);
        assertEquals("3/3", title());
        menu(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals(app.getPackageName() + ".provider", uris.get(0).getAuthority());

        // All three go to an album made in the dialog.
        File trip = new File(albums, "Trip");
        moveOrCopy("Trip", 0);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            assertFalse(new File(camera, name).exists());
            assertGone(new File(camera, name));
            assertListed(new File(trip, name));
        }

        // A select-all after the reload selects again; a tap takes one off.
        press(new File(trip, "a.jpg"), true);
        menu(R.id.menu_selectall);
        assertEquals("3/3", title());
        press(new File(trip, "b.jpg"), false);
        press(new File(trip, "c.jpg"), false);
        assertEquals("1/3", title());
        moveOrCopy("Beach", 1);
        assertListed(new File(trip, "a.jpg"));
        assertListed(new File(albums, "Beach/a.jpg"));

        press(new File(trip, "b.jpg"), true);
        menu(R.id.menu_delete);
        yes();
        waitFor(() -> !PrefUtils.getImageList(app).contains("b.jpg"));
        assertFalse(new File(trip, "b.jpg").exists());
        assertGone(new File(trip, "b.jpg"));
        waitFor(() -> photos.grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void hideWithAPinSendsThePhotoToTheVaultAndThePrivateTab() throws Exception {
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        start("a.jpg", "b.jpg");
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_hide);
        waitFor(() -> new File(Utills.SDCARD_PATH, "a.jpg").exists() && Utills.isHidePhots);
        assertHidden(new File(camera, "a.jpg"));
        waitFor(() -> photos.grid.getAdapter().getItemCount() == 1);

        FotoFragment foto = (FotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        foto.tabs.getTabAt(2).select();
        idle();
        for (char digit : "1234".toCharArray()) {
            activity.findViewById(app.getResources().getIdentifier("btn_pin_" + digit, "id", app.getPackageName())).performClick();
        }
        waitFor(() -> {
            RecyclerView hidden = activity.findViewById(R.id.recyclerView_displayhidephotos);
            return hidden != null && hidden.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void hideBeforeAnyPinAsksForTheSecurityQuestionFirst() throws Exception {
        start("a.jpg", "b.jpg");
        press(new File(camera, "a.jpg"), true);
        menu(R.id.menu_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(camera, "a.jpg").exists());

        // Setup left unfinished: the tab goes on working.
        menu(R.id.menu_delete);
        yes();
        waitFor(() -> !new File(camera, "a.jpg").exists() && photos.grid.getAdapter().getItemCount() == 1);

        // Once the question and a PIN are saved, the waiting hide goes on with the selection.
        press(new File(camera, "b.jpg"), true);
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
        waitFor(() -> new File(Utills.SDCARD_PATH, "b.jpg").exists() && Utills.isHidePhots);
        assertHidden(new File(camera, "b.jpg"));
    }

    @Test
    public void moveOrCopyIntoTheAlbumThatHoldsTheNameKeepsOneFile() throws Exception {
        start("a.jpg");
        for (int which : new int[]{0, 1}) {
            press(new File(camera, "a.jpg"), true);
            menu(R.id.menu_album);
            chooseAlbum(ShadowDialog.getLatestDialog(), "Camera", which);
            assertListed(new File(camera, "a.jpg"));
            assertEquals(1, count(PrefUtils.getImageList(app), "a.jpg"));
            assertEquals(1, camera.list().length);
            assertEquals("a.jpg".length(), new File(camera, "a.jpg").length());
        }
    }

    /** Files made here, their rows, the scan, then the Photos tab. */
    void start(String... names) throws Exception {
        camera.mkdirs();
        for (String name : names) {
            File file = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        Robolectric.buildService(ScanFolderService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> count(PrefUtils.getImageList(app), "DCIM/Camera/") == names.length);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotosFragment) photos = (PhotosFragment) fragment;
        }
        waitFor(() -> photos.grid.getAdapter() != null && photos.grid.getChildCount() == names.length);
    }

    /** A long press, or a tap, on the photo of that path. */
    void press(File file, boolean longPress) {
        waitFor(() -> photos.grid.getChildCount() == photos.mList.size());
        for (int i = 0; i < photos.mList.size(); i++) {
            if (photos.mList.get(i).getImagepath().equals(file.getPath())) {
                android.view.View item = photos.grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lay_rel);
                if (longPress) item.performLongClick(); else item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("not shown: " + file);
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** The album dialog: a new album made with its add button, then move (0) or copy (1). */
    void moveOrCopy(String newAlbum, int which) {
        menu(R.id.menu_album);
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText(newAlbum);
        add.findViewById(R.id.tvSave).performClick();
        chooseAlbum(list, newAlbum, which);
    }

    void chooseAlbum(Dialog dialog, String name, int which) {
        ListView list = dialog.findViewById(R.id.listAlbum);
        for (int i = 0; i < photos.albumDatas.size(); i++) {
            if (photos.albumDatas.get(i).getAlbumname().equals(name)) {
                list.performItemClick(null, i, i);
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
        assertTrue(PrefUtils.getImageList(app).contains("\"" + file.getPath() + "\""));
    }

    void assertGone(File file) {
        assertEquals(0, rows(file));
        assertFalse(PrefUtils.getImageList(app).contains("\"" + file.getPath() + "\""));
    }

    void assertHidden(File file) {
        assertFalse(file.exists());
        assertGone(file);
        assertTrue(PrefUtils.getHiddenPhoto(app).contains("\"" + file.getPath() + "\""));
    }

    int rows(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}

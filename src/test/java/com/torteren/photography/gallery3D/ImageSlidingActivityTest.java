package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.example.object.PhotosData;
import com.example.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSlidingActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();
    private File a, b, trip;

    @Before
    public void seed() throws Exception {
        Robolectric.setupContentProvider(host.MediaProvider.class, "media");
        // FileProvider keeps the storage root of the test that first used it
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        a = image("DCIM/Camera/a.png", 40, 30);
        b = image("DCIM/Camera/b.png", 20, 10);
        trip = image("Pictures/Trips/t.png", 10, 10);
        List<PhotosData> list = new ArrayList<>();
        for (File f : new File[]{a, b, trip}) {
            PhotosData d = new PhotosData();
            d.setImagepath(f.getPath());
            d.setImageName(f.getName());
            d.setAlbumname(f.getParentFile().getName());
            d.setAlbumtype("0");
            list.add(d);
        }
        PrefUtils.setImageList(RuntimeEnvironment.getApplication(), new Gson().toJson(list));
    }

    @Test
    public void viewerActionsReachDiskMediaStoreAndLists() throws Exception {
        ImageSlidingActivity viewer = open(0);
        assertEquals("a.png", title(viewer));
        pager(viewer).setCurrentItem(1);
        assertEquals("b.png", title(viewer));

        // rotate, leave, come back: the angle is kept
        viewer.findViewById(R.id.lout_rotate).performClick();
        viewer.findViewById(R.id.lout_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        viewer = open(1);
        assertEquals(90, ImageSlidingActivity.imagelist.get(1).getRotate());
        viewer.findViewById(R.id.lout_rotate).performClick();
        assertEquals(180, stored(b).getRotate());

        menu(viewer, R.id.menu_details);
        Intent details = shadowOf(viewer).getNextStartedActivity();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, details).setup().get();
        assertEquals("Title: b.png", text(detail, R.id.tvTitle));
        assertEquals("Orientation: 180", text(detail, R.id.tvOrientation));
        assertEquals("Resolution: 20 x 10", text(detail, R.id.tvResolution));

        // edit, crop and set-as go to other apps with the file
        menu(viewer, R.id.menu_edit);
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
        assertEquals(1, pager(viewer).getCurrentItem());
        menu(viewer, R.id.menu_startslideshow);
        passSeconds(6);
        assertEquals(1, pager(viewer).getCurrentItem());

        menu(viewer, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etPhotoName)).setText("c");
        rename.findViewById(R.id.tvSave).performClick();
        File c = new File(b.getParent(), "c.png");
        assertTrue(c.exists() && !b.exists() && inMediaStore(c) && !inMediaStore(b));
        assertEquals(180, stored(c).getRotate());

        menu(viewer, R.id.menu_copy);
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        File copied = new File(trip.getParent(), "c.png");
        assertTrue(copied.exists() && c.exists() && inMediaStore(copied));
        assertEquals(180, stored(copied).getRotate());

        // move into an album made in the dialog
        viewer.findViewById(R.id.lout_move).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        move.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Holiday");
        add.findViewById(R.id.tvSave).performClick();
        pickAlbum(move, null);
        File moved = new File(ext, "PhotoGallery/Pictures/Holiday/c.png");
        assertTrue(moved.exists() && !c.exists() && inMediaStore(moved) && !inMediaStore(c));
        assertEquals(180, stored(moved).getRotate());
        assertEquals(2, pager(viewer).getAdapter().getCount());

        viewer.findViewById(R.id.lout_delete).performClick();
        confirm();
        assertTrue(!trip.exists() && !inMediaStore(trip) && stored(trip) == null);
        assertEquals("a.png", title(viewer));
    }

    @Test
    public void renameMoveAndCopyKeepAFileTheTargetNameHolds() throws Exception {
        File other = image("Pictures/Trips/a.png", 5, 5);
        long size = other.length();
        ImageSlidingActivity viewer = open(0);
        menu(viewer, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etPhotoName)).setText("b");
        rename.findViewById(R.id.tvSave).performClick();
        assertEquals("Failed to rename file", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.lout_move).performClick();
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        assertEquals("Photo/Video already exists to Trips", ShadowToast.getTextOfLatestToast());
        menu(viewer, R.id.menu_copy);
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips");
        assertEquals("Photo/Video already exists to Trips", ShadowToast.getTextOfLatestToast());

        assertTrue(a.exists() && b.exists() && inMediaStore(a));
        assertTrue(other.length() == size && size != a.length());
        assertEquals(3, pager(viewer).getAdapter().getCount());
    }

    @Test
    public void slideshowEndsOnTheLastPageAndMenuFollowsThePageShown() {
        ImageSlidingActivity viewer = open(2);
        menu(viewer, R.id.menu_startslideshow);
        passSeconds(3);
        pager(viewer).setCurrentItem(0);
        passSeconds(9);
        assertEquals(0, pager(viewer).getCurrentItem());

        // the popup opened after the launch page is gone
        pager(viewer).setCurrentItem(2);
        viewer.findViewById(R.id.lout_delete).performClick();
        confirm();
        menu(viewer, R.id.menu_details);
        assertTrue(shadowOf(viewer).getNextStartedActivity().getStringExtra("imagepath").endsWith("b.png"));
    }

    private ImageSlidingActivity open(int position) {
        // what PhotosFragment's tap passes
        List<PhotosData> list = new Gson().fromJson(PrefUtils.getImageList(RuntimeEnvironment.getApplication()),
                new TypeToken<List<PhotosData>>() {
                }.getType());
        ImageSlidingActivity.setArray(new ArrayList<>(list));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSlidingActivity.class)
                .putExtra("position", position);
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void menu(ImageSlidingActivity viewer, int id) {
        viewer.findViewById(R.id.lout_setting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    // name null: keep the album the dialog already points at
    private static void pickAlbum(Dialog dialog, String name) {
        ListView albums = dialog.findViewById(R.id.listAlbum);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if (((com.example.object.AlbumData) albums.getAdapter().getItem(i)).getAlbumname().equals(name)) {
                albums.performItemClick(null, i, i);
            }
        }
        dialog.findViewById(R.id.tvOkay).performClick();
        idle();
    }

    private static Intent chosen(Activity activity) {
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
        List<PhotosData> list = new Gson().fromJson(PrefUtils.getImageList(RuntimeEnvironment.getApplication()),
                new TypeToken<List<PhotosData>>() {
                }.getType());
        PhotosData probe = new PhotosData();
        probe.setImagepath(f.getPath());
        return list.contains(probe) ? list.get(list.indexOf(probe)) : null;
    }

    private static boolean inMediaStore(File f) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{f.getPath()}, null)) {
            return c.getCount() == 1;
        }
    }

    private File image(String path, int w, int h) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, f.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return f;
    }

    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

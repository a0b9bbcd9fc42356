/*
 * Exercises the private tab and the screens around its lock under Robolectric: first-time setup of
 * the security question and PIN, the PIN lock, the forgotten-PIN reset, and putting hidden files
 * back. Most tests store a question, answer and PIN directly with savedPin, seed vault files and
 * their JSON records with hidden, then build MainActivity and select tab 2. What the tab shows is
 * read from the PrivateFragment's container. Started activities are popped one at a time through
 * next and built by hand from their intents. Utills.isHidePhots marks a finished unhide, so tests
 * clear it before waiting on a new one.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.object.HidePhoto;
import com.example.securityquestion.ForgotPassword;
import com.example.securityquestion.PinLockActivity;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import host.Device;

/** The private tab: PIN setup, the lock, the forgotten PIN and the hidden files. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Must equal the item the setup test picks at spinner position 2, and the text ForgotPassword
     * is expected to show.
     */
    static final String QUESTION = "In which city were you born?";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the same main screen; each privateTab call replaces it.
     */
    ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device.registerMedia();
        // Static flags carry over between tests; clearing isHidePhots keeps a wait from passing on
        // an earlier test's unhide.
        Utills.isRefreshPrivate = Utills.isHidePhots = Utills.isRefreshPhots = false;
    }

    @Test
    public void firstUseSetsTheQuestionAndAPinThenShowsTheEmptyHiddenList() throws Exception {
        // With nothing set up, the private tab offers a submit button that starts
        // SecurityQuestion.
        privateTab().findViewById(R.id.btn_submit).performClick();
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class, next()).setup().get();
        question.findViewById(R.id.btn_submit).performClick();
        // Submitting before a question is chosen is refused with a toast.
        assertEquals(question.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(1);
        // idle lets the spinner's selection callback run before the next change.
        idle();
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(2); // the last one picked counts
        idle();
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(question.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Rome");
        question.findViewById(R.id.btn_submit).performClick();
        // Only question 2 and the answer Rome were given; the stored question text is the one at
        // that position.
        assertEquals(QUESTION, LoginPreferenceManager.GetStringData(app, "securityquestion"));

        // SecurityQuestion goes on to PinLockActivity, where setPin enters the same PIN twice.
        setPin(next(), "1234");
        // Pausing and resuming lets the tab pick up the new PIN; it then shows the empty hidden
        // list, marked by its message view.
        main.pause().resume();
        HidePhotoFragment list = (HidePhotoFragment) shown();
        Device.waitFor(() -> list.txt_msg.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLockRefusesAWrongPinAndOpensOnTheRightOneUntilTheTabIsLeft() {
        savedPin();
        privateTab();
        // A wrong PIN gives a toast and clears the dots for a new try.
        enterPin(shown().getView(), "1111");
        assertEquals(app.getString(R.string.pin_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) shown().getView().findViewById(R.id.tv_pin_dots)).getText().toString());
        enterPin(shown().getView(), "1234");
        idle();
        assertTrue(shown() instanceof HidePhotoFragment);

        tab(0);
        Utills.isHidePhots = true; // as a hide on the Photos tab leaves it: no way past the lock
        // Back on the private tab, the lock shows again.
        tab(2);
        assertTrue(shown() instanceof PinLockFragment);
        privateTab(); // the app opened again with that hide still pending
        assertTrue(shown() instanceof PinLockFragment);
    }

    @Test
    public void aForgottenPinIsResetAfterTheRightAnswer() {
        savedPin();
        privateTab();
        // The forgotten-PIN link starts ForgotPassword, which shows the saved question.
        shown().getView().findViewById(R.id.tv_forgot_pin).performClick();
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, next()).setup().get();
        assertEquals(QUESTION, ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("Paris");
        forgot.findViewById(R.id.btn_submit).performClick();
        // A wrong answer gives a toast and starts nothing.
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("rome");
        // The test expects the lower-case rome to pass against the saved Rome.
        forgot.findViewById(R.id.btn_submit).performClick();
        Intent reset = next();
        // The reset intent marks its purpose with type forgotpassword.
        assertEquals("forgotpassword", reset.getStringExtra("type"));

        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class, reset).setup().get();
        // idle lets layout run, so the key widths can be checked.
        idle();
        assertTrue(pin.findViewById(R.id.btn_pin_5).getWidth() > 0); // keys size to their row
        enterPin(pin.getWindow().getDecorView(), "1111");
        enterPin(pin.getWindow().getDecorView(), "2222");
        // Two entries that differ are a mismatch, and the activity stays open for another try.
        assertEquals(app.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        enterPin(pin.getWindow().getDecorView(), "5678");
        enterPin(pin.getWindow().getDecorView(), "5678");
        // Two matching entries of 5678 save the new PIN and close the activity.
        assertTrue(pin.isFinishing());

        main.pause().resume();
        // The old 1234 no longer opens the tab; the new PIN opens the list.
        enterPin(shown().getView(), "5678");
        idle();
        assertTrue(shown() instanceof HidePhotoFragment);
    }

    @Test
    public void hiddenFilesOpenInTheViewerAndGoBackToTheirFolders() throws Exception {
        savedPin();
        String[] origins = {"DCIM/Trip/a.jpg", "Pictures/Pets/b.jpg", "Download/c.jpg"};
        // Three vault files, with records pointing at three different folders.
        hidden(Environment.getExternalStorageDirectory(), origins);
        MainActivity activity = privateTab();
        enterPin(shown().getView(), "1234");
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_displayhidephotos);
        Device.waitFor(() -> grid.getChildCount() == 3);

        // A tap on the second item opens the viewer, whose name field must match the second entry
        // of the static list handed over.
        item(grid, 1).performClick();
        Intent viewer = next();
        assertEquals(ImageSlidingActivity.class.getName(), viewer.getComponent().getClassName());
        ImageSlidingActivity slides = Robolectric.buildActivity(ImageSlidingActivity.class, viewer).setup().get();
        assertEquals(new File(ImageSlidingActivity.imagelist.get(1).getImagepath()).getName(),
                ((TextView) slides.findViewById(R.id.tvPhotoName)).getText().toString());

        // A long press starts a selection of one; unhiding it leaves two files in the vault.
        item(grid, 0).performLongClick();
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        assertEquals(2, new File(Utills.SDCARD_PATH).list().length);

        // Select all, then clear the flag so the wait below sees the second unhide.
        item(grid, 0).performLongClick();
        action(activity, R.id.ic_selectall);
        idle();
        Utills.isHidePhots = false;
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        // After the second unhide the vault is empty, each file is back at its origin and the
        // record list is an empty JSON array.
        assertEquals(0, new File(Utills.SDCARD_PATH).list().length);
        for (String origin : origins) {
            assertTrue(origin, new File(Environment.getExternalStorageDirectory(), origin).exists());
        }
        assertEquals("[]", PrefUtils.getHiddenPhoto(app));
        tab(0);
        // The Photos tab then shows the three restored files.
        RecyclerView photos = activity.findViewById(R.id.grid);
        Device.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aSetLockOpensTheMainScreenAndNeverOffersTheSetupFormAgain() {
        savedPin();
        // With the lock already set, SecurityQuestion finishes at once and starts MainActivity.
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        assertTrue(question.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // With storage reading and camera denied, it asks for them instead. Robolectric records
        // the request as a started intent with this action, and no MainActivity start follows.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        assertTrue(question.isFinishing()); // the permissions are asked for, the form is not offered
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertNull(next());
    }

    MainActivity privateTab() {
        // setup runs the activity through create, start and resume; the controller stays in main
        // for later pause and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(2);
        return main.get();
    }

    void tab(int index) {
        FotoFragment foto = (FotoFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Tab 0 is the Photos grid and tab 2 the private tab.
        foto.tabs.getTabAt(index).select();
        idle();
    }

    /** What the private tab shows. */
    Fragment shown() {
        // The private tab's fragment holds the lock, the setup form or the hidden list in its
        // container; null when no PrivateFragment is attached.
        for (Fragment fragment : main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (fragment instanceof PrivateFragment) {
                return fragment.getChildFragmentManager().findFragmentById(R.id.container);
            }
        }
        return null;
    }

    void savedPin() {
        // Stores a finished setup: the flag, the question, the answer Rome and the PIN 1234.
        LoginPreferenceManager.SavebooleanData(app, Utills.ISSECURITYQUESTTIONSET, true);
        LoginPreferenceManager.SaveStringData(app, "securityquestion", QUESTION);
        LoginPreferenceManager.SaveStringData(app, "securityanswer", "Rome");
        LoginPreferenceManager.SaveStringData(app, "passwordpin", "1234");
    }

    void setPin(Intent intent, String pin) {
        PinLockActivity activity = Robolectric.buildActivity(PinLockActivity.class, intent).setup().get();
        // The PIN is typed twice, entry then confirmation; a matching pair finishes the activity.
        enterPin(activity.getWindow().getDecorView(), pin);
        enterPin(activity.getWindow().getDecorView(), pin);
        assertTrue(activity.isFinishing());
    }

    void enterPin(View root, String pin) {
        for (char digit : pin.toCharArray()) {
            // Key ids are found by name under the given root, so "1234" clicks btn_pin_1,
            // btn_pin_2, btn_pin_3 and btn_pin_4.
            root.findViewById(app.getResources().getIdentifier("btn_pin_" + digit, "id", app.getPackageName())).performClick();
        }
    }

    Intent next() {
        // Pops the next intent started from the application; null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    static View item(RecyclerView grid, int position) {
        // A view holder exists only for a laid-out item, hence the waits on the child count before
        // these calls.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_hidephotos);
    }

    /** Picks an item of the action mode's menu. */
    static void action(Activity activity, int id) {
        // The action mode's bar sits somewhere in the decor view, and its menu lives in an
        // ActionMenuView inside that bar.
        ActionBarContextView bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class);
        // performIdentifierAction runs the item as a click would, with no flags.
        find(bar, ActionMenuView.class).getMenu().performIdentifierAction(id, 0);
    }

    static <T> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself, then each child in turn, returning the first
        // match; null when nothing in the tree has that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        // Moves the main looper's clock on by 50 ms and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void eachUnhiddenFileGoesToItsOwnFolderAndOnlyItsRecordLeavesTheList() throws Exception {
        savedPin();
        File ext = Environment.getExternalStorageDirectory();
        // a.jpg and b.jpg were hidden from their folders; y.jpg and z.jpg have no record.
        hidden(ext, "DCIM/Trip/a.jpg", "Pictures/Pets/b.jpg");
        // Two vault files with no record.
        assertTrue(new File(Utills.SDCARD_PATH, "y.jpg").createNewFile());
        assertTrue(new File(Utills.SDCARD_PATH, "z.jpg").createNewFile());
        MainActivity activity = privateTab();
        enterPin(shown().getView(), "1234");
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_displayhidephotos);
        Device.waitFor(() -> grid.getChildCount() == 4);

        // at gives z.jpg's grid position, and the long press selects only it.
        item(grid, at(grid, "z.jpg")).performLongClick();
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        // A file without a record lands in DCIM, and the records of a and b stay.
        assertTrue(new File(ext, "DCIM/z.jpg").exists());
        String records = PrefUtils.getHiddenPhoto(app);
        assertTrue(records, records.contains("a.jpg") && records.contains("b.jpg"));

        // A long press while selecting adds to the selection.
        Device.waitFor(() -> grid.getChildCount() == 3);
        int a = at(grid, "a.jpg"), y = at(grid, "y.jpg");
        // Two long presses select a.jpg and y.jpg; the second adds to the first.
        item(grid, a).performLongClick();
        item(grid, y).performLongClick();
        idle();
        Utills.isHidePhots = false;
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        // a returns to its recorded folder and y, with no record, to DCIM; only a's record is
        // dropped.
        assertTrue(new File(ext, "DCIM/Trip/a.jpg").exists());
        assertTrue(new File(ext, "DCIM/y.jpg").exists());
        records = PrefUtils.getHiddenPhoto(app);
        assertTrue(records, records.contains("b.jpg") && !records.contains("a.jpg"));

        // Select all, close the bar, and select all again in a new selection.
        Device.waitFor(() -> grid.getChildCount() == 1);
        item(grid, 0).performLongClick();
        action(activity, R.id.ic_selectall);
        Device.settle();
        ActionBarContextView bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class);
        // The close button's id is looked up by name under the app's package.
        bar.findViewById(app.getResources().getIdentifier("action_mode_close_button", "id", app.getPackageName())).performClick();
        idle();
        // A fresh selection after the bar closes must still allow select all.
        item(grid, 0).performLongClick();
        action(activity, R.id.ic_selectall);
        Device.settle();
        Utills.isHidePhots = false;
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        assertTrue(new File(ext, "Pictures/Pets/b.jpg").exists());
        assertEquals("[]", PrefUtils.getHiddenPhoto(app));
    }

    @Test
    public void aFileThatCannotGoBackStaysHiddenAndAFileOfTheSameNameThereIsKept() throws Exception {
        savedPin();
        File ext = Environment.getExternalStorageDirectory();
        hidden(ext, "DCIM/Gone/p.jpg", "DCIM/Trip/q.jpg");
        // Overwrites the empty files hidden made, so each has content that can be checked
        // afterwards.
        java.nio.file.Files.write(new File(Utills.SDCARD_PATH, "p.jpg").toPath(), "p".getBytes());
        java.nio.file.Files.write(new File(Utills.SDCARD_PATH, "q.jpg").toPath(), "hidden q".getBytes());
        // Trip has a new q.jpg; p.jpg's folder can take no file (a file stands where it was).
        File newer = new File(ext, "DCIM/Trip/q.jpg");
        newer.getParentFile().mkdirs();
        java.nio.file.Files.write(newer.toPath(), "newer q".getBytes());
        // A plain file named Gone stands where p.jpg's folder should be.
        assertTrue(new File(ext, "DCIM/Gone").createNewFile());
        MainActivity activity = privateTab();
        enterPin(shown().getView(), "1234");
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_displayhidephotos);
        Device.waitFor(() -> grid.getChildCount() == 2);

        item(grid, 0).performLongClick();
        action(activity, R.id.ic_selectall);
        Device.settle();
        action(activity, R.id.ic_unlock);
        Device.waitFor(() -> Utills.isHidePhots);
        // Neither file moves: p has no folder to go to and q would meet the newer q, so both vault
        // files, the newer file and both records stay as they were.
        assertEquals("p", new String(java.nio.file.Files.readAllBytes(new File(Utills.SDCARD_PATH, "p.jpg").toPath())));
        assertEquals("hidden q", new String(java.nio.file.Files.readAllBytes(new File(Utills.SDCARD_PATH, "q.jpg").toPath())));
        assertEquals("newer q", new String(java.nio.file.Files.readAllBytes(newer.toPath())));
        String records = PrefUtils.getHiddenPhoto(app);
        assertTrue(records, records.contains("p.jpg") && records.contains("q.jpg"));
    }

    /** Vault files hidden from these places, with their records. */
    static void hidden(File ext, String... origins) throws Exception {
        // For each origin an empty vault file is made under its base name, with a record of its
        // original path. Base names must differ, because createNewFile returns false for a second
        // file of the same name and the assertion fails.
        ArrayList<HidePhoto> records = new ArrayList<>();
        for (String origin : origins) {
            File from = new File(ext, origin);
            File vault = new File(Utills.SDCARD_PATH, from.getName());
            vault.getParentFile().mkdirs();
            assertTrue(vault.createNewFile());
            HidePhoto record = new HidePhoto();
            record.setImagepath(from.getPath());
            record.setImagenamae(from.getName());
            record.setType("0");
            record.setAddeddate("1700000000");
            records.add(record);
        }
        // All records are saved together as one Gson JSON array through PrefUtils.HidePhoto.
        PrefUtils.HidePhoto(RuntimeEnvironment.getApplication(), new Gson().toJson(records));
    }

    /** Where the grid shows that file: a tap opens the viewer, which gets the grid's list. */
    int at(RecyclerView grid, String name) {
        // Tapping item 0 opens the viewer with the grid's list in ImageSlidingActivity.imagelist;
        // next takes that start off the queue so later checks see only new intents.
        item(grid, 0).performClick();
        next();
        // The list's order is taken as the grid's, so the index found is the adapter position.
        for (int i = 0; i < ImageSlidingActivity.imagelist.size(); i++) {
            if (new File(ImageSlidingActivity.imagelist.get(i).getImagepath()).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}

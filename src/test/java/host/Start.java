/*
 * Runs the app's start-up inside a Robolectric test with native graphics, in two phases. First it
 * fills DCIM/Camera, either with three generated PNGs handed to Device.image or with copies of the
 * matching files of the given folder, each passed to Device.scan. Then it walks the chain of
 * launched activities: each intent's activity is built and set up, settled through Device, then
 * printed and captured by show, and the intent the app starts next drives the following turn. The
 * walk ends at MainActivity or when a finished activity started nothing.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.photography.gallery3D.LanguageActivity;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The start command (see README): boots the app from its launcher activity on a device whose
 * media are the image and video files of -Dstart.media=<folder> (three small PNGs when none is
 * given), answers its permission requests with Allow, runs the services it starts, follows it
 * from the splash through the language screen (Done) to the main screen, and for each screen
 * prints the activity and its visible texts and writes target/start-<n>-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.registerMedia();
        String folder = System.getProperty("start.media", "");
        if (folder.isEmpty()) {
            // Each generated photo is one minute later than the one before: photo1 gets
            // 1_600_000_000_000, and photo3 (i = 2) gets 1_600_000_120_000.
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
            for (int i = 0; i < colors.length; i++) {
                Device.image("DCIM/Camera/photo" + (i + 1) + ".png", colors[i], 1_600_000_000_000L + i * 60_000L);
            }
        } else {
            // A folder that does not exist, or is not a directory, gives null here, and the sort
            // below then throws NullPointerException.
            File[] files = new File(folder).listFiles();
            // Sorting by path fixes the copy order, so repeated runs with the same folder scan the
            // files in the same sequence.
            Arrays.sort(files);
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // Directories and files whose extension maps to no MIME type (type is null) are
                // skipped unless Device.isVideo accepts the name.
                if (file.isFile() && (Device.isVideo(file.getName()) || (type != null && type.startsWith("image/")))) {
                    File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + file.getName());
                    copy.getParentFile().mkdirs();
                    // Files.copy is called without options, so it throws if the target file
                    // already exists.
                    Files.copy(file.toPath(), copy.toPath());
                    Device.scan(copy);
                }
            }
        }

        // If the package has no launcher activity, this is null and the loop never runs.
        Intent intent = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        for (int n = 1; intent != null; n++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Device.settle(activity);
            show(activity, n);
            // MainActivity is the last screen, so the loop stops before waiting for it to finish.
            if (activity instanceof MainActivity) {
                break;
            }
            if (activity instanceof LanguageActivity) {
                // Tapping Done is what makes the language screen finish and start the next
                // activity; without it the wait below would not end.
                shadowOf(activity).clickMenuItem(R.id.nav_done);
            }
            Device.waitFor(activity::isFinishing);
            // A null result means the finished activity started nothing, and the loop ends.
            intent = shadowOf(Device.app()).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        texts(root);
        // The decor view must already be laid out, because createBitmap throws
        // IllegalArgumentException when the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder is resolved against the working directory and must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", "start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getAbsolutePath());
    }

    private static void texts(View view) {
        // Returning here also skips every child, so a hidden container or one clipped entirely
        // off-screen prints none of its texts.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Texts that are empty or only whitespace are not printed; the others are printed trimmed.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

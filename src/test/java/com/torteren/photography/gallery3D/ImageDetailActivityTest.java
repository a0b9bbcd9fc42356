/*
 * Drives ImageDetailActivity through its launch intent and reads back the labels it fills. The
 * image test writes a real PNG so that the size and resolution come from the file itself. The
 * video test points at a path with no file behind it.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailActivityTest {

    @Test
    public void showsTitleSizeAndResolutionOfTheFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG lets the decoder report the resolution.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // The trailing zero bytes come after the image data, so they raise the file size to
            // what shows as 2.00 KB without changing the decoded dimensions.
            out.write(new byte[2048]);
        }
        // "albumtype" "0" takes the image branch, which has a resolution row, and "rotate" is
        // shown unchanged as the orientation.
        Intent intent = new Intent().putExtra("imagepath", file.getPath()).putExtra("albumtype", "0")
                .putExtra("rotate", 90);
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

        assertEquals("Title: beach.png", text(activity, R.id.tvTitle));
        assertEquals("File Size: 2.00 KB", text(activity, R.id.tvSize));
        assertEquals("Orientation: 90", text(activity, R.id.tvOrientation));
        assertEquals("Resolution: 40 x 30", text(activity, R.id.tvResolution));

        // The back control finishes the activity.
        activity.findViewById(R.id.loutBack).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void videoHasNoResolutionRow() {
        // No file exists at this path, so the size falls to 0.00 KB, and albumtype "1" hides the
        // resolution row.
        Intent intent = new Intent().putExtra("imagepath", "/missing/clip.mp4").putExtra("albumtype", "1");
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.tvResolution).getVisibility());
        assertEquals("File Size: 0.00 KB", text(activity, R.id.tvSize));
    }

    private static String text(ImageDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

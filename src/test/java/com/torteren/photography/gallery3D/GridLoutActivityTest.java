/*
 * Builds GridLoutActivity over a few test images and checks what its grid adapter holds once
 * background work has run. Device.settle is called after setup so that the activity's work,
 * including GetImagesAdded, has finished before the adapter or the close-guard log is read.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.example.object.PhotosData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class GridLoutActivityTest {

    @Test
    public void showsEveryImage() throws Exception {
        Device.registerMedia();
        // The three files get rising file times, and the grid must list them in this same order.
        List<String> paths = Arrays.asList(
                Device.image("DCIM/Camera/a.png", Color.RED, 1_000_000L).getPath(),
                Device.image("Pictures/b.png", Color.GREEN, 2_000_000L).getPath(),
                Device.image("Download/c.png", Color.BLUE, 3_000_000L).getPath());

        GridLoutActivity activity = Robolectric.buildActivity(GridLoutActivity.class).setup().get();
        Device.settle();

        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gridAlbum)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((PhotosData) adapter.getItem(i)).getImagepath());
        }
        // Compared by path, in adapter order.
        assertEquals(paths, shown);
    }

    @Test
    public void closesItsMediaCursorOnceTheGridIsFilled() throws Exception {
        Device.registerMedia();
        Device.image("DCIM/Camera/a.png", Color.RED, 1_000_000L);
        Robolectric.buildActivity(GridLoutActivity.class).setup().get();
        Device.settle();
        // ShadowCloseGuard records resources dropped without being closed. Any record whose stack
        // passes through GetImagesAdded fails the test, with the stack as the message.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String where = Arrays.toString(open.getStackTrace());
            assertFalse(where, where.contains(GridLoutActivity.GetImagesAdded.class.getName()));
        }
    }
}

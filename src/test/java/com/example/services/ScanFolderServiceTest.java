/*
 * Checks that one run of ScanFolderService rebuilds the stored image list from the media on disk.
 * The test seeds media files and an earlier list in preferences, then starts the service and
 * drains it with Device.runServices. It then reads the list back as JSON and expects exactly one
 * entry.
 */
package com.example.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;

import com.example.object.PhotosData;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class ScanFolderServiceTest {

    @Test
    public void keepsRotateAndLeavesOutMissingFilesAndTheVault() throws Exception {
        Device.registerMedia();
        File kept = Device.image("DCIM/kept.png", Color.RED, 1_000_000L);
        // A file that is made and then deleted must not appear in the rebuilt list.
        Device.image("DCIM/gone.png", Color.GREEN, 2_000_000L).delete();
        // A copy placed under Utills.SDCARD_PATH and scanned into the media store must also be
        // left out, even though its bytes match the kept file.
        File hidden = new File(Utills.SDCARD_PATH, "hidden.png");
        hidden.getParentFile().mkdirs();
        Files.copy(kept.toPath(), hidden.toPath());
        Device.scan(hidden);
        PhotosData known = new PhotosData();
        known.setImagepath(kept.getPath());
        // The rotation saved in the earlier list must survive the rescan, while the other fields
        // are filled from the scan.
        known.setRotate(90);
        Gson gson = new Gson();
        PrefUtils.setImageList(Device.app(), gson.toJson(Collections.singletonList(known)));

        Device.app().startService(new Intent(Device.app(), ScanFolderService.class));
        Device.runServices();

        List<PhotosData> list = gson.fromJson(PrefUtils.getImageList(Device.app()), new TypeToken<List<PhotosData>>() {
        }.getType());
        assertEquals(1, list.size());
        PhotosData data = list.get(0);
        // The created date keeps the file time of 1000000 ms, while the added date is that time in
        // seconds: 1000000 / 1000 = 1000.
        assertEquals(kept.getPath() + " kept DCIM 0 90 1000000 1000",
                data.getImagepath() + " " + data.getImageName() + " " + data.getAlbumname() + " " + data.getAlbumtype()
                        + " " + data.getRotate() + " " + data.getCreateddate() + " " + data.getAddeddate());
    }
}

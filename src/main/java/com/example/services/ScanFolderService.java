package com.example.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.example.object.PhotosData;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos and videos from MediaStore into PrefUtils' image and video lists,
 * which every screen loads, on a thread of its own; then says so with ACTION_SCAN_DONE and stops.
 * Dates are kept as MediaStore gives them: createddate DATE_TAKEN in ms, addeddate DATE_MODIFIED
 * in s. A path already listed keeps its rotate; files gone from disk and the vault are left out.
 */
public class ScanFolderService extends Service {
    public static final String ACTION_SCAN_DONE = "com.torteren.photography.gallery3D.SCAN_DONE";

    Gson gson = new Gson();
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(() -> {
            PrefUtils.setImageList(this, gson.toJson(read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0", PrefUtils.getImageList(this))));
            PrefUtils.setVideoList(this, gson.toJson(read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1", PrefUtils.getVideoList(this))));
            sendBroadcast(new Intent(ACTION_SCAN_DONE).setPackage(getPackageName()));
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    ArrayList<PhotosData> read(Uri uri, String albumtype, String stored) {
        Map<String, Integer> rotates = new HashMap<>();
        List<PhotosData> known = stored.equals("") ? null : gson.fromJson(stored, type);
        if (known != null) {
            for (PhotosData data : known) {
                rotates.put(data.getImagepath(), data.getRotate());
            }
        }
        boolean video = albumtype.equals("1");
        String[] projection = video
                ? new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        ArrayList<PhotosData> list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null || path.startsWith(Utills.SDCARD_PATH) || !new File(path).exists()) {
                continue;
            }
            PhotosData data = new PhotosData();
            data.setImagepath(path);
            data.setImageName(cursor.getString(1));
            // The lists take "" for a date they don't know.
            data.setCreateddate(cursor.isNull(2) ? "" : cursor.getString(2));
            data.setAddeddate(cursor.isNull(3) ? "" : cursor.getString(3));
            data.setAlbumname(cursor.getString(4));
            data.setAlbumid(cursor.getString(5));
            data.setAlbumtype(albumtype);
            if (video) {
                data.setResolution(cursor.getString(6));
                data.setDurationmilisecond(cursor.getLong(7));
            } else {
                data.setResolution(cursor.isNull(6) ? "" : cursor.getInt(6) + "x" + cursor.getInt(7));
            }
            Integer rotate = rotates.get(path);
            data.setRotate(rotate == null ? 0 : rotate);
            list.add(data);
        }
        cursor.close();
        return list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

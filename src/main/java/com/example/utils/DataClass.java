package com.example.utils;

import android.content.Context;

import com.example.object.AlbumData;
import com.example.object.PhotosData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the album list of the move/copy dialogs and finds removable storage.
 */
public class DataClass {

    /**
     * One entry per album of the stored photo and video lists (albumpath is its first file, the
     * cover), then one per folder under the PrefUtils.getList roots that holds no listed file.
     * The dialogs take an albumpath that is a file to mean its parent folder, and a folder only
     * when it is empty; so such a folder is given as itself when empty, else as a file inside it.
     */
    public ArrayList<AlbumData> getAlbumFirstView(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PhotosData>>() {
        }.getType();

        List<PhotosData> all = new ArrayList<>();
        String images = PrefUtils.getImageList(context);
        if (!images.equals("")) {
            List<PhotosData> list = gson.fromJson(images, type);
            if (list != null) all.addAll(list);
        }
        String videos = PrefUtils.getVideoList(context);
        if (!videos.equals("")) {
            List<PhotosData> list = gson.fromJson(videos, type);
            if (list != null) all.addAll(list);
        }

        Map<String, AlbumData> albums = new LinkedHashMap<>();
        Set<String> listedFolders = new HashSet<>();
        for (PhotosData data : all) {
            if (data == null || data.getImagepath() == null) continue;
            File parent = new File(data.getImagepath()).getParentFile();
            if (parent != null) listedFolders.add(parent.getPath());
            String id = data.getAlbumid();
            if (id == null && parent != null) id = bucketId(parent);
            AlbumData album = albums.get(id);
            if (album == null) {
                album = new AlbumData();
                album.setAlbumid(id);
                String name = data.getAlbumname();
                if (name == null && parent != null) name = parent.getName();
                album.setAlbumname(name);
                album.setAlbumpath(data.getImagepath());
                album.setRotate(data.getRotate());
                album.setAlbumphotocount(0);
                albums.put(id, album);
            }
            album.setAlbumphotocount(album.getAlbumphotocount() + 1);
        }
        ArrayList<AlbumData> result = new ArrayList<>(albums.values());

        String roots = PrefUtils.getList(context);
        if (!roots.equals("")) {
            List<String> rootList = gson.fromJson(roots, new TypeToken<List<String>>() {
            }.getType());
            if (rootList == null) return result;
            Set<String> seen = new HashSet<>();
            for (String root : rootList) {
                if (root == null) continue;
                File[] folders = new File(root).listFiles();
                if (folders == null) continue;
                Arrays.sort(folders);
                for (File folder : folders) {
                    if (!folder.isDirectory() || listedFolders.contains(folder.getPath())
                            || !seen.add(folder.getPath())) continue;
                    AlbumData album = new AlbumData();
                    album.setAlbumid(bucketId(folder));
                    album.setAlbumname(folder.getName());
                    album.setAlbumpath(pathFor(folder));
                    album.setAlbumphotocount(0);
                    album.setRotate(0);
                    result.add(album);
                }
            }
        }
        return result;
    }

    // The path the dialogs turn back into this folder: the folder when empty, else a file in it.
    private static String pathFor(File folder) {
        File[] children = folder.listFiles();
        if (children == null || children.length == 0) return folder.getPath();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isFile()) return child.getPath();
        }
        // only subfolders: a name that is no folder, whose parent is this one
        return new File(folder, ".nomedia").getPath();
    }

    // The id the media store gives a folder.
    private static String bucketId(File folder) {
        return String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode());
    }

    /**
     * Mount points of removable storage (vold-managed FAT/exFAT/NTFS volumes) read from
     * /proc/mounts; empty when there are none.
     */
    public static Set<String> getExternalMounts() {
        Set<String> mounts = new LinkedHashSet<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\s+");
                if (parts.length < 4) continue;
                String device = parts[0];
                String mountPoint = parts[1];
                String fsType = parts[2].toLowerCase();
                String options = parts[3];
                boolean removable = device.contains("vold") || mountPoint.startsWith("/mnt/media_rw/");
                boolean fat = fsType.equals("vfat") || fsType.equals("exfat") || fsType.equals("ntfs")
                        || fsType.equals("sdfat") || fsType.equals("fuseblk");
                boolean rw = ("," + options + ",").contains(",rw,");
                if (removable && fat && rw && mountPoint.startsWith("/") && !mountPoint.contains("asec")) {
                    mounts.add(mountPoint);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return mounts;
    }
}

/*
 * Shows the user's media albums in a two-column grid and lets the user hide or delete a whole
 * album. The GetAlbumList task reads the image list cached as JSON in preferences, and the video
 * list when a setting allows it. It groups the entries into AlbumData objects, sorts them, and
 * hands the result to a new AlbumListAdapter. ShowAlertOption leads either to DeleteImageTask or
 * to HidePhotoTask. Both tasks query MediaStore by bucket id, remove or move the files, rewrite
 * the cached lists, and trigger a media scan. The tasks share the activity, albumDatas and loading
 * fields, and HidePhotoTask finishes by calling init, which reloads the grid.
 */
package com.example.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.AlbumListAdapter;
import com.example.object.AlbumData;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.utils.ConnectionDetector;
import com.example.utils.DataClass;
import com.example.utils.MarginDecoration;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.photography.gallery3D.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment holding the album grid. Because setRetainInstance is used, its fields survive
 * configuration changes while the view is rebuilt by onCreateView.
 */
public class AlbumFragment extends Fragment {
    View view;
    /**
     * Set in onAttach and refreshed at the start of each load. The background tasks use it for
     * preferences, the content resolver and broadcasts.
     */
    Activity activity;
    RecyclerView listAlbum;
    ProgressBar pb_loading;
    /**
     * Replaced by a new list on every load. The adapter built in GetAlbumList.onPostExecute
     * receives this same reference, so positions passed to ShowAlertOption and deletePhotoFromMenu
     * index into it.
     */
    public ArrayList<AlbumData> albumDatas;
    public boolean isSelectionmode = false;
    /**
     * Progress dialog shared by the delete and hide tasks. Each task assigns a new dialog in
     * onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog loading = null;
    /**
     * Created anew at the end of each load. The span lookup in init queries it, which works
     * because RecyclerView only asks for span sizes once an adapter is attached.
     */
    AlbumListAdapter albumListAdapter;
    GridLayoutManager mLayoutManager;

    /**
     * Folder that hidden files are moved into, the vault's folder (Utills.SDCARD_PATH). Both
     * folder names start with a dot, so the media scanner and most file browsers skip them. The
     * trailing slash matters because callers append a bare file name.
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    Gson gson = new Gson();
    /**
     * Describes List<PhotosData> for Gson. The same token parses both the cached image list and
     * the cached video list, since they share one JSON shape.
     */
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();

    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Holds the most recently started load task so that onDestroy can cancel it.
     */
    public GetAlbumList getAlbumList;
    /**
     * True when the load comes from init and false when it comes from reload. GetAlbumList shows
     * and hides the progress bar only when it is true, so reload refreshes without a spinner.
     */
    boolean isLoading = false;

    /**
     * Takes the extension from the URL with MimeTypeMap and maps it to a MIME type. For example,
     * "dir/photo.jpg" gives "jpg" and then "image/jpeg". A name with no known extension yields
     * null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns true only when the type guessed from the file name starts with "image". When no type
     * can be guessed, the result is null and the method returns false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_album, container, false);
        // Needed so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        } else {
            // Forces the host to rebuild its menu, so this fragment's visibility settings take
            // effect as soon as it is shown.
            getActivity().invalidateOptionsMenu();
        }
        // Keeps this instance across configuration changes. onCreateView still runs again and
        // calls init, which rebinds the new views.
        setRetainInstance(true);
        // init reads from view, so it must run after the inflate above.
        init();
        return view;
    }

    /**
     * Binds the views, sets up a grid layout, and starts a load with the progress bar enabled. It
     * is called from onCreateView and again after an album is hidden.
     */
    public void init() {
        isLoading = true;
        cd = new ConnectionDetector(getActivity());
        listAlbum = view.findViewById(R.id.listAlbum);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 0 spans both columns as a full-width row, and type 1 fills one cell. For
        // example, types [0, 1, 1] give one full-width row followed by two albums side by side.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (albumListAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        // Adds spacing between cells, sized from the 5sdp dimension resource.
        listAlbum.addItemDecoration(new MarginDecoration(getActivity(),getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp)));
        listAlbum.setLayoutManager(mLayoutManager);
        pb_loading = view.findViewById(R.id.pb_loading);
        // When permission is missing, the check only asks for it and the list stays empty.
        // Something must call init or reload again after the user grants it.
        if (isStoragePermissionGranted()) {
            getAlbumList = new GetAlbumList();
            getAlbumList.execute();
        }
    }

    /**
     * Runs the same load as init but keeps the current layout manager, and sets isLoading to false
     * so the progress bar is left alone.
     */
    public void reload() {
        isLoading = false;
        Log.e("album called", "true");
        try {
            if (pb_loading != null) {
                pb_loading = view.findViewById(R.id.pb_loading);
            }
        } catch (Exception e) {

        }
        if (isStoragePermissionGranted()) {
            getAlbumList = new GetAlbumList();
            getAlbumList.execute();
        }
    }

    /**
     * Hides the selection-related actions and leaves settings and add-folder visible. Each id must
     * exist in the host's menu, because findItem returns null for a missing item and setVisible
     * would then throw.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.menu_setting).setVisible(true);
        menu.findItem(R.id.action_add_folder).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds albumDatas on a background thread from the cached preference lists, then installs a
     * new adapter on the main thread.
     */
    public class GetAlbumList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner appears only for loads started by init.
                if (isLoading) {
                    if (pb_loading != null) {
                        pb_loading.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is assigned here, so the old adapter keeps its old list until
            // onPostExecute replaces the adapter.
            albumDatas = new ArrayList<>();
            DataClass dataClass = new DataClass();
            activity = getActivity();

            ArrayList<PhotosData> photosData = new ArrayList<>();
            ArrayList<PhotosData> videoPhotosData = new ArrayList<>();

            // An empty string means nothing is cached yet. Otherwise Gson parses the JSON array,
            // and a null result is handled by the check below.
            if (!PrefUtils.getImageList(activity).equals("")) {
                photosData = gson.fromJson(PrefUtils.getImageList(activity), type);
            }

            // Entries are grouped by AlbumData equality. The first entry of each album supplies
            // its path, date and rotation. For example, entries A(x), B(y), C(x) give the albums
            // x:[A, C] and y:[B].
            if (photosData != null && photosData.size() > 0) {
                for (int i = 0; i < photosData.size(); i++) {
                    ArrayList<PhotosData> photosDatas = new ArrayList<>();
                    AlbumData albumData = new AlbumData();
                    albumData.setAlbumid(photosData.get(i).getAlbumid());
                    albumData.setAlbumname(photosData.get(i).getAlbumname());
                    albumData.setAlbumpath(photosData.get(i).getImagepath());
                    albumData.setSetaddeddate(photosData.get(i).getCreateddate());
                    albumData.setRotate(photosData.get(i).getRotate());
                    if (!albumDatas.contains(albumData)) {
                        // Album type "0" marks an album that was first created from an image
                        // entry.
                        albumData.setAlbumtype("0");
                        albumData.setType(1);
                        photosDatas.add(photosData.get(i));
                        albumData.setPhotosDatas(photosDatas);
                        albumData.setAlbumphotocount(photosDatas.size());
                        albumDatas.add(albumData);
                    } else {
                        // An entry for an album that already exists is only appended to that
                        // album's list. The album's count is corrected after both passes.
                        if (albumDatas.indexOf(albumData) != -1) {
                            int position = albumDatas.indexOf(albumData);
                            albumDatas.get(position).getPhotosDatas().add(photosData.get(i));
                        }
                    }
                }
            }

            // Video entries are merged only when this setting returns 1. A video whose album
            // already exists from the image pass joins that album, which keeps its type "0".
            // Albums first seen here get type "1".
            if (Utils.getIncludedVideo(activity, "param_valid_video_included") == 1) {
                if (!PrefUtils.getVideoList(activity).equals("")) {
                    videoPhotosData = gson.fromJson(PrefUtils.getVideoList(activity), type);
                }

                if (videoPhotosData != null && videoPhotosData.size() > 0) {
                    for (int i = 0; i < videoPhotosData.size(); i++) {
                        ArrayList<PhotosData> photosDatas = new ArrayList<>();
                        AlbumData albumData = new AlbumData();
                        albumData.setAlbumid(videoPhotosData.get(i).getAlbumid());
                        albumData.setAlbumname(videoPhotosData.get(i).getAlbumname());
                        albumData.setAlbumpath(videoPhotosData.get(i).getImagepath());
                        albumData.setSetaddeddate(videoPhotosData.get(i).getCreateddate());
                        albumData.setRotate(videoPhotosData.get(i).getRotate());
                        if (!albumDatas.contains(albumData)) {
                            albumData.setAlbumtype("1");
                            albumData.setType(1);
                            photosDatas.add(videoPhotosData.get(i));
                            albumData.setPhotosDatas(photosDatas);
                            albumData.setAlbumphotocount(photosDatas.size());
                            albumDatas.add(albumData);
                        } else {
                            if (albumDatas.indexOf(albumData) != -1) {
                                int position = albumDatas.indexOf(albumData);
                                albumDatas.get(position).getPhotosDatas().add(videoPhotosData.get(i));
                            }
                        }
                    }
                }
            }
            // Each album counts every file grouped into it.
            for (AlbumData album : albumDatas) album.setAlbumphotocount(album.getPhotosDatas().size());
            // With no albums, both the sort and the camera reordering are skipped, and an empty
            // list is still passed to the adapter.
            if (albumDatas != null && albumDatas.size() > 0) {
                try {
                    // Newest first, by comparing the date values of the two albums in reverse
                    // order; albums without a date go last. A NullPointerException thrown during
                    // sorting is caught, so the list stays usable even if the sort does not finish.
                    Collections.sort(albumDatas, new Comparator<AlbumData>() {
                        @Override
                        public int compare(AlbumData o1, AlbumData o2) {
                            if (o2.getSetaddeddate() != null && o1.getSetaddeddate() != null)
                                return o2.getSetaddeddate().compareTo(o1.getSetaddeddate());
                            else
                                return (o1.getSetaddeddate() == null ? 1 : 0) - (o2.getSetaddeddate() == null ? 1 : 0);
                        }
                    });
                } catch (NullPointerException exception) {

                    exception.printStackTrace();
                }
                isInternetPresent = cd.isConnectingToInternet();
                // When the setting is 1, the first album whose name equals "camera", ignoring
                // case, is moved to the front. For example, [a, Camera, b] becomes [Camera, a, b].
                // The move copies every field into a new AlbumData.
                if (Utils.getCameraFirst(activity, "param_valid_camera_first") == 1) {
                    for (int a = 0; a < albumDatas.size(); a++) {
                        Log.e("album", "" + albumDatas.get(a).getAlbumname());
                        if (albumDatas.get(a).getAlbumname() != null) {
                            if (albumDatas.get(a).getAlbumname().equalsIgnoreCase("camera")) {
                                AlbumData albumData = new AlbumData();
                                albumData.setAlbumid(albumDatas.get(a).getAlbumid());
                                albumData.setAlbumname(albumDatas.get(a).getAlbumname());
                                albumData.setAlbumpath(albumDatas.get(a).getAlbumpath());
                                albumData.setSetaddeddate(albumDatas.get(a).getSetaddeddate());
                                albumData.setRotate(albumDatas.get(a).getRotate());
                                albumData.setAlbumphotocount(albumDatas.get(a).getAlbumphotocount());
                                albumData.setAlbumtype(albumDatas.get(a).getAlbumtype());
                                albumData.setPhotosDatas(albumDatas.get(a).getPhotosDatas());
                                albumData.setType(albumDatas.get(a).getType());
                                // The album is removed before it is inserted at index 0. The break
                                // is needed because the insertion shifts every later index by one.
                                albumDatas.remove(a);
                                albumDatas.add(0, albumData);
                                break;
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Log.e("", "");
                if (isLoading) {
                    if (pb_loading != null) {
                        pb_loading.setVisibility(View.GONE);
                    }
                }
                // The adapter receives this fragment along with the list.
                albumListAdapter = new AlbumListAdapter(activity, albumDatas, AlbumFragment.this);
                listAlbum.setAdapter(albumListAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Option indices are fixed: 0 is Hide, 1 is Delete Album and 2 is Cancel. Reordering
     * optionList changes what each click does. Choosing Hide starts HidePhotoTask for the album.
     */
    public void ShowAlertOption(final int position) {
        List<String> optionList = new ArrayList<String>();
        optionList.add("Hide");
        optionList.add("Delete Album");
        optionList.add("Cancel");
        CharSequence[] options = optionList.toArray(new String[optionList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The position was captured when the dialog was built, and it indexes albumDatas
                // at the moment of the click.
                if (item == 2) {
                    dialog.cancel();
                } else if (item == 1) {
                    deletePhotoFromMenu(position);
                } else if (item == 0) {
                    // The hidden folder must exist before the task runs, because both renameTo and
                    // the fallback copy write into it.
                    createImageDir();
                    new HidePhotoTask(albumDatas.get(position).getAlbumid()).execute();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * mkdirs creates both nested dot folders. Its result is not checked, so a failure shows up
     * later: the renames fail and the copies throw, and every file of the album is then skipped.
     */
    public void createImageDir() {
        File file = new File(hideImage);
        if (file.exists() && file.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks for confirmation. Only "Yes" starts DeleteImageTask, which receives the album's bucket
     * id and its list position in the order that doInBackground casts them.
     */
    public void deletePhotoFromMenu(final int position) {
        AlertDialog.Builder altBx = new AlertDialog.Builder(getActivity());
        altBx.setMessage("Do you want to Delete it?");
        altBx.setCancelable(true);
        altBx.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteImageTask deleteImageTask = new DeleteImageTask();
                deleteImageTask.execute(albumDatas.get(position).getAlbumid(), position);
                dialog.dismiss();
            }
        });
        altBx.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = altBx.create();
        alert.show();
    }

    /**
     * Removes every image and then every video in one MediaStore bucket, with their files, and
     * drops the matching entries from the cached lists in preferences. When it finishes, the album
     * at the given position is removed from albumDatas.
     */
    public class DeleteImageTask extends AsyncTask<Object, Void, String> {
        String bucektid;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                // The dialog is built on the activity field. Any exception is swallowed, so the
                // task still runs without a dialog.
                loading = new ProgressDialog(activity);
                loading.setMessage("Delete Album... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected String doInBackground(Object... params) {
            // The params order must match the execute call in deletePhotoFromMenu: first the
            // bucket id as a String, then the position as an int.
            bucektid = (String) params[0];
            position = (int) params[1];
            try {
                String where = MediaStore.Images.Media.BUCKET_ID + " = ?";
                String[] projection = new String[]{Media.DATA, Media.DATE_TAKEN, Media.DATE_MODIFIED};
                ContentResolver cr = activity.getContentResolver();
                // Selects the images in this bucket, most recently taken first. Only the DATA path
                // is read from each row.
                Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{bucektid}, Media.DATE_TAKEN + " DESC");
                int count = cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotosData> photosData = new ArrayList<>();
                    if (!PrefUtils.getImageList(activity).equals("")) {
                        photosData = gson.fromJson(PrefUtils.getImageList(activity), type);
                    }
                    // Each row is deleted from MediaStore by its DATA path, then its file. The
                    // cached list is written back after every matched removal, so an interruption
                    // keeps the removals made so far.
                    for (int counter = 0; cur.getCount() > counter; counter++) {
                        cur.moveToPosition(counter);
                        String path = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
                        File file = new File(path);
                        try {
                            cr.delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{file.getPath()});
                            file.delete();
                            // A probe holding only the path finds the cached entry. This relies on
                            // PhotosData equality matching on the image path.
                            PhotosData photosDatas = new PhotosData();
                            photosDatas.setImagepath(path);
                            if (photosData.contains(photosDatas)) {
                                if (photosData.indexOf(photosDatas) != -1) {
                                    photosData.remove(photosData.indexOf(photosDatas));
                                }
                                PrefUtils.setImageList(activity, gson.toJson(photosData));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Repeats the image pass against the video table and the cached video list. The image
            // column constants used here name the same "_data" and "datetaken" columns that the
            // video table has.
            try {
                String where = MediaStore.Video.Media.BUCKET_ID + " = ?";
                String[] projection = new String[]{Media.DATA, Media.DATE_TAKEN, Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
                ContentResolver cr = activity.getContentResolver();
                Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{bucektid}, Media.DATE_TAKEN + " DESC");

                int count = cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotosData> photosData = new ArrayList<>();
                    if (!PrefUtils.getVideoList(activity).equals("")) {
                        photosData = gson.fromJson(PrefUtils.getVideoList(activity), type);
                    }
                    int durationColoumn_index = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
                    for (int counter = 0; cur.getCount() > counter; counter++) {
                        cur.moveToPosition(counter);
                        String path = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
                        File file = new File(path);
                        try {
                            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{file.getPath()});
                            file.delete();
                            PhotosData photosDatas = new PhotosData();
                            photosDatas.setImagepath(path);
                            if (photosData.contains(photosDatas)) {
                                if (photosData.indexOf(photosDatas) != -1) {
                                    photosData.remove(photosData.indexOf(photosDatas));
                                }
                                PrefUtils.setVideoList(activity, gson.toJson(photosData));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From API 19, a scan request for the storage root is broadcast. Earlier versions get
            // a MEDIA_MOUNTED broadcast for the same path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            refreshGallery();
            // albumDatas is the adapter's backing list, so the adapter is told of the removal.
            albumDatas.remove(position);
            albumListAdapter.notifyDataSetChanged();
            Toast.makeText(activity, "Album deleted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the same broadcast as the tasks do, but through getActivity, so it must be called
     * while the fragment is attached.
     */
    public void refreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Returns false without copying when both paths are the same. It copies in 1024-byte chunks.
     * The streams are closed on success and when read or write throws.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().toString().equals(destFile.getAbsolutePath().toString()))
            return false;
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return true;
    }

    /**
     * On API 23 and above, checks the write permission on the activity field. When the permission
     * is missing, it requests it with request code 1 and returns false at once, because the answer
     * arrives later through the host activity. Any exception, such as a null activity, also gives
     * false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("sdcard", "Permission is granted");
                    return true;
                } else {
                    Log.v("sdcard", "Permission is revoked");
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    /**
     * Moves every image and then every video in one MediaStore bucket into the hidden folder. For
     * each moved file it appends a HidePhoto record to the hidden list in preferences and removes
     * the file's entry from the cached image or video list, then reloads the grid through init.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {
        String bucektid;

        public HidePhotoTask(String bucektid) {
            this.bucektid = bucektid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            try {

                // Same setup as the delete dialog. onProgressUpdate later rewrites its message.
                loading = new ProgressDialog(activity);
                loading.setMessage("Hide Album... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A separate token, because the hidden list holds HidePhoto objects rather than
            // PhotosData.
            Type typeHideList = new TypeToken<List<HidePhoto>>() {
            }.getType();
            ArrayList<HidePhoto> hidePhotos = new ArrayList<>();
            // The hidden list is loaded once, then appended to and written back after each matched
            // file, so it grows by one entry per file moved.
            if (!PrefUtils.getHiddenPhoto(activity).equals("")) {
                hidePhotos = gson.fromJson(PrefUtils.getHiddenPhoto(activity), typeHideList);
            }
            // Counts files moved by rename across both images and videos; shown as progress
            int hiddenCount = 0;
            try {
                String where = MediaStore.Images.Media.BUCKET_ID + " = ?";
                String[] projection = new String[]{Media.DATA, Media.DATE_TAKEN, Media.DATE_MODIFIED};
                ContentResolver cr = activity.getContentResolver();
                Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{bucektid}, Media.DATE_TAKEN + " DESC");
                // Denominator of the progress text for images. For example, with three images, two
                // of them renamed, the text shows "1/3" and then "2/3".
                int count = cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotosData> photosData = new ArrayList<>();
                    if (!PrefUtils.getImageList(activity).equals("")) {
                        photosData = gson.fromJson(PrefUtils.getImageList(activity), type);
                    }

                    for (int counter = 0; cur.getCount() > counter; counter++) {
                        cur.moveToPosition(counter);
                        String path = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
                        File oldFile = new File(path);
                        // The target keeps only the file name. A file whose hidden path is
                        // already taken stays where it is.
                        File newFile = new File(hideImage + oldFile.getName());
                        if (newFile.exists()) continue;

                        Log.e("new path", hideImage + oldFile.getName());

                        // A rename is tried first, because it is a move within the same
                        // filesystem. When it fails, the else branch copies and, once the copy
                        // is made, removes the MediaStore row and deletes the source.
                        if (oldFile.renameTo(newFile)) {
                            try {
                                cr.delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{oldFile.getPath()});
                                PhotosData photosDatas = new PhotosData();
                                photosDatas.setImagepath(path);
                                if (photosData.contains(photosDatas)) {
                                    if (photosData.indexOf(photosDatas) != -1) {
                                        int position = photosData.indexOf(photosDatas);
                                        HidePhoto hidePhoto = new HidePhoto();
                                        // The record keeps the original path and name, so the
                                        // file's location before hiding is preserved. Its new
                                        // location is hideImage followed by the same name.
                                        hidePhoto.setImagepath(oldFile.getPath());
                                        hidePhoto.setImagenamae(oldFile.getName());
                                        hidePhoto.setDuration(photosData.get(position).getDuration());
                                        hidePhoto.setType(photosData.get(position).getAlbumtype());
                                        hidePhoto.setRotate(photosData.get(position).getRotate());
                                        hidePhoto.setAddeddate(photosData.get(position).getAddeddate());
                                        hidePhoto.setCreateddate(photosData.get(position).getCreateddate());
                                        hidePhoto.setDurationmilisecond(String.valueOf(photosData.get(position).getDurationmilisecond()));
                                        hidePhoto.setAlbumid(photosData.get(position).getAlbumid());
                                        hidePhoto.setAlbumname(photosData.get(position).getAlbumname());
                                        hidePhoto.setResolution(photosData.get(position).getResolution());
                                        hidePhotos.add(hidePhoto);
                                        // Written after each file, so the hidden list stays
                                        // current even if the task stops partway.
                                        PrefUtils.HidePhoto(activity, gson.toJson(hidePhotos));
                                        photosData.remove(position);
                                    }
                                    // Writes the image list back without the moved entry, so the
                                    // next load no longer shows it.
                                    PrefUtils.setImageList(activity, gson.toJson(photosData));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hiddenCount++;
                            publishProgress(hiddenCount + "/" + count);
                        } else {
                            try {
                                // On a copy failure the partial copy is removed and the source,
                                // its MediaStore row and its list entry stay.
                                copyFile(oldFile, newFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                newFile.delete();
                                continue;
                            }
                            // This delete sits outside the inner try, so an exception here ends
                            // the whole image pass through the outer catch. This copy path neither
                            // increments hiddenCount nor publishes progress.
                            cr.delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{oldFile.getPath()});
                            PhotosData photosDatas = new PhotosData();
                            photosDatas.setImagepath(path);
                            if (photosData.contains(photosDatas)) {
                                if (photosData.indexOf(photosDatas) != -1) {
                                    int position = photosData.indexOf(photosDatas);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    hidePhoto.setImagepath(oldFile.getPath());
                                    hidePhoto.setImagenamae(oldFile.getName());
                                    hidePhoto.setDuration(photosData.get(position).getDuration());
                                    hidePhoto.setType(photosData.get(position).getAlbumtype());
                                    hidePhoto.setRotate(photosData.get(position).getRotate());
                                    hidePhoto.setAddeddate(photosData.get(position).getAddeddate());
                                    hidePhoto.setCreateddate(photosData.get(position).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(photosData.get(position).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(photosData.get(position).getAlbumid());
                                    hidePhoto.setAlbumname(photosData.get(position).getAlbumname());
                                    hidePhoto.setResolution(photosData.get(position).getResolution());
                                    hidePhotos.add(hidePhoto);
                                    PrefUtils.HidePhoto(activity, gson.toJson(hidePhotos));
                                    photosData.remove(position);
                                }
                                PrefUtils.setImageList(activity, gson.toJson(photosData));
                            }
                            // The source is deleted last, after MediaStore and both preference
                            // lists have been updated.
                            oldFile.delete();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String where = MediaStore.Video.Media.BUCKET_ID + " = ?";
                String[] projection = new String[]{Media.DATA, Media.DATE_TAKEN, Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
                ContentResolver cr = activity.getContentResolver();
                // This pass repeats the image pass against the video table. It updates the video
                // preference list, and hiddenCount carries over from the images, so the total
                // shown adds them in.
                Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{bucektid}, Media.DATE_TAKEN + " DESC");

                // Example: two images renamed and three videos in the bucket give a total of 5, so
                // the video progress shows "3/5", "4/5" and "5/5".
                int count = hiddenCount + cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotosData> photosData = new ArrayList<>();
                    if (!PrefUtils.getVideoList(activity).equals("")) {
                        photosData = gson.fromJson(PrefUtils.getVideoList(activity), type);
                    }

                    int durationColoumn_index = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
                    for (int counter = 0; cur.getCount() > counter; counter++) {
                        cur.moveToPosition(counter);
                        String path = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
                        File oldFile = new File(path);
                        // Images and videos use the same target folder, so a video with the same
                        // name as an image already hidden there is skipped.
                        File newFile = new File(hideImage + oldFile.getName());
                        if (newFile.exists()) continue;
                        Log.e("new path", hideImage + oldFile.getName());
                        if (oldFile.renameTo(newFile)) {
                            try {
                                cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{oldFile.getPath()});
                                PhotosData photosDatas = new PhotosData();
                                photosDatas.setImagepath(path);
                                if (photosData.contains(photosDatas)) {
                                    if (photosData.indexOf(photosDatas) != -1) {
                                        int position = photosData.indexOf(photosDatas);
                                        HidePhoto hidePhoto = new HidePhoto();
                                        hidePhoto.setImagepath(oldFile.getPath());
                                        hidePhoto.setImagenamae(oldFile.getName());
                                        hidePhoto.setDuration(photosData.get(position).getDuration());
                                        hidePhoto.setType(photosData.get(position).getAlbumtype());
                                        hidePhoto.setRotate(photosData.get(position).getRotate());
                                        hidePhoto.setAddeddate(photosData.get(position).getAddeddate());
                                        hidePhoto.setCreateddate(photosData.get(position).getCreateddate());
                                        hidePhoto.setDurationmilisecond(String.valueOf(photosData.get(position).getDurationmilisecond()));
                                        hidePhoto.setAlbumid(photosData.get(position).getAlbumid());
                                        hidePhoto.setAlbumname(photosData.get(position).getAlbumname());
                                        hidePhoto.setResolution(photosData.get(position).getResolution());
                                        hidePhotos.add(hidePhoto);
                                        PrefUtils.HidePhoto(activity, gson.toJson(hidePhotos));
                                        photosData.remove(position);
                                    }
                                    PrefUtils.setVideoList(activity, gson.toJson(photosData));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hiddenCount++;
                            publishProgress(hiddenCount + "/" + count);
                        } else {
                            try {
                                copyFile(oldFile, newFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                newFile.delete();
                                continue;
                            }
                            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{oldFile.getPath()});
                            PhotosData photosDatas = new PhotosData();
                            photosDatas.setImagepath(path);
                            if (photosData.contains(photosDatas)) {
                                if (photosData.indexOf(photosDatas) != -1) {
                                    int position = photosData.indexOf(photosDatas);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    hidePhoto.setImagepath(oldFile.getPath());
                                    hidePhoto.setImagenamae(oldFile.getName());
                                    hidePhoto.setDuration(photosData.get(position).getDuration());
                                    hidePhoto.setType(photosData.get(position).getAlbumtype());
                                    hidePhoto.setRotate(photosData.get(position).getRotate());
                                    hidePhoto.setAddeddate(photosData.get(position).getAddeddate());
                                    hidePhoto.setCreateddate(photosData.get(position).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(photosData.get(position).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(photosData.get(position).getAlbumid());
                                    hidePhoto.setAlbumname(photosData.get(position).getAlbumname());
                                    hidePhoto.setResolution(photosData.get(position).getResolution());
                                    hidePhotos.add(hidePhoto);
                                    PrefUtils.HidePhoto(activity, gson.toJson(hidePhotos));
                                    photosData.remove(position);
                                }
                                // Here the video list is rewritten, whereas the image pass rewrote
                                // the image list.
                                PrefUtils.setVideoList(activity, gson.toJson(photosData));
                            }
                            oldFile.delete();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            loading.setMessage(values[0]+"  Hide Album... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sets the shared static flag in Utills once the hide task has finished.
            Utills.isHidePhots = true;
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // Reloads with the spinner from the updated preference lists, so the album's entries
            // that were moved no longer appear.
            init();
        }
    }

    @Override
    public void onDestroy() {
        // Only the album load task is cancelled. A delete or hide task that is running continues.
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no adapter is
        // bound to a destroyed view.
        if (getAlbumList != null) {
            if (getAlbumList.getStatus() != AsyncTask.Status.FINISHED) {
                getAlbumList.cancel(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host early, because init's permission check in onCreateView reads this field
        // before any load task has refreshed it.
        activity = getActivity();
    }

}

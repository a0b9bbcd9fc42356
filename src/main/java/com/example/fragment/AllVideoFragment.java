/*
 * Shows the videos kept as a JSON list in preferences in a three-column grid and lets the user
 * select them to delete, hide, share, or move or copy into an album. GetVideoAdded reads the
 * stored list through PrefUtils on a background thread, sorts it by the saved sort setting, turns
 * dates and durations into display text, and then hands the result to a new ImageAdapter.
 * Selection lives in a SparseBooleanArray that the fragment and the adapter share, and the static
 * enableSelectionMode flag, together with PhotosFragment's, decides which menu items show. The
 * delete, hide and move tasks change files, MediaStore rows and the stored list, and then call
 * reload to rebuild the grid if the screen still exists. Moving or copying runs from ListDialog to
 * ShowAlertOption, which sets imageMovePath before MoveImageTask starts.
 */
package com.example.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.adapter.MoveAlbumListAdapter;
import com.example.object.AlbumData;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.DataClass;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.MarginDecoration;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.photography.gallery3D.ImageSlidingActivity;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class AllVideoFragment extends Fragment implements ScreenShotable{

    /**
     * Folder under external storage that receives hidden videos. It ends in a slash, so
     * HidePhotoTask appends the bare file name, and createImageDir makes the folder before a hide
     * starts.
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    /**
     * Created only in init and reused by reload, so reload needs init to have run first.
     */
    RecyclerView grid;
    GridLayoutManager mLayoutManager;
    /**
     * Inflated layout; init and reload look up their views in it.
     */
    View view;
    /**
     * Set in onAttach. The delete, hide and move tasks do their background work through it, as it
     * stays set after the screen is left while they run; getActivity() is then null.
     */
    Activity activity;
    /**
     * Rebuilt from scratch by every GetVideoAdded run. It is also handed to ImageSlidingActivity
     * when a tile is opened, so tile positions index this list.
     */
    public ArrayList<PhotosData> imagesPaths;
    /**
     * Set by the ImageAdapter constructor to the same list as imagesPaths, so it stays null until
     * the first load finishes; selectAll reads its size.
     */
    ArrayList<PhotosData> mList;
    /**
     * Static, so every instance shares it. onPrepareOptionsMenu reads it together with
     * PhotosFragment's flag, and init, reload and the tile listeners change it.
     */
    public static boolean enableSelectionMode = false;
    /**
     * Toggled only by selectAll; a reload does not reset it.
     */
    boolean isAllSelected = false;
    /**
     * The selection the adapter reads, keyed by grid position. Each load replaces it with an empty
     * array, and selectAll swaps in an all-true or empty one.
     */
    SparseBooleanArray selectedPositions;
    /**
     * Albums listed in the move dialog; ShowAlertOption indexes it by the tapped row position, so
     * it has to match what moveAlbumListAdapter shows.
     */
    public ArrayList<AlbumData> albumDatas;
    ListView listAlbum;
    /**
     * Target folder for MoveImageTask. It is set on the UI thread by ShowAlertOption or by the
     * new-album dialog before the task starts.
     */
    String imageMovePath;
    private ImageAdapter imageAdapter;
    MoveAlbumListAdapter moveAlbumListAdapter;
    /**
     * One dialog shared by the delete, hide and move tasks. Each onPreExecute replaces it, and the
     * task's progress and finish steps use whichever dialog is stored here at that time.
     */
    ProgressDialog loading = null;
    /**
     * Gson needs this TypeToken to turn the stored JSON back into a List of PhotosData, because
     * the anonymous subclass keeps the generic element type at runtime.
     */
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * True only from init, so the progress bar shows on the first load; reload sets it false, so
     * refreshes after a delete, hide or move run without it.
     */
    boolean isLoading = false;
    public ProgressBar pb_loading;
    /**
     * Kept so that onDestroy can cancel a load that is still running.
     */
    public GetVideoAdded getVideoAdded;
    /**
     * Indexed by Calendar.MONTH, which counts from 0, so the date code adds 1 and then subtracts
     * it again when looking up the name.
     */
    String[] month = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is set up only when storage permission is already granted; otherwise
        // isStoragePermissionGranted starts the request, and init is not called from here.
        view = inflater.inflate(R.layout.fragment_photos, container, false);
        if (isStoragePermissionGranted()){
            init();
        }
        setHasOptionsMenu(true);
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the item visibility
        // follows the selection flags that init has just reset.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }
        return view;
    }

    public void init(){
        // Marks this as the first load, so GetVideoAdded shows and hides the progress bar.
        isLoading = true;
        enableSelectionMode = false;
        pb_loading = view.findViewById(R.id.pb_loading) ;
        Utils.getIntegerFromUserDefaults(getActivity(), "param_valid_column");
        grid = view.findViewById(R.id.grid);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        // The spacing decoration is added only here; reload keeps the same RecyclerView and does
        // not add another, so margins do not pile up on each refresh.
        grid.addItemDecoration(new MarginDecoration(getActivity(),getResources().getDimensionPixelSize(R.dimen._1sdp)));
        grid.setLayoutManager(mLayoutManager);
        getVideoAdded = new GetVideoAdded();
        // The grid has no adapter until this task's onPostExecute, so imageAdapter is null until
        // then.
        getVideoAdded.execute();
    }
    public void reload(){
        // A refresh runs without the progress bar, as isLoading guards both showing and hiding it.
        isLoading = false;
        enableSelectionMode = false;
        pb_loading = view.findViewById(R.id.pb_loading);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        // A new layout manager is installed before the new adapter arrives in onPostExecute.
        grid.setLayoutManager(mLayoutManager);
        getVideoAdded = new GetVideoAdded();
        getVideoAdded.execute();

    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {

        // When either this fragment or PhotosFragment is selecting, the hide, delete, album,
        // select-all and share items show and sort, settings and add-folder are hidden; otherwise
        // it is the reverse.
        if(!PhotosFragment.enableSelectionMode && !enableSelectionMode)
        {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);


        }
        else
        {

            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);


        }

        // The visibility changes are made before the base call, on the menu that was passed in.
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Part of the side-menu interface; this screen supplies no screenshot, so null is returned and
     * takeScreenShot does nothing.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public void takeScreenShot() {

    }

    /**
     * Needs imageAdapter, which exists only after the first load has finished. Only the path and
     * duration of each checked video are passed on.
     */
    public void addAlbum(){

        // getCheckedItems builds a fresh list, so later changes to the selection do not affect
        // this one.
        ArrayList<PhotosData> mTempArry = this.imageAdapter.getCheckedItems();
        if(mTempArry.size()>0){
            getAlbumList(mTempArry);
        }else{
            Toast.makeText(getActivity(),"Please select at least one Video first!..",Toast.LENGTH_SHORT).show();
        }



    }
    /**
     * A confirmation dialog comes first; the delete itself runs only when the user answers Yes.
     */
    public void deletePhoto(){
        ArrayList<PhotosData> mTempArry = this.imageAdapter.getCheckedItems();

        if(mTempArry.size()>0){
            deletePhotoFromMenu(mTempArry);
        }else{
            Toast.makeText(getActivity(),"Please select at least one Video first!..",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends every checked video in one share intent through shareMultiplePhotos.
     */
    public void SharePhoto(){

        ArrayList<PhotosData> mTempArry = this.imageAdapter.getCheckedItems();
        if(mTempArry.size()>0){
            shareMultiplePhotos(mTempArry);
        }else{
            Toast.makeText(getActivity(),"Please select at least one Video first!..",Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Loads the stored video list off the UI thread and fills imagesPaths with display copies of
     * each entry; onPostExecute installs the new adapter.
     */
    public class GetVideoAdded extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any exception here is ignored.
                if (isLoading) {
                    // pb_loading is set in init before this runs; the try block keeps a view
                    // failure from stopping the load.
                    pb_loading.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaced before it is filled, so the previous adapter's list is not touched while
            // this list is being built.
            imagesPaths = new ArrayList<>();

            // 0/1: by name, 2/3: by added date, anything else: by created date
            if ((Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 0) ||
                    (Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 1)) {
                // Each branch parses the same stored JSON, and an empty string gives an empty
                // list, so nothing is added and the grid is empty.
                ArrayList<PhotosData> photosDatas1;
                if (PrefUtils.getVideoList(getActivity()).equals("")) {
                    photosDatas1 = new ArrayList<>();
                } else {
                    photosDatas1 = gson.fromJson(PrefUtils.getVideoList(getActivity()), type);
                }
                if (photosDatas1.size() > 0) {
                    if ((Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 0)) {
                        try {
                            // Setting 0 sorts A to Z by name, ignoring case. A null name makes
                            // compare throw, and the NullPointerException is caught here.
                            Collections.sort(photosDatas1, new Comparator<PhotosData>() {
                                @Override
                                public int compare(PhotosData lhs, PhotosData rhs) {
                                    Log.e("objext",""+rhs.getImageName());

                                    return lhs.getImageName().compareToIgnoreCase(rhs.getImageName());
                                }
                            });
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    } else {
                        // Setting 1 sorts Z to A by name, ignoring case, by swapping the operands.
                        Collections.sort(photosDatas1, new Comparator<PhotosData>() {
                            @Override
                            public int compare(PhotosData lhs, PhotosData rhs) {
                                return rhs.getImageName().compareToIgnoreCase(lhs.getImageName());

                            }
                        });
                    }
                    // Each stored entry is copied into a new PhotosData whose dates and duration
                    // are display text, so the stored list keeps its raw values.
                    for (int i = 0; i < photosDatas1.size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        // In this branch the created date is read as milliseconds since the epoch,
                        // and an empty value shows the current time.
                        if (photosDatas1.get(i).getCreateddate().equals("")) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            calendar.setTimeInMillis(Long.parseLong(photosDatas1.get(i).getCreateddate()));
                        }
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH runs 0 to 11, so this gives 1 to 12; month 1 then reads
                        // AllVideoFragment.this.month[0], which is January.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        int hr = calendar.get(Calendar.HOUR_OF_DAY);
                        int min1 = calendar.get(Calendar.MINUTE);
                        int sec = calendar.get(Calendar.SECOND);
                        String title = photosDatas1.get(i).getImageName();
                        Log.e("title", "" + title);
                        String titleNew = title.substring(0, 1);
                        // Parts are not zero-padded, so day 5, minute 7 and second 3 appear as
                        // "5", "7" and "3", joined as "day month year hour :minute :second".
                        String currentDate = day + " " + AllVideoFragment.this.month[month - 1] + " " + year + " " + hr + " :" + min1 + " :" + sec;
                        PhotosData photo = new PhotosData();
                        photo.setImagepath(photosDatas1.get(i).getImagepath());
                        photo.setImageName(photosDatas1.get(i).getImageName());
                        photo.setCreateddate(currentDate);
                        // The added date goes through getAddedDate, which reads seconds rather
                        // than milliseconds.
                        photo.setAddeddate(getAddedDate(photosDatas1.get(i).getAddeddate()));
                        photo.setAlbumname(photosDatas1.get(i).getAlbumname());
                        photo.setAlbumid(photosDatas1.get(i).getAlbumid());
                        photo.setAlbumtype(photosDatas1.get(i).getAlbumtype());
                        photo.setResolution(photosDatas1.get(i).getResolution());
                        photo.setRotate(photosDatas1.get(i).getRotate());
                        photo.setDurationmilisecond(photosDatas1.get(i).getDurationmilisecond());
                        // Duration text is built from the milliseconds as hour:minute:second
                        // without padding. For 3725000 ms, second is 3725 % 60 = 5, minute is 62 %
                        // 60 = 2 and hour is 1, giving "1:2:5"; hours wrap at 24.
                        if (photosDatas1.get(i).getDurationmilisecond() != 0) {
                            int second = (int) (photosDatas1.get(i).getDurationmilisecond() / 1000) % 60;
                            int minute = (int) ((photosDatas1.get(i).getDurationmilisecond() / (1000 * 60)) % 60);
                            int hour = (int) ((photosDatas1.get(i).getDurationmilisecond() / (1000 * 60 * 60)) % 24);
                            photo.setDuration(hour + ":" + minute + ":" + second);

                        } else {
                            // A zero duration is shown as "0" rather than as 0:0:0.
                            photo.setDuration("0");
                        }


                        imagesPaths.add(photo);
                    }
                }
            } else if ((Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 2) ||
                    (Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 3)) {
                ArrayList<PhotosData> photosDatas;
                if (PrefUtils.getVideoList(getActivity()).equals("")) {
                    photosDatas = new ArrayList<>();
                } else {
                    photosDatas = gson.fromJson(PrefUtils.getVideoList(getActivity()), type);
                }
                if (photosDatas.size() > 0) {
                    // Setting 2 puts the newest added date first and setting 3 the oldest; the
                    // values are compared as strings.
                    if ((Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") == 2)) {
                        Collections.sort(photosDatas, new Comparator<PhotosData>() {
                            @Override
                            public int compare(PhotosData lhs, PhotosData rhs) {
                                return rhs.getAddeddate().compareTo(lhs.getAddeddate());
                            }
                        });
                    } else {
                        Collections.sort(photosDatas, new Comparator<PhotosData>() {
                            @Override
                            public int compare(PhotosData lhs, PhotosData rhs) {
                                return lhs.getAddeddate().compareTo(rhs.getAddeddate());
                            }
                        });
                    }
                    for (int i = 0; i < photosDatas.size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        // Here the added date is in seconds, so it is multiplied by 1000 before
                        // Calendar reads it; "60" becomes 60000 ms.
                        if (photosDatas.get(i).getAddeddate().equals("")) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            calendar.setTimeInMillis(Long.parseLong(photosDatas.get(i).getAddeddate()) * 1000);
                        }
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        int hr = calendar.get(Calendar.HOUR_OF_DAY);
                        int min1 = calendar.get(Calendar.MINUTE);
                        int sec = calendar.get(Calendar.SECOND);
                        String currentDate = day + " " + AllVideoFragment.this.month[month - 1] + " " + year + " " + hr + " :" + min1 + " :" + sec;
                        PhotosData photo = new PhotosData();
                        photo.setImagepath(photosDatas.get(i).getImagepath());
                        photo.setImageName(photosDatas.get(i).getImageName());
                        // getAddedDateSort formats the created date, in milliseconds. An
                        // unparsable value falls back to the current time.
                        photo.setCreateddate(getAddedDateSort(photosDatas.get(i).getCreateddate()));
                        // In this branch the added date gets the inline format and the created
                        // date goes through getAddedDateSort, the reverse of the other two
                        // branches.
                        photo.setAddeddate(currentDate);
                        photo.setAlbumname(photosDatas.get(i).getAlbumname());
                        photo.setAlbumid(photosDatas.get(i).getAlbumid());
                        photo.setAlbumtype(photosDatas.get(i).getAlbumtype());
                        photo.setResolution(photosDatas.get(i).getResolution());
                        photo.setRotate(photosDatas.get(i).getRotate());
                        photo.setDurationmilisecond(photosDatas.get(i).getDurationmilisecond());
                        if (photosDatas.get(i).getDurationmilisecond() != 0) {
                            int second = (int) (photosDatas.get(i).getDurationmilisecond() / 1000) % 60;
                            int minute = (int) ((photosDatas.get(i).getDurationmilisecond() / (1000 * 60)) % 60);
                            int hour = (int) ((photosDatas.get(i).getDurationmilisecond() / (1000 * 60 * 60)) % 24);
                            photo.setDuration(hour + ":" + minute + ":" + second);

                        } else {
                            photo.setDuration("0");
                        }
                        imagesPaths.add(photo);
                    }
                }
            } else {
                ArrayList<PhotosData> photosDatas;

                if (PrefUtils.getVideoList(getActivity()).equals("")) {
                    photosDatas = new ArrayList<>();
                } else {
                    photosDatas = gson.fromJson(PrefUtils.getVideoList(getActivity()), type);
                }
                if (photosDatas.size() > 0) {
                    // Setting 4 keeps the stored order; any other value outside 0 to 3 sorts by
                    // created date ascending, compared as strings.
                    if ((Utils.getSorrtFromUserDefaults(getActivity(), "param_valid_sort") != 4)) {
                        Collections.sort(photosDatas, new Comparator<PhotosData>() {
                            @Override
                            public int compare(PhotosData lhs, PhotosData rhs) {
                                return lhs.getCreateddate().compareTo(rhs.getCreateddate());
                            }
                        });
                    }
                    for (int i = 0; i < photosDatas.size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        // Created date in milliseconds, as in the name branch; an empty value
                        // shows the current time.
                        if (photosDatas.get(i).getCreateddate().equals("")) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            calendar.setTimeInMillis(Long.parseLong(photosDatas.get(i).getCreateddate()));
                        }
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        int hr = calendar.get(Calendar.HOUR_OF_DAY);
                        int min1 = calendar.get(Calendar.MINUTE);
                        int sec = calendar.get(Calendar.SECOND);
                        String currentDate = day + " " + AllVideoFragment.this.month[month - 1] + " " + year + " " + hr + " :" + min1 + " :" + sec;
                        PhotosData photo = new PhotosData();
                        photo.setImagepath(photosDatas.get(i).getImagepath());
                        photo.setImageName(photosDatas.get(i).getImageName());
                        photo.setCreateddate(currentDate);
                        photo.setAddeddate(getAddedDate(photosDatas.get(i).getAddeddate()));
                        photo.setAlbumname(photosDatas.get(i).getAlbumname());
                        photo.setAlbumid(photosDatas.get(i).getAlbumid());
                        photo.setAlbumtype(photosDatas.get(i).getAlbumtype());
                        photo.setResolution(photosDatas.get(i).getResolution());
                        photo.setRotate(photosDatas.get(i).getRotate());
                        photo.setDurationmilisecond(photosDatas.get(i).getDurationmilisecond());
                        if (photosDatas.get(i).getDurationmilisecond() != 0) {
                            int second = (int) (photosDatas.get(i).getDurationmilisecond() / 1000) % 60;
                            int minute = (int) ((photosDatas.get(i).getDurationmilisecond() / (1000 * 60)) % 60);
                            int hour = (int) ((photosDatas.get(i).getDurationmilisecond() / (1000 * 60 * 60)) % 24);
                            photo.setDuration(hour + ":" + minute + ":" + second);

                        } else {
                            photo.setDuration("0");
                        }


                        // Entries are added in sorted order, and that order becomes the grid
                        // order.
                        imagesPaths.add(photo);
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

            // Hidden only on the first load, matching onPreExecute.
            if (isLoading) {
                pb_loading.setVisibility(View.GONE);
            }
            // A fresh selection and adapter on every load clears any earlier selection, so grid
            // positions start unchecked after a delete, hide or move.
            selectedPositions = new SparseBooleanArray();
            imageAdapter = new ImageAdapter(getActivity(), imagesPaths, selectedPositions);
            grid.setAdapter(imageAdapter);

        }
    }

    /**
     * Deletes the given videos from storage and from MediaStore, removes them from the stored
     * list, and then asks the system to rescan storage.
     */
    public class DeleteAsync extends AsyncTask<Void, String, Void> {
        ArrayList<PhotosData> photosDatas;
        /**
         * Only the path is read from each entry here.
         */
        ArrayList<PhotosData> mTempArry;

        public DeleteAsync(ArrayList<PhotosData> mtempArry) {
            mTempArry = mtempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Built with getActivity(), so it needs the screen to still be shown when the task
                // starts; a failure is swallowed and the task still runs.
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Delete Videos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Total used in the progress text.
            int counts = mTempArry.size();

            // The stored list is parsed once before the loop and written back once after it.
            if (!PrefUtils.getVideoList(activity).equals("")) {
                photosDatas = gson.fromJson(PrefUtils.getVideoList(activity), type);
            }
            for (int j = 0; j < mTempArry.size(); j++) {
                Log.e("old path", "" + String.valueOf(mTempArry.get(j)));
                File from = new File(mTempArry.get(j).getImagepath());
                try {
                    // The MediaStore row is removed by matching its DATA column to the file path
                    // before the file itself is deleted.
                    activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});
                    from.delete();
                    PhotosData photosData = new PhotosData();
                    photosData.setImagepath(mTempArry.get(j).getImagepath());
                    // The probe object carries only a path, so finding the entry depends on how
                    // PhotosData defines equals.
                    if (photosDatas.contains(photosData)) {
                        if (photosDatas.indexOf(photosData) != -1) {
                            int index = photosDatas.indexOf(photosData);
                            photosDatas.remove(index);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                publishProgress(new String[]{"" + 0 + "/" + counts});
            }
            // One write after the loop, so the stored list changes in a single step.
            PrefUtils.setVideoList(activity, gson.toJson(photosDatas));

            // From KitKat on, a scan request for the storage root is sent; older versions get a
            // media-mounted broadcast for the same root.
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
            // Runs on the UI thread, so changing the dialog text is allowed here.
            loading.setMessage(values[0] + "  Delete Video... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // The try block covers a dialog that failed to open or was never created in
                // onPreExecute.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // The screen was left while the task ran: there is nothing to refresh.
            if (getActivity() == null) return;

            // MainActivity is told through refreshAfterDelete, and reload then rebuilds the grid
            // from the updated stored list.
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).refreshAfterDelete();
            reload();
            Toast.makeText(getActivity(), "Video deleted", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Moves each given video into the hidden folder, records it in the hidden list and drops it
     * from the video list and MediaStore.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {

        ArrayList<PhotosData> mTempArry;

        public HidePhotoTask(ArrayList<PhotosData> mtempArry) {
            mTempArry = mtempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Hide Videos...");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Total used in the progress text.
            int counts = mTempArry.size();
            ArrayList<PhotosData> photosDatas;
            if (!PrefUtils.getVideoList(activity).equals("")) {
                photosDatas = gson.fromJson(PrefUtils.getVideoList(activity), type);
            } else {
                photosDatas = new ArrayList<>();
            }

            // The hidden list holds HidePhoto objects, so it needs its own TypeToken.
            Type typeHide = new TypeToken<List<HidePhoto>>() {
            }.getType();
            ArrayList<HidePhoto> hidephotsosTemp;
            // Both lists are loaded once; each hidden video is appended and the whole list is
            // saved again after every item, so videos hidden before a failure stay recorded.
            if (!PrefUtils.getHiddenPhoto(activity).equals("")) {
                hidephotsosTemp = gson.fromJson(PrefUtils.getHiddenPhoto(activity), typeHide);
            } else {
                hidephotsosTemp = new ArrayList<>();
            }
            // Counts only videos moved by renaming; the copy path neither counts nor publishes
            // progress.
            int PhotoCount = 0;
            for (int j = 0; j < mTempArry.size(); j++) {
                Log.e("old path", "" + String.valueOf(mTempArry.get(j)));
                File from = new File(mTempArry.get(j).getImagepath());
                // The target keeps only the file name. A video whose hidden path is already taken
                // stays where it is.
                File tofile = new File(hideImage + from.getName());
                if (tofile.exists()) continue;
                Log.e("new path", hideImage + from.getName());
                // renameTo returns false when a plain rename is not possible, for example across
                // file systems, and that leads to the copy branch.
                if (from.renameTo(tofile)) {
                    try {
                        // The row is removed by the old path because the file no longer sits
                        // there.
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});

                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(mTempArry.get(j).getImagepath());
                        if (photosDatas.contains(photosData)) {
                            if (photosDatas.indexOf(photosData) != -1) {
                                int index = photosDatas.indexOf(photosData);
                                HidePhoto hiddenVideo = new HidePhoto();
                                // The record keeps the original path and name, not the hidden
                                // location.
                                hiddenVideo.setImagepath(from.getPath());
                                hiddenVideo.setImagenamae(from.getName());
                                hiddenVideo.setDuration(photosDatas.get(index).getDuration());
                                hiddenVideo.setType(photosDatas.get(index).getAlbumtype());
                                hiddenVideo.setRotate(photosDatas.get(index).getRotate());
                                hiddenVideo.setAddeddate(photosDatas.get(index).getAddeddate());
                                hiddenVideo.setCreateddate(photosDatas.get(index).getCreateddate());
                                // HidePhoto stores the duration as a String, so the milliseconds
                                // are converted.
                                hiddenVideo.setDurationmilisecond(String.valueOf(photosDatas.get(index).getDurationmilisecond()));
                                hiddenVideo.setAlbumid(photosDatas.get(index).getAlbumid());
                                hiddenVideo.setAlbumname(photosDatas.get(index).getAlbumname());
                                hiddenVideo.setResolution(photosDatas.get(index).getResolution());
                                hidephotsosTemp.add(hiddenVideo);

                                PrefUtils.HidePhoto(activity, gson.toJson(hidephotsosTemp));
                                // Removed only after the hidden list has been saved with the new
                                // record.
                                photosDatas.remove(index);
                            }
                            // The video list is saved after each item, matching the hidden list.
                            PrefUtils.setVideoList(activity, gson.toJson(photosDatas));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PhotoCount++;
                    publishProgress(new String[]{"" + PhotoCount + "/" + counts});
                } else {
                    // rename failed, fall back to copy and delete
                    try {
                        // On a copy failure the partial copy is removed, and the MediaStore row,
                        // the list entry and the source file stay.
                        copyFile(from, tofile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        tofile.delete();
                        continue;
                    }
                    // The copy has succeeded by this point, so the row for the old path is dropped
                    // before the list records are updated.
                    activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});

                    PhotosData photosData = new PhotosData();
                    photosData.setImagepath(mTempArry.get(j).getImagepath());
                    if (photosDatas.contains(photosData)) {
                        if (photosDatas.indexOf(photosData) != -1) {
                            int index = photosDatas.indexOf(photosData);
                            HidePhoto hiddenVideo = new HidePhoto();
                            hiddenVideo.setImagepath(from.getPath());
                            hiddenVideo.setImagenamae(from.getName());
                            hiddenVideo.setDuration(photosDatas.get(index).getDuration());
                            hiddenVideo.setType(photosDatas.get(index).getAlbumtype());
                            hiddenVideo.setRotate(photosDatas.get(index).getRotate());
                            hiddenVideo.setAddeddate(photosDatas.get(index).getAddeddate());
                            hiddenVideo.setCreateddate(photosDatas.get(index).getCreateddate());
                            hiddenVideo.setDurationmilisecond(String.valueOf(photosDatas.get(index).getDurationmilisecond()));
                            hiddenVideo.setAlbumid(photosDatas.get(index).getAlbumid());
                            hiddenVideo.setAlbumname(photosDatas.get(index).getAlbumname());
                            hiddenVideo.setResolution(photosDatas.get(index).getResolution());
                            hidephotsosTemp.add(hiddenVideo);

                            PrefUtils.HidePhoto(activity, gson.toJson(hidephotsosTemp));
                            photosDatas.remove(index);
                        }
                        PrefUtils.setVideoList(activity, gson.toJson(photosDatas));
                    }
                    // The source is deleted last, after both lists hold the new state.
                    from.delete();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows the count of renamed videos out of the total.
            loading.setMessage(values[0] + "  Hide Videos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            if (getActivity() == null) return;

            // Unlike DeleteAsync, this task sends the rescan request only when the screen is still
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).refreshAfterDelete();
            // Rebuilds the grid without the videos that are now hidden.
            reload();

        }
    }

    /**
     * Starts a hide only when a security question is set and a PIN is stored; otherwise it offers
     * to open SecurityQuestion.
     */
    public void hidePhoto() {
        // Without a security lock the user is sent to set one up first, as on the Photos tab.
        if (!LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET)
                || LoginPreferenceManager.GetStringData(getActivity(), "passwordpin") == null) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
            alertbox.setMessage("Set your security lock for hide videos !");
            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Only opens the setup screen; the hide is not started afterwards.
                    startActivity(new Intent(getActivity(), SecurityQuestion.class));
                }
            });
            alertbox.setNegativeButton("No", null);
            alertbox.create().show();
            return;
        }
        // Read only once the lock check has passed.
        ArrayList<PhotosData> mTempArry = this.imageAdapter.getCheckedItems();
        // The hidden folder has to exist before any rename or copy into it.
        createImageDir();
        if(mTempArry.size()>0) {
            new HidePhotoTask(mTempArry).execute();
        }else {
            Toast.makeText(getActivity(),"Please select at least one Video first!..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles between selecting every video and clearing the selection, then repaints the grid and
     * sends the count and total to MainActivity.
     */
    public void selectAll() {
        if (isAllSelected) {
            isAllSelected = false;
            enableSelectionMode = false;
            // A new empty array clears every check; the count sent is 0.
            selectedPositions = new SparseBooleanArray();
            refreshAdapter();
            ((MainActivity) getActivity()).setSelectedPhoto("" + selectedPositions.size(), mList.size());
        } else {
            isAllSelected = true;
            enableSelectionMode = true;
            // getSparseAraay marks every position from 0 to size minus 1, so with 5 videos keys 0
            // to 4 are true and the count sent is 5.
            selectedPositions = imageAdapter.getSparseAraay();
            ((MainActivity) getActivity()).setSelectedPhoto("" + selectedPositions.size(), mList.size());

            refreshAdapter();
        }
    }

    /**
     * mkdirs also creates the missing parent folders of the hidden path.
     */
    public void createImageDir() {
        File dir = new File(hideImage);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            //  Directory is not exist
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the adapter's array and redraws every tile with it.
     */
    public void refreshAdapter() {
        // The adapter keeps the given array itself, so later toggles change selectedPositions
        // directly.
        imageAdapter.setSparseArray(selectedPositions);

    }

    /**
     * From Android N on, file URIs given to other apps throw FileUriExposedException, so a
     * FileProvider content URI is used; the authority is the package name plus ".provider".
     */
    public void shareMultiplePhotos(ArrayList<PhotosData> mTempArry) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        // Receivers filter on this type.
        sharingIntent.setType("video/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        for (int i = 0; i < mTempArry.size(); i++) {
            File imagePath = new File(mTempArry.get(i).getImagepath());
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imagePath);
            } else {
                uri = Uri.fromFile(imagePath);
            }
            files.add(uri);
        }
        // All URIs go in one EXTRA_STREAM list, as ACTION_SEND_MULTIPLE expects.
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(sharingIntent);
    }

    /**
     * listPath is final because the Yes handler captures it.
     */
    public void deletePhotoFromMenu(final ArrayList<PhotosData> listPath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The task starts only on Yes; No only closes the dialog.
                        new DeleteAsync(listPath).execute();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        builder.create().show();

    }

    /**
     * Scales the bitmap to a width of 512 while keeping its aspect ratio, then rotates it. A 1024
     * by 768 image becomes 512 by 768 * 512 / 1024 = 384 before rotation.
     */
    public void rotateImage(String path, int rotate, ImageView imageView) {

        Bitmap decoded = BitmapFactory.decodeFile(path);
        int width = 512;
        // Integer arithmetic: the multiplication comes before the division, so the height is
        // truncated only once.
        int height = decoded.getHeight() * width / decoded.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        // createBitmap applies the rotation matrix, so for 90 degrees the result has width and
        // height swapped.
        Bitmap bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns false without touching either file when both absolute paths are the same, and true
     * once every byte is copied. An existing dest file is overwritten, because FileOutputStream
     * truncates it.
     */
    private boolean copyFile(File source, File dest) throws IOException {
        String sourcePath = source.getAbsolutePath();
        String destPath = dest.getAbsolutePath();
        if (sourcePath.equals(destPath)) {
            return false;
        }
        // If read or write throws, both streams are closed and the exception goes to the caller.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dest)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; the 1024-byte buffer sets how
            // much is copied per pass.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return true;
    }

    /**
     * albumDatas is cleared here and filled by ListDialog.
     */
    public void getAlbumList(ArrayList<PhotosData> temparray) {
        albumDatas = new ArrayList<>();
        ListDialog(temparray);
    }

    /**
     * Shows the album list. A tap passes the row position to ShowAlertOption, so rows have to stay
     * in the same order as albumDatas.
     */
    public void ListDialog(final ArrayList<PhotosData> tempArray) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.lout_photomove_dialogue);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView tvAddAlbum = dialog.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOkay = dialog.findViewById(R.id.tvOkay);
        listAlbum = dialog.findViewById(R.id.listAlbum);
        moveAlbumListAdapter = new MoveAlbumListAdapter(getActivity());
        listAlbum.setAdapter(moveAlbumListAdapter);
        // The left button is blanked and the right one is labelled Cancel; only tvOkay has a click
        // handler.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));
        albumDatas = new DataClass().getAlbumFirstView(getActivity());
        // Adds the albums with an empty second argument; the new-album dialog calls addAll again
        // with the chosen path.
        moveAlbumListAdapter.addAll(albumDatas, "");
        listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                ShowAlertOption(tempArray, position);
                // The list dialog closes as soon as an album is chosen, and the move or copy
                // choice opens next.
                dialog.dismiss();
            }
        });
        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-album dialog refreshes this same list through moveAlbumListAdapter.
                addAlbimDialogue();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Moves or copies the given videos into imageMovePath. params holds, in order, the video list,
     * the album path, the move flag and the album name.
     */
    public class MoveImageTask extends AsyncTask<Object, Void, String> {

        String newpath;
        ArrayList<PhotosData> mtemp;
        boolean ismove;
        String albumname;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Move Videos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // The casts follow the order in which ShowAlertOption builds params.
            mtemp = (ArrayList<PhotosData>) params[0];
            newpath = (String) params[1];
            ismove = (boolean) params[2];
            albumname = (String) params[3];
            for (int i = 0; i < mtemp.size(); i++) {
                File from = new File(mtemp.get(i).getImagepath());
                // The target is built from imageMovePath and the source file name, replacing the
                // path taken from params.
                newpath = imageMovePath.toString() + "/" + from.getName();
                File to = new File(newpath);
                if (ismove) {
                    // Moves go through movefile, which also updates MediaStore and the stored
                    // list.
                    movefile(from, to, mtemp.get(i).getDurationmilisecond(), 0);

                } else {
                    boolean result;
                    try {
                        // A file the target name holds is kept.
                        result = !to.exists() && copyFile(from, to);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                        to.delete();
                    }
                    if (result) {
                        // A new MediaStore row is added for the copy with its path, its
                        // last-modified time as DATE_TAKEN, and the known duration.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, to.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                        values.put(MediaStore.Video.Media.DURATION, mtemp.get(i).getDurationmilisecond());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        activity.getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                        // Appends a stored-list entry for the copy, built from the new row.
                        copyFilePreference(to.getPath(), from.getPath());

                    }

                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // Closes the shared dialog; the try block covers a dialog that never opened.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            if (getActivity() == null) return;
            // refreshGallery uses getActivity(), so it runs only after the null check.
            refreshGallery();
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).refreshAfterDelete();
            reload();
            // ismove was set in doInBackground, so it reflects the choice that was made.
            if (ismove) {
                Toast.makeText(getActivity(), "Videos moved to " + albumname, Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), "Videos Copied to " + albumname, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moving a file onto itself, or onto a file the target name holds, does nothing. The MediaStore row for the old path is replaced by
     * one for the new path, and then the stored list entry is swapped.
     */
    public void movefile(File from, File to, long durationMillis, int orientation) {
        if (!from.equals(to) && !to.exists()) {

            // A successful rename swaps the MediaStore row from the old path to the new one.
            if (from.renameTo(to)) {
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, to.getPath());
                values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                values.put(MediaStore.Video.Media.DURATION, durationMillis);
                activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                activity.getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
            } else {
                try {
                    // On a copy failure the partial copy is removed, and the old row, the source
                    // file and its list entry stay.
                    copyFile(from, to);

                } catch (IOException e) {
                    e.printStackTrace();
                    to.delete();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, to.getPath());
                values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                values.put(MediaStore.Video.Media.DURATION, durationMillis);
                // In the copy branch the old row is dropped and the new one added only after the
                // copy has finished; the source is deleted last.
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});
                activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                activity.getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                from.delete();

            }
            // Runs after either branch, once the new MediaStore row exists, because it reads that
            // row.
            updateMoveFilePreference(to.getPath(), from.getPath());
        }

    }


    /**
     * Rebuilds a stored-list entry from the MediaStore row at newPath and puts it in place of the
     * entry for oldpath, keeping its position.
     */
    public void updateMoveFilePreference(String newPath, final String oldpath) {

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
        // Selects the row whose file path equals newPath.
        String selection = MediaStore.Video.Media.DATA + "=?";
        Cursor getVideos = activity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                new String[]{newPath}, null);
        // A null cursor leaves the stored list unchanged, and so does an empty one, as
        // videoItemArrayList then stays null.
        if (getVideos != null) {
            ArrayList<PhotosData> videoItemArrayList = null;

            int bucketNameColumn = getVideos
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketID = getVideos.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleIndex = getVideos.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationIndex = getVideos.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolution = getVideos.getColumnIndex(MediaStore.Video.Media.RESOLUTION);


            for (int i = 0; i < getVideos.getCount(); i++) {

                getVideos.moveToPosition(i);
                // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, matching how the
                // load reads the created and added dates.
                String dateTaken = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String date_added = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = getVideos.getString(titleIndex);
                String imagepath = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {

                    PhotosData photo = new PhotosData();
                    photo.setImagepath(imagepath);
                    photo.setImageName(title);
                    photo.setCreateddate(dateTaken);
                    photo.setAddeddate(date_added);
                    photo.setAlbumname(getVideos.getString(bucketNameColumn));
                    photo.setAlbumid(getVideos.getString(bucketID));
                    // Every rebuilt entry gets album type "1" and rotation 0, whatever the old
                    // entry held.
                    photo.setAlbumtype("1");
                    photo.setRotate(0);
                    photo.setResolution(getVideos.getString(resolution));
                    photo.setDurationmilisecond(getVideos.getLong(durationIndex));

                    // The stored list is parsed again for each cursor row; an empty stored list
                    // leaves videoItemArrayList null, so nothing is written.
                    if (!PrefUtils.getVideoList(activity).equals("")) {
                        videoItemArrayList = gson.fromJson(PrefUtils.getVideoList(activity), type);


                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(oldpath);
                        if (videoItemArrayList.contains(photosData)) {
                            if (videoItemArrayList.indexOf(photosData) != -1) {
                                int index = videoItemArrayList.indexOf(photosData);
                                // Removing and adding at the same index keeps the entry's place,
                                // which matters for the unsorted order of setting 4.
                                videoItemArrayList.remove(index);
                                videoItemArrayList.add(index, photo);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Written once after the loop, and only when a stored list was found.
            if (videoItemArrayList != null) PrefUtils.setVideoList(activity, gson.toJson(videoItemArrayList));

            // Closed inside the null check; a null cursor needs no closing.
            getVideos.close();
        }


    }

    /**
     * Builds an entry from the MediaStore row for the copy and appends it to the stored list when
     * the source path is found there; the source entry stays.
     */
    public void copyFilePreference(String newPath, final String oldpath) {

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
        String selection = MediaStore.Video.Media.DATA + "=?";
        Cursor getVideos = activity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                new String[]{newPath}, null);
        if (getVideos != null) {
            ArrayList<PhotosData> videoItemArrayList = null;

            int bucketNameColumn = getVideos
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketID = getVideos.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleIndex = getVideos.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationIndex = getVideos.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolution = getVideos.getColumnIndex(MediaStore.Video.Media.RESOLUTION);


            for (int i = 0; i < getVideos.getCount(); i++) {

                getVideos.moveToPosition(i);
                String dateTaken = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String date_added = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = getVideos.getString(titleIndex);
                String imagepath = getVideos.getString(getVideos
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {

                    PhotosData photo = new PhotosData();
                    photo.setImagepath(imagepath);
                    photo.setImageName(title);
                    photo.setCreateddate(dateTaken);
                    photo.setAddeddate(date_added);
                    photo.setAlbumname(getVideos.getString(bucketNameColumn));
                    photo.setAlbumid(getVideos.getString(bucketID));
                    photo.setAlbumtype("1");
                    photo.setRotate(0);
                    photo.setResolution(getVideos.getString(resolution));
                    photo.setDurationmilisecond(getVideos.getLong(durationIndex));

                    if (!PrefUtils.getVideoList(activity).equals("")) {
                        videoItemArrayList = gson.fromJson(PrefUtils.getVideoList(activity), type);


                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(oldpath);
                        if (videoItemArrayList.contains(photosData)) {
                            if (videoItemArrayList.indexOf(photosData) != -1) {
                                int index = videoItemArrayList.indexOf(photosData);
                                // The copy goes to the end of the list, so with setting 4 it shows
                                // last.
                                videoItemArrayList.add(photo);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (videoItemArrayList != null) PrefUtils.setVideoList(activity, gson.toJson(videoItemArrayList));

            getVideos.close();
        }


    }

    /**
     * Asks for a storage rescan so other apps see the moved or copied files; it needs an attached
     * activity.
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
     * Asks for a new album name and a storage location, creates the folder, and then refreshes the
     * move dialog's album list.
     */
    public void addAlbimDialogue() {
        View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.lout_add_album, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        final EditText etAlbumName = promptsView.findViewById(R.id.etAlbumName);
        TextView tvCancel = promptsView.findViewById(R.id.tvCancel);
        TextView tvSave = promptsView.findViewById(R.id.tvSave);
        final Spinner storage = promptsView.findViewById(R.id.storage);


        Gson gson = new Gson();
        List<String> path = null;
        Type listTypeObject = new TypeToken<List<String>>() {
        }.getType();

        // Both branches start an empty list, so the saved list of album roots is rebuilt from
        // scratch each time.
        if (!PrefUtils.getList(getActivity()).equals("")) {
            path = new ArrayList<>();

        } else {
            path = new ArrayList<>();
        }
        List<String> internalSDCardList = new ArrayList<>();
        // Spinner position 0 is always internal storage, and external mounts follow in the order
        // DataClass returns them.
        internalSDCardList.add("Internal Storage");
        // From Lollipop on, the internal root is the external storage directory; older versions
        // choose by tablet flag and mount state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            path.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            boolean isTabTablet = getActivity().getResources().getBoolean(R.bool.isTab);

            if (isTabTablet) {

                path.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else {

                if (isSDPresent) {
                    path.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");

                } else {
                    path.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }

            }

        }
        DataClass getExternalStorage = new DataClass();
        for (String externalStream : getExternalStorage.getExternalMounts()) {
            // The label is the last path segment, so a mount at /mnt/media_rw/card1 becomes
            // "card1", and its album root becomes /storage/card1/PhotoGallery/Pictures.
            String sdcardname = externalStream.substring(externalStream.lastIndexOf('/') + 1);
            internalSDCardList.add(sdcardname);
            path.add("/storage/" + sdcardname + "/PhotoGallery/Pictures");
        }


        // Saves the album roots as JSON through PrefUtils.
        PrefUtils.setList(getActivity(), gson.toJson(path));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, internalSDCardList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storage.setAdapter(dataAdapter);
        // Nothing happens on selection; the chosen position is read when Save is tapped.
        storage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name closes the dialog without creating anything.
                if (etAlbumName.getText().length() > 0) {
                    String mpath;
                    // Position 0 maps to the internal root; other positions rebuild /storage/ plus
                    // the label, matching how the mounts were listed.
                    if (storage.getSelectedItemPosition() == 0) {
                        mpath = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        mpath = "/storage/" + storage.getSelectedItem().toString();
                    }
                    createAlbumdir(mpath, etAlbumName.getText().toString());
                    // A newly made folder is empty, so it becomes the target. If it could not be
                    // made, it is not a directory, and its parent, the PhotoGallery/Pictures
                    // folder, is used instead.
                    File file = new File(mpath + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());
                    if (file.isDirectory()) {
                        if (file.listFiles().length == 0) {
                            imageMovePath = file.getPath();
                        }
                    } else {
                        imageMovePath = file.getParent().toString();
                    }

                    DataClass getAlbum = new DataClass();
                    albumDatas = getAlbum.getAlbumFirstView(getActivity());
                    // The dialog's adapter is refilled with the albums, now including the new one.
                    moveAlbumListAdapter.addAll(albumDatas, imageMovePath);
                }
                // Closes on Save whether or not a name was entered.
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Creates path/PhotoGallery/Pictures/name, parents included; the result is only printed, and
     * callers check the folder themselves.
     */
    public void createAlbumdir(String path, String name) {
        File file = new File(path + "/PhotoGallery/Pictures/" + name);
        if (!file.exists() || !file.isDirectory()) {
            //  Directory is not exist
            try {

                if (file.mkdirs()) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks imageMovePath from the chosen album and then offers Move, Copy or Cancel, starting
     * MoveImageTask with the move flag set to true or false.
     */
    public void ShowAlertOption(final ArrayList<PhotosData> tempArray, final int position) {
        File file = new File(albumDatas.get(position).getAlbumpath());
        // An empty album folder becomes the target; an album path that is not a directory gives
        // its parent folder.
        if (file.isDirectory()) {
            if (file.listFiles().length == 0) {
                imageMovePath = file.getPath();
            }
        } else {
            imageMovePath = file.getParent().toString();
        }

        List<String> list = new ArrayList<>();
        list.add("Move");
        list.add("Copy");
        list.add("Cancel");


        // The choice index follows this order: 0 is Move, 1 is Copy, 2 is Cancel.
        CharSequence[] cs = list.toArray(new String[list.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Object[] params = {tempArray, albumDatas.get(position).getAlbumpath(), true, albumDatas.get(position).getAlbumname()};
                    // Shows a toast instead of an empty task when nothing is selected.
                    if (tempArray.size() > 0) {
                        new MoveImageTask().execute(params);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one Video first!..", Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                } else if (item == 1) {
                    Object[] params = {tempArray, albumDatas.get(position).getAlbumpath(), false, albumDatas.get(position).getAlbumname()};
                    if (tempArray.size() > 0) {
                        new MoveImageTask().execute(params);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one Video first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (item == 2) {
                    dialog.cancel();
                }

            }
        });
        builder.create().show();
    }


    /**
     * Grid adapter over the loaded list. It shares the fragment's mList and reads its check state
     * from the SparseBooleanArray it is given, which is the fragment's selectedPositions.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Thumbnail view that Glide fills.
             */
            ImageView ivPhoto;
            /**
             * Overlay whose background shows the checked state.
             */
            ImageView picture;
            ImageButton mCheckBox;
            TextView tvDuration;
            RelativeLayout lay_rel;

            public ViewHolder(View view) {
                super(view);
                ivPhoto = view.findViewById(R.id.ivPhoto);
                mCheckBox = view.findViewById(R.id.rememberMeCheckBox);
                picture = view.findViewById(R.id.picture);
                tvDuration = view.findViewById(R.id.tvDuration);
                lay_rel=view.findViewById(R.id.lay_rel);
            }
        }


        public ImageAdapter(Activity activity, ArrayList<PhotosData> list, SparseBooleanArray mSparseBooleanArray) {
            // Points the fragment's mList at the same list, so the fragment and the adapter see
            // the same entries.
            AllVideoFragment.this.mList = list;
            // Keeps the given array itself, so checks made in the grid appear in the fragment's
            // selectedPositions.
            booleanArray = mSparseBooleanArray;
            mContext = activity;
        }


        /**
         * Rebinds every row, so each tile repaints from the new array.
         */
        public void setSparseArray(SparseBooleanArray mSparseBooleanArray) {
            booleanArray = mSparseBooleanArray;
            notifyDataSetChanged();
        }

        /**
         * Builds a new array with every position true and leaves booleanArray unchanged; selectAll
         * installs it through refreshAdapter.
         */
        public SparseBooleanArray getSparseAraay() {
            SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
            for (int i = 0; i < mList.size(); i++) {
                mSparseBooleanArray.put(i, true);
            }
            return mSparseBooleanArray;
        }

        /**
         * Marks every position checked in the current array as a side effect and returns all paths
         * in grid order.
         */
        public ArrayList<String> getCheckedAllItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                booleanArray.put(i, true);
                mTempArry.add(mList.get(i).getImagepath());
            }

            return mTempArry;
        }

        /**
         * Copies only the path and duration of each checked entry, in grid order; the tasks that
         * take this list read only those two fields.
         */
        public ArrayList<PhotosData> getCheckedItems() {
            ArrayList<PhotosData> mTempArry = new ArrayList<PhotosData>();

            for (int i = 0; i < mList.size(); i++) {
                // SparseBooleanArray.get gives false for a position never stored, so untouched
                // tiles count as unchecked.
                if (booleanArray.get(i)) {
                    PhotosData photo = new PhotosData();
                    photo.setImagepath(mList.get(i).getImagepath());
                    photo.setDurationmilisecond(mList.get(i).getDurationmilisecond());
                    mTempArry.add(photo);

                }

            }
            Log.e("array", "" + mTempArry.size());
            return mTempArry;
        }

        /**
         * Counting starts at 1, so with two videos checked this returns 3.
         */
        public Integer getCheckedcounts() {
            Integer selectedImageCount = 1;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    selectedImageCount++;
                }

            }


            return selectedImageCount;
        }

        /**
         * Returns the plain number of checked positions; the tile listeners send it to
         * MainActivity.
         */
        public Integer getCheckedCountForTextView() {
            Integer selectedImageCount = 0;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    selectedImageCount++;
                }

            }


            return selectedImageCount;
        }


        @Override
        public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            return new ImageAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ViewHolder holder, final int position) {
            try{
                    // Binding repaints the check mark and overlay from the array, so recycled
                    // views show the right state.
                    if (booleanArray.get(position)) {
                        holder.mCheckBox.setBackgroundResource(R.drawable.iv_photo_checked);
                        holder.picture.setBackgroundColor(Color.parseColor("#55000000"));
                    } else {
                        holder.mCheckBox.setBackgroundResource(0);
                        holder.picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    // Duration text prepared by GetVideoAdded.
                    holder.tvDuration.setText(mList.get(position).getDuration());
                    String image = mList.get(position).getImagepath();
                    // Glide is given the file path and loads it into ivPhoto; a null or empty path
                    // leaves the recycled view's old image.
                    if (image != null && !image.equals("")) {
                        Glide.with(mContext)
                                .load(image)
                                .into(holder.ivPhoto);

                        Log.e("imagepath", "" + image);
                    }
                    // Listeners are set again on every bind and capture this bind's position.
                    holder.lay_rel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In selection mode a tap toggles the check; otherwise it opens the
                            // viewer.
                            if (enableSelectionMode) {
                                boolean isChecked = booleanArray.get(position);
                                // Looked up under the tapped view, which is lay_rel.
                                ImageButton mImageButton = v.findViewById(R.id.rememberMeCheckBox);
                                ImageView picture = v.findViewById(R.id.picture);
                                if (isChecked) {
                                    mImageButton.setBackgroundResource(0);
                                    picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }

                                if (!isChecked) {
                                    mImageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                    picture.setBackgroundColor(Color.parseColor("#55000000"));
                                }

                                // Stores the flipped state after the views have been repainted.
                                booleanArray.put(position, !isChecked);
                                int coutnVisible = getCheckedCountForTextView();
                                ((MainActivity) getActivity()).setSelectedPhoto("" + coutnVisible, mList.size());


                                // Unchecking the last tile leaves selection mode and refreshes the
                                // menu.
                                if (coutnVisible == 0) {
                                    enableSelectionMode = false;
                                    getActivity().invalidateOptionsMenu();
                                    ((MainActivity) getActivity()).refreshAfterDelete();
                                }


                            } else {
                                Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                                Log.e("position", "" + position);
                                intent.putExtra("position", position);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The viewer gets the whole list and the tapped position, which
                                // indexes the same list as mList.
                                ImageSlidingActivity.setArray(imagesPaths);
                                getActivity().startActivityForResult(intent, 49);

                            }

                        }
                    });
                    holder.lay_rel.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press always enters selection mode, so the check below always
                            // runs and the pressed tile is toggled.
                            enableSelectionMode = true;
                    getActivity().invalidateOptionsMenu();
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    // changeActionbar is called on MainActivity before the toggle.
                    mainActivity.changeActionbar();

                    if (enableSelectionMode) {
                        boolean isChecked = booleanArray.get(position);
                        ImageButton mImageButton = v.findViewById(R.id.rememberMeCheckBox);
                        ImageView picture = v.findViewById(R.id.picture);
                        if (isChecked) {
                            mImageButton.setBackgroundResource(0);
                            picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }


                        if (!isChecked) {
                            mImageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                            picture.setBackgroundColor(Color.parseColor("#55000000"));
                        }

                        booleanArray.put(position, !isChecked);

                        int coutnVisible = getCheckedCountForTextView();
                        mainActivity.setSelectedPhoto("" + coutnVisible, mList.size());


                        if (coutnVisible == 0) {
                            enableSelectionMode = false;
                            getActivity().invalidateOptionsMenu();
                            ((MainActivity) getActivity()).refreshAfterDelete();
                        }


                    }

                            // Returning true consumes the long press, so no click follows it.
                            return true;
                        }
                    });
            }catch (Exception e){
                e.printStackTrace();
            }



        }

        @Override
        public int getItemCount() {
            // Counts the shared mList.
            return mList.size();
        }

    }
    /**
     * Treats the input as milliseconds since the epoch. null, an empty string or a non-number all show
     * the current time, because parseLong throws NumberFormatException for each.
     */
    public String getAddedDateSort(String dateString) {
        Calendar calendarNew = Calendar.getInstance();
        try {
            calendarNew.setTimeInMillis(Long.parseLong(dateString));
        } catch (NumberFormatException e) {
            calendarNew.setTimeInMillis(System.currentTimeMillis());
        }
        int year = calendarNew.get(Calendar.YEAR);
        int month = calendarNew.get(Calendar.MONTH) + 1;
        int day = calendarNew.get(Calendar.DATE);
        int hr = calendarNew.get(Calendar.HOUR_OF_DAY);
        int min1 = calendarNew.get(Calendar.MINUTE);
        int sec = calendarNew.get(Calendar.SECOND);
        // Same text layout as the load code, without zero padding.
        return day + " " + this.month[month - 1] + " " + year + " " + hr + " :" + min1 + " :" + sec;
    }
    /**
     * Like getAddedDateSort, but reads seconds since the epoch, and a null input throws
     * NullPointerException at equals instead of falling back.
     */
    public String getAddedDate(String dateString) {
        Calendar calendarNew = Calendar.getInstance();
        try {
            if (!dateString.equals("")) {
                // Seconds are multiplied by 1000, so "60" becomes 60000 ms; an empty string shows
                // the current time.
                calendarNew.setTimeInMillis(Long.parseLong(dateString) * 1000);
            } else {
                calendarNew.setTimeInMillis(System.currentTimeMillis());
            }

        } catch (NumberFormatException e) {
            calendarNew.setTimeInMillis(System.currentTimeMillis());


        }
        int year = calendarNew.get(Calendar.YEAR);
        int month = calendarNew.get(Calendar.MONTH) + 1;
        int day = calendarNew.get(Calendar.DATE);
        int hr = calendarNew.get(Calendar.HOUR_OF_DAY);
        int min1 = calendarNew.get(Calendar.MINUTE);
        int sec = calendarNew.get(Calendar.SECOND);
        return day + " " + this.month[month - 1] + " " + year + " " + hr + " :" + min1 + " :" + sec;
    }
    /**
     * From Android M on, storage write permission is checked at runtime; when it is missing, the
     * request is started with code 1 and false is returned. Earlier versions grant it at install,
     * so true is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            }else {
                Log.v("sdcard","Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard","Permission is granted");
            return true;
        }
    }
    /**
     * Only logs a granted result; the grid is not loaded from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.e("result","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }
    /**
     * Makes an 80 by 80 center-cropped thumbnail from the video's micro thumbnail;
     * OPTIONS_RECYCLE_INPUT frees the first bitmap. Any exception is caught and bit is returned as
     * it stands, which can be null.
     */
    public Bitmap generateThum(String videopath){
        Bitmap bit=null;
        try {

            bit = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Video.Thumbnails.MICRO_KIND);
            bit = ThumbnailUtils.extractThumbnail(bit, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses into a local stream at JPEG quality 20; the returned bitmap is the
            // uncompressed one.
            bit.compress(Bitmap.CompressFormat.JPEG, 20, stream);

        } catch (Exception he) {
            try {
                he.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return  bit;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() already returns the host at this point.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Only the load task is cancelled. A delete, hide or move task still finishes after the
        // fragment is gone: its background work uses activity, and its result skips the screen.
        if (getVideoAdded!=null && getVideoAdded.getStatus()!=AsyncTask.Status.FINISHED){
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the adapter is
            // not installed on a view that is gone.
            getVideoAdded.cancel(true);
        }
        super.onDestroy();
    }
}

/*
 * Shows the app's stored photo list in a three-column grid and runs selection actions on it: hide,
 * delete, share, and move or copy into an album. The list is JSON kept in a preference read
 * through PrefUtils. GetImagesAdded sorts it by the saved sort mode, turns its timestamps into
 * display strings and hands it to a new ImageAdapter, whose SparseBooleanArray records which
 * positions are checked. Menu actions read the checked paths from that adapter and run
 * HidePhotoTask, DeleteAsync or MoveImageTask in the background. Each of these rewrites the JSON
 * list, updates the media store and ends with reload(), which rebuilds the grid. The static
 * enableSelectionMode flag ties the adapter's click handling to the options menu, and the activity
 * stored by onAttach must be set before any load runs.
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
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.adapter.MoveAlbumListAdapter;
import com.example.object.AlbumData;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.BrightnessFilterTransformation;
import com.example.utils.DataClass;
import com.example.utils.FragmentChangeInterface;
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

/**
 * The host must be MainActivity, because the selection handlers and the task callbacks cast
 * getActivity() or the stored activity to it to update the title count and refresh.
 */
public class PhotosFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. init and reload look up the progress bar through it, so
     * both need onCreateView to have run first.
     */
    public View view;

    GridLayoutManager gridLayoutManager;

    /**
     * Static, so one value is shared by every instance. onPrepareOptionsMenu reads it together
     * with AllVideoFragment's flag. In the adapter it decides whether a tap toggles a check or
     * opens the viewer.
     */
    public static boolean enableSelectionMode;
    RecyclerView grid;

    /**
     * Rebuilt by each load on the background thread. The adapter's constructor stores this same
     * list as mList, and the whole list is handed to the image viewer when a photo is opened.
     */
    public ArrayList<PhotosData> imagesPaths;

    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11. The date formatters add one and then subtract
     * it again, so March, which is 2, reads month[2].
     */
    String[] month = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    private ImageAdapter imageAdapter;

    /**
     * Toggled by selectAll so that a second call clears the selection. Every finished load resets
     * it to false.
     */
    boolean isAllSelected = false;

    /**
     * Set by ImageAdapter's constructor to the list that the adapter displays. Selection counts
     * and every path lookup by position read it.
     */
    public ArrayList<PhotosData> mList;

    public GetImagesAdded getImagesAdded;
    /**
     * Static. It is created in ListDialog and refilled by the add-album dialog. That dialog opens
     * only from the list dialog, so this field is set before the refill.
     */
    public static MoveAlbumListAdapter moveAlbumListAdapter;

    FragmentChangeInterface fragmentChangeInterface;

    /**
     * One progress dialog shared by the hide, delete and move tasks. Each task replaces it in
     * onPreExecute, updates it from onProgressUpdate and dismisses it in onPostExecute.
     */
    ProgressDialog loading = null;

    /**
     * Gson type token for the List<PhotosData> JSON stored in the image list preference. Each
     * parse of that preference here goes through it.
     */
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();

    Gson gson = new Gson();
    public ArrayList<AlbumData> albumDatas;
    public ProgressBar pb_loading;
    /**
     * Checked flags keyed by adapter position; a key that is absent reads as false. Each load
     * makes a fresh empty array, and so does selectAll when it clears.
     */
    SparseBooleanArray selectedPositions;
    Activity activity;
    ListView listAlbum;
    /**
     * Destination folder for MoveImageTask. ShowAlertOption or the add-album dialog sets it before
     * a move or copy starts.
     */
    String imageMovePath;

    private static final int ITEMS_PER_AD = 6;

    /**
     * View types stored in each PhotosData. The loader marks every entry TYPE_ITEM, and
     * onCreateViewHolder builds an ad holder for any other value.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_ITEM = 2;
    private int adInt = 30;
    /**
     * True only for the first load, started from init, so only that load shows and hides the
     * progress bar. reload sets it to false.
     */
    boolean isLoading = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_photos, container, false);

        // On API 23 and above without write permission, the check requests the permission and
        // returns false, so the grid is not loaded from here.
        if (isStoragePermissionGranted()) {
            init();
        }
        // The options menu must be enabled for onPrepareOptionsMenu to be called at all.
        setHasOptionsMenu(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Redraws the menu so that onPrepareOptionsMenu shows the items for the current
            // selection mode.
            getActivity().invalidateOptionsMenu();
        }

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // If either this fragment or the video fragment is in selection mode, the menu shows the
        // five selection actions and hides sort, settings and add-folder. Otherwise the visibility
        // is reversed.
        if (enableSelectionMode == true || AllVideoFragment.enableSelectionMode == true) {
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        } else {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * This is the first load. isLoading makes the loader show the progress bar, and the grid is
     * fixed at 3 columns. The margin decoration is added here only, so it is not added again on
     * reload().
     */
    public void init() {
        isLoading = true;
        enableSelectionMode = false;
        pb_loading = view.findViewById(R.id.pb_loading);
        Utils.getIntegerFromUserDefaults(getActivity(), "param_valid_column");
        grid = view.findViewById(R.id.grid);
        grid.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        grid.setLayoutManager(gridLayoutManager);
        getImagesAdded = new GetImagesAdded();
        // The load runs off the main thread. The grid stays empty until its onPostExecute installs
        // the adapter.
        getImagesAdded.execute();

        grid.addItemDecoration(new MarginDecoration(getActivity(),getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp)));
    }

    /**
     * Reuses the grid, layout manager and decoration that init made, so init must have run first.
     * If it has not, grid is null, the exception is swallowed and no load starts. The progress bar
     * stays hidden for this load.
     */
    public void reload() {
        try {
            Log.e("TAG", "reload:=== ");
            isLoading = false;
            enableSelectionMode = false;
            pb_loading = view.findViewById(R.id.pb_loading);

            grid.setLayoutManager(gridLayoutManager);
            getImagesAdded = new GetImagesAdded();
            getImagesAdded.execute();
        } catch (Exception w) {
        }
    }

    /**
     * Loads the stored photo list, orders it by the sort preference and formats its dates, then
     * builds the adapter on the main thread. The sort modes are: 0, name A to Z; 1, name Z to A;
     * 2, added date newest first; 3, added date oldest first; 4, stored order; any other value,
     * created date ascending.
     */
    public class GetImagesAdded extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                if (isLoading)
                    pb_loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A new list is made on each run, so an adapter built afterward never shares its list
            // with an earlier load.
            imagesPaths = new ArrayList<PhotosData>();
            // Name sort, ignoring case. Collections.sort is stable, so names that are equal
            // ignoring case keep their stored order.
            if (Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 0 || Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 1) {
                ArrayList<PhotosData> mTempArry;
                if (PrefUtils.getImageList(activity).equals("")) {
                    mTempArry = new ArrayList<PhotosData>();
                } else {
                    mTempArry = gson.fromJson(PrefUtils.getImageList(activity), type);
                }
                if (mTempArry.size() > 0) {
                    if (Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 0) {
                        Collections.sort(mTempArry, new Comparator<PhotosData>() {
                            public int compare(PhotosData s1, PhotosData s2) {
                                return s1.getImageName().compareToIgnoreCase(s2.getImageName());
                            }
                        });
                    } else {

                        try {
                            Collections.sort(mTempArry, new Comparator<PhotosData>() {
                                public int compare(PhotosData s1, PhotosData s2) {
                                    return s2.getImageName().compareToIgnoreCase(s1.getImageName());
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each entry is copied into a fresh PhotosData with display strings in place
                    // of the raw timestamps. The created date is read as milliseconds, and the
                    // added date as seconds through getAddedDate. An empty created date shows the
                    // current time.
                    for (int j = 0; j < mTempArry.size(); j++) {
                        String strDate = "";
                        Calendar cal = Calendar.getInstance();
                        if (mTempArry.get(j).getCreateddate().equals("")) {
                            cal.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            cal.setTimeInMillis(Long.parseLong(mTempArry.get(j).getCreateddate()));
                        }

                        int year = cal.get(Calendar.YEAR);
                        int month1 = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int sec = cal.get(Calendar.SECOND);
                        // Fields are unpadded, with a space before each colon. For example, hour
                        // 9, minute 7 and second 3 give "9 :7 :3".
                        strDate = day + " " + month[month1 - 1] + " " + year + " " + hour + " :" + minute + " :" + sec;

                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(mTempArry.get(j).getImagepath());
                        photosData.setImageName(mTempArry.get(j).getImageName());
                        photosData.setCreateddate(strDate);
                        photosData.setAddeddate(getAddedDate(mTempArry.get(j).getAddeddate()));
                        photosData.setAlbumname(mTempArry.get(j).getAlbumname());
                        photosData.setAlbumid(mTempArry.get(j).getAlbumid());
                        photosData.setAlbumtype(mTempArry.get(j).getAlbumtype());
                        photosData.setResolution(mTempArry.get(j).getResolution());
                        photosData.setRotate(mTempArry.get(j).getRotate());
                        // Every loaded entry is a photo cell; this loop adds no ad entries.
                        photosData.setViewType(TYPE_ITEM);
                        imagesPaths.add(photosData);
                    }
                }
            } else if (Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 2 || Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 3) {
                ArrayList<PhotosData> mTempArry;
                if (PrefUtils.getImageList(activity).equals("")) {
                    mTempArry = new ArrayList<PhotosData>();
                } else {
                    mTempArry = gson.fromJson(PrefUtils.getImageList(activity), type);
                    // Only this branch checks for a null result from Gson before sorting.
                    if (mTempArry != null && mTempArry.size() > 0) {
                        if (Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") == 2) {
                            try {
                                Collections.sort(mTempArry, new Comparator<PhotosData>() {
                                    @Override
                                    public int compare(PhotosData photosData1, PhotosData photosData2) {
                                        try {
                                            // Newest first, by reversing the arguments. A pair
                                            // that throws, for example because its added date is
                                            // null, compares as equal.
                                            return photosData2.getAddeddate().compareTo(photosData1.getAddeddate());

                                        } catch (Exception e) {
                                            return 0;
                                        }
                                    }
                                });
                            } catch (IllegalArgumentException e) {

                            }
                        } else {
                            try {
                                Collections.sort(mTempArry, new Comparator<PhotosData>() {
                                    @Override
                                    public int compare(PhotosData photosData1, PhotosData photosData2) {
                                        return photosData1.getAddeddate().compareTo(photosData2.getAddeddate());
                                    }
                                });
                            } catch (IllegalArgumentException e) {

                            }

                        }
                        for (int k = 0; k < mTempArry.size(); k++) {

                            Log.e("created date", "" + mTempArry.get(k).getCreateddate());
                            String strDate = "";
                            Calendar cal = Calendar.getInstance();
                            // If the added date is null or not a number, the exception is caught
                            // and cal keeps the current time it was created with.
                            try {
                                if (mTempArry.get(k).getAddeddate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    // This branch reads the added date as seconds (times 1000) and
                                    // the created date as milliseconds through getAddedDateSort,
                                    // as the other two branches do.
                                    cal.setTimeInMillis(Long.parseLong(mTempArry.get(k).getAddeddate()) * 1000);
                                }
                            } catch (Exception e) {

                            }
                            int year = cal.get(Calendar.YEAR);
                            int month1 = cal.get(Calendar.MONTH) + 1;
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            int minute = cal.get(Calendar.MINUTE);
                            int sec = cal.get(Calendar.SECOND);
                            strDate = day + " " + month[month1 - 1] + " " + year + " " + hour + " :" + minute + " :" + sec;

                            PhotosData photosData = new PhotosData();
                            photosData.setImagepath(mTempArry.get(k).getImagepath());
                            photosData.setImageName(mTempArry.get(k).getImageName());
                            photosData.setCreateddate(getAddedDateSort(mTempArry.get(k).getCreateddate()));
                            photosData.setAddeddate(strDate);
                            photosData.setAlbumname(mTempArry.get(k).getAlbumname());
                            photosData.setAlbumid(mTempArry.get(k).getAlbumid());
                            photosData.setAlbumtype(mTempArry.get(k).getAlbumtype());
                            photosData.setResolution(mTempArry.get(k).getResolution());
                            photosData.setRotate(mTempArry.get(k).getRotate());
                            photosData.setViewType(TYPE_ITEM);
                            imagesPaths.add(photosData);
                        }
                    }
                }
            } else {
                // Reached for sort values other than 0 to 3. Value 4 keeps the stored order. Any
                // other value sorts by the created-date string in ascending order, with the same
                // string comparison as the added-date sort.
                ArrayList<PhotosData> mTempArry;
                if (PrefUtils.getImageList(activity).equals("")) {
                    mTempArry = new ArrayList<PhotosData>();
                } else {
                    mTempArry = gson.fromJson(PrefUtils.getImageList(activity), type);
                }
                if (mTempArry.size() > 0) {

                    if (Utils.getSorrtFromUserDefaults(activity, "param_valid_sort") != 4) {
                        try {
                            Collections.sort(mTempArry, new Comparator<PhotosData>() {
                                public int compare(PhotosData s1, PhotosData s2) {
                                    return s1.getCreateddate().compareTo(s2.getCreateddate());
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    for (int j = 0; j < mTempArry.size(); j++) {

                        String strDate = "";
                        Calendar cal = Calendar.getInstance();
                        if (mTempArry.get(j).getCreateddate().equals("")) {
                            cal.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            cal.setTimeInMillis(Long.parseLong(mTempArry.get(j).getCreateddate()));
                        }

                        int year = cal.get(Calendar.YEAR);
                        int month1 = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int sec = cal.get(Calendar.SECOND);
                        strDate = day + " " + month[month1 - 1] + " " + year + " " + hour + " :" + minute + " :" + sec;

                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(mTempArry.get(j).getImagepath());
                        photosData.setImageName(mTempArry.get(j).getImageName());
                        photosData.setCreateddate(strDate);
                        photosData.setAddeddate(getAddedDate(mTempArry.get(j).getAddeddate()));
                        photosData.setAlbumname(mTempArry.get(j).getAlbumname());
                        photosData.setAlbumid(mTempArry.get(j).getAlbumid());
                        photosData.setAlbumtype(mTempArry.get(j).getAlbumtype());
                        photosData.setResolution(mTempArry.get(j).getResolution());
                        photosData.setRotate(mTempArry.get(j).getRotate());
                        photosData.setViewType(TYPE_ITEM);
                        imagesPaths.add(photosData);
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

            // Only the first load showed the bar, so only that load hides it.
            if (isLoading)
                pb_loading.setVisibility(View.GONE);

            // A new load clears every check: fresh empty flags and a new adapter replace the old
            // ones.
            selectedPositions = new SparseBooleanArray();
            isAllSelected = false;

            // activity is the one stored by onAttach, which runs before onCreateView starts any
            // load.
            imageAdapter = new ImageAdapter(activity, imagesPaths, selectedPositions);
            grid.setAdapter(imageAdapter);

        }

    }

    /**
     * Holds the views of an item_native_ad cell. onCreateViewHolder makes one for any entry whose
     * view type is not TYPE_ITEM, and onBindViewHolder leaves such a cell unfilled.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        TextView mAdHeadline;
        TextView mAdBody;
        Button mAdButton;
        CardView mAdParentView;
        ImageView mAdImage;
        ImageView mAdIcon;

        public AdViewHolder(View itemView) {
            super(itemView);

            mAdParentView = itemView.findViewById(R.id.adCardView);
            mAdImage = itemView.findViewById(R.id.appinstall_image);
            mAdIcon = itemView.findViewById(R.id.appinstall_app_icon);
            mAdHeadline = itemView.findViewById(R.id.appinstall_headline);
            mAdBody = itemView.findViewById(R.id.appinstall_body);
            mAdButton = itemView.findViewById(R.id.appinstall_call_to_action);
        }
    }

    /**
     * Grid adapter over the loaded list. Checks live in booleanArray, keyed by position; the
     * fragment can swap that array through setSparseArray. The click listeners toggle it and
     * report counts to MainActivity.
     */
    public class ImageAdapter extends RecyclerView.Adapter {

        SparseBooleanArray booleanArray;

        Context mContext;

        public ImageAdapter(Activity activity, ArrayList<PhotosData> mList, SparseBooleanArray booleanArray) {
            // The list is written into the fragment's mList, not into an adapter field, so the
            // fragment and the adapter read one list.
            PhotosFragment.this.mList = mList;
            this.booleanArray = booleanArray;
            this.mContext = activity;
        }

        /**
         * Replaces the flags and redraws every cell. refreshAdapter uses it after selectAll.
         */
        public void setSparseArray(SparseBooleanArray booleanArray) {
            this.booleanArray = booleanArray;
            notifyDataSetChanged();
        }

        /**
         * Returns a new array with every position set to true; for example, 4 photos give keys 0
         * to 3. The adapter's own flags change only when a caller passes the result to
         * setSparseArray.
         */
        public SparseBooleanArray getSparseAraay() {
            SparseBooleanArray booleanArray = new SparseBooleanArray();
            for (int i = 0; i < mList.size(); i++) {
                booleanArray.put(i, true);
            }
            return booleanArray;
        }

        /**
         * Unlike getSparseAraay, this sets every position in the adapter's current flags, without
         * redrawing, and returns all paths in list order.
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
         * Returns the paths of checked positions in list order; positions never toggled read as
         * false. Hide, delete, share and move all take their input from here.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(mList.get(i).getImagepath());
                }
            }
            return mTempArry;
        }

        public Integer getCheckedcounts() {
            Integer counts = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }
            return counts;
        }

        /**
         * Counts the true flags. With positions 0 and 2 checked out of 5, it returns 2, the number
         * the title shows.
         */
        public Integer getCheckedCountForTextView() {
            Integer counts = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }
            return counts;
        }

        @Override
        public int getItemViewType(int position) {
            return mList.get(position).getViewType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            // Only TYPE_ITEM gets a photo cell; every other view type gets the ad layout.
            if (viewType == TYPE_ITEM) {

                // Inflated without a parent, so the root layout parameters in the XML are not
                // applied by the inflater.
                View v2 = View.inflate(viewGroup.getContext(), R.layout.list_item_photo, null);
                viewHolder = new ImageAdapter.ViewHolder(v2);

            } else {
                View v2 = View.inflate(viewGroup.getContext(), R.layout.item_native_ad, null);
                viewHolder = new AdViewHolder(v2);

            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            int viewType = getItemViewType(position);
            Log.e("position", "->" + position);
            if (viewType == TYPE_ITEM) {
                final ImageAdapter.ViewHolder artViewHolder = (ImageAdapter.ViewHolder) viewHolder;
                try {

                    // Cells are recycled, so each bind sets either the checked look or the
                    // unchecked look. Otherwise a reused cell would keep the overlay of the item
                    // it showed before.
                    if (booleanArray.get(position)) {
                        artViewHolder.mCheckBox.setBackgroundResource(R.drawable.iv_photo_checked);
                        artViewHolder.picture.setBackgroundColor(Color.parseColor("#55000000"));
                    } else {
                        artViewHolder.mCheckBox.setBackgroundResource(0);
                        artViewHolder.picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    String path = mList.get(position).getImagepath();
                    // A null or empty path skips image loading. The click listeners are still
                    // attached.
                    if (path != null && !path.equals("")) {

                        // There are four cases, by rotate value and the brightness preference. No
                        // rotation with brightness 0 loads the file directly. Rotation with
                        // brightness 0 draws rotateImage's bitmap. No rotation with brightness 1
                        // applies the 0.1 brightness filter. Everything else, for example rotate
                        // 90 with brightness 1, draws the rotated bitmap without the filter.
                        if (mList.get(position).getRotate() == 0 && Utils.getBrightness(getActivity(), "param_valid_brightness") == 0) {

                            Glide.with(mContext).load("file://" + path).into(artViewHolder.ivPhoto);
                        } else if (mList.get(position).getRotate() != 0 && Utils.getBrightness(getActivity(), "param_valid_brightness") == 0) {

                            Glide.with(mContext).load("file://" + path).asBitmap().into(new BitmapImageViewTarget(artViewHolder.ivPhoto) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The bitmap that Glide decoded is ignored. rotateImage
                                    // decodes the file again, and its result, which can be null,
                                    // is drawn instead.
                                    super.setResource(rotateImage(mList.get(position).getImagepath(), mList.get(position).getRotate(), artViewHolder.ivPhoto));
                                }
                            });
                        } else if (mList.get(position).getRotate() == 0 && Utils.getBrightness(getActivity(), "param_valid_brightness") == 1) {

                            Glide.with(mContext).load("file://" + path).bitmapTransform(new BrightnessFilterTransformation(mContext, 0.1f))
                                    .into(artViewHolder.ivPhoto);
                        } else {

                            Glide.with(mContext).load("file://" + path).asBitmap().into(new BitmapImageViewTarget(artViewHolder.ivPhoto) {
                                @Override
                                protected void setResource(Bitmap resource) {

                                    super.setResource(rotateImage(mList.get(position).getImagepath(), mList.get(position).getRotate(), artViewHolder.ivPhoto));

                                }
                            });

                        }

                    }
                    // The handlers use the position captured at bind time. Each load builds a new
                    // adapter, so those positions index the same list the cell was bound from.
                    artViewHolder.lay_rel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (enableSelectionMode) {
                                boolean isChecked = booleanArray.get(position);
                                // The views inside the tapped cell are updated directly, so the
                                // toggle shows at once without notifying the adapter.
                                ImageButton imageButton = v.findViewById(R.id.rememberMeCheckBox);
                                ImageView picture = v.findViewById(R.id.picture);
                                if (isChecked) {
                                    imageButton.setBackgroundResource(0);
                                    picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }
                                if (!isChecked) {
                                    imageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                    picture.setBackgroundColor(Color.parseColor("#55000000"));
                                }

                                // The flag flips after the views change, so the count computed
                                // next includes this tap.
                                booleanArray.put(position, !isChecked);

                                int counts = getCheckedCountForTextView();
                                ((MainActivity) getActivity()).setSelectedPhoto("" + counts, mList.size());


                                // Unchecking the last photo leaves selection mode, redraws the
                                // menu and lets MainActivity refresh.
                                if (counts == 0) {
                                    PhotosFragment.enableSelectionMode = false;
                                    getActivity().invalidateOptionsMenu();
                                    ((MainActivity) getActivity()).refreshAfterDelete();
                                }


                            } else {
                                Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                                Log.e("position", "" + position);
                                intent.putExtra("position", position);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The viewer receives the whole list through a static setter
                                // before it starts, and the position extra indexes into that list.
                                ImageSlidingActivity.setArray(imagesPaths);
                                getActivity().startActivityForResult(intent, 49);
                            }
                        }
                    });
                    artViewHolder.lay_rel.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press always enters selection mode and toggles the pressed
                            // cell the same way a tap does in selection mode. Long-pressing a
                            // photo that is already checked therefore unchecks it.
                            enableSelectionMode = true;
                            if (enableSelectionMode) {
                                ((MainActivity) getActivity()).changeActionbar();

                                boolean isChecked = booleanArray.get(position);
                                ImageButton imageButton = v.findViewById(R.id.rememberMeCheckBox);
                                ImageView picture = v.findViewById(R.id.picture);
                                if (isChecked) {
                                    imageButton.setBackgroundResource(0);
                                    picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }
                                if (!isChecked) {
                                    imageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                    picture.setBackgroundColor(Color.parseColor("#55000000"));
                                }

                                booleanArray.put(position, !isChecked);

                                int counts = getCheckedCountForTextView();
                                Log.e("----checked", "" + counts);
                                ((MainActivity) getActivity()).setSelectedPhoto("" + counts, mList.size());

                                if (counts == 0) {
                                    PhotosFragment.enableSelectionMode = false;
                                    getActivity().invalidateOptionsMenu();
                                    ((MainActivity) getActivity()).refreshAfterDelete();
                                }
                            }
                            // Returning true consumes the press, so the click listener does not
                            // also fire for it.
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPhoto, picture;
            ImageButton mCheckBox;
            RelativeLayout lay_rel;

            public ViewHolder(final View view) {
                super(view);

                ivPhoto = view.findViewById(R.id.ivPhoto);
                mCheckBox = view.findViewById(R.id.rememberMeCheckBox);
                picture = view.findViewById(R.id.picture);
                lay_rel = view.findViewById(R.id.lay_rel);
            }
        }
    }

    /**
     * imageAdapter exists only after a load has finished. This action and the three below take the
     * checked paths from it; an empty selection only shows a toast.
     */
    public void addAlbum() {
        ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
        if (mTempArry.size() > 0) {
            getAlbumList(mTempArry);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }

    }

    public void deletePhoto() {
        ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
        if (mTempArry.size() > 0) {
            deletePhotoFromMenu(mTempArry);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }

    }

    public void SharePhoto() {
        ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
        if (mTempArry.size() > 0) {
            shareMultiplePhotos(mTempArry);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hiding needs both the security-question flag and a stored PIN. Without them, the user is
     * offered the setup screen instead.
     */
    public void hidePhoto() {

        boolean isSecurityQuestionSet = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);
        String passwordpin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");
        if (isSecurityQuestionSet && passwordpin != null) {
            ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
            // The vault folder is created before the selection is checked, so it exists even when
            // nothing is selected.
            createImageDir();
            if (mTempArry.size() > 0) {
                new HidePhotoTask(mTempArry).execute();
            } else {
                Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
            }
        } else {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
            alertbox.setMessage("Set your security lock for hide photos !");
            alertbox.setCancelable(true);

            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // The waiter is started before the setup screen opens, so that hiding can
                    // resume after setup completes. It waits on the pool, so the other tasks
                    // (loads, delete, move) still run if setup is left unfinished.
                    new WaitForLockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Intent i = new Intent(getActivity(), SecurityQuestion.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    arg0.dismiss();
                }
            });
            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                }
            });

            AlertDialog b = alertbox.create();
            b.show();
        }
    }

    // Waits in the background until the security lock is set, then retries hiding; a closed
    // screen ends the wait.
    private class WaitForLockTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Polls the two preferences every 100 ms. The loop ends when both are set, or when the
            // activity is gone or finishing.
            if (!getActivity().isFinishing()) {

                boolean isSecurityQuestionSet = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);
                String passwordpin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");

                while ((!isSecurityQuestionSet || passwordpin == null) && getActivity() != null && !getActivity().isFinishing()) {
                    SystemClock.sleep(100);

                    isSecurityQuestionSet = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);

                    passwordpin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs hidePhoto again on the main thread. The lock check now passes, and the checked
            // items are read as they are at that moment.
            if (getActivity() != null && !getActivity().isFinishing())
                hidePhoto();

        }
    }

    /**
     * The first call checks everything and enters selection mode; a second call clears the checks
     * and leaves it. The count sent to MainActivity is the list size when selecting, because every
     * key is set, and 0 when clearing.
     */
    public void selectAll() {
        if (isAllSelected) {
            isAllSelected = false;
            enableSelectionMode = false;
            selectedPositions = new SparseBooleanArray();

            refreshAdapter();
            ((MainActivity) getActivity()).setSelectedPhoto("" + selectedPositions.size(), mList.size());

        } else {
            isAllSelected = true;
            enableSelectionMode = true;
            selectedPositions = imageAdapter.getSparseAraay();

            ((MainActivity) getActivity()).setSelectedPhoto("" + selectedPositions.size(), mList.size());
            refreshAdapter();
        }

    }

    /**
     * Each selected file is moved into Utills.SDCARD_PATH under its own name. Its media store row
     * is removed, and its stored entry moves from the image list to the hidden list. A file whose
     * name the vault already holds, or whose copy fails, stays where it is.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;

        public HidePhotoTask(ArrayList<String> mTempArry1) {
            this.mTempArry = mTempArry1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Built from getActivity(), while the delete and move tasks build theirs from the
                // stored activity.
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Hide photos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception w) {

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ArrayList<PhotosData> mTempArry1;


                ArrayList<HidePhoto> hidePhotos;
                int total = mTempArry.size();
                // Both lists are loaded once before the loop. They are written back after each
                // hidden file, so files hidden before a later failure stay recorded.
                if (PrefUtils.getImageList(getActivity()).equals("")) {
                    mTempArry1 = new ArrayList<PhotosData>();
                } else {
                    mTempArry1 = gson.fromJson(PrefUtils.getImageList(getActivity()), type);
                }
                Type type1 = new TypeToken<List<HidePhoto>>() {
                }.getType();
                if (PrefUtils.getHiddenPhoto(getActivity()).equals("")) {
                    hidePhotos = new ArrayList<HidePhoto>();

                } else {
                    hidePhotos = gson.fromJson(PrefUtils.getHiddenPhoto(getActivity()), type1);
                }
                int count = 0;
                for (int i = 0; i < mTempArry.size(); i++) {
                    File file = null;

                    try {
                        Log.e("old path", "" + mTempArry.get(i));
                        file = new File(mTempArry.get(i));
                        File file1 = new File(Utills.SDCARD_PATH + file.getName());
                        Log.e("new path", "" + Utills.SDCARD_PATH + file.getName());
                        // A photo whose name the vault already holds stays where it is.
                        if (file1.exists()) continue;

                        // renameTo fails across storage volumes, so the fallback copies the file
                        // and deletes the source. If the copy throws, the partial copy is removed
                        // and the photo, its media row and its stored entry stay as they are.
                        if (!file.renameTo(file1)) {

                            try {
                                copyFile(file, file1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                file1.delete();
                                continue;
                            }

                            getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                            PhotosData data = new PhotosData();
                            data.setImagepath(mTempArry.get(i));
                            // The lookup uses a probe holding only the original path. A path with
                            // no matching entry is still moved, but it gets no hidden-list record
                            // and no list update.
                            if (mTempArry1.contains(data)) {
                                if (mTempArry1.indexOf(data) != -1) {
                                    int pos = mTempArry1.indexOf(data);
                                    HidePhoto photo = new HidePhoto();
                                    photo.setImagepath(file.getPath());
                                    photo.setImagenamae(file.getName());
                                    photo.setDuration(mTempArry1.get(pos).getDuration());
                                    photo.setType(mTempArry1.get(pos).getAlbumtype());
                                    photo.setRotate(mTempArry1.get(pos).getRotate());
                                    photo.setAddeddate(mTempArry1.get(pos).getAddeddate());
                                    photo.setCreateddate(mTempArry1.get(pos).getCreateddate());
                                    photo.setDurationmilisecond(String.valueOf(mTempArry1.get(pos).getDurationmilisecond()));
                                    photo.setAlbumid(mTempArry1.get(pos).getAlbumid());
                                    photo.setAlbumname(mTempArry1.get(pos).getAlbumname());
                                    photo.setResolution(mTempArry1.get(pos).getResolution());


                                    hidePhotos.add(photo);
                                    // The whole hidden list is rewritten as JSON after each file.
                                    PrefUtils.HidePhoto(getActivity(), gson.toJson(hidePhotos));


                                    mTempArry1.remove(pos);
                                }
                                PrefUtils.setImageList(getActivity(), gson.toJson(mTempArry1));
                            }
                            // The source is deleted only after the copy has succeeded and the
                            // media row and list updates ran without an exception.
                            file.delete();

                        } else {
                            try {
                                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                                PhotosData data = new PhotosData();
                                data.setImagepath(mTempArry.get(i));
                                if (mTempArry1.contains(data)) {
                                    if (mTempArry1.indexOf(data) != -1) {
                                        int pos = mTempArry1.indexOf(data);
                                        HidePhoto photo = new HidePhoto();
                                        photo.setImagepath(file.getPath());
                                        photo.setImagenamae(file.getName());
                                        photo.setDuration(mTempArry1.get(pos).getDuration());
                                        photo.setType(mTempArry1.get(pos).getAlbumtype());
                                        photo.setRotate(mTempArry1.get(pos).getRotate());
                                        photo.setAddeddate(mTempArry1.get(pos).getAddeddate());
                                        photo.setCreateddate(mTempArry1.get(pos).getCreateddate());
                                        photo.setDurationmilisecond(String.valueOf(mTempArry1.get(pos).getDurationmilisecond()));
                                        photo.setAlbumid(mTempArry1.get(pos).getAlbumid());
                                        photo.setAlbumname(mTempArry1.get(pos).getAlbumname());
                                        photo.setResolution(mTempArry1.get(pos).getResolution());


                                        hidePhotos.add(photo);
                                        PrefUtils.HidePhoto(getActivity(), gson.toJson(hidePhotos));


                                        mTempArry1.remove(pos);
                                    }
                                    PrefUtils.setImageList(getActivity(), gson.toJson(mTempArry1));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            count++;
                            publishProgress(count + "/" + total);
                        }
                    } catch (Exception e) {
                        // An exception escaping a file's steps ends the whole task. Later files
                        // are left alone and the media scan is skipped, but onPostExecute still
                        // runs.
                        return null;
                    }

                }

                // Asks the media scanner to look at the storage root, so galleries drop the files
                // that moved. Before KitKat a media-mounted broadcast is sent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                } else {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The text reads, for example, "2/5  Hide Photos... " after the second counted file.
            loading.setMessage(values[0] + "  Hide Photos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This static flag is set at the end of every run, whether or not any file was hidden.
            Utills.isHidePhots = true;
            try {

                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // After the menu is redrawn and MainActivity refreshes, reload rebuilds the grid from
            // the updated list.
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).refreshAfterDelete();

            reload();

        }
    }

    public void refreshAdapter() {
        // Pushes the fragment's current flags into the adapter and redraws every cell.
        imageAdapter.setSparseArray(selectedPositions);
    }

    /**
     * Creates Utills.SDCARD_PATH with any missing parents. A failed mkdirs is not reported; later
     * renames and copies into the folder then fail one file at a time.
     */
    public void createImageDir() {

        File file = new File(Utills.SDCARD_PATH);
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

    public void shareMultiplePhotos(ArrayList<String> mTempArry) {
        try {
            Intent intent = new Intent();
            // One ACTION_SEND_MULTIPLE intent carries every selected file, all under the
            // image/jpeg type.
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<Uri>();
            Uri uri = null;

            for (String path : mTempArry) {
                File file = new File(path);
                // Apps targeting API 24 or later may not put file URIs in intents, so content URIs
                // come from the FileProvider registered under the package name plus ".provider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                files.add(uri);
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            // Started without a chooser. If no app accepts the intent, or the provider does not
            // cover a path, the exception is dropped silently.
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Nothing is deleted until the user confirms. Choosing No cancels the dialog.
     */
    public void deletePhotoFromMenu(final ArrayList<String> mTempArry) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setMessage("Do you want to Delete it?");
        alertbox.setCancelable(true);
        alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                new DeleteAsync(mTempArry).execute();
                arg0.dismiss();
            }
        });
        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        AlertDialog b = alertbox.create();
        b.show();
    }

    /**
     * For each path, this removes the media store row, then the file, then the stored list entry.
     * The list is written back once, after the loop.
     */
    public class DeleteAsync extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;
        ArrayList<PhotosData> photosDatas;


        public DeleteAsync(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(activity);
                loading.setMessage("Delete photos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            int total = mTempArry.size();

            // An empty preference leaves photosDatas null. Each file is still deleted, and the
            // failing lookup is caught for each file.
            if (!PrefUtils.getImageList(activity).equals("")) {
                photosDatas = gson.fromJson(PrefUtils.getImageList(activity), type);
            }

            for (int i = 0; i < mTempArry.size(); i++) {
                File file = new File(mTempArry.get(i));
                try {


                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                    file.delete();
                    PhotosData data = new PhotosData();
                    data.setImagepath(mTempArry.get(i));
                    if (photosDatas.contains(data)) {
                        if (photosDatas.indexOf(data) != -1) {
                            int position = photosDatas.indexOf(data);
                            photosDatas.remove(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                publishProgress("0"+"/"+total);
            }
            PrefUtils.setImageList(activity, gson.toJson(photosDatas));

            // Same media scan as after hiding, so galleries stop showing the deleted files.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            loading.setMessage(values[0] + "  Delete Photos... ");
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
            activity.invalidateOptionsMenu();
            ((MainActivity) activity).refreshAfterDelete();

            // reload rebuilds the grid from the list written above and clears the selection.
            reload();

            Toast.makeText(activity, "Photos deleted", Toast.LENGTH_LONG).show();


        }
    }

    /**
     * This treats its input as milliseconds; null, empty and non-numeric values all fall back
     * to the current time. The output has the form "day MonthName year hour :minute :second", with
     * fields left unpadded, for example "5 March 2001 9 :7 :3".
     */
    public String getAddedDateSort(String unixTimeStamp) {

        Calendar cal = Calendar.getInstance();
        try {
            if (unixTimeStamp != null) {
                if (!unixTimeStamp.equals("")) {
                    // Unlike getAddedDate, the value is used as milliseconds as it stands; for
                    // example, "1000" is one second after the epoch.
                    Long timestamp = Long.parseLong(unixTimeStamp);
                    cal.setTimeInMillis(timestamp);
                } else {
                    cal.setTimeInMillis(System.currentTimeMillis());
                }
            } else {
                cal.setTimeInMillis(System.currentTimeMillis());
            }
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        } catch (NullPointerException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        int year = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        String strDate = day + " " + month[month1 - 1] + " " + year + " " + hour + " :" + minute + " :" + sec;


        return strDate;
    }

    /**
     * Reads the value as seconds and multiplies by 1000, so "86400" becomes 86400000 ms, one day
     * after the epoch. Null, empty and non-numeric input make Long.parseLong throw
     * NumberFormatException, and the date falls back to the current time. The output has the same
     * form as getAddedDateSort.
     */
    public String getAddedDate(String unixTimeStamp) {

        Calendar cal = Calendar.getInstance();

        try {
            Long timestamp = Long.parseLong(unixTimeStamp) * 1000;
            cal.setTimeInMillis(timestamp);
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }


        int year = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        String strDate = day + " " + month[month1 - 1] + " " + year + " " + hour + " :" + minute + " :" + sec;


        return strDate;
    }

    /**
     * Maps the EXIF orientation tag to degrees: the rotate-90, rotate-180 and rotate-270 tags give
     * those values. A normal, missing, flipped or transposed tag gives 0, and so does any failure
     * to read the file.
     */
    public int getCameraPhotoOrientation(Context context, String mCurrentPhotoPath) {
        int rotate = 0;
        try {
            File imageFile = new File(mCurrentPhotoPath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Decodes the whole file and scales it to 512 pixels wide, keeping the aspect ratio with
     * integer division. It then rotates by the given degrees. A 4000 by 3000 photo scales to 512
     * by 384, and a 90 degree turn gives 384 by 512. A file that cannot be decoded makes
     * decodeFile return null, and the resulting exception gives a null result.
     */
    public Bitmap rotateImage(String src, int orientation, ImageView iv) {
        Bitmap reqbitmap = null;
        try {
            Bitmap bm = BitmapFactory.decodeFile(src);
            Bitmap bitmap = Bitmap.createScaledBitmap(bm, 512, (bm.getHeight() * 512 / bm.getWidth()), true);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix m = new Matrix();
            if (width > height) {
                m.postRotate(orientation);
                reqbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            } else {
                m.postRotate(orientation);
                reqbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            return reqbitmap;
        } catch (Exception e) {

        }
        return reqbitmap;

    }

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {
                Log.v("sdcard", "Permission is revoked");
                // The grant result goes to the activity's permission callback; this method still
                // returns false now.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    /**
     * A copy onto the same absolute path returns false without touching the file, because opening
     * the output would truncate the source. Other failures throw IOException, with both streams
     * closed.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().toString().equals(destFile.getAbsolutePath().toString())) {
            return false;
        }

        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1024-byte blocks until read returns -1 at the end of the file.
            // try-with-resources closes both streams even when a write throws.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return true;
    }

    public void getAlbumList(final ArrayList<String> mTempArry) {
        // ListDialog replaces albumDatas again, so this empty list only covers the moment before
        // the dialog fills it.
        albumDatas = new ArrayList<AlbumData>();
        ListDialog(mTempArry);
    }

    /**
     * Lists the albums as move or copy targets for the given paths. A tap passes its list position
     * to ShowAlertOption as an index into albumDatas, which is also what the adapter was filled
     * from.
     */
    public void ListDialog(final ArrayList<String> mTempArry) {

        final Dialog dialogue = new Dialog(getActivity());

        dialogue.setContentView(R.layout.lout_photomove_dialogue);
        dialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView tvAddAlbum = dialogue.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = dialogue.findViewById(R.id.tvCancel);
        TextView tvOkay = dialogue.findViewById(R.id.tvOkay);
        listAlbum = dialogue.findViewById(R.id.listAlbum);
        moveAlbumListAdapter = new MoveAlbumListAdapter(getActivity());
        listAlbum.setAdapter(moveAlbumListAdapter);

        // The left label is blanked, and the right one is relabeled "Cancel" and cancels the
        // dialog.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));

        albumDatas = new DataClass().getAlbumFirstView(getActivity());
        moveAlbumListAdapter.addAll(albumDatas, "");


        listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                ShowAlertOption(mTempArry, position);
                dialogue.dismiss();
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-album dialog. Its save button refills this dialog's album list.
                addAlbimDialogue();
            }
        });


        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogue.cancel();
            }
        });
        dialogue.show();
    }

    /**
     * A move tries renameTo first and falls back to copy and delete. Either way, the source's
     * media store row is replaced by one for the destination, and the stored list entry is
     * rewritten to the new path. A copy that fails is removed, and the source stays as it is. The
     * ph and size arguments are not read. An identical source and destination do nothing.
     */
    public void movefile(File sourcefile, File destfile, String ph, final int size) {
        // File.equals compares abstract path names, so two different spellings of the same file
        // count as different here.
        if (!sourcefile.equals(destfile)) {
            if (sourcefile.renameTo(destfile)) {
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{sourcefile.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, destfile.getPath());
                // DATE_TAKEN is set to the file's last-modified time in milliseconds, so the new
                // row has a time even though the old row has been removed.
                values.put(MediaStore.Images.Media.DATE_TAKEN, destfile.lastModified());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", destfile);
                } else {
                    uri = Uri.fromFile(destfile);
                }

                // Observers of the destination are notified. From API 24 the URI is a FileProvider
                // URI; otherwise it is a file URI.
                getActivity().getContentResolver().notifyChange(uri, null);
            } else {
                try {
                    copyFile(sourcefile, destfile);
                } catch (IOException e) {
                    e.printStackTrace();
                    destfile.delete();
                    return;
                }
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{sourcefile.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, destfile.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, destfile.lastModified());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", destfile);
                } else {
                    uri = Uri.fromFile(destfile);
                }

                getActivity().getContentResolver().notifyChange(uri, null);

                sourcefile.delete();
            }
            // Runs after either branch, once the new media row exists, because the preference
            // update looks up the destination path in the media store.
            updateMoveFilePreference(destfile.getPath(), sourcefile.getPath());
        }

    }

    /**
     * Same storage-root scan the hide and delete tasks send, used after a move or copy.
     */
    public void refreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * Offers internal storage plus one entry for each external mount, and creates the album folder
     * under the chosen one.
     */
    public void addAlbimDialogue() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.lout_add_album, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setView(subView);
        final android.app.AlertDialog alertDialog = builder.create();
        final EditText etAlbumName = subView.findViewById(R.id.etAlbumName);
        TextView tvCancel = subView.findViewById(R.id.tvCancel);
        TextView tvSave = subView.findViewById(R.id.tvSave);
        final Spinner storage = subView.findViewById(R.id.storage);
        Gson gson = new Gson();
        Type type1 = new TypeToken<List<String>>() {
        }.getType();
        ArrayList<String> arrayList;
        // Both branches start from an empty list, so the stored path list is rebuilt from scratch
        // and saved below.
        if (!PrefUtils.getList(getActivity()).equals("")) {
            arrayList = new ArrayList<String>();

        } else {
            arrayList = new ArrayList<String>();
        }
        final List<String> list = new ArrayList<String>();
        list.add("Internal Storage");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");

        } else {
            Boolean Sd = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);


            if (getResources().getBoolean(R.bool.isTab)) {

                arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else {
                if (Sd) {

                    // Used below Lollipop on a phone whose storage is mounted. If the
                    // EMULATED_STORAGE_TARGET variable is unset, the string begins with "null".
                    arrayList.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
                } else {
                    arrayList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }
            }
        }

        for (String path : DataClass.getExternalMounts()) {
            Log.e("sdcard path", "" + path);
            // The spinner label and the stored path both come from the mount's last path segment.
            // For example, a mount ending in "/ABCD-1234" adds the label "ABCD-1234" and the path
            // "/storage/ABCD-1234/PhotoGallery/Pictures". Index 0 of both lists is internal
            // storage, so the two lists stay in step.
            String dis = path.substring(path.lastIndexOf('/') + 1);

            list.add(dis);
            arrayList.add("/storage/" + dis + "/PhotoGallery/Pictures");

        }
        PrefUtils.setList(getActivity(), gson.toJson(arrayList));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        storage.setAdapter(dataAdapter);
        storage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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

                String parent = "";

                // An empty name closes the dialog without creating anything.
                if (etAlbumName.getText().length() > 0) {
                    // Position 0 means internal storage. Any other position rebuilds the parent
                    // path from its label under /storage.
                    if (storage.getSelectedItemPosition() == 0) {
                        parent = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parent = "/storage/" + storage.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parent);
                    }
                    createAlbumdir(parent, etAlbumName.getText().toString());
                    File file = new File(parent + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());
                    // The move target is the album directory, or the parent when the path is not a
                    // directory.
                    if (file.isDirectory()) {
                        imageMovePath = file.getPath().toString();
                    } else {
                        imageMovePath = file.getParent().toString();
                    }

                    // The album list is reloaded so that the new folder can appear, and the
                    // adapter receives imageMovePath along with it.
                    DataClass dc = new DataClass();
                    albumDatas = dc.getAlbumFirstView(getActivity());
                    moveAlbumListAdapter.addAll(albumDatas, imageMovePath);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Creates parent/PhotoGallery/Pictures/albumName with any missing parents. An existing
     * directory is left alone, and the mkdirs result is only logged.
     */
    public void createAlbumdir(String parent, String albumName) {
        File file = new File(parent + "/PhotoGallery/Pictures/" + albumName);
        if (file.exists() && file.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                boolean b = file.mkdirs();
                if (b) {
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
     * The same rule as the add-album dialog picks imageMovePath: the album folder, or the folder
     * of the album's file.
     */
    public void ShowAlertOption(final ArrayList<String> mTempArry, final int i) {

        File file = new File(albumDatas.get(i).getAlbumpath());
        if (file.isDirectory()) {
            imageMovePath = file.getPath().toString();
        } else {
            imageMovePath = file.getParent().toString();
        }

        final List<String> stringList = new ArrayList<>();

        stringList.add("Move");
        stringList.add("Copy");
        stringList.add("Cancel");
        CharSequence[] cs = stringList.toArray(new String[stringList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The parameters are the list of paths, the album path, the move flag and the
                    // album name, in the order MoveImageTask casts them. The destination folder
                    // itself comes from imageMovePath, set above.
                    Object[] params = new Object[]{mTempArry, albumDatas.get(i).getAlbumpath(), true, albumDatas.get(i).getAlbumname()};
                    if (mTempArry.size() > 0) {
                        new MoveImageTask().execute(params);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();


                } else if (which == 1) {

                    // Same parameters with the move flag false, so the task copies and leaves each
                    // source in place.
                    Object[] params = new Object[]{mTempArry, albumDatas.get(i).getAlbumpath(), false, albumDatas.get(i).getAlbumname()};
                    if (mTempArry.size() > 0)
                        new MoveImageTask().execute(params);
                    else
                        Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();


                } else if (which == 2) {

                    dialog.cancel();

                }

            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Moves or copies each path into imageMovePath, keeping the file name. The move flag chooses
     * movefile or a plain copy with its own media row and list entry.
     */
    public class MoveImageTask extends AsyncTask<Object, Void, String> {
        ArrayList<String> mtemp;
        String newpath;
        boolean ismove;
        String albumname;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(activity);
                loading.setMessage("Move photos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(Object... params) {
            mtemp = (ArrayList<String>) params[0];
            // The album path passed in is overwritten for each file below. The destination is
            // always imageMovePath plus the file name.
            newpath = (String) params[1];
            ismove = (boolean) params[2];
            albumname = (String) params[3];
            for (int i = 0; i < mtemp.size(); i++) {
                File file1 = new File(mtemp.get(i));

                // For example, imageMovePath "/x/Pictures/Trip" and source "/y/a.jpg" give
                // "/x/Pictures/Trip/a.jpg".
                newpath = imageMovePath.toString() + "/" + file1.getName();
                File file2 = new File(newpath);
                // A file of that name already in the album is kept, and this one is left as it is.
                if (!file1.equals(file2) && file2.exists()) continue;
                // A source that is already at its destination path passes the existence check, and
                // then movefile and copyFile both do nothing for it.
                if (ismove) {
                    movefile(file1, file2, "", 0);
                } else {
                    try {
                        // copyFile returns false only for identical paths; no media row or list
                        // entry is added then.
                        if (copyFile(file1, file2)) {

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, file2.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, file2.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri uri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file2);
                            } else {
                                uri = Uri.fromFile(file2);
                            }

                            activity.getContentResolver().notifyChange(uri, null);
                            // The copy gets its own list entry appended, while the source keeps
                            // its entry.
                            copyFilePreference(file2.getPath(), file1.getPath());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial destination file, and the loop moves
                        // on to the next file.
                        file2.delete();
                    }
                }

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
            // The gallery scan runs on the main thread after all files. reload then rebuilds the
            // grid from the updated list.
            refreshGallery();
            activity.invalidateOptionsMenu();
            ((MainActivity) activity).refreshAfterDelete();

            reload();

            if (ismove)
                Toast.makeText(activity, "Photos moved to " + albumname, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "Photos Copied to " + albumname, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The media store is queried for the new path. The stored entry for the old path is replaced
     * at the same index, keeping its rotate value and its place in the stored order. If the image
     * list preference is empty or the media store has no row, mTempArry1 stays null and the stored
     * list is left as it is.
     */
    public void updateMoveFilePreference(String newPathName, String oldPathName) {
        String Projection[] = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.ORIENTATION};

        String selection = MediaStore.Files.FileColumns.DATA + "=?";

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Projection, selection, new String[]{newPathName}, null);

        if (cursor != null) {
            ArrayList<PhotosData> mTempArry1 = null;

            int albumNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int albumIdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int rotationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // DATE_TAKEN becomes the created date and DATE_MODIFIED the added date. This
                // matches how the loader reads created dates as milliseconds and added dates as
                // seconds.
                String timeCreated = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN));
                String addeddate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                String name = cursor.getString(nameIndex);
                String file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                try {
                    PhotosData data = new PhotosData();
                    data.setImagepath(file);
                    data.setImageName(name);
                    data.setCreateddate(timeCreated);
                    data.setAddeddate(addeddate);
                    data.setAlbumname(cursor.getString(albumNameIndex));
                    data.setAlbumid(cursor.getString(albumIdIndex));
                    data.setAlbumtype("0");
                    data.setResolution("");

                    // The preference is read and parsed again for every cursor row.
                    if (PrefUtils.getImageList(getActivity()).equals("")) {
                        continue;
                    }
                    mTempArry1 = gson.fromJson(PrefUtils.getImageList(getActivity()), type);
                    PhotosData photosData = new PhotosData();
                    photosData.setImagepath(oldPathName);
                    if (mTempArry1.contains(photosData)) {
                        if (mTempArry1.indexOf(photosData) != -1) {
                            int position = mTempArry1.indexOf(photosData);
                            data.setRotate(mTempArry1.get(position).getRotate());
                            // Removing the entry and inserting at the same index keeps its place
                            // in the stored order. The rotate value is copied from the old entry.
                            mTempArry1.remove(position);
                            mTempArry1.add(position,data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mTempArry1 != null)
                PrefUtils.setImageList(getActivity(), gson.toJson(mTempArry1));
            cursor.close();
        }
    }

    /**
     * Same lookup as updateMoveFilePreference, but the new entry is appended to the end of the
     * stored list and the source entry stays. The list therefore grows by one for each matching
     * row.
     */
    public void copyFilePreference(String newPathName, String oldPathName) {
        String Projection[] = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.ORIENTATION};

        String selection = MediaStore.Files.FileColumns.DATA + "=?";

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Projection, selection, new String[]{newPathName}, null);

        if (cursor != null) {
            ArrayList<PhotosData> mTempArry1 = null;

            int albumNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int albumIdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int rotationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String timeCreated = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN));
                String addeddate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                String name = cursor.getString(nameIndex);
                String file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                try {
                    PhotosData data = new PhotosData();
                    data.setImagepath(file);
                    data.setImageName(name);
                    data.setCreateddate(timeCreated);
                    data.setAddeddate(addeddate);
                    data.setAlbumname(cursor.getString(albumNameIndex));
                    data.setAlbumid(cursor.getString(albumIdIndex));
                    data.setAlbumtype("0");
                    data.setResolution("");

                    if (PrefUtils.getImageList(getActivity()).equals("")) {
                        continue;
                    }
                    mTempArry1 = gson.fromJson(PrefUtils.getImageList(getActivity()), type);
                    PhotosData photosData = new PhotosData();
                    photosData.setImagepath(oldPathName);
                    if (mTempArry1.contains(photosData)) {
                        if (mTempArry1.indexOf(photosData) != -1) {
                            int position = mTempArry1.indexOf(photosData);
                            data.setRotate(mTempArry1.get(position).getRotate());
                            mTempArry1.add(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Here the cursor is closed before the write. Both methods write only when a list was
            // parsed.
            cursor.close();

            if (mTempArry1 != null)
                PrefUtils.setImageList(getActivity(), gson.toJson(mTempArry1));
        }
    }

    @Override
    public void onDestroy() {
        if (getImagesAdded != null && getImagesAdded.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) interrupts the load thread if it is running. A cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so no adapter is set on a destroyed
            // view.
            getImagesAdded.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored because the loader, delete and move tasks use activity instead of getActivity().
        // onAttach comes before onCreateView, so this is set before init starts a load.
        activity = (Activity) context;
    }

    public void SaveInterfaceObject(FragmentChangeInterface fragmentChangeInterface) {
        this.fragmentChangeInterface = fragmentChangeInterface;
    }
}

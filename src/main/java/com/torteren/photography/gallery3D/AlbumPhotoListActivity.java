/*
 * Shows one album's photos and videos in a three-column grid and lets the user select items to
 * share, hide, delete, move or copy. GetAllPhotoAsync turns the static photosDatas1 into display
 * records with formatted dates, and ImageAdapter binds them, sharing a position-keyed
 * SparseBooleanArray with the activity for selection. The hide, delete and move/copy tasks change
 * files on external storage, update MediaStore rows, rewrite the JSON image and video lists kept
 * through PrefUtils and drop entries from photosDatas1, then call init() to reload the grid. The
 * activity always finishes with RESULT_OK.
 */
package com.torteren.photography.gallery3D;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.adapter.MoveAlbumListAdapter;
import com.example.ads.LoadAds;
import com.example.object.AlbumData;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.BrightnessFilterTransformation;
import com.example.utils.DataClass;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.MarginDecoration;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Expects the extras albumname, photoount and albumid and an already filled photosDatas1 before it
 * starts; the initial grid is built only from that static list, never from a MediaStore query.
 */
public class AlbumPhotoListActivity extends AppCompatActivity {
    /**
     * Album title and id from the starting intent; init() shows the title followed by photoount in
     * brackets, e.g. "Camera(12)".
     */
    String albumname, albumid;
    /**
     * Item count from the extra photoount, 0 when absent. Besides the title, DeleteAsync and
     * HidePhotoTask compare it with the number of processed items and finish the activity when the
     * two match.
     */
    int photoount;
    /**
     * Move/copy targets loaded from DataClass.getAlbumFirstView. ShowAlertOption indexes it with
     * the clicked list position, so it must hold the same albums, in the same order, as
     * moveAlbumListAdapter.
     */
    ArrayList<AlbumData> albumDatas;
    MoveAlbumListAdapter moveAlbumListAdapter;
    ListView listAlbum;

    LoadAds loadAds;

    /**
     * Destination directory read by MoveImageTask for every item; set by ShowAlertOption or by
     * Save in the new-album dialog.
     */
    String imageMovePath;

    /**
     * Latest grid load; init() replaces it on every call and onDestroy cancels it if it is still
     * running.
     */
    public GetAllPhotoAsync getAllPhotoAsync;

    /**
     * Display records built by GetAllPhotoAsync; the same list object is given to ImageAdapter
     * and, through setArray, to ImageSlidingActivity.
     */
    ArrayList<PhotosData> photosDatas;
    /**
     * Static source list for the grid, shared beyond this activity. GetAllPhotoAsync reads it,
     * onActivityResult replaces or prunes it, and the hide, delete and move paths remove entries
     * from it.
     */
    public static ArrayList<PhotosData> photosDatas1 = new ArrayList<>();

    /**
     * Hidden-items directory under the external storage root; it ends with a slash so
     * HidePhotoTask can append a file name directly.
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    /**
     * When true, taps toggle selection instead of opening the viewer. A long press sets it; it is
     * cleared when the checked count returns to zero or on deselect-all.
     */
    public boolean enableSelectionMode = false;
    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    String[] month = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Current state of the select-all toggle; the adapter's click handlers also set it whenever
     * the checked count reaches 0 or the list size.
     */
    boolean isAllSelected = false;
    /**
     * Position-keyed selection map. The adapter keeps this same object, so toggles in the grid are
     * visible here; GetAllPhotoAsync and deselect-all replace it with an empty map.
     */
    SparseBooleanArray selectedPositions;

    ProgressBar pb_loading;
    RecyclerView gridAlbum;
    GridLayoutManager mLayoutManager;
    /**
     * Progress dialog shared by the delete, hide and move tasks; each task's callbacks use
     * whichever dialog the field holds at the moment they run.
     */
    ProgressDialog loading = null;
    /**
     * Video thumbnails keyed by path, written by GetthumbnailTask; a WeakHashMap drops an entry
     * once its key string is no longer referenced elsewhere.
     */
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<String, Bitmap>();

    private ImageAdapter imageAdapter;
    /**
     * Used together with type to parse and re-serialize the JSON lists of PhotosData kept through
     * PrefUtils.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();

    private Menu menu;
    Toolbar toolbar;
    private int itemWidth = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumphotolist);

        // A stored brightness flag of 0 leaves the window at the system level: buttonBrightness is
        // -1 by default, so the division gives about -0.0039, and a negative screenBrightness
        // means no override. Any other flag forces full brightness (1.0). onResume repeats this
        // rule.
        if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = layout.buttonBrightness / 255.0f;
            getWindow().setAttributes(layout);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1.0f;
            getWindow().setAttributes(lp);
        }


        // Loads an adaptive banner into frm_adView through the shared LoadAds instance; this runs
        // independently of the grid load.
        loadAds = LoadAds.getInstance(AlbumPhotoListActivity.this);
        FrameLayout adContainerView = findViewById(R.id.frm_adView);
        loadAds.loadAdaptiveBanner(AlbumPhotoListActivity.this, adContainerView);


        Log.e("TAG", "onCreate: photosDatas1");
        // The extras are read before init() because init() builds the toolbar title from albumname
        // and photoount.
        albumname = getIntent().getStringExtra("albumname");
        photoount = getIntent().getIntExtra("photoount", 0);
        albumid = getIntent().getStringExtra("albumid");
        init();
    }


    /**
     * Rebuilds the toolbar and grid layout and starts a new GetAllPhotoAsync over the current
     * photosDatas1. Every task that changes files ends by calling this, as does onActivityResult,
     * so after any operation the grid and the cleared selection reflect photosDatas1.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M); older versions keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(albumname + "(" + photoount + ")");
        // The up arrow ends the screen exactly like the back key, always reporting RESULT_OK.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();

            }
        });
        gridAlbum = findViewById(R.id.gridAlbum);
        // Three columns; each cell's width in columns is decided later by the span lookup
        // installed along with the adapter.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridAlbum.addItemDecoration(new MarginDecoration(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen._1sdp)));
        gridAlbum.setLayoutManager(mLayoutManager);
        pb_loading = findViewById(R.id.pb_loading);
        // The constructor ignores its argument; the task reads photosDatas1 directly.
        getAllPhotoAsync = new GetAllPhotoAsync("");
        getAllPhotoAsync.execute();
    }


    /**
     * Formats a time given as whole seconds since the epoch (hence the * 1000) in the device time
     * zone. Fields are not zero-padded: day 5, Calendar.MONTH 2, hour 14, minute 7, second 9 give
     * "5 March <year> 14 :7 :9". Null or empty input returns an empty string; text that is not a
     * number throws NumberFormatException.
     */
    public String getAddedDate(String adddate) {
        String gettime = "";
        if (adddate != null && !adddate.equalsIgnoreCase("")) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(adddate) * 1000);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added here and subtracted again when
            // indexing month.
            int moth = cal.get(Calendar.MONTH) + 1;
            int date = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            gettime = "" + date + " " + month[moth - 1] + " " + year + " " + hour + " :" + min + " :" + sec;

        }

        return gettime;
    }


    /**
     * Keeps the menu so the adapter's click handlers can switch the select-all icon as the
     * selection changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_photos, menu);
        return true;
    }

    /**
     * Toolbar actions: select all toggles the whole selection, while share, hide, move/copy and
     * delete act on the items the adapter reports as checked. Every handled item returns true;
     * anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_selectall:
                // Deselect: a new empty map clears every check and refreshAdapter rebuilds the
                // grid with it, so recycled cells show no leftover check marks.
                if (isAllSelected) {
                    isAllSelected = false;
                    enableSelectionMode = false;
                    selectedPositions = new SparseBooleanArray();

                    refreshAdapter();

                    item.setIcon(R.drawable.ic_unselectall);

                } else {
                    // Select: getSparseAraay marks every position as checked, e.g. positions 0 to
                    // 9 for ten items. If the grid has not loaded yet only the two flags change;
                    // the map and the icon stay as they were.
                    isAllSelected = true;
                    enableSelectionMode = true;
                    if (imageAdapter != null) {
                        selectedPositions = imageAdapter.getSparseAraay();
                        refreshAdapter();
                        item.setIcon(R.drawable.ic_select_all);
                    }
                }

                break;

            case R.id.menu_share:
                if (imageAdapter != null) {
                    // getCheckedItems returns fresh records carrying only type, path and duration,
                    // in grid order; an empty result only shows a toast.
                    ArrayList<PhotosData> mShare = imageAdapter.getCheckedItems();

                    if (mShare.size() > 0) {
                        shareMultiplePhotos(mShare);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.menu_hide:
                hidePhoto();
                break;

            case R.id.menu_album:

                if (imageAdapter != null) {
                    // Opens the album picker with the checked items; whether they are moved or
                    // copied is chosen later in ShowAlertOption.
                    ArrayList<PhotosData> mTempArry = imageAdapter.getCheckedItems();


                    if (mTempArry.size() > 0) {
                        getAlbumList(mTempArry);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.menu_delete:
                if (imageAdapter != null) {
                    // The list is passed even when empty; deletePhotoFromMenu asks for
                    // confirmation first and only then checks that something was selected.
                    ArrayList<PhotosData> deleteList = imageAdapter.getCheckedItems();
                    deletePhotoFromMenu(deleteList);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Hiding needs both the security-question flag and a stored PIN. With both present it moves
     * the checked items into hideImage through HidePhotoTask; otherwise it offers to set up the
     * lock, and WaitForLockTask calls this method again once both values exist.
     */
    public void hidePhoto() {
        boolean isSecuritySetting = LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET);
        String password = LoginPreferenceManager.GetStringData(getApplicationContext(), "passwordpin");
        if (isSecuritySetting && password != null) {
            ArrayList<PhotosData> mtempArry;
            // imageAdapter is null until the first load finishes; the catch turns that case into
            // an empty list, which leads to the select-first toast below.
            try {
                mtempArry = imageAdapter.getCheckedItems();
            } catch (Exception e) {
                mtempArry = new ArrayList<PhotosData>();
            }
            try {
                // The hidden directory must exist before HidePhotoTask renames files into it.
                createImageDir();

                if (mtempArry.size() > 0) {
                    new HidePhotoTask(mtempArry).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AlbumPhotoListActivity.this);


            builder.setMessage("Set your security lock for hide photos !");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The task is started before SecurityQuestion opens so it is already
                            // polling while the user fills in the lock screen; NEW_TASK is set on
                            // the intent that opens SecurityQuestion. It waits on the pool, so the
                            // other tasks still run if the lock is never set.
                            WaitForLockTask task = new WaitForLockTask();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            Intent i = new Intent(AlbumPhotoListActivity.this, SecurityQuestion.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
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

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // Waits in the background until the security lock is set, then retries hiding; it gives up
    // once the screen is finishing.
    private class WaitForLockTask extends AsyncTask<String, Void, String> {

        public WaitForLockTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Re-reads both preferences every 100 ms until the flag is true and the PIN is non-null,
         * or until the screen is finishing, so the wait ends with the album screen.
         */
        protected String doInBackground(String[] urls) {
            boolean isSecuritySetting;
            String password;
            do {
                SystemClock.sleep(100);
                isSecuritySetting = LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET);
                password = LoginPreferenceManager.GetStringData(getApplicationContext(), "passwordpin");
            }
            while ((!isSecuritySetting || password == null) && !isFinishing());
            return null;
        }

        /**
         * Runs on the main thread, so hidePhoto() can read the adapter's current selection and
         * show dialogs from here; a screen that is finishing shows none.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                hidePhoto();
            }
        }

    }

    /**
     * Replaces the adapter with one over photosDatas and selectedPositions without reloading data,
     * which is how a select-all or deselect-all change reaches every cell. The span lookup gives
     * view type 1 one of the three columns and type 2 two of them; GetAllPhotoAsync marks every
     * record as type 1, so all cells here are single.
     */
    public void refreshAdapter() {
        imageAdapter = new ImageAdapter(this, R.layout.list_item_photo, photosDatas, selectedPositions);
        gridAlbum.setAdapter(imageAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (imageAdapter.getItemViewType(position)) {
                    case 1:
                        return 1;

                    case 2:
                        return 2;
                }
                return 1;
            }
        });
    }

    /**
     * Sends the checked files with ACTION_SEND_MULTIPLE directly, without a chooser.
     */
    public void shareMultiplePhotos(ArrayList<PhotosData> listPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < listPath.size(); i++) {
            if (listPath.get(i).getAlbumtype().equals("0")) {
                intent.setType("image/jpeg");
            } else {
                intent.setType("video/*");
            }
            File fileurl = new File(listPath.get(i).getImagepath());
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileurl);
            } else {
                fileUri = Uri.fromFile(fileurl);
            }
            imageUris.add(fileUri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

        startActivity(intent);
    }

    /**
     * Asks for confirmation; Yes starts DeleteAsync for a non-empty list and shows the
     * select-first toast otherwise.
     */
    public void deletePhotoFromMenu(ArrayList<PhotosData> listPath) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("Do you want to Delete it?");
        build.setCancelable(true);

        build.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listPath.size() > 0) {
                            new DeleteAsync(listPath).execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
                });

        build.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = build.create();
        alert.show();

    }


    /**
     * Deletes the given files in the background, removing each one's MediaStore row, its entry in
     * the stored image or video list and its entry in photosDatas1, then asks for a storage rescan
     * and reloads the grid.
     */
    public class DeleteAsync extends AsyncTask<Void, String, Void> {
        ArrayList<PhotosData> mTempArry;
        /**
         * Stored list, parsed anew for each item.
         */
        ArrayList<PhotosData> photosDataspre;

        public DeleteAsync(ArrayList<PhotosData> mTempArry) {
            this.mTempArry = mTempArry;
        }


        /**
         * Creates the shared loading dialog; onProgressUpdate and onPostExecute use whatever
         * dialog loading refers to when they run.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(AlbumPhotoListActivity.this);
                loading.setMessage("Delete photos/videos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int totalSize = mTempArry.size();
            for (int i = 0; i < mTempArry.size(); i++) {
                Log.e("old path", "" + mTempArry.get(i));

                File file = new File(mTempArry.get(i).getImagepath());

                // Album type "0" means image; any other value is handled as video, which selects
                // both the MediaStore table and the PrefUtils list.
                if (mTempArry.get(i).getAlbumtype().equals("0")) {
                    // The stored list is re-read and re-parsed for each item, so each iteration
                    // starts from what the previous one saved.
                    if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        photosDataspre = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                    } else {
                        photosDataspre = new ArrayList<PhotosData>();
                    }


                    try {
                        // The MediaStore row is removed by matching its DATA column to the path,
                        // before the file itself is deleted.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});

                        // The probe carries only the path, so contains and indexOf find the stored
                        // entry only through PhotosData.equals.
                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(mTempArry.get(i).getImagepath());
                        // The stored list and photosDatas1 are updated only when the path is in
                        // the stored list; the file is deleted in either case.
                        if (photosDataspre.contains(photosData1)) {
                            int index = photosDataspre.indexOf(photosData1);
                            if (index != -1) {
                                photosDataspre.remove(index);
                            }
                            PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDataspre));

                            if (photosDatas1.contains(photosData1)) {
                                int index1 = photosDatas1.indexOf(photosData1);
                                photosDatas1.remove(index1);
                            }
                        }

                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (!PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                        photosDataspre = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                    } else {
                        photosDataspre = new ArrayList<PhotosData>();
                    }


                    try {
                        // Same steps as the image branch, run against the video table and the
                        // stored video list.
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});

                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(mTempArry.get(i).getImagepath());
                        if (photosDataspre.contains(photosData1)) {
                            int index = photosDataspre.indexOf(photosData1);
                            if (index != -1) {
                                photosDataspre.remove(index);
                            }
                            PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDataspre));
                            if (photosDatas1.contains(photosData1)) {
                                int index1 = photosDatas1.indexOf(photosData1);
                                photosDatas1.remove(index1);
                            }

                        }
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                publishProgress(0 + "/" + totalSize);
            }

            // After all items, one broadcast asks for a rescan of the storage root:
            // ACTION_MEDIA_SCANNER_SCAN_FILE from API 19 (KITKAT), ACTION_MEDIA_MOUNTED before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }


        protected void onProgressUpdate(String... times) {
            super.onProgressUpdate(times);

            loading.setMessage(times[0] + "  Delete Photos/videos... ");


        }


        /**
         * Dismisses the dialog and, when as many items were deleted as photoount says the album
         * holds, finishes with RESULT_OK: photoount 4 with four deleted items finishes, three do
         * not. init() and the toast still run afterwards, reloading from the already trimmed
         * photosDatas1.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                if (mTempArry.size() == photoount) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
            }
            init();
            Toast.makeText(getApplicationContext(), "Photos/videos deleted", Toast.LENGTH_LONG).show();


        }


    }


    /**
     * Back behaves like the toolbar's up arrow: RESULT_OK, then finish.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles the return from ImageSlidingActivity, launched with request code 49 from the grid.
     * With a result intent, its "data" list replaces photosDatas1; without one, entries whose
     * files no longer exist are dropped. Either way init() reloads the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 49) {
            if (data != null) {
                ArrayList<PhotosData> list = (ArrayList<PhotosData>) data.getSerializableExtra("data");

                Log.d("TAG", "onActivityResult: " + photosDatas1.size());
                // Each returned item takes back the created and added dates of the photosDatas1
                // entry with its path.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < photosDatas1.size(); j++) {
                        if (list.get(i).getImagepath().equals(photosDatas1.get(j).getImagepath())) {
                            list.get(i).setCreateddate(photosDatas1.get(j).getCreateddate());
                            list.get(i).setAddeddate(photosDatas1.get(j).getAddeddate());
                        }
                    }
                }

                // From here on photosDatas1 is the list the viewer returned, with the dates copied
                // in above.
                photosDatas1 = list;
                Log.d("TAG", "onActivityResult12: " + photosDatas1.size());
            } else {
                ArrayList<PhotosData> mTemp = photosDatas1;
                // Walks photosDatas1 and removes every entry whose file is missing on disk.
                for (int selected = 0; selected < photosDatas1.size(); selected++) {
                    String file = photosDatas1.get(selected).getImagepath();
                    File fnew = new File(file);
                    if (!fnew.exists()) {
                        PhotosData mData = photosDatas1.get(selected);
                        mTemp.remove(mData);
                        // mTemp is the same list, so stay on this index after removing
                        selected--;
                    }
                }
                photosDatas1 = mTemp;
            }
            init();
        }
    }

    /**
     * Makes sure hideImage exists; mkdirs also creates any missing parent directories.
     */
    public void createImageDir() {
        File dir = new File(hideImage);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts the move/copy flow; ListDialog reloads albumDatas and shows it.
     */
    public void getAlbumList(ArrayList<PhotosData> mTempArry) {
        albumDatas = new ArrayList<>();
        ListDialog(mTempArry);
    }

    /**
     * Shows the album picker. Picking an album closes the picker and hands the selected items and
     * that position to ShowAlertOption; the add button opens addAlbimDialogue, which refills the
     * same adapter so the new album appears.
     */
    public void ListDialog(final ArrayList<PhotosData> tempArray) {
        final Dialog dialog = new Dialog(AlbumPhotoListActivity.this);
        dialog.setContentView(R.layout.lout_photomove_dialogue);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView tvAddAlbum = dialog.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOkay = dialog.findViewById(R.id.tvOkay);
        listAlbum = dialog.findViewById(R.id.listAlbum);
        moveAlbumListAdapter = new MoveAlbumListAdapter(this);
        listAlbum.setAdapter(moveAlbumListAdapter);
        // The left label is blanked and gets no listener; the right one reads Cancel and is the
        // only button that closes the picker.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        albumDatas = new DataClass().getAlbumFirstView(AlbumPhotoListActivity.this);
        // The empty second argument is the path passed to addAll; addAlbimDialogue calls it again
        // with imageMovePath.
        moveAlbumListAdapter.addAll(albumDatas, "");
        listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes albumDatas, so the list rows and albumDatas must stay in the
                // same order.
                ShowAlertOption(tempArray, position);
                dialog.dismiss();
            }
        });
        tvAddAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addAlbimDialogue();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        dialog.show();
    }

    /**
     * Moves an image to dest and keeps MediaStore and the stored image list in step. renameTo is
     * tried first; when it fails, as it does across file systems, the file is copied and the
     * source deleted. Either way the old row is deleted, a row with the new path is inserted,
     * observers of the new URI are notified and the stored entry is rewritten. A move onto the
     * same path, or onto a name another file holds, does nothing, and neither does one whose copy
     * fails (the partial copy is removed).
     */
    public void movefile(File fileTomove, File dest, String prefreneceSOurce, int isimge) {
        if (fileTomove.equals(dest) || dest.exists()) {

        } else {
            if (fileTomove.renameTo(dest)) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileTomove.getPath()});
                ContentValues values = new ContentValues();

                values.put(MediaStore.MediaColumns.DATA, dest.getPath());

                // DATE_TAKEN is filled from the file's modification time in milliseconds.
                values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri fileUri = null;
                // Same FileProvider choice as in shareMultiplePhotos, used here only to build the
                // URI for notifyChange.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                } else {
                    fileUri = Uri.fromFile(dest);
                }
                getContentResolver().notifyChange(fileUri, null);
            } else {
                try {
                    copyFile(fileTomove, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                    // the source, its row and its entry stay; only the partial copy goes
                    dest.delete();
                    return;
                }

                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileTomove.getPath()});
                ContentValues values = new ContentValues();

                values.put(MediaStore.MediaColumns.DATA, dest.getPath());

                values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri fileUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                } else {
                    fileUri = Uri.fromFile(dest);
                }
                getContentResolver().notifyChange(fileUri, null);
                fileTomove.delete();
            }
            // Runs after the new MediaStore row exists, because updateMoveFilePreference reads the
            // record for dest back from MediaStore.
            updateMoveFilePreference(dest.getPath(), fileTomove.getPath());
        }

    }

    /**
     * Reads the MediaStore row just inserted for the new path and, when the stored image list
     * holds the old path, puts the new record at that same index, keeping the old rotation. The
     * old path is also removed from photosDatas1. Only SQLiteException is caught here.
     */
    public void updateMoveFilePreference(String path, String oldpath) {
        try {

            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.ORIENTATION,
            };
            String imageLocation = MediaStore.Images.Media.DATA + "=?";

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, imageLocation, new String[]{path}, null);

            if (cursor != null) {
                int albumNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int albumCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int titleCol = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                int orientationcol = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                ArrayList<PhotosData> photosDataspre = null;


                // Normally one row matches the path; each row rebuilds the record and re-parses
                // the stored list.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    String dateAddedNewitem = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    String name = cursor.getString(titleCol);
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    try {
                        PhotosData photosData = new PhotosData();
                        photosData.setImagepath(imagePath);
                        photosData.setImageName(name);
                        photosData.setCreateddate(datetaken);
                        photosData.setAddeddate(dateAddedNewitem);
                        photosData.setAlbumname(cursor.getString(albumNameCol));
                        photosData.setAlbumid(cursor.getString(albumCol));
                        photosData.setAlbumtype("0");
                        photosData.setResolution("");

                        // Probe with the old path, matched through PhotosData.equals.
                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(oldpath);


                        if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                            photosDataspre = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                            if (photosDataspre.contains(photosData1)) {
                                int index = photosDataspre.indexOf(photosData1);
                                if (index != -1) {
                                    int index1 = photosDataspre.indexOf(photosData1);
                                    // Rotation is not one of the MediaStore columns read here, so
                                    // it is carried over from the old entry before the
                                    // replacement.
                                    photosData.setRotate(photosDataspre.get(index1).getRotate());
                                    photosDataspre.remove(index1);
                                    photosDataspre.add(index1, photosData);
                                }


                            }
                        }

                        // Removes the old path from the shared list, so the next grid reload no
                        // longer shows the moved item here.
                        if (photosDatas1.contains(photosData1)) {
                            int index1 = photosDatas1.indexOf(photosData1);
                            photosDatas1.remove(index1);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list is saved once, after all rows have been handled; with no row or no
                // stored list nothing was read, and the stored list stays as it is.
                if (photosDataspre != null) {
                    PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDataspre));
                }
                cursor.close();
            }

        } catch (SQLiteException sq) {

        }
    }


    /**
     * Video counterpart of updateMoveFilePreference: reads the new row from the video table,
     * builds a type "1" record with rotation 0 and the RESOLUTION column, and puts it at the old
     * path's index in the stored video list. The old path is removed from photosDatas1, and
     * every exception is caught.
     */
    public void updateMoveVideoPreference(String path, String oldpath) {
        try {
            String[] camera_projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION,
            };
            String videoLocation = MediaStore.Video.Media.DATA + "=?";
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, camera_projection, videoLocation, new String[]{path}, null);
            if (cursor != null) {
                int albumNameColuum = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int albumCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int titleCol = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int durationcolum = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int resolitioncolum = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                ArrayList<PhotosData> photosDataspre = null;

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                    String dateAddedNewitem = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    String name = cursor.getString(titleCol);
                    String path2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                    try {
                        PhotosData galleryData = new PhotosData();
                        galleryData.setImagepath(path2);
                        galleryData.setImageName(name);
                        galleryData.setCreateddate(datetaken);
                        galleryData.setAddeddate(dateAddedNewitem);
                        galleryData.setAlbumname(cursor.getString(albumNameColuum));
                        galleryData.setAlbumid(cursor.getString(albumCol));
                        galleryData.setAlbumtype("1");
                        galleryData.setRotate(0);
                        galleryData.setResolution(cursor.getString(resolitioncolum));

                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(oldpath);


                        if (!PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                            photosDataspre = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                            if (photosDataspre.contains(photosData1)) {
                                int index = photosDataspre.indexOf(photosData1);
                                if (index != -1) {
                                    int inde1 = photosDataspre.indexOf(photosData1);

                                    photosDataspre.remove(inde1);
                                    photosDataspre.add(inde1, galleryData);
                                }

                            }
                        }

                        if (photosDatas1.contains(photosData1)) {
                            int index1 = photosDatas1.indexOf(photosData1);
                            photosDatas1.remove(index1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (photosDataspre != null) {
                    PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDataspre));
                }
                cursor.close();
            }

        } catch (Exception e) {

        }
    }


    /**
     * Video counterpart of movefile: the same rename-or-copy move, with the row re-inserted into
     * the video table together with the given duration, followed by updateMoveVideoPreference;
     * a failed copy leaves the source as it was. Every exception inside is caught, so the calling
     * loop continues with the next item.
     */
    public void moveVideofile(File fileTomove, File dest, long mduration, int isimge) {
        try {

            if (fileTomove.equals(dest) || dest.exists()) {

            } else {

                if (fileTomove.renameTo(dest)) {
                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileTomove.getPath()});
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.MediaColumns.DATA, dest.getPath());
                    // The Images DATE_TAKEN constant names the same "datetaken" column as the
                    // Video one, so this value lands in the video row's date-taken column.
                    values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                    values.put(MediaStore.Video.VideoColumns.DURATION, mduration);

                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    Uri fileUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                    } else {
                        fileUri = Uri.fromFile(dest);
                    }

                    getContentResolver().notifyChange(fileUri, null);
                } else {
                    try {
                        copyFile(fileTomove, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // the source, its row and its entry stay; only the partial copy goes
                        dest.delete();
                        return;
                    }

                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileTomove.getPath()});
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.MediaColumns.DATA, dest.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                    values.put(MediaStore.Video.VideoColumns.DURATION, mduration);

                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    Uri fileUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                    } else {
                        fileUri = Uri.fromFile(dest);
                    }
                    getContentResolver().notifyChange(fileUri, null);


                    fileTomove.delete();
                }
                updateMoveVideoPreference(dest.getPath(), fileTomove.getPath());
            }
        } catch (Exception e) {
        }

    }


    /**
     * After a video copy, reads the new row and appends a record for it to the stored video list
     * when the source path is present there, leaving the source entry in place.
     */
    public void copyVideoPreference(String path, String oldpath) {
        String[] camera_projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,

        };
        String videoLocation = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, camera_projection, videoLocation, new String[]{path}, null);


        if (cursor != null) {
            int albumNameColuum = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int albumCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleCol = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationcolum = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolitioncolum = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotosData> photosDataspre = null;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                String dateAddedNewitem = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                String name = cursor.getString(titleCol);
                String path2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotosData galleryData = new PhotosData();
                    galleryData.setImagepath(path2);
                    galleryData.setImageName(name);
                    galleryData.setCreateddate(datetaken);
                    galleryData.setAddeddate(dateAddedNewitem);
                    galleryData.setAlbumname(cursor.getString(albumNameColuum));
                    galleryData.setAlbumid(cursor.getString(albumCol));
                    galleryData.setAlbumtype("1");
                    galleryData.setRotate(0);
                    galleryData.setResolution(cursor.getString(resolitioncolum));


                    // An empty stored list means there is no source entry to copy metadata from,
                    // so the row is skipped.
                    if (PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                        continue;
                    }
                    photosDataspre = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);


                    PhotosData photosData1 = new PhotosData();
                    photosData1.setImagepath(oldpath);


                    if (photosDataspre.contains(photosData1)) {
                        int index = photosDataspre.indexOf(photosData1);
                        if (index != -1) {
                            int inde1 = photosDataspre.indexOf(photosData1);

                            photosDataspre.add(galleryData);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            if (photosDataspre != null) {
                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDataspre));
            }
            cursor.close();
        }


    }


    /**
     * Image counterpart of copyVideoPreference: the copy's record is appended to the stored image
     * list, inheriting the source entry's rotation, and the source entry stays where it was.
     */
    public void copyFilePreference(String path, String oldpath) {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION,

        };

        String imageLocation = MediaStore.Images.Media.DATA + "=?";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, imageLocation, new String[]{path}, null);

        if (cursor != null) {
            int albumNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int albumCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleCol = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationcol = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            ArrayList<PhotosData> photosDataspre = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String dateAddedNewitem = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                String name = cursor.getString(titleCol);
                String path1 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotosData galleryData = new PhotosData();
                    galleryData.setImagepath(path1);
                    galleryData.setImageName(name);
                    galleryData.setCreateddate(datetaken);
                    galleryData.setAddeddate(dateAddedNewitem);
                    galleryData.setAlbumname(cursor.getString(albumNameCol));
                    galleryData.setAlbumid(cursor.getString(albumCol));
                    galleryData.setAlbumtype("0");
                    galleryData.setResolution("");
                    if (PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        continue;
                    }
                    photosDataspre = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);

                    PhotosData photosData1 = new PhotosData();
                    photosData1.setImagepath(oldpath);

                    if (photosDataspre.contains(photosData1)) {
                        int index = photosDataspre.indexOf(photosData1);
                        if (index != -1) {
                            galleryData.setRotate(photosDataspre.get(index).getRotate());
                            photosDataspre.add(galleryData);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (photosDataspre != null) {
                PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDataspre));
            }
            cursor.close();
        }


    }


    /**
     * Asks for a rescan of the whole external storage root, with the same broadcast pair used at
     * the end of DeleteAsync and HidePhotoTask.
     */
    public void refreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Dialog for creating an album under PhotoGallery/Pictures on internal storage or on a mounted
     * external volume. It saves the candidate base paths as a JSON list through PrefUtils.setList,
     * creates the directory on Save and refreshes the move list so the new album can be picked.
     */
    public void addAlbimDialogue() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View newalbumView = inflater.inflate(R.layout.lout_add_album, null);
        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(newalbumView);
        final android.app.AlertDialog alertDialog1 = alertDialogBuilder.create();
        final EditText etAlbumName = newalbumView.findViewById(R.id.etAlbumName);
        TextView tvCancel = newalbumView.findViewById(R.id.tvCancel);
        TextView tvSave = newalbumView.findViewById(R.id.tvSave);

        final Spinner spStorage = newalbumView.findViewById(R.id.storage);
        Gson gson = new Gson();
        ArrayList<String> list;
        // Both branches start from an empty list, so the saved list is rebuilt from scratch every
        // time the dialog opens.
        if (!PrefUtils.getList(this).equals("")) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
        }
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("Internal Storage");


        // From API 21 the internal base is always under getExternalStorageDirectory; older phones
        // whose external storage is mounted use the EMULATED_STORAGE_TARGET environment variable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            list.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            Boolean checkfordevice = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab)) {

                list.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else {
                if (checkfordevice) {
                    list.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
                } else {
                    list.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }


            }
        }
        // Each mount contributes its last path segment to the spinner and a /storage/<segment>
        // base to the list: "/mnt/media_rw/card1" becomes the entry "card1" and
        // "/storage/card1/PhotoGallery/Pictures". Spinner positions from 1 therefore line up with
        // these mounts.
        for (String sdcardpath : DataClass.getExternalMounts()) {
            Log.e("sdcard path", "" + sdcardpath);
            String infilePath = sdcardpath.substring(sdcardpath.lastIndexOf('/') + 1);

            spinnerArray.add(infilePath);
            list.add("/storage/" + infilePath + "/PhotoGallery/Pictures");
        }

        PrefUtils.setList(AlbumPhotoListActivity.this, gson.toJson(list));


        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStorage.setAdapter(adapter);
        spStorage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

                alertDialog1.dismiss();

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name creates nothing and just closes the dialog.
                if (etAlbumName.getText().length() > 0) {

                    String parentDirectory;
                    // Position 0 is internal storage; other positions rebuild the volume path from
                    // the spinner label, the same way the list above was built.
                    if (spStorage.getSelectedItemPosition() == 0) {
                        parentDirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parentDirectory = "/storage/" + spStorage.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parentDirectory);
                    }
                    createAlbumdir(parentDirectory, etAlbumName.getText().toString());
                    File file = new File(parentDirectory + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());
                    // A new, empty album directory becomes the move target; if the path is not a
                    // directory because creation failed, its parent PhotoGallery/Pictures is used,
                    // and an existing non-empty directory leaves imageMovePath unchanged.
                    if (file.isDirectory()) {
                        if (file.listFiles().length == 0) {
                            imageMovePath = file.getPath();
                        }
                    } else {
                        imageMovePath = file.getParent().toString();
                    }
                    // albumDatas is reloaded so the new folder appears, with imageMovePath passed
                    // as the adapter's second argument; ShowAlertOption later indexes this new
                    // list.
                    albumDatas = new DataClass().getAlbumFirstView(AlbumPhotoListActivity.this);
                    moveAlbumListAdapter.addAll(albumDatas, imageMovePath);
                }
                alertDialog1.dismiss();
            }

        });

        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();
    }

    //create album dir
    public void createAlbumdir(String parentDirectory, String albumName) {
        // The album path is parentDirectory/PhotoGallery/Pictures/albumName; an existing directory
        // is left alone and the mkdirs result is only printed.
        File dir = new File(parentDirectory + "/PhotoGallery/Pictures/" + albumName);
        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (dir.mkdirs()) {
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
     * Sets imageMovePath from the picked album, then offers Move, Copy or Cancel and starts
     * MoveImageTask with the selected items, the album path, the move flag and the album name.
     */
    public void ShowAlertOption(final ArrayList<PhotosData> tempArray, final int position) {
        // An album path may be a directory or a file inside one: an empty directory is used as is,
        // a non-directory path gives its parent, and a non-empty directory leaves imageMovePath as
        // it was.
        File file = new File(albumDatas.get(position).getAlbumpath());
        if (file.isDirectory()) {
            if (file.listFiles().length == 0) {
                imageMovePath = file.getPath();
            }
        } else {
            imageMovePath = file.getParent().toString();
        }
        final CharSequence[] dialogItem;
        List<String> optionNames = new ArrayList<String>();

        optionNames.add("Move");
        optionNames.add("Copy");
        optionNames.add("Cancel");

        dialogItem = optionNames.toArray(new String[optionNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(AlbumPhotoListActivity.this);


        builder.setItems(dialogItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The params order is fixed as items, album path, true for move, album name;
                    // MoveImageTask casts them in exactly this order.
                    Object[] params = new Object[]{tempArray, (albumDatas.get(position).getAlbumpath()), true, albumDatas.get(position).getAlbumname()};
                    if (tempArray.size() > 0) {
                        // loading is created here rather than in the task, because
                        // MoveImageTask.onPreExecute only shows the dialog the field already
                        // holds.
                        loading = new ProgressDialog(AlbumPhotoListActivity.this);
                        loading.setMessage("Move photos/videos... ");
                        loading.setCancelable(false);
                        new MoveImageTask().execute(params);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                } else if (which == 1) {
                    Object[] params = new Object[]{tempArray, (albumDatas.get(position).getAlbumpath()), false, albumDatas.get(position).getAlbumname()};
                    if (tempArray.size() > 0) {
                        loading = new ProgressDialog(AlbumPhotoListActivity.this);
                        loading.setMessage("Move photos/videos... ");
                        loading.setCancelable(false);
                        new MoveImageTask().execute(params);


                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }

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
     * Moves or copies each item into imageMovePath in the background, then rescans storage and
     * reloads the grid.
     */
    public class MoveImageTask extends AsyncTask<Object, Void, String> {
        String newpath;
        ArrayList<PhotosData> mtemp;
        boolean ismove;
        String albumname;

        public MoveImageTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading.show();
            } catch (Exception e) {

            }
        }

        /**
         * newpath, set from params[1], is replaced per item: each target is imageMovePath plus the
         * source file name, so a/b/IMG_1.jpg into c/d becomes c/d/IMG_1.jpg. The move helpers update
         * MediaStore and the stored lists themselves; for a copy that happens below, and only when
         * copyFile returns true.
         */
        protected String doInBackground(Object... params) {
            mtemp = (ArrayList<PhotosData>) params[0];
            newpath = (String) params[1];
            ismove = (Boolean) params[2];
            albumname = (String) params[3];

            boolean ischeck = false;
            for (int i = 0; i < mtemp.size(); i++) {
                File file = new File(mtemp.get(i).getImagepath());

                newpath = imageMovePath.toString() + "/" + file.getName();
                File targetlocation = new File(newpath);
                if (ismove) {
                    if (mtemp.get(i).getAlbumtype().equals("0")) {
                        movefile(file, targetlocation, "", 0);
                    } else {
                        moveVideofile(file, targetlocation, mtemp.get(i).getDurationmilisecond(), 0);
                    }
                } else {
                    try {
                        // A file the target name holds is kept. copyFile returns false when
                        // source and target are the same path and
                        // throws on I/O errors; both leave ischeck false and skip the MediaStore
                        // insert for this item.
                        ischeck = !targetlocation.exists() && copyFile(file, targetlocation);
                    } catch (IOException e) {
                        ischeck = false;
                        e.printStackTrace();
                        targetlocation.delete();
                    }

                    if (ischeck) {


                        if (mtemp.get(i).getAlbumtype().equals("0")) {
                            // A copy keeps the source row, so only a row for the new file is
                            // inserted.
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.MediaColumns.DATA, targetlocation.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, targetlocation.lastModified());
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri fileUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", targetlocation);
                            } else {
                                fileUri = Uri.fromFile(targetlocation);
                            }
                            getContentResolver().notifyChange(fileUri, null);
                            copyFilePreference(targetlocation.getPath(), file.getPath());
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, targetlocation.getPath());

                            values.put(MediaStore.Images.Media.DATE_TAKEN, targetlocation.lastModified());
                            values.put(MediaStore.Video.VideoColumns.DURATION, mtemp.get(i).getDurationmilisecond());
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri fileUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", targetlocation);
                            } else {
                                fileUri = Uri.fromFile(targetlocation);
                            }
                            getContentResolver().notifyChange(fileUri, null);
                            copyVideoPreference(targetlocation.getPath(), file.getPath());
                        }

                    }
                }
            }
            return null;
        }

        /**
         * Runs after all items: dismisses the dialog, rescans, reloads from photosDatas1 and names
         * the target album in the toast, worded by ismove.
         */
        protected void onPostExecute(String result) {
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            refreshGallery();
            init();
            if (ismove) {
                Toast.makeText(AlbumPhotoListActivity.this, "Photos/videos moved to " + albumname, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AlbumPhotoListActivity.this, "Photos/videos Copied to " + albumname, Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Copies bytes through a 1 KB buffer and returns true, overwriting any existing target.
     * Identical absolute paths return false before any stream is opened, since opening the source
     * for output would truncate it.
     */
    private boolean copyFile(File fromFile, File toFile) throws IOException {
        if (fromFile.getAbsolutePath().equals(toFile.getAbsolutePath())) {
            return false;
        }
        try (InputStream inStream = new FileInputStream(fromFile);
             OutputStream outStream = new FileOutputStream(toFile)) {

            byte[] buffer = new byte[1024];

            int length;
            //copy the file content in bytes
            while ((length = inStream.read(buffer)) > 0) {

                outStream.write(buffer, 0, length);

            }

            inStream.close();
            outStream.close();

        }
        return true;
    }

    /**
     * Decodes the file at full size, scales it to 512 pixels wide keeping the aspect ratio and
     * rotates it by rotate degrees. A 4000 x 3000 image becomes 512 x 384 (3000 * 512 / 4000), and
     * a 90 degree rotation then gives 384 x 512. Returns null when the file cannot be decoded.
     */
    public Bitmap rotateImage(String location, int rotate, ImageView ivPhoto) {
        Bitmap bitmap = BitmapFactory.decodeFile(location);
        Bitmap newbitmap = null;
        if (bitmap != null) {
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 512, bitmap.getHeight() * 512 / bitmap.getWidth(), true);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            newbitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        }

        return newbitmap;
    }


    /**
     * Builds a video thumbnail off the main thread, caches it in thumbnailCache under the path and
     * sets it on the given view unless the task was cancelled.
     */
    private class GetthumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageViewReference;
        String key;

        public GetthumbnailTask(ImageView imageview) {
            imageViewReference = imageview;
        }

        protected Bitmap doInBackground(String... params) {
            key = params[0];
            Bitmap bitmap1 = generateThum(params[0]);
            thumbnailCache.put(key, bitmap1);
            return bitmap1;
        }

        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null) {
                imageViewReference.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Takes a MICRO_KIND frame from the video and center-crops and scales it to 80 x 80, recycling
     * the intermediate bitmap through OPTIONS_RECYCLE_INPUT. On any exception the value reached so
     * far is returned, which is null when no frame could be read.
     */
    public Bitmap generateThum(String path) {
        Bitmap thumbnail = null;

        try {
            thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, bytes);


        } catch (Exception e) // Invalid video file causing exception
        {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return thumbnail;
    }

    public class GetAllPhotoAsync extends AsyncTask<Void, String, Void> {
        public GetAllPhotoAsync(String id) {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pb_loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }


        /**
         * Copies photosDatas1 into new display records: the created date is parsed as milliseconds
         * and formatted, the added date goes through getAddedDate as seconds, and every record is
         * marked view type 1. The selection map is reset here, so any reload clears the checks.
         */
        protected Void doInBackground(Void... params) {

            photosDatas = new ArrayList<PhotosData>();
            // the created time of each record, in ms, for the sort below
            final HashMap<PhotosData, Long> taken = new HashMap<PhotosData, Long>();
            selectedPositions = new SparseBooleanArray();
            // Selection mode ends with the cleared map, so a tap opens the viewer again.
            enableSelectionMode = false;
            isAllSelected = false;
            for (int i = 0; i < photosDatas1.size(); i++) {
                PhotosData allPhotos = new PhotosData();
                allPhotos.setImagepath(photosDatas1.get(i).getImagepath());
                allPhotos.setImageName(photosDatas1.get(i).getImageName());
                Calendar cal = Calendar.getInstance();
                // A missing or empty created date is shown as the current time.
                if (photosDatas1.get(i).getCreateddate() != null && !photosDatas1.get(i).getCreateddate().equals("")) {
                    cal.setTimeInMillis(Long.parseLong(photosDatas1.get(i).getCreateddate()));
                } else {
                    cal.setTimeInMillis(System.currentTimeMillis());
                }

                int year = cal.get(Calendar.YEAR);
                int moth = cal.get(Calendar.MONTH) + 1;
                int date = cal.get(Calendar.DATE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                int sec = cal.get(Calendar.SECOND);

                // Same text format as getAddedDate, e.g. "5 March <year> 14 :7 :9".
                allPhotos.setCreateddate("" + date + " " + month[moth - 1] + " " + year + " " + hour + " :" + min + " :" + sec);

                allPhotos.setAddeddate(getAddedDate(photosDatas1.get(i).getAddeddate()));
                allPhotos.setAlbumname(photosDatas1.get(i).getAlbumname());
                allPhotos.setAlbumid(photosDatas1.get(i).getAlbumid());
                allPhotos.setAlbumtype(photosDatas1.get(i).getAlbumtype());
                allPhotos.setResolution(photosDatas1.get(i).getResolution());
                allPhotos.setRotate(photosDatas1.get(i).getRotate());
                // getCheckedItems hands it to the video move and copy
                allPhotos.setDurationmilisecond(photosDatas1.get(i).getDurationmilisecond());
                allPhotos.setType(1);
                photosDatas.add(allPhotos);
                taken.put(allPhotos, cal.getTimeInMillis());

            }
            try {
                // Sorts newest first by the created time each record was formatted from.
                Collections.sort(photosDatas, new Comparator<PhotosData>() {
                    @Override
                    public int compare(PhotosData o1, PhotosData o2) {
                        return taken.get(o2).compareTo(taken.get(o1));
                    }
                });
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

        }

        /**
         * Runs only if the task was not cancelled; hides the spinner and installs the new adapter
         * and span lookup, the same work as refreshAdapter.
         */
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            pb_loading.setVisibility(View.GONE);
            imageAdapter = new ImageAdapter(AlbumPhotoListActivity.this, R.layout.list_item_photo, photosDatas, selectedPositions);
            gridAlbum.setAdapter(imageAdapter);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (imageAdapter.getItemViewType(position)) {
                        case 1:
                            return 1;

                        case 2:
                            return 2;
                    }
                    return 1;
                }
            });
        }

    }

    /**
     * Grid adapter over photosDatas. Its selection map is the activity's selectedPositions object, so
     * checks made here are what the menu actions read through getCheckedItems; positions are the
     * keys, so the map only fits the list it was built with.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        SparseBooleanArray booleanArray;
        Activity mContext;
        ArrayList<PhotosData> mList;

        /**
         * textViewResourceId is not read; layouts are chosen per view type in onCreateViewHolder.
         */
        public ImageAdapter(Activity context, int textViewResourceId, ArrayList<PhotosData> mList, SparseBooleanArray booleanValues) {

            this.mContext = context;
            booleanArray = booleanValues;
            this.mList = mList;

        }

        /**
         * The view type comes straight from PhotosData.getType: 1 for a photo cell, 2 for the
         * native-ad layout.
         */
        @Override
        public int getItemViewType(int position) {
            return mList.get(position).getType();
        }

        /**
         * Any view type other than 1 or 2 yields a null holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            RecyclerView.ViewHolder viewHolder = null;
            switch (i) {
                case 1:
                    View viewItem1 = layoutInflater.inflate(R.layout.list_item_photo, viewGroup, false);
                    viewHolder = new ViewHolder(viewItem1);
                    break;
                case 2:
                    View viewItem = layoutInflater.inflate(R.layout.lout_native_ad, viewGroup, false);
                    viewHolder = new ViewHolderAdMob(viewItem, mContext, 2);

                    break;
            }

            return viewHolder;

        }

        /**
         * Only photo cells are bound: the checked look is set from the map, the image or video is
         * loaded with Glide, and click handlers that capture this position are installed.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            switch (viewHolder.getItemViewType()) {
                case 1:
                    final ViewHolder holder = (ViewHolder) viewHolder;

                    // Checked cells get the check icon and a tinted background; unchecked ones
                    // clear both, which matters because holders are recycled.
                    if (booleanArray.get(position)) {

                        holder.mCheckBox.setBackgroundResource(R.drawable.iv_photo_checked);
                        holder.picture.setBackgroundColor(Color.parseColor("#55000000"));

                    } else {


                        holder.mCheckBox.setBackgroundResource(0);
                        holder.picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }

                    final String imagepath = mList.get(position).getImagepath();

                    if (imagepath != null && !imagepath.equals("")) {
                        if (mList.get(position).getAlbumtype().equals("0")) {
                            holder.ivVideoPlay.setVisibility(View.GONE);
                            // Four loading paths depend on rotation and the brightness flag:
                            // rotation 0 with flag 0 loads plainly; a rotation with flag 0 uses
                            // rotateImage; rotation 0 with flag 1 applies
                            // BrightnessFilterTransformation at 0.1; every remaining case,
                            // including a rotation with flag 1, uses rotateImage without the
                            // filter.
                            if (mList.get(position).getRotate() == 0 && Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
                                Glide.with(mContext)
                                        .load("file://" + imagepath)
                                        .into(holder.ivPhoto);
                            } else if (mList.get(position).getRotate() != 0 && Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
                                Glide.with(mContext)
                                        .load("file://" + imagepath)
                                        .asBitmap()
                                        .into(new BitmapImageViewTarget(holder.ivPhoto) {
                                            // setResource shows rotateImage's freshly decoded,
                                            // scaled and rotated copy of the file in place of
                                            // resource.
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                super.setResource(rotateImage(mList.get(position).getImagepath(), mList.get(position).getRotate(), holder.ivPhoto));
                                            }
                                        });

                            } else if (mList.get(position).getRotate() == 0 && Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 1) {
                                Glide.with(mContext)
                                        .load("file://" + imagepath)
                                        .bitmapTransform(new BrightnessFilterTransformation(mContext, 0.1f))
                                        .into(holder.ivPhoto);
                            } else {
                                Glide.with(mContext)
                                        .load("file://" + imagepath)
                                        .asBitmap()
                                        .into(new BitmapImageViewTarget(holder.ivPhoto) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                super.setResource(rotateImage(mList.get(position).getImagepath(), mList.get(position).getRotate(), holder.ivPhoto));
                                            }
                                        });
                            }

                        } else {
                            // Videos show the play overlay and hand the plain path to Glide.
                            holder.ivVideoPlay.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imagepath).into(holder.ivPhoto);
                        }

                    }


                    // In selection mode a tap toggles the item; otherwise it opens
                    // ImageSlidingActivity at this position, sharing photosDatas through the
                    // static setArray and expecting request code 49 back in onActivityResult.
                    holder.lay_rel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (enableSelectionMode) {
                                boolean value = booleanArray.get(position);

                                Log.e("value", "" + value);


                                // The look is changed on the tapped view directly instead of
                                // rebinding the item.
                                ImageButton currentCB = view.findViewById(R.id.rememberMeCheckBox);
                                final ImageView picture = view.findViewById(R.id.picture);
                                if (value) {
                                    currentCB.setBackgroundResource(0);
                                    picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }

                                if (!value) {
                                    currentCB.setBackgroundResource(R.drawable.iv_photo_checked);
                                    picture.setBackgroundColor(Color.parseColor("#55000000"));
                                }


                                booleanArray.put(position, !value);


                                // Recounts the whole map after each toggle: zero checked leaves
                                // selection mode, and a count equal to the list size, e.g. 10 of
                                // 10, switches the select-all icon to its selected form.
                                int checkedCount = getCheckedCountForTextView();

                                if (checkedCount == 0) {
                                    enableSelectionMode = false;
                                    isAllSelected = false;
                                }
                                Log.d("TAG", "onClick: " + checkedCount + "----" + mList.size());
                                if (checkedCount == mList.size()) {
                                    isAllSelected = true;
                                    menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_select_all);
                                } else {
                                    isAllSelected = false;
                                    menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
                                }
                            } else {
                                Intent intent = new Intent(mContext, ImageSlidingActivity.class);
                                Log.e("position", "" + position);

                                intent.putExtra("position", position);
                                ImageSlidingActivity.setArray(photosDatas);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(intent, 49);

                            }
                        }
                    });
                    // A long press always enters selection mode and then toggles exactly like a
                    // tap in that mode; returning true consumes the press so no click follows.
                    holder.lay_rel.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            enableSelectionMode = true;
                            if (enableSelectionMode) {
                                boolean value = booleanArray.get(position);

                                Log.e("value", "" + value);


                                ImageButton currentCB = view.findViewById(R.id.rememberMeCheckBox);
                                final ImageView picture = view.findViewById(R.id.picture);
                                if (value) {
                                    currentCB.setBackgroundResource(0);
                                    picture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }

                                if (!value) {
                                    currentCB.setBackgroundResource(R.drawable.iv_photo_checked);
                                    picture.setBackgroundColor(Color.parseColor("#55000000"));
                                }


                                booleanArray.put(position, !value);


                                int checkedCount = getCheckedCountForTextView();

                                if (checkedCount == 0) {
                                    enableSelectionMode = false;
                                    isAllSelected = false;
                                }

                                if (checkedCount == mList.size()) {
                                    isAllSelected = true;
                                    menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_select_all);
                                } else {
                                    isAllSelected = false;
                                    menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
                                }
                            }


                            return true;
                        }
                    });

                    break;

            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView picture, ivPhoto, ivVideoPlay;
            ImageButton mCheckBox;
            RelativeLayout lay_rel;

            public ViewHolder(View itemView) {
                super(itemView);
                // Looks up the photo cell's views only when the item view is not an AdView.
                if (!(itemView instanceof AdView)) {

                    ivPhoto = itemView.findViewById(R.id.ivPhoto);
                    mCheckBox = itemView.findViewById(R.id.rememberMeCheckBox);
                    picture = itemView.findViewById(R.id.picture);
                    ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
                    lay_rel = itemView.findViewById(R.id.lay_rel);

                }

            }
        }

        /**
         * Builds a new map with every position from 0 to size-1 set to true, used by select all.
         */
        public SparseBooleanArray getSparseAraay() {
            SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

            for (int i = 0; i < mList.size(); i++) {
                sparseBooleanArray.put(i, true);
            }

            return sparseBooleanArray;
        }

        public class ViewHolderAdMob extends RecyclerView.ViewHolder {
            public FrameLayout frameLayout;
            AdView adView;

            public ViewHolderAdMob(View itemView, Context context, int type) {
                super(itemView);
                this.frameLayout = itemView.findViewById(R.id.nativeframe);

            }
        }

        /**
         * Returns new records with only album type, path and duration copied, in grid order; the
         * actions look stored entries up by path, so these fields are all they read.
         */
        public ArrayList<PhotosData> getCheckedItems() {
            ArrayList<PhotosData> mTempArry = new ArrayList<PhotosData>();

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    PhotosData photosData = new PhotosData();
                    photosData.setAlbumtype(mList.get(i).getAlbumtype());
                    photosData.setImagepath(mList.get(i).getImagepath());
                    photosData.setDurationmilisecond(mList.get(i).getDurationmilisecond());
                    mTempArry.add(photosData);
                }
            }
            return mTempArry;
        }

        /**
         * Counts checked items starting from 1, so three checked items give 4.
         */
        public Integer getCheckedcounts() {
            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * Plain number of checked positions, e.g. 3 for three checks.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }


    }


    /**
     * Cancels an unfinished grid load with interruption; AsyncTask then calls onCancelled instead
     * of onPostExecute, so the adapter is not set on views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if ((getAllPhotoAsync != null) && (getAllPhotoAsync.getStatus() != AsyncTask.Status.FINISHED)) {
            getAllPhotoAsync.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Reapplies the brightness rule from onCreate on every return to the screen, so a flag changed
     * meanwhile takes effect here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = layout.buttonBrightness / 255.0f;
            getWindow().setAttributes(layout);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1.0f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Moves the given files into hideImage, records each in the hidden list kept through
     * PrefUtils.HidePhoto, and removes it from MediaStore, from the stored image or video list and
     * from photosDatas1.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {

        ArrayList<PhotosData> mTempArry;

        public HidePhotoTask(ArrayList<PhotosData> mTempArry) {
            this.mTempArry = mTempArry;
        }

        /**
         * Replaces the shared loading dialog with a non-cancelable one for this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(AlbumPhotoListActivity.this);
                loading.setMessage("Hide photos/Videos... ");
                loading.setCancelable(false);
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // counter counts only items moved by renameTo; it feeds the k/N progress text.
            int counter = 0;
            int totalSize = mTempArry.size();
            Type type1 = new TypeToken<List<HidePhoto>>() {
            }.getType();
            ArrayList<HidePhoto> hidePhotoList = null;
            // The hidden list is parsed once and appended to for every item, then saved after each
            // append, so records already made stay saved if a later item fails.
            if (!PrefUtils.getHiddenPhoto(AlbumPhotoListActivity.this).equals("")) {
                hidePhotoList = gson.fromJson(PrefUtils.getHiddenPhoto(AlbumPhotoListActivity.this), type1);
            } else {
                hidePhotoList = new ArrayList<>();
            }
            Log.d("TAG", "doInBackground:hidephoto " + hidePhotoList.size());
            for (int i = 0; i < mTempArry.size(); i++) {
                Log.e("old path", "" + mTempArry.get(i));

                File fileHide = new File(mTempArry.get(i).getImagepath());
                // The hidden name keeps the source file name, so two sources with the same name
                // map to the same hidden path; a file whose hidden name is taken stays where it is.
                File NewfileHide = new File(hideImage + fileHide.getName());
                Log.e("new path", hideImage + fileHide.getName());
                if (NewfileHide.exists()) {
                    continue;
                }
                // renameTo decides the branch: true means the file already sits in hideImage,
                // false falls back to copy and delete below.
                boolean renamed = fileHide.renameTo(NewfileHide);
                if (mTempArry.get(i).getAlbumtype().equals("0")) {
                    ArrayList<PhotosData> photosDataspre;
                    if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        photosDataspre = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                    } else {
                        photosDataspre = new ArrayList<PhotosData>();
                    }

                    if (renamed) {
                        try {
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileHide.getPath()});
                            PhotosData photosData1 = new PhotosData();
                            photosData1.setImagepath(mTempArry.get(i).getImagepath());
                            if (photosDataspre.contains(photosData1)) {
                                int index = photosDataspre.indexOf(photosData1);
                                if (index != -1) {
                                    int index1 = photosDataspre.indexOf(photosData1);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    // The record keeps the original path and name from before the
                                    // move, with the other fields taken from the stored entry.
                                    hidePhoto.setImagepath(fileHide.getPath());
                                    hidePhoto.setImagenamae(fileHide.getName());
                                    hidePhoto.setDuration(photosDataspre.get(index1).getDuration());
                                    hidePhoto.setType(photosDataspre.get(index1).getAlbumtype());
                                    hidePhoto.setRotate(photosDataspre.get(index1).getRotate());
                                    hidePhoto.setAddeddate(photosDataspre.get(index1).getAddeddate());
                                    hidePhoto.setCreateddate(photosDataspre.get(index1).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(photosDataspre.get(index1).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(photosDataspre.get(index1).getAlbumid());
                                    hidePhoto.setAlbumname(photosDataspre.get(index1).getAlbumname());
                                    hidePhoto.setResolution(photosDataspre.get(index1).getResolution());
                                    hidePhotoList.add(hidePhoto);
                                    PrefUtils.HidePhoto(getApplicationContext(), gson.toJson(hidePhotoList));

                                    photosDataspre.remove(index1);
                                }
                                // The stored image list is written back only when the source path
                                // was found in it.
                                PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDataspre));

                                if (photosDatas1.contains(photosData1)) {
                                    int index1 = photosDatas1.indexOf(photosData1);
                                    photosDatas1.remove(index1);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        counter++;
                        // Progress reads e.g. "2/5" after the second of five items.
                        publishProgress(counter + "/" + totalSize);
                    } else {
                        // Copy fallback: the source is copied into hideImage and deleted after its
                        // row and list entries are removed; this path does not advance the
                        // counter. A failed copy leaves the source, its row and its entries.
                        try {
                            copyFile(fileHide, NewfileHide);
                        } catch (IOException e) {
                            e.printStackTrace();
                            NewfileHide.delete();
                            continue;
                        }

                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileHide.getPath()});

                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(mTempArry.get(i).getImagepath());
                        if (photosDataspre.contains(photosData1)) {
                            int index = photosDataspre.indexOf(photosData1);
                            if (index != -1) {
                                int index1 = photosDataspre.indexOf(photosData1);
                                HidePhoto hidePhoto = new HidePhoto();
                                hidePhoto.setImagepath(fileHide.getPath());
                                hidePhoto.setImagenamae(fileHide.getName());
                                hidePhoto.setDuration(photosDataspre.get(index1).getDuration());
                                hidePhoto.setType(photosDataspre.get(index1).getAlbumtype());
                                hidePhoto.setRotate(photosDataspre.get(index1).getRotate());
                                hidePhoto.setAddeddate(photosDataspre.get(index1).getAddeddate());
                                hidePhoto.setCreateddate(photosDataspre.get(index1).getCreateddate());
                                hidePhoto.setDurationmilisecond(String.valueOf(photosDataspre.get(index1).getDurationmilisecond()));
                                hidePhoto.setAlbumid(photosDataspre.get(index1).getAlbumid());
                                hidePhoto.setAlbumname(photosDataspre.get(index1).getAlbumname());
                                hidePhoto.setResolution(photosDataspre.get(index1).getResolution());
                                hidePhotoList.add(hidePhoto);
                                PrefUtils.HidePhoto(getApplicationContext(), gson.toJson(hidePhotoList));
                                photosDataspre.remove(index1);
                            }
                            PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDataspre));
                            if (photosDatas1.contains(photosData1)) {
                                int index1 = photosDatas1.indexOf(photosData1);
                                photosDatas1.remove(index1);
                            }
                        }

                        fileHide.delete();
                    }
                } else {
                    ArrayList<PhotosData> photosDataspre;
                    if (!PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                        photosDataspre = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                    } else {
                        photosDataspre = new ArrayList<PhotosData>();
                    }

                    // Same steps as the image branch, run against the video table and the stored
                    // video list.
                    if (renamed) {
                        try {
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileHide.getPath()});
                            PhotosData photosData1 = new PhotosData();
                            photosData1.setImagepath(mTempArry.get(i).getImagepath());
                            if (photosDataspre.contains(photosData1)) {
                                int index = photosDataspre.indexOf(photosData1);
                                if (index != -1) {
                                    int index1 = photosDataspre.indexOf(photosData1);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    hidePhoto.setImagepath(fileHide.getPath());
                                    hidePhoto.setImagenamae(fileHide.getName());
                                    hidePhoto.setDuration(photosDataspre.get(index1).getDuration());
                                    hidePhoto.setType(photosDataspre.get(index1).getAlbumtype());
                                    hidePhoto.setRotate(photosDataspre.get(index1).getRotate());
                                    hidePhoto.setAddeddate(photosDataspre.get(index1).getAddeddate());
                                    hidePhoto.setCreateddate(photosDataspre.get(index1).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(photosDataspre.get(index1).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(photosDataspre.get(index1).getAlbumid());
                                    hidePhoto.setAlbumname(photosDataspre.get(index1).getAlbumname());
                                    hidePhoto.setResolution(photosDataspre.get(index1).getResolution());
                                    hidePhotoList.add(hidePhoto);
                                    PrefUtils.HidePhoto(getApplicationContext(), gson.toJson(hidePhotoList));
                                    photosDataspre.remove(index1);
                                }
                                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDataspre));
                                if (photosDatas1.contains(photosData1)) {
                                    int index1 = photosDatas1.indexOf(photosData1);
                                    photosDatas1.remove(index1);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        counter++;
                        publishProgress(counter + "/" + totalSize);
                    } else {
                        try {
                            copyFile(fileHide, NewfileHide);
                        } catch (IOException e) {
                            e.printStackTrace();
                            NewfileHide.delete();
                            continue;
                        }

                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileHide.getPath()});

                        PhotosData photosData1 = new PhotosData();
                        photosData1.setImagepath(mTempArry.get(i).getImagepath());
                        if (photosDataspre.contains(photosData1)) {
                            int index = photosDataspre.indexOf(photosData1);
                            if (index != -1) {
                                int index1 = photosDataspre.indexOf(photosData1);
                                HidePhoto hidePhoto = new HidePhoto();
                                hidePhoto.setImagepath(fileHide.getPath());
                                hidePhoto.setImagenamae(fileHide.getName());
                                hidePhoto.setDuration(photosDataspre.get(index1).getDuration());
                                hidePhoto.setType(photosDataspre.get(index1).getAlbumtype());
                                hidePhoto.setRotate(photosDataspre.get(index1).getRotate());
                                hidePhoto.setAddeddate(photosDataspre.get(index1).getAddeddate());
                                hidePhoto.setCreateddate(photosDataspre.get(index1).getCreateddate());
                                hidePhoto.setDurationmilisecond(String.valueOf(photosDataspre.get(index1).getDurationmilisecond()));
                                hidePhoto.setAlbumid(photosDataspre.get(index1).getAlbumid());
                                hidePhoto.setAlbumname(photosDataspre.get(index1).getAlbumname());
                                hidePhoto.setResolution(photosDataspre.get(index1).getResolution());
                                hidePhotoList.add(hidePhoto);
                                PrefUtils.HidePhoto(getApplicationContext(), gson.toJson(hidePhotoList));
                                photosDataspre.remove(index1);
                            }
                            PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDataspre));
                            if (photosDatas1.contains(photosData1)) {
                                int index1 = photosDatas1.indexOf(photosData1);
                                photosDatas1.remove(index1);
                            }
                        }

                        fileHide.delete();
                    }
                }

            }

            // Same storage-root rescan as at the end of DeleteAsync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * Puts the k/N text in front of the fixed label on the shared dialog.
         */
        @Override
        protected void onProgressUpdate(String... times) {
            super.onProgressUpdate(times);

            loading.setMessage(times[0] + "  Hide Photos/Videos... ");


        }


        /**
         * Sets the shared Utills.isHidePhots flag, dismisses the dialog, finishes with RESULT_OK
         * when as many items were hidden as photoount, and reloads the grid from the trimmed
         * photosDatas1.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Utills.isHidePhots = true;
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                if (mTempArry.size() == photoount) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
            }
            init();


        }


    }
}

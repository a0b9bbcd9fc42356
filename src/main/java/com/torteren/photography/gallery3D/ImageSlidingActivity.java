/*
 * Shows a full-screen, swipeable pager over the photos and videos in the static imagelist.
 * setArray must fill that list before the activity starts, because init and every handler read it.
 * Bottom buttons and a popup menu act on the page on screen: share, rotate, move or copy to an
 * album, delete, rename, crop, edit, set as, slideshow and details. Each file change runs in one
 * order: the file on disk, its MediaStore row, the JSON image or video list kept through
 * PrefUtils, then imagelist and the pager. Rotation never changes a file; it is a per-path number
 * in the stored image list.
 */
package com.torteren.photography.gallery3D;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.adapter.ImagePagerAapter;
import com.example.adapter.MoveAlbumListAdapter;
import com.example.object.AlbumData;
import com.example.object.PhotosData;
import com.example.utils.Constant;
import com.example.utils.DataClass;
import com.example.utils.PrefUtils;
import com.example.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImageSlidingActivity extends AppCompatActivity {

    /**
     * Static, so the top and bottom bars belong to the class rather than an instance; each init
     * overwrites them with the views of the activity being created. The details entry hides both,
     * and onActivityResult shows them again only for request code 11 with RESULT_OK.
     */
    public static LinearLayout lout_back, loutBottom;

    LinearLayout lout_share, lout_rotate, lout_move, lout_delete, lout_setting;
    ViewPager pager;
    TextView tvPhotoName;

    ImagePagerAapter imagePagerAapter;

    /**
     * position is only the index read from the launch intent. rotate mirrors the rotate value of
     * the page last passed to setTitle, is advanced by rotateImage and is sent to the details
     * screen; when setTitle throws, it keeps its previous value.
     */
    int position, rotate;
    /**
     * Request code for the crop intent, matched in onActivityResult; the other launches use the
     * literal codes 11, 500, 200 and 50.
     */
    final int PIC_CROP = 1;
    /**
     * isslideshow picks the Start or Stop label and icon each time the popup is built, and decides
     * which way the slideshow entry toggles. ismove records whether the album dialog was opened
     * for a move (true) or a copy (false); the same value is also passed to the dialog as an
     * argument.
     */
    boolean isslideshow = false, ismove = false;
    /**
     * Replaced by a new Handler on each slideshow start. isslideshow only becomes true after
     * slideShow has run, so handler is set whenever the stop branch in the popup reaches it.
     */
    Handler handler;

    /**
     * Holds the very list object passed to setArray, not a copy. Deletes, moves, renames and
     * rotations edit it in place, so the caller's list changes too, and the pager adapter is built
     * over it.
     */
    public static ArrayList<PhotosData> imagelist;

    /**
     * Must be called before this activity is started, since init, the buttons and setTitle all
     * index into imagelist.
     */
    public static void setArray(ArrayList<PhotosData> list) {
        imagelist = list;
    }

    /**
     * Shared Gson and List<PhotosData> type token for parsing the JSON lists stored through
     * PrefUtils. photosDatas is a scratch list that deletePhoto and renameFile reload from
     * preferences on each call.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();
    ArrayList<PhotosData> photosDatas = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws. The
        // fullscreen flag hides the status bar while viewing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imagesliding);

        // A stored brightness of 0 makes the window copy buttonBrightness divided by 255 (128
        // would give about 0.50). Any other stored value forces full brightness, 1.0. onResume
        // repeats this step.
        if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = layoutParams.buttonBrightness / 255F;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1F;
            getWindow().setAttributes(layoutParams);
        }

        init();
    }

    /**
     * Reads the start index from the "position" extra (default 0), binds the views, builds the
     * adapter and jumps to that index. The title and the rotate button are set directly for the
     * first page; after that the page listener keeps them in step. Listener and button wiring come
     * last, once every view is bound.
     */
    public void init() {
        Constant.setUpLanguage(ImageSlidingActivity.this);
        position = getIntent().getIntExtra("position", 0);
        lout_back = findViewById(R.id.lout_back);
        loutBottom = findViewById(R.id.loutBottom);
        lout_share = findViewById(R.id.lout_share);
        lout_rotate = findViewById(R.id.lout_rotate);
        lout_move = findViewById(R.id.lout_move);
        lout_delete = findViewById(R.id.lout_delete);
        lout_setting = findViewById(R.id.lout_setting);
        tvPhotoName = findViewById(R.id.tvPhotoName);
        pager = findViewById(R.id.pager);
        setAdapter();
        pager.setCurrentItem(position);
        setTitle(position);
        // The rotate button shows only for album type "0". Any failure, such as an empty list, an
        // index out of range or a null type, is swallowed and leaves the button as the layout set
        // it.
        if (imagelist != null) {
            try {
                if (imagelist.get(position).getAlbumtype().equals("0")) {
                    lout_rotate.setVisibility(View.VISIBLE);
                } else {
                    lout_rotate.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                try {
                    setTitle(position);
                    if (imagelist != null) {
                        if (imagelist.get(position).getAlbumtype().equals("0")) {
                            lout_rotate.setVisibility(View.VISIBLE);
                        } else {
                            lout_rotate.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buttonClick();
    }

    /**
     * Runs once, from init. Later refreshes reuse this same imagePagerAapter and set it on the
     * pager again rather than building a new one.
     */
    public void setAdapter() {
        imagePagerAapter = new ImagePagerAapter(ImageSlidingActivity.this, imagelist);
        pager.setAdapter(imagePagerAapter);
    }

    /**
     * Each action reads pager.getCurrentItem() at click time, so it targets the page on screen,
     * not the start position.
     */
    public void buttonClick() {
        lout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with no data. The list is attached as the "data" extra
                // only when a delete or move empties it.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        lout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagelist != null) {
                    shareImage(imagelist.get(pager.getCurrentItem()).getImagepath(), pager.getCurrentItem());
                }

            }
        });

        lout_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current rotate as the starting angle; rotateImage turns it a quarter
                // turn further.
                rotateImage(rotate, pager.getCurrentItem());
            }
        });

        lout_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move and copy share one album dialog; true here marks a move.
                ismove = true;
                getAlbumList(imagelist.get(pager.getCurrentItem()).getAlbumname(), imagelist.get(pager.getCurrentItem()).getImagepath(), ismove, pager.getCurrentItem());
            }
        });
        lout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhotoFromMenu();
            }
        });

        lout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PopupMenu exists from API 11 (Honeycomb), so older devices only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    showFilterPopup(v, pager.getCurrentItem());
                } else {
                    Toast.makeText(getApplicationContext(), "Your Device have not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Overrides Activity.setTitle(int), whose argument is normally a string resource id; here it
     * is a pager index. It loads that entry's rotate into the field and shows the file name after
     * the last separator, so "/a/b/pic.jpg" shows "pic.jpg". Any exception leaves both the
     * previous title and the previous rotate in place.
     */
    @Override
    public void setTitle(int position) {
        try {
            rotate = imagelist.get(position).getRotate();
            File imagrfile = new File(imagelist.get(position).getImagepath());
            tvPhotoName.setText(imagrfile.getName());
        } catch (Exception e) {

        }
    }

    private void shareImage(String path, int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imagelist.get(position).getAlbumtype().equals("0"))
            intent.setType("image/*");
        else intent.setType("video/*");
        File file = new File(path);
        intent.putExtra(Intent.EXTRA_STREAM,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file)
                        : Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, "Share Image!"));
    }

    /**
     * Advances by a quarter turn and wraps: 0 to 90, 90 to 180, 180 to 270, 270 to 0. Any other
     * starting value leaves rotate unchanged. The angle is stored per path in the preference image
     * list, then copied to the in-memory entry, and the pages are rebuilt so it is drawn.
     */
    public void rotateImage(int currentRotate, int photoposition) {
        switch (currentRotate) {
            case 0:
                rotate = 90;
                break;
            case 90:
                rotate = 180;
                break;
            case 180:
                rotate = 270;
                break;
            case 270:
                rotate = 0;
                break;

        }
        Gson gson1 = new Gson();
        Type type1 = new TypeToken<List<PhotosData>>() {
        }.getType();
        // An empty stored string means no list exists yet, so a fresh list is used instead of
        // parsing.
        ArrayList<PhotosData> imageLists = new ArrayList<>();
        if (!PrefUtils.getImageList(getApplicationContext()).equals(""))
            imageLists = gson1.fromJson(PrefUtils.getImageList(getApplicationContext()), type1);
        // A probe entry carrying only the path is looked up with contains and indexOf, so matching
        // depends on how PhotosData defines equality. A found entry gets the new angle; otherwise
        // the probe itself is appended with it.
        PhotosData photodata = new PhotosData();
        if (imagelist != null)
            photodata.setImagepath(imagelist.get(photoposition).getImagepath());
        if (imageLists.contains(photodata)) {
            if (imageLists.indexOf(photodata) != -1) {
                int editPosition = (imageLists.indexOf(photodata));
                imageLists.get(editPosition).setRotate(rotate);
            }
        } else {
            photodata.setRotate(rotate);
            imageLists.add(photodata);
        }
        PrefUtils.setImageList(getApplicationContext(), gson1.toJson(imageLists));
        Log.e("rotation", "" + rotate);
        // Uses pager.getCurrentItem() rather than photoposition; the two are the same index when
        // called from the rotate button.
        imagelist.get(pager.getCurrentItem()).setRotate(rotate);
        // Setting the adapter again rebuilds every page so the new angle is drawn, and it also
        // sends the pager back to the first page, hence the setCurrentItem right after.
        pager.setAdapter(imagePagerAapter);
        pager.setCurrentItem(photoposition);
    }

    /**
     * Removes the file behind position in a fixed order. First its MediaStore row goes, then its
     * entry in the stored image or video list (chosen by album type "0" or not), then the file,
     * then a rescan, and last the pager entry. The stored list is rewritten only when the path was
     * found in it. With three items, deleting index 2 leaves size 2, equal to position, so index 1
     * is shown. Deleting index 0 shows the new index 0. Deleting the only item finishes with the
     * empty list as "data".
     */
    public void deletePhoto(String fpath, int position) {

        final File file = new File(fpath);
        if (imagelist.get(position).getAlbumtype().equals("0")) {

            if (!PrefUtils.getImageList(getApplicationContext()).equals(""))
                photosDatas = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
            else photosDatas = new ArrayList<>();

            // The row is matched on its DATA column, the file's path.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});

            PhotosData photodata = new PhotosData();
            photodata.setImagepath(fpath);
            int deletingPosition = -1;
            if (photosDatas.contains(photodata)) {
                if (photosDatas.indexOf(photodata) != -1) {
                    deletingPosition = photosDatas.indexOf(photodata);
                    photosDatas.remove(deletingPosition);
                }
                PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDatas));
            }
        } else {

            if (!PrefUtils.getVideoList(getApplicationContext()).equals(""))
                photosDatas = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
            else photosDatas = new ArrayList<>();

            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});

            PhotosData photodata = new PhotosData();
            photodata.setImagepath(fpath);
            int deletingPosition = -1;
            if (photosDatas.contains(photodata)) {
                if (photosDatas.indexOf(photodata) != -1) {
                    deletingPosition = photosDatas.indexOf(photodata);
                    photosDatas.remove(deletingPosition);
                }
                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDatas));
            }
        }
        file.delete();
        refreshGallery();
        // From here on, position indexes the list after the removal.
        imagelist.remove(position);
        if (imagelist.size() > 0 && position == imagelist.size()) {
            pager.setAdapter(imagePagerAapter);
            pager.setCurrentItem(position - 1);
            // The label first shows getImageName, but setTitle below overwrites it with the file
            // name taken from the path whenever that succeeds.
            tvPhotoName.setText(imagelist.get(position - 1).getImageName());
        } else if (imagelist.size() > 0 && position != imagelist.size()) {
            pager.setAdapter(imagePagerAapter);
            pager.setCurrentItem(position);
            tvPhotoName.setText(imagelist.get(position).getImageName());
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", imagelist);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        // A new adapter gives no onPageSelected when the index stays 0: load that page's rotate.
        setTitle(pager.getCurrentItem());

        Toast.makeText(getApplicationContext(), "photo/video deleted", Toast.LENGTH_SHORT).show();
    }


    /**
     * Asks the media scanner to look at the whole external storage root, not just the changed
     * file. KitKat and later send ACTION_MEDIA_SCANNER_SCAN_FILE; earlier versions send
     * ACTION_MEDIA_MOUNTED.
     */
    public void refreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Steps through the pages one interval apart; the interval is the stored number of seconds
     * times 1000 ms. The first run sets the pager to count itself, which is already on screen, so
     * the first visible change comes after two intervals. Starting at index 2 of five items shows
     * 2, then 3, then 4, and stops there. Starting on the last page ends on the first run.
     */
    public void slideShow(final int count) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            // item_count lives inside the Runnable, so each reposting of this same object carries
            // on from where the last run stopped.
            int item_count = count;

            @Override
            public void run() {
                pager.setCurrentItem(item_count);
                // On reaching the last index the slideshow flag is cleared and it ends there.
                if (item_count == imagelist.size() - 1) {
                    isslideshow = false;
                    handler.removeCallbacksAndMessages(null);
                    return;
                } else {
                    item_count++;
                }
                // The interval is read again on every step, so a changed setting applies from the
                // next page on.
                handler.postDelayed(this, Utils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000);
            }
        }, (Utils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000));
    }

    /**
     * Builds the popup anew each time it opens, so titles, the slideshow label and icon, and
     * hidden entries always match the current state. photoposition only decides which entries
     * show; the click handler reads pager.getCurrentItem() again when an entry is picked.
     */
    private void showFilterPopup(View v, final int photoposition) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget);
        final PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());
        popup.setForceShowIcon(true);
        // Titles are replaced from string resources here, so the texts shown come from these
        // resources rather than from the menu file.
        popup.getMenu().findItem(R.id.menu_crop).setTitle(getResources().getString(R.string.lb_menu_crop));
        popup.getMenu().findItem(R.id.menu_edit).setTitle(getResources().getString(R.string.lb_menu_edit));
        popup.getMenu().findItem(R.id.menu_copy).setTitle(getResources().getString(R.string.lb_menu_copy));
        popup.getMenu().findItem(R.id.menu_rename).setTitle(getResources().getString(R.string.lb_menu_rename));
        popup.getMenu().findItem(R.id.menu_startslideshow).setTitle(getResources().getString(R.string.lb_menu_start_slide_show));
        popup.getMenu().findItem(R.id.menu_setwallpaper).setTitle(getResources().getString(R.string.lb_menu_set_wallpaer_contact));
        popup.getMenu().findItem(R.id.menu_details).setTitle(getResources().getString(R.string.lb_menu_deails));
        // The label and icon follow isslideshow, so reopening the menu during a slideshow offers
        // stop.
        if (!isslideshow) {
            popup.getMenu().findItem(R.id.menu_startslideshow).setTitle(getResources().getString(R.string.lb_menu_start_slide_show));
            popup.getMenu().findItem(R.id.menu_startslideshow).setIcon(getResources().getDrawable(R.drawable.ic_slide_show));
        } else {
            popup.getMenu().findItem(R.id.menu_startslideshow).setTitle(getResources().getString(R.string.lb_menu_stop_slide_show));
            popup.getMenu().findItem(R.id.menu_startslideshow).setIcon(getResources().getDrawable(R.drawable.ic_stop_slide_show));
        }
        if (imagelist != null) {
            // For album type "1" (video) the photo-only entries are hidden.
            if (imagelist.get(photoposition).getAlbumtype().equals("1")) {
                popup.getMenu().findItem(R.id.menu_edit).setVisible(false);
                popup.getMenu().findItem(R.id.menu_crop).setVisible(false);
                popup.getMenu().findItem(R.id.menu_setwallpaper).setVisible(false);
                popup.getMenu().findItem(R.id.menu_startslideshow).setVisible(false);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_edit:
                        editPhoto(imagelist.get(pager.getCurrentItem()).getImagepath());
                        return true;
                    case R.id.menu_rename:
                        String imagePath = imagelist.get(pager.getCurrentItem()).getImagepath();
                        File imagrfile = new File(imagePath);
                        // Passes the parent folder, the full file name and the text after the last
                        // dot as the extension; a path without a dot gives the whole path as the
                        // extension.
                        renameFile(imagrfile.getParent(), imagrfile.getName(), imagelist.get(pager.getCurrentItem()).getImagepath().substring(imagelist.get(pager.getCurrentItem()).getImagepath().lastIndexOf(".") + 1), pager.getCurrentItem());
                        return true;
                    case R.id.menu_setwallpaper:
                        if (imagelist != null)
                            setPhotoWallpapaerContact(imagelist.get(pager.getCurrentItem()).getImagepath());
                        return true;

                    case R.id.menu_copy:
                        ismove = false;
                        getAlbumList(imagelist.get(pager.getCurrentItem()).getAlbumname(), imagelist.get(pager.getCurrentItem()).getImagepath(), ismove, pager.getCurrentItem());
                        return true;
                    case R.id.menu_crop:

                        // Same FileProvider rule as sharing: a content URI from Android N on, a
                        // file URI before it.
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagelist.get(pager.getCurrentItem()).getImagepath()));
                        } else {
                            uri = Uri.fromFile(new File(imagelist.get(pager.getCurrentItem()).getImagepath()));
                        }
                        performCrop(uri);
                        return true;
                    case R.id.menu_startslideshow:
                        // The stop branch clears every pending step on the handler. The hard-coded
                        // titles set here last only until the popup is rebuilt from resources the
                        // next time it opens.
                        if (!isslideshow) {
                            item.setTitle("Stop slideshow");
                            isslideshow = true;
                            slideShow(pager.getCurrentItem());
                        } else {
                            item.setTitle("Start slideshow");
                            isslideshow = false;
                            handler.removeCallbacksAndMessages(null);
                        }
                        return true;
                    // The menu's delete entry and the bottom delete button lead to the same
                    // confirmation dialog.
                    case R.id.menu_delete:
                        deletePhotoFromMenu();
                        return true;
                    case R.id.menu_details:
                        // The bars stay hidden while the details screen is open, and reappear only
                        // when it returns RESULT_OK under request code 11. The current rotate is
                        // passed along with the entry's dates; the type and resolution are sent as
                        // strings.
                        lout_back.setVisibility(View.GONE);
                        loutBottom.setVisibility(View.GONE);
                        Intent intent = new Intent(ImageSlidingActivity.this, ImageDetailActivity.class);
                        Log.e("@@@@@", "====imagelist.get=====> " + imagelist.get(pager.getCurrentItem()).getImagepath());
                        intent.putExtra("imagepath", imagelist.get(pager.getCurrentItem()).getImagepath() + "");
                        intent.putExtra("rotate", rotate);
                        intent.putExtra("createdate", imagelist.get(pager.getCurrentItem()).getCreateddate());
                        intent.putExtra("addeddate", imagelist.get(pager.getCurrentItem()).getAddeddate());
                        intent.putExtra("albumtype", imagelist.get(pager.getCurrentItem()).getAlbumtype() + "");
                        intent.putExtra("resolution", imagelist.get(pager.getCurrentItem()).getResolution() + "");
                        startActivityForResult(intent, 11);
                        return true;
                    // Reuses the intent variable declared in the details case, which the shared
                    // switch scope allows.
                    case R.id.menu_setting:
                        intent = new Intent(ImageSlidingActivity.this, SettingActivity.class);
                        startActivityForResult(intent, 50);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Starts the generic crop action for the image and expects the result in onActivityResult
     * under PIC_CROP. Without a handling app, startActivityForResult throws
     * ActivityNotFoundException and only a toast appears.
     */
    private void performCrop(Uri picUri) {
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 150);
            // return-data asks for the cropped image as a small bitmap in the "data" extra, which
            // onActivityResult reads when no URI is returned.
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            //display an error message
            Toast toast = Toast
                    .makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Offers an ACTION_EDIT chooser for the image and grants read permission on its URI. The
     * answer comes back under request code 500, where onActivityResult either saves a new PNG copy
     * or points the current entry at the file the editor returned. Any failure here is only
     * printed.
     */
    public void editPhoto(String path) {
        try {
            File outputFile = new File(path);
            final Intent photoEditorIntent = new Intent(Intent.ACTION_EDIT);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
            } else {
                uri = Uri.fromFile(outputFile);
            }
            photoEditorIntent.setDataAndType(uri, "image/*");
            photoEditorIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(photoEditorIntent, null), 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a rename dialog prefilled with the name minus its last extension; on save the
     * extension is kept and appended again. Example: parentpath "/a/b", filename "pic.jpg",
     * extension "jpg" and typed text "beach" give "/a/b/beach.jpg". A name with no dot, or only a
     * leading dot such as ".nomedia", leaves the field empty.
     */
    public void renameFile(final String parentpath, final String filename, final String extension, final int position) {
        Log.e("parent path", "" + parentpath);
        Log.e("filename", "" + filename);
        Log.e("extension", "" + extension);
        View view1 = LayoutInflater.from(ImageSlidingActivity.this).inflate(R.layout.dialog_lout_rename, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(ImageSlidingActivity.this);
        alertbuilder.setView(view1);
        final AlertDialog alertDialog = alertbuilder.create();
        TextView tvCancel = view1.findViewById(R.id.tvCancel);
        TextView tvSave = view1.findViewById(R.id.tvSave);
        final EditText etPhotoName = view1.findViewById(R.id.etPhotoName);
        if (filename.indexOf(".") > 0)
            etPhotoName.setText(filename.substring(0, filename.lastIndexOf(".")));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // from is rebuilt out of parent and name, which gives the original path back
                    // when that path used the plain separator.
                    File from = new File(parentpath + "/" + filename);
                    Log.e("@@@@@", "===etPhotoName.getText()===> " + etPhotoName.getText());
                    // The typed text is used as it is; an empty field gives a name made of only
                    // the dot and extension, such as ".jpg".
                    final File to = new File(parentpath + "/" + etPhotoName.getText() + "." + extension);
                    Log.e("@@@@@", "===getAbsolutePath===> " + to.getAbsolutePath());
                    // MediaStore and preferences are only updated after the rename on disk
                    // succeeds; a failed rename, or a name another file holds, only shows a toast.
                    if ((to.equals(from) || !to.exists()) && from.renameTo(to)) {

                        if (imagelist.get(position).getAlbumtype().equals("0")) {

                            if (!PrefUtils.getImageList(getApplicationContext()).equals(""))
                                photosDatas = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                            else photosDatas = new ArrayList<>();

                            // The old path's MediaStore row is deleted, and a new row is inserted
                            // for the new path with its last-modified time as DATE_TAKEN.
                            // Observers of the new URI are then notified.
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?", new String[]{from.getPath()});

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, to.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN,
                                    to.lastModified());
                            getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
                            } else {
                                uri = Uri.fromFile(to);
                            }
                            getContentResolver()
                                    .notifyChange(uri, null);

                            // The stored entry is edited in place, so its rotate and other fields
                            // stay; the list is written back only when the old path was in it.
                            PhotosData photodata = new PhotosData();
                            photodata.setImagepath(from.getPath());
                            if (photosDatas.contains(photodata)) {
                                int editPostion = -1;
                                if (photosDatas.indexOf(photodata) != -1) {
                                    editPostion = photosDatas.indexOf(photodata);
                                    photosDatas.get(editPostion).setImagepath(to.getPath());
                                }
                                PrefUtils.setImageList(getApplicationContext(), gson.toJson(photosDatas));
                            }
                        } else {
                            if (!PrefUtils.getVideoList(getApplicationContext()).equals(""))
                                photosDatas = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                            else photosDatas = new ArrayList<>();

                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + "=?", new String[]{from.getPath()});

                            ContentValues values = new ContentValues();
                            // The video row is filled with the Images column constants; DATA and
                            // DATE_TAKEN name the same column strings in both MediaStore classes.
                            values.put(MediaStore.Images.Media.DATA, to.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN,
                                    to.lastModified());
                            getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
                            } else {
                                uri = Uri.fromFile(to);
                            }
                            getContentResolver()
                                    .notifyChange(uri, null);

                            PhotosData photodata = new PhotosData();
                            photodata.setImagepath(from.getPath());
                            if (photosDatas.contains(photodata)) {
                                int editPostion = -1;
                                if (photosDatas.indexOf(photodata) != -1) {
                                    editPostion = photosDatas.indexOf(photodata);
                                    photosDatas.get(editPostion).setImagepath(to.getPath());
                                }
                                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(photosDatas));
                            }
                        }

                        // The pager entry is rebuilt from the old one with the new path and name;
                        // resolution is set to empty.
                        PhotosData itemPhotoData = new PhotosData();
                        // Built from parentpath and the new name, so it equals the new file's
                        // path.
                        itemPhotoData.setImagepath(parentpath + File.separator + to.getName());
                        itemPhotoData.setImageName(to.getName());
                        itemPhotoData.setCreateddate(imagelist.get(position).getCreateddate());
                        itemPhotoData.setAddeddate(imagelist.get(position).getAddeddate());
                        itemPhotoData.setAlbumname(imagelist.get(position).getAlbumname());
                        itemPhotoData.setAlbumid(imagelist.get(position).getAlbumid());
                        itemPhotoData.setAlbumtype(imagelist.get(position).getAlbumtype());
                        itemPhotoData.setResolution("");
                        itemPhotoData.setRotate(imagelist.get(position).getRotate());

                        // Replaces the entry in the shared list. The adapter is not set again
                        // here; only the name label is updated right away.
                        imagelist.set(position, itemPhotoData);
                        tvPhotoName.setText("" + to.getName());
                        refreshGallery();
                        Toast.makeText(getApplicationContext(), "File successfully renamed", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to rename file", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a "Set As" chooser through ACTION_ATTACH_DATA with read permission on the URI. This
     * hands the image to another app, for example to use as wallpaper or a contact photo.
     */
    public void setPhotoWallpapaerContact(String path) {
        File outputFile = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
        } else {
            uri = Uri.fromFile(outputFile);
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
    }

    /**
     * Asks for confirmation first. The index and path are read when Yes is pressed, so whichever
     * page is on screen at that moment is the one deleted. No cancels, and so does touching
     * outside, since the dialog is cancelable.
     */
    public void deletePhotoFromMenu() {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(ImageSlidingActivity.this);
        builder1.setMessage("Do you want to Delete it?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePhoto(imagelist.get(pager.getCurrentItem()).getImagepath(), pager.getCurrentItem());
                        dialog.dismiss();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Only RESULT_OK is acted on; a cancelled crop, edit or details screen changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                lout_back.setVisibility(View.VISIBLE);
                loutBottom.setVisibility(View.VISIBLE);
            }
            // A crop result without a URI carries a small bitmap in the "data" extra. It is saved
            // next to the current file as a new PNG with isupdate 0, so the pager stays on the
            // original. A result with a URI is resolved to a path, decoded at full size and saved
            // with isupdate 1, which points the current entry at the new file.
            if (requestCode == PIC_CROP) {
                if (data != null)
                    if (data.getData() == null) {
                        Bundle extras = data.getExtras();
                        Log.e("intent data", "" + extras);
                        //get the returned data
                        Bitmap thePic = extras.getParcelable("data");
                        // The name seed is the original name plus "_" and the time in ms;
                        // savebitmap cuts it at the last dot and adds its own time stamp and
                        // ".png".
                        File file = new File(imagelist.get(pager.getCurrentItem()).getImagepath());
                        if (thePic != null)
                            savebitmap(file.getParent(), file.getName() + "_" + System.currentTimeMillis(), thePic, 0);
                    } else {
                        try {

                            if (data != null && data.getData() != null) {
                                Log.e("111111111", "======>>>");
                                File imagefile = new File(getRealPathFromURI(data.getData()));
                                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                                Log.e("imagefile", "" + imagefile.getPath());
                                Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getPath(), bmpFactoryOptions);
                                if (bitmap != null)
                                    savebitmap(imagefile.getParent(), imagefile.getName() + "_" + System.currentTimeMillis(), bitmap, 1);
                            }
                        } catch (Exception e) {
                        }
                    }
            }
            // If the editor hands back the current path, the edited pixels are saved as a separate
            // PNG copy and the entry is moved to it. If it returns a different file, that file is
            // added to the stored image list and the current entry points at it, keeping the pager
            // index.
            if (requestCode == 500) {
                if (data != null) {
                    Log.e("uri", "" + data.getData());
                    try {
                        if (data != null && data.getData() != null) {
                            File imagefile = new File(getRealPathFromURI(data.getData()));
                            if (imagefile.getPath().equals(imagelist.get(pager.getCurrentItem()).getImagepath())) {
                                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                                Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getPath(), bmpFactoryOptions);
                                if (bitmap != null)
                                    savebitmap(imagefile.getParent(), imagefile.getName() + "_" + System.currentTimeMillis(), bitmap, 1);
                            } else {
                                // editFilePreference adds the returned file to the stored list
                                // only when a list exists and the path is not in it yet.
                                editFilePreference(imagefile.getPath());
                                int editPosition = pager.getCurrentItem();
                                imagelist.get(pager.getCurrentItem()).setImagepath(imagefile.getPath());
                                pager.setAdapter(imagePagerAapter);
                                pager.setCurrentItem(editPosition);
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Writes bmp as a PNG into savepath and registers it. Example: the seed "pic.jpg_T1" is cut at
     * its last dot to "pic", giving "pic_T2.png", where T2 is the current time in ms. A seed with
     * no dot after its first character leaves filename null, so the name begins with "null". The
     * quality value 85 is ignored, because PNG is lossless. isupdate 1 also points the current
     * entry at the new file; 0 leaves the entry alone.
     */
    private void savebitmap(String savepath, String filesName, Bitmap bmp, int isupdate) {
        String filename = null;
        if (filesName.indexOf(".") > 0)
            filename = filesName.substring(0, filesName.lastIndexOf("."));

        File newdir = new File(savepath);
        //Need to check if directory exists
        if (!newdir.exists()) {
            // mkdirs creates any missing parents. If the folder still does not exist, opening the
            // stream below throws FileNotFoundException, which ends the method.
            newdir.mkdirs();
        }
        FileOutputStream out = null;
        File file = new File(newdir, filename + "_" + System.currentTimeMillis() + ".png");
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registers the new file in MediaStore and notifies observers of its URI. It then rescans
        // and records the file in the stored image list with rotate 0 through editFilePreference.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN,
                file.lastModified());
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        getContentResolver()
                .notifyChange(uri, null);
        refreshGallery();
        editFilePreference(file.getPath());
        if (isupdate == 1) {
            int editposition = pager.getCurrentItem();
            imagelist.get(pager.getCurrentItem()).setImagepath(file.getPath());
            pager.setAdapter(imagePagerAapter);
            pager.setCurrentItem(editposition);
        }
    }

    /**
     * Turns a returned URI into a file path. With no cursor, the URI's own path part is used;
     * otherwise the DATA column of the first row. Both callers wrap this in try blocks, so a
     * failing lookup ends their branch without saving anything.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    //--------------------------COPY MOVE METHOD------------------------------------

    ArrayList<AlbumData> albumDatas;
    MoveAlbumListAdapter moveAlbumListAdapter;
    ListView listAlbum;
    String imageMovePath, album_name, newpath;

    /**
     * Entry point for both move and copy. It remembers the current album name for the toasts, then
     * opens the album picker.
     */
    public void getAlbumList(String name, String path, boolean isMove, final int position) {
        album_name = name;
        albumDatas = new ArrayList<>();
        ListDialog(name, path, isMove, position);
    }

    /**
     * Lists the albums from DataClass, with the source's folder preselected as the target. Picking
     * an album or creating one only changes imageMovePath and album_name. The move or copy runs
     * when the okay button is pressed, using the source path captured when the dialog opened.
     */
    public void ListDialog(final String name, final String path, final boolean isMove, final int photoposition) {

        final Dialog dialog = new Dialog(ImageSlidingActivity.this);
        dialog.setContentView(R.layout.lout_photomove_dialogue);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView tvAddAlbum = dialog.findViewById(R.id.tvAddAlbum);
        TextView tvCancelPhoto = dialog.findViewById(R.id.tvCancel);
        TextView tvCopyPhoto = dialog.findViewById(R.id.tvOkay);
        listAlbum = dialog.findViewById(R.id.listAlbum);

        moveAlbumListAdapter = new MoveAlbumListAdapter(ImageSlidingActivity.this);
        listAlbum.setAdapter(moveAlbumListAdapter);

        File f = new File(path);
        // The target starts as the source's own folder, so pressing okay straight away targets the
        // same path. A move then does nothing, and a copy reports "already exists".
        imageMovePath = f.getParent().toString();

        albumDatas = new DataClass().getAlbumFirstView(getApplicationContext());
        moveAlbumListAdapter.addAll(albumDatas, imageMovePath);

        listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                album_name = albumDatas.get(i).getAlbumname();
                File file = new File(albumDatas.get(i).getAlbumpath());
                if (file.isDirectory()) {
                    if (file.listFiles().length != 0) {

                    } else {
                        imageMovePath = file.getPath().toString();
                    }
                } else {
                    imageMovePath = file.getParent().toString();
                }
                moveAlbumListAdapter.addAll(albumDatas, imageMovePath);
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlbimDialogue();
            }
        });

        tvCancelPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCopyPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imagefile = new File(path);
                // The target is the chosen folder plus the source's file name, so the name is
                // kept: "/a/b/pic.jpg" into "/a/c" gives "/a/c/pic.jpg".
                newpath = imageMovePath.toString() + "/" + imagefile.getName();
                File copyfile = new File(newpath);
                boolean iscopy = false;
                if (isMove) {

                    // Moving onto its own path is skipped, and the dialog just closes; a file of
                    // that name already in the album is kept and reported.
                    if (!path.equals(newpath) && copyfile.exists()) {
                        Toast.makeText(getApplicationContext(), "Photo/Video already exists to " + album_name, Toast.LENGTH_SHORT).show();
                    } else if (!path.equals(newpath)) {

                        // Images go through movefile, everything else through moveVideo; both also
                        // drop the entry from the pager list.
                        if (imagelist.get(photoposition).getAlbumtype().equals("0")) {
                            movefile(imagefile, copyfile, album_name, photoposition);

                        } else {
                            moveVideo(imagefile, copyfile, album_name, photoposition);
                        }

                    }
                } else {
                    try {
                        // A file of that name already in the album (or the source itself) is not
                        // replaced, which the toast below reports as "already exists"; an
                        // IOException leaves iscopy false as well.
                        iscopy = !copyfile.exists() && copyFile(imagefile, copyfile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyfile.delete();
                    }
                    if (iscopy) {

                        // After a successful copy, the new file gets its own MediaStore row;
                        // videos also get the duration from the list entry. If the source was in
                        // the stored list, the copy gets a matching stored entry as well.
                        if (imagelist.get(photoposition).getAlbumtype().equals("0")) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, copyfile.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN,
                                    copyfile.lastModified());
                            getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", copyfile);
                            } else {
                                uri = Uri.fromFile(copyfile);
                            }
                            getContentResolver()
                                    .notifyChange(uri, null);

                            copyFilePreference(copyfile.getPath(), imagefile.getPath());
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, copyfile.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN,
                                    copyfile.lastModified());
                            values.put(MediaStore.Video.Media.DURATION, imagelist.get(photoposition).getDurationmilisecond());
                            getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", copyfile);
                            } else {
                                uri = Uri.fromFile(copyfile);
                            }
                            getContentResolver()
                                    .notifyChange(uri, null);

                            copyVideoPreference(copyfile.getPath(), imagefile.getPath());

                        }

                        refreshGallery();
                        Toast.makeText(getApplicationContext(), "Photo/Video copied to " + album_name, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), "Photo/Video already exists to " + album_name, Toast.LENGTH_SHORT).show();

                }
                // The dialog closes after every outcome, the already-exists case included.
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Looks up the MediaStore row just inserted for newpath and builds a video entry from it with
     * rotate 0. The entry is appended to the stored video list only when oldpath is already in
     * that list. Once the list has been parsed, it is written back whether or not anything was
     * added.
     */
    public void copyVideoPreference(String newpath, String oldpath) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION
        };

        String selection = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(uri, proj, selection, new String[]{newpath}, null);
        if (cursor != null) {
            int albumNameC = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int albumIdC = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleC = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationC = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolutionC = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotosData> copyimagelist = null;
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String datemod = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = cursor.getString(titleC);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotosData photodata = new PhotosData();
                    photodata.setImagepath(path);
                    photodata.setImageName(title);
                    photodata.setCreateddate(date);
                    photodata.setAddeddate(datemod);
                    photodata.setAlbumname(cursor.getString(albumNameC));
                    photodata.setAlbumid(cursor.getString(albumIdC));
                    photodata.setAlbumtype("1");
                    photodata.setRotate(0);
                    photodata.setResolution(cursor.getString(resolutionC));
                    // With no stored list, copyimagelist stays null and nothing is written back.
                    if (!PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                        copyimagelist = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                        PhotosData copyphotodata = new PhotosData();
                        copyphotodata.setImagepath(oldpath);
                        if (copyimagelist.contains(copyphotodata)) {
                            int copyPostion = -1;
                            if (copyimagelist.indexOf(copyphotodata) != -1) {
                                copyPostion = copyimagelist.indexOf(copyphotodata);
                                copyimagelist.add(photodata);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (copyimagelist != null)
                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(copyimagelist));
            cursor.close();
        }
    }

    /**
     * Image counterpart of copyVideoPreference, except that the new entry inherits the source's
     * stored rotate. A source stored at 90 gives a copy entry at 90, so the copy is shown turned
     * the same way.
     */
    public void copyFilePreference(String newpath, String oldpath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION,
        };

        String selection = MediaStore.Images.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(uri, proj, selection, new String[]{newpath}, null);
        if (cursor != null) {

            int albumNameC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int albumIdC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleC = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationC = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            ArrayList<PhotosData> copyimagelist = null;
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String datemod = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String title = cursor.getString(titleC);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotosData photodata = new PhotosData();
                    photodata.setImagepath(path);
                    photodata.setImageName(title);
                    photodata.setCreateddate(date);
                    photodata.setAddeddate(datemod);
                    photodata.setAlbumname(cursor.getString(albumNameC));
                    photodata.setAlbumid(cursor.getString(albumIdC));
                    photodata.setAlbumtype("0");
                    photodata.setResolution("");
                    if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        copyimagelist = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                        PhotosData copyphotodata = new PhotosData();
                        copyphotodata.setImagepath(oldpath);
                        if (copyimagelist.contains(copyphotodata)) {
                            int copyPostion = -1;
                            if (copyimagelist.indexOf(copyphotodata) != -1) {
                                copyPostion = copyimagelist.indexOf(copyphotodata);
                                photodata.setRotate(copyimagelist.get(copyPostion).getRotate());
                                copyimagelist.add(photodata);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (copyimagelist != null)
                PrefUtils.setImageList(getApplicationContext(), gson.toJson(copyimagelist));
            cursor.close();
        }
    }

    /**
     * Adds the image at path to the stored list with rotate 0, unless an equal entry is already
     * there. Nothing happens when no list has been stored yet. A missing DATE_TAKEN or
     * DATE_MODIFIED value falls back to the current time in ms.
     */
    public void editFilePreference(String path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION,
        };

        String selection = MediaStore.Images.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(uri, proj, selection, new String[]{path}, null);
        if (cursor != null) {

            int albumNameC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int albumIdC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleC = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationC = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String datemod = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String title = cursor.getString(titleC);
                String imagepath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotosData photodata = new PhotosData();
                    photodata.setImagepath(imagepath);
                    photodata.setImageName(title);
                    Calendar calendar = Calendar.getInstance();
                    if (date == null) {
                        photodata.setCreateddate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photodata.setCreateddate(date);
                    }
                    if (datemod == null) {
                        photodata.setAddeddate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photodata.setAddeddate(datemod);
                    }
                    photodata.setAlbumname(cursor.getString(albumNameC));
                    photodata.setAlbumid(cursor.getString(albumIdC));
                    photodata.setAlbumtype("0");
                    photodata.setResolution("");
                    photodata.setRotate(0);
                    if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        ArrayList<PhotosData> editimagelist = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);

                        // The list is written back only when something was added to it.
                        if (!editimagelist.contains(photodata)) {
                            editimagelist.add(photodata);
                            PrefUtils.setImageList(getApplicationContext(), gson.toJson(editimagelist));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
    }

    /**
     * Replaces the stored entry for oldpath with one built from the MediaStore row at newpath. It
     * goes in at the same index, so list order is kept, and it carries over the old entry's
     * rotate. When oldpath was not stored, the parsed list is written back unchanged.
     */
    public void updateMoveFilePreference(String newpath, String oldpath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION,
        };

        String selection = MediaStore.Images.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(uri, proj, selection, new String[]{newpath}, null);
        if (cursor != null) {

            int albumNameC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int albumIdC = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleC = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationC = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            ArrayList<PhotosData> copyimagelist = null;
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String datemod = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String title = cursor.getString(titleC);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotosData photodata = new PhotosData();
                    photodata.setImagepath(path);
                    photodata.setImageName(title);
                    photodata.setCreateddate(date);
                    photodata.setAddeddate(datemod);
                    photodata.setAlbumname(cursor.getString(albumNameC));
                    photodata.setAlbumid(cursor.getString(albumIdC));
                    photodata.setAlbumtype("0");
                    photodata.setResolution("");
                    if (!PrefUtils.getImageList(getApplicationContext()).equals("")) {
                        copyimagelist = gson.fromJson(PrefUtils.getImageList(getApplicationContext()), type);
                        PhotosData copyphotodata = new PhotosData();
                        copyphotodata.setImagepath(oldpath);
                        if (copyimagelist.contains(copyphotodata)) {
                            int copyPostion = -1;
                            if (copyimagelist.indexOf(copyphotodata) != -1) {
                                copyPostion = copyimagelist.indexOf(copyphotodata);
                                photodata.setRotate(copyimagelist.get(copyPostion).getRotate());
                                copyimagelist.remove(copyPostion);
                                copyimagelist.add(copyPostion, photodata);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (copyimagelist != null)
                PrefUtils.setImageList(getApplicationContext(), gson.toJson(copyimagelist));
            cursor.close();
        }
    }

    /**
     * Moves an image. renameTo only works within one file system; otherwise the file is copied and
     * the source deleted. Either way MediaStore gets the new row and the pager drops the item, as
     * in deletePhoto; a failed copy changes nothing.
     */
    public void movefile(File oldlocation, File newlocation, String album_name, int position) {
        if (!oldlocation.equals(newlocation)) {
            // renameTo reports failure by returning false rather than throwing.
            boolean isMove = oldlocation.renameTo(newlocation);
            if (isMove) {

                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{oldlocation.getPath()});

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, newlocation.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN,
                        newlocation.lastModified());
                getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newlocation);
                } else {
                    uri = Uri.fromFile(newlocation);
                }
                getContentResolver()
                        .notifyChange(uri, null);

            } else {
                try {
                    // A failed fallback copy removes the partial target and leaves the source
                    // file, its row and its list entry where they are.
                    copyFile(oldlocation, newlocation);
                } catch (IOException e) {
                    e.printStackTrace();
                    newlocation.delete();
                    return;
                }

                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{oldlocation.getPath()});

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, newlocation.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN,
                        newlocation.lastModified());
                getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newlocation);
                } else {
                    uri = Uri.fromFile(newlocation);
                }
                getContentResolver()
                        .notifyChange(uri, null);
                // The source is deleted only once the copy has succeeded and the new row exists.
                oldlocation.delete();
            }
            refreshGallery();
            // Runs after the MediaStore insert, because updateMoveFilePreference reads the new row
            // back by path. If that query finds no row, the stored entry keeps the old path.
            updateMoveFilePreference(newlocation.getPath(), oldlocation.getPath());
            // The pager follows the same rules as in deletePhoto. It steps back one index when the
            // last item left, keeps the index otherwise, and finishes with the list as "data" once
            // the list is empty.
            imagelist.remove(position);
            if (imagelist.size() > 0 && position == imagelist.size()) {
                pager.setAdapter(imagePagerAapter);
                pager.setCurrentItem(position - 1);
            } else if (imagelist.size() > 0 && position != imagelist.size()) {
                pager.setAdapter(imagePagerAapter);
                pager.setCurrentItem(position);
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", imagelist);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            setTitle(pager.getCurrentItem());
            Toast.makeText(getApplicationContext(), "Photo/Video moved to " + album_name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Video counterpart of movefile, which also writes the duration from the list entry into the
     * new row. It has no same-path check of its own; its only caller, in ListDialog, skips the
     * call when source and target paths are equal.
     */
    public void moveVideo(File oldlocation, File newlocation, String album_name, int position) {
        boolean isMove = oldlocation.renameTo(newlocation);
        if (isMove) {
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{oldlocation.getPath()});

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, newlocation.getPath());
            values.put(MediaStore.Video.Media.DATE_TAKEN,
                    newlocation.lastModified());
            values.put(MediaStore.Video.Media.DURATION, imagelist.get(position).getDurationmilisecond());
            getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newlocation);
            } else {
                uri = Uri.fromFile(newlocation);
            }
            getContentResolver()
                    .notifyChange(uri, null);

        } else {
            try {
                copyFile(oldlocation, newlocation);
            } catch (IOException e) {
                e.printStackTrace();
                newlocation.delete();
                return;
            }


            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{oldlocation.getPath()});

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, newlocation.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN,
                    newlocation.lastModified());
            values.put(MediaStore.Video.Media.DURATION, imagelist.get(position).getDurationmilisecond());
            getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newlocation);
            } else {
                uri = Uri.fromFile(newlocation);
            }
            getContentResolver()
                    .notifyChange(uri, null);
            oldlocation.delete();
        }
        refreshGallery();
        // Like the image path, the stored list is updated only after the new row exists, since
        // updateMoveVideoPreference queries that row by path.
        updateMoveVideoPreference(newlocation.getPath(), oldlocation.getPath());
        imagelist.remove(position);
        if (imagelist.size() > 0 && position == imagelist.size()) {
            pager.setAdapter(imagePagerAapter);
            pager.setCurrentItem(position - 1);
        } else if (imagelist.size() > 0 && position != imagelist.size()) {
            pager.setAdapter(imagePagerAapter);
            pager.setCurrentItem(position);
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", imagelist);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        setTitle(pager.getCurrentItem());
        Toast.makeText(getApplicationContext(), "Photo/Video moved to " + album_name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the stored video entry for oldpath, at the same index, with one read back from the
     * new MediaStore row. Videos always get rotate 0 here.
     */
    public void updateMoveVideoPreference(String newpath, String oldpath) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION
        };

        String selection = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = getContentResolver().query(uri, proj, selection, new String[]{newpath}, null);
        if (cursor != null) {
            int albumNameC = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int albumIdC = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleC = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationC = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolutionC = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotosData> copyimagelist = null;
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String datemod = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = cursor.getString(titleC);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotosData photodata = new PhotosData();
                    photodata.setImagepath(path);
                    photodata.setImageName(title);
                    photodata.setCreateddate(date);
                    photodata.setAddeddate(datemod);
                    photodata.setAlbumname(cursor.getString(albumNameC));
                    photodata.setAlbumid(cursor.getString(albumIdC));
                    photodata.setAlbumtype("1");
                    photodata.setRotate(0);
                    photodata.setResolution(cursor.getString(resolutionC));
                    if (!PrefUtils.getVideoList(getApplicationContext()).equals("")) {
                        copyimagelist = gson.fromJson(PrefUtils.getVideoList(getApplicationContext()), type);
                        PhotosData copyphotodata = new PhotosData();
                        copyphotodata.setImagepath(oldpath);
                        if (copyimagelist.contains(copyphotodata)) {
                            int copyPostion = -1;
                            if (copyimagelist.indexOf(copyphotodata) != -1) {
                                copyPostion = copyimagelist.indexOf(copyphotodata);
                                copyimagelist.remove(copyPostion);
                                copyimagelist.add(copyPostion, photodata);

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (copyimagelist != null)
                PrefUtils.setVideoList(getApplicationContext(), gson.toJson(copyimagelist));
            cursor.close();
        }
    }

    /**
     * Copies bytes in 1 KB chunks and returns true. When both absolute paths are equal, it returns
     * false without touching anything. try-with-resources closes both streams even when a read or
     * write throws; the IOException still reaches the caller. An existing dst is overwritten,
     * which is why both copy and move check for an existing target first.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Lets the user create a folder under PhotoGallery/Pictures, on internal storage or on a
     * mounted volume, and makes it the move or copy target. The spinner labels and sdpath are
     * built side by side, with index 0 as internal storage. sdpath is saved through
     * PrefUtils.setList, while the save button builds its own path from the selected label.
     */
    public void addAlbimDialogue() {

        View view1 = LayoutInflater.from(ImageSlidingActivity.this).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(ImageSlidingActivity.this);
        alertbuilder.setView(view1);
        final AlertDialog alertDialog = alertbuilder.create();

        final EditText etAlbumName = view1.findViewById(R.id.etAlbumName);
        TextView tvCancel = view1.findViewById(R.id.tvCancel);
        TextView tvSave = view1.findViewById(R.id.tvSave);
        final Spinner storage = view1.findViewById(R.id.storage);

        final Gson gson = new Gson();
        Type type;
        type = new TypeToken<List<String>>() {
        }.getType();
        final ArrayList<String> sdpath;

        if (!PrefUtils.getList(ImageSlidingActivity.this).equals("")) {
            sdpath = new ArrayList<>();
        } else {
            sdpath = new ArrayList<>();
        }

        List<String> list = new ArrayList<String>();
        list.add("Internal Storage");
        // Before Lollipop, phones with mounted storage use the EMULATED_STORAGE_TARGET environment
        // variable as the base. Tablets (by the isTab resource) and phones without mounted storage
        // use the external storage directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures";
            sdpath.add(path);
        } else {
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab))
                sdpath.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            else {
                if (isSDPresent) {
                    String path = System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures";
                    sdpath.add(path);
                } else {
                    sdpath.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }
            }
        }

        DataClass dataClass = new DataClass();
        // Each extra mount is labelled by its last path segment, and that label is also its folder
        // under /storage. So "/mnt/x/SD1" becomes the label "SD1" and the path
        // "/storage/SD1/PhotoGallery/Pictures".
        for (String extpath : dataClass.getExternalMounts()) {
            Log.e("sdcard path", "" + extpath);
            String sd = extpath.substring(extpath.lastIndexOf('/') + 1);
            list.add(sd);
            sdpath.add("/storage/" + sd + "/PhotoGallery/Pictures");
        }
        // The path list is stored each time the dialog opens, so it reflects the mounts present at
        // that moment.
        PrefUtils.setList(getApplicationContext(), gson.toJson(sdpath));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ImageSlidingActivity.this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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

                // An empty name only closes the dialog. Otherwise the folder is created and chosen
                // by the same rules as a list click: a freshly made folder is empty, so it becomes
                // imageMovePath itself. The album list is then reloaded into the adapter.
                if (etAlbumName.getText().length() > 0) {
                    String sdlocation = "1";
                    // Position 0 maps to the external storage root and any other label to
                    // /storage/<label>, matching the labels built above.
                    if (storage.getSelectedItemPosition() == 0) {
                        sdlocation = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        sdlocation = "/storage/" + storage.getSelectedItem().toString();
                    }
                    createdir(sdlocation, etAlbumName.getText().toString());
                    File file = new File(sdlocation + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());
                    if (file.isDirectory()) {
                        if (file.listFiles().length != 0) {

                        } else {
                            imageMovePath = file.getPath().toString();
                        }
                    } else {
                        imageMovePath = file.getParent().toString();
                    }
                    album_name = etAlbumName.getText().toString();
                    DataClass dc = new DataClass();
                    albumDatas = dc.getAlbumFirstView(getApplicationContext());
                    moveAlbumListAdapter.addAll(albumDatas, imageMovePath);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Creates <path>/PhotoGallery/Pictures/<name>, with any missing parents, unless a directory is
     * already there. The outcome is only printed, so the caller checks the folder itself
     * afterwards.
     */
    public void createdir(String path, String name) {
        File file = new File(path + "/PhotoGallery/Pictures/" + name);
        if (!(file.exists() && file.isDirectory())) {
            try {
                boolean isfileMade = file.mkdirs();
                if (isfileMade) {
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
     * Repeats the brightness step from onCreate each time the activity comes back to the
     * foreground, so a changed preference applies without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = layoutParams.buttonBrightness / 255F;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1F;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Gives the same result as the top-bar back button, RESULT_OK with no data, and finishes
     * without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

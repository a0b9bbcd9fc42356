/*
 * Shows a list of albums as cards and lets the user open, hide or delete a whole album. Binding
 * loads each cover with Glide, choosing a plain, rotated or dimmed load from the album's rotate
 * value and a stored brightness setting. A tap hands the album's items to AlbumPhotoListActivity,
 * and a long press opens a Hide/Delete/Cancel menu. Hide and delete run as AsyncTasks that walk
 * the album's MediaStore bucket, images first and then videos, move or delete each file, and
 * rewrite the JSON lists kept by PrefUtils. Both tasks share one progress dialog field and finish
 * by requesting a storage rescan and calling Communicator.event on the host. Hiding needs a
 * security lock, which a background task polls for before calling hidePhoto again.
 */
package com.example.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.fragment.AlbumFragment;
import com.example.object.AlbumData;
import com.example.object.HidePhoto;
import com.example.object.PhotosData;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.BrightnessFilterTransformation;
import com.example.utils.Communicator;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.PrefUtils;
import com.example.utils.Utills;
import com.example.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.photography.gallery3D.AlbumPhotoListActivity;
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
import java.util.List;
import java.util.WeakHashMap;

/**
 * Every row is bound as TYPE_ITEM, because getItemViewType returns nothing else, so ViewHolder is
 * the only holder the bind path builds.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * The host activity, cast in the constructor; its event() is called after a delete or hide
     * finishes.
     */
    Communicator communicator;
    /**
     * Progress dialog shared by DeleteImageTask and HidePhotoTask. Each task creates a new one in
     * onPreExecute and stores it here, and onProgressUpdate and onPostExecute act on whatever the
     * field holds at that moment.
     */
    ProgressDialog  loading;
    /**
     * Only true during a long press: the long-click handler sets it, shows the menu and clears it
     * again. The tap handler opens an album only while it is false.
     */
    public boolean isSelectionmode = false;
    /**
     * Filled by GetthumbnailTask, mapping a video path to its thumbnail; the weak keys let an
     * entry drop once nothing else holds that path string.
     */
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<String, Bitmap>();
    /**
     * Shared Gson and generic type used to read and write the stored image and video lists as
     * List<PhotosData>; the anonymous TypeToken subclass keeps the element type that erasure would
     * otherwise drop.
     */
    Gson gson = new Gson();
    Type type = new TypeToken<List<PhotosData>>() {
    }.getType();
    /**
     * The position last picked for "Hide". WaitForLockTask reads it once the lock is set, so
     * it must be assigned before hidePhoto runs from the menu.
     */
    int pos=0;

    /**
     * Used as a Context for inflating, preferences, the content resolver and broadcasts, and as an
     * Activity for startActivityForResult.
     */
    Activity ctx;
    /**
     * Always the AlbumFragment passed to the constructor, which is why HidePhotoTask can cast it
     * back to call init().
     */
    Fragment fragment;
    /**
     * Backing list shared with the caller; DeleteImageTask removes the deleted album's entry from
     * it directly.
     */
    ArrayList<AlbumData> data;
    /**
     * Destination directory for hidden files under the external storage root. It is built at class
     * load with a trailing slash so that a file name can be appended directly, as in hideImage +
     * "a.jpg".
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";


    /**
     * Throws ClassCastException right here if ctx does not implement Communicator.
     */
    public AlbumListAdapter(final Activity ctx, final ArrayList<AlbumData> data, AlbumFragment fragment) {
        this.ctx = ctx;
        this.data = data;
        this.fragment = fragment;
        communicator = (Communicator) ctx;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For any viewType other than 0, 1 or 2 this stays null and null is returned;
        // getItemViewType only ever returns 1.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // All three cases inflate list_item_album into a ViewHolder. attachToRoot is false because
        // RecyclerView adds the view to the parent itself.
        switch (viewType) {
            case 0:
                //inflate your layout and pass it to view holder
                View _view = inflater.inflate(R.layout.list_item_album, parent,false);
                viewHolder = new ViewHolder(_view);
                break;
            case 1:

                //inflate your layout and pass it to view holder
                View view = inflater.inflate(R.layout.list_item_album, parent, false);
                viewHolder = new ViewHolder(view);

                break;

            case 2:

                View view1 = inflater.inflate(R.layout.list_item_album, parent, false);
                viewHolder = new ViewHolder(view1);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.d("TAG", "doInBackground:album "+data.get(position).getAlbumname()+"   "+holder.getItemViewType());
        // Only TYPE_ITEM reaches this switch. The TYPE_HEADER branch casts to AdViewHolder, so it
        // depends on getItemViewType never returning 0.
        switch (holder.getItemViewType()) {

            case TYPE_HEADER:
                AdViewHolder adHolder = (AdViewHolder) holder;
                break;
            case TYPE_ITEM:
                final ViewHolder vHolder = (ViewHolder) holder;
                // When the cover path is null or empty, no image load starts and only the two
                // texts are set.
                String imagePath = data.get(position).getAlbumpath();
                if(imagePath!=null && !imagePath.equals("")){
                    if(data.get(position).getAlbumtype().equals("0")){ // image album

                        // check photo rotate or not
                        if(data.get(position).getRotate()==0 && Utils.getBrightness(ctx,"param_valid_brightness")==0) {
                            Glide.with(ctx).load("file://" + imagePath).into(vHolder.ivAlbum);
                        }else if(data.get(position).getRotate()!=0 &&Utils.getBrightness(ctx,"param_valid_brightness")==0){
                            // asBitmap with a BitmapImageViewTarget lets setResource swap in a
                            // rotated bitmap before it reaches the view.
                            Glide.with(ctx).load("file://" + imagePath).asBitmap().into(new BitmapImageViewTarget(vHolder.ivAlbum) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The rotated bitmap comes from rotateImage decoding the file
                                    // again, not from resource. If the file cannot be decoded,
                                    // rotateImage returns null and null is what the view receives.
                                    Bitmap rotatedBitmap = rotateImage(data.get(position).getAlbumpath(),data.get(position).getRotate(),vHolder.ivAlbum);
                                    super.setResource(rotatedBitmap);
                                }
                            });
                        }else if(data.get(position).getRotate()==0 &&Utils.getBrightness(ctx,"param_valid_brightness")==1){
                            Glide.with(ctx).load("file://" + imagePath).bitmapTransform(new BrightnessFilterTransformation(ctx, 0.1F)).into(vHolder.ivAlbum);
                        }else{
                            Glide.with(ctx).load("file://" + imagePath).asBitmap().into(new BitmapImageViewTarget(vHolder.ivAlbum) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    Bitmap rotatedBitmap = rotateImage(data.get(position).getAlbumpath(),data.get(position).getRotate(),vHolder.ivAlbum);
                                    super.setResource(rotatedBitmap);
                                }
                            });
                        }

                    }else{ // video album
                        // Only exceptions thrown while setting up the video load are caught here;
                        // the row still gets its name and count below.
                        try {
                            Glide.with(ctx).load(imagePath).into(vHolder.ivAlbum);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }

                // Names longer than 8 characters are cut to their first 9, so "Screenshots" (11)
                // shows as "Screensho", while a 9-character name is shown whole. A null name
                // throws inside the try and leaves albumname null, so the label is cleared.
                String albumname = null;
                try {
                    if (data.get(position).getAlbumname().toString().length() > 8)
                        albumname = data.get(position).getAlbumname().toString().substring(0,9);
                    else{
                        albumname = data.get(position).getAlbumname().toString();
                    }
                }catch (Exception e){


                }
                vHolder.tvAlbum.setText(albumname);

                // albumphotocount is the size of photosDatas (AlbumFragment counts it), so the
                // label is singular for an album of one file.
                if (data.get(position).getAlbumphotocount() == 1){
                    vHolder.tvAlbumCount.setText(data.get(position).getPhotosDatas().size() + " Image");
                } else{
                    vHolder.tvAlbumCount.setText(data.get(position).getPhotosDatas().size() + " Images");
                }

                // The listeners capture the position given at bind time. After a removal,
                // notifyDataSetChanged rebinds the rows, so they capture the new positions.
                vHolder.lout_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSelectionmode) {
                            // An album whose count is 0 does nothing on tap.
                            if (data.get(position).getAlbumphotocount() > 0) {
                                Gson gson = new Gson();
                                String photolist_Json = gson.toJson(data.get(position).getPhotosDatas());

                                // The photo list reaches the next screen through a static field of
                                // AlbumPhotoListActivity, filled with a fresh copy on each tap.
                                // The intent itself carries only the name, the id and the count,
                                // under keys that include "photoount" exactly as written.
                                AlbumPhotoListActivity.photosDatas1 = new ArrayList<>();
                                AlbumPhotoListActivity.photosDatas1.addAll(data.get(position).getPhotosDatas());
                                Intent intent = new Intent(ctx, AlbumPhotoListActivity.class);
                                intent.putExtra("albumname", "" + data.get(position).getAlbumname());
                                intent.putExtra("albumid", "" + data.get(position).getAlbumid());
                                intent.putExtra("photoount", data.get(position).getPhotosDatas().size());

                                // Request code 49 identifies this launch when the result comes
                                // back to ctx.
                                ctx.startActivityForResult(intent, 49);

                            }
                        } else {
                        }
                    }
                });
                Log.e("$$$$$", "====albumname===> "+ data.get(position).albumname);
                Log.e("$$$$$", "====albumid===> "+ data.get(position).albumid);
                Log.e("$$$$$", "====albumpath===> "+ data.get(position).albumpath);

                vHolder.lout_main.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The flag goes true, the menu is shown, and the flag goes back to false
                        // immediately, so the if branch always runs and later taps still open
                        // albums.
                        isSelectionmode = true;

                        if(isSelectionmode)
                        {
                            ShowAlertOption(position);
                            isSelectionmode = false;

                        }
                        else
                        {

                        }



                        // Returning true consumes the long press, so the click listener does not
                        // also fire when the finger lifts.
                        return true;
                    }
                });

                break;
            case 2:
        }
    }

    @Override
    public int getItemCount() {
        // One row per album, with no extra header row, which fits getItemViewType never reporting
        // a header.
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Ignores position; every row is an album card.
        return TYPE_ITEM;
    }


    /**
     * Builds a small video thumbnail: MediaStore's micro-kind frame from the file, scaled and
     * centre-cropped to 80x80, with the source frame recycled because of OPTIONS_RECYCLE_INPUT.
     * When no frame can be read, extractThumbnail receives null and returns null, compress then
     * throws a NullPointerException that is caught, and null is returned.
     */
    public Bitmap generateThum(String path) {

        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The JPEG at quality 20 is written into a local stream; what the method returns is
            // the 80x80 bitmap itself.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Decodes imagePath at full size, scales it to 512 pixels wide while keeping the aspect ratio,
     * and then rotates it by degrees. For example, a 4000x3000 photo becomes 512x384 before
     * rotation. Returns null when the file cannot be decoded.
     */
    public Bitmap rotateImage(String imagePath,int degrees,ImageView imageView) {


        final Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        Bitmap bitmap = null;
        Bitmap resized = null;
        if(bmp!=null){


            // Height is multiplied before dividing: 3000*512 = 1536000 fits in an int, and
            // dividing by 4000 gives 384. Passing true turns on filtering for smoother scaling.
            bitmap = Bitmap.createScaledBitmap(bmp, 512, bmp.getHeight()*512/bmp.getWidth(), true);

            Matrix matrix = new Matrix();

            // degrees is the rotation angle. For example, 90 turns a 512x384 bitmap into
            // 384x512.
            matrix.postRotate(degrees);


            // createBitmap applies the matrix to the whole scaled bitmap and returns a new bitmap
            // sized to the rotated bounds.
            resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return resized;
    }


    /**
     * The list order fixes the which values checked below: 0 is Hide, 1 is Delete Album and 2 is
     * Cancel. Reordering the list without changing those checks would swap the actions.
     */
    public void ShowAlertOption(final int position)
    {
        List<String> items = new ArrayList<>();
        items.add("Hide");
        items.add("Delete Album");
        items.add("Cancel");

        // toArray into a String array gives the CharSequence[] that setItems needs.
        CharSequence[] c = items.toArray(new String[items.size()]);

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(ctx);

        builder.setItems(c, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



                if (which == 2) {

                    dialog.cancel();


                } else if (which == 1) {

                   // Delete asks for confirmation first; nothing is removed until the user answers
                   // Yes.
                   deletePhotoFromMenu(position);

                } else if (which == 0) {
                    pos = position;

                    hidePhoto(position);
                }
            }
        });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }



    /**
     * Hiding needs both the security question flag and a stored pin. Without them, the user is
     * sent to SecurityQuestion, and WaitForLockTask waits in the background to call this again
     * with pos.
     */
    public void hidePhoto(final int pos){
        // Both settings must be present: the flag must be true and the pin must be non-null. A
        // null pin counts as no lock.
        boolean clear = LoginPreferenceManager.GetbooleanData(ctx, Utills.ISSECURITYQUESTTIONSET);
        String _pincode = LoginPreferenceManager.GetStringData(ctx, "passwordpin");
        if (clear == true && _pincode != null) {
            // The hidden directory is made before the task starts, so the rename and copy steps
            // have a target.
            createImageDir();
            // The album id at pos is read now and handed to the task as its bucket id; the task
            // itself never reads data.
            new HidePhotoTask(data.get(pos).getAlbumid()).execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("Set your security lock for hide photos !");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts polling before SecurityQuestion opens, so the hide resumes as soon as
                    // the lock is saved; on the pool, so the app's other tasks don't wait for it.
                    new WaitForLockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // SecurityQuestion is started without asking for a result, so the only signal
                    // that the lock is saved is WaitForLockTask's polling.
                    Intent intent = new Intent(ctx, SecurityQuestion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    dialog.dismiss();
                }
            });
            // No leaves nothing pending, because WaitForLockTask is started only from the Yes
            // button.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    /**
     * Makes hideImage and any missing parent directories; when the directory already exists,
     * nothing changes.
     */
    public void createImageDir() {
        File imagesFolder = new File(hideImage);

        if (imagesFolder.exists() && imagesFolder.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                imagesFolder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms the delete, then passes the album id and position to DeleteImageTask as Object
     * varargs. The position is autoboxed to Integer here and unboxed again in doInBackground.
     */
    public void deletePhotoFromMenu(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position was captured when the menu opened; the task later removes data at
                // that index.
                new DeleteImageTask().execute(data.get(position).getAlbumid(),position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Requests a rescan of the external storage root: on API 19 and above through a scan-file
     * broadcast, and on older versions through MEDIA_MOUNTED.
     */
    public void refreshGallery(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://"
                    + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            ctx.sendBroadcast(mediaScanIntent);
        } else {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Deletes every MediaStore image and video row in one bucket, and its file, and removes the
     * matching paths from the stored image and video lists. It then drops the row from the adapter.
     */
    public class DeleteImageTask extends AsyncTask<Object,Void,String> {
        /**
         * The bucket id and row position are set from the execute arguments in doInBackground and
         * read again in onPostExecute.
         */
        String bucektid;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Any exception from creating or showing the dialog is swallowed, and the task
            // continues.
            try {
                loading = new ProgressDialog(ctx);
                loading.setMessage("Delete Album... ");
                loading.setCancelable(false);
                loading.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(Object... strings) {
            // The argument order is fixed: index 0 is the album id as a String and index 1 is the
            // position as an Integer. Any other types throw ClassCastException here, outside the
            // try.
            bucektid = (String) strings[0];
            position = (int) strings[1];
            try {
                // The bucket id is embedded in the selection text rather than passed as a
                // selection argument.
                String searchParams = "bucket_id = \"" + bucektid + "\"";

                String[] projection4 = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};

                // Rows come back newest first by date taken. A failed query leaves the image pass
                // to the outer catch, and the video pass still runs.
                Cursor c = ctx. getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection4, searchParams, null, android.provider.MediaStore.Images.Media.DATE_TAKEN+" DESC");

                int totalFilesToMove = c.getCount();

                // An empty bucket skips both loading the stored list and the loop.
                if (c.getCount() > 0) {
                    ArrayList<PhotosData> imagelist = new ArrayList<>();
                    // An empty stored string means no list has been saved yet, so the empty list
                    // is kept instead of parsing.
                    if (!PrefUtils.getImageList(ctx).equals("")) {
                        imagelist = gson.fromJson(PrefUtils.getImageList(ctx), type);
                    }

                    // Each row is handled on its own: a failure on one file is printed and the
                    // loop moves on to the next.
                    for (int counter = 0; counter < c.getCount(); counter++) {
                        c.moveToPosition(counter);
                        String imagepath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(imagepath);

                        try {

                            // The MediaStore row is deleted by its DATA path first, and then the
                            // file itself.
                            ctx.getContentResolver().delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getPath()});
                            file.delete();

                            // This is a probe PhotosData that carries only the path. contains and
                            // indexOf find the stored entry through PhotosData's equals, so
                            // matching depends on how that class compares.
                            PhotosData photosData = new PhotosData();
                            photosData.setImagepath(imagepath);

                            if (imagelist.contains(photosData)) {

                                if (imagelist.indexOf(photosData) != -1) {
                                    imagelist.remove(imagelist.indexOf(photosData));
                                }
                                // The list is written back after every removal, so entries for
                                // files already deleted stay removed even if a later row fails.
                                PrefUtils.setImageList(ctx, gson.toJson(imagelist));
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
                c.close();

            }catch (Exception e){
                e.printStackTrace();

            }
            try {
                // The same pass runs for the bucket's videos, against the stored video list.
                String searchParams = "bucket_id = \"" + bucektid + "\"";
                String[] projection5 = {MediaStore.Video.Media.DATA,MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,MediaStore.Video.Media.DURATION};

                Cursor c1 = ctx. getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection5, searchParams, null, android.provider.MediaStore.Images.Media.DATE_TAKEN+" DESC");

                int totalFilesToMove = c1.getCount();

                if (c1.getCount() > 0) {
                    ArrayList<PhotosData> videolist = new ArrayList<>();
                    if (!PrefUtils.getVideoList(ctx).equals("")) {
                        videolist = gson.fromJson(PrefUtils.getVideoList(ctx), type);
                    }

                    int filedurationIndex = c1.getColumnIndex(MediaStore.Video.Media.DURATION);
                    for (int counter = 0; counter < c1.getCount(); counter++) {
                        c1.moveToPosition(counter);
                        String imagepath = c1.getString(c1.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        File file = new File(imagepath);

                        try {

                            ctx.getContentResolver().delete(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getPath()});
                            file.delete();

                            PhotosData photosData = new PhotosData();
                            photosData.setImagepath(imagepath);

                            if (videolist.contains(photosData)) {

                                if (videolist.indexOf(photosData) != -1) {
                                    videolist.remove(videolist.indexOf(photosData));
                                }
                                PrefUtils.setVideoList(ctx, gson.toJson(videolist));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }
                c1.close();

            }catch (Exception e){
                e.printStackTrace();
            }
            // This is the same rescan request as refreshGallery, sent from the background thread;
            // onPostExecute then sends it again through refreshGallery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://"
                        + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                ctx.sendBroadcast(mediaScanIntent);
            } else {
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failing dismiss, including one on a null dialog, is swallowed.
            try {
                if (loading.isShowing())
                    loading.dismiss();
            }catch (Exception e){

            }
            refreshGallery();

            // The row at the captured position is removed even if some files failed to delete.
            // notifyDataSetChanged then rebinds every row, so the click listeners pick up the
            // shifted positions.
            data.remove(position);
            notifyDataSetChanged();
            communicator.event();
            Toast.makeText(ctx, "Album deleted", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loops over the two lock settings until the flag is true and the pin is non-null. The loop
     * has no other exit, so the task runs until a lock is saved.
     */
    private class WaitForLockTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            boolean clear;
            String response = null;
            String _pincode = null;
            // wait until the security lock has been set
            do {
                clear = LoginPreferenceManager.GetbooleanData(ctx, Utills.ISSECURITYQUESTTIONSET);
                _pincode = LoginPreferenceManager.GetStringData(ctx, "passwordpin");

            } while (clear == false || _pincode == null);

            // response is always null; only the fact that the method returned matters to
            // onPostExecute.
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Back on the main thread, hidePhoto now finds the lock set and starts HidePhotoTask
            // for pos, the index saved when Hide was picked.
            hidePhoto(pos);

        }
    }


    /**
     * Generates a video thumbnail off the main thread for the path given to execute, caches it
     * under that path and, unless the task was cancelled, sets it on the given view.
     */
    private class GetthumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageViewReference;
        String key;

        public GetthumbnailTask( ImageView imageViews ) {
            imageViewReference = imageViews;
        }

        @Override
        protected Bitmap doInBackground( String ... params ) {
            key = params[0];
            Bitmap thumb = generateThum(params[0]);
            // The cache key is the same path string used to build the thumbnail; a null thumbnail
            // is stored as well.
            thumbnailCache.put(key,thumb);
            return thumb;
        }

        @Override
        protected void onPostExecute( Bitmap result ) {
            // A cancelled task drops its result, so the view is left unchanged.
            if (isCancelled()) {
                result = null;
            }

            if (imageViewReference != null && result != null) {
                imageViewReference.setImageBitmap(result);
            }
        }
    }

    /**
     * Holds the card views from list_item_album. When the item view is an AdView, the fields stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {

        ImageView ivAlbum;
        TextView  tvAlbum,tvAlbumCount;
        RelativeLayout lout_main;

        public ViewHolder(final View itemView) {
            super(itemView);

            if (itemView instanceof AdView) {

            } else {
                ivAlbum = itemView.findViewById(R.id.ivAlbum);
                tvAlbum = itemView.findViewById(R.id.tvAlbum);
                tvAlbumCount = itemView.findViewById(R.id.tvAlbumCount);
                lout_main = itemView.findViewById(R.id.lout_main);

            }
        }

    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;

        public ViewHolderAdMob(View itemView, Context mContext, int size) {
            super(itemView);
            // Holds only the frame with the id nativeframe.
            frameLayout = itemView.findViewById(R.id.nativeframe);


        }


    }

    /**
     * Looks up the views of an app-install ad card by id; any id the layout lacks leaves its field
     * null.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView mAdIcon;
        ImageView mAdImage;
        TextView mAdHeadline;
        TextView mAdBody;
        Button mAdButton;
        CardView mAdParentView;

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
     * Copies byte by byte through a 1024-byte buffer. It returns false without copying when both
     * paths resolve to the same file. The streams are closed on success and on error.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        // Only identical absolute path strings count as the same file.
        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            return false;
        }

        try (InputStream inStream = new FileInputStream(src);
             OutputStream outStream = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, which ends the loop. A 2500-byte file takes three
            // reads of 1024, 1024 and 452 bytes.
            while ((read = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, read);
            }
        }
        return true;
    }

    private boolean isPositionHeader(final int position) {
        // True only for position 0.
        return position == 0;
    }

    /**
     * Moves every image and then every video of one bucket into hideImage. Each moved file is
     * recorded in the stored hidden list and removed from the stored image or video list, while
     * progress appears as done/total in the shared dialog.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {

        String bucektid;


        public HidePhotoTask(String bucektid) {
            this.bucektid = bucektid;
            Log.e("$$$$$", "==bucektid===> "+bucektid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                loading = new ProgressDialog(ctx);
                loading.setMessage("Hide Album... ");
                loading.setCancelable(false);
                loading.show();


                Log.e("$$$$$", "==onPreExecute===> ");
            }catch (Exception e){

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This is the element type for the hidden list, separate from the adapter-wide
            // PhotosData type.
            Type type1 = new TypeToken<List<HidePhoto>>() {
            }.getType();
            Log.e("$$$$$", "==Type===> "+type1.toString());
            ArrayList<HidePhoto> Hidephotos = new ArrayList<>();
            // An empty stored string starts a new list; otherwise new entries are appended to
            // those already hidden.
            if (!PrefUtils.getHiddenPhoto(ctx).equals("")) {
                Log.e("$$$$$", "==if===> ");
                Hidephotos = gson.fromJson(PrefUtils.getHiddenPhoto(ctx), type1);
            } else {
                Log.e("$$$$$", "==else===> ");
                Hidephotos = new ArrayList<>();
            }

            // progress counter, counted from 0 again for the videos
            int i = 0;

            //Image
            try {


                // Exact bucket id match, as the video query below.
                String[] selectionArgs1 = new String[]{bucektid};

                String searchParams = "bucket_id = \"" + bucektid + "\"";
                Log.e("$$$$$", "==searchParams===> "+searchParams);
                String[] projection4 = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

                // The id is bound through the ? placeholder, and rows come newest first by date
                // taken.
                Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection4, MediaStore.Images.Media.BUCKET_ID + " = ? ", selectionArgs1, MediaStore.Images.Media.DATE_TAKEN + " DESC");

                // This total counts every row in the cursor, including any later skipped because
                // of a name clash.
                int totalFilesToMove = c.getCount();
                Log.e("$$$$$", "==totalFilesToMove===> "+totalFilesToMove);

                if (c.getCount() > 0) {
                    ArrayList<PhotosData> imagelist = new ArrayList<>();
                    if (!PrefUtils.getImageList(ctx).equals("")) {
                        imagelist = gson.fromJson(PrefUtils.getImageList(ctx), type);
                    }

                    for (int counter = 0; counter < c.getCount(); counter++) {
                        c.moveToPosition(counter);
                        String imagepath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(imagepath);

                        // The destination uses only the file name, so a file whose name is
                        // already taken in the vault is skipped and stays where it is.
                        File renameTo = new File(hideImage + file.getName());
                        if (renameTo.exists()) continue;
                        Log.e("new path", hideImage + file.getName());
                        // File.renameTo is a plain rename and can fail, for example across file
                        // systems; the else branch then copies instead.
                        if (file.renameTo(renameTo)) {
                            try {
                                // After a rename the old path no longer holds a file, so its
                                // MediaStore row is deleted by that old path.
                                ctx.getContentResolver().delete(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Files.FileColumns.DATA + "=?",
                                        new String[]{file.getPath()});

                                PhotosData photosData = new PhotosData();
                                photosData.setImagepath(imagepath);

                                if (imagelist.contains(photosData)) {

                                    if (imagelist.indexOf(photosData) != -1) {
                                        int ind = imagelist.indexOf(photosData);
                                        // The new HidePhoto copies the stored entry's fields, but
                                        // takes its path and name from file, the original
                                        // location, and its type from the entry's album type.
                                        HidePhoto hidePhoto = new HidePhoto();
                                        hidePhoto.setImagepath(file.getPath());
                                        hidePhoto.setImagenamae(file.getName());
                                        hidePhoto.setDuration(imagelist.get(ind).getDuration());
                                        hidePhoto.setType(imagelist.get(ind).getAlbumtype());
                                        hidePhoto.setRotate(imagelist.get(ind).getRotate());
                                        hidePhoto.setAddeddate(imagelist.get(ind).getAddeddate());
                                        hidePhoto.setCreateddate(imagelist.get(ind).getCreateddate());
                                        hidePhoto.setDurationmilisecond(String.valueOf(imagelist.get(ind).getDurationmilisecond()));
                                        hidePhoto.setAlbumid(imagelist.get(ind).getAlbumid());
                                        hidePhoto.setAlbumname(imagelist.get(ind).getAlbumname());
                                        hidePhoto.setResolution(imagelist.get(ind).getResolution());
                                        Hidephotos.add(hidePhoto);
                                        // The hidden list is saved before the entry is dropped
                                        // from the image list, so a failure between the two writes
                                        // leaves the file listed in both rather than in neither.
                                        PrefUtils.HidePhoto(ctx, gson.toJson(Hidephotos));
                                        imagelist.remove(ind);
                                    }
                                    PrefUtils.setImageList(ctx, gson.toJson(imagelist));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ++i;
                            // For example, the third moved file of 10 publishes "3/10".
                            publishProgress(i + "/" + totalFilesToMove);
                        } else {

                            try {
                                // When the copy fails, the partial copy is removed and the
                                // original file, its MediaStore row and its entry stay.
                                copyFile(file, renameTo);
                            } catch (IOException e) {
                                e.printStackTrace();
                                renameTo.delete();
                                continue;
                            }

                            // Once the copy exists in hideImage, the MediaStore row is removed by
                            // the original path, before the original file is deleted below.
                            ctx.getContentResolver().delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getPath()});

                            PhotosData photosData = new PhotosData();
                            photosData.setImagepath(imagepath);

                            if (imagelist.contains(photosData)) {

                                if (imagelist.indexOf(photosData) != -1) {
                                    int ind = imagelist.indexOf(photosData);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    hidePhoto.setImagepath(file.getPath());
                                    hidePhoto.setImagenamae(file.getName());
                                    hidePhoto.setDuration(imagelist.get(ind).getDuration());
                                    hidePhoto.setType(imagelist.get(ind).getAlbumtype());
                                    hidePhoto.setRotate(imagelist.get(ind).getRotate());
                                    hidePhoto.setAddeddate(imagelist.get(ind).getAddeddate());
                                    hidePhoto.setCreateddate(imagelist.get(ind).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(imagelist.get(ind).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(imagelist.get(ind).getAlbumid());
                                    hidePhoto.setAlbumname(imagelist.get(ind).getAlbumname());
                                    hidePhoto.setResolution(imagelist.get(ind).getResolution());
                                    Hidephotos.add(hidePhoto);
                                    PrefUtils.HidePhoto(ctx, gson.toJson(Hidephotos));
                                    imagelist.remove(ind);
                                }
                                PrefUtils.setImageList(ctx, gson.toJson(imagelist));
                            }
                            // Removes the source only after the copy succeeded.
                            file.delete();
                        }
                    }

                }
                c.close();


            }catch (Exception e){
                e.printStackTrace();
            }

            //video
            try {

                String searchParams = "bucket_id = \"" + bucektid + "\"";
                String[] projection5 = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};

                // The videos use an exact bucket_id match, as the query for images.
                Cursor c1 = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection5, searchParams, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

                int totalFilesToMove1 = c1.getCount();
                i = 0;

                if (c1.getCount() > 0) {
                    ArrayList<PhotosData> videolist = new ArrayList<>();
                    if (!PrefUtils.getVideoList(ctx).equals("")) {
                        videolist = gson.fromJson(PrefUtils.getVideoList(ctx), type);
                    }

                    int filedurationIndex = c1.getColumnIndex(MediaStore.Video.Media.DURATION);
                    for (int counter = 0; counter < c1.getCount(); counter++) {
                        c1.moveToPosition(counter);
                        String imagepath = c1.getString(c1.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        File file = new File(imagepath);

                        File renameTo = new File(hideImage + file.getName());
                        // This is the same name-clash skip as for images, checked against the
                        // video's file name.
                        if (renameTo.exists()) continue;
                        Log.e("new path", hideImage + file.getName());
                        if (file.renameTo(renameTo)) {
                            try {
                                ctx.getContentResolver().delete(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Files.FileColumns.DATA + "=?",
                                        new String[]{file.getPath()});

                                PhotosData photosData = new PhotosData();
                                photosData.setImagepath(imagepath);

                                if (videolist.contains(photosData)) {

                                    if (videolist.indexOf(photosData) != -1) {
                                        int ind = videolist.indexOf(photosData);
                                        HidePhoto hidePhoto = new HidePhoto();
                                        hidePhoto.setImagepath(file.getPath());
                                        hidePhoto.setImagenamae(file.getName());
                                        hidePhoto.setDuration(videolist.get(ind).getDuration());
                                        hidePhoto.setType(videolist.get(ind).getAlbumtype());
                                        hidePhoto.setRotate(videolist.get(ind).getRotate());
                                        hidePhoto.setAddeddate(videolist.get(ind).getAddeddate());
                                        hidePhoto.setCreateddate(videolist.get(ind).getCreateddate());
                                        hidePhoto.setDurationmilisecond(String.valueOf(videolist.get(ind).getDurationmilisecond()));
                                        hidePhoto.setAlbumid(videolist.get(ind).getAlbumid());
                                        hidePhoto.setAlbumname(videolist.get(ind).getAlbumname());
                                        hidePhoto.setResolution(videolist.get(ind).getResolution());
                                        Hidephotos.add(hidePhoto);
                                        PrefUtils.HidePhoto(ctx, gson.toJson(Hidephotos));
                                        videolist.remove(ind);

                                    }
                                    PrefUtils.setVideoList(ctx, gson.toJson(videolist));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            i++;
                            publishProgress(i + "/" + totalFilesToMove1);
                        } else {
                            try {
                                // The copy fallback for videos matches the one for images: a
                                // failed copy removes the partial file and leaves the video and
                                // its entries in place.
                                copyFile(file, renameTo);
                            } catch (IOException e) {
                                e.printStackTrace();
                                renameTo.delete();
                                continue;
                            }
                            ctx.getContentResolver().delete(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getPath()});


                            PhotosData photosData = new PhotosData();
                            photosData.setImagepath(imagepath);

                            if (videolist.contains(photosData)) {

                                if (videolist.indexOf(photosData) != -1) {
                                    int ind = videolist.indexOf(photosData);
                                    HidePhoto hidePhoto = new HidePhoto();
                                    hidePhoto.setImagepath(file.getPath());
                                    hidePhoto.setImagenamae(file.getName());
                                    hidePhoto.setDuration(videolist.get(ind).getDuration());
                                    hidePhoto.setType(videolist.get(ind).getAlbumtype());
                                    hidePhoto.setRotate(videolist.get(ind).getRotate());
                                    hidePhoto.setAddeddate(videolist.get(ind).getAddeddate());
                                    hidePhoto.setCreateddate(videolist.get(ind).getCreateddate());
                                    hidePhoto.setDurationmilisecond(String.valueOf(videolist.get(ind).getDurationmilisecond()));
                                    hidePhoto.setAlbumid(videolist.get(ind).getAlbumid());
                                    hidePhoto.setAlbumname(videolist.get(ind).getAlbumname());
                                    hidePhoto.setResolution(videolist.get(ind).getResolution());
                                    Hidephotos.add(hidePhoto);
                                    PrefUtils.HidePhoto(ctx, gson.toJson(Hidephotos));
                                    videolist.remove(ind);

                                }
                                PrefUtils.setVideoList(ctx, gson.toJson(videolist));
                            }
                            file.delete();
                        }
                    }

                }
                c1.close();

            }catch (Exception e){
                e.printStackTrace();
            }



            // Same rescan request as in DeleteImageTask, sent once both passes are done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://"
                        + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                ctx.sendBroadcast(mediaScanIntent);
            } else {
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the string built in doInBackground, so the dialog shows for example
            // "3/10  Hide Album... ".
            loading.setMessage(values[0]+ "  Hide Album... ");


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing())
                    loading.dismiss();

            }catch (Exception e){

            }

            // This flag is set for other code to read once a hide has run. The fragment's init and
            // the host's event are then called to reload.
            Utills.isHidePhots=true;
            ((AlbumFragment)fragment).init();
            notifyDataSetChanged();
            communicator.event();
        }
    }
}
